package app.util;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/** Short notes at the bottom of a support screen. */
public final class SnackbarUtil {
    private SnackbarUtil() {
    }

    public static void showSnackbar(View view, String text, int duration) {
        Snackbar.make(view, text, duration).show();
    }
}

package app.util;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.helpshift.R;

import search.SearchItem;

/**
 * Tells the user on a support screen that an action failed.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(SearchItem kind, View view) {
        Snackbar.make(view, R.string.hs__network_error_msg, Snackbar.LENGTH_LONG).show();
    }
}

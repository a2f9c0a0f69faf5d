/*
 * Wraps Toast.makeText. The caller still has to call show on the returned toast.
 */
package app.widget;

import android.content.Context;
import android.widget.Toast;

/** The support screens' short notices. */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}

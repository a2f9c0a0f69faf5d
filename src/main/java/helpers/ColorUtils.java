package helpers;

import android.content.Context;

import com.helpshift.util.r_2;

/** The colours of the support screens' theme. */
public final class ColorUtils {
    private ColorUtils() {
    }

    public static int getThemeColor(Context context, int attr) {
        return r_2.b(context, attr);
    }
}

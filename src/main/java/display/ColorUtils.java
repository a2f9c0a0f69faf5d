package display;

import android.content.Context;

/**
 * Display facts of the support screens.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    public static boolean isTablet(Context context) {
        return app.util.ScreensKt.isTablet(context.getResources());
    }
}

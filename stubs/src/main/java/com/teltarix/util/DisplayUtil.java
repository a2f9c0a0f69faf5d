// Stand-in for the game SDK behind com.teltarix (not served).
// The screen's size and orientation as the SDK's popups lay themselves out.
package com.teltarix.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.WindowInsets;

public final class DisplayUtil {
    private DisplayUtil() {
    }

    public static int getDisplayWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isScreenPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The height of the display cutout at the top of the window, 0 without one. */
    public static int checkCutout(Activity activity) {
        if (Build.VERSION.SDK_INT < 28) {
            return 0;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    /** Which side the device's top is on in landscape: 0 left (turned 90°), 1 right (turned 270°), -1 not landscape. */
    @SuppressWarnings("deprecation")
    public static int getLandscapeDirection(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        return rotation == Surface.ROTATION_90 ? 0 : rotation == Surface.ROTATION_270 ? 1 : -1;
    }

    /** Keeps the popups' text at its designed size when the system font is enlarged. */
    @SuppressWarnings("deprecation")
    public static void checkSystemFontSize(Activity activity) {
        Configuration configuration = activity.getResources().getConfiguration();
        if (configuration.fontScale > 1.0f) {
            configuration.fontScale = 1.0f;
            activity.getResources().updateConfiguration(configuration, activity.getResources().getDisplayMetrics());
        }
    }
}

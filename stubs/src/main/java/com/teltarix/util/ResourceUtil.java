// Stand-in for the game SDK behind com.teltarix (not served).
// Looks the SDK's resources up by name in the app's package.
package com.teltarix.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class ResourceUtil {
    private ResourceUtil() {
    }

    public static String getString(Context context, String name) {
        return getString(context, name, new Object[0]);
    }

    public static String getString(Context context, int id, Object[] args) {
        return context.getString(id, args);
    }

    public static View getLayout(Activity activity, int layoutId) {
        return activity.getLayoutInflater().inflate(layoutId, null);
    }

    public static String getString(Context context, String name, Object[] args) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id, args);
    }
}

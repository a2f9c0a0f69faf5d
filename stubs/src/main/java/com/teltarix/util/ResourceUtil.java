// Stand-in for the game SDK behind com.teltarix (not served).
// Looks the SDK's resources up by name in the app's package.
package com.teltarix.util;

import android.content.Context;

public final class ResourceUtil {
    private ResourceUtil() {
    }

    public static String getString(Context context, String name, Object[] args) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id, args);
    }
}

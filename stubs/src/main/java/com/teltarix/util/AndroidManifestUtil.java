// Stand-in for the game SDK behind com.teltarix (not served).
// Whether the app's manifest declares the activities that an SDK call needs, named by their class
// name or by their simple name.
package com.teltarix.util;

import android.content.pm.ActivityInfo;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

public final class AndroidManifestUtil {
    private AndroidManifestUtil() {
    }

    public static boolean checkActivity(Context context, String className) {
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo activity : activities == null ? new ActivityInfo[0] : activities) {
                if (activity.name.equals(className) || activity.name.endsWith("." + className)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed: nothing is declared
        }
        return false;
    }

    public static boolean checkActivities(Context context, List<String> classNames) {
        for (String className : classNames) {
            if (!checkActivity(context, className)) {
                return false;
            }
        }
        return true;
    }
}

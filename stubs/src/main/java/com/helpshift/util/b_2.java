// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// Facts about the app: whether it holds a permission, and its id; and the support screens' language,
// which c applies to a context that shows them.
package com.helpshift.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import java.util.Locale;

public final class b_2 {
    private b_2() {
    }

    public static boolean g(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String a(Context context) {
        return context.getPackageName();
    }

    public static void c(Context context) {
        String language = support.SdkLanguageTask.language;
        if (language != null && !language.isEmpty()) {
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(Locale.forLanguageTag(language));
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }
    }
}

// Stand-in for a class of Play services' measurement (not served on Maven Central), whose internals the
// app carries copies of (app.task, app.tasks2). Compiled with the app, because its store and parcels
// use the app's own app.tasks2 classes. It reaches no service: it logs and keeps what it is given in memory.
// The measurement utilities: campaign parameters read from a referrer, screen engagement time.
package com.google.android.gms.measurement.internal;

import android.net.Uri;
import android.os.Bundle;

public class o_2 {
    public static boolean g0(String first, String second) {
        return java.util.Objects.equals(first, second);
    }

    // When the package was installed, 0 when it is not.
    public long U(android.content.Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    // Attaches the time spent on a screen (_et) to an event.
    public void A(Bundle params, long engagementTime) {
        params.putLong("_et", engagementTime);
    }

    public Bundle u(Uri uri) {
        Bundle params = new Bundle();
        for (String key : new String[] {"utm_campaign", "utm_source", "utm_medium", "utm_term", "utm_content", "gclid"}) {
            String value = uri.getQueryParameter(key);
            if (value != null && !value.isEmpty()) {
                params.putString(key.startsWith("utm_") ? key.substring(4) : key, value);
            }
        }
        return params.isEmpty() ? null : params;
    }
}

// Stand-in for a class of Play services' measurement (not served on Maven Central), whose internals the
// app carries copies of (app.task, app.tasks2). Compiled with the app, because its store and parcels
// use the app's own app.tasks2 classes. It reaches no service: it logs and keeps what it is given in memory.
// The measurement settings: a setting is on for an app once it has been turned on for it.
package com.google.android.gms.measurement.internal;

import java.util.HashSet;
import java.util.Set;

public class r_2 {
    public final Set<String> enabled = new HashSet<>();

    // Whether screen views report their engagement time for the app.
    public boolean y(String appId) {
        return enabled.contains(appId + "/screen_engagement");
    }

    public void B() {
    }

    // Whether measurement is switched off for the app until it consents.
    public boolean t(String appId) {
        return enabled.contains(appId + "/deferred");
    }

    public boolean z(String appId, a_2 setting) {
        return enabled.contains(appId + "/" + setting.name);
    }
}

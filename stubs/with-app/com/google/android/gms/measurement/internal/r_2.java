// Stand-in for a class of Play services' measurement (not served on Maven Central), whose internals the
// app carries copies of (app.task, app.tasks2). Compiled with the app, because its store hands out the
// app's own app.tasks2.AppInfo. It reaches no service: it logs and keeps what it is given in memory.
// The measurement settings: a setting is on for an app once it has been turned on for it.
package com.google.android.gms.measurement.internal;

import java.util.HashSet;
import java.util.Set;

public class r_2 {
    public final Set<String> enabled = new HashSet<>();

    public boolean z(String appId, a_2 setting) {
        return enabled.contains(appId + "/" + setting.name);
    }
}

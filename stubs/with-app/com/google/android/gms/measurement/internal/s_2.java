// Stand-in for a class of Play services' measurement (not served on Maven Central), whose internals the
// app carries copies of (app.task, app.tasks2). Compiled with the app, because its store hands out the
// app's own app.tasks2.AppInfo. It reaches no service: it logs and keeps what it is given in memory.
// The measurement store: the data of each app that measurement knows.
package com.google.android.gms.measurement.internal;

import app.tasks2.AppInfo;

import java.util.HashMap;
import java.util.Map;

public class s_2 {
    public final Map<String, AppInfo> apps = new HashMap<>();

    public AppInfo R(String appId) {
        return apps.get(appId);
    }
}

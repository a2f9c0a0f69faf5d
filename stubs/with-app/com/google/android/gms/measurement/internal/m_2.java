// Stand-in for a class of Play services' measurement (not served on Maven Central), whose internals the
// app carries copies of (app.task, app.tasks2). Compiled with the app, because its store hands out the
// app's own app.tasks2.AppInfo. It reaches no service: it logs and keeps what it is given in memory.
// The measurement core: it takes the events that pass its checks, for the apps that its store knows.
package com.google.android.gms.measurement.internal;

import android.content.pm.PackageManager;

import app.tasks2.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class m_2 {
    public final g_2 i;
    public final s_2 store = new s_2();
    public final List<zzag> events = new ArrayList<>();

    public m_2(g_2 i) {
        this.i = i;
    }

    public void K() {
    }

    public c_2 d() {
        return i.d();
    }

    public s_2 z() {
        return store;
    }

    // Whether the installed version of the app is the one that its data was recorded for; null when
    // the app is not installed.
    public Boolean o(AppInfo app) {
        try {
            String installed = i.a.getPackageManager().getPackageInfo(app.appId, 0).versionName;
            return String.valueOf(installed).equals(app.i());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void p(zzag event, zzk app) {
        events.add(event);
    }
}

// Stand-in for a class of Play services' measurement (not served on Maven Central), whose internals the
// app carries copies of (app.task, app.tasks2). Compiled with the app, because its store and parcels
// use the app's own app.tasks2 classes. It reaches no service: it logs and keeps what it is given in memory.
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
    public final List<zzo> conditionalProperties = new ArrayList<>();
    public final List<zzk> installs = new ArrayList<>();
    public final List<zzk> removed = new ArrayList<>();
    public List<Long> u;
    public List<Long> v;

    public m_2(g_2 i) {
        this.i = i;
    }

    public void K() {
    }

    public void j() {
    }

    public void E() {
    }

    // The app's data is removed.
    public void v(zzk app) {
        store.apps.remove(app.a);
        removed.add(app);
    }

    // The app is installed (null: its install could not be read).
    public void u(zzk app) {
        if (app != null) {
            installs.add(app);
        }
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

    public void q(zzo property, zzk app) {
        conditionalProperties.add(property);
    }

    public void l(zzo property, zzk app) {
        conditionalProperties.remove(property);
    }
}

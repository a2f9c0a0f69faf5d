// Stand-in for a class of Play services' measurement (not served on Maven Central), whose internals the
// app carries copies of (app.task, app.tasks2). Compiled with the app, because its store hands out the
// app's own app.tasks2.AppInfo. It reaches no service: it logs and keeps what it is given in memory.
// The measurement host of one app: its context, settings, scheduler, log, preferences and event logger.
package com.google.android.gms.measurement.internal;

import android.content.Context;

public class g_2 {
    public final Context a;
    public final r_2 g = new r_2();
    public final f_2 scheduler = new f_2();
    public final o_2 utils = new o_2();
    public final j_2 preferences = new j_2();
    public final i_2 events = new i_2();

    public g_2(Context context) {
        this.a = context;
    }

    public f_2 a() {
        return scheduler;
    }

    public c_2 d() {
        return scheduler.log;
    }

    public o_2 r() {
        return utils;
    }

    public j_2 s() {
        return preferences;
    }

    public i_2 l() {
        return events;
    }
}

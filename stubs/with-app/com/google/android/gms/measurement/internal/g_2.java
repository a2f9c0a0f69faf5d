// Stand-in for a class of Play services' measurement (not served on Maven Central), whose internals the
// app carries copies of (app.task, app.tasks2). Compiled with the app, because its store and parcels
// use the app's own app.tasks2 classes. It reaches no service: it logs and keeps what it is given in memory.
// The measurement host of one app: its context, settings, scheduler, log, preferences, event logger,
// and its other components.
package com.google.android.gms.measurement.internal;

import android.content.Context;

import app.tasks2.KeyboardUtils;
import app.tasks2.MeasurementHelper;
import app.tasks2.SearchFragment;

public class g_2 {
    public final Context a;
    public final r_2 g = new r_2();
    public final f_2 scheduler = new f_2();
    public final o_2 utils = new o_2();
    public final j_2 preferences = new j_2();
    public final i_2 events = new i_2();
    public final l_2 k = new l_2();
    public final b_2 s = new b_2();
    public final MeasurementHelper helper = new MeasurementHelper();
    public final KeyboardUtils identity;
    public final k_2 client = new k_2(this);
    public final SearchFragment screens = new SearchFragment(this);

    public g_2(Context context) {
        this.a = context;
        this.identity = new KeyboardUtils(context.getPackageName());
    }

    // A component must exist before it is used.
    public static void i(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public void j() {
    }

    public MeasurementHelper k() {
        return helper;
    }

    public KeyboardUtils m() {
        return identity;
    }

    public k_2 n() {
        return client;
    }

    public SearchFragment o() {
        return screens;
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

// Stand-in for a class of Play services' measurement (not served on Maven Central), whose internals the
// app carries copies of (app.task, app.tasks2). Compiled with the app, because its store and parcels
// use the app's own app.tasks2 classes. It reaches no service: it logs and keeps what it is given in memory.
// The measurement event logger: events that the app logs, and the app instance id it was given.
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class i_2 {
    public final List<zzag> events = new ArrayList<>();
    public final q_2 l = new q_2();

    public void y(String origin, String name, Bundle params) {
        A(origin, name, System.currentTimeMillis(), params);
    }

    public void f() {
    }

    public void A(String origin, String name, long time, Bundle params) {
        events.add(new zzag(name, new zzad(params), origin, time));
    }
}

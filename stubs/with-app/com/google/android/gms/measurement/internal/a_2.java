// Stand-in for a class of Play services' measurement (not served on Maven Central), whose internals the
// app carries copies of (app.task, app.tasks2). Compiled with the app, because its store and parcels
// use the app's own app.tasks2 classes. It reaches no service: it logs and keeps what it is given in memory.
// A measurement setting that is switched on or off per app.
package com.google.android.gms.measurement.internal;

public class a_2 {
    public static final a_2 a0 = new a_2("app_install_time_logging");
    public static final a_2 d0 = new a_2("referrer_event_filtering");

    public final String name;

    public a_2(String name) {
        this.name = name;
    }
}

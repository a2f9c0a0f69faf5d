// Stand-in for a class of Play services' measurement (not served on Maven Central), whose internals the
// app carries copies of (app.task, app.tasks2). Compiled with the app, because its store hands out the
// app's own app.tasks2.AppInfo. It reaches no service: it logs and keeps what it is given in memory.
// The measurement scheduler, as far as the app checks its threads.
package com.google.android.gms.measurement.internal;

public class f_2 {
    public final c_2 log = new c_2();

    public void f() {
    }

    public c_2 d() {
        return log;
    }
}

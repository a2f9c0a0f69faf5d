// Stand-in for a class of Play services' measurement (not served on Maven Central), whose internals the
// app carries copies of (app.task, app.tasks2). Compiled with the app, because its store hands out the
// app's own app.tasks2.AppInfo. It reaches no service: it logs and keeps what it is given in memory.
// A measurement event: its name, parameters, origin and time.
package com.google.android.gms.measurement.internal;

public class zzag {
    public final String a;
    public final zzad g;
    public final String h;
    public final long i;

    public zzag(String a, zzad g, String h, long i) {
        this.a = a;
        this.g = g;
        this.h = h;
        this.i = i;
    }

    @Override
    public String toString() {
        return "origin=" + h + ",name=" + a + ",params=" + g;
    }
}

// Stand-in for a class of Play services' measurement (not served on Maven Central), whose internals the
// app carries copies of (app.task, app.tasks2). Compiled with the app, because its store hands out the
// app's own app.tasks2.AppInfo. It reaches no service: it logs and keeps what it is given in memory.
// The client of the measurement service: the remote service once bound, and where the app instance
// id that it answers is kept.
package com.google.android.gms.measurement.internal;

public class k_2 {
    public final g_2 host;
    public final h_2 identity = new h_2();
    public zzaj d;

    public k_2(g_2 host) {
        this.host = host;
    }

    public c_2 d() {
        return host.d();
    }

    public h_2 p() {
        return identity;
    }

    public i_2 l() {
        return host.l();
    }

    public void C() {
    }
}

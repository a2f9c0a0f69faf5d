// Stand-in for a class of Play services' measurement (not served on Maven Central), whose internals the
// app carries copies of (app.task, app.tasks2). Compiled with the app, because its store and parcels
// use the app's own app.tasks2 classes. It reaches no service: it logs and keeps what it is given in memory.
// The client of the measurement service: the remote service once bound, where the app instance id
// that it answers is kept, the current screen, and the tasks and user attributes for the service.
package com.google.android.gms.measurement.internal;

import java.util.ArrayList;
import java.util.List;

import app.tasks2.ScreenInfo;

public class k_2 {
    public final g_2 host;
    public final h_2 identity = new h_2();
    public zzaj d;
    public ScreenInfo currentScreen;
    public final List<Runnable> pending = new ArrayList<>();
    public final List<zzfv> attributes = new ArrayList<>();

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

    public void f() {
    }

    public void v() {
    }

    // Runs the task once the service is bound; until then it waits.
    public void F(Runnable task) {
        if (z()) {
            task.run();
        } else {
            pending.add(task);
        }
    }

    // Hands a user attribute (null: none) to the service.
    public void A(zzaj service, zzfv attribute, zzk app) {
        if (attribute != null) {
            attributes.add(attribute);
        }
    }

    // Whether the service is bound.
    public boolean z() {
        return d != null;
    }

    // Unbinds the service.
    public void y() {
        d = null;
    }
}

// Stand-in for a class of Play services' measurement (not served on Maven Central), whose internals the
// app carries copies of (app.task, app.tasks2). Compiled with the app, because its store and parcels
// use the app's own app.tasks2 classes. It reaches no service: it logs and keeps what it is given in memory.
// The measurement service in this process, on its core.
package com.google.android.gms.measurement.internal;

public class zzby {
    public final m_2 a;

    public zzby(m_2 a) {
        this.a = a;
    }
}

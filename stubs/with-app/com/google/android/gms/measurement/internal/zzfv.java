// Stand-in for a class of Play services' measurement (not served on Maven Central), whose internals the
// app carries copies of (app.task, app.tasks2). Compiled with the app, because its store and parcels
// use the app's own app.tasks2 classes. It reaches no service: it logs and keeps what it is given in memory.
// A user attribute of measurement: its name and value.
package com.google.android.gms.measurement.internal;

public class zzfv {
    public final String name;
    public final Object value;

    public zzfv(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}

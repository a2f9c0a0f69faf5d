// Stand-in for a class of Play services' measurement (not served on Maven Central), whose internals the
// app carries copies of (app.task, app.tasks2). Compiled with the app, because its store and parcels
// use the app's own app.tasks2 classes. It reaches no service: it logs and keeps what it is given in memory.
// A stored text of the measurement preferences.
package com.google.android.gms.measurement.internal;

public class q_2 {
    public String value;

    public void a(String value) {
        this.value = value;
    }
}

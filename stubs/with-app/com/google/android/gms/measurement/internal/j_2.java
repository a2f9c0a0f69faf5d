// Stand-in for a class of Play services' measurement (not served on Maven Central), whose internals the
// app carries copies of (app.task, app.tasks2). Compiled with the app, because its store and parcels
// use the app's own app.tasks2 classes. It reaches no service: it logs and keeps what it is given in memory.
// The measurement preferences: the install timestamp of the last campaign that was logged.
package com.google.android.gms.measurement.internal;

public class j_2 {
    public final n_2 k = new n_2();
}

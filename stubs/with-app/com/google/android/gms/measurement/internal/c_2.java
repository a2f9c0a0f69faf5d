// Stand-in for a class of Play services' measurement (not served on Maven Central), whose internals the
// app carries copies of (app.task, app.tasks2). Compiled with the app, because its store and parcels
// use the app's own app.tasks2 classes. It reaches no service: it logs and keeps what it is given in memory.
// The measurement log: one channel for each level that the app writes to.
package com.google.android.gms.measurement.internal;

public class c_2 {
    public final d_2 f = new d_2(android.util.Log.ERROR);
    public final d_2 g = new d_2(android.util.Log.ERROR);
    public final d_2 i = new d_2(android.util.Log.WARN);
    public final d_2 l = new d_2(android.util.Log.DEBUG);
    public final d_2 m = new d_2(android.util.Log.DEBUG);
    public final d_2 n = new d_2(android.util.Log.VERBOSE);
}

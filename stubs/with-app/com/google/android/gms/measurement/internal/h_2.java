// Stand-in for a class of Play services' measurement (not served on Maven Central), whose internals the
// app carries copies of (app.task, app.tasks2). Compiled with the app, because its store and parcels
// use the app's own app.tasks2 classes. It reaches no service: it logs and keeps what it is given in memory.
// The measurement identity: the app instance id, once known.
package com.google.android.gms.measurement.internal;

import java.util.concurrent.atomic.AtomicReference;

public class h_2 {
    public final AtomicReference<String> f = new AtomicReference<>();
}

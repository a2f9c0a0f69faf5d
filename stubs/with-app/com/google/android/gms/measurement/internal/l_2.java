// Stand-in for a class of Play services' measurement (not served on Maven Central), whose internals the
// app carries copies of (app.task, app.tasks2). Compiled with the app, because its store and parcels
// use the app's own app.tasks2 classes. It reaches no service: it logs and keeps what it is given in memory.
// The measurement session store: the time spent on the current screen since it was last read.
package com.google.android.gms.measurement.internal;

import android.os.SystemClock;

public class l_2 {
    public long since = SystemClock.elapsedRealtime();

    public long C() {
        long now = SystemClock.elapsedRealtime();
        long engaged = now - since;
        since = now;
        return engaged;
    }
}

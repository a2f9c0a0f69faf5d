// Stand-in for a class of Play services' measurement (not served on Maven Central), whose internals the
// app carries copies of (app.task, app.tasks2). Compiled with the app, because its store and parcels
// use the app's own app.tasks2 classes. It reaches no service: it logs and keeps what it is given in memory.
// One level of the measurement log.
package com.google.android.gms.measurement.internal;

import android.util.Log;

public class d_2 {
    public final int level;

    public d_2(int level) {
        this.level = level;
    }

    public void a(String message) {
        Log.println(level, "Measurement", message);
    }

    public void d(String message, Object value) {
        a(message + ": " + value);
    }

    public void c(String message, Object first, Object second) {
        a(message + ": " + first + ", " + second);
    }
}

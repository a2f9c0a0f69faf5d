// Stand-in for a class of Play services' measurement (not served on Maven Central), whose internals the
// app carries copies of (app.task, app.tasks2). Compiled with the app, because its store hands out the
// app's own app.tasks2.AppInfo. It reaches no service: it logs and keeps what it is given in memory.
// The parameters of a measurement event.
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

public class zzad {
    public final Bundle a;

    public zzad(Bundle a) {
        this.a = a;
    }

    public int size() {
        return a.size();
    }

    @Override
    public String toString() {
        return a.toString();
    }
}

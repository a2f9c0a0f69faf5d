// Stand-in for a class of Play services' measurement (not served on Maven Central), whose internals the
// app carries copies of (app.task, app.tasks2). Compiled with the app, because its store and parcels
// use the app's own app.tasks2 classes. It reaches no service: it logs and keeps what it is given in memory.
// The measurement scheduler: the numbering of its tasks, the permits and lock of its two threads
// (the app's TaskWorkerThread), and its log.
package com.google.android.gms.measurement.internal;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicLong;

import app.tasks2.TaskWorkerThread;

public class f_2 {
    public static final AtomicLong k = new AtomicLong(Long.MIN_VALUE);

    public final c_2 log = new c_2();
    public final Object i = new Object();
    public final Semaphore j = new Semaphore(2);
    public TaskWorkerThread c;
    public TaskWorkerThread d;

    public void f() {
    }

    public void h() {
    }

    public c_2 d() {
        return log;
    }
}

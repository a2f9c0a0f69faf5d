// Stand-in for a class of Play services' measurement (not served on Maven Central), whose internals the
// app carries copies of (app.task, app.tasks2). Compiled with the app, because its store and parcels
// use the app's own app.tasks2 classes. It reaches no service: it logs and keeps what it is given in memory.
// The metadata of the app that a measurement event belongs to.
package com.google.android.gms.measurement.internal;

public class zzk {
    public final String a;
    public final String g;
    public final String appVersion;
    public final boolean m;
    public final long r;
    public final boolean t;
    public final boolean u;
    public final String w;

    public zzk(String a, String gmpAppId, String appVersion, long appVersionCode, String installer, long gmpVersion,
            long certificateHash, String healthMonitor, boolean measurementEnabled, boolean firstOpen,
            String instanceId, long dynamiteVersion, long installTime, int versionCode, boolean adIdCollection,
            boolean ssaidCollection, boolean deferredAnalytics, String adminAppId) {
        this.a = a;
        this.g = gmpAppId;
        this.appVersion = appVersion;
        this.m = measurementEnabled;
        this.r = installTime;
        this.t = adIdCollection;
        this.u = ssaidCollection;
        this.w = adminAppId;
    }
}

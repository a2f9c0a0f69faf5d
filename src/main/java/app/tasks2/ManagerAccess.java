/*
 * Gives subclasses of `BaseManager` access to helpers held by the `g_2` host. It forwards thread
 * checks to `host.a()` and returns the host's helper objects.
 */
package app.tasks2;

public class ManagerAccess extends BaseManager {
    /**
     * The host is passed to the superclass with 1 before the null check, and a null host then
     * throws `NullPointerException` with the message "null reference".
     */
    public ManagerAccess(com.google.android.gms.measurement.internal.g_2 g) {
        super(g, 1);
        if (g == null) {
            throw new NullPointerException("null reference");
        }
    }

    @Override
    public void verifyWorkerThread() {
        host.a().f();
    }

    @Override
    public void verifyNetworkThread() {
        host.a().h();
    }

    public void fail() {
        host.j();
        throw null;
    }

    public MeasurementHelper getMeasurementHelper() {
        return host.k();
    }

    public com.google.android.gms.measurement.internal.i_2 getAnalyticsHelper() {
        return host.l();
    }

    public KeyboardUtils getSessionHelper() {
        return host.m();
    }

    public com.google.android.gms.measurement.internal.k_2 getEventHelper() {
        return host.n();
    }

    public SearchFragment getSessionManager() {
        return host.o();
    }

    /**
     * `g_2.i` is called on field `s` before it is returned; `getSessionStore` does the same with
     * `k`.
     */
    public com.google.android.gms.measurement.internal.b_2 getAppStore() {
        com.google.android.gms.measurement.internal.g_2 ln = this.host;
        com.google.android.gms.measurement.internal.g_2.i(ln.s);
        return ln.s;
    }

    public com.google.android.gms.measurement.internal.l_2 getSessionStore() {
        com.google.android.gms.measurement.internal.g_2 ln = this.host;
        com.google.android.gms.measurement.internal.g_2.i(ln.k);
        return ln.k;
    }
}

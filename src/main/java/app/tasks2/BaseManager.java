package app.tasks2;

/**
 * A component of the measurement host, which checks the threads it runs on.
 */
public abstract class BaseManager {
    public final com.google.android.gms.measurement.internal.g_2 host;
    public final int kind;

    public BaseManager(com.google.android.gms.measurement.internal.g_2 host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    public abstract void verifyWorkerThread();

    public abstract void verifyNetworkThread();
}

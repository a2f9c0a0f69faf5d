package app.tasks2;

import com.google.android.gms.measurement.internal.d_2;

/**
 * The log of a measurement job service.
 */
public class AppLog {
    public final d_2 verbose = new d_2(android.util.Log.VERBOSE);

    /**
     * An app id as it may stand in a log: null stays null.
     */
    public static Object formatAppId(String appId) {
        return appId == null ? null : "[" + appId + "]";
    }
}

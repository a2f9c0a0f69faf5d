package app.tasks2;

/**
 * Fetches the install referrer for the measurement host that logs its campaign.
 */
public class ReferrerHost {
    public com.google.android.gms.measurement.internal.g_2 measurement;
}

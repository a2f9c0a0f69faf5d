package app.tasks2;

import android.os.Bundle;

/**
 * The screen-view service of the measurement host: the current screen, and the parameters that
 * describe a screen in an event (_sn name, _sc class, _si id).
 */
public class SearchFragment {
    public final com.google.android.gms.measurement.internal.g_2 host;
    public ScreenInfo currentScreen;

    public SearchFragment(com.google.android.gms.measurement.internal.g_2 host) {
        this.host = host;
    }

    public KeyboardUtils getSessionHelper() {
        return host.m();
    }

    public com.google.android.gms.measurement.internal.l_2 getSessionStore() {
        return host.k;
    }

    public com.google.android.gms.measurement.internal.o_2 getUtils() {
        return host.r();
    }

    public com.google.android.gms.measurement.internal.i_2 getAnalyticsHelper() {
        return host.l();
    }

    public com.google.android.gms.measurement.internal.k_2 getEventHelper() {
        return host.n();
    }

    /**
     * Puts the screen's parameters into the bundle; without overwrite, a bundle that already names
     * a screen keeps it. A null screen with overwrite clears them.
     */
    public static void addScreenToBundle(ScreenInfo screen, Bundle bundle, boolean overwrite) {
        if (screen != null && (overwrite || !bundle.containsKey("_sc"))) {
            if (screen.name != null) {
                bundle.putString("_sn", screen.name);
            } else {
                bundle.remove("_sn");
            }
            bundle.putString("_sc", screen.className);
            bundle.putLong("_si", screen.id);
        } else if (screen == null && overwrite) {
            bundle.remove("_sn");
            bundle.remove("_sc");
            bundle.remove("_si");
        }
    }

    /**
     * Logs the time spent on the screen that is left (_e), if any.
     */
    public static void recordScreenExit(SearchFragment service, ScreenInfo screen, boolean overwrite) {
        long engagementTime = service.getSessionStore().C();
        if (engagementTime > 0L) {
            Bundle bundle = new Bundle();
            addScreenToBundle(screen, bundle, overwrite);
            service.getUtils().A(bundle, engagementTime);
            service.getAnalyticsHelper().A("auto", "_e", System.currentTimeMillis(), bundle);
        }
    }
}

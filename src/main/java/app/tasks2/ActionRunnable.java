/*
 * Runs one of two deferred actions, chosen by `kind`, which each constructor sets. Kind 0 handles
 * a screen transition on a `SearchFragment`. It may record an exit for the current screen, then
 * logs a `_vs` event with a bundle when the new screen differs from the previous one. Finally it
 * stores the new screen as current and queues a `ScreenChangeTask`. Kind 1 passes a user attribute
 * and metadata to the event helper's service interface, or logs that the data was discarded. The
 * four fields are shared by both kinds, but their meaning and cast type depend on `kind`.
 */
package app.tasks2;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.zzaj;
import com.google.android.gms.measurement.internal.zzfv;
import com.google.android.gms.measurement.internal.zzk;

import screens.ScreenChangeTask;

public final class ActionRunnable implements Runnable {
    /**
     * 0 comes from the screen-transition constructor and 1 from the user-attribute constructor;
     * `run` sends any value other than 0 to its default branch.
     */
    public final int kind;
    /**
     * Holds a `SearchFragment` for kind 0 and a `k_2` for kind 1; `run` casts it by `kind`, so the
     * value must match the constructor that set `kind`.
     */
    public final Object target;
    /**
     * For kind 0, requests an exit record for the current screen; for kind 1, true sends null in
     * place of the attribute.
     */
    public final boolean flag;
    /**
     * For kind 0 these are the previous and new `ScreenInfo`; for kind 1 they are the `zzfv`
     * attribute and the `zzk` metadata.
     */
    public final Object firstValue;
    public final Object secondValue;

    public ActionRunnable(com.google.android.gms.measurement.internal.k_2 eventHelper, boolean flag, zzfv attribute, zzk metadata) {
        kind = 1;
        this.target = eventHelper;
        this.flag = flag;
        this.firstValue = attribute;
        this.secondValue = metadata;
    }

    public ActionRunnable(SearchFragment target, boolean flag, ScreenInfo previousScreen, ScreenInfo newScreen) {
        kind = 0;
        this.target = target;
        this.flag = flag;
        this.firstValue = previousScreen;
        this.secondValue = newScreen;
    }

    @Override
    public final void run() {
        int i = this.kind;
        SearchFragment fragment2;
        SearchFragment fragment3;
        switch (i) {
            case 0:
            {
                fragment2 = (SearchFragment) this.target;
                com.google.android.gms.measurement.internal.r_2 config = fragment2.host.g;
                KeyboardUtils sessionHelper = fragment2.getSessionHelper();
                sessionHelper.ensureInitialized();
                // Both branches record the exit only when `flag` is set and a current screen
                // exists. Only the enabled branch leaves `reportEngagement` true, which later
                // allows engagement time to be attached.
                boolean enabled = config.y(sessionHelper.appId);
                boolean reportEngagement = false;
                if (enabled) {
                    if (this.flag) {
                        fragment3 = (SearchFragment) this.target;
                        if (fragment3.currentScreen != null) {
                            reportEngagement = true;
                        }
                    }
                    if (reportEngagement) {
                        SearchFragment fragment4 = (SearchFragment) this.target;
                        SearchFragment.recordScreenExit(fragment4, fragment4.currentScreen, true);
                    }
                }
                else {
                    if (this.flag) {
                        fragment3 = (SearchFragment) this.target;
                        if (fragment3.currentScreen != null) {
                            SearchFragment.recordScreenExit(fragment3, fragment3.currentScreen, true);
                        }
                    }
                }
                boolean changed;
                // `changed` is false only when a previous screen exists and its id, class name and
                // name all match the new screen per `o_2.g0`. A null previous screen gives true,
                // and so do equal ids 5 and 5 with different class names.
                if (((ScreenInfo) this.firstValue) != null && ((ScreenInfo) this.firstValue).id == ((ScreenInfo) this.secondValue).id && com.google.android.gms.measurement.internal.o_2.g0(((ScreenInfo) this.firstValue).className, ((ScreenInfo) this.secondValue).className) && com.google.android.gms.measurement.internal.o_2.g0(((ScreenInfo) this.firstValue).name, ((ScreenInfo) this.secondValue).name)) {
                    changed = false;
                }
                else {
                    changed = true;
                }
                if (changed) {
                    Bundle bundle = new Bundle();
                    SearchFragment.addScreenToBundle((ScreenInfo) this.secondValue, bundle, true);
                    if (((ScreenInfo) this.firstValue) != null) {
                        // Name is added only when non-null; class name and id are added whenever a
                        // previous screen exists.
                        if (((ScreenInfo) this.firstValue).name != null) {
                            bundle.putString("_pn", ((ScreenInfo) this.firstValue).name);
                        }
                        bundle.putString("_pc", ((ScreenInfo) this.firstValue).className);
                        bundle.putLong("_pi", ((ScreenInfo) this.firstValue).id);
                    }
                    // The config check is repeated here, so engagement time is added only if it
                    // passes and an exit was recorded above.
                    fragment2 = (SearchFragment) this.target;
                    com.google.android.gms.measurement.internal.r_2 config2 = fragment2.host.g;
                    KeyboardUtils sessionHelper2 = fragment2.getSessionHelper();
                    sessionHelper2.ensureInitialized();
                    if (config2.y(sessionHelper2.appId) && reportEngagement) {
                        long engagementTime = ((SearchFragment) this.target).getSessionStore().C();
                        // A zero or negative time from the session store adds nothing to the
                        // bundle.
                        if (engagementTime > 0L) {
                            ((SearchFragment) this.target).getUtils().A(bundle, engagementTime);
                        }
                    }
                    com.google.android.gms.measurement.internal.i_2 analyticsHelper = ((SearchFragment) this.target).getAnalyticsHelper();
                    analyticsHelper.f();
                    // Logged with origin "auto" and the current wall-clock time in milliseconds.
                    analyticsHelper.A("auto", "_vs", System.currentTimeMillis(), bundle);
                }
                // Runs whether or not an event was logged, so the new screen always becomes
                // current.
                SearchFragment fragment = (SearchFragment) this.target;
                fragment.currentScreen = (ScreenInfo) this.secondValue;
                com.google.android.gms.measurement.internal.k_2 ln = fragment.getEventHelper();
                ScreenInfo screenInfo = (ScreenInfo) this.secondValue;
                ln.f();
                ln.v();
                // The new screen is queued through `ln.F` after the `f` and `v` calls on the same
                // helper.
                ln.F(new ScreenChangeTask(ln, screenInfo));
                break;
            }
            default:
            {
                com.google.android.gms.measurement.internal.k_2 eventHelper = (com.google.android.gms.measurement.internal.k_2) this.target;
                zzaj serviceInterface = eventHelper.d;
                // With no service interface, the attribute is dropped after logging, and `C` is
                // not called.
                if (serviceInterface == null) {
                    eventHelper.d().f.a("Discarding data. Failed to set user attribute");
                }
                else {
                    // When `flag` is true, null is sent in place of the attribute while the
                    // metadata still goes through.
                    eventHelper.A(serviceInterface, this.flag ? null : (zzfv) this.firstValue, (zzk) this.secondValue);
                    ((com.google.android.gms.measurement.internal.k_2) this.target).C();
                }
                break;
            }
        }
    }
}

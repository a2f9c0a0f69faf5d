// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// The support screens' view animations: a view fades out or in, an icon turns.
package com.helpshift.util;

import android.view.View;

public final class g_2 {
    private g_2() {
    }

    /** Fades the view out over the duration (ms), then takes it from the layout. */
    public static void a(final View view, int duration) {
        view.animate().alpha(0f).setDuration(duration).withEndAction(() -> view.setVisibility(View.GONE));
    }

    /** Shows the view and fades it in over the duration (ms). */
    public static void b(View view, int duration) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration);
    }

    /** Turns the view to the angle (degrees) over the duration (ms). */
    public static void c(View view, int duration, int degrees) {
        view.animate().rotation(degrees).setDuration(duration);
    }
}

// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// The support screens' view tests.
package com.helpshift.util;

import android.view.View;

public final class m_2 {
    private m_2() {
    }

    /** Whether the view is out of the layout. */
    public static boolean a(View view) {
        return view.getVisibility() == View.GONE;
    }

    /** Whether the view lays out right to left. */
    public static boolean b(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** Whether the view is shown. */
    public static boolean c(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}

// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// Whether a text is an email address.
package com.helpshift.util;

import android.util.Patterns;

public final class q_2 {
    private q_2() {
    }

    public static boolean a(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }
}

// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// Whether the SDK is installed, and the application context that install keeps (under the lock a).
package com.helpshift.util;

public final class n_2 {
    public static final Object a = new Object();
    public static android.content.Context b;

    private n_2() {
    }

    public static boolean c() {
        return com.helpshift.a_2.isInstalled();
    }
}

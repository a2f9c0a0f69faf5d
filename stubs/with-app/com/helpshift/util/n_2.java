// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// Whether the SDK is installed, and what install keeps: the application context (under the lock a),
// the platform (c) and the service locator (d).
package com.helpshift.util;

public final class n_2 {
    public static final Object a = new Object();
    public static android.content.Context b;
    public static Object c;
    public static Object d;

    private n_2() {
    }

    public static boolean c() {
        return com.helpshift.a_2.isInstalled();
    }
}

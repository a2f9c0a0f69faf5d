// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// The SDK core: the platform name, push handling, the app's lifecycle and the unread count.
package com.helpshift;

import android.content.Context;
import android.content.Intent;

public final class CoreInternal {
    public static String a;
    private static int unreadCount;

    private CoreInternal() {
    }

    /** Handles a push from support: each one brings one message that is not read yet. */
    public static synchronized void a(Context context, Intent intent) {
        if ("helpshift".equals(intent.getStringExtra("origin"))) {
            unreadCount++;
        }
    }

    /** The app came to the foreground; the stand-in has no session to resume. */
    public static void onAppForeground() {
    }

    public static void onAppBackground() {
    }

    public static synchronized int getUnreadCount() {
        return unreadCount;
    }

    /** The conversation was read. */
    public static synchronized void clearUnreadCount() {
        unreadCount = 0;
    }
}

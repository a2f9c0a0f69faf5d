// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// Registers the device's push token.
package com.helpshift;

import android.content.Context;

public class d_2 implements Runnable {
    static volatile String pushToken;

    private final String token;

    public d_2(String token, Context context) {
        this.token = token;
    }

    @Override
    public void run() {
        pushToken = token;
    }
}

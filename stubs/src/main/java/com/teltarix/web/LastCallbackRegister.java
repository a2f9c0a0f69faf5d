// Stand-in for the game SDK behind com.teltarix (not served).
// Holds the callback of the last web page the SDK opened in WebActivity: the SDK registers it
// before it starts the activity, which answers it when the page closes.
package com.teltarix.web;

import com.teltarix.KGResultCallback;

public final class LastCallbackRegister {
    private static final LastCallbackRegister INSTANCE = new LastCallbackRegister();

    private KGResultCallback<String> lastCallback;

    private LastCallbackRegister() {
    }

    public static LastCallbackRegister getInstance() {
        return INSTANCE;
    }

    public synchronized void setLastCallback(KGResultCallback<String> callback) {
        lastCallback = callback;
    }

    public synchronized KGResultCallback<String> getLastCallback() {
        return lastCallback;
    }
}

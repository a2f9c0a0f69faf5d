// Stand-in for the game SDK behind com.teltarix (not served).
// The kinds of identity-provider choice the SDK asks for: to log in, or to connect another provider.
package com.teltarix.auth.view;

public final class LoginUIManager {
    private LoginUIManager() {
    }

    public enum RequestType {
        LOGIN,
        CONNECT
    }
}

// Stand-in for the game SDK behind com.teltarix (not served).
// The SDK's analytics event for each plugin call. No Firebase project is configured here, so the
// event goes to the log.
package com.teltarix.log;

import com.teltarix.KGResult;
import com.teltarix.Logger;

public final class FirebaseEvent {
    private FirebaseEvent() {
    }

    public static void sendEvent(String className, String method, KGResult<?> result) {
        Logger.i("FirebaseEvent", className + "." + method + " " + (result == null ? "no result" : result.getCode()));
    }
}

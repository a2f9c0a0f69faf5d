// Stand-in for the game SDK behind com.teltarix (not served).
// Records the outcome and duration of the SDK's client API calls in the log.
package com.teltarix.core;

import com.teltarix.KGResult;
import com.teltarix.Logger;

public final class KGResultUtil {
    private KGResultUtil() {
    }

    public static void writeClientApiCall(String name, KGResult<?> result, long durationMs) {
        Logger.i("ClientApiCall", name + " " + result + " in " + durationMs + " ms");
    }
}

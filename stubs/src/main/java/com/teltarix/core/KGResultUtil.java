// Stand-in for the game SDK behind com.teltarix (not served).
// Records the outcome and duration of the SDK's client API calls in the log.
package com.teltarix.core;

import com.teltarix.ClientApiCallInfo;
import com.teltarix.KGResult;
import com.teltarix.KGResultCallback;
import com.teltarix.Logger;

public final class KGResultUtil {
    private KGResultUtil() {
    }

    /** Hands the result to the callback on the main thread; a null callback gets nothing. */
    public static <T> void callbackOnUiThread(final KGResult<T> result, final KGResultCallback<T> callback) {
        if (callback != null) {
            UiThreadManager.runOnUiThread(new Runnable() {
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }

    public static void writeClientApiCall(ClientApiCallInfo call, KGResult<?> result, long durationMs) {
        writeClientApiCall(call.getName(), result, durationMs);
    }

    public static void writeClientApiCall(String name, KGResult<?> result, long durationMs) {
        Logger.i("ClientApiCall", name + " " + result + " in " + durationMs + " ms");
    }
}

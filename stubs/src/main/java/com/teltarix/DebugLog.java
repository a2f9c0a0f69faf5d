// Stand-in for the game SDK behind com.teltarix (not served).
// The SDK's debug log: a label and a value under the caller's tag.
package com.teltarix;

public final class DebugLog {
    private DebugLog() {
    }

    public static void log(String label, String value, String tag) {
        Logger.d(tag, label + value);
    }
}

// Stand-in for the game SDK behind com.teltarix (not served).
// What the SDK writes down about one client API call: its name, when it ended and how.
package com.teltarix;

import com.teltarix.util.Stopwatch;

public final class ClientApiCallInfo {
    private final String name;

    private ClientApiCallInfo(String name) {
        this.name = name;
    }

    /** Stops the call's watch and describes the call. */
    public static ClientApiCallInfo describe(Stopwatch watch, KGResult<?> result) {
        watch.stop();
        return new ClientApiCallInfo(watch.getName());
    }

    public String getName() {
        return name;
    }
}

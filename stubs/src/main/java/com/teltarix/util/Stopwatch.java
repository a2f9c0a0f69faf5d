// Stand-in for the game SDK behind com.teltarix (not served).
// Times a named call.
package com.teltarix.util;

public final class Stopwatch {
    private final String name;
    private final long startNanos = System.nanoTime();
    private long durationMs;

    private Stopwatch(String name) {
        this.name = name;
    }

    public static Stopwatch start(String name) {
        return new Stopwatch(name);
    }

    public void stop() {
        durationMs = (System.nanoTime() - startNanos) / 1000000;
    }

    public String getName() {
        return name;
    }

    public long getDurationMs() {
        return durationMs;
    }
}

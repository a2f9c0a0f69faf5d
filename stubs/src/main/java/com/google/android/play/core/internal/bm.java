// Stand-in for a part of Play Core's split loading, which no registry serves, under the name the code calls.
// Thrown when a reflective call into the platform fails.
package com.google.android.play.core.internal;

public class bm extends RuntimeException {
    public bm(String message, Throwable cause) {
        super(message, cause);
    }
}

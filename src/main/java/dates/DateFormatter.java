package dates;

import app.data.ComponentProvider;

/**
 * Times of the support SDK.
 */
public final class DateFormatter {
    private DateFormatter() {
    }

    /** The current time in epoch milliseconds. */
    public static long now(ComponentProvider provider) {
        return System.currentTimeMillis();
    }
}

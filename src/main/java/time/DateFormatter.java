package time;

import com.helpshift.util.s_2;

import app.data.ComponentProvider;

/** The time now, as the support server writes it (formatting.DateFormatter) and in epoch milliseconds. */
public final class DateFormatter {
    private DateFormatter() {
    }

    public static s_2<String, Long> currentTimestamp(ComponentProvider platform) {
        long now = System.currentTimeMillis();
        return new s_2<>(formatting.DateFormatter.formatter.format(new java.util.Date(now)), now);
    }
}

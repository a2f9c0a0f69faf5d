package time;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.helpshift.util.s_2;

import app.data.ComponentProvider;

/** The time now, as the support server writes it (formatting.DateFormatter) and in epoch milliseconds. */
public final class DateFormatter {
    private DateFormatter() {
    }

    public static s_2<String, Long> currentTimestamp(ComponentProvider platform) {
        long now = System.currentTimeMillis();
        // A copy of the shared format, as this runs on the SDK's background thread and the list uses the format on the main thread.
        SimpleDateFormat format = (SimpleDateFormat) formatting.DateFormatter.formatter.clone();
        return new s_2<>(format.format(new Date(now)), now);
    }
}

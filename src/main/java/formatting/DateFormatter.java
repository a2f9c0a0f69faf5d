package formatting;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/** The support server's time format (UTC, to the millisecond), which the message list's markers use for their times. */
public final class DateFormatter {
    public static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    static {
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private DateFormatter() {
    }

    /** The epoch milliseconds of a time in that format. */
    public static long parse(String date) {
        try {
            return formatter.parse(date).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
    }
}

package format;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Formats of the dates that the support screens show. */
public final class DateFormatter {
    private DateFormatter() {
    }

    public static SimpleDateFormat getInstance(String pattern, Locale locale) {
        return new SimpleDateFormat(pattern, locale);
    }
}

// Stand-in for the game SDK behind com.teltarix (not served).
// The platform's info desk: its server time. No server is reached, so the server time is this
// device's clock.
package com.teltarix.infodesk;

import java.util.Calendar;
import java.util.TimeZone;

public class InfodeskData {
    public long getServerTimestamp() {
        return System.currentTimeMillis();
    }

    /** The server time on the platform's clock, Pacific time. */
    public Calendar getServerCalendarOnPST() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"));
        calendar.setTimeInMillis(getServerTimestamp());
        return calendar;
    }
}

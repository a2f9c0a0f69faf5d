// Stand-in for the game SDK behind com.teltarix (not served).
// The platform's info desk: its server time and its start-up promotions. No server is reached, so
// the server time is this device's clock, and the promotions are those that a run or a test adds.
package com.teltarix.infodesk;

import com.teltarix.promotion.KGPromotionData;
import com.teltarix.util.json.JSONObject;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public class InfodeskData {
    /** The promotions shown when the session starts; none unless a run or a test adds them. */
    public static final List<KGPromotionData> promotions = new CopyOnWriteArrayList<>();

    /** Adds a promotion applied on a click, for a run (the start command's calls take literals). */
    public static void addPromotion(String id, String imageUrl, String linkUrl) {
        JSONObject data = new JSONObject();
        data.put("id", id);
        data.put("portraitImageUrl", imageUrl);
        data.put("landscapeImageUrl", imageUrl);
        data.put("linkUrl", linkUrl);
        data.put("applyType", "CLICK");
        promotions.add(new KGPromotionData(data));
    }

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

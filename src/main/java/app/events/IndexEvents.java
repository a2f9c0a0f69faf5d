package app.events;

import logging.ActivityUtils;

/**
 * What the FAQ index's load tells: that it started.
 */
public final class IndexEvents {
    private IndexEvents() {
    }

    public static void onLoadStarted() {
        ActivityUtils.log("Helpshift_Index", "FAQ index load started", null, null);
    }
}

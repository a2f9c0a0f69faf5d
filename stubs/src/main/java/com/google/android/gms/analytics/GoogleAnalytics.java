// Stand-in for Google Analytics v4 of Play services (com.google.android.gms:play-services-analytics,
// which no registry here serves): one instance per process that hands out trackers; the hits stay
// on this machine.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;
    /** The trackers handed out, oldest first. */
    public static final java.util.List<Tracker> trackers = new java.util.concurrent.CopyOnWriteArrayList<>();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A tracker that sends its hits under the tracking id. */
    public Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker(trackingId);
        trackers.add(tracker);
        return tracker;
    }
}

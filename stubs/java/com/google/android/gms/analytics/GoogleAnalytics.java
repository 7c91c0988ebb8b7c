// Stand-in for Google Play services' GoogleAnalytics (com.google.android.gms.analytics), written from this app's callers.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Gives the trackers. The hits stay on the device: they go to the device log, never to a network.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null)
            sInstance = new GoogleAnalytics();
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}

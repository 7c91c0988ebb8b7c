// Stand-in for Google Play services' analytics Tracker (com.google.android.gms.analytics), written from this app's callers.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the fields of the current screen and adds them to each hit it sends. A hit is written to
 * the device log under the tag "Analytics"; nothing leaves the device.
 */
public class Tracker {

    private static final String TAG = "Analytics";

    private final Map<String, String> mFields = new HashMap<String, String>();

    Tracker(String trackingId) {
        mFields.put("tid", trackingId);
    }

    public void setScreenName(String screenName) {
        mFields.put("cd", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(mFields);
        hit.putAll(params);
        Log.i(TAG, hit.toString());
    }
}

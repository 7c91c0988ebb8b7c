package br.com.dravarel.condominio.morador.app;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Application of the resident app. Screens reach the analytics tracker through it.
 */
public class CondominioMorador extends Application {

    public enum TrackerName {
        GLOBAL_TRACKER
    }

    /**
     * One tracker per name, created on first use.
     */
    private HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            Tracker t = GoogleAnalytics.getInstance(this).newTracker(trackerId.name());
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }
}

// Stand-in for Google Analytics v3's GoogleAnalytics, an outside library that no registry serves.
// Hands out one in-memory Tracker per tracking id; the first one made is the default tracker.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private final Map<String, Tracker> mTrackers = new HashMap<String, Tracker>();
    private Tracker mDefaultTracker;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public synchronized Tracker getTracker(String trackingId) {
        Tracker tracker = mTrackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker();
            mTrackers.put(trackingId, tracker);
            if (mDefaultTracker == null) {
                mDefaultTracker = tracker;
            }
        }
        return tracker;
    }

    public Tracker getDefaultTracker() {
        return mDefaultTracker;
    }
}

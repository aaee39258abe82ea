// Stand-in for Google Analytics v3's EasyTracker, an outside library that no registry serves.
// One tracker for the process; its hits are kept in memory (getSentHits), nothing is sent.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class EasyTracker extends Tracker {

    private static EasyTracker sInstance;

    public static synchronized EasyTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    /** Sends a screen view named after the activity's class. */
    public void activityStart(Activity activity) {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put(Fields.HIT_TYPE, "appview");
        hit.put(Fields.SCREEN_NAME, activity.getClass().getCanonicalName());
        send(hit);
    }

    public void activityStop(Activity activity) {
    }
}

// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), an outside library
// that no registry serves. Nothing is sent: each hit is kept in memory so a run or a test can read it.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracker {

    private final List<Map<String, String>> mSentHits = new CopyOnWriteArrayList<Map<String, String>>();

    /** Keeps a copy of the hit's fields. */
    public void send(Map<String, String> params) {
        mSentHits.add(new HashMap<String, String>(params));
    }

    /** The hits sent to this tracker, oldest first. */
    public List<Map<String, String>> getSentHits() {
        return mSentHits;
    }
}

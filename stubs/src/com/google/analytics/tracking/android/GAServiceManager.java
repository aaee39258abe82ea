// Stand-in for Google Analytics v3's GAServiceManager, an outside library that no registry serves.
// There is no dispatch service: hits stay in their Tracker.
package com.google.analytics.tracking.android;

public class GAServiceManager {

    private static final GAServiceManager sInstance = new GAServiceManager();

    public static GAServiceManager getInstance() {
        return sInstance;
    }
}

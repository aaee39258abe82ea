// Stand-in for Urban Airship's UAirship, an outside push service that no registry serves.
// takeOff keeps the application so that the push stand-in can deliver to it.
package com.urbanairship;

import android.app.Application;
import android.content.Context;

public class UAirship {

    private static UAirship sInstance;

    private final Context mApplicationContext;

    private UAirship(Context applicationContext) {
        mApplicationContext = applicationContext;
    }

    public static synchronized void takeOff(Application application, AirshipConfigOptions options) {
        sInstance = new UAirship(application.getApplicationContext());
    }

    /** The airship set up by takeOff; throws when takeOff has not run. */
    public static synchronized UAirship shared() {
        if (sInstance == null) {
            throw new IllegalStateException("takeOff must be called first");
        }
        return sInstance;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }
}

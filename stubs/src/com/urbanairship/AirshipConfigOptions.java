// Stand-in for Urban Airship's AirshipConfigOptions, an outside push service that no registry
// serves. There is no account to configure, so the options hold nothing.
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {

    public static AirshipConfigOptions loadDefaultOptions(Context context) {
        return new AirshipConfigOptions();
    }
}

// Stand-in for Google Play Services maps' MapsInitializer, a map renderer that no registry serves.
// The stand-in map needs no set-up, so Play Services are never missing here.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public class MapsInitializer {

    public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
    }
}

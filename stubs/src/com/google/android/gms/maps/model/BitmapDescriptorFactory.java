// Stand-in for Google Play Services maps' BitmapDescriptorFactory, a map renderer that no registry
// serves.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}

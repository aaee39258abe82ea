// Stand-in for Google Play Services maps' BitmapDescriptor, a map renderer that no registry serves.
// It names the drawable resource of a marker's icon.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    public int getResourceId() {
        return mResourceId;
    }
}

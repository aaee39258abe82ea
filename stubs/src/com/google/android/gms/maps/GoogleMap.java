// Stand-in for Google Play Services maps' GoogleMap, a map renderer that no registry serves.
// Nothing is drawn: the map keeps its markers and camera position so a run can read them.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    private final List<MarkerOptions> mMarkers = new ArrayList<MarkerOptions>();
    private CameraPosition mCameraPosition;

    public void moveCamera(CameraUpdate update) {
        mCameraPosition = update.getCameraPosition();
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public void addMarker(MarkerOptions options) {
        mMarkers.add(options);
    }

    /** The markers on the map, in the order they were added. */
    public List<MarkerOptions> getMarkers() {
        return mMarkers;
    }

    public void clear() {
        mMarkers.clear();
    }
}

/*
 * Lets the base map fragment build its view first, then moves the camera onto the event's
 * coordinates, read from string resources, and marks them.
 */
package com.lanranor.mobleeone.app.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanranor.mobleeone.R;

/**
 * The map of the directions page: centred on the event, with a marker for it.
 */
public class GetDirectionMapFragment extends SupportMapFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// The coordinates are stored as strings and parsed to float, so a resource that is not a
		// number throws NumberFormatException here.
		LatLng event = new LatLng(Float.parseFloat(getString(R.string.event_latitude)),
				Float.parseFloat(getString(R.string.event_longitude)));
		// The map is taken right after the base view is created; moveCamera jumps to the position
		// without animating.
		GoogleMap map = getMap();
		map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(event).zoom(15.5f).build()));
		map.addMarker(new MarkerOptions().position(event).title(getString(R.string.app_name)));

		return view;
	}
}

/*
 * Shows a map with the user's live position and, once saved, a parked-car marker, and lets the
 * user save that spot with or without a photo. Fixes from the network and GPS providers arrive
 * through onLocationChanged, update mCurrentLat and mCurrentLng, and redraw both markers. All
 * persisted state (saved coordinates, HAS_LOCATION, HAS_PHOTO, PHOTO_PATH) lives in the activity's
 * private preferences, and remakeButtons rebuilds the button row from it after each change. A
 * camera result comes back through onActivityResult, which saves the location together with the
 * photo.
 */
package com.lanranor.mobleeone.app.info;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanranor.framework.app.ContentFragment;
import com.lanranor.framework.util.Camera;
import com.lanranor.mobleeone.R;

/**
 * Registers itself as the LocationListener for both providers, so it has to unregister in
 * onDestroyView.
 */
public class ParkingLotFragment extends ContentFragment implements
		LocationListener {

	/**
	 * Preference key for the stored photo file path, read when the user opens the photo view.
	 */
	public static final String PHOTO_PATH = "photoPath";

	public static final String HAS_PHOTO = "hasPhoto";

	public static final String HAS_LOCATION = "hasLocation";

	public static final String SAVED_LONGITUDE = "savedLongitude";

	public static final String SAVED_LATITUDE = "savedLatitude";

	private Button mStoreButton;
	private Button mPhotoButton;
	private Button mRemakeButton;
	private Button mTakeButton;

	private LinearLayout mLinearLayout;

	/**
	 * Last fix as floats; stays 0 until the first onLocationChanged call, which is why the store
	 * button starts disabled.
	 */
	private float mCurrentLat;

	private float mCurrentLng;

	/**
	 * Assigned inside the try block, so it stays null when Play Services are unavailable.
	 */
	private GoogleMap mMap;
	private View mView;

	private LocationManager mLocationManager;

	private SharedPreferences mPreferences;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getBaseActivity().configureActionBar(getString(R.string.parking_lot));

		// Inflate the layout for this fragment
		mView = inflater.inflate(R.layout.fragment_parking_lot, null, false);
		
		// Activity-level private preferences, so the saved car spot and photo flags outlive this
		// fragment and are read back on the next visit.
		mPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
		
		loadButtons(mView);
		
		mLinearLayout = ((LinearLayout) mView.findViewById(R.id.layout_parking_buttons));
		// Needs mLinearLayout and the buttons from loadButtons to exist; on a first visit both
		// flags default to false, so only the store button is shown.
		remakeButtons();
		// Enabled by the first fix, so no car position is saved before one is known.
		mStoreButton.setEnabled(false);

		try {
			// Initialization comes before any map use; if Play Services are missing, the exception
			// skips the map, the manager lookup and both location subscriptions, leaving
			// mLocationManager null.
			MapsInitializer.initialize(getActivity());
			mMap = ((SupportMapFragment) getFragmentManager()
					.findFragmentById(R.id.fragment_map_parking_lot)).getMap();

			// Starts centred on the event coordinates parsed from string resources, at zoom 15.5,
			// bearing 300 and tilt 50, until the first fix recentres the view.
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(Float.parseFloat(getResources()
							.getString(R.string.event_latitude)), Float
							.parseFloat(getResources().getString(
									R.string.event_longitude)))).zoom(15.5f)
					.bearing(300).tilt(50).build();

			CameraUpdate cameraUpdate = CameraUpdateFactory
					.newCameraPosition(cameraPosition);

			mMap.moveCamera(cameraUpdate);

			// Position and title which appears in the marker after the user
			// clicks on it
			mMap.addMarker(new MarkerOptions()
					.position(new LatLng(-24.514886, -47.640723))
					.title(getString(R.string.parking_you))
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.parking_user)));

			mLocationManager = (LocationManager) getActivity()
					.getSystemService(Context.LOCATION_SERVICE);

			// Serial of location listeners from both networks and GPS
			mLocationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0, this);
			// Both providers feed the same callback with zero minimum time and distance, so every
			// update from either one redraws the map.
			mLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, this);

		} catch (GooglePlayServicesNotAvailableException e) {
			// All four buttons are disabled because without a map no position can be shown or
			// saved.
			mStoreButton.setEnabled(false);
			mPhotoButton.setEnabled(false);
			mRemakeButton.setEnabled(false);
			mTakeButton.setEnabled(false);
			e.printStackTrace();
		}

		return mView;
	}

	/**
	 * Wires each button's action; Photo opens ParkingPhotoFragment with the stored path, or with
	 * an empty string if none was saved.
	 */
	private void loadButtons(View v) {
		mStoreButton = (Button) v.findViewById(R.id.imagebutton_storeparking);
		mStoreButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						createDialogSaveLocation();
					}
				});

		mPhotoButton = (Button) v.findViewById(R.id.imagebutton_photo);
		mPhotoButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getBaseActivity().switchContent(
								ParkingPhotoFragment.newInstance(mPreferences.getString(PHOTO_PATH, "")));
					}
				});
		
		mRemakeButton = (Button) v.findViewById(R.id.imagebutton_remake);
		mRemakeButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						createDialogRemakeLocation();
						// AlertDialog.show returns at once, so this runs before the user picks an
						// option; the dialog's item handlers refresh the row again themselves.
						remakeButtons();
					}
				});
		
		mTakeButton = (Button) v.findViewById(R.id.imagebutton_takephoto);
		mTakeButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Camera.start(ParkingLotFragment.this, "parking");
						remakeButtons();
					}
				});
	}
	
	/**
	 * Rebuilds the row from the two preference flags: no location shows Store whether or not a
	 * photo exists, location without photo shows Remake and Take photo, and both show Remake and
	 * Photo. For example, after saving without a photo, hasPhoto is false and hasLocation is true,
	 * giving Remake plus Take photo.
	 */
	void remakeButtons() {
		mLinearLayout.removeAllViews();

		if (!hasPhoto() && !hasLocation()) {
			// No photo and no location, show save
			mLinearLayout.addView(mStoreButton);
			mLinearLayout.removeView(mPhotoButton);
			mLinearLayout.removeView(mRemakeButton);
			mLinearLayout.removeView(mTakeButton);
			
		} else if (!hasPhoto()) {
			// No photo but has location, show remake and take photo
			mLinearLayout.addView(mRemakeButton);
			mLinearLayout.addView(mTakeButton);
			mLinearLayout.removeView(mPhotoButton);
			mLinearLayout.removeView(mStoreButton);
			
		} else if (!hasLocation()) {
			// No location but has photo, show save only
			mLinearLayout.addView(mStoreButton);
			mLinearLayout.removeView(mPhotoButton);
			mLinearLayout.removeView(mRemakeButton);
			mLinearLayout.removeView(mTakeButton);
			
		} else {
			// Has both, show remake and see photo
			mLinearLayout.addView(mRemakeButton);
			mLinearLayout.addView(mPhotoButton);
			mLinearLayout.removeView(mTakeButton);
			mLinearLayout.removeView(mStoreButton);
		}
		
		mLinearLayout.invalidate();
	}

	private boolean hasPhoto() {
		return mPreferences.getBoolean(HAS_PHOTO, false);
	}

	private boolean hasLocation() {
		return mPreferences.getBoolean(HAS_LOCATION, false);
	}

	/**
	 * Called for each non-null fix from either provider; it enables saving because a position is
	 * now known.
	 */
	public void makeUseOfNewLocation(Location location) {
		// Gets the position of the user to a certain latitude and longitude,
		// required to create the marker
		mCurrentLat = (float) location.getLatitude();
		mCurrentLng = (float) location.getLongitude();
		mStoreButton.setEnabled(true);

		// Refresh the camera and allocate the position of the new user marker
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(new LatLng(mCurrentLat, mCurrentLng)).zoom(15.5f)
				.bearing(300).tilt(50).build();

		CameraUpdate cameraUpdate = CameraUpdateFactory
				.newCameraPosition(cameraPosition);

		mMap.moveCamera(cameraUpdate);
		// clear removes every marker, including the car, so both are re-added below, the car only
		// when a location is saved.
		mMap.clear();

		showUserLocation();
		if (hasLocation()) {
			showCarLocation();
		}
	}

	private void showUserLocation() {
		mMap.addMarker(new MarkerOptions()
				.position(new LatLng(mCurrentLat, mCurrentLng))
				.title(getString(R.string.parking_you))
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.parking_user)));
	}

	private void showCarLocation() {
		// Callers reach this only with HAS_LOCATION true, and saveLocation writes that flag
		// together with both coordinates in one commit.
		float lat = mPreferences.getFloat(SAVED_LATITUDE, 0.0f);
		float lng = mPreferences.getFloat(SAVED_LONGITUDE, 0.0f);

		mMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng))
				.title(getString(R.string.parking_your_car))
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.parking_car)));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Only the camera's request code with RESULT_OK records a photo; the buttons are refreshed
		// for any result.
		case Camera.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
			// Get the info if the user take the photo or not
			if (resultCode == android.app.Activity.RESULT_OK) {
				// Records the photo flag and path, and also the current fix as the car position if
				// none is saved yet.
				saveLocation(true);
			}
		}
		remakeButtons();
	}

	/**
	 * Saves the car location, which was taken before by the GPS signal.
	 * Invalidate the button of store location
	 * 
	 * @param hasPhoto
	 *            whether a photo of the car was taken
	 */
	private void saveLocation(boolean hasPhoto) {
		Editor editor = mPreferences.edit();
		
		// If a new position is determined
		if (!mPreferences.getBoolean(HAS_LOCATION, false)) {
			// Coordinates are written only when none are saved, so a later photo retake keeps the
			// first parked position.
			editor.putFloat(SAVED_LATITUDE, mCurrentLat);
			editor.putFloat(SAVED_LONGITUDE, mCurrentLng);
			editor.putBoolean(HAS_LOCATION, true);
		}
		
		editor.putBoolean(HAS_PHOTO, hasPhoto);
		
		if (hasPhoto) {
			// Builds the path from Camera.sPreFix and the same "parking" name passed to
			// Camera.start.
			editor.putString(PHOTO_PATH, Camera.sPreFix + "parking" + ".jpg");
		}
		
		// commit writes synchronously, so showCarLocation and remakeButtons below read the new
		// values.
		editor.commit();
		
		showCarLocation();
		remakeButtons();
	}

	/**
	 * Reset the saved position of the car
	 */
	protected void cancelLocation() {
		// Clears only the flag; the old coordinates and photo entries stay and are overwritten by
		// the next save.
		Editor editor = mPreferences.edit();
		editor.putBoolean(HAS_LOCATION, false);
		editor.commit();
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			makeUseOfNewLocation(location);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Shows a dialog to the user with the options below: - Yes, a dialog to
	 * take the picture - No or do not take the picture
	 */
	public void createDialogSaveLocation() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Yes starts the camera, and saving waits for onActivityResult; No saves the current fix
		// at once without a photo.
		builder.setTitle(getString(R.string.parking_lot))
				.setMessage(getString(R.string.parking_saved))
				.setPositiveButton(getString(R.string.parking_yes_button),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Camera.start(ParkingLotFragment.this, "parking");
								remakeButtons();
								dialog.dismiss();
							}
						})
				.setNegativeButton(getString(R.string.parking_no_button),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								saveLocation(false);
								dialog.cancel();
							}
						});

		builder.show();
	}

	public void createDialogRemakeLocation() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(getString(R.string.parking_remake_title))
				.setItems(new String[] { 
							getString(R.string.parking_save_photo),
							getString(R.string.parking_save_photo_and_space),
							getString(R.string.parking_cancel_button) },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Item 0 marks no photo through saveLocation(false) and then
								// clears HAS_LOCATION, so the row returns to the lone Store
								// button. Item 1 retakes the photo while keeping the saved
								// coordinates, since HAS_LOCATION is already true. Item 2 only
								// closes the dialog.
								switch (which) {
								case 0:
									saveLocation(false);
									cancelLocation();
									remakeButtons();
									dialog.dismiss();
									break;
								case 1:
									Camera.start(ParkingLotFragment.this, "parking");
									remakeButtons();
									dialog.dismiss();
									break;
								case 2:
									dialog.dismiss();
									break;
								}
							}
						});

		builder.show();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		mView.setVisibility(View.INVISIBLE);
		
		// Null when Play Services were unavailable; otherwise this stops the callbacks that touch
		// the map and the buttons.
		if(mLocationManager != null) {
			mLocationManager.removeUpdates(this);
		}
		
		// Removes the nested map fragment through the activity's fragment manager when this view
		// is destroyed.
		Fragment fragment = (getFragmentManager()
				.findFragmentById(R.id.fragment_map_parking_lot));
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		fragmentTransaction.remove(fragment);
		fragmentTransaction.commit();
	}

	@Override
	protected String getPageName() {
		// Page name reported through the ContentFragment hook.
		return "Parking";
	}
}

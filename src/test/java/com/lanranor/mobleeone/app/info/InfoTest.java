/*
 * Tests the info section through the AppHost rule, whose helpers open screens, read list rows,
 * click, use the menu and let pending work run. It covers the info list with several items, one
 * item and none, then the parking screen. There the car's place is stored after a simulated GPS
 * fix, a photo is taken and viewed, and the place is made again. It ends with the directions page
 * and its map.
 */
package com.lanranor.mobleeone.app.info;

import static com.lanranor.mobleeone.AppHost.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.lanranor.mobleeone.AppHost;
import com.lanranor.mobleeone.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void severalItemsListWithIconsAndOpenTheirDetail() {
		host.open("info");
		// Five info items and then a trailing empty row. The first row is a TextView with an icon
		// as its left compound drawable.
		assertEquals(Arrays.asList(host.activity.getString(R.string.information_about_event), host.activity.getString(R.string.information_get_direction),
				host.activity.getString(R.string.information_ticket), host.activity.getString(R.string.parking),
				host.activity.getString(R.string.information_service), ""), host.rows());
		TextView first = (TextView) host.list().getAdapter().getView(0, null, host.list());
		assertNotNull(first.getCompoundDrawables()[0]);

		// Row 2 opens the tickets detail with its title in the action bar. The last hit sent to
		// the tracker names the screen "Info Tickets", and the web view is loaded with the
		// detail's text.
		host.click(2);
		assertEquals(InfoDetailFragment.class, host.content().getClass());
		assertEquals(host.activity.getString(R.string.information_ticket), host.activity.getSupportActionBar().getTitle());
		List<Map<String, String>> hits = EasyTracker.getInstance(host.activity).getSentHits();
		assertEquals("Info Tickets", hits.get(hits.size() - 1).get("&cd"));
		assertTrue(shadowOf(AppHost.find(host.content().getView(), WebView.class)).getLastLoadDataWithBaseURL().data.contains("Ingressos na secretaria do evento e no site."));
	}

	@Test
	public void aSingleItemOpensItsDetailAndNoneShowsTheEmptyMessage() {
		// With only item 1 left, opening info goes straight to its detail. With no items, the list
		// shows only the empty message.
		sql("DELETE FROM info WHERE _id > 1");
		host.open("info");
		assertEquals(InfoDetailFragment.class, host.content().getClass());
		assertEquals(host.activity.getString(R.string.information_about_event), host.activity.getSupportActionBar().getTitle());

		sql("DELETE FROM info");
		host.open("info");
		assertEquals(Arrays.asList(host.activity.getString(R.string.empty_information), ""), host.rows());
	}

	@Test
	public void parkingStoresTheCarsPlaceWithAPhotoAndRemakesIt() throws Exception {
		View parking = host.open("parking").getView();
		GoogleMap map = ((SupportMapFragment) host.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_map_parking_lot)).getMap();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(-23.5);
		here.setLongitude(-46.6);
		// No car position is stored before the first fix.
		assertFalse(parking.findViewById(R.id.imagebutton_storeparking).isEnabled());
		shadowOf((LocationManager) host.activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		AppHost.idle();
		assertTrue(parking.findViewById(R.id.imagebutton_storeparking).isEnabled());
		assertEquals(-23.5, map.getCameraPosition().target.latitude, 0.001);
		assertEquals(host.activity.getString(R.string.parking_you), map.getMarkers().get(0).getTitle());
		assertEquals(buttons(host, R.string.parking_store_button), buttons(parking));

		parking.findViewById(R.id.imagebutton_storeparking).performClick();
		// Answering with the negative button still stores the place. The buttons become remake and
		// take photo, and a "your car" marker is added last.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle();
		assertEquals(buttons(host, R.string.parking_remake_button, R.string.parking_take_photo_button), buttons(parking));
		assertEquals(host.activity.getString(R.string.parking_your_car), map.getMarkers().get(map.getMarkers().size() - 1).getTitle());

		parking.findViewById(R.id.imagebutton_takephoto).performClick();
		Intent camera = shadowOf(host.activity).getNextStartedActivityForResult().intent;
		// The photo is prepared for the camera intent and RESULT_OK is delivered, after which the
		// take-photo button gives way to the photo button.
		AppHost.takePhoto(camera);
		shadowOf(host.activity).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(buttons(host, R.string.parking_remake_button, R.string.parking_photo_button), buttons(parking));

		parking.findViewById(R.id.imagebutton_photo).performClick();
		AppHost.idle();
		// The photo screen shows an image with a drawable; going back returns to parking.
		assertNotNull(AppHost.find(host.content().getView(), ImageView.class).getDrawable());
		host.activity.onBackPressed();
		AppHost.idle();

		// The parking view is looked up again after going back, not reused.
		parking = host.content().getView();
		parking.findViewById(R.id.imagebutton_remake).performClick();
		// Item 0 of the remake list clears the stored place, leaving only the store button.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppHost.idle();
		assertEquals(buttons(host, R.string.parking_store_button), buttons(parking));
	}

	@Test
	public void directionsPageAndItsMap() {
		Fragment directions = host.open("get_direction");
		// The directions page loads the configured URL. The menu item opens a map fragment centred
		// at the event's coordinates with its marker.
		assertEquals(host.activity.getString(R.string.get_direction_url),
				shadowOf(AppHost.find(directions.getView(), WebView.class)).getLastLoadedUrl());

		host.menu();
		host.select(R.id.menu_get_direction);
		GoogleMap map = ((GetDirectionMapFragment) host.content()).getMap();
		assertEquals(-24.514886, map.getCameraPosition().target.latitude, 0.0001);
		assertEquals(-47.640723, map.getMarkers().get(0).getPosition().longitude, 0.0001);
	}

	/**
	 * Texts of the parking button row, in layout order.
	 */
	private static List<String> buttons(View parking) {
		return AppHost.texts(parking.findViewById(R.id.layout_parking_buttons));
	}

	/**
	 * Resolves the label ids in the order given, for comparison with the row above.
	 */
	private static List<String> buttons(AppHost host, int... labels) {
		List<String> buttons = new ArrayList<String>();
		for (int label : labels) {
			buttons.add(host.activity.getString(label));
		}
		return buttons;
	}
}

/*
 * Checks that Floorplan.showFloorplan picks its screen from the map_type setting. Value 1 gives
 * FloorplanImageFragment, a WebView on the bundled map page, and value 2 gives
 * FloorplanSimpleImageFragment. For the simple image, the tests check that it shows the image at
 * the URL stored in preferences, or a bundled image when that URL cannot be read, and that its
 * zoom control scales in fixed steps up to a cap. Each test builds its own activity through
 * openFloorplan, after map_type has been put into AppHost.SETTINGS.
 */
package com.lanranor.mobleeone.app.floorplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanranor.framework.util.TouchImageView;
import com.lanranor.mobleeone.AppHost;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.floorplan.image.FloorplanImageFragment;
import com.lanranor.mobleeone.app.floorplan.simpleimage.FloorplanSimpleImageFragment;
import com.lanranor.mobleeone.menudrawer.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** The two image floorplans, chosen by map_type. */
@RunWith(RobolectricTestRunner.class)
public class FloorplanImageTest {

	/**
	 * Clears SETTINGS as well as closing the database, so one test's map_type does not reach
	 * another test.
	 */
	@After
	public void closeDatabase() throws Exception {
		AppHost.closeDatabase();
		AppHost.SETTINGS.clear();
	}

	/**
	 * Puts map_type before the activity is built, then idles so the floorplan transaction commits.
	 * Asserts the exact class shown and returns its view.
	 */
	private View openFloorplan(int mapType, Class<?> expected) {
		AppHost.SETTINGS.put(R.integer.map_type, mapType);
		MainActivity activity = Robolectric.buildActivity(AppHost.SettingsActivity.class).setup().get();
		new Floorplan(activity).showFloorplan(101);
		shadowOf(Looper.getMainLooper()).idle();
		android.support.v4.app.Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertEquals(expected, shown.getClass());
		return shown.getView();
	}

	@Test
	public void imageFloorplanLoadsTheAssetPage() throws Exception {
		WebView page = (WebView) ((ViewGroup) openFloorplan(1, FloorplanImageFragment.class)).getChildAt(0);
		// In the expected URL the x and y query values are empty.
		assertEquals("file:///android_asset/map/index.html?x=&y=&", shadowOf(page).getLastLoadedUrl());
		assertNotNull(page.getContext().getAssets().open("map/index.html"));
	}

	/** Opens the simple image floorplan for the URL the sync stored and waits for the image. */
	private TouchImageView simpleImageFor(String url) throws Exception {
		// Stores the URL under the preference the simple image screen reads. commit() writes it at
		// once, before the screen opens.
		RuntimeEnvironment.getApplication().getSharedPreferences("application-preferences", 0).edit()
				.putString("testefloorplan_image", url).commit();
		TouchImageView image = (TouchImageView) openFloorplan(2, FloorplanSimpleImageFragment.class)
				.findViewById(R.id.touchImageView);
		// Waits up to 500 rounds of 10 ms, about five seconds, while the loading dialog shows,
		// idling the looper so completion callbacks run. The assertFalse after the loop fails the
		// test if the wait ran out.
		for (int i = 0; i < 500 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		return image;
	}

	/**
	 * Returns the x scale of the image matrix, which the zoom assertions compare against the
	 * fitted scale.
	 */
	private static float scale(TouchImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Test
	public void simpleImageFloorplanShowsTheDownloadedImageAndZooms() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "floorplan.png");
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("ic_exit.png");
				FileOutputStream out = new FileOutputStream(file)) {
			out.write(in.readAllBytes());
		}
		TouchImageView image = simpleImageFor("file://" + file.getAbsolutePath());
		assertEquals(16, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		View zoom = ((View) image.getParent()).findViewById(R.id.zoomcontrols);
		// The zoom-in button is a platform view, so its id is looked up by name in the android
		// package.
		View zoomIn = zoom.findViewById(image.getResources().getIdentifier("zoomIn", "id", "android"));
		float fitted = scale(image);
		zoomIn.performClick();
		// One step multiplies the scale by 1.3. Twenty-one steps would reach about 247 times the
		// fitted scale (1.3^21), yet the scale stops at exactly 15 times, so zoom is capped at 15
		// times the fitted scale.
		assertEquals(fitted * 1.3f, scale(image), 0.001f);
		for (int i = 0; i < 20; i++)
			zoomIn.performClick();
		assertEquals(fitted * 15f, scale(image), 0.001f);
	}

	@Test
	public void simpleImageFloorplanFallsBackToTheBundledImage() throws Exception {
		// A path that cannot be read falls back to the bundled image, which is 160 pixels wide.
		TouchImageView image = simpleImageFor("file:///no/such/floorplan.png");
		assertEquals(160, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}
}

/*
 * Tests the interactive floorplan under Robolectric by seeding the database through the content
 * manager service, opening the map and driving it with taps, drags, pinches and toolbar dialogs.
 * Time moves only when frames() advances the paused main looper, so every action is followed by a
 * few frames before anything is checked. Results are read by reflection from the map creator that
 * FloorplanFragment keeps in its static mFloorplan field: its pixmap pixels, its camera and its
 * computed path. Screens that open the map again put a creator in that field, so tests read it
 * again after such a change instead of reusing an older one.
 */
package com.lanranor.mobleeone.app.floorplan.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector3;
import com.lanranor.mobleeone.AppHost;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.company.CompanyDetailFragment;
import com.lanranor.mobleeone.app.floorplan.Floorplan;
import com.lanranor.mobleeone.app.news.NewsDetailFragment;
import com.lanranor.mobleeone.app.ongoing.OnGoingDetailFragment;
import com.lanranor.mobleeone.app.product.ProductDetailFragment;
import com.lanranor.mobleeone.contentmanager.ContentManagerService;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.lanranor.mobleeone.menudrawer.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

/** The interactive floorplan over the seeded places (stands 101-106, services 201-204). */
@RunWith(RobolectricTestRunner.class)
public class FloorplanTest {

	/**
	 * The RGBA value, as Pixmap.getPixel returns it, that the tests expect on a highlighted stand,
	 * service or route node.
	 */
	private static final int SELECTED = 0xA9CE39FF;
	private MainActivity activity;

	@Before
	public void seed() {
		// The database field is set by reflection before firstUpdate runs, so the seeding writes
		// into the shared database. The activity is built only after that, so its screens read the
		// seeded rows.
		ContentManagerService service = Robolectric.setupService(ContentManagerService.class);
		ReflectionHelpers.setField(service, "mobleeoneDatabase", MobleeoneDatabase.getInstance(service));
		service.firstUpdate(service.getSharedPreferences("application-preferences", 0));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void closeDatabase() throws Exception {
		// Runs after each test, so the next test's seed starts again from a database opened by
		// getInstance.
		AppHost.closeDatabase();
	}

	/**
	 * The three frames let the fragment start and draw before its creator is read. The tests pass
	 * 0 when no stand should be highlighted.
	 */
	private FloorplanCreator openMap(long standId) {
		new Floorplan(activity).showFloorplan(standId);
		frames(3);
		return ReflectionHelpers.getStaticField(FloorplanFragment.class, "mFloorplan");
	}

	/**
	 * Each step moves the paused main looper on by 16 ms, about one frame, and runs the tasks that
	 * are due by then.
	 */
	private void frames(int n) {
		for (int i = 0; i < n; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	/**
	 * Samples a point 2 pixels right of and below the rectangle's corner, so the pixel lies inside
	 * the stand and not on its edge.
	 */
	private static int pixelIn(FloorplanCreator map, long standId) {
		Stand stand = map.getStand(standId);
		return pixel(map, (int) stand.rect.x + 2, (int) stand.rect.y + 2);
	}

	/**
	 * Reads the creator's private pixmap, so the value is what was drawn into it, not what reached
	 * the screen.
	 */
	private static int pixel(FloorplanCreator map, int x, int y) {
		Pixmap pixmap = ReflectionHelpers.getField(map, "map");
		return pixmap.getPixel(x, y);
	}

	/**
	 * Touches must go to the first child of the gdxView container, the surface the map listens on.
	 */
	private View gdxView() {
		return ((ViewGroup) activity.findViewById(R.id.gdxView)).getChildAt(0);
	}

	/**
	 * A single-pointer event with its down time and event time both set to now, in the view's
	 * pixel coordinates.
	 */
	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		gdxView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Taps the stand's centre where the camera shows it. */
	private void tap(FloorplanCreator map, long standId) {
		Stand stand = map.getStand(standId);
		OrthographicCamera camera = ReflectionHelpers.getField(map, "camera");
		// The centre's y is mirrored about 2048 before the camera projects it. Projected y counts
		// up from the bottom, so the next step turns it into a view y that counts down: on a view
		// 800 high, a projected y of 300 becomes 800 - 300 - 1 = 499.
		Vector3 screen = new Vector3(stand.center.x, 2048 - stand.center.y, 0);
		camera.project(screen);
		float y = gdxView().getHeight() - screen.y - 1;
		touch(MotionEvent.ACTION_DOWN, screen.x, y);
		touch(MotionEvent.ACTION_UP, screen.x, y);
		// Two frames let the tap be handled and its toast, dialog or screen change appear.
		frames(2);
	}

	/**
	 * The cast is unchecked, so the caller must ask for the type of dialog the click really opens.
	 */
	private <T extends Dialog> T clickForDialog(View button) {
		button.performClick();
		frames(1);
		return (T) ShadowDialog.getLatestDialog();
	}

	/** Clicks the item of the dialog's list whose row shows the text. */
	private void choose(AlertDialog dialog, String text) {
		// Each row is built by the adapter and its text1 is compared without regard to case. If no
		// row matches, the test fails with the text it wanted.
		ListAdapter adapter = dialog.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, dialog.getListView());
			if (((TextView) row.findViewById(android.R.id.text1)).getText().toString().equalsIgnoreCase(text)) {
				shadowOf(dialog).clickOnItem(i);
				frames(2);
				return;
			}
		}
		throw new AssertionError("no item " + text);
	}

	/**
	 * The fragment now in the content frame; tests check its class after each navigation.
	 */
	private Fragment content() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void mapDrawsAllStandsAndHighlightsTheOneItOpensFor() {
		// Stand 101 carries the highlight, while stands 102 to 106 keep their own colours, so only
		// the stand the map opened for is marked.
		FloorplanCreator map = openMap(101);
		assertEquals(13, map.getListaDeStands().size());
		assertEquals(SELECTED, pixelIn(map, 101));
		for (long id = 102; id <= 106; id++)
			assertEquals(map.getStand(id).color, pixelIn(map, id));
	}

	/** Clicks what opens the stand cell that shows the text: the nearest view with a click listener. */
	private void clickCellShowing(String text) {
		// Finds the first TextView showing exactly the text. It then climbs from that view through
		// its parents, and at each level clicks the first view in the subtree that has a click
		// listener.
		View shown = find(content().getView(), text);
		for (View around = shown; ; around = (View) around.getParent()) {
			View clickable = clickable(around);
			if (clickable != null) {
				clickable.performClick();
				frames(3);
				return;
			}
		}
	}

	/**
	 * Depth-first search in child order that returns the first match, or null when none is found.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Checks the view itself before its children, so an ancestor with a listener wins over its
	 * descendants.
	 */
	private static View clickable(View view) {
		if (view.hasOnClickListeners())
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = clickable(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void exhibitorProductSessionAndNewsOpenTheMapAtTheirStand() {
		// Parallel arrays: detail i shows the stand label stands[i], and its map must highlight
		// place ids[i]. For example, session 1 is in "Auditório A", which is place 201.
		Fragment[] details = { CompanyDetailFragment.newInstance(1), ProductDetailFragment.newInstance(1),
				OnGoingDetailFragment.newInstance(1), NewsDetailFragment.newInstance(6) };
		String[] stands = { "A1", "A1", "Audit\u00f3rio A", "A1" };
		long[] ids = { 101, 101, 201, 101 };
		for (int i = 0; i < details.length; i++) {
			activity.switchContent(details[i]);
			frames(2);
			clickCellShowing(stands[i]);
			assertTrue(content() instanceof FloorplanFragment);
			// Read again on each pass, so the check uses the creator that this opening of the map
			// put in the field.
			FloorplanCreator map = ReflectionHelpers.getStaticField(FloorplanFragment.class, "mFloorplan");
			assertEquals(SELECTED, pixelIn(map, ids[i]));
		}
	}

	@Test
	public void tapsOnStandsAndServices() {
		// A second link, company 4 to place 102, gives stand 102 two exhibitors, so tapping it
		// shows a chooser with two rows.
		ContentValues second = new ContentValues();
		second.put("company_id", 4);
		second.put("place_id", 102);
		MobleeoneDatabase.mSqliteDatabase.insert("rel_company_place", null, second);
		FloorplanCreator map = openMap(0);

		// Stand 106 has no exhibitor and gives the empty-stand toast. Service 204 toasts its own
		// name. Stand 102 asks which exhibitor to open. Stand 101 opens its one exhibitor at once.
		tap(map, 106);
		assertEquals(activity.getString(R.string.floorplan_empty_stand), ShadowToast.getTextOfLatestToast());
		tap(map, 204);
		assertEquals("Caf\u00e9", ShadowToast.getTextOfLatestToast());
		tap(map, 102);
		assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());

		tap(map, 101);
		frames(2);
		assertTrue(content() instanceof CompanyDetailFragment);
		// Back on the map, a tap opens the stand's exhibitor again.
		activity.onBackPressed();
		frames(3);
		// After going back, the creator is read from the field again instead of reusing map.
		tap(ReflectionHelpers.getStaticField(FloorplanFragment.class, "mFloorplan"), 101);
		frames(2);
		assertTrue(content() instanceof CompanyDetailFragment);
	}

	@Test
	public void zoomButtonsAndPanMoveTheCameraWithinBounds() {
		FloorplanCreator map = openMap(0);
		OrthographicCamera camera = ReflectionHelpers.getField(map, "camera");
		ViewGroup zoom = (ViewGroup) activity.findViewById(R.id.zoomcontrols);
		View zoomIn = zoom.findViewById(activity.getResources().getIdentifier("zoomIn", "id", "android"));
		View zoomOut = zoom.findViewById(activity.getResources().getIdentifier("zoomOut", "id", "android"));
		// The starting zoom is the farthest out. Zooming in lowers it by 0.5, and two zoom-outs
		// only bring it back to that value, so zoom does not pass the limit.
		float farthest = camera.zoom;

		zoomIn.performClick();
		frames(1);
		assertEquals(farthest - 0.5f, camera.zoom, 0.001f);
		zoomOut.performClick();
		zoomOut.performClick();
		frames(1);
		assertEquals(farthest, camera.zoom, 0.001f);

		// Dragging right by 100 pixels moves the camera left by 100 times the zoom; with a zoom of
		// 2 that gives x = 1024 - 200 = 824. The second move, on to x 300, leaves the camera where
		// it was, so panning stops at the bound.
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		touch(MotionEvent.ACTION_MOVE, 200, 200);
		assertEquals(1024 - 100 * farthest, camera.position.x, 0.001f);
		touch(MotionEvent.ACTION_MOVE, 300, 200);
		assertEquals(1024 - 100 * farthest, camera.position.x, 0.001f);
		touch(MotionEvent.ACTION_UP, 300, 200);

		// A pinch follows the fingers: the zoom scales by how far they have moved apart.
		touch(MotionEvent.ACTION_DOWN, 110, 200);
		// Pointer index 1 is shifted into the index bits of ACTION_POINTER_DOWN, so this event
		// adds a second finger to the one already down at x 110.
		fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100);
		fingers(MotionEvent.ACTION_MOVE, 150);
		// The fingers start 100 apart; at 150 apart the zoom becomes farthest × 100 / 150, and at
		// 200 apart it is halved.
		assertEquals(farthest * 100 / 150, camera.zoom, 0.01f);
		fingers(MotionEvent.ACTION_MOVE, 200);
		assertEquals(farthest / 2, camera.zoom, 0.01f);
	}

	/** Two fingers the distance apart, either side of x 160. */
	private void fingers(int action, int distance) {
		long now = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			// The halving applies to the signed distance, so a distance of 100 puts the fingers at
			// x 110 and 210.
			at[i].x = 160 + (i == 0 ? -distance : distance) / 2;
			at[i].y = 200;
		}
		// Builds a two-pointer event with meta state, buttons, device, edge flags, source and
		// flags all 0, and both precisions 1.
		gdxView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void filterPaintsFavouriteAndVisitedStandsOrNot() {
		// Exhibitor 1 is marked as a favourite and exhibitor 2 as visited before the map opens, so
		// their stands 101 and 102 take the two filter paints given here as RGBA values.
		MobleeoneDatabase.getInstance(activity).updateCompanyFavoriteById(1, true);
		MobleeoneDatabase.getInstance(activity).updateCompanyVisitedById(2, true);
		FloorplanCreator map = openMap(0);
		assertEquals(0xF5B519FF, pixelIn(map, 101));
		assertEquals(0x00A69CFF, pixelIn(map, 102));

		AlertDialog filter = clickForDialog(activity.findViewById(R.id.button_filter));
		// Clicking both options and confirming turns those paints off, and both stands go back to
		// their own colours.
		filter.findViewById(R.id.favorite).performClick();
		filter.findViewById(R.id.visited).performClick();
		filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		frames(2);
		assertEquals(map.getStand(101).color, pixelIn(map, 101));
		assertEquals(map.getStand(102).color, pixelIn(map, 102));
	}

	@Test
	public void routeRunsAlongTheStreetsFromOneStandToAnother() throws Exception {
		FloorplanCreator map = openMap(0);
		// Picks the start and end exhibitors by name. The positive button brings up a calculating
		// dialog, and the loop waits up to 500 rounds of 10 ms plus one frame for it to close.
		AlertDialog route = clickForDialog(activity.findViewById(R.id.button_path));
		choose(clickForDialog(route.findViewById(R.id.edit_from)), "NeuroTech Sistemas");
		choose(clickForDialog(route.findViewById(R.id.edit_to)), "Cortex Imagem");
		Dialog calculating = clickForDialog(route.getButton(AlertDialog.BUTTON_POSITIVE));
		for (int i = 0; i < 500 && calculating.isShowing(); i++) {
			Thread.sleep(10);
			frames(1);
		}
		assertFalse(calculating.isShowing());

		ArrayList<Nodo> path = ReflectionHelpers.getField(map, "mPath");
		Stand from = map.getStand(101), to = map.getStand(103);
		// The route starts one pixel left of stand 101's rectangle and ends one pixel left of
		// stand 103's. No node may lie strictly inside any stand, where the outermost pixel ring
		// is not counted as inside.
		assertEquals((int) from.rect.x - 1, path.get(0).x);
		assertEquals((int) to.rect.x - 1, path.get(path.size() - 1).x);
		for (Nodo node : path)
			for (Stand stand : map.getListaDeStands()) {
				int x = (int) stand.rect.x, y = (int) stand.rect.y;
				assertFalse(x < node.x && node.x < x + (int) stand.rect.width - 1
						&& y < node.y && node.y < y + (int) stand.rect.height - 1);
			}
		// The middle node of the path and both end stands are painted with the highlight.
		assertEquals(SELECTED, pixel(map, path.get(path.size() / 2).x, path.get(path.size() / 2).y));
		assertEquals(SELECTED, pixelIn(map, 101));
		assertEquals(SELECTED, pixelIn(map, 103));

		// With no street beside a stand there is no route, and the dialog closes all the same.
		Stand closed = map.getStand(103), around = map.getStand(102);
		// Shrinks stand 103 to 1 by 1 pixels inside stand 102, two pixels from its corner, so it
		// has no street beside it.
		closed.rect.x = around.rect.x + 2;
		closed.rect.y = around.rect.y + 2;
		closed.rect.width = closed.rect.height = 1;
		route = clickForDialog(activity.findViewById(R.id.button_path));
		choose(clickForDialog(route.findViewById(R.id.edit_from)), "NeuroTech Sistemas");
		choose(clickForDialog(route.findViewById(R.id.edit_to)), "Cortex Imagem");
		calculating = clickForDialog(route.getButton(AlertDialog.BUTTON_POSITIVE));
		for (int i = 0; i < 500 && calculating.isShowing(); i++) {
			Thread.sleep(10);
			frames(1);
		}
		assertFalse(calculating.isShowing());
	}

	@Test
	public void searchAndServicesHighlightTheChosenStand() {
		FloorplanCreator map = openMap(0);
		// A search highlights the chosen exhibitor's stand 103. Picking a service then highlights
		// 203 and returns 103 to its own colour.
		choose(clickForDialog(activity.findViewById(R.id.button_search)), "Cortex Imagem");
		frames(1);
		assertEquals(SELECTED, pixelIn(map, 103));

		choose(clickForDialog(activity.findViewById(R.id.button_service)), "Banheiros");
		frames(1);
		assertEquals(SELECTED, pixelIn(map, 203));
		assertEquals(map.getStand(103).color, pixelIn(map, 103));
	}
}

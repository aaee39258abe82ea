package com.lanranor.mobleeone;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.lanranor.mobleeone.contentmanager.ContentManagerService;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.lanranor.mobleeone.menudrawer.FragmentFactory;
import com.lanranor.mobleeone.menudrawer.MainActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The app as the tests host it. A test rule: before each test it starts the app from a database of
 * its own, seeded on its first start, with the main screen showing a screen and its options menu.
 * Its static methods serve the tests that start the app their own way.
 */
public class AppHost extends ExternalResource {

	public MainActivity activity;
	private Menu mMenu;
	private Object mSync;

	@Override
	protected void before() throws Exception {
		// The database is a singleton that outlives a test in the test process: each test starts
		// from a database of its own, which the first start seeds from the bundled data. The
		// periodic sync with the content server is held back, so the seeded data stays as it is.
		setStatic(MobleeoneDatabase.class, "sMobleeoneDatabase", null);
		mSync = holdSync(null);
		runStartedService();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Override
	protected void after() {
		try {
			setStatic(ContentManagerService.class, "sScheduledExecutor", mSync);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Sets a static field and gives its former value. */
	public static Object setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		Object former = field.get(null);
		field.set(null, value);
		return former;
	}

	/**
	 * Holds back ContentManagerService's periodic sync: its task is kept in the list, if one is
	 * given, and does not run. Gives the former executor, for the test to put back.
	 */
	public static Object holdSync(final List<Runnable> scheduled) throws ReflectiveOperationException {
		return setStatic(ContentManagerService.class, "sScheduledExecutor", new ScheduledThreadPoolExecutor(1) {
			@Override
			public ScheduledFuture<?> scheduleWithFixedDelay(Runnable task, long delay, long period, TimeUnit unit) {
				if (scheduled != null) {
					scheduled.add(task);
				}
				return null;
			}
		});
	}

	/** The database singleton outlives a test: forgets it and closes its connection, for the next test to open its own. */
	public static void closeDatabase() throws ReflectiveOperationException {
		setStatic(MobleeoneDatabase.class, "sMobleeoneDatabase", null);
		if (MobleeoneDatabase.mSqliteDatabase != null) {
			MobleeoneDatabase.mSqliteDatabase.close();
		}
	}

	/** Integer and string settings that a test gives in place of the app's own; a test that sets any clears them after. */
	public static final Map<Integer, Object> SETTINGS = new HashMap<Integer, Object>();

	/** The resources with SETTINGS in place of the app's values, as another build of the app sets them. */
	public static Resources withSettings(Resources base) {
		return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
			@Override
			public int getInteger(int id) {
				return SETTINGS.containsKey(id) ? (Integer) SETTINGS.get(id) : super.getInteger(id);
			}

			@Override
			public String getString(int id) {
				return SETTINGS.containsKey(id) ? (String) SETTINGS.get(id) : super.getString(id);
			}
		};
	}

	/** The main activity reading SETTINGS. */
	public static class SettingsActivity extends MainActivity {
		private Resources mResources;

		@Override
		public Resources getResources() {
			if (mResources == null) {
				mResources = withSettings(super.getResources());
			}
			return mResources;
		}
	}

	/** Runs the content service that the application started, as Android runs an IntentService. */
	public static void runStartedService() {
		Robolectric.buildIntentService(ContentManagerService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().handleIntent();
	}

	public Fragment open(String type) {
		return show(new FragmentFactory(activity).fragmentForType(type));
	}

	public Fragment show(Fragment fragment) {
		activity.switchContent(fragment);
		idle();
		return content();
	}

	public Fragment content() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The options menu as the action bar builds it for the screen shown. */
	public Menu menu() {
		mMenu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, mMenu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, mMenu);
		return mMenu;
	}

	public void select(int itemId) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, (mMenu != null ? mMenu : menu()).findItem(itemId));
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The requests and tasks run on their own threads: waits for them, letting the main looper run. */
	public static void waitFor(BooleanSupplier done) {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
			idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}

	public static void sql(String sql, Object... args) {
		MobleeoneDatabase.mSqliteDatabase.execSQL(sql, args);
	}

	/** A time "yyyy-MM-dd HH:mm" the given minutes from now, as the database stores them. */
	public static String minutesFromNow(long minutes) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + minutes * 60000));
	}

	/** Does the camera's part: writes a picture where the intent asks for it. */
	public static String takePhoto(Intent camera) throws Exception {
		File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	/** The shown list of the content, and the texts of each of its rows. */
	public ListView list() {
		return find(content().getView(), ListView.class);
	}

	public List<String> rows() {
		ListView list = list();
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(String.join(" ", texts(adapter.getView(i, null, list))));
		}
		return rows;
	}

	public void click(int position) {
		ListView list = list();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		idle();
	}

	/** The texts of the shown text views under the view. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

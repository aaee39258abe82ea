package com.lanranor.mobleeone.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.android.internal.view.menu.MenuBuilder;
import com.lanranor.framework.app.TabFragment;
import com.lanranor.framework.util.TabPagerAdapter;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.company.CompanyDetailFragment;
import com.lanranor.mobleeone.app.note.NoteDetailFragment;
import com.lanranor.mobleeone.app.novadirectories.callback.LoginCallback;
import com.lanranor.mobleeone.app.ongoing.OnGoingDetailFragment;
import com.lanranor.mobleeone.app.product.ImageViewTouchViewPager;
import com.lanranor.mobleeone.app.product.ProductDetailFragment;
import com.lanranor.mobleeone.contentmanager.ContentManagerService;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.lanranor.mobleeone.menudrawer.FragmentFactory;
import com.lanranor.mobleeone.menudrawer.MainActivity;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Exhibitors, products and speakers, on the seeded fair, in the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorsTest {

	private MainActivity activity;
	private ScheduledThreadPoolExecutor sync;
	private Menu menu;

	@Before
	public void start() throws Exception {
		// These jobs run on the bundled data alone: the periodic sync with the server is left out.
		sync = (ScheduledThreadPoolExecutor) setStatic(ContentManagerService.class, "sScheduledExecutor",
				new ScheduledThreadPoolExecutor(1) {
					@Override
					public ScheduledFuture<?> scheduleWithFixedDelay(Runnable task, long delay, long period, TimeUnit unit) {
						return null;
					}
				});
		// The first start seeds the database from the bundled data.
		Robolectric.buildIntentService(ContentManagerService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().handleIntent();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void stop() throws Exception {
		setStatic(ContentManagerService.class, "sScheduledExecutor", sync);
		setStatic(MobleeoneDatabase.class, "sMobleeoneDatabase", null);
		MobleeoneDatabase.mSqliteDatabase.close();
	}

	@Test
	public void exhibitorListHasTabsSectionsSearchAndFilterAndOpensAnExhibitor() {
		show(new FragmentFactory(activity).fragmentForType("company"));
		ViewPager pager = find(content().getView(), ViewPager.class);
		assertEquals("Premium", pager.getAdapter().getPageTitle(0));
		assertEquals("All", pager.getAdapter().getPageTitle(1));
		assertEquals("[N, NEUROTECH SISTEMAS 2 products, S, SPINAL MEDICAL 2 products]", rows(tab(0)).toString());
		ListView all = tab(1);
		assertEquals(10, rows(all).size());
		SectionIndexer sections = (SectionIndexer) ((HeaderViewListAdapter) all.getAdapter()).getWrappedAdapter();
		assertEquals("[B, C, E, N, S]", Arrays.toString(sections.getSections()));
		assertEquals(6, sections.getPositionForSection(3));

		search("spinal");
		assertEquals("[S, SPINAL MEDICAL 2 products]", rows(tab(0)).toString());
		assertEquals("[S, SPINAL MEDICAL 2 products]", rows(tab(1)).toString());
		search("nothing like it");
		assertEquals(Arrays.asList(activity.getString(R.string.empty_search)), rows(tab(1)));
		search("");
		select(R.id.menu_filter);
		AlertDialog categories = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("TODOS", texts(categories.getListView().getAdapter().getView(0, null, null)).get(0));
		shadowOf(categories).clickOnItem(1);
		idle();
		assertEquals("[N, NEUROTECH SISTEMAS 2 products]", rows(tab(0)).toString());
		assertEquals("[C, CORTEX IMAGEM 1 product, N, NEUROTECH SISTEMAS 2 products]", rows(tab(1)).toString());

		ListView list = tab(1);
		list.performItemClick(null, 1, list.getAdapter().getItemId(1));
		idle();
		assertEquals(CompanyDetailFragment.class, content().getClass());
	}

	@Test
	public void exhibitorDetailShowsItsInformationAndProductsAndStoresVisitedFavouriteAndNotes() {
		sql("INSERT INTO note (company_id, company_name, comment) VALUES (1, 'NEUROTECH SISTEMAS', 'Ask for a demo')");
		show(CompanyDetailFragment.newInstance(1));
		View view = content().getView();
		assertEquals(View.VISIBLE, view.findViewById(R.id.imageViewLogo).getVisibility());
		List<String> texts = texts(view);
		for (String text : new String[] {"NEUROTECH SISTEMAS", "Information", "Products", "Stand", "A1",
				"Rua das Flores, 100 - São Paulo, SP", "http://www.empresa1.example",
				"NeuroTech Sistemas: expositor do congresso, estande A1.", "Ask for a demo"}) {
			assertTrue(text + " in " + texts, texts.contains(text));
		}
		ViewPager tabs = find(view, ViewPager.class);
		Fragment products = ((TabPagerAdapter) tabs.getAdapter()).getItem(1);
		assertEquals(com.lanranor.mobleeone.app.company.ProductListFragment.class, products.getClass());
		assertEquals(2, rows(find(products.getView(), ListView.class)).size());

		List<ImageButton> actions = all(view, ImageButton.class);
		actions.get(1).performClick();
		assertEquals("geo:0,0?q=Rua das Flores, 100 - São Paulo, SP", shadowOf(activity).getNextStartedActivity().getData().toString());
		actions.get(2).performClick();
		assertEquals("tel:+55 11 3000-0001", shadowOf(activity).getNextStartedActivity().getData().toString());
		actions.get(3).performClick();
		assertEquals("http://www.empresa1.example", shadowOf(activity).getNextStartedActivity().getData().toString());
		actions.get(4).performClick();
		assertEquals("mailto:?to=contato@empresa1.example", shadowOf(activity).getNextStartedActivity().getData().toString());

		find(view, CheckBox.class).performClick();
		select(R.id.menu_favorite);
		assertEquals("1 1", column("SELECT visited || ' ' || favorite FROM company WHERE _id = 1"));
		select(R.id.menu_favorite);
		assertEquals("0", column("SELECT favorite FROM company WHERE _id = 1"));

		actions.get(5).performClick();
		idle();
		assertEquals(NoteDetailFragment.class, content().getClass());
		activity.onBackPressed();
		idle();
		select(R.id.menu_note);
		assertEquals(NoteDetailFragment.class, content().getClass());
		activity.onBackPressed();
		idle();
		actions = all(content().getView(), ImageButton.class);
		actions.get(0).performClick();
		idle();
		assertTrue(content().getClass().getName(), content().getClass().getName().contains("floorplan"));
	}

	@Test
	public void favouriteOfALoggedInUserIsSentToTheServer() throws Exception {
		StubServer server = StubServer.start();
		try {
			activity.getSharedPreferences("application-preferences", 0).edit().putLong(LoginCallback.USER_ID, 1002)
					.putString(LoginCallback.USER_AUTHORIZATION, "Basic " + Base64.getEncoder().encodeToString("rui@example.com:congresso".getBytes()))
					.commit();
			show(CompanyDetailFragment.newInstance(1));
			menu();
			select(R.id.menu_favorite);
			waitFor(() -> server.favorites(1002).contains("50-5001"));
			select(R.id.menu_favorite);
			waitFor(() -> server.favorites(1002).isEmpty());
		} finally {
			server.stop();
		}
	}

	@Test
	public void productsListSearchFilterAndDetailWithGalleryFavouriteAndShare() {
		show(new FragmentFactory(activity).fragmentForType("product"));
		assertEquals("[Cage intersomático, Kit de microinstrumentais, Microscópio NT Vision, Parafuso pedicular SP-5, "
				+ "Ressonância intraoperatória, Sistema de navegação NT-3]", rows(tab(0)).toString());
		search("kit");
		assertEquals("[Kit de microinstrumentais]", rows(tab(0)).toString());
		search("");
		select(R.id.menu_filter);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		assertEquals("[Cage intersomático, Parafuso pedicular SP-5]", rows(tab(0)).toString());
		click(tab(0), 1);

		ProductDetailFragment detail = (ProductDetailFragment) content();
		List<String> texts = texts(detail.getView());
		for (String text : new String[] {"Parafuso pedicular SP-5", "Parafuso pedicular SP-5, apresentado no estande.",
				"Exhibitor", "SPINAL MEDICAL", "Stand", "A2"}) {
			assertTrue(text + " in " + texts, texts.contains(text));
		}
		assertEquals("Parafuso pedicular SP-5 - SPINAL MEDICAL", detail.getDefaultShareIntent(null).getStringExtra(Intent.EXTRA_TEXT));
		menu();
		select(R.id.menu_favorite);
		assertEquals("1", column("SELECT favorite FROM product WHERE _id = 3"));

		ViewPager header = find(detail.getView(), ViewPager.class);
		assertEquals(2, header.getAdapter().getCount());
		find(header, ImageView.class).performClick();
		idle();
		ImageViewTouchViewPager gallery = find(content().getView(), ImageViewTouchViewPager.class);
		assertEquals(2, gallery.getAdapter().getCount());
		assertTrue(find(gallery, ImageViewTouch.class) != null);
		activity.onBackPressed();
		idle();
		all(content().getView(), ImageButton.class).get(0).performClick();
		idle();
		assertEquals(CompanyDetailFragment.class, content().getClass());

		// With product_detail other than 1, a company's products open a pager of their photos.
		activity = Robolectric.buildActivity(NoProductDetailActivity.class).setup().get();
		show(CompanyDetailFragment.newInstance(2));
		Fragment products = ((TabPagerAdapter) find(content().getView(), ViewPager.class).getAdapter()).getItem(1);
		assertEquals(com.lanranor.mobleeone.app.product.nodetail.ProductListFragment.class, products.getClass());
		click(find(products.getView(), ListView.class), 1);
		ViewPager photos = find(content().getView(), ViewPager.class);
		assertEquals(com.lanranor.mobleeone.app.product.nodetail.ProductPagerFragment.class, content().getClass());
		assertEquals(2, photos.getAdapter().getCount());
		assertEquals(1, photos.getCurrentItem());
	}

	/** The main screen with the setting product_detail at 0. */
	public static class NoProductDetailActivity extends MainActivity {
		private Resources mResources;

		@Override
		public Resources getResources() {
			if (mResources == null) {
				Resources base = super.getResources();
				mResources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
					@Override
					public int getInteger(int id) {
						return id == R.integer.product_detail ? 0 : super.getInteger(id);
					}
				};
			}
			return mResources;
		}
	}

	@Test
	public void speakersListSearchAndDetailWithSessions() {
		show(new FragmentFactory(activity).fragmentForType("author"));
		assertEquals("Authors", activity.getSupportActionBar().getTitle());
		show(new FragmentFactory(activity).fragmentForType("person"));
		assertEquals("Speakers", activity.getSupportActionBar().getTitle());
		assertEquals(5, rows(tab(0)).size());
		search("ana");
		assertEquals("[Dra. Ana Ribeiro]", rows(tab(0)).toString());
		click(tab(0), 0);

		View view = content().getView();
		assertEquals(View.VISIBLE, view.findViewById(R.id.imageView1).getVisibility());
		List<String> texts = texts(view);
		for (String text : new String[] {"Dra. Ana Ribeiro", "Résumé", "Neurocirurgiã oncológica.", "Sessions",
				"Abertura e gliomas de alto grau", "Neuromodulação e dor"}) {
			assertTrue(text + " in " + texts, texts.contains(text));
		}
		all(view, ImageButton.class).get(0).performClick();
		idle();
		assertEquals(OnGoingDetailFragment.class, content().getClass());
	}

	private void show(Fragment fragment) {
		activity.switchContent(fragment);
		idle();
	}

	private Fragment content() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private ListView tab(int index) {
		return find(((TabFragment) content()).getTabs().get(index).getFragment().getView(), ListView.class);
	}

	/** The options menu as the action bar builds it for the screen shown. */
	private Menu menu() {
		menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	private void select(int itemId) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, (menu != null ? menu : menu()).findItem(itemId));
		idle();
	}

	private void search(String query) {
		((SearchView) ((ViewGroup) menu().findItem(R.id.menu_search).getActionView()).getChildAt(0)).setQuery(query, false);
		idle();
	}

	private static void click(ListView list, int position) {
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		idle();
	}

	/** The server's answers come on other threads: waits for them, letting the main looper run. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int waited = 0; !done.getAsBoolean(); waited += 20) {
			assertTrue("timed out", waited < 10000);
			idle();
			Thread.sleep(20);
		}
	}

	private static Object setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		Object old = field.get(null);
		field.set(null, value);
		return old;
	}

	private static void sql(String sql) {
		MobleeoneDatabase.mSqliteDatabase.execSQL(sql);
	}

	private static String column(String query) {
		Cursor cursor = MobleeoneDatabase.mSqliteDatabase.rawQuery(query, null);
		cursor.moveToFirst();
		String value = cursor.getString(0);
		cursor.close();
		return value;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of each row of the list, footers aside. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			rows.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
		}
		return rows;
	}

	private static List<String> texts(View view) {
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

	private static <T extends View> List<T> all(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return found;
	}

	private static <T extends View> T find(View view, Class<T> type) {
		List<T> found = all(view, type);
		return found.isEmpty() ? null : found.get(0);
	}
}

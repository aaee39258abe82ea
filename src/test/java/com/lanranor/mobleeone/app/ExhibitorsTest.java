/*
 * Robolectric tests of the exhibitor, product and speaker screens against the data that the
 * AppHost rule seeds. They check list rows, tabs, the section index, search, the category filter,
 * detail texts, the intents fired by action buttons, and the favourite and visited flags written
 * to the database. Each step goes through the host's show, menu and select, followed by an idle of
 * the main looper. The helpers read rows as joined visible texts, find views by type depth first,
 * read single database values, and count fragments in a container through the support manager's
 * list of added fragments.
 */
package com.lanranor.mobleeone.app;

import static com.lanranor.mobleeone.AppHost.idle;
import static com.lanranor.mobleeone.AppHost.sql;
import static com.lanranor.mobleeone.AppHost.texts;
import static com.lanranor.mobleeone.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.actionbarsherlock.widget.SearchView;
import com.lanranor.framework.app.TabFragment;
import com.lanranor.framework.util.TabPagerAdapter;
import com.lanranor.mobleeone.AppHost;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.company.CompanyDetailFragment;
import com.lanranor.mobleeone.app.note.NoteDetailFragment;
import com.lanranor.mobleeone.app.novadirectories.callback.LoginCallback;
import com.lanranor.mobleeone.app.ongoing.OnGoingDetailFragment;
import com.lanranor.mobleeone.app.person.PersonDetailFragment;
import com.lanranor.mobleeone.app.product.ImageViewTouchViewPager;
import com.lanranor.mobleeone.app.product.ProductDetailFragment;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.lanranor.mobleeone.menudrawer.FragmentFactory;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import stubserver.StubServer;

/** Exhibitors, products and speakers, on the seeded fair, in the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorsTest {

	/**
	 * Before each test the rule builds the main activity on a freshly seeded database, with the
	 * periodic sync held back.
	 */
	@Rule
	public final AppHost host = new AppHost();

	@After
	public void stop() throws Exception {
		// Rules wrap @After methods, so this runs before the rule's after(). Closing here lets the
		// next test open and seed a database of its own.
		AppHost.closeDatabase();
		// SETTINGS is static, so an override such as product_detail would otherwise reach the next
		// test.
		AppHost.SETTINGS.clear();
	}

	@Test
	public void exhibitorListHasTabsSectionsSearchAndFilterAndOpensAnExhibitor() {
		// The same factory call that a menu choice makes, keyed by type.
		host.show(new FragmentFactory(host.activity).fragmentForType("company"));
		ViewPager pager = find(host.content().getView(), ViewPager.class);
		assertEquals("Premium", pager.getAdapter().getPageTitle(0));
		assertEquals("Todos", pager.getAdapter().getPageTitle(1));
		// Each exhibitor row is preceded by a letter row. A row is its visible texts joined by
		// spaces, such as "SPINAL MEDICAL 2 produtos".
		assertEquals("[N, NEUROTECH SISTEMAS 2 produtos, S, SPINAL MEDICAL 2 produtos]", rows(tab(0)).toString());
		ListView all = tab(1);
		assertEquals(10, rows(all).size());
		SectionIndexer sections = (SectionIndexer) ((HeaderViewListAdapter) all.getAdapter()).getWrappedAdapter();
		assertEquals("[B, C, E, N, S]", Arrays.toString(sections.getSections()));
		// Ten rows and five sections mean one letter row and one exhibitor per letter. B, C and E
		// take rows 0 to 5, so the letter row of N, section 3, sits at 6.
		assertEquals(6, sections.getPositionForSection(3));

		// A search rebuilds the list and closes the cursors of the rows it replaces.
		Cursor letter = (Cursor) all.getItemAtPosition(1);
		search("spinal");
		// The cursor behind the old row 1 must be closed once the search replaces the list.
		assertTrue(letter.isClosed());
		assertEquals("[S, SPINAL MEDICAL 2 produtos]", rows(tab(0)).toString());
		assertEquals("[S, SPINAL MEDICAL 2 produtos]", rows(tab(1)).toString());
		search("nothing like it");
		// No match leaves a single row holding the empty_search text.
		assertEquals(Arrays.asList(host.activity.getString(R.string.empty_search)), rows(tab(1)));
		// The empty query brings back the full list, so the filter that follows starts from all
		// exhibitors.
		search("");
		host.select(R.id.menu_filter);
		AlertDialog categories = ShadowAlertDialog.getLatestAlertDialog();
		// Entry 0 of the category dialog is the "all" choice, so item 1 is the first real
		// category.
		assertEquals("TODOS", texts(categories.getListView().getAdapter().getView(0, null, null)).get(0));
		shadowOf(categories).clickOnItem(1);
		idle();
		assertEquals("[N, NEUROTECH SISTEMAS 2 produtos]", rows(tab(0)).toString());
		assertEquals("[C, CORTEX IMAGEM 1 produto, N, NEUROTECH SISTEMAS 2 produtos]", rows(tab(1)).toString());
		// A category with no premium exhibitor leaves the Premium tab empty.
		sql("UPDATE company SET premium = 0 WHERE _id = 2");
		host.select(R.id.menu_filter);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		idle();
		assertEquals(Arrays.asList(host.activity.getString(R.string.empty_search)), rows(tab(0)));

		ListView list = tab(1);
		// Row 0 is a letter row, so position 1 is the first exhibitor. Passing a null view serves
		// listeners that go by position and id.
		list.performItemClick(null, 1, list.getAdapter().getItemId(1));
		idle();
		assertEquals(CompanyDetailFragment.class, host.content().getClass());
	}

	@Test
	public void exhibitorDetailShowsItsInformationAndProductsAndStoresVisitedFavouriteAndNotes() {
		// A note stored for company 1 must appear among the detail's texts.
		sql("INSERT INTO note (company_id, company_name, comment) VALUES (1, 'NEUROTECH SISTEMAS', 'Ask for a demo')");
		host.show(CompanyDetailFragment.newInstance(1));
		View view = host.content().getView();
		assertEquals(View.VISIBLE, view.findViewById(R.id.imageViewLogo).getVisibility());
		List<String> texts = texts(view);
		for (String text : new String[] {"NEUROTECH SISTEMAS", "Informações", "Produtos", "Estande", "A1",
				"Rua das Flores, 100 - São Paulo, SP", "http://www.empresa1.example",
				"NeuroTech Sistemas: expositor do congresso, estande A1.", "Ask for a demo"}) {
			assertTrue(text + " in " + texts, texts.contains(text));
		}
		ViewPager tabs = find(view, ViewPager.class);
		// Page 1 of the detail's tabs is the product list, and its two rows match the "2 produtos"
		// of the list.
		Fragment products = ((TabPagerAdapter) tabs.getAdapter()).getItem(1);
		assertEquals(com.lanranor.mobleeone.app.company.ProductListFragment.class, products.getClass());
		assertEquals(2, rows(find(products.getView(), ListView.class)).size());

		// all() walks depth first in child order, so the indexes follow the layout: 0 floorplan, 1
		// map, 2 phone, 3 site, 4 mail, 5 note.
		List<ImageButton> actions = all(view, ImageButton.class);
		actions.get(1).performClick();
		assertEquals("geo:0,0?q=Rua das Flores, 100 - São Paulo, SP", shadowOf(host.activity).getNextStartedActivity().getData().toString());
		actions.get(2).performClick();
		assertEquals("tel:+55 11 3000-0001", shadowOf(host.activity).getNextStartedActivity().getData().toString());
		actions.get(3).performClick();
		assertEquals("http://www.empresa1.example", shadowOf(host.activity).getNextStartedActivity().getData().toString());
		actions.get(4).performClick();
		assertEquals("mailto:?to=contato@empresa1.example", shadowOf(host.activity).getNextStartedActivity().getData().toString());

		// The checkbox sets visited, and the first favourite select sets favourite.
		find(view, CheckBox.class).performClick();
		host.select(R.id.menu_favorite);
		// The concatenated query checks both flags at once, expecting "1 1".
		assertEquals("1 1", column("SELECT visited || ' ' || favorite FROM company WHERE _id = 1"));
		// A second select toggles the star back, so favourite returns to 0.
		host.select(R.id.menu_favorite);
		assertEquals("0", column("SELECT favorite FROM company WHERE _id = 1"));

		actions.get(5).performClick();
		idle();
		assertEquals(NoteDetailFragment.class, host.content().getClass());
		host.activity.onBackPressed();
		idle();
		// The note menu item opens the same note screen as the note button.
		host.select(R.id.menu_note);
		assertEquals(NoteDetailFragment.class, host.content().getClass());
		host.activity.onBackPressed();
		idle();
		// Back twice to the exhibitor, it holds one information fragment, not one for each visit.
		assertEquals(1, addedIn(R.id.frameLayoutInformation));
		// Back rebuilds the detail view, so the buttons are looked up again.
		actions = all(host.content().getView(), ImageButton.class);
		actions.get(0).performClick();
		idle();
		// Any fragment class from the floorplan package counts.
		assertTrue(host.content().getClass().getName(), host.content().getClass().getName().contains("floorplan"));
	}

	@Test
	public void favouriteStarShowsTheStoredStateAfterBack() {
		// A session starred, then its speaker opened and Back; then an exhibitor starred, its note and Back.
		host.show(OnGoingDetailFragment.newInstance(1));
		host.select(R.id.menu_favorite);
		List<ImageButton> cells = all(host.content().getView(), ImageButton.class);
		// The last image button of the session is the speaker cell that opens
		// PersonDetailFragment.
		cells.get(cells.size() - 1).performClick();
		idle();
		assertEquals(PersonDetailFragment.class, host.content().getClass());
		host.activity.onBackPressed();
		idle();
		// menu() rebuilds the menu after Back, so the check shows the stored state and not an item
		// left from before.
		assertTrue(host.menu().findItem(R.id.menu_favorite).isChecked());

		host.show(CompanyDetailFragment.newInstance(1));
		// select() reuses the last built menu, which here still belongs to the session screen.
		// This call builds the exhibitor's menu first.
		host.menu();
		host.select(R.id.menu_favorite);
		host.select(R.id.menu_note);
		host.activity.onBackPressed();
		idle();
		assertTrue(host.menu().findItem(R.id.menu_favorite).isChecked());
	}

	@Test
	public void favouriteOfALoggedInUserIsSentToTheServer() throws Exception {
		StubServer server = StubServer.start();
		try {
			// The logged-in user is user id 1002 in the "application-preferences" file, with a
			// Basic authorization header built from an email and password pair.
			host.activity.getSharedPreferences("application-preferences", 0).edit().putLong(LoginCallback.USER_ID, 1002)
					.putString(LoginCallback.USER_AUTHORIZATION, "Basic " + Base64.getEncoder().encodeToString("rui@example.com:congresso".getBytes()))
					.commit();
			host.show(CompanyDetailFragment.newInstance(1));
			host.menu();
			host.select(R.id.menu_favorite);
			// The favourite is sent on another thread, so waitFor polls the stub server, idling
			// the looper, until the entry for this exhibitor appears.
			waitFor(() -> server.favorites(1002).contains("50-5001"));
			host.select(R.id.menu_favorite);
			// Unstarring removes it again on the server.
			waitFor(() -> server.favorites(1002).isEmpty());

			// With no ext_id the star is still stored, and the server is not told.
			sql("UPDATE company SET ext_id = NULL WHERE _id = 2");
			host.show(CompanyDetailFragment.newInstance(2));
			host.menu();
			host.select(R.id.menu_favorite);
			// The star is still stored in the local database.
			assertEquals("1", column("SELECT favorite FROM company WHERE _id = 2"));
		} finally {
			// The stub server stops even when an assertion fails.
			server.stop();
		}
	}

	@Test
	public void productsListSearchFilterAndDetailWithGalleryFavouriteAndShare() {
		host.show(new FragmentFactory(host.activity).fragmentForType("product"));
		// All six products, in name order, in the single tab.
		assertEquals("[Cage intersomático, Kit de microinstrumentais, Microscópio NT Vision, Parafuso pedicular SP-5, "
				+ "Ressonância intraoperatória, Sistema de navegação NT-3]", rows(tab(0)).toString());
		search("kit");
		assertEquals("[Kit de microinstrumentais]", rows(tab(0)).toString());
		search("");
		host.select(R.id.menu_filter);
		// Category item 1 keeps two products, Cage intersomático and Parafuso pedicular SP-5.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		assertEquals("[Cage intersomático, Parafuso pedicular SP-5]", rows(tab(0)).toString());
		// A category that a sync leaves with no product shows the empty message, and the
		// replaced list's cursor is closed.
		Cursor shown = (Cursor) tab(0).getItemAtPosition(0);
		// Moving every product link to mode 'none' leaves each category with no product. The
		// "update" broadcast makes the list query again, as after a sync.
		sql("UPDATE categoryRelation SET mode = 'none' WHERE mode = 'product'");
		LocalBroadcastManager.getInstance(host.activity).sendBroadcast(new Intent("update"));
		idle();
		assertEquals(Arrays.asList(host.activity.getString(R.string.empty_search)), rows(tab(0)));
		assertTrue(shown.isClosed());
		// Links and list are restored before a row is clicked.
		sql("UPDATE categoryRelation SET mode = 'product' WHERE mode = 'none'");
		LocalBroadcastManager.getInstance(host.activity).sendBroadcast(new Intent("update"));
		idle();
		// Row 1 of the filtered list is Parafuso pedicular SP-5, product _id 3 in the check below.
		click(tab(0), 1);

		ProductDetailFragment detail = (ProductDetailFragment) host.content();
		List<String> texts = texts(detail.getView());
		for (String text : new String[] {"Parafuso pedicular SP-5", "Parafuso pedicular SP-5, apresentado no estande.",
				"Expositor", "SPINAL MEDICAL", "Estande", "A2"}) {
			assertTrue(text + " in " + texts, texts.contains(text));
		}
		// The share text is the product name, a dash, and the exhibitor name.
		assertEquals("Parafuso pedicular SP-5 - SPINAL MEDICAL", detail.getDefaultShareIntent(null).getStringExtra(Intent.EXTRA_TEXT));
		host.menu();
		host.select(R.id.menu_favorite);
		assertEquals("1", column("SELECT favorite FROM product WHERE _id = 3"));

		ViewPager header = find(detail.getView(), ViewPager.class);
		assertEquals(2, header.getAdapter().getCount());
		// Tapping the first header photo opens the gallery, which has the same two pages.
		find(header, ImageView.class).performClick();
		idle();
		ImageViewTouchViewPager gallery = find(host.content().getView(), ImageViewTouchViewPager.class);
		assertEquals(2, gallery.getAdapter().getCount());
		assertTrue(find(gallery, ImageViewTouch.class) != null);
		host.activity.onBackPressed();
		idle();
		// Opened again, the gallery shows its pages anew; the pages of the first stay in no manager.
		find(find(host.content().getView(), ViewPager.class), ImageView.class).performClick();
		idle();
		assertTrue(find(find(host.content().getView(), ImageViewTouchViewPager.class), ImageViewTouch.class) != null);
		assertEquals(0, addedIn(R.id.pager));
		host.activity.onBackPressed();
		idle();
		// The first image button of the product detail opens its exhibitor.
		all(host.content().getView(), ImageButton.class).get(0).performClick();
		idle();
		assertEquals(CompanyDetailFragment.class, host.content().getClass());

		// With product_detail other than 1, a company's products open a pager of their photos.
		AppHost.SETTINGS.put(R.integer.product_detail, 0);
		host.activity = Robolectric.buildActivity(AppHost.SettingsActivity.class).setup().get();
		host.show(CompanyDetailFragment.newInstance(2));
		Fragment products = ((TabPagerAdapter) find(host.content().getView(), ViewPager.class).getAdapter()).getItem(1);
		assertEquals(com.lanranor.mobleeone.app.product.nodetail.ProductListFragment.class, products.getClass());
		click(find(products.getView(), ListView.class), 1);
		ViewPager photos = find(host.content().getView(), ViewPager.class);
		assertEquals(com.lanranor.mobleeone.app.product.nodetail.ProductPagerFragment.class, host.content().getClass());
		assertEquals(2, photos.getAdapter().getCount());
		// The pager opens at the index of the clicked row, 1.
		assertEquals(1, photos.getCurrentItem());
	}


	@Test
	public void speakersListSearchAndDetailWithSessions() {
		host.show(new FragmentFactory(host.activity).fragmentForType("author"));
		// "author" and "person" both give a person list, told apart only by the action bar title.
		assertEquals("Autores", host.activity.getSupportActionBar().getTitle());
		host.show(new FragmentFactory(host.activity).fragmentForType("person"));
		assertEquals("Palestrantes", host.activity.getSupportActionBar().getTitle());
		assertEquals(5, rows(tab(0)).size());
		Cursor shown = (Cursor) tab(0).getItemAtPosition(0);
		search("ana");
		assertEquals("[Dra. Ana Ribeiro]", rows(tab(0)).toString());
		// As with exhibitors, the search closes the cursor of the list it replaces.
		assertTrue(shown.isClosed());
		click(tab(0), 0);

		View view = host.content().getView();
		assertEquals(View.VISIBLE, view.findViewById(R.id.imageView1).getVisibility());
		List<String> texts = texts(view);
		for (String text : new String[] {"Dra. Ana Ribeiro", "Currículo", "Neurocirurgiã oncológica.", "Sessões",
				"Abertura e gliomas de alto grau", "Neuromodulação e dor"}) {
			assertTrue(text + " in " + texts, texts.contains(text));
		}
		// The first image button of the speaker detail opens one of the speaker's sessions.
		all(view, ImageButton.class).get(0).performClick();
		idle();
		assertEquals(OnGoingDetailFragment.class, host.content().getClass());
	}

	private ListView tab(int index) {
		// This file's find takes the first ListView depth first, hidden or not, unlike
		// AppHost.find.
		return find(((TabFragment) host.content()).getTabs().get(index).getFragment().getView(), ListView.class);
	}

	private void search(String query) {
		((SearchView) ((ViewGroup) host.menu().findItem(R.id.menu_search).getActionView()).getChildAt(0)).setQuery(query, false);
		idle();
	}

	private static void click(ListView list, int position) {
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		idle();
	}

	/** How many fragments the activity's own manager holds in the container. */
	private int addedIn(int container) {
		int count = 0;
		// mAdded is read by reflection. Only the activity's own manager is counted, so fragments
		// in child managers are left out.
		for (Fragment fragment : ReflectionHelpers.<List<Fragment>>getField(host.activity.getSupportFragmentManager(), "mAdded")) {
			// getId() is the id of the container the fragment was added to.
			count += fragment.getId() == container ? 1 : 0;
		}
		return count;
	}

	private static String column(String query) {
		Cursor cursor = MobleeoneDatabase.mSqliteDatabase.rawQuery(query, null);
		// The query must return a row, or getString fails on the unmoved cursor.
		cursor.moveToFirst();
		String value = cursor.getString(0);
		cursor.close();
		return value;
	}

	/** The texts of each row of the list, footers aside. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Footer views are left out of the count, but header rows are kept.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			rows.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
		}
		return rows;
	}

	/**
	 * Preorder: the view itself comes before its children, and hidden views are included.
	 */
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
		// Null when no view of the type is found.
		return found.isEmpty() ? null : found.get(0);
	}
}

/*
 * Runs the app's notification, favourites, custom menu, login, social and photo album screens
 * under Robolectric, against a stub HTTP server with a Flickr route. Each test first calls start()
 * to build the activity. It then seeds rows with AppHost.sql and opens screens through open(),
 * which swaps the content frame and idles the main looper. Results are read back by rebuilding
 * adapter rows into texts. Work that finishes off the main thread is awaited with waitFor rather
 * than idle(). setUp and tearDown bracket every test with a new server and an emptied
 * AppHost.SETTINGS, so setting overrides made in one test do not reach the next.
 */
package com.lanranor.mobleeone.app;

import static com.lanranor.mobleeone.AppHost.idle;
import static com.lanranor.mobleeone.AppHost.sql;
import static com.lanranor.mobleeone.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanranor.framework.app.TabFragment;
import com.lanranor.framework.app.WebViewFragment;
import com.lanranor.framework.model.Tab;
import com.lanranor.mobleeone.AppHost;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.custom.menuitem.CustomMenuItemDetailFragment;
import com.lanranor.mobleeone.app.custom.menuitem.CustomMenuItemFragment;
import com.lanranor.mobleeone.app.instagram.util.Images;
import com.lanranor.mobleeone.app.login.LoginFragment;
import com.lanranor.mobleeone.app.login.ProfileFragment;
import com.lanranor.mobleeone.app.photo.PhotoPagerFragment;
import com.lanranor.mobleeone.app.photo.PhotoSetsFragment;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.lanranor.mobleeone.menudrawer.MainActivity;
import com.urbanairship.push.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.FlickrRoute;
import stubserver.StubServer;

/** Notifications, favourites, custom menu items, login, social tabs and photo albums. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    /**
     * Started in setUp and stopped in tearDown, so every test gets its own server.
     */
    private StubServer server;
    private MainActivity activity;
    /**
     * Assigned by start(); only companyFavorite reads it.
     */
    private MobleeoneDatabase db;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        FlickrRoute.install();
        // Clears overrides such as the emptied link_facebook or the changed flickr_user_id that an
        // earlier test may have put.
        AppHost.SETTINGS.clear();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Closes the database the activity opened, so the next test's start() obtains it through
        // getInstance again.
        AppHost.closeDatabase();
    }

    /**
     * Must be the first call in each test, since activity and db stay null until it runs; setup()
     * takes the activity through creation and resume.
     */
    private void start() {
        activity = Robolectric.buildActivity(AppHost.SettingsActivity.class).setup().get();
        db = MobleeoneDatabase.getInstance(activity);
    }

    /**
     * Idling after switchContent lets the transaction commit so the fragment has a view. The
     * returned fragment is whatever sits in content_frame, which can differ from the argument: a
     * custom menu type with a single entry returns a CustomMenuItemDetailFragment.
     */
    private Fragment open(Fragment fragment) {
        activity.switchContent(fragment);
        idle();
        return current();
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The view that a screen made; support-v4's fragment manager wraps it in a frame. */
    private static View inner(Fragment fragment) {
        // Takes the first child, so it yields the screen's own root view rather than the wrapping
        // frame.
        return ((ViewGroup) fragment.getView()).getChildAt(0);
    }

    private static ListView list(Fragment fragment) {
        return (ListView) inner(fragment);
    }

    /**
     * Builds a fresh row from the adapter with no recycled view. If the row itself carries the id,
     * it is used directly; otherwise the id is searched inside it. This handles layouts whose row
     * is a bare TextView.
     */
    private static String rowText(AdapterView<?> list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) (row.getId() == id ? row : row.findViewById(id))).getText().toString();
    }

    /** The texts of every row of a list. */
    private static List<String> texts(AdapterView<?> list) {
        // Walks every adapter position in order, so an empty-message row is returned just like a
        // data row.
        List<String> texts = new ArrayList<String>();
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            collect(list.getAdapter().getView(position, null, list), texts);
        }
        return texts;
    }

    /**
     * Depth-first over the row: TextViews add their text and ViewGroups are descended. Any other
     * view, such as an image, adds nothing, so the list holds only labels, in layout order.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Throws ClassCastException if the fragment is not a TabFragment.
     */
    private List<String> tabTitles(Fragment tabFragment) {
        List<String> titles = new ArrayList<String>();
        for (Tab tab : ((TabFragment) tabFragment).getTabs()) {
            titles.add(tab.getTitle());
        }
        return titles;
    }

    /**
     * Idles after the click so handlers posted to the main looper run; results produced on
     * background threads still need waitFor.
     */
    private void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void notificationsListTheWelcomeAndAPushOnTop() {
        start();
        ListView list = list(open(new NotificationFragment()));
        assertEquals(activity.getString(R.string.first_notification), rowText(list, 0, R.id.text1));

        assertTrue(PushManager.shared().deliverPush("A sala B mudou para o auditório"));
        idle();

        list = list(open(new NotificationFragment()));
        assertEquals("A sala B mudou para o auditório", rowText(list, 0, R.id.text1));
        assertEquals(activity.getString(R.string.first_notification), rowText(list, 1, R.id.text1));
    }

    @Test
    public void favoritesShowTheMarkedItemsInTheTabsThatHaveContent() {
        start();
        sql("INSERT INTO company (_id, ext_id, name, favorite) VALUES (?, ?, ?, ?)", 1, "5001", "NEURO TEC", 1);
        sql("INSERT INTO company (_id, ext_id, name, favorite) VALUES (?, ?, ?, ?)", 2, "5002", "OUTRA", 0);
        assertEquals(Arrays.asList(activity.getString(R.string.exhibitor)), tabTitles(open(new FavoriteFragment())));

        sql("INSERT INTO ongoing (_id, ext_id, type, name, startdate, enddate, favorite) VALUES (?, ?, ?, ?, ?, ?, ?)",
                1, "4001", "conference", "Abertura", "2027-05-12 09:00", "2027-05-12 10:30", 1);
        sql("INSERT INTO product (_id, ext_id, name, favorite) VALUES (?, ?, ?, ?)", 1, "6001", "Microscópio", 1);
        Fragment favorites = open(new FavoriteFragment());
        assertEquals(Arrays.asList(activity.getString(R.string.exhibitor), activity.getString(R.string.conference),
                activity.getString(R.string.product_detail)), tabTitles(favorites));
        List<String> companies = texts(list(((TabFragment) favorites).getTabs().get(0).getFragment()));
        assertTrue(companies.contains("NEURO TEC"));
        assertFalse(companies.contains("OUTRA"));
        assertTrue(texts(list(((TabFragment) favorites).getTabs().get(1).getFragment())).contains("Abertura"));

        // A sync that leaves no favourite shows the empty message in place of the rows.
        sql("UPDATE company SET favorite = 0");
        sql("UPDATE ongoing SET favorite = 0");
        // The "update" broadcast reaches the already open favourites screen, which refreshes in
        // place. The product stays marked, so only tabs 0 and 1 are checked for the empty message.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("update"));
        idle();
        for (int tab = 0; tab < 2; tab++) {
            assertEquals(Arrays.asList(activity.getString(R.string.empty_favorite)),
                    texts(list(((TabFragment) favorites).getTabs().get(tab).getFragment())));
        }
    }

    @Test
    public void customMenuItemsListOpenOrSayEmpty() {
        start();
        ListView empty = list(open(CustomMenuItemFragment.newInstance("webview_site")));
        assertEquals(activity.getString(R.string.empty_custom_item_menu), rowText(empty, 0, R.id.text1));

        // One entry opens at once, its HTML styled with styles.css.
        sql("INSERT INTO webView (_id, type, name, info, sort, mode) VALUES (?, ?, ?, ?, ?, ?)", 1, "webview_program", "Programa", "<p>Dia 1</p>", 1, "html");
        Fragment detail = open(CustomMenuItemFragment.newInstance("webview_program"));
        assertTrue(detail instanceof CustomMenuItemDetailFragment);
        // The detail loads HTML as data, not a URL. "font-family" in that data shows that the
        // stylesheet content was included alongside the entry's HTML.
        String html = shadowOf((WebView) inner(detail)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<p>Dia 1</p>"));
        assertTrue(html.contains("font-family"));

        // Several entries are listed; a tap opens the URL of a url entry.
        sql("INSERT INTO webView (_id, type, name, info, sort, mode) VALUES (?, ?, ?, ?, ?, ?)", 2, "webview_site", "Site", "http://localhost:8089/site/", 1, "url");
        sql("INSERT INTO webView (_id, type, name, info, sort, mode) VALUES (?, ?, ?, ?, ?, ?)", 3, "webview_site", "Regras", "http://localhost:8089/regras/", 2, "url");
        ListView list = list(open(CustomMenuItemFragment.newInstance("webview_site")));
        assertEquals("Regras", rowText(list, 1, R.id.text1));
        // The click passes no view; position 1 and the adapter's own id select the "Regras" entry.
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        idle();
        assertTrue(current() instanceof WebViewFragment);
        assertEquals("http://localhost:8089/regras/", shadowOf((WebView) inner(current())).getLastLoadedUrl());
    }

    @Test
    public void loginWarnsRejectsThenOpensTheProfileSyncsAndLogsOut() {
        start();
        sql("INSERT INTO company (_id, ext_id, name) VALUES (?, ?, ?)", 2, "5002", "NEURO TEC");
        Fragment login = open(new LoginFragment());
        click(login, R.id.loginButton);
        assertEquals(activity.getString(R.string.login_warning_empty), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        ((EditText) login.getView().findViewById(R.id.emailEditText)).setText("ana@example.com");
        ((EditText) login.getView().findViewById(R.id.passwordEditText)).setText("errada");
        click(login, R.id.loginButton);
        final String wrong = activity.getString(R.string.login_error_wrong_login_text);
        // Polls until the latest dialog carries the wrong-login text, since the answer arrives
        // from the stub server off the main thread.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && wrong.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals("", ((EditText) login.getView().findViewById(R.id.passwordEditText)).getText().toString());

        ((EditText) login.getView().findViewById(R.id.passwordEditText)).setText("neuro2014");
        click(login, R.id.loginButton);
        waitFor(() -> current() instanceof ProfileFragment);
        final Fragment profile = current();
        assertEquals("ana@example.com", ((TextView) profile.getView().findViewById(R.id.usernameLabel)).getText().toString());

        click(profile, R.id.buttonSyncNova);
        // Company 2 is the row seeded with ext_id 5002; its favorite column, read as a string,
        // becomes "1" once the sync finishes.
        waitFor(() -> "1".equals(companyFavorite(2)));

        click(profile, R.id.buttonLogout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(current() instanceof LoginFragment);
        // The default passed is true, so a missing key would also fail the check; only a stored
        // false passes.
        assertFalse(activity.getSharedPreferences("application-preferences", 0).getBoolean("userLoggedIn", true));
    }

    @Test
    public void socialShowsTheLinkTabsAndTheInstagramGrid() {
        start();
        TabFragment social = (TabFragment) open(new SocialFragment());
        assertEquals(Arrays.asList(activity.getString(R.string.facebook), activity.getString(R.string.twitter),
                activity.getString(R.string.instagram)), tabTitles(social));
        assertEquals(activity.getString(R.string.link_facebook), social.getTabs().get(0).getFragment().getArguments().getString("url"));

        ((ViewPager) social.getView().findViewById(R.id.viewPager)).setCurrentItem(2);
        idle();
        final GridView grid = (GridView) social.getTabs().get(2).getFragment().getView().findViewById(R.id.gridView);
        waitFor(() -> grid.getAdapter() != null);
        // The served media tagged with the hashtag, newest first.
        assertEquals(2, grid.getAdapter().getCount());
        // Images.usernames holds the authors in grid order, so "rui.m" is the newest item.
        assertEquals(Arrays.asList("rui.m", "ana.sousa"), Images.usernames);
        grid.performItemClick(null, 1, 1);
        idle();
        assertEquals(1, ((ViewPager) inner(current())).getCurrentItem());

        // An empty link leaves its tab out.
        AppHost.SETTINGS.put(R.string.link_facebook, "");
        assertEquals(Arrays.asList(activity.getString(R.string.twitter), activity.getString(R.string.instagram)),
                tabTitles(open(new SocialFragment())));
    }

    @Test
    public void photoAlbumsListThenGridThenPagerOrSayNone() {
        start();
        final ListView albums = (ListView) open(new PhotoSetsFragment()).getView().findViewById(R.id.listView);
        waitFor(() -> albums.getAdapter() != null);
        assertEquals(Arrays.asList("Abertura", "Exposicao"), texts(albums));

        // An album left before its photos come drops them; opened again, it shows them.
        List<Runnable> downloads = new ArrayList<Runnable>();
        // The photo download task is captured instead of run, so it can be finished after its
        // screen is gone.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        albums.performItemClick(null, 0, 0);
        idle();
        activity.onBackPressed();
        // Back is pressed, and the looper idles a simulated second before the executor is
        // restored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Runs the captured download late. Its photos must be dropped, and reopening the album
        // loads them again as normal.
        downloads.get(0).run();
        idle();
        albums.performItemClick(null, 0, 0);
        idle();
        final GridView grid = (GridView) current().getView().findViewById(R.id.gridView);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());

        grid.performItemClick(null, 1, 1);
        idle();
        assertTrue(current() instanceof PhotoPagerFragment);
        assertEquals(1, ((ViewPager) inner(current())).getCurrentItem());
        // The pager receives every photo URL in imageLinks; entry 1 matches the photo tapped at
        // grid position 1.
        assertTrue(current().getArguments().getStringArrayList("imageLinks").get(1).endsWith("/7001/9000000002_f6a7b8c9d0_b.jpg"));

        // An account with no album shows the no-content row.
        AppHost.SETTINGS.put(R.string.flickr_user_id, "87654321@N00");
        final ListView none = (ListView) open(new PhotoSetsFragment()).getView().findViewById(R.id.listView);
        waitFor(() -> none.getAdapter() != null);
        assertEquals(Arrays.asList(activity.getString(R.string.flickr_no_content)), texts(none));
    }

    /**
     * Assumes a row with this id exists, since the result of moveToFirst is not checked. The
     * favorite column is returned as a string and the cursor is closed before returning.
     */
    private String companyFavorite(long id) {
        android.database.Cursor cursor = db.retrieveCompanyById(id);
        cursor.moveToFirst();
        String favorite = cursor.getString(cursor.getColumnIndex("favorite"));
        cursor.close();
        return favorite;
    }
}

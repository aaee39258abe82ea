/*
 * Drives the app's shell under Robolectric: the splash hand-off, the navigation drawer, the home
 * dashboard, the timeline, the rotating banners, the offline retry screen and the login entry.
 * Most tests first run the content service the application queued, so that the screens have the
 * bundled content. The periodic sync is held with a null list, so it never runs. Screens are
 * reached by clicking drawer rows by title and are identified by the class of the fragment in
 * content_frame. Analytics hits collected by EasyTracker are filtered by key to check what was
 * tracked.
 */
package com.lanranor.mobleeone.menudrawer;

import static com.lanranor.mobleeone.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.lanranor.mobleeone.AppHost;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.SplashActivity;
import com.lanranor.mobleeone.app.TryConnectionFragment;
import com.lanranor.mobleeone.app.home.feed.FeedHomeFragment;
import com.lanranor.mobleeone.app.home.skin.HomeFragment;
import com.lanranor.mobleeone.contentmanager.ContentManagerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The app's shell: start, drawer, home screens, banners, offline retry, and their analytics. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    private Application app;
    private MainActivity main;
    /**
     * The executor replaced by holdSync, written back in tearDown.
     */
    private Object executor;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The service's periodic sync is left out: these jobs use the bundled content.
        executor = AppHost.holdSync(null);
        // Clears the sent-hit list, so sent() reports only the hits of this test.
        EasyTracker.getInstance(app).getSentHits().clear();
    }

    @After
    public void tearDown() throws Exception {
        AppHost.setStatic(ContentManagerService.class, "sScheduledExecutor", executor);
        AppHost.closeDatabase();
    }

    /** Runs the content service that the application started, as Android runs an IntentService. */
    private void seed() {
        AppHost.runStartedService();
        idle();
    }

    /**
     * Builds and resumes MainActivity with the given intent (null for a plain launch), keeps it in
     * main for the helpers below, and idles so its first fragment is attached.
     */
    private MainActivity startMain(Intent intent) {
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    /**
     * The fragment currently in the content frame, which is the screen in view.
     */
    private Fragment content() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The view that the fragment made (the support library wraps it in a frame). */
    private static View viewOf(Fragment fragment) {
        return ((ViewGroup) fragment.getView()).getChildAt(0);
    }

    /**
     * Clicks the first drawer row whose item equals the title and idles so the new screen is
     * attached. With no matching row it throws, so a renamed entry cannot pass unnoticed.
     */
    private void choose(String title) {
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (drawer.getItemAtPosition(i).equals(title)) {
                drawer.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + title);
    }

    private void back() {
        main.onBackPressed();
        idle();
    }

    /**
     * Returns the value of the given key from every hit that has it. For event hits (key &ec), the
     * action and label are joined with slashes, giving strings such as Banner/HomeBanner/ongoing -
     * 1.
     */
    private List<String> sent(String key) {
        List<String> values = new ArrayList<String>();
        for (Map<String, String> hit : EasyTracker.getInstance(app).getSentHits()) {
            if (hit.containsKey(key)) {
                values.add(hit.get(key) + (key.equals("&ec") ? "/" + hit.get("&ea") + "/" + hit.get("&el") : ""));
            }
        }
        return values;
    }

    /**
     * Consumes the next activity start made from MainActivity, requires it to be a VIEW intent,
     * and returns its URL.
     */
    private String nextViewedUrl() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void splashThenMainActivityWithTheHomeScreen() throws Exception {
        seed();
        // The start time is taken before any splash is built, so the elapsed check below covers
        // the whole splash delay.
        long started = System.currentTimeMillis();
        // A splash left with Back, or rotated away, opens no main screen: only the one shown does.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView background = (ImageView) splash.findViewById(R.id.imageViewSplashBackground);
        ImageView content = (ImageView) splash.findViewById(R.id.imageViewSplashContent);
        assertEquals(R.drawable.bg_splash, shadowOf(background.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.splash_content, shadowOf(content.getDrawable()).getCreatedFromResId());
        // Right after setup, the splash has not started anything yet.
        assertNull(shadowOf(app).peekNextStartedActivity());

        Intent next = null;
        // Real sleeps, not looper idling, wait for the hand-off in 100 ms steps. After ten
        // seconds, next is still null and the component check fails.
        for (int waited = 0; next == null && waited < 10000; waited += 100) {
            Thread.sleep(100);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The hand-off must not come before splash_time, which is read from a string resource and
        // compared in milliseconds.
        assertTrue(System.currentTimeMillis() - started >= Integer.parseInt(app.getString(R.string.splash_time)));
        assertTrue(splash.isFinishing());
        // No second start is queued, so the splash destroyed earlier started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        startMain(next);
        // Home is the root screen, with an empty back stack and the app name as title, and its
        // page is tracked as Dashboard.
        assertTrue(content() instanceof HomeFragment);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(app.getString(R.string.app_name), main.getSupportActionBar().getTitle());
        assertTrue(sent("&cd").contains("Dashboard"));

        // A main activity made again, as on a rotation, keeps the one crash reporter.
        Thread.UncaughtExceptionHandler reporter = Thread.getDefaultUncaughtExceptionHandler();
        startMain(next);
        assertSame(reporter, Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndBackReturns() {
        seed();
        startMain(null);
        // The expected fragment for each drawer position. Index 0 is home and is skipped by the
        // loop, and OnGoingFragment is expected at two positions.
        String[] screens = {"HomeFragment", "FeedHomeFragment", "OnGoingFragment", "OnGoingFragment", "PersonFragment",
                "CompanyFragment", "ProductFragment", "FloorplanFragment", "NewsFragment", "NotificationFragment",
                "FavoriteFragment", "NoteListFragment", "InfoListFragment", "GetDirectionInfoFragment",
                "ParkingLotFragment", "SocialFragment", "PhotoSetsFragment", "LoginFragment",
                // the two webView types of the content, each with one item that opens directly
                "CustomMenuItemDetailFragment", "WebViewFragment"};
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        assertEquals(screens.length, drawer.getCount());
        assertEquals("Programa científico", drawer.getItemAtPosition(screens.length - 2));
        // Each entry is opened from home and Back must return to home, so every screen is pushed
        // on the back stack above HomeFragment.
        for (int i = 1; i < screens.length; i++) {
            drawer.performItemClick(null, i, i);
            idle();
            assertEquals(drawer.getItemAtPosition(i).toString(), screens[i], content().getClass().getSimpleName());
            back();
            assertTrue(content() instanceof HomeFragment);
        }
        // Screen names tracked on the way, including the one for the custom menu item.
        assertTrue(sent("&cd").containsAll(Arrays.asList("Timeline", "Exhibitor List", "News List", "Custom Menu Item webview_program")));

        // The home entry returns to the home screen below the back stack, which tracks its page again.
        choose("Expositores");
        choose("Notícias");
        // Hits are cleared so that only the tracking done on returning home is checked.
        EasyTracker.getInstance(app).getSentHits().clear();
        choose("Início");
        assertTrue(content() instanceof HomeFragment);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(Arrays.asList("Dashboard"), sent("&cd"));
        // Once home has tracked Dashboard, sHomeShouldTrack is false again.
        assertFalse(DrawerManager.sHomeShouldTrack);
    }

    @Test
    public void homeButtonTogglesTheDrawer() {
        startMain(null);
        DrawerLayout drawerLayout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        View drawer = main.findViewById(R.id.left_drawer);
        // A click on the action bar's home item opens the drawer, and a second click closes it.
        shadowOf(main).clickMenuItem(android.R.id.home);
        settle(drawerLayout);
        assertTrue(drawerLayout.isDrawerOpen(drawer));
        shadowOf(main).clickMenuItem(android.R.id.home);
        settle(drawerLayout);
        assertFalse(drawerLayout.isDrawerOpen(drawer));
    }

    /** Lets the drawer's slide end, as the frames that draw it would. */
    private static void settle(DrawerLayout drawerLayout) {
        // A second of looper clock passes before computeScroll runs, so the slide's time has
        // elapsed when its position is updated; the final idle runs the callbacks that follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawerLayout.computeScroll();
        drawerLayout.computeScroll();
        idle();
    }

    @Test
    public void homeDashboardShowsSkinsAndShortcuts() {
        seed();
        startMain(null);
        View home = content().getView();
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        // The seed holds two skin advertisements, which give two pager pages; the indicator and
        // three shortcut titles sit with them.
        assertEquals(2, pager.getAdapter().getCount());
        assertNotNull(home.findViewById(R.id.indicator));
        assertEquals("Programação", ((TextView) home.findViewById(R.id.titleButtonFirst)).getText().toString());
        assertEquals("Palestrantes", ((TextView) home.findViewById(R.id.titleButtonSecond)).getText().toString());
        assertEquals("Expositores", ((TextView) home.findViewById(R.id.titleButtonThird)).getText().toString());

        // The third shortcut opens the exhibitor list, and Back returns to home.
        home.findViewById(R.id.buttonThird).performClick();
        idle();
        assertEquals("CompanyFragment", content().getClass().getSimpleName());
        back();

        // The first skin opens the session it links to.
        pager = (ViewPager) content().getView().findViewById(R.id.pager);
        // instantiateItem returns the page fragment for position 0, and clicking its view stands
        // for a tap on the skin.
        Fragment skin = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        viewOf(skin).performClick();
        idle();
        assertEquals("OnGoingDetailFragment", content().getClass().getSimpleName());
        // The skin click is tracked as an event with category Banner, action HomeBanner and the
        // link as its label.
        assertTrue(sent("&ec").contains("Banner/HomeBanner/ongoing - 1"));
    }

    @Test
    public void timelineListsEntriesAndOpensTheirActions() {
        seed();
        startMain(null);
        choose("Linha do tempo");
        assertTrue(content() instanceof FeedHomeFragment);
        // The timeline fragment's own view is the ListView inside the frame that viewOf skips.
        ListView list = (ListView) viewOf(content());
        assertEquals("Programação", ((TextView) list.findViewById(R.id.buttonFirst)).getText().toString());

        // Positions of a company post, a facebook post and an empty post, found while the cells
        // are checked; each stays -1 until found.
        int company = -1, url = -1, empty = -1;
        // Header rows, which hold the shortcut buttons, are skipped, and every other row is a
        // cursor row with type and name columns.
        for (int position = list.getHeaderViewsCount(); position < list.getCount(); position++) {
            Cursor row = (Cursor) list.getItemAtPosition(position);
            String type = row.getString(row.getColumnIndex("type"));
            String name = row.getString(row.getColumnIndex("name"));
            // A fresh cell is built for each position without a recycled view, so its layout
            // reflects only its own type.
            View cell = list.getAdapter().getView(position, null, list);
            assertEquals(name, ((TextView) cell.findViewById(android.R.id.text1)).getText().toString());
            // featured: image with the title box over it; news and facebook: image beside the texts; the others: texts
            assertEquals(type, type.equals("featured"), cell.findViewById(R.id.textBox) != null);
            assertEquals(type, type.equals("featured") || type.equals("news") || type.equals("facebook"), cell.findViewById(R.id.imageView) != null);
            if (name.equals("NeuroTech confirma presença")) company = position;
            if (type.equals("facebook")) url = position;
            if (type.equals("empty")) empty = position;
        }
        // Eight entry rows, matching the seeded entry count.
        assertEquals(8, list.getCount() - list.getHeaderViewsCount());

        list.performItemClick(null, company, list.getItemIdAtPosition(company));
        idle();
        assertEquals("CompanyDetailFragment", content().getClass().getSimpleName());
        assertTrue(sent("&ec").contains("Feed/company/NeuroTech confirma presença"));
        back();

        list = (ListView) viewOf(content());
        list.performItemClick(null, url, list.getItemIdAtPosition(url));
        // A facebook entry opens its link through a VIEW intent instead of a screen in the app.
        assertEquals("http://localhost:8089/social/facebook", nextViewedUrl());

        list.performItemClick(null, empty, list.getItemIdAtPosition(empty));
        // An empty entry has no detail screen, only a toast.
        assertEquals(app.getString(R.string.empty_post_detail), ShadowToast.getTextOfLatestToast());
        assertTrue(sent("&cd").contains("Timeline"));

        // Back from the back stack the timeline still hears a sync. A type it does not know shows
        // as an empty cell, and rebinding the rows leaves no layout listener behind.
        Object listeners = ReflectionHelpers.getField(list.getViewTreeObserver(), "mOnGlobalLayoutListeners");
        // Size of the view tree's global layout listener list, read by reflection, to be compared
        // after the rebind below.
        int bound = ReflectionHelpers.callInstanceMethod(listeners, "size");
        // Gives the empty entry a type the timeline has no layout for, directly in SQL, then
        // broadcasts update as a sync would.
        AppHost.sql("UPDATE entry SET type = 'video' WHERE type = 'empty'");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("update"));
        // A hundred milliseconds of looper time let the reload and the rebinding run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Cursor row = (Cursor) list.getItemAtPosition(empty);
        assertEquals("video", row.getString(row.getColumnIndex("type")));
        View cell = list.getAdapter().getView(empty, null, list);
        assertEquals(row.getString(row.getColumnIndex("name")), ((TextView) cell.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(bound, (int) ReflectionHelpers.callInstanceMethod(listeners, "size"));
    }

    @Test
    public void bannersRotateAndOpenTheBannerShown() {
        seed();
        startMain(null);
        View banner = main.findViewById(R.id.banner_frame);
        // Home shows no banner, while the news screen shows the banner frame.
        assertEquals(View.GONE, banner.getVisibility());
        choose("Notícias");
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Two banners: the first shown is the second one (company 2), then the first (a URL) 15 s later.
        main.findViewById(R.id.relativeLayoutBanner).performClick();
        idle();
        assertEquals("CompanyDetailFragment", content().getClass().getSimpleName());
        // Fifteen seconds of looper time advance the rotation to the other banner, whose click
        // opens its URL outside the app.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        main.findViewById(R.id.relativeLayoutBanner).performClick();
        assertEquals("http://localhost:8089/sponsor", nextViewedUrl());
        // Each banner click is tracked as an event with the banner's link as its label, in click
        // order.
        assertEquals(Arrays.asList("Banner/Banner/company - 2", "Banner/Banner/url - http://localhost:8089/sponsor"), sent("&ec"));

        // With the banners gone, the rotation posted before them stops.
        AppHost.sql("DELETE FROM advertisement WHERE type = 'banner'");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("update"));
        // Thirty seconds cover two more rotation intervals, so any rotation still posted would run
        // here against an advertisement table with no banners.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    }

    @Test
    public void withNoBannerNoneShows() {
        // Without seeding there are no banner rows, so the frame stays hidden even on the news
        // screen.
        startMain(null);
        choose("Notícias");
        assertEquals(View.GONE, main.findViewById(R.id.banner_frame).getVisibility());
    }

    @Test
    public void offlineTheRetryScreenShowsAndOpensTheScreenOnceConnected() {
        startMain(null);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept for restoring later; setting it to null makes the app see no
        // connection.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        choose("Fotos");
        // Offline, the photos entry shows the retry screen, which already carries the entry's
        // title.
        assertTrue(content() instanceof TryConnectionFragment);
        assertEquals("Fotos", main.getSupportActionBar().getTitle());

        View retry = content().getView().findViewById(R.id.button_try_connection);
        // A retry while still offline keeps the retry screen.
        retry.performClick();
        idle();
        assertTrue(content() instanceof TryConnectionFragment);

        shadowOf(cm).setActiveNetworkInfo(network);
        // With a network back, a retry replaces the retry screen with the photos screen, and Back
        // still returns to home.
        retry.performClick();
        idle();
        assertEquals("PhotoSetsFragment", content().getClass().getSimpleName());
        back();
        assertTrue(content() instanceof HomeFragment);
    }

    @Test
    public void loginEntryOpensTheProfileOnceLoggedIn() {
        // Marks a logged-in user through the preferences key the app reads, so the login entry
        // leads to the profile instead of the login form.
        app.getSharedPreferences("application-preferences", 0).edit().putBoolean("userLoggedIn", true).commit();
        startMain(null);
        choose("Entrar");
        assertEquals("ProfileFragment", content().getClass().getSimpleName());
    }
}

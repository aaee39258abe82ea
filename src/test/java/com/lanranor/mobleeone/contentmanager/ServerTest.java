/*
 * Runs the content, login and favourite jobs against a StubServer that is started fresh for each
 * test, under Robolectric. Each test first starts a content service to seed the database from the
 * bundled data, then starts work whose results land asynchronously; waitFor polls until the
 * expected state shows up. The periodic sync is held in the scheduled list so that sync() can run
 * it on demand. A local receiver counts update broadcasts, so sync() can tell when every content
 * type has been stored. tearDown stops the server, restores the executor, closes the database and
 * clears the settings overrides.
 */
package com.lanranor.mobleeone.contentmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.lanranor.mobleeone.AppHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.lanranor.mobleeone.AppHost;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.login.LoginFragment;
import com.lanranor.mobleeone.app.novadirectories.FavoriteManagerService;
import com.lanranor.mobleeone.app.novadirectories.LoginManagerService;
import com.lanranor.mobleeone.app.novadirectories.NovaObjectType;
import com.lanranor.mobleeone.app.novadirectories.callback.LoginCallback;
import com.lanranor.mobleeone.database.MobleeoneDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** The jobs that talk to the servers, run against the replacement server of stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    /**
     * The event slug that content URLs are built with; the request check in the sync test matches
     * paths under it.
     */
    static final String SLUG = "neurocirurgia-2027";

    private final List<Runnable> scheduled = new ArrayList<Runnable>();
    private Object original;
    private StubServer server;
    private Application app;
    private MobleeoneDatabase db;
    /**
     * Incremented by the receiver registered in setUp; sync() waits for it to pass the value it
     * had before the run by ten.
     */
    private int updates;

    /** The service reading AppHost.SETTINGS, as another build of the app sets them. */
    public static class SimpleImageService extends ContentManagerService {
        /**
         * Passes the resources through AppHost.withSettings, so integer overrides placed in
         * AppHost.SETTINGS, such as map_type, replace the app's values for this subclass only.
         */
        @Override
        public Resources getResources() {
            return AppHost.withSettings(super.getResources());
        }
    }

    /** Keeps what LoginCallback tells the login screen: 0 for nextScreen, else the error code. */
    public static class LoginScreen extends LoginFragment {
        /**
         * A synchronized list, because answers added by the login job are read by the test thread
         * while it polls.
         */
        final List<Integer> answers = Collections.synchronizedList(new ArrayList<Integer>());

        @Override
        public void nextScreen() {
            answers.add(0);
        }

        @Override
        public void showError(Integer invalid) {
            answers.add(invalid);
        }
    }

    @Before
    public void setUp() throws Exception {
        // A new server for every test; a test that stops it midway starts another, so tearDown
        // always has one to stop.
        server = StubServer.start();
        // Keeps the periodic sync for the test to run.
        original = AppHost.holdSync(scheduled);
        app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates++;
            }
        }, new IntentFilter("update"));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppHost.setStatic(ContentManagerService.class, "sScheduledExecutor", original);
        AppHost.closeDatabase();
        AppHost.SETTINGS.clear();
    }

    /** Starts the service as the app does: a fresh install seeds the tables from the bundled data. */
    private void startService(Class<? extends ContentManagerService> type) {
        // The service runs synchronously, and idling the main looper afterwards delivers the
        // seeding's update broadcasts, so they are counted before any sync begins.
        Robolectric.buildIntentService(type, new Intent(app, type)).create().handleIntent();
        db = MobleeoneDatabase.getInstance(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the scheduled sync and waits until the ten content types have been stored. */
    private void sync() {
        // The baseline is taken after seeding, so only the sync's own ten broadcasts, one per
        // content type, end the wait. The single queued job is run directly instead of waiting for
        // its schedule.
        final int before = updates;
        scheduled.get(0).run();
        waitFor(() -> updates == before + 10);
    }

    private LoginScreen login(String username, String password) {
        // LoginManagerService needs an activity, so a throwaway one is built. Callers compare the
        // whole answer list, so a second answer arriving before that comparison would fail them.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final LoginScreen screen = new LoginScreen();
        new LoginManagerService(app, activity, username, password, screen).updateData();
        waitFor(() -> !screen.answers.isEmpty());
        return screen;
    }

    /**
     * Collects the ext_id of each row from the cursor's current position onward, then closes the
     * cursor.
     */
    private static List<String> extIds(Cursor cursor) {
        List<String> extIds = new ArrayList<String>();
        while (cursor.moveToNext()) {
            extIds.add(cursor.getString(cursor.getColumnIndex("ext_id")));
        }
        cursor.close();
        return extIds;
    }

    private static int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Fails unless there is at least one row, then returns the named column of the first row as a
     * string and closes the cursor.
     */
    private static String field(Cursor cursor, String column) {
        assertTrue(cursor.moveToFirst());
        String value = cursor.getString(cursor.getColumnIndex(column));
        cursor.close();
        return value;
    }

    @Test
    public void syncStoresChangesAndRemovalsAndKeepsTheUsersFlags() {
        startService(ContentManagerService.class);
        // User flags set locally on company 3 and session 2 before the sync; the sync's upserts
        // must keep them.
        db.updateCompanyFavoriteById(3, true);
        db.updateCompanyVisitedById(3, true);
        db.updateOnGoingFavoriteById(2, true);
        db.updateOnGoingAlarmById(2, true);
        // Removing company 4 on the server makes the next sync deliver its deletion.
        server.remove(SLUG, "company", 4);

        sync();

        assertEquals(0, count(db.retrieveCompanyById(4)));
        // The new name of company 6, the new info of company 3 and the new place of session 2
        // appear only once the sync has stored the server's content.
        assertEquals("VASCULAR NEURO", field(db.retrieveCompanyById(6), "name"));
        assertTrue(field(db.retrieveCompanyById(3), "info").contains("intraoperat"));
        assertEquals("1", field(db.retrieveCompanyById(3), "favorite"));
        assertEquals("1", field(db.retrieveCompanyById(3), "visited"));
        assertEquals("Sala B", field(db.retrieveOnGoingById(2), "place_name"));
        assertEquals("1", field(db.retrieveOnGoingById(2), "favorite"));
        assertEquals("1", field(db.retrieveOnGoingById(2), "alarm"));
        // Each table stores its own last-update value from its response; here the person and
        // company values differ by one.
        assertEquals("1796310000", db.retrieveLastUpdateForTable("person"));
        String companyUpdate = db.retrieveLastUpdateForTable("company");
        assertEquals("1796310001", companyUpdate);

        // The next sync asks only for what changed after the stored last update.
        sync();
        // Among all the requests the server logged, exactly one asks for companies with the value
        // stored after the first sync, so the second sync sent it back.
        String request = "GET /api/v1/" + SLUG + "/company?last_update=" + companyUpdate + "&language=pt&source=android&filter=";
        int asked = 0;
        for (String served : server.requests()) {
            asked += served.startsWith(request) ? 1 : 0;
        }
        assertEquals(1, asked);
    }

    @Test
    public void simpleImageFloorplanKeepsTheFirstImageUrl() {
        // map_type 2 is the simple floorplan image; the app's setting is another type.
        AppHost.SETTINGS.put(R.integer.map_type, 2);
        startService(SimpleImageService.class);

        sync();

        // After the sync, the first image URL of the simple floorplan is kept in the application
        // preferences under this key.
        assertEquals("http://localhost:8089/map/" + SLUG + "/floorplan.png",
                app.getSharedPreferences("application-preferences", 0).getString("testefloorplan_image", null));
    }

    @Test
    public void loginSavesTheUserAndSendsTheLocalFavourites() {
        startService(ContentManagerService.class);
        // Company 1 is a local favourite before the login, and the login must send it to the
        // server.
        db.updateCompanyFavoriteById(1, true);

        LoginScreen screen = login("ana@example.com", "neuro2014");

        assertEquals(Arrays.asList(0), screen.answers);
        SharedPreferences settings = app.getSharedPreferences("application-preferences", 0);
        assertTrue(settings.getBoolean(LoginCallback.USER_LOGGED_IN, false));
        // The saved authorization is HTTP Basic: the Base64 encoding of username, colon and
        // password.
        assertEquals("Basic " + Base64.getEncoder().encodeToString("ana@example.com:neuro2014".getBytes()),
                settings.getString(LoginCallback.USER_AUTHORIZATION, null));
        assertEquals("ana@example.com", settings.getString(LoginCallback.USER_USERNAME, null));
        // The id the server answered with is saved, and the same id is what the server's favourite
        // list is keyed by below.
        assertEquals(1001, settings.getLong(LoginCallback.USER_ID, 0));
        // The login also starts a favourite exchange in the background. The wait covers both
        // directions: an entry for the local favourite reaching the server, and a server-side
        // favourite company becoming local.
        waitFor(() -> server.favorites(1001).contains("50-5001") && extIds(db.retrieveAllFavoriteCompanies()).contains("5002"));
    }

    @Test
    public void loginErrorsReachTheLoginScreen() throws Exception {
        startService(ContentManagerService.class);
        // A wrong password produces only ERROR_WRONG_LOGIN and leaves the logged-in flag unset.
        assertEquals(Arrays.asList(LoginFragment.ERROR_WRONG_LOGIN), login("ana@example.com", "wrong").answers);
        assertFalse(app.getSharedPreferences("application-preferences", 0).getBoolean(LoginCallback.USER_LOGGED_IN, false));

        // A refused connection is neither a plain IOException nor an unknown host: the generic error.
        server.stop();
        assertEquals(Arrays.asList(LoginFragment.ERROR_GENERIC), login("ana@example.com", "neuro2014").answers);
        // A new server is started so that tearDown has a running one to stop.
        server = StubServer.start();
    }

    @Test
    public void favouritesGoToTheServerAndFailedPostsWaitForTheNextSync() throws Exception {
        startService(ContentManagerService.class);
        // Stores the user id and Basic authorization directly, as a finished login would, so
        // favourites can be sent without logging in first.
        app.getSharedPreferences("application-preferences", 0).edit().putLong(LoginCallback.USER_ID, 1001)
                .putString(LoginCallback.USER_AUTHORIZATION, "Basic " + Base64.getEncoder().encodeToString("ana@example.com:neuro2014".getBytes()))
                .commit();
        FavoriteManagerService favorites = new FavoriteManagerService(Robolectric.buildActivity(Activity.class).setup().get());

        // The post and the delete run in the background; the wait ends when the server holds the
        // first and has dropped the second.
        favorites.postFavorite(NovaObjectType.EXHIBITOR, 5003);
        favorites.deleteFavorite(NovaObjectType.PRODUCT, 6003);
        waitFor(() -> server.favorites(1001).contains("50-5003") && !server.favorites(1001).contains("78-6003"));

        // With the server stopped the post cannot be sent, and the wait ends once the pending Nova
        // favourites table holds one row.
        server.stop();
        favorites.postFavorite(NovaObjectType.SESSION, 4002);
        waitFor(() -> count(db.retrieveNovaFavorites()) == 1);
        server = StubServer.start();
        // The wait ends only when the server holds the pending session, the pending table is empty
        // again, and product 6003 is among the local favourite products.
        favorites.syncFavorites();
        waitFor(() -> server.favorites(1001).contains("251-4002") && count(db.retrieveNovaFavorites()) == 0
                && extIds(db.retrieveAllFavoriteProducts()).contains("6003"));

        // Afterwards, the local favourite companies are exactly one, and the favourite sessions
        // include at least the two listed.
        assertEquals(Arrays.asList("5002"), extIds(db.retrieveAllFavoriteCompanies()));
        assertTrue(extIds(db.retrieveAllFavoriteOnGoings()).containsAll(Arrays.asList("4001", "4006")));
    }
}

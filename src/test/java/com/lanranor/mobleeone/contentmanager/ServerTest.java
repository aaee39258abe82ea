package com.lanranor.mobleeone.contentmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.database.MobleeoneDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The jobs that talk to the servers, run against the replacement server of stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    static final String SLUG = "neurocirurgia-2027";

    private final List<Runnable> scheduled = new ArrayList<Runnable>();
    private ScheduledThreadPoolExecutor original;
    private StubServer server;
    private Application app;
    private MobleeoneDatabase db;
    private int updates;

    /** The service with map_type 2, the simple floorplan image; the app's setting is another type. */
    public static class SimpleImageService extends ContentManagerService {
        private Resources mResources;

        @Override
        public Resources getResources() {
            if (mResources == null) {
                Resources base = super.getResources();
                mResources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public int getInteger(int id) {
                        return id == R.integer.map_type ? 2 : super.getInteger(id);
                    }
                };
            }
            return mResources;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Keeps the periodic sync for the test to run.
        original = ContentManagerService.sScheduledExecutor;
        ContentManagerService.sScheduledExecutor = new ScheduledThreadPoolExecutor(1) {
            @Override
            public ScheduledFuture<?> scheduleWithFixedDelay(Runnable task, long delay, long period, TimeUnit unit) {
                scheduled.add(task);
                return null;
            }
        };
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
        ContentManagerService.sScheduledExecutor = original;
        Field instance = MobleeoneDatabase.class.getDeclaredField("sMobleeoneDatabase");
        instance.setAccessible(true);
        instance.set(null, null);
        MobleeoneDatabase.mSqliteDatabase.close();
    }

    /** Starts the service as the app does: a fresh install seeds the tables from the bundled data. */
    private void startService(Class<? extends ContentManagerService> type) {
        Robolectric.buildIntentService(type, new Intent(app, type)).create().handleIntent();
        db = MobleeoneDatabase.getInstance(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the scheduled sync and waits until the ten content types have been stored. */
    private void sync() {
        final int before = updates;
        scheduled.get(0).run();
        waitFor(() -> updates == before + 10);
    }

    /** The callbacks run on the HTTP threads: waits for them, letting the main looper run. */
    static void waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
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

    private static String field(Cursor cursor, String column) {
        assertTrue(cursor.moveToFirst());
        String value = cursor.getString(cursor.getColumnIndex(column));
        cursor.close();
        return value;
    }

    @Test
    public void syncStoresChangesAndRemovalsAndKeepsTheUsersFlags() {
        startService(ContentManagerService.class);
        db.updateCompanyFavoriteById(3, true);
        db.updateCompanyVisitedById(3, true);
        db.updateOnGoingFavoriteById(2, true);
        db.updateOnGoingAlarmById(2, true);
        server.remove(SLUG, "company", 4);

        sync();

        assertEquals(0, db.retrieveCompanyById(4).getCount());
        assertEquals("VASCULAR NEURO", field(db.retrieveCompanyById(6), "name"));
        Cursor company = db.retrieveCompanyById(3);
        assertTrue(field(company, "info").contains("intraoperat"));
        assertEquals("1", field(db.retrieveCompanyById(3), "favorite"));
        assertEquals("1", field(db.retrieveCompanyById(3), "visited"));
        assertEquals("Sala B", field(db.retrieveOnGoingById(2), "place_name"));
        assertEquals("1", field(db.retrieveOnGoingById(2), "favorite"));
        assertEquals("1", field(db.retrieveOnGoingById(2), "alarm"));
        assertEquals("1796310000", db.retrieveLastUpdateForTable("person"));
        String companyUpdate = db.retrieveLastUpdateForTable("company");
        assertEquals("1796310001", companyUpdate);

        // The next sync asks only for what changed after the stored last update.
        sync();
        String request = "GET /api/v1/" + SLUG + "/company?last_update=" + companyUpdate + "&language=pt&source=android&filter=";
        int asked = 0;
        for (String served : server.requests()) {
            asked += served.startsWith(request) ? 1 : 0;
        }
        assertEquals(1, asked);
    }

    @Test
    public void simpleImageFloorplanKeepsTheFirstImageUrl() {
        startService(SimpleImageService.class);

        sync();

        assertEquals("http://localhost:8089/map/" + SLUG + "/floorplan.png",
                app.getSharedPreferences("application-preferences", 0).getString("testefloorplan_image", null));
    }
}

/*
 * Checks, under Robolectric, what the application does on a fresh install and how the database's
 * manage methods apply each record's active flag. setUp holds the content service's periodic sync
 * in the scheduled list and opens the database singleton, and tearDown writes the held executor
 * back and releases the database and image loader. The first-start job lets the application queue
 * the content service and runs that service by hand. It then counts the rows of every seeded table
 * and starts again to show that seeding and the welcome notification happen once. The other jobs
 * parse hand-written JSON with Gson, pass it to manageCompany, manageProducts or
 * manageAdvertisements, and read the rows back.
 */
package com.lanranor.mobleeone.contentmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.lanranor.mobleeone.AppHost;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.contentmanager.json.AdvertisementJson;
import com.lanranor.mobleeone.contentmanager.json.CompanyJson;
import com.lanranor.mobleeone.contentmanager.json.ProductJson;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.lanranor.mobleeone.gcm.IntentReceiver;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.urbanairship.push.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** The app's start-up work on a fresh install and the rules the content tables are kept by. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Runnables the content service would have scheduled; holdSync collects them here instead of
     * running them, so the first start can be shown to queue exactly one.
     */
    private final List<Runnable> scheduled = new ArrayList<Runnable>();
    /**
     * Whatever holdSync replaced in ContentManagerService.sScheduledExecutor; tearDown writes it
     * back so later jobs see the executor they expect.
     */
    private Object original;
    private Application app;
    private MobleeoneDatabase db;

    @Before
    public void setUp() throws Exception {
        // Keeps the periodic pull from the content API (updateData) from running during the test.
        original = AppHost.holdSync(scheduled);
        app = RuntimeEnvironment.getApplication();
        db = MobleeoneDatabase.getInstance(app);
    }

    /** Robolectric keeps static fields from test to test: the next app must open its own database. */
    @After
    public void tearDown() throws Exception {
        AppHost.setStatic(ContentManagerService.class, "sScheduledExecutor", original);
        AppHost.closeDatabase();
        ImageLoader.getInstance().destroy();
    }

    /**
     * Reads a cursor's row count and closes it, so query results can be counted inside an
     * assertion without leaving cursors open.
     */
    private int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * getNextStartedService consumes the queued start, so each start of the application can be run
     * only once here. The service runs synchronously, as an IntentService would on its worker, and
     * idling the main looper then runs what it posted to the main thread, such as the local update
     * broadcasts.
     */
    private void runStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(ContentManagerService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildIntentService(ContentManagerService.class, intent).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartSeedsEveryTableOnce() {
        // A one-element array, so that the anonymous receiver can increment a counter declared in
        // the enclosing method.
        final int[] updates = {0};
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates[0]++;
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("update"));

        // MobleeoneApplication.onCreate has run as the app was created.
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals("America/Sao_Paulo", TimeZone.getDefault().getID());
        assertSame(IntentReceiver.class, PushManager.shared().getIntentReceiver());
        // Before any seeding, the notifications table already holds the single welcome row written
        // while the application was created, with the first_notification string as its alert.
        Cursor notifications = db.retrieveAllNotifications();
        assertEquals(1, notifications.getCount());
        notifications.moveToFirst();
        assertEquals(app.getString(R.string.first_notification), notifications.getString(notifications.getColumnIndex("alert")));
        notifications.close();

        // The seeding run must send at least one update broadcast and queue exactly one periodic
        // sync.
        runStartedService();

        assertTrue(updates[0] > 0);
        assertEquals(1, scheduled.size());
        // The expected counts follow from the bundled seed content, so changing that data changes
        // these numbers.
        assertEquals(5, count(db.retrieveAllCompanies()));
        assertTrue(db.hasAnyPremiumCompany());
        // Product 3 comes back with its company's name and its place name as extra columns of the
        // same row.
        Cursor product = db.retrieveProductById(3);
        product.moveToFirst();
        assertEquals("SPINAL MEDICAL", product.getString(product.getColumnIndex("company_name")));
        assertEquals("Estande A2", product.getString(product.getColumnIndex("product_place_name")));
        product.close();
        assertEquals(2, count(db.retrieveImagesFromProductByType(3, "default")));
        // The empty string and 0 are passed through unchanged; with them, the conferences span
        // three distinct dates and two of them fall on the queried day.
        assertEquals(3, count(db.retrieveAllOnGoingsDatesByType("conference", "", 0)));
        assertEquals(2, count(db.retrieveAllOnGoingsByDateAndType("2027-05-12", "conference", "", 0)));
        assertEquals(3, count(db.retrieveAllOnGoingsDatesByType("attraction", "", 0)));
        assertEquals(2, count(db.retrievePersonByOnGoingId(5)));
        assertEquals(1, count(db.retrieveCompanyByStandId(101)));
        assertEquals(13, count(db.retrieveAllPlacesWithExhibitors()));
        assertEquals(8, count(db.retrieveAllEntries()));
        assertEquals(2, count(db.retrieveAdvertisementsByType("skin")));
        assertEquals(5, count(db.retrieveAllInfos()));
        assertEquals(2, count(db.retrieveAllWebViews()));
        assertEquals(3, count(db.retrieveAllCategoryByEntity("product", "")));

        // A second start: no second welcome notification, no second seeding.
        int sent = updates[0];
        // Deactivating company 5 before the restart makes the final count tell the cases apart: a
        // second seeding would bring the count back to five, while no seeding leaves it at four.
        db.manageCompany(new Gson().fromJson("{\"last_update\":1,\"content\":[{\"id\":5,\"active\":0}]}", CompanyJson.class));
        // Calling onCreate again stands for a later launch on the same database; it queues another
        // service start, which runStartedService consumes.
        app.onCreate();
        runStartedService();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        // The second run adds no welcome notification and sends no update broadcast, and company 5
        // stays gone.
        assertEquals(1, count(db.retrieveAllNotifications()));
        assertEquals(sent, updates[0]);
        assertEquals(4, count(db.retrieveAllCompanies()));
    }

    @Test
    public void activeZeroDeletesTheRowAndOneUpsertsIt() {
        Gson gson = new Gson();
        // The first batch inserts company 7, which is not premium, and company 8, which is
        // premium; the user then marks company 7 as visited.
        db.manageCompany(gson.fromJson("{\"last_update\":5,\"content\":["
                + "{\"id\":7,\"active\":1,\"name\":\"Acme\",\"premium\":\"0\"},"
                + "{\"id\":8,\"active\":1,\"name\":\"Beta\",\"premium\":\"1\"}]}", CompanyJson.class));
        db.updateCompanyVisitedById(7, true);
        // In the second batch, company 7 is upserted with a new name and company 8, with active 0,
        // is deleted. Company 9, with active 2, is not stored, so only one row remains.
        db.manageCompany(gson.fromJson("{\"last_update\":6,\"content\":["
                + "{\"id\":7,\"active\":1,\"name\":\"Acme Two\",\"premium\":\"0\"},"
                + "{\"id\":8,\"active\":0},{\"id\":9,\"active\":2,\"name\":\"Gamma\",\"premium\":\"0\"}]}", CompanyJson.class));

        Cursor companies = db.retrieveAllCompanies();
        assertEquals(1, companies.getCount());
        companies.moveToFirst();
        // Names come back in upper case, and the visited flag set between the two batches survives
        // the upsert of company 7.
        assertEquals("ACME TWO", companies.getString(companies.getColumnIndex("name")));
        assertEquals(1, companies.getInt(companies.getColumnIndex("visited")));
        companies.close();
        // With company 8 deleted, no premium company is left.
        assertFalse(db.hasAnyPremiumCompany());

        // An advertisement deleted takes its own attachment rows, not those of a product with its id.
        db.manageProducts(gson.fromJson("{\"last_update\":5,\"content\":[{\"id\":8,\"active\":1,\"name\":\"Cage\","
                + "\"attachment\":{\"image\":[\"cage.png\"]}}]}", ProductJson.class));
        // Product 8 has one default image, and the count must still be one after advertisement 8
        // is deleted.
        db.manageAdvertisements(gson.fromJson("{\"last_update\":6,\"content\":[{\"id\":8,\"active\":0}]}", AdvertisementJson.class));
        assertEquals(1, count(db.retrieveImagesFromProductByType(8, "default")));
    }

    @Test
    public void productMetaPlaceNameIsStored() {
        // Only meta.place_name carries the place, and it surfaces as the product_place_name column
        // below.
        db.manageProducts(new Gson().fromJson("{\"last_update\":5,\"content\":[{\"id\":4,\"active\":1,"
                + "\"name\":\"Cage\",\"company\":2,\"meta\":{\"place_name\":\"Stand A2\"}}]}", ProductJson.class));

        Cursor product = db.retrieveProductById(4);
        product.moveToFirst();
        assertEquals("Stand A2", product.getString(product.getColumnIndex("product_place_name")));
        product.close();
    }
}

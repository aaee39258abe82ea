/*
 * On each intent, seeds the local database from bundled raw JSON on first run, then schedules a
 * repeating sync. Each sync run asks the REST API for every content type, passing that table's
 * last-update stamp, and hands each reply to a per-type callback. When the map type is a simple
 * image, each run also downloads a floorplan JSON file to private storage and saves the first
 * image URL in shared preferences. syncService must run first because it sets the database field
 * that the other methods read.
 */
package com.lanranor.mobleeone.contentmanager;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.floorplan.Floorplan;
import com.lanranor.mobleeone.contentmanager.callback.AdvertisementCallback;
import com.lanranor.mobleeone.contentmanager.callback.CategoryCallback;
import com.lanranor.mobleeone.contentmanager.callback.CompanyCallback;
import com.lanranor.mobleeone.contentmanager.callback.EntryCallback;
import com.lanranor.mobleeone.contentmanager.callback.InfoCallback;
import com.lanranor.mobleeone.contentmanager.callback.OnGoingCallback;
import com.lanranor.mobleeone.contentmanager.callback.PersonCallback;
import com.lanranor.mobleeone.contentmanager.callback.PlaceCallback;
import com.lanranor.mobleeone.contentmanager.callback.ProductCallback;
import com.lanranor.mobleeone.contentmanager.callback.WebViewCallback;
import com.lanranor.mobleeone.contentmanager.json.AdvertisementJson;
import com.lanranor.mobleeone.contentmanager.json.CategoryJson;
import com.lanranor.mobleeone.contentmanager.json.CompanyJson;
import com.lanranor.mobleeone.contentmanager.json.EntryJson;
import com.lanranor.mobleeone.contentmanager.json.FloorplanImageJson;
import com.lanranor.mobleeone.contentmanager.json.InfoJson;
import com.lanranor.mobleeone.contentmanager.json.OnGoingJson;
import com.lanranor.mobleeone.contentmanager.json.PersonJson;
import com.lanranor.mobleeone.contentmanager.json.PlaceJson;
import com.lanranor.mobleeone.contentmanager.json.ProductJson;
import com.lanranor.mobleeone.contentmanager.json.WebViewJson;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.lanranor.mobleeone.model.FloorplanImage;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.util.ByteArrayBuffer;

import retrofit.RestAdapter;

public class ContentManagerService extends IntentService {
    /**
     * Static, so one single-thread executor is shared by all instances. The periodic sync runs on
     * its thread after onHandleIntent returns, and each syncService call adds another repeating
     * task here; none is cancelled in this class.
     */
    protected static ScheduledThreadPoolExecutor sScheduledExecutor = new ScheduledThreadPoolExecutor(1);
    /**
     * Assigned in syncService; firstUpdate and updateData dereference it, so calling them before
     * syncService throws a NullPointerException.
     */
    private MobleeoneDatabase mobleeoneDatabase;

    public ContentManagerService() {
        super("ContentManagerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        syncService();
    }

    /**
     * Synchronized, so concurrent calls on the same instance run the seed check and scheduling one
     * at a time.
     */
    public synchronized void syncService() {
        mobleeoneDatabase = MobleeoneDatabase.getInstance(getApplicationContext());

        SharedPreferences settings = getSharedPreferences("application-preferences", Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install, with no stored flag, takes the seeding path.
        boolean isFirstRunning = settings.getBoolean("isFirstRunning", true);

        // Related with R.raw, make a static first update in the database
        if(isFirstRunning){
            firstUpdate(settings);
        }

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                updateData();
            }
        };
        // The first sync runs immediately (delay 0), and each later one starts 5200 seconds (about
        // 86.7 minutes) after the previous run finishes. An exception thrown from updateData stops
        // all later runs of this task.
        sScheduledExecutor.scheduleWithFixedDelay(timerTask, 0, 5200, TimeUnit.SECONDS);
    }

    public void firstUpdate(SharedPreferences settings){
        // These ten names must match the strings updateData passes to retrieveLastUpdateForTable;
        // each row starts with the value 0.
        mobleeoneDatabase.createUpdateRows(new String[] {"person", "ongoing", "advertisement", "product", "company", "category", "entry", "place", "info", "webView"}, 0L);

        SharedPreferences.Editor editor = settings.edit();
        // The flag is committed before any raw import runs, so if an import below throws, seeding
        // is not attempted again on the next start.
        editor.putBoolean("isFirstRunning", false);
        editor.commit();

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();

        // The first-card entry is stored and broadcast alone, before the larger entry set, so
        // "update" listeners can refresh once it is in the database.
        EntryJson entryContent = gson.fromJson(jsonReaderFromResource(R.raw.entry_first_card), EntryJson.class);
        mobleeoneDatabase.manageEntries(entryContent);
        Intent intent = new Intent("update");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        entryContent = gson.fromJson(jsonReaderFromResource(R.raw.entry), EntryJson.class);
        mobleeoneDatabase.manageEntries(entryContent);
        // The same "update" intent is broadcast again after the full entry set. None of the other
        // content types below sends a broadcast.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        AdvertisementJson advertisementContent = gson.fromJson(jsonReaderFromResource(R.raw.advertisement), AdvertisementJson.class);
        mobleeoneDatabase.manageAdvertisements(advertisementContent);

        CompanyJson companyContent = gson.fromJson(jsonReaderFromResource(R.raw.company), CompanyJson.class);
        mobleeoneDatabase.manageCompany(companyContent);

        PlaceJson placeContent = gson.fromJson(jsonReaderFromResource(R.raw.place), PlaceJson.class);
        mobleeoneDatabase.managePlaces(placeContent);

        OnGoingJson onGoingsContent = gson.fromJson(jsonReaderFromResource(R.raw.ongoing), OnGoingJson.class);
        mobleeoneDatabase.manageOnGoings(onGoingsContent);

        PersonJson personContent = gson.fromJson(jsonReaderFromResource(R.raw.person), PersonJson.class);
        mobleeoneDatabase.managePersons(personContent);

        ProductJson productContent = gson.fromJson(jsonReaderFromResource(R.raw.product), ProductJson.class);
        mobleeoneDatabase.manageProducts(productContent);

        InfoJson infoContent = gson.fromJson(jsonReaderFromResource(R.raw.info), InfoJson.class);
        mobleeoneDatabase.manageInfos(infoContent);

        CategoryJson categoryContent = gson.fromJson(jsonReaderFromResource(R.raw.category), CategoryJson.class);
        mobleeoneDatabase.manageCategory(categoryContent);

        WebViewJson webViewContent = gson.fromJson(jsonReaderFromResource(R.raw.webview), WebViewJson.class);
        mobleeoneDatabase.manageWebView(webViewContent);
    }

    private BufferedReader jsonReaderFromResource(int resource){
        return new BufferedReader(new InputStreamReader(getResources().openRawResource(resource)));
    }

    private BufferedReader jsonReaderFromInputStream(InputStream input){
        return new BufferedReader(new InputStreamReader(input));
    }

    public void updateData() {
        String source = "android";
        // Language and event slug come from string resources, so they follow the build and device
        // locale rather than any runtime setting.
        String language = getString(R.string.language);
        RestManager rest = new RestManager();

        String apiUrl;

        String eventSlug = getString(R.string.event_slug);

        apiUrl = getString(R.string.ralf_api_url, getString(R.string.ralf_api_version), eventSlug);

        RestAdapter restAdapter = rest.createClient(apiUrl);

        // createClient returns null when building the adapter fails; every API request is then
        // skipped, but the floorplan step below still runs.
        if(restAdapter != null) {
            Request request = restAdapter.create(Request.class);

            String lastUpdate = mobleeoneDatabase.retrieveLastUpdateForTable("ongoing");
            // Retrofit calls that take a Callback return at once and deliver their results later.
            // All ten requests are therefore in flight together, and their callbacks may finish in
            // any order.
            request.responseOnGoing(lastUpdate, language, source, new OnGoingCallback(getApplicationContext()));

            // Comma-separated field list sent as the filter query parameter. Only the company
            // request carries it.
            String filter = "id,active,type,ext_id,name,info,address,phone,email,site,premium,category,meta,attachment";
            lastUpdate = mobleeoneDatabase.retrieveLastUpdateForTable("company");
            request.responseCompany(lastUpdate, language, source, filter, new CompanyCallback(getApplicationContext()));

            lastUpdate = mobleeoneDatabase.retrieveLastUpdateForTable("person");
            request.responsePerson(lastUpdate, language, source, new PersonCallback(getApplicationContext()));

            lastUpdate = mobleeoneDatabase.retrieveLastUpdateForTable("place");
            request.responsePlace(lastUpdate, language, source, new PlaceCallback(getApplicationContext()));

            lastUpdate = mobleeoneDatabase.retrieveLastUpdateForTable("product");
            request.responseProduct(lastUpdate, language, source, new ProductCallback(getApplicationContext()));

            lastUpdate = mobleeoneDatabase.retrieveLastUpdateForTable("advertisement");
            request.responseAdvertisement(lastUpdate, language, source, new AdvertisementCallback(getApplicationContext()));

            lastUpdate = mobleeoneDatabase.retrieveLastUpdateForTable("entry");
            request.responseEntry(lastUpdate, language, source, new EntryCallback(getApplicationContext()));

            lastUpdate = mobleeoneDatabase.retrieveLastUpdateForTable("info");
            request.responseInfo(lastUpdate, language, source, new InfoCallback(getApplicationContext()));

            lastUpdate = mobleeoneDatabase.retrieveLastUpdateForTable("category");
            request.responseCategory(lastUpdate, language, source, new CategoryCallback(getApplicationContext()));

            lastUpdate = mobleeoneDatabase.retrieveLastUpdateForTable("webView");
            request.responseWebView(lastUpdate, language, source, new WebViewCallback(getApplicationContext()));
        }

        int mapType = getResources().getInteger(R.integer.map_type);
        // The floorplan download is independent of the REST client and runs whenever the resource
        // map type is the simple-image type.
        if (mapType == Floorplan.TYPE_SIMPLEIMAGE) {
            getSimpleImageFloorplan();
        }
    }

    private void getSimpleImageFloorplan() {
        String jsonName = "floorplan_image.json";
        // Download and read share this file name. If the download fails, the copy saved by an
        // earlier run is parsed instead; if none exists, openFileInput throws
        // FileNotFoundException, which this catch absorbs.
        downloadMapFile(jsonName);

        try {
            FileInputStream in = openFileInput(jsonName);
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            FloorplanImageJson floorplanJson = gson.fromJson(jsonReaderFromInputStream(in), FloorplanImageJson.class);
            in.close();
            List<FloorplanImage> floorplanList = floorplanJson.content;

            if (floorplanList.size() > 0) {

                // Only the first floorplan's URL is kept, and an empty list leaves the saved
                // preference unchanged.
                String floorplanImageUrl = floorplanList.get(0).getUrl();

                SharedPreferences settings = getApplicationContext().getSharedPreferences("application-preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                // Readers of the floorplan URL must use this exact key in the
                // "application-preferences" file.
                editor.putString("testefloorplan_image", floorplanImageUrl);
                editor.commit();
            }
        } catch (IOException e) {

        }
    }

    protected void downloadMapFile(final String file){
        try {
            // The file name is appended directly to the formatted base, so the map_content
            // resource must end with a path separator.
            URL url = new URL(getResources().getString(R.string.map_content, getString(R.string.event_slug)) + file);

            URLConnection ucon = url.openConnection();
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);

            // The whole response is buffered in memory (starting at 64 bytes and growing) before
            // the local file is opened. A failed download therefore throws before openFileOutput
            // and leaves the previous copy intact.
            ByteArrayBuffer bab = new ByteArrayBuffer(64);
            int current = 0;
            while ((current = bis.read()) != -1) {
                bab.append((byte) current);
            }
            bis.close();

            // MODE_PRIVATE replaces any existing file of the same name.
            FileOutputStream fos = openFileOutput(file, Context.MODE_PRIVATE);

            fos.write(bab.toByteArray());
            fos.close();

        } catch (Exception e) {

        }
    }
}

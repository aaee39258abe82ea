/*
 * Sets up process-wide services once per app process: it starts the content-manager service,
 * initialises the shared image loader, sets the JVM default time zone, and starts push
 * notifications. On a fresh install it also stores one welcome notification in the local database.
 * A preference flag makes sure that insert runs only once.
 */
package com.lanranor.mobleeone;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lanranor.mobleeone.contentmanager.ContentManagerService;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.lanranor.mobleeone.gcm.IntentReceiver;
import com.lanranor.mobleeone.model.Notification;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MobleeoneApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        startService(new Intent(this, ContentManagerService.class));
        configureImageLoader();
        configurePushNotification();
    }

    protected void configureImageLoader() {
        // Disk-cached images go to "cache/cache" under the app's own cache directory, and the disk
        // cache below places no size limit on it.
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "cache/cache");
        // These options apply to any display call that passes no options of its own, and they
        // cache each image both in memory and on disk.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        // Three download threads at normal priority. The memory cache is capped at 2 * 1024 * 1024
        // = 2,097,152 bytes and evicts the least-used images first. Only one decoded size per
        // image URI is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .discCache(new UnlimitedDiscCache(cacheDir))
                .imageDownloader(new BaseImageDownloader(getApplicationContext()))
                .defaultDisplayImageOptions(defaultOptions)
                .build();

        // ImageLoader must be initialised before any screen displays an image through it; the
        // library rejects display calls made before init.
        ImageLoader.getInstance().init(config);
        // Replacing the JVM default zone makes every later SimpleDateFormat that has no explicit
        // zone, including the one used for the welcome notification, format times in the zone
        // named by the timezone resource.
        TimeZone t = TimeZone.getTimeZone(getString(R.string.timezone));
        TimeZone.setDefault(t);
    }

    protected void configurePushNotification() {
        // take off
        AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
        // takeOff must come before the PushManager calls below, because they use the Airship
        // instance it creates.
        UAirship.takeOff(this, options);

        // push
        PushManager.enablePush();

        // notification listener
        PushManager.shared().setIntentReceiver(IntentReceiver.class);

        // The flag defaults to true, so a fresh install inserts the welcome notification exactly
        // once.
        SharedPreferences settings = getSharedPreferences("application-preferences", Context.MODE_PRIVATE);
        boolean firstNotification = settings.getBoolean("firstNotification", true);
        if(firstNotification) {
            // insert first notification
            MobleeoneDatabase mobleeoneDatabase = MobleeoneDatabase.getInstance(getApplicationContext());
            // The date is stored as preformatted text (weekday, day, month abbreviation,
            // hours:minutes, no year) in the default locale and the zone set in
            // configureImageLoader.
            mobleeoneDatabase.createNotification(new Notification(0L, getString(R.string.first_notification), new SimpleDateFormat("EEE, dd MMM HH:mm").format(new Date())));

            // The flag is cleared only after the insert returns, so if the insert throws, the flag
            // stays true and the insert is tried again on the next start.
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("firstNotification", false);
            editor.commit();
        }
    }
}

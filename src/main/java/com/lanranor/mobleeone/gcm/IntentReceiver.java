package com.lanranor.mobleeone.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.lanranor.mobleeone.model.Notification;
import com.urbanairship.push.PushManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Receives the push broadcasts: a received push is stored in the notification table, an opened
 * one starts the app.
 */
public class IntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (PushManager.ACTION_PUSH_RECEIVED.equals(action)) {
            // The time as id keeps each push above the welcome notification's 0, newest first.
            MobleeoneDatabase.getInstance(context.getApplicationContext()).createNotification(
                    new Notification(System.currentTimeMillis(),
                            intent.getStringExtra(PushManager.EXTRA_ALERT),
                            new SimpleDateFormat("EEE, dd MMM HH:mm").format(new Date())));
        } else if (PushManager.ACTION_NOTIFICATION_OPENED.equals(action)) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}

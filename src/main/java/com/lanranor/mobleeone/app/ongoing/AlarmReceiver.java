package com.lanranor.mobleeone.app.ongoing;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanranor.mobleeone.R;

/**
 * Posts a notification built from the "alarm_message" string array. Entry 0 is the ticker and
 * title, and entry 1 is the body.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// A missing extra or an array shorter than two entries throws here. It is only logged, so
		// no notification appears.
		try {

			String[] mensaje = intent.getStringArrayExtra("alarm_message");

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// Set the icon, scrolling text and timestamp
			CharSequence tickerText = mensaje[0];
			long when = System.currentTimeMillis();

			// The PendingIntent to launch our activity if the user selects this
			// notification
			CharSequence contentTitle = mensaje[0];
			CharSequence contentText = mensaje[1];
			// A tap opens the app through its launcher activity.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
			Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher).setTicker(tickerText).setWhen(when)
					.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();
			// Auto-cancel removes the notification on tap. The fixed id 1 used below makes each
			// alarm replace the previous one.
			notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;

			// Send the notification.
			notificationManager.notify(1, notification);

		}

		catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}

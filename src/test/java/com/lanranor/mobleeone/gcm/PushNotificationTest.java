/*
 * Delivers a push through PushManager after the application has started, then reads the
 * notifications table. The new alert must be the first row and the welcome notification, whose id
 * is 0, the last.
 */
package com.lanranor.mobleeone.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.urbanairship.push.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void receivedPushIsStoredAboveTheWelcomeNotification() {
        // MobleeoneApplication.onCreate has taken off and handed IntentReceiver to PushManager.
        assertTrue(PushManager.shared().deliverPush("Doors open at 9"));
        // Runs whatever the push delivery left queued on the main thread before the table is read.
        shadowOf(Looper.getMainLooper()).idle();

        Cursor notifications = MobleeoneDatabase.getInstance(RuntimeEnvironment.getApplication())
                .retrieveAllNotifications();
        assertTrue(notifications.moveToFirst());
        assertEquals("Doors open at 9", notifications.getString(notifications.getColumnIndex("alert")));
        assertTrue(notifications.moveToLast());
        assertEquals(0, notifications.getLong(notifications.getColumnIndex("id")));
        notifications.close();
    }
}

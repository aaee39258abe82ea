// Stand-in for Urban Airship's PushManager, an outside push service that no registry serves.
// No push arrives from outside: a run delivers one with deliverPush or openPush, which send the
// broadcast the service would send to the kept intent receiver class.
package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.content.Intent;

import com.urbanairship.UAirship;

public class PushManager {

    /** Action of the broadcast sent when a push arrives. */
    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.PUSH_RECEIVED";
    /** Action of the broadcast sent when the user opens a push's notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";
    /** Extra holding the push's alert text. */
    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";

    private static PushManager sInstance;

    private boolean mPushEnabled;
    private Class<? extends BroadcastReceiver> mIntentReceiver;

    public static synchronized PushManager shared() {
        UAirship.shared();
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    public static void enablePush() {
        shared().mPushEnabled = true;
    }

    public void setIntentReceiver(Class<? extends BroadcastReceiver> intentReceiver) {
        mIntentReceiver = intentReceiver;
    }

    public Class<? extends BroadcastReceiver> getIntentReceiver() {
        return mIntentReceiver;
    }

    /** Delivers a push with this alert; false when push is not enabled or no receiver is kept. */
    public boolean deliverPush(String alert) {
        return send(ACTION_PUSH_RECEIVED, alert);
    }

    /** Opens the notification of a push with this alert, as a tap on it would. */
    public boolean openPush(String alert) {
        return send(ACTION_NOTIFICATION_OPENED, alert);
    }

    private boolean send(String action, String alert) {
        if (!mPushEnabled || mIntentReceiver == null) {
            return false;
        }
        Intent intent = new Intent(action);
        intent.setClassName(UAirship.shared().getApplicationContext(), mIntentReceiver.getName());
        intent.putExtra(EXTRA_ALERT, alert);
        UAirship.shared().getApplicationContext().sendBroadcast(intent);
        return true;
    }
}

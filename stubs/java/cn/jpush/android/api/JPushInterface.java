// Stand-in for the JPush Android SDK (cn.jpush.android.api.JPushInterface), not the real SDK.
// There is no push server here: init gives this install a registration id (a random UUID kept in
// SharedPreferences, so it stays the same across starts) and tells the app's JPushMessageReceiver
// about it the first time; notifications are removed through NotificationManager. The ACTION_* and
// EXTRA_* constants below are the intent convention that JPushMessageReceiver.onReceive maps onto its
// callbacks, so a test (or anything playing the push service) can deliver a push with sendBroadcast.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
    /** A notification was shown. Extras: EXTRA_NOTIFICATION_ID, _TITLE, _CONTENT, EXTRA_EXTRA. */
    public static final String ACTION_NOTIFICATION_ARRIVED = "cn.jpush.android.intent.NOTIFICATION_ARRIVED";
    /** The user tapped a notification. Same extras as ACTION_NOTIFICATION_ARRIVED. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** The user swiped a notification away. Same extras as ACTION_NOTIFICATION_ARRIVED. */
    public static final String ACTION_NOTIFICATION_DISMISSED = "cn.jpush.android.intent.NOTIFICATION_DISMISSED";
    /** A custom (in-app, not shown) message. Extras: EXTRA_MESSAGE, EXTRA_EXTRA. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** This install got its registration id. Extra: EXTRA_REGISTRATION_ID. */
    public static final String ACTION_REGISTRATION = "cn.jpush.android.intent.REGISTRATION";
    /** The push connection went up or down. Extra: EXTRA_CONNECTED (boolean). */
    public static final String ACTION_CONNECTION = "cn.jpush.android.intent.CONNECTION";
    /** A button of a multi-action notification was clicked; the intent itself is handed over. */
    public static final String ACTION_MULTI_ACTION_CLICKED = "cn.jpush.android.intent.MULTI_ACTION_CLICKED";

    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_TITLE";
    public static final String EXTRA_NOTIFICATION_CONTENT = "cn.jpush.android.NOTIFICATION_CONTENT";
    /** The JSON text of the extras the sender attached (notificationExtras / CustomMessage.extra). */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_CONNECTED = "cn.jpush.android.CONNECTED";

    private static final String TAG = "JPushInterface";
    private static final String PREFS_NAME = "jpush_registration";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private static boolean debugMode = false;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Gives this install its registration id the first time and announces it to the app's
     * receiver with ACTION_REGISTRATION; later starts keep the stored id.
     */
    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String registrationId = sp.getString(KEY_REGISTRATION_ID, "");
        if (registrationId.length() > 0) {
            if (debugMode) {
                Log.d(TAG, "init, registration id " + registrationId);
            }
            return;
        }
        registrationId = UUID.randomUUID().toString().replace("-", "");
        sp.edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
        if (debugMode) {
            Log.d(TAG, "init, new registration id " + registrationId);
        }
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
        context.sendBroadcast(intent);
    }

    /**
     * The id init gave this install, or "" before init has run once.
     */
    public static String getRegistrationID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_REGISTRATION_ID, "");
    }

    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }
}

// Stand-in for the JPush Android SDK's callback receiver (cn.jpush.android.service.JPushMessageReceiver),
// not the real SDK. onReceive turns a broadcast that follows the JPushInterface.ACTION_* / EXTRA_*
// convention into the matching callback; every callback does nothing by default, for subclasses to
// override. Intents with any other action are ignored.
package cn.jpush.android.service;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    /**
     * In this stub only a broadcast carrying one of the JPushInterface ACTION_* strings reaches a
     * callback, whereas the real SDK feeds this receiver from its push service; nothing here ever
     * calls onCommandResult, the tag, alias or mobile-number result callbacks, or getNotification.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case JPushInterface.ACTION_NOTIFICATION_ARRIVED:
                onNotifyMessageArrived(context, toNotificationMessage(intent));
                break;
            case JPushInterface.ACTION_NOTIFICATION_OPENED:
                onNotifyMessageOpened(context, toNotificationMessage(intent));
                break;
            case JPushInterface.ACTION_NOTIFICATION_DISMISSED:
                onNotifyMessageDismiss(context, toNotificationMessage(intent));
                break;
            case JPushInterface.ACTION_MESSAGE_RECEIVED: {
                CustomMessage message = new CustomMessage();
                message.message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
                message.extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
                onMessage(context, message);
            }
            break;
            case JPushInterface.ACTION_REGISTRATION:
                onRegister(context, intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
                break;
            case JPushInterface.ACTION_CONNECTION:
                onConnected(context, intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTED, false));
                break;
            case JPushInterface.ACTION_MULTI_ACTION_CLICKED:
                onMultiActionClicked(context, intent);
                break;
            default:
                break;
        }
    }

    private static NotificationMessage toNotificationMessage(Intent intent) {
        NotificationMessage message = new NotificationMessage();
        message.notificationId = intent.getIntExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 0);
        message.notificationTitle = intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        message.notificationContent = intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_CONTENT);
        message.notificationExtras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        return message;
    }

    /**
     * Lets a subclass build its own notification; null keeps the default look.
     */
    public Notification getNotification(Context context, NotificationMessage notificationMessage) {
        return null;
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}

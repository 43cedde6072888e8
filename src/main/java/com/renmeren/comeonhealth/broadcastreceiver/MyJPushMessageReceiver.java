/*
 * Receives JPush callbacks and turns a tapped notification into navigation. onNotifyMessageOpened
 * parses the notification's extras JSON into the nested MyPushData and picks a target screen from
 * MessageType. It reads ExtendDataId as the record id, visit id or order number for that screen.
 * When App's current activity is ActivityMain, it starts ActivityMain and the target together;
 * otherwise it starts only the target. onRegister broadcasts JPUSH_REGISTERED, and the remaining
 * callbacks defer to the superclass and log.
 */
package com.renmeren.comeonhealth.broadcastreceiver;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.renmeren.comeonhealth.activity.ActivityExamVisitInfo;
import com.renmeren.comeonhealth.activity.ActivityH5ReportCanClose;
import com.renmeren.comeonhealth.activity.ActivityMain;
import com.renmeren.comeonhealth.activity.ActivityMessageCenter;
import com.renmeren.comeonhealth.activity.ActivityOrderExamDetailCanClose;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.utils.JsonUitl;

public class MyJPushMessageReceiver extends JPushMessageReceiver {
    /**
     * Log tag used by the callbacks' Log.e calls; one line in onNotifyMessageArrived uses a
     * separate literal tag instead.
     */
    private final String TAG = "zlc JPushReceiver";

    /**
     * Keeps the library's default notification building; the override only delegates to super.
     */
    @Override
    public Notification getNotification(Context context, NotificationMessage notificationMessage) {
        return super.getNotification(context, notificationMessage);
    }

    /**
     * Custom messages are only logged; no screen is opened and no state changes.
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        Log.e(TAG, "onMessage->" + customMessage.toString());
    }

    /**
     * Runs when the user taps a notification. If the parsed object is null or MessageType is
     * missing, it returns without navigating and leaves the notification in place. Example: extras
     * {"MessageType":1,"ExtendDataId":"123456"} open ActivityH5ReportCanClose with examRecordId
     * 123456.
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        super.onNotifyMessageOpened(context, message);
        Log.e(TAG, "onNotifyMessageOpened->" + message.toString());
        // notificationExtras is the notification's extras JSON string; a null return from the
        // parser is handled by the check below.
        MyPushData myPushData = (MyPushData) JsonUitl.stringToObject(message.notificationExtras, MyPushData.class);
        // MessageType is unboxed later for the switch, so this null check is what keeps that
        // unboxing from throwing.
        if (myPushData != null && myPushData.getMessageType() != null) {
            // Only a non-empty ExtendDataId takes the typed routes. An empty or null one falls to
            // the else branch, which opens the message center whatever MessageType says. Type 8
            // and the default case never use the id, yet they still go through this check.
            if (!TextUtils.isEmpty(myPushData.getExtendDataId())) {

                int type = myPushData.getMessageType();
                switch (type) {
                    case 8: {
                        //跳转到主页，并通知切换页面
                        Intent intent = new Intent(context, ActivityMain.class);
                        // A receiver's context is not an Activity, so Android requires
                        // FLAG_ACTIVITY_NEW_TASK on each Intent started from here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(ActivityMain.JUMP_TAG, ActivityMain.JUMP_TAG_VISIT_PAGE);
                        context.startActivity(intent);
                        context.sendBroadcast(new Intent("todoctorpagevisitpage"));
                    }
                    break;
                    // Case 1 parses ExtendDataId with Integer.valueOf, so it must be a decimal
                    // integer string; a non-numeric value makes Integer.valueOf throw
                    // NumberFormatException.
                    case 1: {
                        //跳转到h5报告页，ExtendDataId 为体检记录id
                        if (App.getInstance().getCurrentActivity() instanceof ActivityMain) {
                            //当前在主页，跳转到主页和报告页

                            Intent messageIntent = new Intent(context, ActivityH5ReportCanClose.class);
                            messageIntent.putExtra("examRecordId", Integer.valueOf(myPushData.getExtendDataId()));
                            messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            Intent mainIntent = new Intent(context, ActivityMain.class);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Order matters: startActivities puts the last Intent on top, so the
                            // report screen shows first and going back returns to ActivityMain.
                            context.startActivities(new Intent[]{mainIntent, messageIntent});
                        } else {
                            //否则只跳转到报告页
                            Intent messageIntent = new Intent(context, ActivityH5ReportCanClose.class);
                            messageIntent.putExtra("examRecordId", Integer.valueOf(myPushData.getExtendDataId()));
                            messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(messageIntent);
                        }
                    }
                    break;
                    // Case 3 passes the parsed integer under the key id to ActivityExamVisitInfo,
                    // with the same numeric precondition and the same two-branch pattern as case
                    // 1.
                    case 3: {
                        //跳转到就诊详情页
                        //ExtendDataId 存的时门诊id
                        if (App.getInstance().getCurrentActivity() instanceof ActivityMain) {
                            //当前在主页，跳转到主页和就诊详情页
                            Intent orderIntent = new Intent(context, ActivityExamVisitInfo.class);
                            orderIntent.putExtra("id", Integer.valueOf(myPushData.getExtendDataId()));
                            orderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            Intent mainIntent = new Intent(context, ActivityMain.class);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            context.startActivities(new Intent[]{mainIntent, orderIntent});
                        } else {
                            //否则只跳转到就诊详情页
                            Intent orderIntent = new Intent(context, ActivityExamVisitInfo.class);
                            orderIntent.putExtra("id", Integer.valueOf(myPushData.getExtendDataId()));
                            orderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(orderIntent);
                        }
                    }
                    break;
                    // Case 4 passes ExtendDataId unparsed as the String extra orderNumber, so any
                    // non-empty text is accepted. The sample order number 20180302101144493 is
                    // above the int limit 2147483647, so parsing it as in cases 1 and 3 would
                    // throw.
                    case 4: {
                        //跳转到订单详情页，ExtendDataId 为订单号
                        if (App.getInstance().getCurrentActivity() instanceof ActivityMain) {
                            //当前在主页，跳转到主页和订单详情页
                            Intent orderIntent = new Intent(context, ActivityOrderExamDetailCanClose.class);
                            orderIntent.putExtra("orderNumber", myPushData.getExtendDataId());
                            orderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            Intent mainIntent = new Intent(context, ActivityMain.class);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            context.startActivities(new Intent[]{mainIntent, orderIntent});
                        } else {
                            //否则只跳转到订单详情页
                            Intent orderIntent = new Intent(context, ActivityOrderExamDetailCanClose.class);
                            orderIntent.putExtra("orderNumber", myPushData.getExtendDataId());
                            orderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(orderIntent);
                        }
                    }
                    break;
                    // Any other MessageType, such as 0 or 2, lands on the message center, and
                    // ExtendDataId is not passed.
                    default: {
                        if (App.getInstance().getCurrentActivity() instanceof ActivityMain) {
                            //当前在主页，跳转到主页和消息中心

                            Intent messageIntent = new Intent(context, ActivityMessageCenter.class);
                            messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            Intent mainIntent = new Intent(context, ActivityMain.class);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivities(new Intent[]{mainIntent, messageIntent});
                        } else {
                            //否则只跳转到消息中心
                            Intent messageIntent = new Intent(context, ActivityMessageCenter.class);
                            messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(messageIntent);
                        }
                    }
                    break;

                }
                // Clearing runs after whichever case ran, so the tapped notification is removed;
                // if a start call throws first, this line is skipped.
                JPushInterface.clearNotificationById(context, message.notificationId);
            } else {
                // Same message-center routing as the default case, used when ExtendDataId is null
                // or empty; it also clears the notification.
                if (App.getInstance().getCurrentActivity() instanceof ActivityMain) {
                    //当前在主页，跳转到主页和消息中心
                    Intent messageIntent = new Intent(context, ActivityMessageCenter.class);
                    messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intent mainIntent = new Intent(context, ActivityMain.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivities(new Intent[]{mainIntent, messageIntent});
                } else {
                    //否则只跳转到消息中心
                    Intent messageIntent = new Intent(context, ActivityMessageCenter.class);
                    messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(messageIntent);
                }
                JPushInterface.clearNotificationById(context, message.notificationId);
            }
        }
    }

    /**
     * Only logs the arrival and the current activity's class name, or null when App tracks none;
     * no notification content is changed.
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        super.onNotifyMessageArrived(context, message);
        Log.e(TAG, "onNotifyMessageArrived->" + message.toString());
        Log.e("zlc", "onNotifyMessageArrived->App.getInstance().currentActivity->" + (App.getInstance().getCurrentActivity() == null ? "null" : App.getInstance().getCurrentActivity().getLocalClassName()));

    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        super.onNotifyMessageDismiss(context, message);
        Log.e(TAG, "onNotifyMessageDismiss->" + message.toString());
    }

    /**
     * After delegating to super, it sends the broadcast action JPUSH_REGISTERED. The broadcast
     * carries no extras, so the registration id is not included in it.
     */
    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
        Log.e(TAG, "onRegister->" + registrationId);
        context.sendBroadcast(new Intent("JPUSH_REGISTERED"));
    }

    /**
     * Connection changes, command results, multi-action clicks and tag, alias and mobile-number
     * results are only passed to super and logged.
     */
    @Override
    public void onConnected(Context context, boolean isConnected) {
        super.onConnected(context, isConnected);
        Log.e(TAG, "onConnected->" + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        super.onCommandResult(context, cmdMessage);
        Log.e(TAG, "onCommandResult->" + cmdMessage.toString());
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        super.onMultiActionClicked(context, intent);
        Log.e(TAG, "onMultiActionClicked->" +
                intent.getAction());
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        Log.e(TAG, "onTagOperatorResult->" + jPushMessage.toString());
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
        Log.e(TAG, "jPushMessage->" + jPushMessage.toString());
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        Log.e(TAG, "onAliasOperatorResult->" + jPushMessage.toString());
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
        Log.e(TAG, "onMobileNumberOperatorResult->" + jPushMessage.toString());
    }

    /**
     * Shape of the notification extras JSON. MessageType selects the route in
     * onNotifyMessageOpened, ExtendDataId supplies the id or order number, and this receiver never
     * reads MessageUserId. It is static, so it is created without a receiver instance. Its fields
     * are boxed, so missing keys leave null.
     */
    public static class MyPushData {
        /**
         * MessageType : 1
         * MessageUserId : 29
         * ExtendDataId : 123456
         */

        private Integer MessageType;
        private Integer MessageUserId;
        private String ExtendDataId;

        public Integer getMessageType() {
            return MessageType;
        }

        public void setMessageType(Integer messageType) {
            MessageType = messageType;
        }

        public Integer getMessageUserId() {
            return MessageUserId;
        }

        public void setMessageUserId(Integer messageUserId) {
            MessageUserId = messageUserId;
        }

        public String getExtendDataId() {
            return ExtendDataId;
        }

        public void setExtendDataId(String extendDataId) {
            ExtendDataId = extendDataId;
        }
    }

}

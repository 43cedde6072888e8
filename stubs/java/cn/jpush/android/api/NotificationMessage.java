// Stand-in for the JPush Android SDK's notification message (not the real SDK): the fields a
// JPushMessageReceiver callback gets about a notification, filled by JPushMessageReceiver.onReceive
// from the intent extras (see JPushInterface.EXTRA_*).
package cn.jpush.android.api;

public class NotificationMessage {
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    /** JSON text of the extras the sender attached. */
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{" +
                "notificationId=" + notificationId +
                ", notificationTitle='" + notificationTitle + '\'' +
                ", notificationContent='" + notificationContent + '\'' +
                ", notificationExtras='" + notificationExtras + '\'' +
                '}';
    }
}

// Stand-in for the JPush Android SDK's custom (in-app) message (not the real SDK), filled by
// JPushMessageReceiver.onReceive from JPushInterface.EXTRA_MESSAGE and EXTRA_EXTRA.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
    /** JSON text of the extras the sender attached. */
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{" +
                "message='" + message + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }
}

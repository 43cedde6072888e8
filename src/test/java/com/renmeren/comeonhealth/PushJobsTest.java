/*
 * Sends the notification-opened broadcast that JPush would deliver, with a JSON extra built by
 * push, and checks which activities the app's receiver starts and with what extras. tap posts that
 * broadcast for notification id 7 and lets it be handled. It then drains every started intent into
 * one string and requires FLAG_ACTIVITY_NEW_TASK on each. The first test follows a consultation
 * push into ActivityMain's nested pagers. The second checks each message type with and without a
 * running ActivityMain, and checks that notification 7 is cleared.
 */
package com.renmeren.comeonhealth;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.renmeren.comeonhealth.activity.ActivityMain;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J57 open a push notification: MyJPushMessageReceiver gets what the JPush service would deliver. */
public class PushJobsTest extends AppTestBase {

    /** The user taps notification 7 with these extras; returns what it started, in order. */
    private static String tap(String extras) {
        // Setting the package means only this app's receivers get the broadcast; id 7 matches the
        // notification the second test posts.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7).putExtra(JPushInterface.EXTRA_EXTRA, extras));
        // The condition is already true, so this call is here only for whatever waitFor runs
        // before it returns, letting the broadcast be handled before intents are read.
        waitFor(() -> true);
        String started = "";
        // Each newly taken intent is prepended, so the string reverses the order nextStarted hands
        // them out: A then B gives "B A".
        for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
            // Masking keeps other flags on the intent from failing the check.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
            // ".activity.ActivityExamVisitInfo" with extras "Bundle[{id=21}]" becomes
            // "ActivityExamVisitInfo[{id=21}]"; an intent without extras adds only its name.
            started = intent.getComponent().getShortClassName().replace(".activity.", "")
                    + (intent.getExtras() == null ? "" : intent.getExtras().toString().replace("Bundle[", "["))
                    + (started.isEmpty() ? "" : " " + started);
        }
        return started;
    }

    /**
     * push(3, "21") yields {"MessageType":3,"MessageUserId":1,"ExtendDataId":"21"}; MessageType
     * picks the screen and ExtendDataId becomes its extra.
     */
    private static String push(int type, String id) {
        return "{\"MessageType\":" + type + ",\"MessageUserId\":1,\"ExtendDataId\":\"" + id + "\"}";
    }

    @Test
    public void aConsultationPushOpensTheDoctorsVisitPage() {
        // Unlike tap, no notification id is set and only one started intent is taken.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, push(8, "5")));
        waitFor(() -> true);
        Intent intent = nextStarted();
        // Type 8 is handed to ActivityMain as the "activitymainjunptag" extra.
        assertEquals(8, intent.getIntExtra("activitymainjunptag", 0));
        ActivityController<ActivityMain> controller = start(ActivityMain.class, intent);
        ViewPager tabs = controller.get().findViewById(R.id.vp_activity_main);
        ViewPager doctor = controller.get().findViewById(R.id.vp_fragment_doctor);
        waitFor(() -> tabs.getCurrentItem() == 2 && doctor.getCurrentItem() == 1);

        // while it runs on another page, the next one brings it back there
        controller.get().findViewById(R.id.rl_fragment_doctor_all_doctor).performClick();
        // Leaving the doctor pages for the mine tab gives the next push something to undo.
        controller.get().findViewById(R.id.tv_activity_main_tab_mine).performClick();
        waitFor(() -> tabs.getCurrentItem() == 4 && doctor.getCurrentItem() == 0);
        // With ActivityMain running, the push starts it again with only the tag, and the running
        // instance switches back to outer page 2, inner page 1.
        assertEquals("ActivityMain[{activitymainjunptag=8}]", tap(push(8, "5")));
        waitFor(() -> tabs.getCurrentItem() == 2 && doctor.getCurrentItem() == 1);
    }

    @Test
    public void eachTypeOpensItsScreenOnTopOfTheMainPageWhenThatRuns() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted first so the assertion below can see that opening it cancels it.
        notifications.notify(7, new Notification());
        assertEquals("ActivityH5ReportCanClose[{examRecordId=302}]", tap(push(1, "302")));
        assertNull(shadowOf(notifications).getNotification(7));
        assertEquals("ActivityExamVisitInfo[{id=21}]", tap(push(3, "21")));
        assertEquals("ActivityOrderExamDetailCanClose[{orderNumber=20250520031500001}]", tap(push(4, "20250520031500001")));
        // Type 2, and type 1 with an empty id, fall back to the message center without extras.
        assertEquals("ActivityMessageCenter", tap(push(2, "12")));
        assertEquals("ActivityMessageCenter", tap(push(1, "")));
        // Without MessageType nothing is started.
        assertEquals("", tap("{\"MessageUserId\":1,\"ExtendDataId\":\"302\"}"));

        // Once ActivityMain runs, each push also starts ActivityMain, which tap's ordering puts
        // first in the string.
        start(ActivityMain.class);
        assertEquals("ActivityMain ActivityH5ReportCanClose[{examRecordId=302}]", tap(push(1, "302")));
        assertEquals("ActivityMain ActivityExamVisitInfo[{id=21}]", tap(push(3, "21")));
        assertEquals("ActivityMain ActivityOrderExamDetailCanClose[{orderNumber=20250520031500001}]", tap(push(4, "20250520031500001")));
        assertEquals("ActivityMain ActivityMessageCenter", tap(push(2, "12")));
        assertEquals("ActivityMain ActivityMessageCenter", tap(push(3, "")));
    }
}

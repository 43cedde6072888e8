/*
 * Tests the message centre against a local server that the tests fill with messages of chosen
 * types. `open` starts the centre and stores the activity and its list in fields that the other
 * helpers read, so each test calls it before using them and calls it again to reload fresh data.
 * The tests check paging by dragging, which screen each message type opens, read and unread marks,
 * deletion with refill, and behaviour when logged out or when a request has no result. The unread
 * count is parsed from its caption, and row titles are read by binding a fresh view holder, so any
 * adapter position can be read without scrolling.
 */
package com.renmeren.comeonhealth;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renmeren.comeonhealth.activity.ActivityExamVisitInfo;
import com.renmeren.comeonhealth.activity.ActivityH5Report;
import com.renmeren.comeonhealth.activity.ActivityLessonDetail;
import com.renmeren.comeonhealth.activity.ActivityMain;
import com.renmeren.comeonhealth.activity.ActivityMessageCenter;
import com.renmeren.comeonhealth.activity.ActivityOrderExamDetail;
import com.renmeren.comeonhealth.html5.jsbridges.JSBridgeMain;
import com.renmeren.comeonhealth.utils.UserUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J54 read messages and open what they point to, J55 mark read / unread / all read, J56 delete a message. */
public class MessageJobsTest extends AppTestBase {

    /**
     * Set by `open`; null until then, so every other helper needs `open` called first.
     */
    private ActivityMessageCenter center;
    private RecyclerView list;

    /** Opens the message centre with this intent and waits for its list and unread count from the stand-in. */
    private ActivityController<ActivityMessageCenter> open(Intent intent) {
        ActivityController<ActivityMessageCenter> controller = start(ActivityMessageCenter.class, intent);
        center = controller.get();
        list = center.findViewById(R.id.rv_activity_message_center);
        // Waiting for both a non-empty list and a count above zero means both requests have been
        // answered.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && unread() > 0);
        return controller;
    }

    private int unread() {
        String text = ((TextView) center.findViewById(R.id.tv_activity_message_center_unread_count)).getText().toString();
        // The assertion message is the caption itself, so a failure shows what was displayed.
        assertTrue(text, text.endsWith("条未读消息"));
        // Drops the five-character suffix, so "12条未读消息" becomes "12".
        return Integer.parseInt(text.substring(0, text.length() - 5));
    }

    /** The title the row at this position shows. */
    @SuppressWarnings("unchecked")
    private String title(int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Binding a new holder reads the title straight from the adapter, which works for
        // positions off screen as well.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_item_message_list_title)).getText().toString();
    }

    private View row(int position) {
        // Scrolling first is needed because only laid-out rows have a view holder that can be
        // clicked.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses the row and returns the menu that opens. */
    private TextView menu(int position, int item) {
        row(position).performLongClick();
        // The menu is the application's latest popup, so it is read right after the long press
        // that opened it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(item);
    }

    /** The finger drags the list up by its height. */
    private void drag() {
        long t = SystemClock.uptimeMillis();
        int h = list.getHeight();
        // The finger goes down one pixel above the bottom edge.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, h - 1, 0));
        // Moves up 20 pixels at a time; for height 100 the moves fall at y = 79, 59, 39 and 19,
        // and the loop stops at -1.
        for (int y = h - 21; y >= 0; y -= 20) {
            // The event time is t + 5000 - y, so it grows as the finger rises and the events stay
            // in time order.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 9000, MotionEvent.ACTION_UP, 100, 0, 0));
        settle();
    }

    private static Intent push(String extras) {
        // Sends the broadcast JPush delivers when a notification is opened, limited to this app's
        // package, with the given extras.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
        waitFor(() -> true);
        return nextStarted();
    }

    @Test
    public void readMessagesFromThePagesEntryPageByPageAndOpenEach() {
        // logged out, the H5 pages' message entry asks to log in and opens nothing
        new JSBridgeMain(null, start(ActivityMain.class)).onGetMsg("");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您还未登录", ((TextView) dialog.findViewById(R.id.tv_dialog_normal_title)).getText().toString());
        // Draining every started intent checks that none of them opened the message centre.
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            assertFalse(ActivityMessageCenter.class.getName().equals(i.getComponent().getClassName()));
        }

        login();
        // Twelve messages are added: six of type 1 for 303, then types 8, 0, 4, 3 and 2, then the
        // newest of type 1 for 302. Newest comes first, so the oldest is at index 11.
        int first = server.addMessage(PHONE, 1, "303");
        for (int k = 0; k < 5; k++) {
            server.addMessage(PHONE, 1, "303");
        }
        server.addMessage(PHONE, 8, null);
        server.addMessage(PHONE, 0, null);
        server.addMessage(PHONE, 4, "20250520031500001");
        server.addMessage(PHONE, 3, "21");
        server.addMessage(PHONE, 2, "12");
        int newest = server.addMessage(PHONE, 1, "302");
        new JSBridgeMain(null, start(ActivityMain.class)).onGetMsg("");
        Intent entry = nextStarted();
        // Other screens may have been started first, so intents are skipped until the message
        // centre's.
        while (!ActivityMessageCenter.class.getName().equals(entry.getComponent().getClassName())) {
            entry = nextStarted();
        }
        open(entry);
        int unread = unread();
        assertTrue(unread >= 12);
        // The first page holds 10 of the 12 messages.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("检查报告" + newest, title(0));
        assertEquals("课程" + (newest - 1), title(1));
        // Drags until a second page arrives, at most six times.
        for (int k = 0; k < 6 && list.getAdapter().getItemCount() == 10; k++) {
            drag();
        }
        assertTrue(list.getAdapter().getItemCount() > 10);
        assertEquals("检查报告" + first, title(11));

        // Rows 0 to 3 are types 1, 2, 3 and 4, each opening its screen with the message's extra
        // data as the id or order number.
        row(0).performClick();
        Intent intent = nextStarted();
        assertEquals(ActivityH5Report.class.getName(), intent.getComponent().getClassName());
        assertEquals(302, intent.getIntExtra("examRecordId", 0));
        row(1).performClick();
        intent = nextStarted();
        assertEquals(ActivityLessonDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals(12, intent.getIntExtra("id", 0));
        row(2).performClick();
        intent = nextStarted();
        assertEquals(ActivityExamVisitInfo.class.getName(), intent.getComponent().getClassName());
        assertEquals(21, intent.getIntExtra("id", 0));
        row(3).performClick();
        intent = nextStarted();
        assertEquals(ActivityOrderExamDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals("20250520031500001", intent.getStringExtra("orderNumber"));
        row(4).performClick();
        // Row 4 is type 0, which opens nothing.
        assertNull(nextStarted());
        // each message opened is marked read at the stand-in, and the count comes back from it
        waitFor(() -> unread() == unread - 5);
        row(5).performClick();
        // Row 5 is type 8: it returns to the main screen, sends a broadcast and closes the centre.
        assertEquals(ActivityMain.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("todoctorpagevisitpage", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
                .get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1).getAction());
        assertTrue(center.isFinishing());
        waitFor(() -> unread() == unread - 6);
        open(new Intent());
        // Reopening reads the count from the server again, which keeps the six reads.
        assertEquals(unread - 6, unread());
    }

    @Test
    public void markAMessageReadThenUnreadThenAllRead() {
        login();
        int id = server.addMessage(PHONE, 0, null);
        open(new Intent());
        int unread = unread();
        assertEquals("系统消息" + id, title(0));
        // A new message is unread, so the menu offers to mark it read.
        TextView state = menu(0, R.id.tv_menu_msg_long_click_change_read_state);
        assertEquals("标记已读", state.getText().toString());
        state.performClick();
        waitFor(() -> unread() == unread - 1);
        state = menu(0, R.id.tv_menu_msg_long_click_change_read_state);
        assertEquals("标记未读", state.getText().toString());
        state.performClick();
        // Marking it unread again puts the count back where it started.
        waitFor(() -> unread() == unread);
        assertEquals("标记已读", menu(0, R.id.tv_menu_msg_long_click_change_read_state).getText().toString());

        // The clear button marks every message read.
        center.findViewById(R.id.rl_activity_message_center_clear).performClick();
        waitFor(() -> unread() == 0);
        assertEquals("标记未读", menu(0, R.id.tv_menu_msg_long_click_change_read_state).getText().toString());
        // the stand-in has them all read: a new message makes the count 1
        server.addMessage(PHONE, 0, null);
        open(new Intent());
        assertEquals(1, unread());
    }

    @Test
    public void deleteAMessageAndTheListRefills() {
        login();
        // Eleven messages: the first page shows the ten newest, with oldest + 1 at index 9.
        int oldest = server.addMessage(PHONE, 0, null);
        for (int k = 0; k < 10; k++) {
            server.addMessage(PHONE, 0, null);
        }
        open(new Intent());
        int unread = unread();
        String deleted = title(1);
        assertEquals("系统消息" + (oldest + 1), title(9));
        menu(1, R.id.tv_menu_msg_long_click_delete).performClick();
        // After the delete, the list refills to ten by taking in the oldest message at index 9.
        waitFor(() -> unread() == unread - 1 && list.getAdapter().getItemCount() == 10 && title(9).equals("系统消息" + oldest));
        assertFalse(deleted.equals(title(1)));

        open(new Intent());
        assertEquals(unread - 1, unread());
        for (int k = 0; k < 10; k++) {
            assertFalse(deleted.equals(title(k)));
        }
        // a read message goes without changing the count
        menu(0, R.id.tv_menu_msg_long_click_change_read_state).performClick();
        // Marking row 0 read lowers the count to two below the start, after the earlier delete of
        // an unread message.
        waitFor(() -> unread() == unread - 2);
        String read = title(0);
        menu(0, R.id.tv_menu_msg_long_click_delete).performClick();
        waitFor(() -> !read.equals(title(0)));
        settle();
        // Deleting a read message leaves the count as it was.
        assertEquals(unread - 2, unread());
    }

    @Test
    public void anInvitationWithoutItsVisitAndACountWithoutAResultLeaveTheCentreAsItWas() {
        String phone = freshAccount();
        login(phone, PASSWORD);
        // A type 3 message with empty extra data names no visit.
        int id = server.addMessage(phone, 3, "");
        ActivityController<ActivityMessageCenter> controller = open(new Intent());
        assertEquals("问诊" + id, title(0));
        while (nextStarted() != null) {
            // what the log-in started
        }
        // an invitation that names no visit opens nothing, and is marked read
        row(0).performClick();
        assertNull(nextStarted());
        waitFor(() -> unread() == 0);
        // an unread count answered with no result leaves the count shown
        server.addMessage(phone, 0, null);
        // Only the unread count request fails; the list request still answers.
        server.fail("GET message/Message/GetUnreadMsgCountCustomer", 200);
        // A new intent reloads the centre, and the list grows to two rows.
        controller.newIntent(new Intent());
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        settle();
        // The count stays at 0 because the failed answer does not change the shown count.
        assertEquals(0, unread());
    }

    @Test
    public void aNewPushReloadsTheOpenCentreAndLoggedOutUsersAreAskedToLogIn() {
        login();
        server.addMessage(PHONE, 0, null);
        ActivityController<ActivityMessageCenter> controller = open(new Intent());
        int unread = unread();
        int id = server.addMessage(PHONE, 2, "12");
        // The push names type 2, course 12; the centre reloads and shows the new message first
        // while keeping a first page of ten rows.
        controller.newIntent(push("{\"MessageType\":2,\"MessageUserId\":1,\"ExtendDataId\":\"12\"}"));
        waitFor(() -> unread() == unread + 1 && ("课程" + id).equals(title(0)));
        assertEquals(10, list.getAdapter().getItemCount());

        // Logged out, the centre asks to log in and loads no messages.
        UserUtil.getInstance().logout();
        center = start(ActivityMessageCenter.class);
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您还未登录", ((TextView) dialog.findViewById(R.id.tv_dialog_normal_title)).getText().toString());
        assertEquals(0, ((RecyclerView) center.findViewById(R.id.rv_activity_message_center)).getAdapter().getItemCount());
    }
}

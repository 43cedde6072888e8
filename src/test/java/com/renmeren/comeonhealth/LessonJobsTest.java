/*
 * Tests the course screens end to end against a local server: searching, the course detail page,
 * collecting, sharing to WeChat, buying and paying, playing chapters with saved progress, and the
 * course tab. Most tests log in a fresh account, set up purchases through the network client, then
 * drive an activity and wait for its views to change. Helpers read view text and visibility, click
 * chapter rows the way the chapter list does, and swap the player's media engine for a fake one.
 * The fake engine records seeks in a static field, so `seekOnPlay` resets that field before each
 * use.
 */
package com.renmeren.comeonhealth;

import backend.SharedServer;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmeren.comeonhealth.activity.ActivityLessonDetail;
import com.renmeren.comeonhealth.activity.ActivityMain;
import com.renmeren.comeonhealth.activity.ActivityPayLesson;
import com.renmeren.comeonhealth.activity.ActivityPayResult;
import com.renmeren.comeonhealth.activity.ActivityPlayLessonVideo;
import com.renmeren.comeonhealth.activity.ActivitySearchLesson;
import com.renmeren.comeonhealth.bean.lesson.GetDetailCourseResponse;
import com.renmeren.comeonhealth.bean.lesson.PurchaseCourseRequest;
import com.renmeren.comeonhealth.bean.lesson.PurchaseCourseResponse;
import com.renmeren.comeonhealth.html5.jsbridges.JSBridgeMain;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.weight.MyJzvdStd;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Courses (J46–J53): search, course detail, collect, share, buy, watch, pay and the course tab. */
public class LessonJobsTest extends AppTestBase {

    /**
     * Casts the view to TextView, so an id that names another kind of view throws
     * ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Registers a new account and logs it in through the login screen. */
    private void freshLogin() {
        // A new account per test keeps purchases, collections and play records made by earlier
        // tests out of the course's state.
        login(freshAccount(), PASSWORD);
    }

    /**
     * Places an order for the course through the token-carrying client; `call` turns the callback
     * API into a returned response.
     */
    private static PurchaseCourseResponse purchase(int courseId) {
        PurchaseCourseRequest req = new PurchaseCourseRequest();
        req.setCourseId(courseId);
        return call(cb -> NetworkUtilWithToken.getInstance().purchaseCourse(cb, req));
    }

    /**
     * Reads the course as the logged-in user sees it; the tests use it to check the collected flag
     * and the last play record.
     */
    private static GetDetailCourseResponse detail(int courseId) {
        return call(cb -> NetworkUtilWithToken.getInstance().getUserDetailCourse(cb, courseId));
    }

    /**
     * The title becomes non-empty only once the course has loaded, so callers can read the other
     * detail views after this returns.
     */
    private static ActivityLessonDetail openDetail(int courseId) {
        ActivityLessonDetail d = start(ActivityLessonDetail.class, new Intent().putExtra("id", courseId)).get();
        waitFor(() -> !text(d, R.id.tv_activity_lesson_detail_title).isEmpty());
        return d;
    }

    /** Taps a chapter's video in a chapter list, as the list does for a tapped row. */
    private static void tapVideo(ExpandableListView list, int group, int child) {
        // Expanding first is needed because a collapsed group's children have no flat position;
        // with group 0 expanded, child 1 sits at flat position 2 (group row 0, child 0 at 1).
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // A null view is passed because the list's click handling goes by position and id; the
        // child index is used as the row id.
        list.performItemClick(null, flat, child);
    }

    private static int collectIcon(ActivityLessonDetail d) {
        // Reads the resource id the collect icon's drawable was loaded from, which tells the
        // collected and uncollected icons apart.
        return shadowOf(((ImageView) d.findViewById(R.id.iv_activity_lesson_detail_collection)).getDrawable()).getCreatedFromResId();
    }

    /** The player's media engine: a prepared video of the given length that records where it is sought to. */
    public static class Media extends JZMediaInterface {
        /**
         * Static and shared by every instance; -1 means no seek has happened since the last reset.
         */
        static long sought = -1;
        private final long duration;

        public Media(Jzvd jzvd, long duration) {
            super(jzvd);
            this.duration = duration;
        }

        @Override public void start() { }
        @Override public void prepare() { }
        @Override public void pause() { }
        /**
         * Reporting "playing" and a current position of 0 lets the player treat the video as
         * started at its beginning.
         */
        @Override public boolean isPlaying() { return true; }
        @Override public void seekTo(long time) { sought = time; }
        @Override public void release() { }
        @Override public long getCurrentPosition() { return 0; }
        @Override public long getDuration() { return duration; }
        @Override public void setVolume(float l, float r) { }
        @Override public void setSpeed(float speed) { }
        @Override public void setSurface(android.view.Surface surface) { }
        @Override public void onSurfaceTextureAvailable(android.graphics.SurfaceTexture s, int w, int h) { }
        @Override public void onSurfaceTextureSizeChanged(android.graphics.SurfaceTexture s, int w, int h) { }
        @Override public boolean onSurfaceTextureDestroyed(android.graphics.SurfaceTexture s) { return true; }
        @Override public void onSurfaceTextureUpdated(android.graphics.SurfaceTexture s) { }
    }

    /** Where the player seeks once its video of this length is prepared and starts playing. */
    private static long seekOnPlay(MyJzvdStd player, long duration) {
        // Reset first so an earlier test's seek cannot be read as this one's.
        Media.sought = -1;
        player.mediaInterface = new Media(player, duration);
        // The player is put into the prepared state so the move to playing runs the same way it
        // would after a real load.
        player.state = Jzvd.STATE_PREPARED;
        player.onStatePlaying();
        // Stops the player's progress timer so it does not keep ticking against the fake media
        // after the result is read.
        player.cancelProgressTimer();
        return Media.sought;
    }

    @Test
    public void j46SearchCoursesByTitle() {
        ActivityMain main = start(ActivityMain.class);
        // The search entry lives on the course tab, so the tab must be selected before its search
        // bar can be clicked.
        click(main, R.id.tv_activity_main_tab_lesson);
        click(main, R.id.rl_fragment_lesson_search);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySearchLesson.class.getName(), open.getComponent().getClassName());
        // The started intent is replayed into a real activity because Robolectric only records the
        // start.
        ActivitySearchLesson search = start(ActivitySearchLesson.class, open).get();
        type(search, R.id.et_activity_search_lesson_title, "配镜");
        assertEquals("搜索", text(search, R.id.btn_activity_search_lesson_search));
        search.findViewById(R.id.btn_activity_search_lesson_search).performClick();
        waitFor(() -> !text(search, R.id.tv_activity_search_lesson_result).isEmpty());
        assertEquals("为您搜索到的相关课程", text(search, R.id.tv_activity_search_lesson_result));
        RecyclerView rv = search.findViewById(R.id.rv_activity_search_lesson_result);
        // The search matches only course 12, so exactly one row comes back.
        waitFor(() -> rv.getChildCount() == 1);
        assertEquals("科学配镜指南", text(rv.getChildAt(0), R.id.tv_item_lesson_hot_list_title));
        assertEquals("¥19.90", text(rv.getChildAt(0), R.id.tv_item_lesson_hot_list_price));
        rv.getChildAt(0).performClick();
        Intent next = nextStarted();
        assertEquals(ActivityLessonDetail.class.getName(), next.getComponent().getClassName());
        // The row opens the detail page keyed by the course id in the "id" extra.
        assertEquals(12, next.getIntExtra("id", -1));
    }

    @Test
    public void j47ViewCourseAndPlayChapterInline() {
        freshLogin();
        // Course 13 costs ¥0.00; buying it marks it as bought, so the watch button appears instead
        // of the buy button.
        purchase(13);
        ActivityController<ActivityLessonDetail> c = start(ActivityLessonDetail.class, new Intent().putExtra("id", 13));
        ActivityLessonDetail d = c.get();
        // Waiting for the watch button also waits for the purchase state to load, not only the
        // title.
        waitFor(() -> shown(d, R.id.btn_activity_lesson_detail_watch));
        assertEquals("护眼操入门", text(d, R.id.tv_activity_lesson_detail_title));
        assertEquals("¥0.00", text(d, R.id.tv_activity_lesson_detail_price));
        assertEquals("陈立", text(d, R.id.tv_activity_lesson_detail_lecturer_name));
        assertFalse(shown(d, R.id.btn_activity_lesson_detail_purchase));
        click(d, R.id.rl_activity_lesson_detail_list);
        assertTrue(shown(d, R.id.rl_activity_lesson_detail_list_content));
        ExpandableListView list = d.findViewById(R.id.el_activity_lesson_detail_list);
        // Group 0, child 1 is chapter 1-2, video 1312; tapping it plays inline because the course
        // is bought.
        tapVideo(list, 0, 1);
        MyJzvdStd player = d.findViewById(R.id.mjs_activity_lesson_detail);
        assertTrue(shown(d, R.id.ll_activity_lesson_detail_mjs));
        assertEquals("1-2 眼球运动", player.titleTextView.getText().toString());
        assertEquals("http://127.0.0.1/video/1312.mp4", player.jzDataSource.getCurrentUrl());
        // the player's timer reports 1:30 of 3:00; leaving the screen saves it
        player.onProgress(50, 90000, 180000);
        c.pause();
        // Pausing the activity sends the record; the server may not have it yet, so this polls
        // until it does.
        waitFor(() -> detail(13).getUserLastPlayRecord() != null);
        assertEquals(1312, (int) detail(13).getUserLastPlayRecord().getVideoId());
        // 90000 ms of position is stored in seconds: 90000 / 1000 = 90.
        assertEquals(90, (int) detail(13).getUserLastPlayRecord().getProgress());
    }

    @Test
    public void j48CollectAndUncollectCourse() {
        freshLogin();
        ActivityLessonDetail d = openDetail(11);
        // A fresh account starts with course 11 uncollected.
        assertEquals(R.mipmap.icon_activity_lesson_detail_collection_n, collectIcon(d));
        click(d, R.id.ll_activity_lesson_detail_collection);
        waitFor(() -> collectIcon(d) == R.mipmap.icon_activity_lesson_detail_collection_y);
        // The icon changes only after the server confirms, and the server's flag is checked as
        // well.
        assertTrue(detail(11).getCollected());
        click(d, R.id.ll_activity_lesson_detail_collection);
        waitFor(() -> collectIcon(d) == R.mipmap.icon_activity_lesson_detail_collection_n);
        assertFalse(detail(11).getCollected());
    }

    @Test
    public void j49ShareCourse() {
        ActivityLessonDetail d = openDetail(11);
        click(d, R.id.ll_activity_lesson_detail_share);
        // No login is needed to share; only the WeChat check applies.
        waitForToast("您还未安装微信客户端");

        installWeChat();
        click(d, R.id.ll_activity_lesson_detail_share);
        // the card WeChat is handed: the course's title, and a mini-program path that opens this course
        Bundle card = nextStarted().getExtras();
        assertEquals("儿童近视防控十讲", WXMediaMessage.Builder.fromBundle(card).title);
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.unserialize(card);
        assertTrue(miniProgram.path.endsWith("Id=11"));
    }

    @Test
    public void j50BuyCourse() {
        freshLogin();
        ActivityLessonDetail d = openDetail(11);
        // Course 11 is not free and not bought by a fresh account, so the buy button is shown.
        assertTrue(shown(d, R.id.btn_activity_lesson_detail_purchase));
        click(d, R.id.btn_activity_lesson_detail_purchase);
        // The order is placed over the network before the pay screen starts, so the start is
        // polled for.
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        Intent pay = shadowOf(d).getNextStartedActivity();
        assertEquals(ActivityPayLesson.class.getName(), pay.getComponent().getClassName());
        assertEquals(11, pay.getIntExtra("courseId", -1));
        // The product id is passed as a string form of the course id.
        assertEquals("11", pay.getStringExtra("productId"));
        assertEquals("儿童近视防控十讲", pay.getStringExtra("orderBody"));
        assertEquals(9900, pay.getIntExtra("payMoney", -1));
        // Only presence is checked, since the server issues the order number.
        assertNotNull(pay.getStringExtra("orderNumber"));
    }

    @Test
    public void j51WatchPurchasedCourseAndResume() {
        freshLogin();
        purchase(13);
        Intent intent = new Intent().putExtra("courseId", 13).putExtra("courseTitle", "护眼操入门");
        // The controller is kept so the activity's lifecycle can be driven later to save progress.
        ActivityController<ActivityPlayLessonVideo> c = start(ActivityPlayLessonVideo.class, intent);
        ActivityPlayLessonVideo v = c.get();
        MyJzvdStd player = v.findViewById(R.id.mjs_activity_play_lesson_video);
        assertEquals("护眼操入门", text(v, R.id.tv_activity_play_lesson_video_title));
        // nothing played yet: chapter 1-1 is ready
        waitFor(() -> player.jzDataSource != null);
        // With no play record yet, the player loads the first chapter of the first group.
        assertEquals("1-1 热身", player.titleTextView.getText().toString());
        ExpandableListView list = v.findViewById(R.id.el_activity_play_lesson_video);
        tapVideo(list, 0, 1);
        // the user watches a moment: the record of the tap lands before the one that the pause sends
        settle();
        assertEquals("1-2 眼球运动", player.titleTextView.getText().toString());
        player.onProgress(50, 90000, 180000);
        // Destroying the first screen before reopening ensures the second screen reads only the
        // record the server holds.
        c.pause().stop().destroy();
        // the record that the pause sends lands before the course is opened again
        settle();

        ActivityPlayLessonVideo again = start(ActivityPlayLessonVideo.class, intent).get();
        MyJzvdStd player2 = again.findViewById(R.id.mjs_activity_play_lesson_video);
        waitFor(() -> player2.jzDataSource != null);
        // The reopened player starts on the chapter from the last play record rather than on 1-1.
        assertEquals("1-2 眼球运动", player2.titleTextView.getText().toString());
        ExpandableListView list2 = again.findViewById(R.id.el_activity_play_lesson_video);
        list2.expandGroup(0);
        // Expanding queues a layout; idling the main looper lets the child rows be created before
        // they are read.
        shadowOf(getMainLooper()).idle();
        // Flat child 2 is group 0, child 1 (chapter 1-2), as worked out in `tapVideo`.
        View row = list2.getChildAt(2);
        // 90 seconds of saved progress is shown as 01:30.
        assertEquals("/已看01:30", text(row, R.id.tv_item_activity_lesson_play_video_child_progress));
        // it plays on from where it stopped: half of the 3:00 video
        assertEquals(90000, seekOnPlay(player2, 180000));
    }

    /** Opens the course's pay screen for that order, with WeChat on the phone, and presses its pay button. */
    private static ActivityPayLesson pressPay(int courseId, PurchaseCourseResponse order) {
        // Without WeChat installed, the pay screen would stop at its missing-client message
        // instead of paying.
        installWeChat();
        Intent intent = new Intent().putExtra("courseId", courseId).putExtra("productId", order.getProductId())
                .putExtra("orderBody", order.getOrderBody()).putExtra("orderNumber", order.getOrderNumber())
                .putExtra("payMoney", order.getPayMoney());
        ActivityPayLesson pay = start(ActivityPayLesson.class, intent).get();
        // Waits for the course title and for the screen's private payment response, which
        // reflection reads, so the press happens only after both have loaded.
        waitFor(() -> !text(pay, R.id.tv_activity_pay_lesson_title).isEmpty()
                && ReflectionHelpers.getField(pay, "examOrderTenPayAppResponse") != null);
        click(pay, R.id.btn_activity_pay_lesson_pay);
        // The button is disabled right after the press, which blocks a second payment request
        // while the first is under way.
        assertFalse(pay.findViewById(R.id.btn_activity_pay_lesson_pay).isEnabled());
        return pay;
    }

    @Test
    public void j52PayCourseThenBackToTheBoughtCourse() {
        freshLogin();
        PurchaseCourseResponse order = purchase(12);
        ActivityPayLesson pay = pressPay(12, order);
        assertEquals("科学配镜指南", text(pay, R.id.tv_activity_pay_lesson_title));
        assertEquals("讲授人：刘芳", text(pay, R.id.tv_activity_pay_lesson_lecturer));
        assertEquals("¥19.90", text(pay, R.id.tv_activity_pay_lesson_price_down));
        // WeChat's part: the payment notification, then its reply
        SharedServer.markOrderPaid(order.getOrderNumber());
        // The reply code 0 is what the result screen reports as success here.
        ActivityPayResult result = payReply(0);
        waitFor(() -> "支付成功".equals(text(result, R.id.tv_custom_actionbar_title)));
        assertEquals("¥19.90", text(result, R.id.tv_activity_pay_result_money));
        // The "(2)" is a countdown in seconds before the result screen returns on its own.
        assertEquals("返回课程详情(2)", text(result, R.id.btn_activity_pay_result_back_to_main));
        // The pay screen stays open until the countdown ends.
        assertFalse(pay.isFinishing());
        // Two seconds of main-looper time run the countdown out, after which the pay screen
        // finishes and the result screen starts the detail page.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(pay.isFinishing());
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals(ActivityLessonDetail.class.getName(), next.getComponent().getClassName());
        ActivityLessonDetail d = start(ActivityLessonDetail.class, next).get();
        // Course 12 is now bought, so its detail page shows the watch button.
        waitFor(() -> shown(d, R.id.btn_activity_lesson_detail_watch));
        assertEquals("科学配镜指南", text(d, R.id.tv_activity_lesson_detail_title));
    }

    @Test
    public void j53CourseTabShowsPopularAndMyCoursesRefreshedAfterPurchase() {
        freshLogin();
        purchase(13);
        // Course 11 is ordered but not paid; only course 13, which is free, counts as bought at
        // this point.
        PurchaseCourseResponse order = purchase(11);
        ActivityMain main = start(ActivityMain.class);
        // the H5 home page's "讲堂学习" entry: the course tab on "my courses"
        new JSBridgeMain(null, main).onGetClassroom("");
        ViewPager pages = main.findViewById(R.id.vp_activity_main);
        // Page index 3 of the main pager is the course tab.
        waitFor(() -> pages.getCurrentItem() == 3);
        RecyclerView my = main.findViewById(R.id.rv_fragment_lesson_my);
        assertTrue(my.getVisibility() == View.VISIBLE);
        // Only the bought course 13 is listed; the unpaid order for 11 does not add a row.
        waitFor(() -> my.getChildCount() == 1);
        assertEquals("护眼操入门", text(my.getChildAt(0), R.id.tv_item_lesson_my_list_title));
        assertTrue(shown(my.getChildAt(0), R.id.tv_item_lesson_my_list_purchased));
        assertFalse(shown(my.getChildAt(0), R.id.tv_item_lesson_my_list_collected));

        pressPay(11, order);
        SharedServer.markOrderPaid(order.getOrderNumber());
        ActivityPayResult result = payReply(0);
        waitFor(() -> "支付成功".equals(text(result, R.id.tv_custom_actionbar_title)));
        // Paying for course 11 refreshes the open tab's list, which grows from 1 to 2 rows without
        // reopening the main screen.
        waitFor(() -> my.getChildCount() == 2);
        my.getChildAt(0).performClick();
        assertEquals(ActivityLessonDetail.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        click(main, R.id.rl_fragment_lesson_hot);
        RecyclerView hot = main.findViewById(R.id.rv_fragment_lesson_hot);
        // The popular list holds all three courses, 11, 12 and 13.
        waitFor(() -> hot.getChildCount() == 3);
        // most bought first
        assertEquals("护眼操入门", text(hot.getChildAt(0), R.id.tv_item_lesson_hot_list_title));
        assertEquals("儿童近视防控十讲", text(hot.getChildAt(1), R.id.tv_item_lesson_hot_list_title));
        hot.getChildAt(2).performClick();
        // The third row is course 12, and its click opens the detail page for id 12.
        assertEquals(12, shadowOf(main).getNextStartedActivity().getIntExtra("id", -1));
    }

    @Test
    public void searchRulesEnterKeyNoResultEditAndClear() {
        ActivitySearchLesson search = start(ActivitySearchLesson.class);
        EditText title = search.findViewById(R.id.et_activity_search_lesson_title);
        title.setText("白内障");
        // Both the down and up events are sent, as a real key press would send them, in case the
        // listener acts on only one of them.
        title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> !text(search, R.id.tv_activity_search_lesson_result).isEmpty());
        assertEquals("未找到您搜索的相关课程", text(search, R.id.tv_activity_search_lesson_result));
        title.setText("护眼");
        search.findViewById(R.id.btn_activity_search_lesson_search).performClick();
        RecyclerView rv = search.findViewById(R.id.rv_activity_search_lesson_result);
        waitFor(() -> rv.getChildCount() == 1);
        // another text drops the shown results
        title.setText("护眼操入门");
        shadowOf(getMainLooper()).idle();
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals("", text(search, R.id.tv_activity_search_lesson_result));
        click(search, R.id.ib_activity_search_lesson_clear_filter);
        assertEquals("", title.getText().toString());
        // With the text empty, the search button is relabelled and closes the screen instead of
        // searching.
        assertEquals("取消", text(search, R.id.btn_activity_search_lesson_search));
        search.findViewById(R.id.btn_activity_search_lesson_search).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void courseDetailAsksForLoginThenForPurchase() {
        // No login here: the page is seen as a visitor.
        ActivityLessonDetail d = openDetail(11);
        assertTrue(shown(d, R.id.btn_activity_lesson_detail_purchase));
        assertFalse(shown(d, R.id.btn_activity_lesson_detail_watch));
        ExpandableListView list = d.findViewById(R.id.el_activity_lesson_detail_list);
        // Group 1 has two chapters; the test taps one of them after logging in.
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
        tapVideo(list, 0, 0);
        // A visitor tapping a chapter gets a dialog asking to log in; the player stays hidden.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        click(d, R.id.ll_activity_lesson_detail_collection);
        // Collecting also asks a visitor to log in.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(shown(d, R.id.ll_activity_lesson_detail_mjs));

        freshLogin();
        ActivityLessonDetail d2 = openDetail(11);
        tapVideo((ExpandableListView) d2.findViewById(R.id.el_activity_lesson_detail_list), 1, 0);
        // Logged in but not bought: tapping a chapter shows a message instead of playing.
        waitForToast("请先购买课程");
        assertFalse(shown(d2, R.id.ll_activity_lesson_detail_mjs));
    }

    @Test
    public void buyingReusesTheOpenOrderAndAFreeCourseOpensThePlayer() {
        freshLogin();
        ActivityLessonDetail d = openDetail(12);
        click(d, R.id.btn_activity_lesson_detail_purchase);
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        String first = shadowOf(d).getNextStartedActivity().getStringExtra("orderNumber");
        click(d, R.id.btn_activity_lesson_detail_purchase);
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        // A second press while the first order is still unpaid returns the same order number
        // rather than a new one.
        assertEquals(first, shadowOf(d).getNextStartedActivity().getStringExtra("orderNumber"));

        ActivityController<ActivityLessonDetail> c = start(ActivityLessonDetail.class, new Intent().putExtra("id", 13));
        ActivityLessonDetail free = c.get();
        waitFor(() -> !text(free, R.id.tv_activity_lesson_detail_title).isEmpty());
        // Course 13 is free and not yet bought by this account, so pressing buy opens the player
        // directly instead of a pay screen.
        click(free, R.id.btn_activity_lesson_detail_purchase);
        waitFor(() -> shadowOf(free).peekNextStartedActivity() != null);
        Intent play = shadowOf(free).getNextStartedActivity();
        assertEquals(ActivityPlayLessonVideo.class.getName(), play.getComponent().getClassName());
        assertEquals(13, play.getIntExtra("courseId", -1));
        assertEquals("护眼操入门", play.getStringExtra("courseTitle"));
        // back on the course, it shows as bought
        c.pause().resume();
        waitFor(() -> shown(free, R.id.btn_activity_lesson_detail_watch));
        click(free, R.id.btn_activity_lesson_detail_watch);
        assertEquals(13, shadowOf(free).getNextStartedActivity().getIntExtra("courseId", -1));
    }

    @Test
    public void leavingTheCourseOrItsPayScreenBeforeTheCourseArrives() {
        freshLogin();
        PurchaseCourseResponse order = purchase(11);
        // the stand-in answers no request while the test holds it, so the answers arrive after the screens are gone
        synchronized (server) {
            start(ActivityLessonDetail.class, new Intent().putExtra("id", 11)).pause().stop().destroy();
            start(ActivityPayLesson.class, new Intent().putExtra("courseId", 11).putExtra("productId", order.getProductId())
                    .putExtra("orderBody", order.getOrderBody()).putExtra("orderNumber", order.getOrderNumber())
                    .putExtra("payMoney", (int) order.getPayMoney())).pause().stop().destroy();
        }
        // Letting the late answers arrive is the check: the test passes if handling them after
        // destroy throws nothing.
        settle();
    }

    @Test
    public void playerSavesFinishedVideoAndSwitchingSavesThePreviousOne() {
        freshLogin();
        purchase(13);
        ActivityPlayLessonVideo v = start(ActivityPlayLessonVideo.class,
                new Intent().putExtra("courseId", 13).putExtra("courseTitle", "护眼操入门")).get();
        MyJzvdStd player = v.findViewById(R.id.mjs_activity_play_lesson_video);
        waitFor(() -> player.jzDataSource != null);
        ExpandableListView list = v.findViewById(R.id.el_activity_play_lesson_video);
        tapVideo(list, 0, 0);
        // within a second of the end counts as finished
        player.onProgress(99, 119200, 120000);
        // Switching to chapter 1-2 is what sends 1-1's record; no pause happens here.
        tapVideo(list, 0, 1);
        waitFor(() -> detail(13).getUserLastPlayRecord() != null);
        GetDetailCourseResponse course = detail(13);
        assertEquals(1311, (int) course.getUserLastPlayRecord().getVideoId());
        assertEquals(119, (int) course.getUserLastPlayRecord().getProgress());
        assertTrue(course.getUserLastPlayRecord().getPlayFinished());
        assertEquals("1-2 眼球运动", player.titleTextView.getText().toString());
    }

    @Test
    public void playerOfACourseNotBoughtShowsNoVideo() {
        freshLogin();
        ActivityPlayLessonVideo v = start(ActivityPlayLessonVideo.class,
                new Intent().putExtra("courseId", 11).putExtra("courseTitle", "儿童近视防控十讲")).get();
        // Settling lets the course request finish, so the empty list reflects the server's answer
        // and not a request still pending.
        settle();
        // A course that has not been bought loads no chapters and sets no video source.
        assertEquals(0, ((ExpandableListView) v.findViewById(R.id.el_activity_play_lesson_video)).getExpandableListAdapter().getGroupCount());
        assertNull(((MyJzvdStd) v.findViewById(R.id.mjs_activity_play_lesson_video)).jzDataSource);
    }

    @Test
    public void backLeavesFullscreenFirst() {
        freshLogin();
        purchase(13);
        ActivityPlayLessonVideo v = start(ActivityPlayLessonVideo.class,
                new Intent().putExtra("courseId", 13).putExtra("courseTitle", "护眼操入门")).get();
        MyJzvdStd player = v.findViewById(R.id.mjs_activity_play_lesson_video);
        waitFor(() -> player.jzDataSource != null);
        // A chapter is started first so the player has a video to make fullscreen.
        tapVideo((ExpandableListView) v.findViewById(R.id.el_activity_play_lesson_video), 0, 1);
        player.fullscreenButton.performClick();
        assertEquals(Jzvd.SCREEN_FULLSCREEN, player.screen);
        // The first back press only leaves fullscreen; the activity stays open.
        v.onBackPressed();
        assertFalse(v.isFinishing());
        assertEquals(Jzvd.SCREEN_NORMAL, player.screen);
        v.onBackPressed();
        assertTrue(v.isFinishing());
    }
}

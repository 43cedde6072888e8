/*
 * Drives the doctor and consultation screens of the app through its real activities under
 * Robolectric, and checks the texts they show and the intents they start. The private helpers at
 * the top read views by id, lay out RecyclerView rows so they can be read, drain the queue of
 * started activities for one screen class, and read the latest dialog. The tests build on them in
 * layers: doctorTab opens the main screen on the doctor tab, consult opens the application screen
 * of one list row, and apply also picks a patient and record and submits. Server state lasts from
 * test to test, so each test uses its own doctor index and steers answers through server.fail,
 * heal, markOrderPaid and acceptVisit.
 */
package com.renmeren.comeonhealth;

import backend.SharedServer;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.renmeren.comeonhealth.activity.ActivityCreateExamVisit;
import com.renmeren.comeonhealth.activity.ActivityDoctorDetail;
import com.renmeren.comeonhealth.activity.ActivityExamVisitInfo;
import com.renmeren.comeonhealth.activity.ActivityMain;
import com.renmeren.comeonhealth.activity.ActivityPatientExtend;
import com.renmeren.comeonhealth.activity.ActivityPayResult;
import com.renmeren.comeonhealth.activity.ActivityPayVisit;
import com.renmeren.comeonhealth.activity.ActivityTestEM;
import com.renmeren.comeonhealth.activity.ActivityVisitResult;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.bean.doctor.Doctor;
import com.renmeren.comeonhealth.bean.patient.Patient;
import com.renmeren.comeonhealth.huanxin.ui.ChatActivity;
import com.renmeren.comeonhealth.utils.DateFormatUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J38–J45, doctors and consultations, and the IM test screen. The seeded doctors in list order: 0 王建国, 1 刘芳,
 * 2 陈立 (free, recommended to the seeded user), 3 赵敏, 4 孙伟 (free), 5 周静, 6 吴昊, 7 郑丽 (recommended), 8 冯涛,
 * 9 何静怡, 10 许明, 11 韩雪; each test that applies to a doctor has one of its own.
 */
public class DoctorJobsTest extends AppTestBase {

    /**
     * Throws if the id is absent from root or names a view that is not a TextView, so a wrong id
     * fails the test at once instead of comparing against an empty text.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole window's decor view rather than the content view, so views outside the
     * layout, such as the custom action bar, are found too.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String title(Activity activity) {
        return text(activity, R.id.tv_custom_actionbar_title);
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both read as not shown.
     */
    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The row at that position, once loaded; the list is laid out tall enough to hold every row. */
    private static View row(RecyclerView rv, int position) {
        // Waits until the adapter holds more than position items: position 11 waits for a count of
        // at least 12. Because of this wait, row(rv, i) with i below the current count returns
        // without polling.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position);
        // Measures the list exactly 1080 wide by 9000 tall so that it binds a view holder for
        // every loaded row; findViewHolderForAdapterPosition gives null for a row that is not laid
        // out, and reading itemView on it would throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 9000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The consultation row of that doctor, once its status reads so. */
    private static View row(RecyclerView rv, String doctor, String status) {
        // A one-element array, because the lambda can capture only effectively final locals; it
        // carries the match out of waitFor.
        View[] found = new View[1];
        waitFor(() -> {
            // Each poll lays the list out again through row(), so rows rebound after a refresh are
            // read fresh; the adapter is checked for null on every pass because it can still be
            // unset when the page first opens.
            for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
                View r = row(rv, i);
                if (doctor.equals(text(r, R.id.tv_item_doctor_exam_visit_list_name))
                        && status.equals(text(r, R.id.tv_item_doctor_exam_visit_list_status))) {
                    found[0] = r;
                    return true;
                }
            }
            // No row matched yet: returning false keeps waitFor polling until its time limit.
            return false;
        });
        return found[0];
    }

    /** The next screen of that class the app starts. */
    private static Intent started(Class<?> screen) {
        // Same one-element carrier as in the row search above.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Takes intents off the application's started-activity queue until it is empty;
            // intents for other screens are taken and dropped, so a later started() call for them
            // will not see them.
            for (Intent i = nextStarted(); i != null; i = nextStarted()) {
                if (i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Runs the screen through setup() with that intent and returns the activity itself.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return start(screen, intent).get();
    }

    private static String dialogText() {
        // The latest dialog may be one without the normal title view, or already dismissed; both
        // give "", so a waitFor that compares the text keeps polling instead of failing.
        Dialog d = ShadowDialog.getLatestDialog();
        View title = d.findViewById(R.id.tv_dialog_normal_title);
        return d.isShowing() && title != null ? ((TextView) title).getText().toString() : "";
    }

    private static void dialogOk() {
        // Taps OK on the most recent dialog, which must use the normal dialog layout.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_normal_ok).performClick();
    }

    private static ActivityMain doctorTab() {
        // The app loads its enums from the server when it starts; waiting for the DoctorType list
        // means the tab opens only once the app holds them.
        waitFor(() -> !App.getInstance().getEnumByListType("DoctorType").isEmpty());
        ActivityMain main = start(ActivityMain.class);
        // click asserts that the tab is enabled before it taps it.
        click(main, R.id.tv_activity_main_tab_doctor);
        return main;
    }

    /** The consultation page, as the pay result, the messages and the pushes ask ActivityMain for it. */
    private static RecyclerView visitPage(ActivityMain main) {
        // The same broadcast that the pay result, messages and pushes use; the main screen reacts
        // by switching pagers, which happens asynchronously.
        main.sendBroadcast(new Intent("todoctorpagevisitpage"));
        ViewPager pager = main.findViewById(R.id.vp_fragment_doctor);
        waitFor(() -> pager.getCurrentItem() == 1);
        // Once the inner pager is on page 1, the outer pager must already be on page 2.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_activity_main)).getCurrentItem());
        return main.findViewById(R.id.rv_fragment_doctor_exam_visit);
    }

    /** "咨询" on that doctor of the list: the application screen. */
    private static ActivityCreateExamVisit consult(int doctor) {
        // The doctor argument is a list position, and row() waits until that position has loaded.
        RecyclerView rv = doctorTab().findViewById(R.id.rv_fragment_doctor_all);
        row(rv, doctor).findViewById(R.id.btn_item_doctor_all_list_visit).performClick();
        // The application screen is opened from the exact intent the app started, so it gets the
        // extras that describe the chosen doctor.
        return open(ActivityCreateExamVisit.class, started(ActivityCreateExamVisit.class));
    }

    private static void pickPatientAndRecord(ActivityCreateExamVisit create) {
        // Each picker is a dialog read through getLatestDialog, so it must be the most recent
        // dialog when its first row is tapped.
        click(create, R.id.rl_activity_create_exam_visit_select_patient);
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_select_patient), 0).performClick();
        // The patient must be chosen first; without one, the record picker only shows a toast.
        click(create, R.id.rl_activity_create_exam_visit_select_exam_record);
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_select_exam_record), 0).performClick();
    }

    /** Picks that row of the patient picker. */
    private static void pickPatient(ActivityCreateExamVisit create, int position) {
        click(create, R.id.rl_activity_create_exam_visit_select_patient);
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_select_patient), position).performClick();
    }

    /** Applies to that doctor for 张小明's latest diagnosed record. */
    private static ActivityCreateExamVisit apply(int doctor, String question) {
        // Leaves the submission to be answered asynchronously; callers wait on the pay intent, the
        // result intent or a dialog to see the outcome.
        ActivityCreateExamVisit create = consult(doctor);
        pickPatientAndRecord(create);
        type(create, R.id.et_activity_create_exam_visit_question, question);
        click(create, R.id.btn_activity_create_exam_visit_create);
        return create;
    }

    @Test
    public void browseAllDoctorsPageByPage() {
        // The first page holds ten doctors, and the list must have laid out children before
        // scrolling can reach its end.
        RecyclerView rv = doctorTab().findViewById(R.id.rv_fragment_doctor_all);
        waitFor(() -> rv.getAdapter().getItemCount() == 10 && rv.getChildCount() > 0);
        // scrolled to the bottom, the next page is appended; past the end an empty page adds nothing
        rv.smoothScrollToPosition(9);
        // smoothScrollToPosition animates on the main looper, so two seconds of looper time let
        // the scroll finish and the end of the list come into view.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        rv.smoothScrollToPosition(11);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The page after the last one is empty; settle gives its answer time to arrive, so the
        // assertion below sees that it added nothing.
        settle();
        assertEquals(12, rv.getAdapter().getItemCount());

        // Row 0 checks that the doctor type, technician type and price with two decimals all come
        // from the same doctor.
        View first = row(rv, 0);
        assertEquals("王建国", text(first, R.id.tv_item_doctor_all_list_name));
        assertEquals("主任医师", text(first, R.id.tv_item_doctor_all_list_doctor_type));
        assertEquals("高级验光师", text(first, R.id.tv_item_doctor_all_list_technician_type));
        assertEquals("咨询费:50.00元/次", text(first, R.id.tv_item_doctor_all_list_price));
        View last = row(rv, 11);
        assertEquals("韩雪", text(last, R.id.tv_item_doctor_all_list_name));
        // a technician without a doctor type shows no doctor label
        assertFalse(shown(last, R.id.tv_item_doctor_all_list_doctor_type));
        assertEquals("中级验光师", text(last, R.id.tv_item_doctor_all_list_technician_type));
        assertEquals("咨询费:8.00元/次", text(last, R.id.tv_item_doctor_all_list_price));
    }

    @Test
    public void aNextPageOfDoctorsThatFailsIsAskedForAgain() {
        // Both failures begin from a fully loaded first page of ten.
        RecyclerView rv = doctorTab().findViewById(R.id.rv_fragment_doctor_all);
        waitFor(() -> rv.getAdapter().getItemCount() == 10 && rv.getChildCount() > 0);
        // a dropped connection, then an error status
        for (int status : new int[]{0, 500}) {
            // Makes the next page request fail in the given way; heal() afterwards lets the
            // following attempt through.
            server.fail("POST doctor/DoctorExtend/GetPagedDoctors", status);
            OrderPaymentJobsTest.scrollToEnd(rv);
            settle();
            server.heal();
        }
        // After both failures a scroll still loads the second page, so a failed page neither marks
        // the list as ended nor leaves it unable to load more.
        OrderPaymentJobsTest.scrollToEnd(rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
    }

    @Test
    public void viewDoctorProfile() {
        // Tapping a row, rather than its consult button, opens the profile.
        row(doctorTab().findViewById(R.id.rv_fragment_doctor_all), 1).performClick();
        ActivityDoctorDetail detail = open(ActivityDoctorDetail.class, started(ActivityDoctorDetail.class));
        assertEquals("专家介绍", title(detail));
        assertEquals("刘芳", text(detail, R.id.tv_activity_doctor_detail_name));
        assertEquals("副主任医师", text(detail, R.id.tv_activity_doctor_detail_doctor_type));
        assertEquals("中级验光师", text(detail, R.id.tv_activity_doctor_detail_technician_type));
        assertEquals("市第一人民医院眼科", text(detail, R.id.tv_activity_doctor_detail_hospital));
        assertEquals("擅长屈光不正矫正与成人视疲劳。", text(detail, R.id.tv_activity_doctor_detail_description));
    }

    @Test
    public void applyForConsultationGoesToPayOrStraightToTheResult() {
        login();
        // Starts logged in, so the patient and record pickers load the user's data instead of
        // asking for a login.
        ActivityCreateExamVisit create = consult(3);
        // The submit button's label names the doctor, which shows that the application screen got
        // the doctor passed from the list.
        assertEquals("向赵敏申请咨询", text(create, R.id.btn_activity_create_exam_visit_create));
        pickPatientAndRecord(create);
        assertEquals("张小明", text(create, R.id.tv_activity_create_exam_visit_patient_info_name));
        assertEquals("2015-08-12", text(create, R.id.tv_activity_create_exam_visit_patient_info_birthday));
        // the record picker offers the latest year's diagnosed records first
        assertEquals("10", text(create, R.id.tv_activity_create_exam_visit_exam_record_info_day));
        assertEquals("六月", text(create, R.id.tv_activity_create_exam_visit_exam_record_info_month));
        type(create, R.id.et_activity_create_exam_visit_question, "孩子看远处模糊怎么办？");
        click(create, R.id.btn_activity_create_exam_visit_create);

        // A doctor with a fee leads to the pay screen; its extras carry the amount, order body,
        // question and doctor.
        Intent pay = started(ActivityPayVisit.class);
        assertEquals(2000, pay.getIntExtra("payMoney", 0));
        assertEquals("专家咨询-赵敏", pay.getStringExtra("orderBody"));
        assertEquals("孩子看远处模糊怎么办？", pay.getStringExtra("question"));
        assertEquals("赵敏", ((Doctor) pay.getSerializableExtra("doctor")).getName());

        // a free doctor's consultation is granted without paying
        apply(4, "视力下降了吗？");
        // For a free doctor, the app starts the result screen with code 0, the same code a
        // successful WeChat reply gives, and no pay screen.
        Intent result = started(ActivityPayResult.class);
        assertEquals(0, result.getIntExtra("code", -3));
        ActivityPayResult payResult = open(ActivityPayResult.class, result);
        // The result screen fills in its title asynchronously.
        waitFor(() -> "支付成功".equals(title(payResult)));
        assertEquals("¥0.00", text(payResult, R.id.tv_activity_pay_result_money));
        assertTrue(shown(payResult.getWindow().getDecorView(), R.id.tv_activity_pay_result_exam_visit));
        // back leads to my consultations, where it now waits for the doctor
        click(payResult, R.id.ll_custom_actionbar_left);
        // The back arrow starts the main screen; started() only proves that it did, and a new main
        // screen is then opened to read the consultation page.
        started(ActivityMain.class);
        row(visitPage(start(ActivityMain.class)), "孙伟", "正在等待对方接受问诊申请");
    }

    @Test
    public void applicationChecksItsInputAndAnswersAnExistingConsultation() {
        // Started with no doctor in the intent, the screen shows its toast during setup, so no
        // waiting is needed.
        start(ActivityCreateExamVisit.class);
        assertEquals("抱歉，未获取到专家信息", ShadowToast.getTextOfLatestToast());
        // No login has happened yet in this test, so opening the patient picker shows the
        // not-logged-in dialog.
        ActivityCreateExamVisit loggedOut = consult(8);
        click(loggedOut, R.id.rl_activity_create_exam_visit_select_patient);
        assertEquals("您还未登录", dialogText());

        login();
        ActivityCreateExamVisit create = consult(8);
        // The toasts expected for each missing input, in the order the screen checks them:
        // patient, then record, then question, then length.
        String[] expected = {"请先选择就诊人", "请先选择就诊记录", "请先填写您要咨询的问题", "问题描述不得超过500个字符，当前已输入501字符"};
        click(create, R.id.btn_activity_create_exam_visit_create);
        assertEquals(expected[0], ShadowToast.getTextOfLatestToast());
        // Opening the record picker before a patient is chosen gives the same patient toast and
        // opens no dialog.
        click(create, R.id.rl_activity_create_exam_visit_select_exam_record);
        assertEquals(expected[0], ShadowToast.getTextOfLatestToast());
        click(create, R.id.rl_activity_create_exam_visit_select_patient);
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_select_patient), 0).performClick();
        click(create, R.id.btn_activity_create_exam_visit_create);
        assertEquals(expected[1], ShadowToast.getTextOfLatestToast());
        // the record picker opens on the latest year; another year lists that year's records
        click(create, R.id.rl_activity_create_exam_visit_select_exam_record);
        Dialog records = ShadowDialog.getLatestDialog();
        RecyclerView recordList = records.findViewById(R.id.rv_dialog_select_exam_record);
        assertEquals("六月", text(row(recordList, 0), R.id.tv_item_exam_record_month));
        assertEquals("2025年", text(records.getWindow().getDecorView(), R.id.tv_dialog_select_exam_record_select_year));
        records.findViewById(R.id.rl_dialog_select_exam_record_select_year).performClick();
        ((ListView) records.findViewById(R.id.lv_dialog_select_exam_record_select_year)).performItemClick(null, 1, 1);
        assertEquals("2024年", text(records.getWindow().getDecorView(), R.id.tv_dialog_select_exam_record_select_year));
        // The other year's records load asynchronously, so the first row's month changes only when
        // they arrive.
        waitFor(() -> "三月".equals(text(row(recordList, 0), R.id.tv_item_exam_record_month)));
        row(recordList, 0).performClick();
        assertEquals("三月", text(create, R.id.tv_activity_create_exam_visit_exam_record_info_month));
        click(create, R.id.btn_activity_create_exam_visit_create);
        assertEquals(expected[2], ShadowToast.getTextOfLatestToast());
        // 501 characters is one more than the limit of 500, and the toast reports that count.
        char[] tooLong = new char[501];
        Arrays.fill(tooLong, '问');
        type(create, R.id.et_activity_create_exam_visit_question, new String(tooLong));
        click(create, R.id.btn_activity_create_exam_visit_create);
        assertEquals(expected[3], ShadowToast.getTextOfLatestToast());

        // applied once and left unpaid: applying again offers to pay that order
        type(create, R.id.et_activity_create_exam_visit_question, "戴镜后头晕");
        click(create, R.id.btn_activity_create_exam_visit_create);
        // The first valid submission creates an order; its number identifies that order when it is
        // offered again.
        String orderNumber = started(ActivityPayVisit.class).getStringExtra("orderNumber");
        // A second submission for the same doctor, while that order is unpaid, shows a dialog
        // instead of a new order.
        click(create, R.id.btn_activity_create_exam_visit_create);
        waitFor(() -> "已有一个该订单未支付".equals(dialogText()));
        dialogOk();
        // OK on that dialog reopens the pay screen for the earlier order number.
        assertEquals(orderNumber, started(ActivityPayVisit.class).getStringExtra("orderNumber"));

        // a doctor recommended to me: applying goes through "去申请" (free here, so straight to the result)
        apply(2, "需要复查吗？");
        waitFor(() -> "已推荐给过您该专家".equals(dialogText()));
        dialogOk();
        // Code 0 on the result intent shows that the free application went straight to the result.
        assertEquals(0, started(ActivityPayResult.class).getIntExtra("code", -3));
        // now waiting for that doctor: applying again only says so
        apply(2, "需要复查吗？");
        waitFor(() -> "您对该专家已发起问诊申请".equals(dialogText()));
    }

    @Test
    public void anEmptyAnswerToTheApplicationEndsItsLoading() {
        // Logged in, so both pickers load and the submission reaches the server.
        login();
        ActivityCreateExamVisit create = consult(1);
        pickPatientAndRecord(create);
        type(create, R.id.et_activity_create_exam_visit_question, "需要配镜吗？");
        // The create call is answered with status 200 but no usable body.
        server.fail("POST doctor/ExamVisit/CreateExamVisit", 200);
        click(create, R.id.btn_activity_create_exam_visit_create);
        // The progress dialog is shown synchronously when the button is tapped, so it is the
        // latest dialog here.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The loading must end even when the answer carries no result; otherwise the dialog would
        // stay open and the wait would time out.
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void recordPickerOffersTheYearsOfEachPatient() {
        // A new account keeps the patients created below this test's own, so picker positions 0
        // and 1 are exactly those two patients.
        login(freshAccount(), PASSWORD);
        RecordJobsTest.patientWithRecords("王小一", 0);
        RecordJobsTest.patientWithRecords("王小二", 1);
        // The year selector's label: the first four characters of the current UTC date string
        // followed by "年".
        String year = DateFormatUtils.getCurrentUTCDateString().substring(0, 4) + "年";
        ActivityCreateExamVisit create = consult(0);
        // a patient without records has no years to offer
        pickPatient(create, 0);
        click(create, R.id.rl_activity_create_exam_visit_select_exam_record);
        Dialog records = ShadowDialog.getLatestDialog();
        View decor = records.getWindow().getDecorView();
        View selectYear = records.findViewById(R.id.rl_dialog_select_exam_record_select_year);
        // For a patient with no records, the year selector is hidden with GONE once the year list
        // has loaded.
        waitFor(() -> selectYear.getVisibility() == View.GONE);
        // Closing the dialog leaves the first patient's state behind, so the next open must load
        // the second patient's years afresh.
        records.findViewById(R.id.btn_dialog_select_exam_record_close).performClick();
        // the next patient's years are offered again
        pickPatient(create, 1);
        assertEquals("王小二", text(create, R.id.tv_activity_create_exam_visit_patient_info_name));
        click(create, R.id.rl_activity_create_exam_visit_select_exam_record);
        // The decor view saved from the first dialog is read again, so the same dialog is reused
        // when the picker is reopened.
        waitFor(() -> year.equals(text(decor, R.id.tv_dialog_select_exam_record_select_year)));
        assertTrue(shown(decor, R.id.rl_dialog_select_exam_record_select_year));
    }

    @Test
    public void recordPickerTakesNoTapOnTheRowsOfTheYearItLeft() {
        login();
        ActivityCreateExamVisit create = consult(0);
        pickPatient(create, 0);
        click(create, R.id.rl_activity_create_exam_visit_select_exam_record);
        Dialog records = ShadowDialog.getLatestDialog();
        RecyclerView recordList = records.findViewById(R.id.rv_dialog_select_exam_record);
        // A row of the latest year, taken before switching years.
        View june = row(recordList, 0);
        records.findViewById(R.id.rl_dialog_select_exam_record_select_year).performClick();
        ((ListView) records.findViewById(R.id.lv_dialog_select_exam_record_select_year)).performItemClick(null, 1, 1);
        // 2025's row is still on screen until 2024's records come
        june.performClick();
        assertTrue(records.isShowing());
        // The wait ends only when the other year's first row has loaded.
        waitFor(() -> "三月".equals(text(row(recordList, 0), R.id.tv_item_exam_record_month)));
    }

    @Test
    public void pickersBearAnAnswerWithNoResult() {
        login();
        ActivityCreateExamVisit create = consult(0);
        // The patient list answers status 200 with no result.
        server.fail("GET customer/Patient/CustomerGetPatientList", 200);
        click(create, R.id.rl_activity_create_exam_visit_select_patient);
        Dialog patients = ShadowDialog.getLatestDialog();
        // The picker must stop its refresh spinner even with no result, or this wait times out.
        waitFor(() -> !((SwipeRefreshLayout) patients.findViewById(R.id.srl_dialog_select_patient)).isRefreshing());
        patients.findViewById(R.id.btn_dialog_select_patient_close).performClick();
        // The list works again from here on, so the patient can be picked normally.
        server.heal();
        pickPatient(create, 0);
        // This time the year list of the record picker answers with no result.
        server.fail("GET customer/ExamRecord/GetExamRecordYearList", 200);
        click(create, R.id.rl_activity_create_exam_visit_select_exam_record);
        Dialog records = ShadowDialog.getLatestDialog();
        waitFor(() -> !((SwipeRefreshLayout) records.findViewById(R.id.srl_dialog_select_exam_record)).isRefreshing());
        // With no years to offer, the selector shows a placeholder instead of a year.
        assertEquals("--", text(records.getWindow().getDecorView(), R.id.tv_dialog_select_exam_record_select_year));
    }

    @Test
    public void payForConsultation() {
        login();
        // WeChat must be installed before the pay button is tapped, so that the OpenSDK passes the
        // pay request to it.
        installWeChat();
        apply(5, "眼睛干涩怎么办？");
        Intent intent = started(ActivityPayVisit.class);
        String orderNumber = intent.getStringExtra("orderNumber");
        ActivityPayVisit pay = open(ActivityPayVisit.class, intent);
        // The amount, question and doctor shown are taken from the intent extras that the
        // application passed.
        assertEquals("¥25.00", text(pay, R.id.tv_activity_pay_visit_price_down));
        assertEquals("眼睛干涩怎么办？", text(pay, R.id.tv_activity_pay_visit_question));
        assertEquals("周静", text(pay, R.id.tv_activity_pay_visit_doctor_name));
        assertEquals("副主任医师", text(pay, R.id.tv_activity_pay_visit_doctor_type));
        // The pay screen fetches its pay parameters asynchronously and stores them in that field;
        // the test waits for them by reflection before it taps pay.
        waitFor(() -> ReflectionHelpers.getField(pay, "examOrderTenPayAppResponse") != null);
        click(pay, R.id.btn_activity_pay_visit_pay);
        // Tapping pay finishes the pay screen right away, before any WeChat reply.
        assertTrue(pay.isFinishing());

        // WeChat's part: a cancelled payment, then the payment notification and its reply
        assertEquals("支付失败", title(payReply(-2)));
        // The order is marked paid on the server before the success reply is played to the entry
        // activity.
        SharedServer.markOrderPaid(orderNumber);
        ActivityPayResult paid = payReply(0);
        waitFor(() -> "支付成功".equals(title(paid)));
        assertEquals("¥25.00", text(paid, R.id.tv_activity_pay_result_money));
        assertTrue(shown(paid.getWindow().getDecorView(), R.id.tv_activity_pay_result_exam_visit));
        // After a consultation payment, the result screen offers the consultation link but not the
        // back-to-main button.
        assertFalse(shown(paid.getWindow().getDecorView(), R.id.btn_activity_pay_result_back_to_main));
        // the back arrow leads to the consultations, where it waits for the doctor
        paid.findViewById(R.id.ll_custom_actionbar_left).performClick();
        assertTrue(paid.isFinishing());
        // The main screen is opened from the exact intent the result screen started.
        row(visitPage(open(ActivityMain.class, started(ActivityMain.class))), "周静", "正在等待对方接受问诊申请");
    }

    @Test
    public void trackConsultationsAndActOnEach() {
        login();
        ActivityMain main = doctorTab();
        // The recommended-doctor tab leads to the consultation list, with an entry for the
        // recommended doctor that has not been applied for yet.
        click(main, R.id.rl_fragment_doctor_recommend_doctor);
        RecyclerView rv = main.findViewById(R.id.rv_fragment_doctor_exam_visit);
        View recommended = row(rv, "郑丽", "准备向对方申请问诊");
        // A recommended doctor's row offers an apply button, and tapping it goes straight to
        // payment.
        assertTrue(shown(recommended, R.id.btn_item_doctor_exam_visit_list_apply));
        recommended.findViewById(R.id.btn_item_doctor_exam_visit_list_apply).performClick();
        Intent pay = started(ActivityPayVisit.class);
        assertEquals(1800, pay.getIntExtra("payMoney", 0));
        assertEquals("郑丽", ((Doctor) pay.getSerializableExtra("doctor")).getName());

        // An ended consultation's row offers its result; both the result button and the row itself
        // carry the consultation id 602.
        View finished = row(rv, "刘芳", "问诊已结束");
        finished.findViewById(R.id.btn_item_doctor_exam_visit_list_result).performClick();
        assertEquals(602, started(ActivityVisitResult.class).getIntExtra("id", -1));
        finished.performClick();
        assertEquals(602, started(ActivityExamVisitInfo.class).getIntExtra("id", -1));
    }

    @Test
    public void payButtonOfTheListFollowsTheOrder() {
        // logged out, the page asks to log in
        start(ActivityMain.class).sendBroadcast(new Intent("todoctorpagevisitpage"));
        waitFor(() -> "您还未登录".equals(dialogText()));

        login();
        apply(9, "散光需要矫正吗？");
        // The order created by the application; the row's pay button must reopen this same order.
        String orderNumber = started(ActivityPayVisit.class).getStringExtra("orderNumber");
        ActivityMain main = start(ActivityMain.class);
        View unpaid = row(visitPage(main), "何静怡", "准备向对方申请问诊");
        // An unpaid consultation shows a pay button on its row.
        assertTrue(shown(unpaid, R.id.btn_item_doctor_exam_visit_list_pay));
        unpaid.findViewById(R.id.btn_item_doctor_exam_visit_list_pay).performClick();
        assertEquals(orderNumber, started(ActivityPayVisit.class).getStringExtra("orderNumber"));

        // Marked paid only on the server, so the row still shows the pay button from before.
        SharedServer.markOrderPaid(orderNumber);
        unpaid.findViewById(R.id.btn_item_doctor_exam_visit_list_pay).performClick();
        // The pay button checks the order before it opens anything; once the order is paid it
        // shows a toast asking for a refresh.
        waitForToast("该订单已支付，请下拉刷新");
        // Asking for the page again reloads it, and the row then shows the waiting status.
        row(visitPage(main), "何静怡", "正在等待对方接受问诊申请");
    }

    @Test
    public void leavingBeforeThePayLookupIsAnsweredOpensNothing() {
        login();
        // Started with an empty intent to get the controller, so the screen can be destroyed while
        // a request is still running.
        ActivityController<ActivityMain> c = start(ActivityMain.class, new Intent());
        View unpaid = row(visitPage(c.get()), "王建国", "准备向对方申请问诊");
        unpaid.findViewById(R.id.btn_item_doctor_exam_visit_list_pay).performClick();
        // The screen is destroyed right after the tap, before the lookup is answered.
        c.pause().stop().destroy();
        settle();
        // Nothing was started once the late answer arrived: the queue of started activities is
        // empty.
        assertEquals(null, nextStarted());
    }

    @Test
    public void aPayLookupAnsweredAfterARefreshOpensTheTappedConsultation() {
        login(freshAccount(), PASSWORD);
        int patientId = OrderPaymentJobsTest.newPatient();
        // The order number of the consultation that will be tapped, recorded before a second one
        // exists.
        String tapped = OrderPaymentJobsTest.newVisitOrder(patientId, 1).getOrderNumber();
        ActivityMain main = start(ActivityMain.class);
        // The row is taken before the refresh, so its view still belongs to the tapped
        // consultation.
        View unpaid = row(visitPage(main), "王建国", "准备向对方申请问诊");
        // a refresh answered between the tap and the lookup's answer puts a newer consultation first
        OrderPaymentJobsTest.newVisitOrder(patientId, 2);
        OrderPaymentJobsTest.pullToRefresh(main, R.id.srl_fragment_doctor_exam_visit);
        OrderPaymentJobsTest.answeredNotRun();
        unpaid.findViewById(R.id.btn_item_doctor_exam_visit_list_pay).performClick();
        OrderPaymentJobsTest.answeredNotRun();
        Intent pay = started(ActivityPayVisit.class);
        // The pay screen gets the tapped order and its doctor, not whatever consultation the
        // refreshed list now shows at that row's position.
        assertEquals(tapped, pay.getStringExtra("orderNumber"));
        assertEquals("王建国", ((Doctor) pay.getSerializableExtra("doctor")).getName());
    }

    @Test
    public void chatWithTheDoctor() {
        login();
        apply(6, "斜视需要手术吗？");
        String orderNumber = started(ActivityPayVisit.class).getStringExtra("orderNumber");
        // The order is marked paid and then accepted on the server, so the row shows the accepted
        // status without any app action.
        SharedServer.markOrderPaid(orderNumber);
        server.acceptVisit(orderNumber);

        View accepted = row(visitPage(start(ActivityMain.class)), "吴昊", "对方已同意您的问诊申请");
        accepted.findViewById(R.id.btn_item_doctor_exam_visit_list_visit).performClick();
        // The chat intent carries its data in a bundle; userId names the doctor's chat account.
        Intent intent = started(ChatActivity.class);
        Bundle bundle = intent.getBundleExtra("bundle");
        assertEquals("doctor7", bundle.getString("userId"));
        // Logging in also logged the user into the chat client under the customer's chat account.
        assertEquals("customer1", EMClient.getInstance().getCurrentUser());
        ChatActivity chat = open(ChatActivity.class, intent);
        ListView messages = chat.findViewById(R.id.lv_activity_chat_message);
        // The message count before sending, because the conversation may already hold messages.
        int before = messages.getAdapter().getCount();
        type(chat, R.id.et_activity_chat_content, "医生您好");
        click(chat, R.id.btn_activity_chat_send);
        // Sending adds exactly one row, prefixed for the user's own side.
        waitFor(() -> messages.getAdapter().getCount() == before + 1);
        assertEquals("我：医生您好", messages.getAdapter().getItem(before));
        // the doctor answers from the doctor's app
        EMClient.getInstance().chatManager().playMessage("doctor7", "customer1", "请上传近期的检查报告");
        waitFor(() -> messages.getAdapter().getCount() == before + 2);
        // The doctor's message appears as the next row, with the doctor prefix.
        assertEquals("医生：请上传近期的检查报告", messages.getAdapter().getItem(before + 1));

        // applying again to the accepted doctor leads to the same conversation
        apply(6, "斜视需要手术吗？");
        // Applying to a doctor who has accepted shows a dialog, and OK opens the chat instead of a
        // new order.
        waitFor(() -> "该专家已同意您的问诊申请".equals(dialogText()));
        dialogOk();
        Intent again = started(ChatActivity.class);
        // The consultation id in the new chat intent matches the first one, so it is the same
        // conversation.
        assertEquals(bundle.getInt("examvisitid"), again.getBundleExtra("bundle").getInt("examvisitid"));
        ListView shown = open(ChatActivity.class, again).findViewById(R.id.lv_activity_chat_message);
        // A new chat screen still shows the message sent earlier, at the same position.
        assertEquals("我：医生您好", shown.getAdapter().getItem(before));
    }

    @Test
    public void viewConsultationDetails() {
        login();
        // Doctor type labels on the detail screen come from the app's DoctorType enums, so they
        // must have arrived first.
        waitFor(() -> !App.getInstance().getEnumByListType("DoctorType").isEmpty());
        // Consultation 602 is one that has ended; the screen loads its details asynchronously by
        // this id.
        ActivityExamVisitInfo info = open(ActivityExamVisitInfo.class, new Intent().putExtra("id", 602));
        waitFor(() -> "刘芳".equals(text(info, R.id.tv_activity_exam_visit_info_doctor_name)));
        assertEquals("咨询详情", title(info));
        assertEquals("副主任医师", text(info, R.id.tv_activity_exam_visit_info_doctor_type));
        assertEquals("长时间看电脑后眼睛干涩，近视度数是否加深？", text(info, R.id.tv_activity_exam_visit_info_question));
        assertEquals("李芳", text(info, R.id.tv_activity_exam_visit_info_patient_info_name));
        assertEquals("女", text(info, R.id.tv_activity_exam_visit_info_patient_info_gender));
        assertEquals("1986-03-02", text(info, R.id.tv_activity_exam_visit_info_patient_info_birthday));
        assertEquals("02", text(info, R.id.tv_activity_exam_visit_info_exam_record_info_day));
        assertEquals("四月", text(info, R.id.tv_activity_exam_visit_info_exam_record_info_month));
        assertEquals("阳光眼科朝阳门诊", text(info, R.id.tv_activity_exam_visit_info_exam_record_info_activity_organization_name));
        // An ended consultation shows its conclusion block.
        assertTrue(shown(info.getWindow().getDecorView(), R.id.ll_activity_exam_visit_info_conclusion));
        assertTrue(text(info, R.id.tv_activity_exam_visit_info_conclusion).startsWith("双眼近视伴散光"));
        click(info, R.id.ib_activity_exam_visit_info_doctor_more);
        // The more button passes the loaded doctor object to the profile screen.
        assertEquals("刘芳", ((Doctor) started(ActivityDoctorDetail.class).getSerializableExtra("doctor")).getName());

        // a consultation that has not ended shows no conclusion
        ActivityExamVisitInfo open = open(ActivityExamVisitInfo.class, new Intent().putExtra("id", 604));
        waitFor(() -> "郑丽".equals(text(open, R.id.tv_activity_exam_visit_info_doctor_name)));
        assertFalse(shown(open.getWindow().getDecorView(), R.id.ll_activity_exam_visit_info_conclusion));
    }

    @Test
    public void leavingTheDetailsBeforeTheyArriveIsNoCrash() {
        login();
        // the stand-in answers while nobody holds it: the reply comes after the screen is gone
        synchronized (server) {
            start(ActivityExamVisitInfo.class, new Intent(RuntimeEnvironment.getApplication(), ActivityExamVisitInfo.class)
                    .putExtra("id", 602)).pause().stop().destroy();
        }
        // Lets the late answer reach the destroyed screen; the test passes if nothing throws.
        settle();
    }

    @Test
    public void readConsultationConclusion() {
        login();
        ActivityVisitResult result = open(ActivityVisitResult.class, new Intent().putExtra("id", 602));
        // The title names the patient and is set only once the conclusion has loaded.
        waitFor(() -> "查看李芳的结论".equals(title(result)));
        assertTrue(text(result, R.id.tv_activity_visit_result_result).startsWith("双眼近视伴散光"));
    }

    @Test
    public void visionPickerOffersTheVisionEnumsAndClears() {
        login();
        // The vision picker is filled from the VisionType enums, so they must have loaded first.
        waitFor(() -> !App.getInstance().getEnumByListType("VisionType").isEmpty());
        // A patient built locally and passed as a serializable extra, so the screen needs no
        // patient request.
        Patient patient = new Patient();
        patient.setId(101);
        patient.setName("张小明");
        patient.setGender(1);
        patient.setBirthdate("2015-08-12T00:00:00");
        ActivityPatientExtend extend = open(ActivityPatientExtend.class, new Intent().putExtra("patient", patient));
        click(extend, R.id.tv_activity_patient_extend_VAR);
        Dialog picker = ShadowDialog.getLatestDialog();
        GridView grid = picker.findViewById(R.id.mgv_dialog_select_vision_enum);
        // The grid offers 14 vision values.
        assertEquals(14, grid.getAdapter().getCount());
        // Picking position 10 closes the picker and writes that value into the field.
        grid.performItemClick(null, 10, 10);
        assertFalse(picker.isShowing());
        assertEquals("5.0", text(extend, R.id.tv_activity_patient_extend_VAR));
        click(extend, R.id.tv_activity_patient_extend_VAR);
        // The same picker's clear button empties the field.
        picker.findViewById(R.id.btn_dialog_select_vision_enum_clear).performClick();
        assertEquals("", text(extend, R.id.tv_activity_patient_extend_VAR));
    }

    @Test
    public void imTestScreenReachesTheImClient() {
        ActivityTestEM screen = start(ActivityTestEM.class);
        // The first registration succeeds and the second fails, since the same account already
        // exists.
        click(screen, R.id.btn_activity_test_em_register);
        waitFor(() -> logged("环信注册成功"));
        click(screen, R.id.btn_activity_test_em_register);
        waitFor(() -> logged("环信注册失败"));
        click(screen, R.id.btn_activity_test_em_login);
        waitFor(() -> logged("登录聊天服务器成功！"));
        // Logging in from this screen makes its test account the chat client's current user.
        assertEquals("tester2", EMClient.getInstance().getCurrentUser());

        type(screen, R.id.et_activity_test_em_input, "测试消息");
        click(screen, R.id.btn_activity_test_em_send);
        // Sending with no chat id filled in must not log success; settle gives any answer time to
        // arrive before the check.
        settle();
        assertFalse(logged("发送消息成功"));
        type(screen, R.id.et_activity_test_em_chatId, "doctor1");
        click(screen, R.id.btn_activity_test_em_send);
        waitFor(() -> logged("发送消息成功"));
        // With a chat id, exactly one message is in that conversation.
        assertEquals(1, EMClient.getInstance().chatManager().getConversation("doctor1").getAllMessages().size());

        click(screen, R.id.btn_activity_test_em_logout);
        waitFor(() -> logged("退出聊天服务器成功！"));
        // After logout the chat client has no current user.
        assertEquals(null, EMClient.getInstance().getCurrentUser());
    }

    /**
     * Searches the screen's log output under its tag for an exact match, since the test screen
     * reports its results only through the log.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("testerem")) {
            if (message.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Drives the record and report screens against the test server. It covers choosing a patient and
 * browsing exam records by year with paging, opening the web and native reports through the
 * JavaScript bridge, and stepping through a record's check items. Helpers read TextViews, check
 * and launch a started intent, fetch the object a WebView registered as "jsInterface", and lay out
 * a RecyclerView until a row is bound. patientWithRecords creates server data through the network
 * layer's calls. Several tests use server.fail to make one endpoint answer with a chosen status,
 * so the loading dialogs and toasts can be checked.
 */
package com.renmeren.comeonhealth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmeren.comeonhealth.activity.ActivityCheckItemList;
import com.renmeren.comeonhealth.activity.ActivityCheckItemListAbandon;
import com.renmeren.comeonhealth.activity.ActivityCheckupReport;
import com.renmeren.comeonhealth.activity.ActivityExamRecord;
import com.renmeren.comeonhealth.activity.ActivityH5Report;
import com.renmeren.comeonhealth.activity.ActivityH5ReportCanClose;
import com.renmeren.comeonhealth.activity.ActivityMain;
import com.renmeren.comeonhealth.activity.ActivityPayInfo;
import com.renmeren.comeonhealth.activity.ActivitySelectPatientForExamRecord;
import com.renmeren.comeonhealth.bean.customer.CustomerCreateOrUpdateResponse;
import com.renmeren.comeonhealth.bean.customer.CustomerResisteringRequest;
import com.renmeren.comeonhealth.bean.customer.CustomerResisteringResponse;
import com.renmeren.comeonhealth.bean.patient.GetPatientForEditByDetailResponse;
import com.renmeren.comeonhealth.bean.patient.Patient;
import com.renmeren.comeonhealth.bean.pay.GetExamOrderInfoResponse;
import com.renmeren.comeonhealth.html5.jsbridges.JSBridgeMain;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.DateFormatUtils;
import com.renmeren.comeonhealth.utils.UserUtil;

import org.junit.Test;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Records and reports: health records by year (J29), the H5 report (J30), the native report (J28), check items (J31). */
public class RecordJobsTest extends AppTestBase {

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Fails unless the intent names exactly the expected class, then builds that activity from the
     * intent and runs it through Robolectric's setup lifecycle before returning it.
     */
    static <T extends Activity> T open(Intent next, Class<T> type) {
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Returns the object the activity added to the given WebView under the name "jsInterface", so
     * tests call its methods the way page script would.
     */
    private static JSBridgeMain bridge(Activity a, int webView) {
        return (JSBridgeMain) shadowOf((WebView) a.findViewById(webView)).getJavascriptInterface("jsInterface");
    }

    /**
     * The H5 report screens keep their WebView under wv_activity_h5_report.
     */
    private static JSBridgeMain bridge(Activity a) {
        return bridge(a, R.id.wv_activity_h5_report);
    }

    /**
     * RecyclerView binds rows only during layout, so each poll measures and lays it out at 480 by
     * 2000 before asking for the holder at that adapter position; the row's itemView is returned
     * once one is bound.
     */
    static View row(RecyclerView rv, int position) {
        waitFor(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 2000);
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void browseRecordsByYearAndOpenTheH5Report() {
        login();
        ActivityMain main = start(ActivityMain.class);
        ((ViewPager) main.findViewById(R.id.vp_activity_main)).setCurrentItem(4);
        bridge(main, R.id.wv_fragment_mine).onGetArchives("");
        ActivitySelectPatientForExamRecord select = open(nextStarted(), ActivitySelectPatientForExamRecord.class);
        RecyclerView patients = select.findViewById(R.id.rv_activity_select_patient_exam_record);
        // Tapping the first patient opens that patient's exam records.
        row(patients, 0).performClick();
        ActivityExamRecord records = open(nextStarted(), ActivityExamRecord.class);
        assertEquals("张小明", text(records, R.id.tv_activity_exam_record_patient_name));
        // The year label is filled in only after the year list arrives.
        waitFor(() -> text(records, R.id.tv_activity_exam_record_select_year).equals("2025年"));
        RecyclerView rv = records.findViewById(R.id.rv_activity_exam_record);
        View first = row(rv, 0);
        // The record's date is split into a day number and a month name.
        assertEquals("10", ((TextView) first.findViewById(R.id.tv_item_exam_record_day)).getText().toString());
        assertEquals("六月", ((TextView) first.findViewById(R.id.tv_item_exam_record_month)).getText().toString());
        first.performClick();
        // The report is started only after the tap is handled, so this waits until an intent is
        // queued.
        waitFor(() -> shadowOf(records).peekNextStartedActivity() != null);
        ActivityH5Report report = open(nextStarted(), ActivityH5Report.class);
        WebView web = report.findViewById(R.id.wv_activity_h5_report);
        // The report page loads with record id 302 in its URL fragment.
        assertEquals("https://marketing.healthapp.example/#/medicalreport?examRecordId=302", shadowOf(web).getLastLoadedUrl());
        // An outdated token given to getToken must end with the page's reloadPage script being
        // run.
        bridge(report).getToken("old");
        waitFor(() -> "javascript:reloadPage()".equals(shadowOf(web).getLastEvaluatedJavascript()));
    }

    @Test
    public void nativeReportShowsTheInstrumentData() {
        login();
        // The H5 report for record 301 passes a report id to getReportDetail, which starts the
        // native report.
        ActivityH5Report h5 = start(ActivityH5Report.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityH5Report.class).putExtra("examRecordId", 301)).get();
        bridge(h5).getReportDetail("{\"id\":\"5001\"}");
        ActivityCheckupReport report = open(nextStarted(), ActivityCheckupReport.class);
        waitFor(() -> text(report, R.id.tv_activity_checkup_report_patient_name).equals("张小明"));
        // The fields below check the formatting of the server's result: signed two-decimal
        // refraction values, a degree suffix on gaze and plain numbers for differences.
        assertEquals("2024-03-15 02:30:00", text(report, R.id.tv_activity_checkup_report_check_data));
        assertEquals("-0.50", text(report, R.id.tv_activity_checkup_report_ldS1));
        assertEquals("-1.00", text(report, R.id.tv_activity_checkup_report_rdS1));
        assertEquals("1°", text(report, R.id.tv_activity_checkup_report_lGazeH));
        assertEquals("0.2", text(report, R.id.tv_activity_checkup_report_Pupil_abs));
        assertEquals("0.50", text(report, R.id.tv_activity_checkup_report_sE1_abs));
        assertEquals("3", text(report, R.id.tv_activity_checkup_report_GazeH_abs));
        assertEquals("男", text(report, R.id.tv_activity_checkup_report_patient_gender));
        assertEquals("2015-08-12", text(report, R.id.tv_activity_checkup_report_patient_birthday));
    }

    @Test
    public void checkItemListShowsTheRecordsItems() {
        login();
        // Record 301 has two check items, and the first page shows the screening instrument's
        // results.
        ActivityCheckItemList list = start(ActivityCheckItemList.class, new Intent(RuntimeEnvironment.getApplication(), ActivityCheckItemList.class)
                .putExtra("recordId", 301).putExtra("patientName", "张小明")).get();
        waitFor(() -> text(list, R.id.tv_activity_check_item_exam_total).equals("2"));
        assertEquals("屈光筛查", text(list, R.id.tv_activity_check_item_exam_name));
        waitFor(() -> "-0.50".equals(text(list, R.id.tv_fragment_check_item_screen_instrument_ldS1)));
        ViewPager vp = list.findViewById(R.id.vp_activity_check_item);
        // Opening the item picker and choosing row 1 jumps the pager to the second item, renames
        // the header and hides the picker.
        click(list, R.id.rl_activity_check_item_select_item);
        ((ListView) list.findViewById(R.id.lv_activity_check_item_select_item)).performItemClick(null, 1, 1);
        assertEquals(1, vp.getCurrentItem());
        assertEquals("身高体重", text(list, R.id.tv_activity_check_item_exam_name));
        assertEquals(View.GONE, list.findViewById(R.id.ll_activity_check_item_select_item).getVisibility());
        // Idling the main looper lets the second fragment create its view before it is read.
        shadowOf(getMainLooper()).idle();
        View second = ((FragmentPagerAdapter) vp.getAdapter()).getItem(1).getView();
        // An item with no results shows the not-yet-checked message.
        assertEquals("您还未进行该项检查", ((TextView) second.findViewById(R.id.tv_fragment_check_item_screen_instrument_no_check)).getText().toString());
        // swiped back to the first item: "previous" is greyed out and "next" goes to the second again
        vp.setCurrentItem(0);
        assertEquals("无上一项检查", text(list, R.id.tv_activity_check_item_last));
        // From item 0, next moves to item 1.
        list.findViewById(R.id.ll_activity_check_item_next).performClick();
        assertEquals(1, vp.getCurrentItem());

        // The older list screen for record 302 shows its first item with the checked state.
        ActivityCheckItemListAbandon old = start(ActivityCheckItemListAbandon.class, new Intent(RuntimeEnvironment.getApplication(), ActivityCheckItemListAbandon.class)
                .putExtra("recordId", 302)).get();
        waitFor(() -> text(old, R.id.tv_activity_check_item_exam_name).equals("屈光筛查"));
        assertEquals("已检查", text(old, R.id.tv_activity_check_item_exam_state));
    }

    @Test
    public void checkItemAnsweredWithoutAResultSaysTheLookupFailed() {
        login();
        // The result endpoint answers 200 without a result, which the screen must report with the
        // lookup-failed toast.
        server.fail("GET data/Result/GetScreenInstrumentDtoById", 200);
        start(ActivityCheckItemList.class, new Intent(RuntimeEnvironment.getApplication(), ActivityCheckItemList.class)
                .putExtra("recordId", 301).putExtra("patientName", "张小明"));
        waitForToast("查询失败");
    }

    /** A new patient of the logged-in account with as many registrations (exam records) this year. */
    static Patient patientWithRecords(String name, int records) {
        // The name is what finds this patient again below; gender and birthdate only fill the
        // required fields.
        Patient p = new Patient();
        p.setName(name);
        p.setGender(2);
        p.setBirthdate("2012-01-02T00:00:00");
        GetPatientForEditByDetailResponse body = new GetPatientForEditByDetailResponse();
        body.setPatient(p);
        AppTestBase.<CustomerCreateOrUpdateResponse>call(cb -> NetworkUtilWithToken.getInstance().createOrUpdatePatient(cb, body));
        // The server assigns the id, so the list is scanned by name. With duplicate names the last
        // match wins; with none, p stays the local object without a server id.
        List<Patient> all = call(cb -> NetworkUtilWithToken.getInstance().getPatients(cb));
        for (Patient x : all) {
            if (name.equals(x.getName())) {
                p = x;
            }
        }
        // Each registration is dated now in UTC, so all of them fall into the current year's
        // records.
        for (int k = 0; k < records; k++) {
            CustomerResisteringRequest r = new CustomerResisteringRequest();
            r.setTenantId(1);
            r.setTenantName("阳光眼科");
            r.setOrganizationCode("ORG" + k);
            r.setOrganizationName("门诊" + k);
            r.setExamDateTime(DateFormatUtils.getCurrentUTCDateString());
            r.setPatientId(p.getId());
            r.setExamRecordType(2);
            AppTestBase.<CustomerResisteringResponse>call(cb -> NetworkUtilWithToken.getInstance().customerRegistering(cb, r));
        }
        return p;
    }

    /**
     * Simulates a finger drag at x 100 from y 1900 to y 100, held there until 2000 ms and released
     * at 4000 ms; the records screen answers by loading its next page.
     */
    private static void dragToEnd(RecyclerView rv) {
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1900, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 100, 100, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void recordsPageBySixAndSwitchYears() {
        login();
        // The nanoTime suffix keeps the name from matching earlier patients, so patientWithRecords
        // finds this one. Seven records are one more than the six-row first page.
        Patient p = patientWithRecords("翻页" + System.nanoTime() % 100000, 7);
        ActivityExamRecord records = start(ActivityExamRecord.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityExamRecord.class).putExtra("patient", p)).get();
        RecyclerView rv = records.findViewById(R.id.rv_activity_exam_record);
        waitFor(() -> rv.getAdapter().getItemCount() == 6);
        // Binding row 5 lays the list out to its last row before the drag.
        row(rv, 5);
        dragToEnd(rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 7);

        ActivityExamRecord none = start(ActivityExamRecord.class, new Intent(RuntimeEnvironment.getApplication(), ActivityExamRecord.class)
                .putExtra("patient", patientWithRecords("无档" + System.nanoTime() % 100000, 0))).get();
        // A patient with no records shows the empty state and "--" for the year.
        waitFor(() -> none.findViewById(R.id.tv_activity_exam_record_no_record).getVisibility() == View.VISIBLE);
        assertEquals("--", text(none, R.id.tv_activity_exam_record_select_year));

        // Patient 101's newest year holds one record.
        Patient zhang = ScreeningJobsTest.patient(101, "张小明", 1, "2015-08-12T00:00:00");
        ActivityExamRecord z = start(ActivityExamRecord.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityExamRecord.class).putExtra("patient", zhang)).get();
        RecyclerView zrv = z.findViewById(R.id.rv_activity_exam_record);
        waitFor(() -> zrv.getAdapter().getItemCount() == 1);
        click(z, R.id.rl_activity_exam_record_select_year);
        ListView years = z.findViewById(R.id.lv_activity_exam_record_select_year);
        shadowOf(getMainLooper()).idle();
        // The year list only gets children after layout; measuring at most 2000 high and laying
        // out at the measured height lets performItemClick use the last child.
        years.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        years.layout(0, 0, 480, years.getMeasuredHeight());
        assertEquals(View.VISIBLE, years.getVisibility());
        // The last entry of the year list is 2024.
        int last = years.getAdapter().getCount() - 1;
        assertEquals(2024, years.getAdapter().getItem(last));
        // Choosing it relabels the year and reloads the list with that year's single record, dated
        // the 15th.
        years.performItemClick(years.getChildAt(last), last, last);
        assertEquals("2024年", text(z, R.id.tv_activity_exam_record_select_year));
        waitFor(() -> "15".equals(((TextView) row(zrv, 0).findViewById(R.id.tv_item_exam_record_day)).getText().toString()));
        assertEquals(1, zrv.getAdapter().getItemCount());
    }

    @Test
    public void anotherYearDropsTheShownRowsAtOnce() {
        login();
        ActivityExamRecord z = start(ActivityExamRecord.class, new Intent(RuntimeEnvironment.getApplication(), ActivityExamRecord.class)
                .putExtra("patient", ScreeningJobsTest.patient(101, "张小明", 1, "2015-08-12T00:00:00"))).get();
        RecyclerView zrv = z.findViewById(R.id.rv_activity_exam_record);
        waitFor(() -> zrv.getAdapter().getItemCount() == 1);
        View shown = row(zrv, 0);
        // The page request for the chosen year fails with 500, so no new rows arrive.
        server.fail("GET customer/ExamRecord/GetPagedExamRecordsCustomer", 500);
        click(z, R.id.rl_activity_exam_record_select_year);
        ListView years = z.findViewById(R.id.lv_activity_exam_record_select_year);
        // No child view is passed; only the position picks the year.
        years.performItemClick(null, years.getAdapter().getCount() - 1, 0);
        // the old year's row, tapped before the new year's page arrives, opens nothing
        shown.performClick();
        // After the failed load settles, the list holds no rows rather than the old year's row.
        settle();
        assertEquals(0, zrv.getAdapter().getItemCount());
    }

    @Test
    public void emptyAnswersEndTheLoadingOfTheRecordScreens() {
        login();
        // Each block makes one endpoint answer 200 without data, then checks that the screen's
        // loading dialog is dismissed.
        server.fail("GET data/Result/GetScreenInstrumentDtoById", 200);
        start(ActivityCheckupReport.class, new Intent(RuntimeEnvironment.getApplication(), ActivityCheckupReport.class)
                .putExtra("Extras", "{\"ExamSuccess\":\"1\",\"DataId\":\"5001\"}"));
        // The latest dialog right after start is the screen's loading dialog.
        Dialog report = ShadowDialog.getLatestDialog();
        waitForToast("查询失败");
        assertFalse(report.isShowing());

        server.fail("GET customer/CheckItem/GetCheckItemListByExamRecordId", 200);
        start(ActivityCheckItemListAbandon.class, new Intent(RuntimeEnvironment.getApplication(), ActivityCheckItemListAbandon.class)
                .putExtra("recordId", 302));
        Dialog items = ShadowDialog.getLatestDialog();
        waitFor(() -> !items.isShowing());

        server.fail("GET customer/ExamRecord/GetExamRecordYearList", 200);
        start(ActivityExamRecord.class, new Intent(RuntimeEnvironment.getApplication(), ActivityExamRecord.class)
                .putExtra("patient", ScreeningJobsTest.patient(101, "张小明", 1, "2015-08-12T00:00:00")));
        Dialog years = ShadowDialog.getLatestDialog();
        waitFor(() -> !years.isShowing());

        server.fail("GET customer/Patient/CustomerGetPatientList", 200);
        start(ActivitySelectPatientForExamRecord.class);
        Dialog patients = ShadowDialog.getLatestDialog();
        waitFor(() -> !patients.isShowing());
    }

    @Test
    public void reportBranchesFailedExamTokenGuardAndClosableReport() {
        login();
        GetExamOrderInfoResponse order = new GetExamOrderInfoResponse();
        order.setOrderNumber("20250520031500001");
        order.setOrderBody("儿童视力筛查");
        order.setPayMoney(1990);
        // The pay screen is opened first so the failed report below can be seen closing it.
        ActivityPayInfo pay = start(ActivityPayInfo.class, new Intent(RuntimeEnvironment.getApplication(), ActivityPayInfo.class)
                .putExtra("patient", ScreeningJobsTest.patient(102, "李芳", 2, "1986-03-02T00:00:00"))
                .putExtra("ExamOrderTenPayAppRequest", order)).get();
        // a failed exam's report closes the pay screen and shows the patient
        Intent failed = new Intent(RuntimeEnvironment.getApplication(), ActivityCheckupReport.class)
                .putExtra("Extras", "{\"ExamSuccess\":\"0\",\"PatientId\":\"102\"}");
        // Extras is a JSON string: ExamSuccess "0" selects the failure layout, and PatientId 102
        // loads that patient's details.
        ActivityCheckupReport fail = start(ActivityCheckupReport.class, failed).get();
        waitFor(pay::isFinishing);
        assertEquals(View.VISIBLE, fail.findViewById(R.id.tv_activity_checkup_report_fail).getVisibility());
        assertEquals(View.GONE, fail.findViewById(R.id.sv_activity_checkup_report).getVisibility());
        waitFor(() -> text(fail, R.id.tv_activity_checkup_report_patient_name).equals("李芳"));
        assertEquals("女", text(fail, R.id.tv_activity_checkup_report_patient_gender));

        ActivityH5Report h5 = start(ActivityH5Report.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityH5Report.class).putExtra("examRecordId", 303)).get();
        // An empty report id starts nothing.
        bridge(h5).getReportDetail("{\"id\":\"\"}");
        assertNull(nextStarted());
        // a function name that is none is not run; the token still reaches the page
        h5.sendBroadcast(new Intent("seth5token").putExtra("errorFunc", "alert(1)"));
        WebView web = h5.findViewById(R.id.wv_activity_h5_report);
        // Mixed content is blocked on both report WebViews.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // The page receives the current access token inside a JavaScript object literal.
        String setToken = "javascript:setH5Token({token:'" + UserUtil.getInstance().getAccessToken() + "'})";
        waitFor(() -> setToken.equals(shadowOf(web).getLastEvaluatedJavascript()));

        Intent push = new Intent(RuntimeEnvironment.getApplication(), ActivityH5ReportCanClose.class).putExtra("examRecordId", 303);
        ActivityController<ActivityH5ReportCanClose> closable = start(ActivityH5ReportCanClose.class, push);
        WebView cweb = closable.get().findViewById(R.id.wv_activity_h5_report);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, cweb.getSettings().getMixedContentMode());
        // The closable report loads its own host with the record id.
        assertEquals("https://marketing.health-report.example/#/medicalreport?examRecordId=303", shadowOf(cweb).getLastLoadedUrl());
        // A new intent to the running closable report reloads it with record 302 and runs
        // reloadPage, without creating a second activity.
        closable.newIntent(new Intent(push).putExtra("examRecordId", 302));
        assertEquals("https://marketing.health-report.example/#/medicalreport?examRecordId=302", shadowOf(cweb).getLastLoadedUrl());
        assertEquals("javascript:reloadPage()", shadowOf(cweb).getLastEvaluatedJavascript());
        // After logout, getToken must bring up a dialog, and the action bar's right button then
        // finishes the screen.
        UserUtil.getInstance().logout();
        bridge(closable.get()).getToken("stale");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(closable.get(), R.id.ll_custom_actionbar_right);
        assertTrue(closable.get().isFinishing());
    }
}

/*
 * Robolectric tests that drive the order and payment screens against a shared test server and
 * check what the user sees. Orders are made directly through NetworkUtilWithToken, then screens
 * are started from the intents the app queues. The screens are clicked and their texts asserted.
 * WeChat's side of a payment is played in two steps: SharedServer.markOrderPaid for the
 * notification, then payReply for the reply code. Queued intents are consumed in order by
 * started(), so the order of checks within a test matters. The detail field is shared: pressPay
 * sets it and later assertions read it.
 */
package com.renmeren.comeonhealth;

import backend.SharedServer;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renmeren.comeonhealth.activity.ActivityGenerateQRCode;
import com.renmeren.comeonhealth.activity.ActivityMain;
import com.renmeren.comeonhealth.activity.ActivityOrder;
import com.renmeren.comeonhealth.activity.ActivityOrderExamDetail;
import com.renmeren.comeonhealth.activity.ActivityOrderExamDetailCanClose;
import com.renmeren.comeonhealth.activity.ActivityOrderLessonDetail;
import com.renmeren.comeonhealth.activity.ActivityOrderVisitDetail;
import com.renmeren.comeonhealth.activity.ActivityPayInfo;
import com.renmeren.comeonhealth.activity.ActivityPayLesson;
import com.renmeren.comeonhealth.activity.ActivityPayOrderExam;
import com.renmeren.comeonhealth.activity.ActivityPayResult;
import com.renmeren.comeonhealth.activity.ActivityPayVisit;
import com.renmeren.comeonhealth.activity.ActivityScan;
import com.renmeren.comeonhealth.adapter.LessonOrderListAdapter;
import com.renmeren.comeonhealth.bean.customer.CustomerCreateOrUpdateResponse;
import com.renmeren.comeonhealth.bean.customer.CustomerResisteringRequest;
import com.renmeren.comeonhealth.bean.customer.CustomerResisteringResponse;
import com.renmeren.comeonhealth.bean.customer.ExamOrder;
import com.renmeren.comeonhealth.bean.customer.GetExamRecordPagedResponse;
import com.renmeren.comeonhealth.bean.doctor.CreateExamVisitRequest;
import com.renmeren.comeonhealth.bean.doctor.CreateExamVisitResponse;
import com.renmeren.comeonhealth.bean.doctor.Doctor;
import com.renmeren.comeonhealth.bean.doctor.PurchaseExamVisitRequest;
import com.renmeren.comeonhealth.bean.doctor.PurchaseExamVisitResponse;
import com.renmeren.comeonhealth.bean.lesson.Course;
import com.renmeren.comeonhealth.bean.lesson.LessonOrder;
import com.renmeren.comeonhealth.bean.lesson.PurchaseCourseRequest;
import com.renmeren.comeonhealth.bean.lesson.PurchaseCourseResponse;
import com.renmeren.comeonhealth.bean.patient.GetPatientForEditByDetailResponse;
import com.renmeren.comeonhealth.bean.patient.Patient;
import com.renmeren.comeonhealth.bean.pay.GetExamOrderInfoRequest;
import com.renmeren.comeonhealth.bean.pay.GetExamOrderInfoResponse;
import com.renmeren.comeonhealth.html5.jsbridges.JSBridgeMain;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.JsonUitl;
import com.renmeren.comeonhealth.weight.NormalDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;


import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Orders and payments: J26, J27, J32, J33, J35, J36, J37. The pay tests put WeChat on the phone, press the pay button and
 * play WeChat's part: the payment notification and its reply.
 */
public class OrderPaymentJobsTest extends AppTestBase {

    // ---- the jobs ----

    @Test
    public void j26PayFreshlyScannedExamOrder() {
        // The default login is used rather than freshAccount(), so the fixed patient id 101 from
        // patient() goes straight to the scan screen without newPatient.
        login();
        installWeChat();
        ActivityScan scan = start(ActivityScan.class, new Intent().putExtra("patient", patient())).get();
        // The timestamp is in seconds (millis / 1000) and the device code carries nanoTime, so
        // each run scans a device code no earlier run used.
        scan.onScanQRCodeSuccess("https://device.example/q?timestamp=" + System.currentTimeMillis() / 1000
                + "&devicecode=J26-" + System.nanoTime() + "&deviceName=A1&productKey=SV-100");
        // Waiting for the scan screen to finish gives it time to queue the pay screen's intent
        // before started() looks for it.
        waitFor(scan::isFinishing);
        Intent payIntent = started(ActivityPayInfo.class);
        // Robolectric only records started activities, so the queued intent is used to start the
        // pay screen here by hand.
        ActivityPayInfo pay = start(ActivityPayInfo.class, payIntent).get();
        // The private field is filled once the order info has loaded, so its being non-null means
        // the screen's texts are ready to assert.
        waitFor(() -> ReflectionHelpers.getField(pay, "examOrderTenPayAppResponse") != null);
        assertEquals("儿童视力筛查", text(pay, R.id.tv_activity_pay_info_name));
        assertEquals("张小明", text(pay, R.id.tv_activity_pay_info_patient_name));
        assertEquals("男", text(pay, R.id.tv_activity_pay_info_patient_gender));
        assertEquals("2015-08-12", text(pay, R.id.tv_activity_pay_info_patient_age));
        // The pay screen writes the amount as "19.9元", while the result screen below shows "¥19.9"
        // and the lists and detail show "¥19.90".
        assertEquals("19.9元", text(pay, R.id.tv_activity_pay_info_money));
        click(pay, R.id.btn_activity_pay_info_pay);
        // The visible cover means the pay request has gone out and the screen is waiting for
        // WeChat's reply.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.v_activity_pay_info_cover).getVisibility());

        // WeChat's part: the payment notification, then its reply
        SharedServer.markOrderPaid(((GetExamOrderInfoResponse) payIntent.getSerializableExtra("ExamOrderTenPayAppRequest")).getOrderNumber());
        // Marking the order paid before the reply lets the result screen's server check find it
        // paid. Code 0 is the success reply.
        ActivityPayResult result = payReply(0);
        // The reply alone finishes the pay screen, before the result title has changed.
        assertTrue(pay.isFinishing());
        waitFor(() -> "支付成功".equals(title(result)));
        assertEquals("¥19.9", text(result, R.id.tv_activity_pay_result_money));
        // Only the prefix is checked, so the button may carry more text after it.
        assertTrue(text(result, R.id.btn_activity_pay_result_back_to_main).startsWith("返回首页"));
        click(result, R.id.btn_activity_pay_result_back_to_main);
        assertTrue(result.isFinishing());
    }

    @Test
    public void j27PayResultFailureCodesAndALaterConfirmation() {
        // A fresh account starts with no patients or orders, so newPatient's id and the orders
        // made here are the only ones.
        login(freshAccount(), PASSWORD);
        int patientId = newPatient();
        // -1 error and -2 cancelled fail at once; 0 is checked with the server, which still answers unpaid
        pressPay(newExamOrder(patientId).getOrderNumber());
        // These codes give the failure title at once, with no waiting, and show the thank-you
        // text.
        for (int code : new int[]{-1, -2}) {
            ActivityPayResult failed = payReply(code);
            assertEquals("支付失败", title(failed));
            assertEquals(View.VISIBLE, failed.findViewById(R.id.tv_activity_pay_result_thank).getVisibility());
        }
        ActivityPayResult unpaid = payReply(0);
        // With code 0 the server still reports unpaid. The clock must advance so the result
        // screen's polls run until it gives up with the failure title.
        waitAdvancing(() -> "支付失败".equals(title(unpaid)));
        // a payment the server confirms only at a later poll still succeeds
        String late = newExamOrder(patientId).getOrderNumber();
        pressPay(late);
        ActivityPayResult polled = payReply(0);
        // After settling, the title is still the neutral "支付结果", because no poll has yet seen the
        // order paid.
        settle();
        assertEquals("支付结果", title(polled));
        SharedServer.markOrderPaid(late);
        // Marking the order paid between polls makes the next poll report success.
        waitAdvancing(() -> "支付成功".equals(title(polled)));
        click(polled, R.id.btn_activity_pay_result_back_to_main);
        // From a success, the back button opens the paid order's own detail screen.
        assertEquals(late, started(ActivityOrderExamDetail.class).getStringExtra("orderNumber"));
    }

    @Test
    public void j32MyExamOrdersPagedRefreshedAndActedOn() {
        // A fresh account keeps these ten orders the only ones on the list, so counts like 10 and
        // 11 below are exact.
        login(freshAccount(), PASSWORD);
        int patientId = newPatient();
        String newest = null;
        for (int i = 0; i < 10; i++) {
            // The last order made is the newest one and is expected at row 0 while the list has
            // not been refreshed.
            newest = newExamOrder(patientId).getOrderNumber();
        }
        ActivityOrder orders = openMyOrders();
        RecyclerView rv = orders.findViewById(R.id.rv_fragment_order_exam);
        // All ten orders arrive with the first page, which the test expects to hold ten.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        // an empty second page keeps the page count, so the next scroll asks for page 2 again
        scrollToEnd(rv);
        settle();
        // The empty second page added no rows.
        assertEquals(10, rv.getAdapter().getItemCount());
        newExamOrder(patientId);
        scrollToEnd(rv);
        // An eleventh order pushes the oldest one onto page 2, and the repeated page-2 request
        // appends it. The list grows to 11 while row 0 is still `newest`.
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
        // Scrolling back lays out row 0 again so row() can find its view holder.
        rv.scrollToPosition(0);
        View row = row(rv, 0);
        assertEquals("待支付", text(row, R.id.tv_item_exam_order_list_state));
        assertEquals("¥19.90", text(row, R.id.tv_item_exam_order_list_money));
        // Three check items in the order, matching the three rows the detail screen lists in j33.
        assertEquals("共3项", text(row, R.id.tv_item_exam_order_list_total_count));

        row.findViewById(R.id.rl_item_exam_order_list_pay).performClick();
        // The pay tap first looks up the order's status, so the pay screen is started only after
        // that answer arrives.
        waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null);
        // The order reaches the pay screen as JSON in the "order" extra and is parsed back to
        // compare its number.
        ExamOrder.Order order = (ExamOrder.Order) JsonUitl.stringToObject(
                started(ActivityPayOrderExam.class).getStringExtra("order"), ExamOrder.Order.class);
        assertEquals(newest, order.getOrderNumber());

        SharedServer.markOrderPaid(order.getOrderNumber());
        row.findViewById(R.id.rl_item_exam_order_list_pay).performClick();
        // Once the server reports the order paid, the same tap shows a toast instead of starting
        // the pay screen.
        waitForToast("该订单已支付，请下拉刷新");
        // the refresh reloads page 1: the order made after the list opened comes first, the paid one next
        pullToRefresh(orders, R.id.srl_fragment_order_exam);
        // The refresh replaces the list with page 1 only: the eleventh order at row 0, the paid
        // `newest` at row 1.
        waitFor(() -> "已支付".equals(text(row(rv, 1), R.id.tv_item_exam_order_list_state)));
        // Ten rows, not eleven, because the refresh dropped the appended page.
        assertEquals(10, rv.getAdapter().getItemCount());
        View paid = row(rv, 1);
        // The code button shows only for a paid order.
        assertEquals(View.VISIBLE, paid.findViewById(R.id.rl_item_exam_order_list_code).getVisibility());
        paid.findViewById(R.id.rl_item_exam_order_list_code).performClick();
        Intent code = started(ActivityGenerateQRCode.class);
        assertEquals(patientId, code.getIntExtra("patientId", 0));
        assertEquals(newest, code.getStringExtra("orderNumber"));
        // productId carries the product key SV-100 that newExamOrder sends.
        assertEquals("SV-100", code.getStringExtra("productId"));
        paid.performClick();
        assertEquals(newest, started(ActivityOrderExamDetail.class).getStringExtra("orderNumber"));
    }

    @Test
    public void j33ExamOrderDetailBeforeAndAfterPayment() {
        // Default login, with patient 101 whose name, 张小明, the detail is expected to show.
        login();
        String number = newExamOrder(101).getOrderNumber();
        // The controller is kept so pause and resume can be driven after the order is paid.
        ActivityController<ActivityOrderExamDetail> c = start(ActivityOrderExamDetail.class,
                new Intent().putExtra("orderNumber", number));
        ActivityOrderExamDetail detail = c.get();
        // The detail loads asynchronously, and the patient name is the signal that it has filled
        // in.
        waitFor(() -> "张小明".equals(text(detail, R.id.tv_activity_order_exam_patient_name)));
        assertEquals("儿童视力筛查", text(detail, R.id.tv_activity_order_exam_detail_name));
        assertEquals("待支付", text(detail, R.id.tv_activity_order_exam_detail_state));
        assertEquals("共3项", text(detail, R.id.tv_activity_order_exam_detail_total_count));
        assertEquals(3, ((android.view.ViewGroup) detail.findViewById(R.id.ll_activity_order_exam_detail_check_items)).getChildCount());
        assertEquals("¥19.90", text(detail, R.id.tv_activity_order_exam_detail_money));
        assertEquals("未支付", text(detail, R.id.tv_activity_order_exam_detail_trade_type));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_activity_order_exam_detail_pay).getVisibility());
        // Before payment the pay bar shows and the QR code is hidden. After payment the two swap.
        assertEquals(View.GONE, detail.findViewById(R.id.iv_activity_order_exam_detail_qr_code).getVisibility());
        click(detail, R.id.btn_activity_order_exam_detail_pay);
        // Unlike the list's pay tap, the detail screen's tap queues the pay screen at once, with
        // the order JSON containing its number.
        assertTrue(started(ActivityPayOrderExam.class).getStringExtra("order").contains(number));

        SharedServer.markOrderPaid(number);
        // Pausing and resuming makes the screen load the order again, which now reads as paid.
        c.pause().resume();
        waitFor(() -> "已支付".equals(text(detail, R.id.tv_activity_order_exam_detail_state)));
        assertEquals("微信支付", text(detail, R.id.tv_activity_order_exam_detail_trade_type));
        assertEquals(View.GONE, detail.findViewById(R.id.rl_activity_order_exam_detail_pay).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_activity_order_exam_detail_qr_code).getVisibility());

        // the variant opened from a push: a new order replaces the shown one, and X closes it
        ActivityController<ActivityOrderExamDetailCanClose> cc = start(ActivityOrderExamDetailCanClose.class,
                new Intent().putExtra("orderNumber", number));
        // This screen loads the same, now paid, order first.
        ActivityOrderExamDetailCanClose canClose = cc.get();
        waitFor(() -> "已支付".equals(text(canClose, R.id.tv_activity_order_exam_detail_state)));
        String other = newExamOrder(101).getOrderNumber();
        // A new intent on the open screen replaces the shown order, which now reads as unpaid.
        cc.newIntent(new Intent().putExtra("orderNumber", other));
        waitFor(() -> "待支付".equals(text(canClose, R.id.tv_activity_order_exam_detail_state)));
        assertEquals(other, text(canClose, R.id.tv_activity_order_exam_detail_order_number));
        // The right side of the custom action bar is the close control.
        canClose.findViewById(R.id.ll_custom_actionbar_right).performClick();
        assertTrue(canClose.isFinishing());
    }

    @Test
    public void j35PayExistingExamOrderThenBackToItsDetail() {
        login();
        // Patient 102 under the default login, whose name, gender and birthdate the assertions
        // below expect.
        String number = newExamOrder(102).getOrderNumber();
        // pressPay also sets the detail field to the screen the pay screen came from.
        ActivityPayOrderExam pay = pressPay(number);
        assertEquals("儿童视力筛查", text(pay, R.id.tv_activity_pay_info_name));
        assertEquals("19.9元", text(pay, R.id.tv_activity_pay_info_money));
        assertEquals("李芳", text(pay, R.id.tv_activity_pay_info_patient_name));
        assertEquals("女", text(pay, R.id.tv_activity_pay_info_patient_gender));
        assertEquals("1986-03-02", text(pay, R.id.tv_activity_pay_info_patient_age));

        // WeChat's part: the payment notification, then its reply
        SharedServer.markOrderPaid(number);
        ActivityPayResult result = payReply(0);
        // The successful reply finishes both the pay screen and the detail screen it was opened
        // from.
        assertTrue(pay.isFinishing() && detail.isFinishing());
        waitFor(() -> "支付成功".equals(title(result)));
        assertEquals("¥19.9", text(result, R.id.tv_activity_pay_result_money));
        // Three seconds of clock let the result screen open the order's detail by itself and
        // finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(number, started(ActivityOrderExamDetail.class).getStringExtra("orderNumber"));
        assertTrue(result.isFinishing());
    }

    @Test
    public void j36MyConsultationOrdersAndResumingAnUnpaidOne() {
        login(freshAccount(), PASSWORD);
        // Doctor 4 is the one whose name, 赵敏, the list row is expected to show.
        PurchaseExamVisitResponse visit = newVisitOrder(newPatient(), 4);
        ActivityOrder orders = openMyOrders();
        // This switches the order screen to its consultation tab.
        orders.findViewById(R.id.rl_activity_order_inquiry_order).performClick();
        RecyclerView rv = orders.findViewById(R.id.rv_fragment_order_visit);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        View row = row(rv, 0);
        assertEquals("专家咨询-赵敏", text(row, R.id.tv_item_visit_order_list_name));
        assertEquals("待支付", text(row, R.id.tv_item_visit_order_list_state));
        // The row shows ¥20.00, and below the intent carries payMoney 2000, so the amount travels
        // in hundredths: 2000 / 100 = 20.00.
        assertEquals("¥20.00", text(row, R.id.tv_item_visit_order_list_money));
        row.findViewById(R.id.rl_item_visit_order_list_pay).performClick();
        waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null);
        Intent pay = started(ActivityPayVisit.class);
        assertEquals("弱视需要训练多久？", pay.getStringExtra("question"));
        assertEquals("赵敏", ((Doctor) pay.getSerializableExtra("doctor")).getName());
        assertEquals(visit.getOrderNumber(), pay.getStringExtra("orderNumber"));
        // The pay screen gets the question, the doctor and the amount from the list row, not from
        // a new lookup.
        assertEquals(2000, pay.getIntExtra("payMoney", 0));

        row.performClick();
        // Tapping the row queues the detail screen, which is then started from that intent.
        ActivityController<ActivityOrderVisitDetail> c = start(ActivityOrderVisitDetail.class, started(ActivityOrderVisitDetail.class));
        ActivityOrderVisitDetail detail = c.get();
        waitFor(() -> "专家咨询-赵敏".equals(text(detail, R.id.tv_activity_order_visit_detail_name)));
        assertEquals("¥20.00", text(detail, R.id.tv_activity_order_visit_detail_money));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_activity_order_visit_detail_pay).getVisibility());
        click(detail, R.id.btn_activity_order_visit_detail_pay);
        // The detail's pay tap also waits on a status lookup before it starts the pay screen.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(visit.getOrderNumber(), started(ActivityPayVisit.class).getStringExtra("orderNumber"));

        SharedServer.markOrderPaid(visit.getOrderNumber());
        click(detail, R.id.btn_activity_order_visit_detail_pay);
        waitForToast("该订单已支付，请下拉刷新");
        // After the toast, resuming reloads the detail, which now reads as paid with the pay bar
        // gone.
        c.pause().resume();
        waitFor(() -> "已支付".equals(text(detail, R.id.tv_activity_order_visit_detail_state)));
        assertEquals(View.GONE, detail.findViewById(R.id.rl_activity_order_visit_detail_pay).getVisibility());
    }

    @Test
    public void j37MyCourseOrdersAndResumingAnUnpaidOne() {
        login(freshAccount(), PASSWORD);
        // Course 11 is the one whose title, lecturer and ¥99.00 price the rows are expected to
        // show.
        String number = newLessonOrder(11).getOrderNumber();
        ActivityOrder orders = openMyOrders();
        // This switches the order screen to its course tab.
        orders.findViewById(R.id.rl_activity_order_lesson_order).performClick();
        RecyclerView rv = orders.findViewById(R.id.rv_fragment_order_lesson);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        View row = row(rv, 0);
        assertEquals("儿童近视防控十讲", text(row, R.id.tv_item_fragment_order_lesson_title));
        assertEquals("讲授人：王建国", text(row, R.id.tv_item_fragment_order_lesson_lecturer_name));
        assertEquals("¥99.00", text(row, R.id.tv_item_fragment_order_lesson_price));
        row.findViewById(R.id.btn_item_fragment_order_lesson_pay).performClick();
        waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null);
        Intent pay = started(ActivityPayLesson.class);
        assertEquals(11, pay.getIntExtra("courseId", 0));
        assertEquals(number, pay.getStringExtra("orderNumber"));
        // payMoney 9900 against the shown ¥99.00: 9900 / 100 = 99.00.
        assertEquals(9900, pay.getIntExtra("payMoney", 0));

        row.performClick();
        ActivityController<ActivityOrderLessonDetail> c = start(ActivityOrderLessonDetail.class, started(ActivityOrderLessonDetail.class));
        ActivityOrderLessonDetail detail = c.get();
        waitFor(() -> "儿童近视防控十讲".equals(text(detail, R.id.tv_activity_order_lesson_detail_title)));
        assertEquals("¥99.00", text(detail, R.id.tv_activity_order_lesson_detail_money));
        assertEquals("待支付", text(detail, R.id.tv_activity_order_lesson_detail_state));
        click(detail, R.id.btn_activity_order_lesson_detail_pay);
        assertEquals(number, started(ActivityPayLesson.class).getStringExtra("orderNumber"));

        SharedServer.markOrderPaid(number);
        // The already-paid check is made from the list row's button, while the detail screen stays
        // open behind it.
        row.findViewById(R.id.btn_item_fragment_order_lesson_pay).performClick();
        waitForToast("该订单已支付，请下拉刷新");
        c.pause().resume();
        waitFor(() -> "已支付".equals(text(detail, R.id.tv_activity_order_lesson_detail_state)));
        assertEquals(View.GONE, detail.findViewById(R.id.rl_activity_order_lesson_detail_pay).getVisibility());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void aFailedPatientOrOrderLookupLeavesThePayScreenToTheUser() {
        // A fresh account with its own patient, so the failing lookups below concern only this
        // order.
        login(freshAccount(), PASSWORD);
        String number = newExamOrder(newPatient()).getOrderNumber();
        installWeChat();
        // The detail field is set directly here, without pressPay, because the pay screen is
        // started twice below.
        detail = start(ActivityOrderExamDetail.class, new Intent().putExtra("orderNumber", number)).get();
        waitFor(() -> "待支付".equals(text(detail, R.id.tv_activity_order_exam_detail_state)));
        click(detail, R.id.btn_activity_order_exam_detail_pay);
        Intent payIntent = started(ActivityPayOrderExam.class);
        // the patient lookup answers with no result: its progress dialog closes
        server.fail("GET customer/Patient/CustomerGetById", 200);
        start(ActivityPayOrderExam.class, payIntent);
        // The latest dialog is the progress dialog the pay screen opened for the patient lookup.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        server.heal();
        // the order's status lookup fails at the tap: the pay button can be tapped again
        ActivityPayOrderExam pay = start(ActivityPayOrderExam.class, payIntent).get();
        waitFor(() -> ReflectionHelpers.getField(pay, "examOrderTenPayAppResponse") != null);
        // Status 0 stands for a dropped connection, as failedPageComesBack's comment puts it.
        server.fail("GET pay/Order/GetById", 0);
        click(pay, R.id.btn_activity_pay_info_pay);
        // A failed status lookup enables the pay button again, so the user can retry.
        waitFor(() -> pay.findViewById(R.id.btn_activity_pay_info_pay).isEnabled());
        server.heal();
        click(pay, R.id.btn_activity_pay_info_pay);
        // After healing, the same button reaches WeChat and the cover shows.
        waitFor(() -> pay.findViewById(R.id.v_activity_pay_info_cover).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aNextPageOfOrdersThatFailsIsAskedForAgain() {
        login(freshAccount(), PASSWORD);
        int patientId = newPatient();
        // Eleven exam orders and eleven consultations, one per doctor 1 to 11, so each list has a
        // full first page of ten and one order on page two.
        for (int doctor = 1; doctor <= 11; doctor++) {
            newExamOrder(patientId);
            newVisitOrder(patientId, doctor);
        }
        ActivityOrder orders = openMyOrders();
        failedPageComesBack(orders.findViewById(R.id.rv_fragment_order_exam), "GET customer/ExamOrder/GetPagedOrdersByCustomer");
        orders.findViewById(R.id.rl_activity_order_inquiry_order).performClick();
        // The consultation list runs the same check through its own route.
        failedPageComesBack(orders.findViewById(R.id.rv_fragment_order_visit), "GET doctor/Order/GetPagedOrdersByCurrentUserId");
    }

    @Test
    public void aPayLookupAnsweredLateOpensTheTappedOrderOrNothing() {
        login(freshAccount(), PASSWORD);
        int patientId = newPatient();
        String tapped = newExamOrder(patientId).getOrderNumber();
        newVisitOrder(patientId, 4);
        newLessonOrder(11);
        // The controller is kept so the screen can be destroyed while lookups are still pending.
        ActivityController<ActivityOrder> c = myOrders();
        ActivityOrder orders = c.get();
        RecyclerView exams = orders.findViewById(R.id.rv_fragment_order_exam);
        // The row is taken while the tapped order is the only exam order, so it is the tapped
        // order's row.
        View row = row(exams, 0);
        // a refresh answered between the tap and the lookup's answer puts a newer order first
        newExamOrder(patientId);
        pullToRefresh(orders, R.id.srl_fragment_order_exam);
        // The refresh's answer now waits on the main looper and has not yet been applied.
        answeredNotRun();
        row.findViewById(R.id.rl_item_exam_order_list_pay).performClick();
        // The tap's status lookup is answered too. Both answers are queued: the refresh first, the
        // lookup second.
        answeredNotRun();
        // Running the looper applies the refresh, which puts the newer order at row 0, and then
        // the lookup. The pay screen must still get the order whose row was tapped.
        waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null);
        assertEquals(tapped, ((ExamOrder.Order) JsonUitl.stringToObject(
                started(ActivityPayOrderExam.class).getStringExtra("order"), ExamOrder.Order.class)).getOrderNumber());

        // the user leaves before the lookups are answered
        orders.findViewById(R.id.rl_activity_order_inquiry_order).performClick();
        // Tab switches lay out the consultation and course lists so their first rows can be taken.
        View visit = row(orders.findViewById(R.id.rv_fragment_order_visit), 0);
        orders.findViewById(R.id.rl_activity_order_lesson_order).performClick();
        View lesson = row(orders.findViewById(R.id.rv_fragment_order_lesson), 0);
        // After the refresh the tapped order sits at row 1. This tap, and the two that follow,
        // each send a status lookup.
        row(exams, 1).findViewById(R.id.rl_item_exam_order_list_pay).performClick();
        visit.findViewById(R.id.rl_item_visit_order_list_pay).performClick();
        lesson.findViewById(R.id.btn_item_fragment_order_lesson_pay).performClick();
        // The screen is destroyed before any of the three lookups' answers run.
        c.pause().stop().destroy();
        settle();
        // None of the late answers starts a screen once the order screen is gone.
        assertEquals(null, nextStarted());
    }

    @Test
    public void aCourseOrderWithoutItsCourseShowsNothingOfTheRowBefore() {
        ExamOrder.Order order = new ExamOrder.Order();
        // One order, status 0 and 9900 in hundredths, is shared by both lesson orders, so only the
        // missing course tells them apart.
        order.setStatus(0);
        order.setPayMoney(9900);
        order.setCreationTime("2025-01-02T03:04:05");
        LessonOrder full = new LessonOrder();
        full.setOrder(order);
        Course course = new Course();
        course.setTitle("儿童近视防控十讲");
        full.setVideoCourse(course);
        LessonOrder withoutCourse = new LessonOrder();
        // This lesson order has no video course set.
        withoutCourse.setOrder(order);
        LessonOrderListAdapter adapter = new LessonOrderListAdapter(Arrays.asList(full, withoutCourse), RuntimeEnvironment.getApplication());
        int[] clicks = {0};
        adapter.setmOnItemClickListener((v, name, position) -> clicks[0]++);
        // A single view holder is bound first to the full row and then to the one without a
        // course, so leftovers from the first binding would show.
        LessonOrderListAdapter.VH vh = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(vh, 0);
        adapter.onBindViewHolder(vh, 1);
        // Binding without a course clears the title to empty and hides the pay button.
        assertEquals("", vh.tvTitle.getText().toString());
        assertEquals(View.GONE, vh.btnPay.getVisibility());
        vh.itemView.performClick();
        // A click on such a row never reaches the item click listener.
        assertEquals(0, clicks[0]);
    }

    @Test
    public void ordersNeedALogin() {
        // No login happens in this test, so the app has no logged-in user.
        ActivityMain main = start(ActivityMain.class);
        // The same bridge call myOrders uses to open the order list.
        new JSBridgeMain(null, main).onGetPayCheck("");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NormalDialog && dialog.isShowing());
        // Every queued intent is drained. Intents with no component are compared as null, so they
        // never count as the order screen.
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            assertFalse(ActivityOrder.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName()));
        }
    }

    // ---- helpers ----

    private static Patient patient() {
        Patient p = new Patient();
        // Gender 1 is shown as "男", and the birthdate's date part, 2015-08-12, is shown as the age
        // field.
        p.setId(101);
        p.setName("张小明");
        p.setGender(1);
        p.setBirthdate("2015-08-12T00:00:00");
        return p;
    }

    private static String text(Activity a, int id) {
        // The id must name a TextView, or the cast throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String title(Activity a) {
        // The title lives in the custom action bar's title view.
        return text(a, R.id.tv_custom_actionbar_title);
    }

    /** The next started activity of this class, skipping others started before it. */
    private static Intent started(Class<?> activity) {
        // Intents skipped on the way are consumed too, so a later started() call cannot find them.
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) {
                return i;
            }
        }
        // Reaching the end of the queue without a match fails the test.
        throw new AssertionError(activity.getSimpleName() + " was not started");
    }

    /** The detail screen that pressPay opened the pay screen from. */
    private ActivityOrderExamDetail detail;

    /** From the order's detail screen, its pay screen with WeChat on the phone: the pay button pressed and sent. */
    private ActivityPayOrderExam pressPay(String number) {
        // WeChat is installed first so the pay button sends the request instead of stopping short.
        installWeChat();
        detail = start(ActivityOrderExamDetail.class, new Intent().putExtra("orderNumber", number)).get();
        // Waiting for the unpaid state makes sure the order has loaded before the pay button is
        // used.
        waitFor(() -> "待支付".equals(text(detail, R.id.tv_activity_order_exam_detail_state)));
        click(detail, R.id.btn_activity_order_exam_detail_pay);
        ActivityPayOrderExam pay = start(ActivityPayOrderExam.class, started(ActivityPayOrderExam.class)).get();
        // The pay screen's order info has loaded once this field is set, and only then is the pay
        // button pressed.
        waitFor(() -> ReflectionHelpers.getField(pay, "examOrderTenPayAppResponse") != null);
        click(pay, R.id.btn_activity_pay_info_pay);
        // The cover shows once the request has gone to WeChat. The caller then plays the reply.
        waitFor(() -> pay.findViewById(R.id.v_activity_pay_info_cover).getVisibility() == View.VISIBLE);
        return pay;
    }

    /** "My orders" as the H5 personal centre opens it. */
    private static ActivityOrder openMyOrders() {
        // The controller is dropped, for tests that need only the screen.
        return myOrders().get();
    }

    private static ActivityController<ActivityOrder> myOrders() {
        // The order list is opened as the H5 side does it: the bridge's pay check on the main
        // screen queues ActivityOrder.
        ActivityMain main = start(ActivityMain.class);
        new JSBridgeMain(null, main).onGetPayCheck("");
        return start(ActivityOrder.class, started(ActivityOrder.class));
    }

    /** Its next page fails once with a dropped connection and once with an error status, then loads when scrolled to again. */
    private void failedPageComesBack(RecyclerView rv, String route) {
        // The first page must hold ten rows before the next page is asked for.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        for (int status : new int[]{0, 500}) {
            // Status 0 first, a dropped connection, then 500, an error status. Healing after each
            // settle lets the next scroll reach the server.
            server.fail(route, status);
            scrollToEnd(rv);
            settle();
            server.heal();
        }
        scrollToEnd(rv);
        // After both failures the list still asks for the page again and gains its eleventh row.
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
    }

    /** Lets the requests on their way be answered, their answers left waiting on the main looper. */
    static void answeredNotRun() {
        // Gives up after five seconds even if requests are still running.
        long end = System.currentTimeMillis() + 5000;
        for (int quiet = 0; quiet < 30 && System.currentTimeMillis() < end; ) {
            // OkHttp names the thread serving a call after the URL. Thirty checks in a row without
            // such a thread, about 300 ms, count as quiet, and any busy check resets the count to
            // zero.
            quiet = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http")) ? 0 : quiet + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the condition while the clock runs on (the result screen polls every 2 s). */
    private static void waitAdvancing(java.util.function.BooleanSupplier condition) {
        waitFor(() -> {
            // Each check moves the main looper's clock on 200 ms, so ten checks span one 2-second
            // poll.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    /** A fling to the last row, as far as the list's scroll listener sees it. */
    static void scrollToEnd(RecyclerView rv) {
        // Starting from the top makes the smooth scroll actually travel, so the list's scroll
        // listener sees movement toward the last row.
        rv.scrollToPosition(0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        // Two seconds of clock let the smooth scroll finish and the listener ask for the next
        // page.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static View row(RecyclerView rv, int position) {
        // The row must be laid out first. The returned view can be rebound later to another
        // position.
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** What the pull gesture ends in: the layout's refresh listener. */
    static void pullToRefresh(Activity a, int id) {
        // The layout's private listener is called directly, which is where a pull gesture ends,
        // without animating the spinner.
        SwipeRefreshLayout srl = a.findViewById(id);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(srl, "mListener")).onRefresh();
    }

    /** Adds a patient to the logged-in account; returns its id. */
    static int newPatient() {
        GetPatientForEditByDetailResponse edit = new GetPatientForEditByDetailResponse();
        Patient p = patient();
        // A null id makes the call create a patient rather than update patient 101.
        p.setId(null);
        edit.setPatient(p);
        CustomerCreateOrUpdateResponse added = call(cb -> NetworkUtilWithToken.getInstance().createOrUpdatePatient(cb, edit));
        assertTrue(added.isSuccessed());
        List<Patient> list = call(cb -> NetworkUtilWithToken.getInstance().getPatients(cb));
        // The new patient is taken to be the last one in the returned list.
        return list.get(list.size() - 1).getId();
    }

    /** The exam order a device code makes, as ActivityScan asks for it. */
    private static GetExamOrderInfoResponse newExamOrder(int patientId) {
        GetExamOrderInfoRequest req = new GetExamOrderInfoRequest();
        // nanoTime gives each order its own device id, so repeated calls make separate orders.
        req.setDeviceId("DEV-" + System.nanoTime());
        req.setDeviceName("A1");
        // The timestamp is sent in seconds, as the scan URL in j26 carries it.
        req.setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));
        // SV-100 is the product key the QR code screen later receives as productId.
        req.setProductKey("SV-100");
        req.setPatientId(patientId);
        return call(cb -> NetworkUtilWithToken.getInstance().getExamOrderInfo(cb, req));
    }

    /** Registers the patient at a clinic, asks the doctor about that record and buys the consultation. */
    static PurchaseExamVisitResponse newVisitOrder(int patientId, int doctorId) {
        CustomerResisteringRequest reg = new CustomerResisteringRequest();
        reg.setTenantId(1);
        reg.setTenantName("阳光眼科");
        reg.setOrganizationCode("ORG001");
        reg.setOrganizationName("阳光眼科朝阳门诊");
        reg.setExamDateTime("2025-01-02T03:04:05");
        reg.setPatientId(patientId);
        // Registration creates the exam record that the consultation below is about.
        CustomerResisteringResponse registered = call(cb -> NetworkUtilWithToken.getInstance().customerRegistering(cb, reg));
        assertNotNull(registered);
        GetExamRecordPagedResponse records = call(cb -> NetworkUtilWithToken.getInstance().getExamRecordPaged(cb, patientId, 2025, 10, 0));
        CreateExamVisitRequest visit = new CreateExamVisitRequest();
        visit.setDoctorId(doctorId);
        visit.setPatientId(patientId);
        // The first record of the returned page is the one the question is attached to.
        visit.setExamRecordId(records.getItems().get(0).getId());
        visit.setQuestion("弱视需要训练多久？");
        CreateExamVisitResponse created = call(cb -> NetworkUtilWithToken.getInstance().createExamVisit(cb, visit));
        PurchaseExamVisitRequest buy = new PurchaseExamVisitRequest();
        buy.setExamVisitId(created.getExamVisitId());
        // The three calls must run in this order: register, create the visit, then buy it. The
        // returned response carries the order number.
        return call(cb -> NetworkUtilWithToken.getInstance().purchaseExamVisit(cb, buy));
    }

    private static PurchaseCourseResponse newLessonOrder(int courseId) {
        PurchaseCourseRequest req = new PurchaseCourseRequest();
        req.setCourseId(courseId);
        // Only the course id is sent, so the course's title and price come from the server.
        return call(cb -> NetworkUtilWithToken.getInstance().purchaseCourse(cb, req));
    }
}

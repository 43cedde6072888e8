package com.renmeren.comeonhealth;

import backend.SharedServer;
import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.renmeren.comeonhealth.activity.ActivityErrorQRCode;
import com.renmeren.comeonhealth.activity.ActivityGenerateQRCode;
import com.renmeren.comeonhealth.activity.ActivityMain;
import com.renmeren.comeonhealth.activity.ActivityOrder;
import com.renmeren.comeonhealth.activity.ActivityOrderExamDetail;
import com.renmeren.comeonhealth.activity.ActivityOrderExamDetailCanClose;
import com.renmeren.comeonhealth.activity.ActivityPayInfo;
import com.renmeren.comeonhealth.activity.ActivityScan;
import com.renmeren.comeonhealth.bean.customer.ExamOrder;
import com.renmeren.comeonhealth.bean.customer.GetExamRecordPagedResponse;
import com.renmeren.comeonhealth.bean.patient.Patient;
import com.renmeren.comeonhealth.bean.pay.GetExamOrderInfoResponse;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.DateFormatUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screening: scanning a device's code (J24) or a clinic's registration code (J25), and the order's code (J34). */
public class ScreeningJobsTest extends AppTestBase {

    /**
     * Builds the patient locally; no request is sent.
     */
    static Patient patient(int id, String name, int gender, String birth) {
        Patient p = new Patient();
        p.setId(id);
        p.setName(name);
        p.setGender(gender);
        p.setBirthdate(birth);
        return p;
    }

    /**
     * Starts the scanner directly with the patient as its "patient" extra, skipping the home page.
     */
    private static ActivityScan scan(Patient p) {
        return start(ActivityScan.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityScan.class).putExtra("patient", p)).get();
    }

    /**
     * seconds is Unix time in seconds; a value one hour old is refused as expired in the last
     * test.
     */
    private static String deviceCode(String device, String product, long seconds) {
        return "https://device.example/screen?devicecode=" + device + "&deviceName=A1&productKey=" + product + "&timestamp=" + seconds;
    }

    /** Picks the first patient on the home page's screening tab; the camera permission is asked and answered. */
    private static Intent pickPatientToScreen(boolean allow) {
        ActivityMain main = start(ActivityMain.class);
        ((ViewPager) main.findViewById(R.id.vp_activity_main)).setCurrentItem(1);
        RecyclerView rv = main.findViewById(R.id.rv_fragment_screen);
        waitFor(() -> rv.getAdapter().getItemCount() > 1);
        RecordJobsTest.row(rv, 0).performClick();
        // Tapping a patient requests the camera permission. The request also queues the system's
        // permission intent, which is taken here so it is not mistaken for the scanner intent.
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, ask.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        // Granting in the shadow application makes later permission checks pass; the callback is
        // then invoked by hand with the matching result.
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Returns the scanner intent after a grant, or null after a denial, as the last test
        // expects.
        return nextStarted();
    }

    @Test
    public void scanDeviceCodeCreatesExamOrderAndOpensPayInfo() {
        login();
        Intent toScan = pickPatientToScreen(true);
        Patient picked = (Patient) toScan.getSerializableExtra("patient");
        ActivityScan scan = RecordJobsTest.open(toScan, ActivityScan.class);
        // The current time divided by 1000 gives a fresh timestamp in seconds.
        scan.onScanQRCodeSuccess(deviceCode("SV100-0009", "SV-100", System.currentTimeMillis() / 1000));
        waitFor(scan::isFinishing);
        ActivityPayInfo pay = RecordJobsTest.open(nextStarted(), ActivityPayInfo.class);
        assertEquals("儿童视力筛查", RecordJobsTest.text(pay, R.id.tv_activity_pay_info_name));
        assertEquals("19.9元", RecordJobsTest.text(pay, R.id.tv_activity_pay_info_money));
        assertEquals(picked.getName(), RecordJobsTest.text(pay, R.id.tv_activity_pay_info_patient_name));
        // the stand-in now holds the unpaid order
        String number = ((GetExamOrderInfoResponse) pay.getIntent().getSerializableExtra("ExamOrderTenPayAppRequest")).getOrderNumber();
        ExamOrder order = call(cb -> NetworkUtilWithToken.getInstance().getOrderByOrderNumberCustomer(cb, number));
        assertEquals(picked.getId(), order.getOrder().getPatientId());
        // The new order has status 0 and three check items.
        assertEquals(0, order.getOrder().getStatus().intValue());
        assertEquals(3, order.getCheckItems().size());
    }

    /** The gallery: hands back the file path of a picked picture, as MediaStore does. */
    public static class Gallery extends ContentProvider {
        /**
         * Set before the provider is queried; it is static because Robolectric creates the
         * provider instance itself.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as PNG, and writes change nothing.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void registerAtClinicByPickedPictureOfItsCode() throws Exception {
        login();
        // A real PNG of a registration code goes to a temp file, so the scanner decodes an actual
        // image; its encoded names must come back decoded in the toast.
        File png = File.createTempFile("register", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            QRCodeEncoder.syncEncodeQRCode("https://app.example/register?tenantId=2&tenantName=%E6%98%8E%E7%9C%B8&organizationcode=ORG9"
                    + "&organizationname=%E6%98%8E%E7%9C%B8%E9%97%A8%E8%AF%8A", 400).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = png.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        ActivityScan scan = scan(patient(102, "李芳", 2, "1986-03-02T00:00:00"));
        click(scan, R.id.btn_activity_scan_photo);
        // The photo button starts a pick for result, and feeding back RESULT_OK with a media URI
        // completes the pick.
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        waitFor(scan::isFinishing);
        assertEquals("挂号成功，请到明眸门诊检查", ShadowToast.getTextOfLatestToast());
        // the stand-in holds the registration as this year's exam record of the patient
        int year = Integer.parseInt(DateFormatUtils.getCurrentUTCDateString().substring(0, 4));
        // Patient 102's records for that year, up to 50 from offset 0.
        GetExamRecordPagedResponse records = call(cb -> NetworkUtilWithToken.getInstance().getExamRecordPaged(cb, 102, year, 50, 0));
        assertTrue(records.getItems().stream().anyMatch(r -> "明眸门诊".equals(r.getOrganizationName()) && "挂号".equals(r.getExamRecordTypeRemark())));
    }

    /** The text of the QR code an ImageView shows, read with zxing as a scanner at the clinic would. */
    static String qrText(ImageView view) throws Exception {
        // Copies the bitmap's pixels row by row with stride equal to width, wraps them as
        // luminance, binarizes with HybridBinarizer and decodes with MultiFormatReader, which
        // throws NotFoundException if no code is found.
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void paidExamOrderShowsItsCodeAtTheClinic() throws Exception {
        login();
        ActivityScan scan = scan(patient(102, "李芳", 2, "1986-03-02T00:00:00"));
        // A second device product is used so the order's code carries SV-200 as its product id.
        scan.onScanQRCodeSuccess(deviceCode("SV200-0042", "SV-200", System.currentTimeMillis() / 1000));
        waitFor(scan::isFinishing);
        String number = ((GetExamOrderInfoResponse) nextStarted().getSerializableExtra("ExamOrderTenPayAppRequest")).getOrderNumber();
        // Marking the order paid on the server makes its code available from the order list.
        SharedServer.markOrderPaid(number);

        ActivityOrder orders = start(ActivityOrder.class);
        RecyclerView rv = orders.findViewById(R.id.rv_fragment_order_exam);
        View row = RecordJobsTest.row(rv, 0);
        // The code button of the first order row opens the code screen.
        row.findViewById(R.id.rl_item_exam_order_list_code).performClick();
        ActivityGenerateQRCode code = RecordJobsTest.open(nextStarted(), ActivityGenerateQRCode.class);
        // Each screen's code carries the same query of patient id, order number and product id;
        // only the host differs.
        String url = "?patientid=102&ordernumber=" + number + "&productid=SV-200";
        assertEquals("https://www.healthapp.example/examorder" + url, qrText(code.findViewById(R.id.iv_activity_generate_qr_code_qr_code)));
        waitFor(() -> "李芳".equals(RecordJobsTest.text(code, R.id.tv_activity_generate_qr_code_patient_name)));
        // The code screen raises its window to full brightness.
        assertEquals(1f, code.getWindow().getAttributes().screenBrightness, 0f);

        Intent detail = new Intent(RuntimeEnvironment.getApplication(), ActivityOrderExamDetail.class).putExtra("orderNumber", number);
        ActivityOrderExamDetail d = start(ActivityOrderExamDetail.class, detail).get();
        ImageView qr = d.findViewById(R.id.iv_activity_order_exam_detail_qr_code);
        waitFor(() -> qr.getVisibility() == View.VISIBLE);
        assertEquals("https://www.health-portal.example/examorder" + url, qrText(qr));
        // The same intent is retargeted to the closable detail screen, which encodes yet another
        // host.
        ActivityOrderExamDetailCanClose c = start(ActivityOrderExamDetailCanClose.class, detail.setClass(RuntimeEnvironment.getApplication(),
                ActivityOrderExamDetailCanClose.class)).get();
        ImageView qr2 = c.findViewById(R.id.iv_activity_order_exam_detail_qr_code);
        waitFor(() -> qr2.getVisibility() == View.VISIBLE);
        assertEquals("https://www.clinic.example/examorder" + url, qrText(qr2));
    }

    @Test
    public void scannerRejectsUnreadableForeignExpiredCodesAndAsksForLogin() {
        login();
        // Denying the camera starts nothing and shows a toast.
        assertNull(pickPatientToScreen(false));
        assertEquals("请先允许相机权限", ShadowToast.getTextOfLatestToast());
        ActivityScan scan = scan(patient(101, "张小明", 1, "2015-08-12T00:00:00"));
        scan.onScanQRCodeSuccess("");
        assertEquals("未识别到二维码，请重试", ShadowToast.getTextOfLatestToast());
        scan.onScanQRCodeSuccess("https://shop.example/item?id=3");
        ActivityErrorQRCode error = RecordJobsTest.open(nextStarted(), ActivityErrorQRCode.class);
        click(error, R.id.btn_activity_error_qr_code_retry);
        assertTrue(error.isFinishing());
        // A registration code without organizationname is refused, and so is one whose tenantId is
        // not numeric.
        scan.onScanQRCodeSuccess("https://app.example/register?tenantId=1&tenantName=x&organizationcode=ORG1");
        assertEquals(ActivityErrorQRCode.class.getName(), nextStarted().getComponent().getClassName());
        scan.onScanQRCodeSuccess("https://app.example/register?tenantId=A1&tenantName=x&organizationcode=ORG1&organizationname=y");
        assertEquals(ActivityErrorQRCode.class.getName(), nextStarted().getComponent().getClassName());

        // A timestamp 3600 seconds old is refused with a toast; the scanner stays open and starts
        // nothing.
        scan.onScanQRCodeSuccess(deviceCode("SV100-0001", "SV-100", System.currentTimeMillis() / 1000 - 3600));
        waitForToast("二维码已失效，请刷新筛查仪二维码后重新扫描");
        assertTrue(!scan.isFinishing());
        assertNull(nextStarted());

        // With the user logged out, a valid code shows a dialog instead of creating an order.
        UserUtil.getInstance().logout();
        scan.onScanQRCodeSuccess(deviceCode("SV100-0001", "SV-100", System.currentTimeMillis() / 1000));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!scan.isFinishing());
    }
}

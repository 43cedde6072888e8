/*
 * Scans QR codes from the camera or from a gallery image and routes each decoded text by its query
 * parameters. Text that carries timestamp, devicecode, deviceName and productKey is treated as a
 * device code. For a logged-in user, it requests exam order info for the patient passed in the
 * "patient" extra and, on success, opens the payment screen. Text containing the registration link
 * with complete tenant and organization parameters sends a registration request, and all other
 * text opens the error screen. When a code is rejected or the order request fails, the shared
 * handler restarts recognition after two seconds, and onDestroy drops any restart still pending.
 */
package com.renmeren.comeonhealth.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.customer.CustomerResisteringRequest;
import com.renmeren.comeonhealth.bean.customer.CustomerResisteringResponse;
import com.renmeren.comeonhealth.bean.patient.Patient;
import com.renmeren.comeonhealth.bean.pay.GetExamOrderInfoRequest;
import com.renmeren.comeonhealth.bean.pay.GetExamOrderInfoResponse;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.DateFormatUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityScan extends BaseActivity implements QRCodeView.Delegate, View.OnClickListener {

    /**
     * Scanning view whose camera follows the lifecycle: started in onStart, stopped in onStop,
     * released in onDestroy.
     */
    private ZXingView mZXingView;
    /**
     * Flashlight state, starting off; each press of the light button flips it and picks both the
     * flashlight call and the button icon.
     */
    private boolean isLightOn = false;
    private LinearLayout llBack;
    private Button btnPhoto;
    private Button btnLight;
    /**
     * Created while the activity is constructed on the main thread, so delayed startSpot calls run
     * on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Both request branches of onScanQRCodeSuccess read this patient's id, and the device branch
     * also reads its name, birthdate and gender, so callers must pass a Patient under the key
     * "patient".
     */
    private Patient patient;
    /**
     * Pairs the gallery pick launched by showPictures with its result in onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_PHOTO = 1111;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan);
        initView();
        patient = (Patient) getIntent().getSerializableExtra("patient");
    }

    private void initView() {
        // Makes the status bar an opaque black bar while letting the layout extend under it with
        // stable insets.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        mZXingView = (ZXingView)findViewById(R.id.zxingview);
        // Registering this activity as delegate routes decoded text to onScanQRCodeSuccess and
        // light changes to onCameraAmbientBrightnessChanged.
        mZXingView.setDelegate(this);

        llBack = (LinearLayout) findViewById(R.id.ll_activity_scan_back);
        llBack.setOnClickListener(this);

        btnPhoto = (Button) findViewById(R.id.btn_activity_scan_photo);
        btnLight = (Button) findViewById(R.id.btn_activity_scan_light);
        btnPhoto.setOnClickListener(this);
        btnLight.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running on every onStart means scanning resumes after returning from the picker or
        // another screen; onStop releases the camera again.
        mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    @Override
    protected void onStop() {
        mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pending restarts are removed before the view is destroyed so a delayed startSpot cannot
        // run on a released view.
        handler.removeCallbacksAndMessages(null);
        mZXingView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
    }

    /**
     * Gives a 200 ms vibration as feedback for a non-empty result, and does nothing when no
     * vibrator service is returned.
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }

    /**
     * Chooses among three routes. For example, a text with all four device parameters goes to the
     * order request. If productKey is missing, the text goes to the registration check. If it also
     * lacks the registration link, the error screen opens.
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.e("zlc", "二维码扫描结果:" + result);

        // An empty decode shows a retry toast and re-arms recognition after 2000 ms; the camera
        // preview itself keeps running.
        if (TextUtils.isEmpty(result)) {
            Utils.showToast(this, "未识别到二维码，请重试");

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mZXingView.startSpot(); // 开始识别
                }
            }, 2000);
        } else {
            vibrate(); // 手机震动

            // A missing query key comes back as null, which TextUtils.isEmpty treats like an empty
            // value.
            Uri uri = Uri.parse(result); //获取扫描拿到的结果
            String timestamp = uri.getQueryParameter("timestamp"); //获取扫描结果中timestamp的参数
            String devicecode = uri.getQueryParameter("devicecode"); //获取扫描结果中devicecode的参数
            String deviceName = uri.getQueryParameter("deviceName");
            String productKey = uri.getQueryParameter("productKey");

            // One missing or empty device parameter is enough to leave the device path.
            if (TextUtils.isEmpty(timestamp) ||
                    TextUtils.isEmpty(devicecode) ||
                    TextUtils.isEmpty(deviceName) ||
                    TextUtils.isEmpty(productKey)) {
                Log.e("zlc", "不是筛查仪的二维码");

                //挂号二维码
                if (result.contains("https://app.example/register")) {
                    String tenantId = uri.getQueryParameter("tenantId");
                    String tenantName = uri.getQueryParameter("tenantName");
                    String organizationcode = uri.getQueryParameter("organizationcode");
                    String organizationname = uri.getQueryParameter("organizationname");

                    // All four tenant and organization parameters are required, and tenantId must
                    // be a number; a registration link that fails this opens the error screen.
                    if (TextUtils.isEmpty(tenantId) ||
                            !TextUtils.isDigitsOnly(tenantId) ||
                            TextUtils.isEmpty(tenantName) ||
                            TextUtils.isEmpty(organizationcode) ||
                            TextUtils.isEmpty(organizationname)) {
                        Intent intent = new Intent(this, ActivityErrorQRCode.class);
                        startActivity(intent);
                        return;
                    }

                    // The request combines the validated link parameters with the current UTC time
                    // as exam time, the patient id and a fixed record type of 2.
                    CustomerResisteringRequest customerResisteringRequest = new CustomerResisteringRequest();
                    // tenantId holds only digits here, as checked above.
                    customerResisteringRequest.setTenantId(Integer.valueOf(tenantId));
                    customerResisteringRequest.setTenantName(tenantName);
                    customerResisteringRequest.setOrganizationCode(organizationcode);
                    customerResisteringRequest.setOrganizationName(organizationname);
                    customerResisteringRequest.setExamDateTime(DateFormatUtils.getCurrentUTCDateString());
                    customerResisteringRequest.setPatientId(patient.getId());
                    customerResisteringRequest.setExamRecordType(2);

                    Log.e("zlc", "customerResisteringRequest->" + customerResisteringRequest.toString());

                    // Every reply finishes the activity. A reply with a result shows the server's
                    // message whether or not the status was 200, and a reply without one closes
                    // silently.
                    NetworkUtilWithToken.getInstance().customerRegistering(new Callback<JsonBean<CustomerResisteringResponse>>() {
                        @Override
                        public void onResponse(Call<JsonBean<CustomerResisteringResponse>> call, Response<JsonBean<CustomerResisteringResponse>> response) {
                            JsonBean<CustomerResisteringResponse> jsonBean = response.body();
                            if (response.code() == 200 && jsonBean != null && jsonBean.getResult() != null) {
                                Utils.showToast(ActivityScan.this, jsonBean.getResult().getMsg());
                                finish();
                            } else if (jsonBean != null && jsonBean.getResult() != null) {
                                Utils.showToast(ActivityScan.this, jsonBean.getResult().getMsg());
                                finish();
                            } else {
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonBean<CustomerResisteringResponse>> call, Throwable t) {
                            // A network failure shows a registration-failed toast and also
                            // finishes.
                            Utils.showToast(ActivityScan.this, "挂号失败");
                            finish();
                        }
                    }, customerResisteringRequest);

                } else {
                    // Text matching neither format opens the error screen without restarting
                    // recognition here.
                    Intent intent = new Intent(this, ActivityErrorQRCode.class);
                    startActivity(intent);
                }
                // Returning here keeps the registration and error paths from falling into the
                // device-code handling below.
                return;
            }

            // Without login, only the login dialog is shown and no request is made.
            if(!UserUtil.getInstance().isLogin()) { //没有登录
                App.getInstance().showNoLoginDialog();
            } else {
                // The dialog opened here is closed in both onResponse and onFailure.
                openProgressDialog();

                // Device parameters come straight from the scanned text; patient details come from
                // the intent extra.
                GetExamOrderInfoRequest request = new GetExamOrderInfoRequest();
                request.setDeviceId(devicecode);
                request.setDeviceName(deviceName);
                request.setTimestamp(timestamp);
                request.setProductKey(productKey);
                request.setPatientBirthdate(patient.getBirthdate());
                request.setPatientName(patient.getName());
                request.setPatientGender(patient.getGender());
                request.setPatientId(patient.getId());

                NetworkUtilWithToken.getInstance().getExamOrderInfo(new Callback<JsonBean<GetExamOrderInfoResponse>>() {
                    @Override
                    public void onResponse(Call<JsonBean<GetExamOrderInfoResponse>> call, Response<JsonBean<GetExamOrderInfoResponse>> response) {
                        Log.e("zlc", "getExamOrderInfo response.code()->" + response.code());
                        JsonBean<GetExamOrderInfoResponse> jsonBean = response.body();
                        // Only a 200 reply with a result is acted on; any other reply just closes
                        // the dialog below.
                        if (response.code() == 200 && jsonBean != null && jsonBean.getResult() != null) {
                            GetExamOrderInfoResponse getExamOrderInfoResponse = jsonBean.getResult();
                            Log.e("zlc", "GetExamOrderInfoResponse->" + getExamOrderInfoResponse.toString());

                            // On success, the patient and the whole response go to the payment
                            // screen under "patient" and "ExamOrderTenPayAppRequest", a
                            // "tohomepage" broadcast is sent, and this screen finishes. Otherwise
                            // the server's message is shown and recognition restarts after 2000
                            // ms.
                            if (getExamOrderInfoResponse.isSuccessed()) {
                                Intent intent = new Intent(ActivityScan.this, ActivityPayInfo.class);
                                intent.putExtra("patient", patient);
                                intent.putExtra("ExamOrderTenPayAppRequest", getExamOrderInfoResponse);
                                startActivity(intent);

                                //通知首页
                                sendBroadcast(new Intent("tohomepage"));

                                ActivityScan.this.finish();
                            } else {
                                Log.e("zlc", "二维码已失效");
                                Utils.showToast(ActivityScan.this, getExamOrderInfoResponse.getMsg());

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mZXingView.startSpot(); // 开始识别
                                    }
                                }, 2000);
                            }
                        }
                        // Runs for every response, whatever its status or body.
                        closeProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<JsonBean<GetExamOrderInfoResponse>> call, Throwable t) {
                        Log.e("zlc", "getExamOrderInfo->onFailure->" + t.getMessage());
                        closeProgressDialog();
                        // Recognition restarts as after a rejected code, so the user can rescan.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mZXingView.startSpot(); // 开始识别
                            }
                        }, 2000);
                    }
                }, request);
            }
        }
    }

    /**
     * Adds the dark-scene hint once while dark and strips it when light returns. For example, a
     * tip "Scan" becomes "Scan" plus the hint when dark, and becomes "Scan" again when bright.
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        String tipText = mZXingView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                // Cuts at the hint's first occurrence, so the hint and anything appended after it
                // are removed.
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // A camera-open error is only logged; the screen stays open.
        Log.e("zlc", "打开相机出错");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_activity_scan_back:
                finish();
                break;
            case R.id.btn_activity_scan_photo:
                showPictures(REQUEST_CODE_PICK_PHOTO);
                break;
            case R.id.btn_activity_scan_light:
                // The flag flips before the branch, so the first press turns the light on.
                isLightOn = !isLightOn;
                if (isLightOn) {
                    mZXingView.openFlashlight(); // 打开闪光灯
                    btnLight.setBackgroundResource(R.mipmap.icon_activity_scan_btn_light_on);
                } else {
                    mZXingView.closeFlashlight(); // 关闭闪光灯
                    btnLight.setBackgroundResource(R.mipmap.icon_activity_scan_btn_light_off);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Recognition and the scan box restart for every returning result, including cancelled picks
     * and other request codes, before the result is filtered.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mZXingView.startSpotAndShowRect();
        if (resultCode != RESULT_OK || requestCode != REQUEST_CODE_PICK_PHOTO) {
            return;
        }

        // Reads the picked image's DATA column for a file path; when that column is null,
        // Utils.getPath resolves one from the content URI.
        String[] proj = {MediaStore.Images.Media.DATA};

        // 获取选中图片的路径
        Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(proj[0]);
            String picturePath = cursor.getString(column_index);
            if (picturePath == null) {
                picturePath = Utils.getPath(this.getApplicationContext(),
                        data.getData());
            }// 解析二维码
            // The decoded image result arrives through the delegate, so gallery codes take the
            // same routes as camera codes.
            mZXingView.decodeQRCode(picturePath);
            cursor.close();
        }
    }

    /**
     * Opens an image picker whose result comes back to onActivityResult under the given request
     * code.
     */
    public void showPictures(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }
}

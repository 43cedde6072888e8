/*
 * Shows a patient's order as a QR code and a bar code, with the screen at full brightness so a
 * scanner can read them. onCreate reads the patient id, order number and product id from the
 * intent, builds both images from them and fetches the patient's name to label them. The
 * brightness saved in onCreate is put back in onDestroy.
 */
package com.renmeren.comeonhealth.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.patient.PatientCustomerGetByIdResponse;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.weight.ZlcActionBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityGenerateQRCode extends BaseActivity {

    /**
     * Read with a default of 0 when the intent has no "patientId"; 0 also skips the name lookup.
     */
    private Integer patientId;
    private String orderNumber;
    private String productId;
    private TextView tvPatientName;
    private ImageView ivQrCode;
    private ImageView ivBarCode;
    private float tempScreenBrightness;//系统屏幕亮度

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_qr_code);
        patientId = getIntent().getIntExtra("patientId",0);
        orderNumber = getIntent().getStringExtra("orderNumber");
        productId = getIntent().getStringExtra("productId");
        initView();

        // The ids are joined into the query string as they are, so a missing string extra appears
        // as the text "null".
        String qrCodeContent = "https://www.healthapp.example/examorder?patientid="+patientId+"&ordernumber="+orderNumber+"&productid="+productId;
        Log.e("zlc","生成二维码里的内容为->"+qrCodeContent);
        Bitmap qrCode = QRCodeEncoder.syncEncodeQRCode(qrCodeContent,
                UIUtils.getPixelsFromDp(this,120));
        ivQrCode.setImageBitmap(qrCode);

        //生成条形码
        String barCodeContent = patientId+";"+orderNumber+";"+productId;
        Bitmap barCode = QRCodeEncoder.syncEncodeBarcode(barCodeContent,
                UIUtils.getPixelsFromDp(this,240),
                UIUtils.getPixelsFromDp(this,60),
                0);
        ivBarCode.setImageBitmap(barCode);

        // The images are built even for id 0, but the name label stays empty.
        if(patientId != 0){
            getPatient(patientId);
        }

        //设置屏幕最大亮度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Holds the window's own brightness value from before the override, so onDestroy can
        // restore it exactly.
        tempScreenBrightness = lp.screenBrightness;
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(lp);
    }

    private void initView() {
        UIUtils.setAndroidNativeLightStatusBar(this,true,true);
        ZlcActionBar actionBar = new ZlcActionBar(this);
        actionBar
                .setBackgroundColorById(R.color.colorPrimary)//背景色
                .setTitleTextColor(R.color.title_text_color_2)
                .setTitleText("条码")
                .setLeftImage(R.mipmap.icon_title_back_2)//返回按钮
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        tvPatientName = findViewById(R.id.tv_activity_generate_qr_code_patient_name);
        ivQrCode = findViewById(R.id.iv_activity_generate_qr_code_qr_code);
        ivBarCode = findViewById(R.id.iv_activity_generate_qr_code_bar_code);
    }


    /**
     * 获取就诊人信息
     */
    private void getPatient(int patientId) {

        // Without a login, a dialog is shown and no request is made, so the name label stays
        // empty.
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
        } else {
            openProgressDialog();
            NetworkUtilWithToken.getInstance().patientCustomerGetById(new Callback<JsonBean<PatientCustomerGetByIdResponse>>() {
                @Override
                public void onResponse(Call<JsonBean<PatientCustomerGetByIdResponse>> call, Response<JsonBean<PatientCustomerGetByIdResponse>> response) {
                    Log.e("zlc", "patientCustomerGetById response.code()->" + response.code());
                    JsonBean<PatientCustomerGetByIdResponse> bean = response.body();
                    // The name is set only when the HTTP code is 200 and the body and its result
                    // are present; the progress dialog is closed on every path.
                    if (response.code() == 200 && bean != null) {
                        PatientCustomerGetByIdResponse customer = bean.getResult();
                        if (customer != null) {
                            tvPatientName.setText(customer.getName());
                        }

                        closeProgressDialog();
                    } else {
                        Log.e("zlc", "获取就诊人信息失败");
                        closeProgressDialog();
                    }
                }

                @Override
                public void onFailure(Call<JsonBean<PatientCustomerGetByIdResponse>> call, Throwable t) {
                    Log.e("zlc", "examOrderTenPayApp->onFailure->" + t.getMessage());
                    closeProgressDialog();
                }
            }, patientId);
        }
    }

    @Override
    protected void onDestroy() {
        //恢复原来的屏幕亮度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = tempScreenBrightness;
        getWindow().setAttributes(lp);
        super.onDestroy();
    }
}

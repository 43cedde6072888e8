/*
 * Shows a doctor-visit order (question, doctor card and price) and pays it through WeChat. On
 * create it reads the order fields from the intent and asks the server for WeChat pay parameters;
 * the pay button works only after that response is stored. Paying fills a PayReq from the stored
 * response and hands it to the WeChat API. It then records order type 5, the order number and the
 * shown price in Constant for the result page, and finishes. A receiver registered in onCreate and
 * unregistered in onDestroy also finishes the screen when a CLOSE_PAY_VISIT_INFO_ACTIVITY
 * broadcast arrives.
 */
package com.renmeren.comeonhealth.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.doctor.Doctor;
import com.renmeren.comeonhealth.bean.pay.ExamOrderTenPayAppResponse;
import com.renmeren.comeonhealth.bean.pay.GetExamOrderInfoResponse;
import com.renmeren.comeonhealth.constant.Constant;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.Utils;
import com.renmeren.comeonhealth.weight.ZlcActionBar;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityPayVisit extends BaseActivity implements View.OnClickListener {
    /**
     * Broadcast action that makes a live instance of this screen finish.
     */
    public static final String CLOSE_PAY_VISIT_INFO_ACTIVITY = "closepayvisitinfoactivity";
    private TextView tvQuestion;
    private ImageView ivDoctorHead;
    private TextView tvDoctorName;
    private TextView tvDoctorType;
    private TextView tvTechnicianType;
    private TextView tvDoctorHospital;
    private TextView tvMoneyDown;
    private Button btnPay;
    private String question;
    private Doctor doctor;

    private String productId;
    private String orderBody;
    private String orderNumber;
    /**
     * Amount in the smallest currency unit: it is sent to the server unchanged and divided by 100
     * for display. A missing extra gives 0.
     */
    private int payMoney;
    private View vCover;
    /**
     * Stays null until getPayInfo gets a usable response; pay() refuses to proceed while it is
     * null.
     */
    private ExamOrderTenPayAppResponse examOrderTenPayAppResponse;
    /**
     * Always two decimals with at least one integer digit, so 5 shows as "0.05" and 1250 as
     * "12.50".
     */
    private DecimalFormat format = new DecimalFormat("0.00");
    private MyReceiver receiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_visit);
        question = getIntent().getStringExtra("question");
        // Must be present: initView dereferences doctor without a null check.
        doctor = (Doctor) getIntent().getSerializableExtra("doctor");
        productId = getIntent().getStringExtra("productId");
        orderBody = getIntent().getStringExtra("orderBody");
        orderNumber = getIntent().getStringExtra("orderNumber");
        payMoney = getIntent().getIntExtra("payMoney", 0);
        initView();
        // Closed in both callbacks of getPayInfo, so it stays up exactly until the server answers
        // or the call fails.
        openProgressDialog();
        getPayInfo();
        IntentFilter filter = new IntentFilter(CLOSE_PAY_VISIT_INFO_ACTIVITY);
        receiver = new MyReceiver();
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void initView() {
        UIUtils.setAndroidNativeLightStatusBar(this, false, true);
        new ZlcActionBar(this)
                .setBackgroundColorById(R.color.white)
                .setTitleTextColor(R.color.title_text_color_1)
                .setTitleText("支付信息")
                .setLeftImage(R.mipmap.icon_title_back_1)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        tvQuestion = findViewById(R.id.tv_activity_pay_visit_question);
        ivDoctorHead = findViewById(R.id.iv_activity_pay_visit_doctor_head);
        tvDoctorName = findViewById(R.id.tv_activity_pay_visit_doctor_name);
        tvDoctorType = findViewById(R.id.tv_activity_pay_visit_doctor_type);
        tvTechnicianType = findViewById(R.id.tv_activity_pay_visit_technician_type);
        tvDoctorHospital = findViewById(R.id.tv_activity_pay_visit_doctor_hospital);
        tvMoneyDown = findViewById(R.id.tv_activity_pay_visit_price_down);
        btnPay = findViewById(R.id.btn_activity_pay_visit_pay);
        vCover = findViewById(R.id.v_activity_pay_visit_cover);
        btnPay.setOnClickListener(this);

        // Float division keeps the fraction: 1250 / 100f is 12.5, shown as "¥12.50".
        tvMoneyDown.setText("¥" + format.format(payMoney / 100f));

        tvQuestion.setText(question);
        tvDoctorName.setText(doctor.getName());
        tvDoctorHospital.setText(doctor.getHospital());
        // Looks up the doctor type label by its numeric key as a string; an empty result hides the
        // label instead of showing blank text.
        String doctorType = App.getInstance().getEnumByTypeAndKey("DoctorType", "" + doctor.getDoctorType());
        if (!TextUtils.isEmpty(doctorType)) {
            tvDoctorType.setVisibility(View.VISIBLE);
            tvDoctorType.setText(doctorType);
        } else {
            tvDoctorType.setVisibility(View.GONE);
        }
        String technicianType = App.getInstance().getEnumByTypeAndKey("TechnicianType", "" + doctor.getTechnicianType());
        if (!TextUtils.isEmpty(technicianType)) {
            tvTechnicianType.setVisibility(View.VISIBLE);
            tvTechnicianType.setText(technicianType);
        } else {
            tvTechnicianType.setVisibility(View.GONE);
        }
        // The default head image shows while loading, when the URL is null (fallback) and when
        // loading fails, and every result is cropped to a circle.
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.mipmap.image_doctor_head_default)
                .fallback(R.mipmap.image_doctor_head_default)
                .error(R.mipmap.image_doctor_head_default);
        Glide.with(this)
                .load(doctor.getHeadimgurl())
                .apply(options)
                .into(ivDoctorHead);
    }

    private void getPayInfo() {
        // Built only from the intent extras, so the server receives the same product, number, body
        // and amount the screen shows.
        GetExamOrderInfoResponse request = new GetExamOrderInfoResponse();
        request.setProductId(productId);
        request.setOrderNumber(orderNumber);
        request.setOrderBody(orderBody);
        request.setPayMoney(payMoney);
        Log.e("zlc", "examOrderTenPayApp->" + request);
        NetworkUtilWithToken.getInstance().examOrderTenPayApp(new Callback<JsonBean<ExamOrderTenPayAppResponse>>() {
            @Override
            public void onResponse(Call<JsonBean<ExamOrderTenPayAppResponse>> call, Response<JsonBean<ExamOrderTenPayAppResponse>> response) {
                Log.e("zlc", "examOrderTenPayApp response.code()->" + response.code());
                JsonBean<ExamOrderTenPayAppResponse> jsonBean = response.body();
                // Only a 200 status with a non-null body and result stores the pay parameters;
                // every other outcome leaves them null, and tapping pay then shows the "order not
                // created" toast.
                if (response.code() == 200 && jsonBean != null && jsonBean.getResult() != null) {
                    examOrderTenPayAppResponse = jsonBean.getResult();
                    Log.e("zlc", "examOrderTenPayAppPesponse->" + examOrderTenPayAppResponse.toString());
                } else {
                    Log.e("zlc", "订单创建失败");
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonBean<ExamOrderTenPayAppResponse>> call, Throwable t) {
                Log.e("zlc", "examOrderTenPayApp->onFailure->" + t.getMessage());
                closeProgressDialog();
            }
        }, request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_activity_pay_visit_pay://支付
                pay();
                break;
            default:
                break;
        }
    }

    private void pay() {
        // WeChat installation is checked before the order, so a missing client is reported even
        // when the order was created.
        if (App.iwxapi.isWXAppInstalled()) {
            if (examOrderTenPayAppResponse != null) {
                // Disabling the button and showing the cover blocks repeat taps while the request
                // is handed over, before the activity finishes.
                btnPay.setEnabled(false);
                vCover.setVisibility(View.VISIBLE);
                openProgressDialog();
                PayReq request = new PayReq();
                // Copies the server's parameters field by field; partnerId takes the merchant id
                // and sign takes the pay signature.
                request.appId = examOrderTenPayAppResponse.getAppId();
                request.partnerId = examOrderTenPayAppResponse.getMchId();
                request.prepayId = examOrderTenPayAppResponse.getPrepay_id();
                request.packageValue = examOrderTenPayAppResponse.getPackageValue();
                request.nonceStr = examOrderTenPayAppResponse.getNonceStr();
                request.timeStamp = examOrderTenPayAppResponse.getTimeStamp();
                request.sign = examOrderTenPayAppResponse.getPaySign();
                // The boolean from sendReq is only logged; the code below runs whatever it
                // returns.
                Log.e("zlc", "sendReq->" + App.iwxapi.sendReq(request));
                // ActivityPayResult reads these three fields in initData, so they must hold this
                // order's values before that screen is created.
                Constant.CURRENT_ORDER_TYPE = 5;
                Constant.CURRENT_ORDER_NUMBER = orderNumber;
                // Stores the formatted display text rather than payMoney, so the result page shows
                // the price with its currency sign and two decimals.
                Constant.CURRENT_ORDER_MONEY = tvMoneyDown.getText().toString();
                finish();
            } else {
                Utils.showToast(this, "订单未创建成功");
            }
        } else {
            Utils.showToast(this, "您还未安装微信客户端");
        }
    }

    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks for a null intent or action before comparing, and ignores any other action.
            if (intent != null && intent.getAction() != null && intent.getAction().equals(CLOSE_PAY_VISIT_INFO_ACTIVITY)) {
                finish();
            }
        }
    }
}

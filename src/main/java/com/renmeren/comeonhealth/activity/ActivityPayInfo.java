/*
 * Shows payment details for an exam order passed in the intent, asks the server for WeChat payment
 * parameters, and sends them to the WeChat app when the user taps pay. initData fills the views
 * from two intent extras, copies the shown amount and the order number into Constant's static
 * fields, and starts the request whose result is kept in examOrderTenPayAppResponse. onClick
 * builds a PayReq only after that result has arrived, and locks the button while WeChat handles
 * the request. The "closepayinfoactivity" broadcast, which ActivityOrderVisitDetail also listens
 * for, finishes this screen.
 */
package com.renmeren.comeonhealth.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.patient.Patient;
import com.renmeren.comeonhealth.bean.pay.ExamOrderTenPayAppResponse;
import com.renmeren.comeonhealth.bean.pay.GetExamOrderInfoResponse;
import com.renmeren.comeonhealth.constant.Constant;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.utils.Utils;
import com.renmeren.comeonhealth.weight.ZlcActionBar;
import com.tencent.mm.opensdk.modelpay.PayReq;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityPayInfo extends BaseActivity implements View.OnClickListener {

    private TextView tvName;
    private TextView tvMoney;
    private TextView tvPatientName;
    private TextView tvPatientGender;
    private TextView tvPatientBirthday;
    private TextView tvMoneyBottom;
    private Button btnPay;
    private View vCover;

    /**
     * Null until the payment request succeeds. onClick ignores taps while it is null, so a tap
     * during loading or after a failed request does nothing.
     */
    private ExamOrderTenPayAppResponse examOrderTenPayAppResponse;

    private MyReceiver receiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_info);
        initView();
        initData();

        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter("closepayinfoactivity");
        registerReceiver(receiver, intentFilter);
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
        tvName = (TextView) findViewById(R.id.tv_activity_pay_info_name);
        tvMoney = (TextView) findViewById(R.id.tv_activity_pay_info_money);
        tvPatientName = (TextView) findViewById(R.id.tv_activity_pay_info_patient_name);
        tvPatientGender = (TextView) findViewById(R.id.tv_activity_pay_info_patient_gender);
        tvPatientBirthday = (TextView) findViewById(R.id.tv_activity_pay_info_patient_age);
        tvMoneyBottom = (TextView) findViewById(R.id.tv_activity_pay_info_money_bottom);
        btnPay = (Button) findViewById(R.id.btn_activity_pay_info_pay);
        vCover = findViewById(R.id.v_activity_pay_info_cover);
        btnPay.setOnClickListener(this);
    }

    private void initData() {
        // Both extras are required. The order arrives under the key "ExamOrderTenPayAppRequest"
        // and the patient under "patient", and a missing one makes the calls below fail with a
        // NullPointerException.
        GetExamOrderInfoResponse getExamOrderInfoResponse = (GetExamOrderInfoResponse) getIntent().getSerializableExtra("ExamOrderTenPayAppRequest");
        Patient patient = (Patient) getIntent().getSerializableExtra("patient");
        tvName.setText(getExamOrderInfoResponse.getOrderBody());
        tvPatientName.setText(patient.getName());
        // Gender 1 and 2 get their own labels; 0, negatives and any other number show the unknown
        // label.
        if (patient.getGender() == 1) {
            tvPatientGender.setText("男");
        } else if (patient.getGender() == 2) {
            tvPatientGender.setText("女");
        } else {
            tvPatientGender.setText("未知");
        }
        // Keeps the first ten characters, which is the date part of a value such as
        // 1990-01-01T00:00:00. The birthdate must be at least that long.
        tvPatientBirthday.setText(patient.getBirthdate().substring(0, 10));

        // Divides by 100 as a float with no fixed decimals, so 1500 shows as 15.0元 and 1550 as
        // 15.5元.
        tvMoney.setText(((float) getExamOrderInfoResponse.getPayMoney()) / 100 + "元");
        tvMoneyBottom.setText("¥" + (float) getExamOrderInfoResponse.getPayMoney() / 100);
        // Read back from the view, so the stored value carries the ¥ prefix, for example ¥15.0.
        // Both values stay in static state after this screen closes.
        Constant.CURRENT_ORDER_MONEY = tvMoneyBottom.getText().toString();
        Constant.CURRENT_ORDER_NUMBER = getExamOrderInfoResponse.getOrderNumber();

        // Fetches WeChat prepay parameters for this order. When logged out, only the login dialog
        // appears and examOrderTenPayAppResponse stays null, so the pay button has no effect.
        if (!UserUtil.getInstance().isLogin()) {
            //重新登录
            App.getInstance().showNoLoginDialog();
        } else {
            openProgressDialog();
            NetworkUtilWithToken.getInstance().examOrderTenPayApp(
                    new Callback<JsonBean<ExamOrderTenPayAppResponse>>() {
                        @Override
                        public void onResponse(Call<JsonBean<ExamOrderTenPayAppResponse>> call, Response<JsonBean<ExamOrderTenPayAppResponse>> response) {
                            Log.e("zlc", "examOrderTenPayApp response.code()->"+response.code());
                            JsonBean<ExamOrderTenPayAppResponse> body = response.body();
                            // Any other outcome is only logged. The dialog is closed on every
                            // path, and nothing in this class retries the request.
                            if(response.code() == 200 && body != null && body.getResult() != null){
                                examOrderTenPayAppResponse = body.getResult();
                                Log.e("zlc", "examOrderTenPayAppPesponse->" + examOrderTenPayAppResponse.toString());
                            }else{
                                Log.e("zlc", "订单创建失败");
                            }
                            closeProgressDialog();
                        }

                        @Override
                        public void onFailure(Call<JsonBean<ExamOrderTenPayAppResponse>> call, Throwable t) {
                            Log.e("zlc", "examOrderTenPayApp->onFailure->"+t.getMessage());
                            closeProgressDialog();
                        }
                    }, getExamOrderInfoResponse);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_activity_pay_info_pay://支付
                // The installed check comes first, so a user without WeChat gets the toast even
                // before the payment parameters have loaded.
                if (!App.iwxapi.isWXAppInstalled()) {
                    Utils.showToast(this, "您还未安装微信客户端");
                    return;
                }
                // the payment order has not been created
                if (examOrderTenPayAppResponse == null) {
                    return;
                }
                // The button is disabled and the cover shown so a second tap cannot send another
                // request while WeChat opens. Only a request that WeChat refuses re-enables them;
                // otherwise the screen is left by back or by the close broadcast.
                btnPay.setEnabled(false);
                vCover.setVisibility(View.VISIBLE);
                openProgressDialog();

                // Every field is copied straight from the server response: partnerId takes the
                // merchant id, and sign takes the pay signature.
                PayReq req = new PayReq();
                req.appId = examOrderTenPayAppResponse.getAppId();
                req.partnerId = examOrderTenPayAppResponse.getMchId();
                req.prepayId = examOrderTenPayAppResponse.getPrepay_id();
                req.packageValue = examOrderTenPayAppResponse.getPackageValue();
                req.nonceStr = examOrderTenPayAppResponse.getNonceStr();
                req.timeStamp = examOrderTenPayAppResponse.getTimeStamp();
                req.sign = examOrderTenPayAppResponse.getPaySign();
                // The returned flag only says whether the request reached WeChat, not whether
                // payment succeeded.
                boolean sent = App.iwxapi.sendReq(req);
                Log.e("zlc", "sendReq->"+sent);
                if (!sent) {
                    btnPay.setEnabled(true);
                    vCover.setVisibility(View.GONE);
                    closeProgressDialog();
                    Utils.showToast(this, "支付失败");
                }
                // Set after each send attempt that passed the checks above, including one that
                // WeChat refused.
                Constant.CURRENT_ORDER_TYPE = 1;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Finishes the screen on the close action. The null check protects the switch on a string,
     * which throws on null.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "closepayinfoactivity":
                        finish();
                        break;
                }
            }
        }
    }
}

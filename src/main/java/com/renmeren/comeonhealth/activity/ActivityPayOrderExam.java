/*
 * Shows an existing exam order with its patient and pays it through WeChat. initData parses the
 * order from the JSON in the "order" extra, fills the name and price, and stores the money and
 * order number in Constant. It then starts a chain: getPatient loads the patient and, on success,
 * calls getOrderTenPayApp, which fetches prepay parameters into examOrderTenPayAppResponse.
 * Tapping pay first re-reads the order through getOrderById. A PayReq is sent to WeChat only when
 * that order's status is not above 1 and prepay data exists. A "closepayinfoactivity" broadcast
 * finishes the screen; its receiver is registered in onCreate and unregistered in onDestroy.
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
import com.renmeren.comeonhealth.bean.customer.ExamOrder;
import com.renmeren.comeonhealth.bean.patient.PatientCustomerGetByIdResponse;
import com.renmeren.comeonhealth.bean.pay.ExamOrderTenPayAppResponse;
import com.renmeren.comeonhealth.bean.pay.GetExamOrderInfoResponse;
import com.renmeren.comeonhealth.bean.pay.GetOrderByIdResponse;
import com.renmeren.comeonhealth.constant.Constant;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.JsonUitl;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.utils.Utils;
import com.renmeren.comeonhealth.weight.ZlcActionBar;
import com.tencent.mm.opensdk.modelpay.PayReq;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 支付信息
 */

public class ActivityPayOrderExam extends BaseActivity implements View.OnClickListener {
    /**
     * Parsed in initData. Its id, patientId and payment fields feed all three server requests.
     */
    private ExamOrder.Order order;
    private TextView tvName;
    private TextView tvMoney;
    private TextView tvPatientName;
    private TextView tvPatientGender;
    private TextView tvPatientBirthday;
    private TextView tvMoneyBottom;
    private Button btnPay;
    private View vCover;
    /**
     * Stays null until getOrderTenPayApp succeeds, which happens only after the patient lookup
     * succeeds.
     */
    private ExamOrderTenPayAppResponse examOrderTenPayAppResponse;
    private MyReceiver receiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_info);
        initView();
        // initView must run first because initData writes into the text views it looks up.
        initData();

        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("closepayinfoactivity");
        registerReceiver(receiver,filter);
    }

    private void initView() {
        UIUtils.setAndroidNativeLightStatusBar(this, false, true);
        new ZlcActionBar(this).setBackgroundColorById(R.color.white).setTitleTextColor(R.color.title_text_color_1).
                setTitleText("支付信息").setLeftImage(R.mipmap.icon_title_back_1).
                setLeftOnClickListener(new View.OnClickListener() {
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
        // The order arrives as a JSON string in the intent and is turned into an ExamOrder.Order.
        order = (ExamOrder.Order) JsonUitl.stringToObject(getIntent().getStringExtra("order"), ExamOrder.Order.class);
        if (order != null) {
            tvName.setText(order.getOrderBody());
            // Money is in hundredths and divided as a float with no fixed format, so 1990 shows
            // "19.9元" and 1000 shows "10.0元".
            tvMoney.setText(order.getPayMoney() / 100.0f + "元");
            tvMoneyBottom.setText("¥" + order.getPayMoney() / 100.0f);
            // The shared money and number are set when the screen loads, not at payment time; the
            // order type is set only when a request is sent.
            Constant.CURRENT_ORDER_MONEY = tvMoneyBottom.getText().toString();
            Constant.CURRENT_ORDER_NUMBER = order.getOrderNumber();
            // Starts the patient, then prepay, chain that must finish before payment can succeed.
            getPatient(order.getPatientId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_activity_pay_info_pay:
                if (!App.iwxapi.isWXAppInstalled()) {
                    Utils.showToast(ActivityPayOrderExam.this, "您还未安装微信客户端");
                    return;
                }
                // Disabled before the lookup so repeated taps do not start parallel order checks.
                // It is re-enabled when the lookup fails or the order status or missing prepay
                // data blocks payment.
                btnPay.setEnabled(false);
                // The order status is fetched fresh on every tap instead of trusting the copy from
                // the intent.
                getOrderById(order.getId());
                break;
            default:
                break;
        }
    }

    private void getPatient(int id) {
        // When logged out, only the login dialog appears and the chain stops, so no prepay data is
        // ever fetched.
        if (!UserUtil.getInstance().isLogin()) {
            //未登录则显示未登录待得dialog
            App.getInstance().showNoLoginDialog();
        } else {
            // On success this dialog is left open and getOrderTenPayApp closes it; the error and
            // failure paths close it here.
            openProgressDialog();
            NetworkUtilWithToken.getInstance().patientCustomerGetById(new Callback<JsonBean<PatientCustomerGetByIdResponse>>() {
                @Override
                public void onResponse(Call<JsonBean<PatientCustomerGetByIdResponse>> call, Response<JsonBean<PatientCustomerGetByIdResponse>> response) {
                    Log.e("zlc", "patientCustomerGetById response.code()->" + response.code());
                    JsonBean<PatientCustomerGetByIdResponse> patientCustomerGetByIdResponseResult = response.body();
                    if (response.code() == 200 && patientCustomerGetByIdResponseResult != null && patientCustomerGetByIdResponseResult.getResult() != null) {
                        PatientCustomerGetByIdResponse patientCustomerGetByIdResponse = patientCustomerGetByIdResponseResult.getResult();
                        if (patientCustomerGetByIdResponse != null) {
                            tvPatientName.setText(patientCustomerGetByIdResponse.getName());
                            // Only the first ten characters of the birthdate are shown.
                            tvPatientBirthday.setText(patientCustomerGetByIdResponse.getBirthdate().substring(0, 10));
                            // Gender code 1 shows 男, 2 shows 女, and any other value shows 未知.
                            if (patientCustomerGetByIdResponse.getGender() == 1) tvPatientGender.setText("男");
                            else if (patientCustomerGetByIdResponse.getGender() == 2)
                                tvPatientGender.setText("女");
                            else tvPatientGender.setText("未知");
                            // Prepay parameters are requested only after the patient loaded, so a
                            // failed patient lookup leaves the order unpayable.
                            getOrderTenPayApp();
                        }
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
            }, id);
        }
    }

    private void getOrderById(int id) {
        if (!UserUtil.getInstance().isLogin()) {
            //未登录则显示未登录待得dialog
            App.getInstance().showNoLoginDialog();
        } else {
            openProgressDialog();
            NetworkUtilWithToken.getInstance().orderGetById(new Callback<JsonBean<GetOrderByIdResponse>>() {
                @Override
                public void onResponse(Call<JsonBean<GetOrderByIdResponse>> call, Response<JsonBean<GetOrderByIdResponse>> response) {
                    Log.e("zlc", "examOrderTenPayApp response.code()->" + response.code());
                    JsonBean<GetOrderByIdResponse> getOrderByIdResponseResult = response.body();
                    if (response.code() == 200 && getOrderByIdResponseResult != null && getOrderByIdResponseResult.getResult() != null) {
                        GetOrderByIdResponse getOrderByIdResponse = getOrderByIdResponseResult.getResult();
                        // A status above 1 blocks payment; the button comes back so the user can
                        // retry.
                        if (getOrderByIdResponse.getStatus() > 1) {
                            btnPay.setEnabled(true);
                            Utils.showToast(ActivityPayOrderExam.this, "订单状态异常，无法支付");
                            closeProgressDialog();
                            return;
                        }
                        // The prepay data can be missing when the patient or prepay request failed
                        // or is still running; the button is re-enabled for a later tap.
                        if (examOrderTenPayAppResponse == null) {
                            btnPay.setEnabled(true);
                            Utils.showToast(ActivityPayOrderExam.this, "订单未创建成功");
                            closeProgressDialog();
                            return;
                        }
                        // The cover and progress dialog stay up after sendReq unless WeChat
                        // refuses it. The screen leaves this state through finish(), from the back
                        // arrow or the close broadcast.
                        vCover.setVisibility(View.VISIBLE);
                        PayReq request = new PayReq();
                        request.appId = examOrderTenPayAppResponse.getAppId();
                        request.partnerId = examOrderTenPayAppResponse.getMchId();
                        request.prepayId = examOrderTenPayAppResponse.getPrepay_id();
                        request.packageValue = examOrderTenPayAppResponse.getPackageValue();
                        request.nonceStr = examOrderTenPayAppResponse.getNonceStr();
                        request.timeStamp = examOrderTenPayAppResponse.getTimeStamp();
                        request.sign = examOrderTenPayAppResponse.getPaySign();
                        // sendReq reports whether WeChat accepted the request; only false rolls
                        // back the cover, the dialog and the button.
                        boolean sent = App.iwxapi.sendReq(request);
                        Log.e("zlc","sendReq->" + sent);
                        if (!sent) {
                            btnPay.setEnabled(true);
                            vCover.setVisibility(View.GONE);
                            closeProgressDialog();
                            Utils.showToast(ActivityPayOrderExam.this, "支付失败");
                        }
                        // Type 2 marks an exam order, unlike 3 for the course screen. Set after
                        // sendReq whether or not it was accepted.
                        Constant.CURRENT_ORDER_TYPE = 2;
                    } else {
                        Log.e("zlc", "订单创建失败");
                        // A non-200 reply or missing result re-enables the button without a toast.
                        btnPay.setEnabled(true);
                        closeProgressDialog();
                    }
                }

                @Override
                public void onFailure(Call<JsonBean<GetOrderByIdResponse>> call, Throwable t) {
                    Log.e("zlc", "examOrderTenPayApp->onFailure->" + t.getMessage());
                    // A network failure also re-enables the button so payment can be tried again.
                    btnPay.setEnabled(true);
                    closeProgressDialog();
                }
            }, id);
        }
    }

    private void getOrderTenPayApp() {
        if (!UserUtil.getInstance().isLogin()) {
            //未登录则显示未登录待得dialog
            App.getInstance().showNoLoginDialog();
        } else {
            openProgressDialog();
            // The prepay request is built from the parsed order, not from separate intent extras.
            GetExamOrderInfoResponse getExamOrderInfoResponse = new GetExamOrderInfoResponse();
            getExamOrderInfoResponse.setOrderBody(order.getOrderBody());
            getExamOrderInfoResponse.setOrderNumber(order.getOrderNumber());
            getExamOrderInfoResponse.setPayMoney(order.getPayMoney());
            getExamOrderInfoResponse.setProductId(order.getProductId());
            NetworkUtilWithToken.getInstance().examOrderTenPayApp(new Callback<JsonBean<ExamOrderTenPayAppResponse>>() {
                @Override
                public void onResponse(Call<JsonBean<ExamOrderTenPayAppResponse>> call, Response<JsonBean<ExamOrderTenPayAppResponse>> response) {
                    Log.e("zlc", "examOrderTenPayApp response.code()->" + response.code());
                    JsonBean<ExamOrderTenPayAppResponse> examOrderTenPayAppResponseResult = response.body();
                    if (response.code() == 200 && examOrderTenPayAppResponseResult != null && examOrderTenPayAppResponseResult.getResult() != null) {
                        examOrderTenPayAppResponse = examOrderTenPayAppResponseResult.getResult();
                        Log.e("zlc", "examOrderTenPayAppPesponse->" + examOrderTenPayAppResponse.toString());
                    } else {
                        Log.e("zlc", "订单创建失败");
                    }
                    // Closes the progress dialog for both this request and the patient lookup that
                    // led here.
                    closeProgressDialog();
                }

                @Override
                public void onFailure(Call<JsonBean<ExamOrderTenPayAppResponse>> call, Throwable t) {
                    Log.e("zlc", "examOrderTenPayApp->onFailure->" + t.getMessage());
                    closeProgressDialog();
                }
            }, getExamOrderInfoResponse);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private class MyReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action is checked for null; the intent itself is used directly.
            if (intent.getAction()!=null){
                String action = intent.getAction();
                if (action.equals("closepayinfoactivity")){
                    finish();
                }
            }
        }
    }
}

/*
 * Shows one exam order, looked up by the order number passed in the launching intent, and lets the
 * customer start payment for it. Each onResume fetches the order again; the result is stored in
 * examOrder and drawn by updateUI, which also starts a separate patient lookup to fill in the
 * name. The order's status decides whether the pay bar or the QR and barcode block is shown. The
 * pay button hands the order, serialized to JSON, to the payment screen. A broadcast receiver
 * registered in onCreate lets another component close this screen, and it is unregistered in
 * onDestroy.
 */
package com.renmeren.comeonhealth.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.customer.ExamOrder;
import com.renmeren.comeonhealth.bean.patient.PatientCustomerGetByIdResponse;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.DateFormatUtils;
import com.renmeren.comeonhealth.utils.JsonUitl;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.weight.ZlcActionBar;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOrderExamDetail extends BaseActivity implements View.OnClickListener {
    private TextView tvPatientName;
    private View vDividerLine;
    private ImageView ivQrCode;
    private ImageView ivBarCode;
    private TextView tvState;

    private TextView tvName;
    private LinearLayout llCheckItems;
    private TextView tvTotalCount;
    private TextView tvMoney;

    private TextView tvOrderNumber;
    private TextView tvTradeType;
    private TextView tvTime;

    private Button btnPay;
    private RelativeLayout rlPay;
    private LayoutInflater inflater;
    /**
     * Formats amounts with exactly two decimals; updateUI shows how the stored amount is scaled
     * first.
     */
    private DecimalFormat format = new DecimalFormat("0.00");
    /**
     * Read once from the intent in initData. An empty or missing value means onResume never
     * requests the order.
     */
    private String orderNumber;
    /**
     * Last order fetched from the server. It is null until the first successful response, and the
     * pay button checks for that before acting.
     */
    private ExamOrder examOrder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_exam_detail);
        initView();
        // Created before onResume can fetch and draw the order, because updateUI inflates one row
        // per check item with it.
        inflater = LayoutInflater.from(this);
        initData();
        // Paired with unregisterReceiver in onDestroy. The filter accepts only the close action
        // that MyReceiver handles.
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter("closepayinfoactivity");
        registerReceiver(receiver, intentFilter);
    }

    private void initView() {
        UIUtils.setAndroidNativeLightStatusBar(this, true, true);
        new ZlcActionBar(ActivityOrderExamDetail.this)
                .setBackgroundColorById(R.color.colorPrimary)
                .setTitleTextColor(R.color.title_text_color_2)
                .setTitleText("检查订单")
                .setLeftImage(R.mipmap.icon_title_back_2)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        tvPatientName = findViewById(R.id.tv_activity_order_exam_patient_name);
        vDividerLine = findViewById(R.id.v_activity_order_exam_detail_code_divider_line);
        ivQrCode = findViewById(R.id.iv_activity_order_exam_detail_qr_code);
        ivBarCode = findViewById(R.id.iv_activity_order_exam_detail_bar_code);
        tvState = findViewById(R.id.tv_activity_order_exam_detail_state);
        tvName = findViewById(R.id.tv_activity_order_exam_detail_name);
        llCheckItems = findViewById(R.id.ll_activity_order_exam_detail_check_items);
        tvTotalCount = findViewById(R.id.tv_activity_order_exam_detail_total_count);
        tvMoney = findViewById(R.id.tv_activity_order_exam_detail_money);

        tvOrderNumber = findViewById(R.id.tv_activity_order_exam_detail_order_number);
        tvTradeType = findViewById(R.id.tv_activity_order_exam_detail_trade_type);
        tvTime = findViewById(R.id.tv_activity_order_exam_detail_time);

        btnPay = findViewById(R.id.btn_activity_order_exam_detail_pay);
        rlPay = findViewById(R.id.rl_activity_order_exam_detail_pay);
        btnPay.setOnClickListener(this);
    }

    private void initData() {
        orderNumber = getIntent().getStringExtra("orderNumber");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(orderNumber)) {
            tvOrderNumber.setText(orderNumber);
            getOrderByOrderNumberCustomer();
        }
    }

    private void getOrderByOrderNumberCustomer() {
        // Without a login the request is skipped and no progress dialog is opened.
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // The dialog opened here is closed on every outcome: by the failure and non-200 branches
        // below, or by updateUI on either of its exits.
        openProgressDialog();
        NetworkUtilWithToken.getInstance().getOrderByOrderNumberCustomer(new Callback<JsonBean<ExamOrder>>() {
            @Override
            public void onResponse(Call<JsonBean<ExamOrder>> call,
                                   Response<JsonBean<ExamOrder>> response) {
                Log.e("zlc", "getOrderByOrderNumberCustomer response.code()->" + response.code());
                JsonBean<ExamOrder> jsonBean = response.body();
                // A 200 status with a body counts as success even if the result inside is null;
                // updateUI handles that case.
                if (response.code() == 200 && jsonBean != null) {
                    examOrder = jsonBean.getResult();
                    updateUI();
                } else {
                    Log.e("zlc", "getOrderByOrderNumberCustomer失败");
                    closeProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonBean<ExamOrder>> call, Throwable t) {
                Log.e("zlc", "getOrderByOrderNumberCustomer->onFailure->" + t.getMessage());
                closeProgressDialog();
            }
        }, orderNumber);
    }

    private void updateUI() {
        // If the order or its item list is missing, the previous view contents stay in place and
        // only the dialog is dismissed.
        if (examOrder == null
                || examOrder.getOrder() == null
                || examOrder.getCheckItems() == null) {
            closeProgressDialog();
            return;
        }
        // Runs asynchronously. The patient name is filled in whenever that reply arrives,
        // independently of the rest of this method.
        getPatient(examOrder.getOrder().getPatientId());
        tvName.setText(examOrder.getOrder().getOrderBody());
        tvState.setText(examOrder.getOrder().getStatusRemark());
        // Statuses 0 and 1 both show the pay bar, each with its own badge background. Status 6
        // hides the pay bar and shows the divider, QR code and barcode instead. Any other status
        // hides both sections and uses another badge background.
        switch (examOrder.getOrder().getStatus()) {
            case 0:
                tvState.setBackgroundResource(R.drawable.bg_f5a631_2radius);
                vDividerLine.setVisibility(View.GONE);
                ivQrCode.setVisibility(View.GONE);
                ivBarCode.setVisibility(View.GONE);
                rlPay.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvState.setBackgroundResource(R.drawable.bg_ff6666_2radius);
                vDividerLine.setVisibility(View.GONE);
                ivQrCode.setVisibility(View.GONE);
                ivBarCode.setVisibility(View.GONE);
                rlPay.setVisibility(View.VISIBLE);
                break;
            case 6:
                tvState.setBackgroundResource(R.drawable.bg_primary_2radius);
                vDividerLine.setVisibility(View.VISIBLE);
                ivQrCode.setVisibility(View.VISIBLE);
                ivBarCode.setVisibility(View.VISIBLE);
                rlPay.setVisibility(View.GONE);
                break;
            default:
                tvState.setBackgroundResource(R.drawable.bg_cccccc_2radius);
                vDividerLine.setVisibility(View.GONE);
                ivQrCode.setVisibility(View.GONE);
                ivBarCode.setVisibility(View.GONE);
                rlPay.setVisibility(View.GONE);
                break;
        }
        // The pay amount is divided by 100 for display, so a stored 12345 becomes ¥123.45.
        // intValue drops any fractional part before the division.
        tvMoney.setText("¥" + format.format(examOrder.getOrder().getPayMoney().intValue() / 100.0F));
        Log.e("zlc", "examOrder.getOrder().getCreationTime()->" + examOrder.getOrder().getCreationTime());
        tvTime.setText(DateFormatUtils.parseTimeToCurrentTimeZone(examOrder.getOrder().getCreationTime()));

        int count = examOrder.getCheckItems().size();
        tvTotalCount.setText("共" + count + "项");
        tvTradeType.setText(examOrder.getOrder().getTradeTypeRemark());
        // Cleared first because this method runs on every resume; without it, check item rows
        // would pile up with each refresh.
        llCheckItems.removeAllViews();
        for (int i = 0; i < examOrder.getCheckItems().size(); i++) {
            // Inflated without a parent, so each row gets default layout params from the
            // LinearLayout when it is added.
            View view = inflater.inflate(R.layout.item_exam_order_check_item, null);
            TextView tvCheckItemName = view.findViewById(R.id.tv_item_exam_order_check_item_name);
            tvCheckItemName.setText(examOrder.getCheckItems().get(i).getExaminationTypeRemark());
            llCheckItems.addView(view);
        }
        // The QR code encodes a query string built from the patient id, order number and product
        // id. It is drawn synchronously on the main thread, 120dp square converted to pixels.
        Bitmap qrCodeBitmap = QRCodeEncoder.syncEncodeQRCode(
                "https://www.health-portal.example/examorder"
                        + "?patientid=" + examOrder.getOrder().getPatientId()
                        + "&ordernumber=" + examOrder.getOrder().getOrderNumber()
                        + "&productid=" + examOrder.getOrder().getProductId(),
                UIUtils.getPixelsFromDp(this, 120));
        ivQrCode.setImageBitmap(qrCodeBitmap);

        // The barcode carries the same three ids joined by semicolons, so patient 12, order A1 and
        // product 3 give 12;A1;3. It is drawn 240dp wide and 60dp tall.
        Bitmap barCodeBitmap = QRCodeEncoder.syncEncodeBarcode(
                examOrder.getOrder().getPatientId()
                        + ";" + examOrder.getOrder().getOrderNumber()
                        + ";" + examOrder.getOrder().getProductId(),
                UIUtils.getPixelsFromDp(this, 240),
                UIUtils.getPixelsFromDp(this, 60),
                0);
        ivBarCode.setImageBitmap(barCodeBitmap);
        // Reached only after every view is filled, so the dialog stays up while the codes are
        // being encoded.
        closeProgressDialog();
    }

    /**
     * Runs without its own progress dialog. Failures are only logged and leave the name field as
     * it was.
     */
    private void getPatient(int patientId) {
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        NetworkUtilWithToken.getInstance().patientCustomerGetById(new Callback<JsonBean<PatientCustomerGetByIdResponse>>() {
            @Override
            public void onResponse(Call<JsonBean<PatientCustomerGetByIdResponse>> call,
                                   Response<JsonBean<PatientCustomerGetByIdResponse>> response) {
                Log.e("zlc", "patientCustomerGetById response.code()->" + response.code());
                JsonBean<PatientCustomerGetByIdResponse> jsonBean = response.body();
                if (response.code() == 200 && jsonBean != null) {
                    PatientCustomerGetByIdResponse patientInfo = jsonBean.getResult();
                    if (patientInfo != null) {
                        // Names longer than six characters are cut to their first six plus an
                        // ellipsis, so an eight-character name shows six characters followed by
                        // "...".
                        tvPatientName.setText(patientInfo.getName().length() > 6 ?
                                patientInfo.getName().substring(0, 6) + "..." : patientInfo.getName());
                    }
                } else {
                    Log.e("zlc", "获取就诊人信息失败");
                }
            }

            @Override
            public void onFailure(Call<JsonBean<PatientCustomerGetByIdResponse>> call, Throwable t) {
                Log.e("zlc", "examOrderTenPayApp->onFailure->" + t.getMessage());
            }
        }, patientId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_activity_order_exam_detail_pay:
                // Ignores taps made before the first successful fetch.
                if (examOrder == null) {
                    return;
                }
                Intent intent = new Intent(ActivityOrderExamDetail.this, ActivityPayOrderExam.class);
                // Only the order part of examOrder is passed on, as a JSON string under the key
                // "order".
                intent.putExtra("order", JsonUitl.objectToString(examOrder.getOrder()));
                startActivity(intent);
                break;
        }
    }

    private MyReceiver receiver;

    /**
     * Finishes this screen when the close broadcast arrives. Any other action, and any intent
     * without an action, is ignored.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                String action = intent.getAction();
                switch (action) {
                    case "closepayinfoactivity":
                        finish();
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate so the receiver does not outlive the
        // activity.
        unregisterReceiver(receiver);
    }
}

/*
 * Shows one exam order, fetched from the server by its order number, and opens the payment screen
 * for it. onCreate reads the order number from the launch intent and registers a receiver for a
 * close broadcast. Each onResume, and each onNewIntent with a non-empty order number, requests the
 * order again. The response callback stores the order in examOrder and calls updateUI, which fills
 * the views and starts a second request for the patient name. A progress dialog is opened before
 * the order request and closed in the failure branches and at the end of updateUI.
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

public class ActivityOrderExamDetailCanClose extends BaseActivity implements View.OnClickListener{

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

    /**
     * Taken from the launch intent, or replaced by a later intent; while null or empty, onResume
     * requests nothing.
     */
    private String orderNumber;
    private LayoutInflater inflater;
    /**
     * The last order received; null until the first successful response, and the pay button does
     * nothing while it is null.
     */
    private ExamOrder examOrder;
    /**
     * Kept in a field so that onDestroy unregisters the same instance that onCreate registered.
     */
    private MyReceiver receiver;

    /**
     * Always two decimals, so 12.5 is shown as "12.50".
     */
    private DecimalFormat format = new DecimalFormat("0.00");


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_exam_detail);
        // initView must run first because onResume, which follows onCreate, writes to
        // tvOrderNumber.
        initView();
        inflater = LayoutInflater.from(this);
        initData();
        // 绑定广播接收器
        receiver = new MyReceiver();
        // This action string must match the case in MyReceiver.onReceive, or the broadcast never
        // closes the screen.
        IntentFilter filter = new IntentFilter("closepayinfoactivity");
        registerReceiver(receiver,filter);
    }

    private void initView(){
        UIUtils.setAndroidNativeLightStatusBar(this,true,true);
        // The only close control is the right-hand image; no left back image is set here.
        new ZlcActionBar(this)
                .setBackgroundColorById(R.color.colorPrimary)
                .setTitleTextColor(R.color.title_text_color_2)
                .setTitleText("检查订单")
                .setRightImage(R.mipmap.icon_clear_input)
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
        // Only the pay button is routed to this activity's onClick.
        btnPay.setOnClickListener(this);
    }

    private void initData(){
        orderNumber = getIntent().getStringExtra("orderNumber");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without an order number keeps the current order. Android normally calls
        // onResume after onNewIntent, so the order is requested there as well.
        if (!TextUtils.isEmpty(intent.getStringExtra("orderNumber"))){
            orderNumber = intent.getStringExtra("orderNumber");
            tvOrderNumber.setText(orderNumber);
            getOrderByOrderNumberCustomer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting on every resume makes the shown status come from the server each time the
        // screen returns to the foreground.
        if (!TextUtils.isEmpty(orderNumber)){
            tvOrderNumber.setText(orderNumber);
            getOrderByOrderNumberCustomer();
        }
    }

    private void getOrderByOrderNumberCustomer(){
        // The login check comes before openProgressDialog, so no dialog is left open when the user
        // is not logged in.
        if (!UserUtil.getInstance().isLogin()){
            App.getInstance().showNoLoginDialog();
            return;
        }
        openProgressDialog();
        NetworkUtilWithToken.getInstance().getOrderByOrderNumberCustomer(new Callback<JsonBean<ExamOrder>>() {
            @Override
            public void onResponse(Call<JsonBean<ExamOrder>> call, Response<JsonBean<ExamOrder>> response) {
                Log.e("zlc","getOrderByOrderNumberCustomer response.code()->"+response.code());
                JsonBean<ExamOrder> responseJson = response.body();
                // A non-200 code or an empty body keeps the previous examOrder and views, and only
                // closes the dialog.
                if (response.code()==200&&responseJson!=null){
                    examOrder = responseJson.getResult();
                    updateUI();
                }else{
                    Log.e("zlc","getOrderByOrderNumberCustomer失败");
                    closeProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonBean<ExamOrder>> call, Throwable t) {
                Log.e("zlc","getOrderByOrderNumberCustomer->onFailure->"+t.getMessage());
                closeProgressDialog();
            }
        },orderNumber);
    }

    private void updateUI(){
        // If the order or its item list is missing, the dialog is closed and the previous contents
        // stay on screen.
        if (examOrder==null||examOrder.getOrder()==null||examOrder.getCheckItems()==null){
            closeProgressDialog();
            return;
        }
        // The patient name arrives later through its own callback and does not hold the progress
        // dialog open.
        getPatient(examOrder.getOrder().getPatientId());
        tvName.setText(examOrder.getOrder().getOrderBody());
        tvState.setText(examOrder.getOrder().getStatusRemark());
        // 根据订单状态切换状态背景、二维码条形码和支付栏的显示
        switch (examOrder.getOrder().getStatus()){
            // Statuses 0 and 1 differ only in the badge background. Both hide the codes and show
            // the pay bar.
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
            // Status 6 is the only case that shows the divider, the QR code and the barcode, and
            // it hides the pay bar.
            case 6:
                tvState.setBackgroundResource(R.drawable.bg_primary_2radius);
                vDividerLine.setVisibility(View.VISIBLE);
                ivQrCode.setVisibility(View.VISIBLE);
                ivBarCode.setVisibility(View.VISIBLE);
                rlPay.setVisibility(View.GONE);
                break;
            // Any other status hides both the codes and the pay bar.
            default:
                tvState.setBackgroundResource(R.drawable.bg_cccccc_2radius);
                vDividerLine.setVisibility(View.GONE);
                ivQrCode.setVisibility(View.GONE);
                ivBarCode.setVisibility(View.GONE);
                rlPay.setVisibility(View.GONE);
                break;
        }

        // The amount is truncated to an int and divided by 100 as a float. For example, 1250
        // becomes 12.5, which is shown as "¥12.50".
        tvMoney.setText("¥"+format.format(examOrder.getOrder().getPayMoney().intValue()/100.0F));

        Log.e("zlc","examOrder.getOrder().getCreationTime()->"+examOrder.getOrder().getCreationTime());
        // 说明：时间是0时区格式的，需要转换成本时区格式
        tvTime.setText(DateFormatUtils.parseTimeToCurrentTimeZone(examOrder.getOrder().getCreationTime()));
        int checkItemCount = examOrder.getCheckItems().size();
        tvTotalCount.setText("共"+checkItemCount+"项");
        tvTradeType.setText(examOrder.getOrder().getTradeTypeRemark());

        // Clearing first stops a repeated refresh from appending a second copy of every item row.
        llCheckItems.removeAllViews();
        for (int i=0;i<examOrder.getCheckItems().size();i++){
            // One row is inflated per check item, and each row shows only that item's type remark.
            View view = inflater.inflate(R.layout.item_exam_order_check_item,null);
            TextView name = view.findViewById(R.id.tv_item_exam_order_check_item_name);
            name.setText(examOrder.getCheckItems().get(i).getExaminationTypeRemark());
            llCheckItems.addView(view);
        }
        // The QR code encodes a fixed address with the patient id, order number and product id as
        // query parameters, at 120dp converted to pixels. It is built even when the status keeps
        // it hidden.
        Bitmap bmp = QRCodeEncoder.syncEncodeQRCode("https://www.clinic.example/examorder"+"?patientid="+examOrder.getOrder().getPatientId()+"&ordernumber="+examOrder.getOrder().getOrderNumber()+"&productid="+examOrder.getOrder().getProductId(), UIUtils.getPixelsFromDp(this,120));
        ivQrCode.setImageBitmap(bmp);
        // The barcode carries the same three values joined by semicolons, drawn at 240 by 60 dp.
        Bitmap barcode = QRCodeEncoder.syncEncodeBarcode(examOrder.getOrder().getPatientId()+";"+examOrder.getOrder().getOrderNumber()+";"+examOrder.getOrder().getProductId(),UIUtils.getPixelsFromDp(this,240),UIUtils.getPixelsFromDp(this,60),0);
        ivBarCode.setImageBitmap(barcode);
        // Both encodings run synchronously before this line, so the dialog stays open until the
        // bitmaps are set.
        closeProgressDialog();
    }

    /**
     * Fills only tvPatientName. Failures are logged and leave the previous name in place.
     */
    private void getPatient(int id){
        if (!UserUtil.getInstance().isLogin()){
            App.getInstance().showNoLoginDialog();
            return;
        }
        NetworkUtilWithToken.getInstance().patientCustomerGetById(new Callback<JsonBean<PatientCustomerGetByIdResponse>>() {
            @Override
            public void onResponse(Call<JsonBean<PatientCustomerGetByIdResponse>> call, Response<JsonBean<PatientCustomerGetByIdResponse>> response) {
                Log.e("zlc","patientCustomerGetById response.code()->"+response.code());
                JsonBean<PatientCustomerGetByIdResponse> responseJson = response.body();
                if (response.code()==200&&responseJson!=null){
                    PatientCustomerGetByIdResponse result = responseJson.getResult();
                    if (result!=null){
                        // Names longer than six characters are cut to six and followed by "...".
                        // For example, an eight-character name shows its first six characters,
                        // while a six-character name is shown whole.
                        tvPatientName.setText(result.getName().length()>6?result.getName().substring(0,6)+"...":result.getName());
                    }
                }else{
                    Log.e("zlc","获取就诊人信息失败");
                }
            }

            @Override
            public void onFailure(Call<JsonBean<PatientCustomerGetByIdResponse>> call, Throwable t) {
                Log.e("zlc","examOrderTenPayApp->onFailure->"+t.getMessage());
            }
        },id);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_activity_order_exam_detail_pay:
                if (examOrder!=null){
                    Intent intent = new Intent(this,ActivityPayOrderExam.class);
                    // The order part of examOrder is passed to the payment screen as a single JSON
                    // string.
                    intent.putExtra("order", JsonUitl.objectToString(examOrder.getOrder()));
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 解绑广播接收器
        unregisterReceiver(receiver);
    }

    /**
     * 广播接收器
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are ignored.
            if (intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "closepayinfoactivity":// 关闭当前页面
                    finish();
                    break;
            }
        }
    }

}

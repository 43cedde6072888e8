/*
 * Shows one consultation order, looked up by the order number in the launching intent, and lets
 * the user pay it while it is still unpaid. The number is read once in onCreate. Every onResume
 * fetches the order again and redraws the screen through updateUI, which also closes the progress
 * dialog opened for the fetch. Tapping pay first asks the server for the order's current state
 * through getOrderByOrderNumber, and opens ActivityPayVisit only when that status is 1 or lower. A
 * broadcast with action "closepayinfoactivity" finishes the screen; its receiver lives from
 * onCreate to onDestroy.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.doctor.VisitOrder;
import com.renmeren.comeonhealth.bean.pay.GetOrderByOrderNumberResponse;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.DateFormatUtils;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.utils.Utils;
import com.renmeren.comeonhealth.weight.ZlcActionBar;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOrderVisitDetail extends BaseActivity implements View.OnClickListener {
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
     * Last order loaded by getOrderByOrderNumberCustomer. It is null until a 200 response with a
     * body arrives and is replaced on each reload, so the pay handler reads whatever the latest
     * successful load returned.
     */
    private VisitOrder visitOrder;
    private DecimalFormat format = new DecimalFormat("0.00");

    private MyReceiver receiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_visit_detail);
        initView();
        // Created after initView but before onResume starts any load, so updateUI always has an
        // inflater for the check-item rows.
        inflater = LayoutInflater.from(this);
        initData();

        // Registered here and unregistered in onDestroy. The pairing keeps the receiver from
        // outliving the activity, and keeps unregisterReceiver from being called on a receiver
        // that was never registered.
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter("closepayinfoactivity");
        registerReceiver(receiver, intentFilter);
    }

    private void initView() {
        UIUtils.setAndroidNativeLightStatusBar(this, true, true);
        new ZlcActionBar(this)
                .setBackgroundColorById(R.color.colorPrimary)
                .setTitleTextColor(R.color.title_text_color_2)
                .setTitleText("咨询订单")
                .setLeftImage(R.mipmap.icon_title_back_2)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        tvState = (TextView) findViewById(R.id.tv_activity_order_visit_detail_state);
        tvName = (TextView) findViewById(R.id.tv_activity_order_visit_detail_name);
        llCheckItems = (LinearLayout) findViewById(R.id.ll_activity_order_visit_detail_check_items);
        tvTotalCount = (TextView) findViewById(R.id.tv_activity_order_visit_detail_total_count);
        tvMoney = (TextView) findViewById(R.id.tv_activity_order_visit_detail_money);
        tvOrderNumber = (TextView) findViewById(R.id.tv_activity_order_visit_detail_order_number);
        tvTradeType = (TextView) findViewById(R.id.tv_activity_order_visit_detail_trade_type);
        tvTime = (TextView) findViewById(R.id.tv_activity_order_visit_detail_time);
        btnPay = (Button) findViewById(R.id.btn_activity_order_visit_detail_pay);
        rlPay = (RelativeLayout) findViewById(R.id.rl_activity_order_visit_detail_pay);
        btnPay.setOnClickListener(this);
    }

    /**
     * Set once from the intent in initData. The fetch in onResume, the order-number label and the
     * pay-time status check all reuse this value.
     */
    private String orderNumber;

    private void initData() {
        orderNumber = getIntent().getStringExtra("orderNumber");
        Log.e("zlc", "ActivityOrderVisitDetail接到的orderNumber是" + orderNumber);
    }

    /**
     * Runs on first display and again whenever the screen returns to the front, for example after
     * the payment screen it opened closes, so the shown status is refreshed each time. With no
     * order number in the intent nothing is loaded, and the views keep their layout defaults.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(orderNumber)) {
            tvOrderNumber.setText(orderNumber);
            getOrderByOrderNumberCustomer();
        }
    }

    /**
     * When logged out, only the login dialog is shown and no progress dialog is opened. Otherwise
     * the dialog opened here is closed on every path: by updateUI after a 200 response with a
     * body, or directly on any other code, an empty body or a network failure.
     */
    private void getOrderByOrderNumberCustomer() {
        if (!UserUtil.getInstance().isLogin()) {
            //重新登录
            App.getInstance().showNoLoginDialog();
        } else {
            openProgressDialog();
            NetworkUtilWithToken.getInstance().getVisitOrderByOrderNumberCustomer(
                    new Callback<JsonBean<VisitOrder>>() {
                        @Override
                        public void onResponse(Call<JsonBean<VisitOrder>> call, Response<JsonBean<VisitOrder>> response) {
                            Log.e("zlc", "getVisitOrderByOrderNumberCustomer response.code()->" + response.code());
                            JsonBean<VisitOrder> body = response.body();
                            // A 200 with a body is enough to store the result, even a null one;
                            // updateUI then skips drawing and only closes the dialog.
                            if (response.code() == 200 && body != null) {
                                visitOrder = body.getResult();
                                Log.e("zlc", "getVisitOrderByOrderNumberCustomer response->" + visitOrder);
                                updateUI();
                            } else {
                                Log.e("zlc", "getOrderByOrderNumberCustomer失败");
                                closeProgressDialog();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonBean<VisitOrder>> call, Throwable t) {
                            Log.e("zlc", "getOrderByOrderNumberCustomer->onFailure->" + t.getMessage());
                            closeProgressDialog();
                        }
                    }, orderNumber);
        }
    }

    /**
     * Draws only when the order and its order, check-item, doctor and visit parts are all present.
     * If any is missing, the previous content stays as it was, and the progress dialog is closed
     * either way.
     */
    private void updateUI() {
        if (visitOrder != null
                && visitOrder.getOrder() != null
                && visitOrder.getCheckItems() != null
                && visitOrder.getDoctor() != null
                && visitOrder.getVisit() != null) {
            tvName.setText(visitOrder.getOrder().getOrderBody());
            tvState.setText(visitOrder.getOrder().getStatusRemark());
            // Statuses 0 and 1 show the pay bar, each with its own badge colour. Status 6 gets the
            // primary colour with the bar hidden. Any other value falls to a grey badge with the
            // bar hidden.
            switch (visitOrder.getOrder().getStatus()) {
                case 0://待支付
                    tvState.setBackgroundResource(R.drawable.bg_f5a631_2radius);
                    rlPay.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    tvState.setBackgroundResource(R.drawable.bg_ff6666_2radius);
                    rlPay.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    tvState.setBackgroundResource(R.drawable.bg_primary_2radius);
                    rlPay.setVisibility(View.GONE);
                    break;
                default:
                    tvState.setBackgroundResource(R.drawable.bg_cccccc_2radius);
                    rlPay.setVisibility(View.GONE);
            }

            // The amount is divided by 100 and given exactly two decimals through format: a
            // payMoney of 12345 shows as ¥123.45, and 5000 as ¥50.00.
            tvMoney.setText("¥" + format.format((float) visitOrder.getOrder().getPayMoney() / 100));

            tvTime.setText(DateFormatUtils.parseTimeToCurrentTimeZone(visitOrder.getOrder().getCreationTime()));

            tvTotalCount.setText("共" + visitOrder.getCheckItems().size() + "项");
            tvTradeType.setText(visitOrder.getOrder().getTradeTypeRemark());

            // Cleared first because onResume reloads on every return to the screen; without this,
            // each reload would append another copy of the check items.
            llCheckItems.removeAllViews();
            for (int i = 0; i < visitOrder.getCheckItems().size(); i++) {
                // Inflated with a null parent, so the layout params declared on the row's root are
                // ignored, and addView gives the row the LinearLayout's default params.
                View view = inflater.inflate(R.layout.item_exam_order_check_item, null);
                TextView textView = (TextView) view.findViewById(R.id.tv_item_exam_order_check_item_name);
                textView.setText(visitOrder.getCheckItems().get(i).getExaminationTypeRemark());
                llCheckItems.addView(view);
            }
        }
        closeProgressDialog();
    }

    /**
     * Re-reads the order from the server right before paying instead of trusting the shown status,
     * so an order paid since the last load is caught. No progress dialog is opened here, and
     * failures are only logged.
     */
    private void getOrderByOrderNumber(final String orderNumber) {
        if (!UserUtil.getInstance().isLogin()) {
            //重新登录
            App.getInstance().showNoLoginDialog();
        } else {
            NetworkUtilWithToken.getInstance().orderGetByOrderNumber(
                    new Callback<JsonBean<GetOrderByOrderNumberResponse>>() {
                        @Override
                        public void onResponse(Call<JsonBean<GetOrderByOrderNumberResponse>> call, Response<JsonBean<GetOrderByOrderNumberResponse>> response) {
                            Log.e("zlc", "orderGetByOrderNumber response.code()->" + response.code());
                            JsonBean<GetOrderByOrderNumberResponse> body = response.body();
                            if (response.code() == 200 && body != null && body.getResult() != null) {
                                // Status 0 or 1 continues to payment. Any status of 2 or more only
                                // shows a toast asking the user to refresh, and nothing is opened.
                                if (body.getResult().getStatus() > 1) {//订单已支付
                                    Utils.showToast(ActivityOrderVisitDetail.this, "该订单已支付，请下拉刷新");
                                } else {
                                    // Question and doctor come from the loaded visitOrder, while
                                    // product id, body, number and amount come from the fresh
                                    // response. The onClick guard checked that the visit was
                                    // present when this request was made.
                                    Intent intent = new Intent(ActivityOrderVisitDetail.this, ActivityPayVisit.class);
                                    intent.putExtra("question", visitOrder.getVisit().getQuestion());
                                    intent.putExtra("doctor", visitOrder.getDoctor());
                                    intent.putExtra("productId", body.getResult().getProductId());
                                    intent.putExtra("orderBody", body.getResult().getOrderBody());
                                    intent.putExtra("orderNumber", body.getResult().getOrderNumber());
                                    intent.putExtra("payMoney", body.getResult().getPayMoney());
                                    ActivityOrderVisitDetail.this.startActivity(intent);
                                }
                            } else {
                                Log.e("zlc", "订单查询失败");
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonBean<GetOrderByOrderNumberResponse>> call, Throwable t) {
                            Log.e("zlc", "orderGetByOrderNumber->onFailure->" + t.getMessage());
                        }
                    }, orderNumber);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_activity_order_visit_detail_pay://支付

                // visitOrder stays null until the first successful load, so a tap before then does
                // nothing; so does a tap after a load that lacks the visit.
                if (visitOrder != null && visitOrder.getVisit() != null) {
                    getOrderByOrderNumber(orderNumber);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Finishes this activity when the registered action arrives. The filter admits only that
     * action, and the null check guards the switch, which would throw on a null string.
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

/*
 * Shows the outcome of a WeChat Pay attempt. The order type, number and amount come from static
 * Constant fields set before payment, and the SDK result code comes from the "code" extra. A
 * cancel or a general error shows the failed layout at once. ERR_OK opens a progress dialog and
 * starts server polling: getPayResult reposts pollPayResult on the handler until the server
 * confirms payment or the attempts run out. On success, message 109 drives a countdown that
 * relabels the button each second and then, unless the user already left, opens the detail page
 * for the order type.
 */
package com.renmeren.comeonhealth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.pay.ExamOrderTenPayResult;
import com.renmeren.comeonhealth.constant.Constant;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.weight.ZlcActionBar;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityPayResult extends BaseActivity {
    private ZlcActionBar actionBar;
    private View vBg;
    private TextView tvMoney;
    private TextView tvZfje;
    private ImageView ivResult;
    private TextView tvThank;
    private TextView tvExamVisit;
    private Button btnBackToMain;
    /**
     * WeChat SDK result code from the intent. The -3 default matches none of the three codes
     * handled in initView, so a missing extra leaves the layout in its initial state.
     */
    private int code;
    private String orderNumber;
    /**
     * Number of pay-result queries already sent; getPayResult stops requesting once it reaches 4.
     */
    private int count = 0;
    /**
     * The first tick lowers this to 2, so the button reads (2), then (1), and the third tick
     * reaches 0 and navigates, about 2 seconds after success.
     */
    private int countDown = 3;
    /**
     * Selects behaviour in every switch: 1 just finishes, 2 and 4 open the two exam order detail
     * screens, 3 opens lesson detail, and 5 hides the button and returns to the main page from the
     * title bar.
     */
    private int orderType;
    private boolean needToDetail = true;//是否需要跳转到订单详情或课程详情
    /**
     * The next poll of the pay result, posted 2 seconds after a poll that did not confirm it.
     */
    private final Runnable pollPayResult = new Runnable() {
        @Override
        public void run() {
            getPayResult();
        }
    };
    /**
     * Created without a Looper argument, so it runs on the thread that builds the activity; it
     * carries both the countdown ticks (what == 109) and the delayed poll runnables.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 109) {
                countDown--;
                if (countDown > 0) {
                    switch (orderType) {
                        case 1:
                            btnBackToMain.setText("返回首页(" + countDown + ")");
                            break;
                        case 2:
                            btnBackToMain.setText("返回订单详情(" + countDown + ")");
                            break;
                        case 3:
                            btnBackToMain.setText("返回课程详情(" + countDown + ")");
                            break;
                        case 4:
                            btnBackToMain.setText("返回订单详情(" + countDown + ")");
                            break;
                        default:
                            break;
                    }
                    // Schedules the next tick; for orderType 1 the count still runs to 0 but no
                    // case in the switch below matches, so the page stays open.
                    sendEmptyMessageDelayed(109, 1000);
                } else {
                    // Cleared by the detail navigation methods, so a user who already tapped
                    // through is not sent to a second detail page when the count ends.
                    if (needToDetail) {
                        switch (orderType) {
                            case 2:
                                toOrderExamDetailActivity();
                                break;
                            case 3:
                                toLessonDetailActivity();
                                break;
                            case 4:
                                toOrderExamDetailCanCloseActivity();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        // Must run before initView, whose switches read orderType and code.
        initData();
        initView();
    }

    private void initData() {
        // ActivityPayVisit writes these Constant fields just before handing the request to WeChat,
        // so they describe the most recent payment started.
        orderType = Constant.CURRENT_ORDER_TYPE;
        orderNumber = Constant.CURRENT_ORDER_NUMBER;
        Log.e("zlc", "ActivityPayResult->id->" + orderNumber);
        code = getIntent().getIntExtra("code", -3);
        Log.e("zlc", "ActivityPayResult->code->" + code);
    }

    private void initView() {
        UIUtils.setAndroidNativeLightStatusBar(this, true, true);
        // The title back button routes by order type like the bottom button, and also covers type
        // 5, whose bottom button is hidden.
        actionBar = new ZlcActionBar(this)
                .setBackgroundColorById(R.color.title_bg_color_2)
                .setTitleTextColor(R.color.title_text_color_2)
                .setTitleText("支付结果")
                .setLeftImage(R.mipmap.icon_title_back_2)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (orderType) {
                            case 1:
                                finish();
                                break;
                            case 2:
                                toOrderExamDetailActivity();
                                break;
                            case 3:
                                toLessonDetailActivity();
                                break;
                            case 4:
                                toOrderExamDetailCanCloseActivity();
                                break;
                            case 5:
                                toDoctorVisitPage();
                                break;
                            default:
                                break;
                        }
                    }
                });
        vBg = findViewById(R.id.v_activity_pay_result_bg);
        tvMoney = findViewById(R.id.tv_activity_pay_result_money);
        ivResult = findViewById(R.id.iv_activity_pay_result_result);
        tvZfje = findViewById(R.id.tv_activity_pay_result_zfje);
        tvThank = findViewById(R.id.tv_activity_pay_result_thank);
        tvExamVisit = findViewById(R.id.tv_activity_pay_result_exam_visit);
        btnBackToMain = findViewById(R.id.btn_activity_pay_result_back_to_main);
        // Sets the bottom button's label and target per order type; type 5 hides it, and success
        // for type 5 shows the exam-visit text instead.
        switch (orderType) {
            case 1:
                btnBackToMain.setText("返回首页");
                btnBackToMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                break;
            case 2:
                btnBackToMain.setText("返回订单详情");
                btnBackToMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toOrderExamDetailActivity();
                    }
                });
                break;
            case 3:
                btnBackToMain.setText("返回课程详情");
                btnBackToMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toLessonDetailActivity();
                    }
                });
                break;
            case 4:
                btnBackToMain.setText("返回订单详情");
                btnBackToMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toOrderExamDetailCanCloseActivity();
                    }
                });
                break;
            case 5:
                btnBackToMain.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Only cancel and general error show failure immediately; a success code is not trusted
        // alone and is checked against the server by polling.
        switch (code) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                upDateUiByPayResult(false);
                break;
            case BaseResp.ErrCode.ERR_COMM:
                upDateUiByPayResult(false);
                break;
            case BaseResp.ErrCode.ERR_OK:
                openProgressDialog();
                getPayResult();
                break;
            default:
                break;
        }
    }

    /**
     * needToDetail is cleared before starting the new screen so a countdown tick still queued
     * cannot open it again; finish removes this page from the stack.
     */
    private void toOrderExamDetailActivity() {
        needToDetail = false;
        Intent intent = new Intent(this, ActivityOrderExamDetail.class);
        intent.putExtra("orderNumber", orderNumber);
        startActivity(intent);
        finish();
    }

    private void toOrderExamDetailCanCloseActivity() {
        needToDetail = false;
        Intent intent = new Intent(this, ActivityOrderExamDetailCanClose.class);
        intent.putExtra("orderNumber", orderNumber);
        startActivity(intent);
        finish();
    }

    private void toLessonDetailActivity() {
        // Broadcasts the closepaylessoninfoactivity action before opening lesson detail, which is
        // started without extras.
        sendBroadcast(new Intent("closepaylessoninfoactivity"));
        needToDetail = false;
        startActivity(new Intent(this, ActivityLessonDetail.class));
        finish();
    }

    /**
     * Leaves needToDetail unchanged; this is harmless because type 5 never sends the countdown
     * message.
     */
    private void toDoctorVisitPage() {
        sendBroadcast(new Intent("todoctorpagevisitpage"));
        startActivity(new Intent(this, ActivityMain.class));
        finish();
    }

    private void getPayResult() {
        // Polls at most four times, 2 seconds apart, a failed query included. The fifth call
        // marks the payment as failed without another request.
        if (count < 4) {
            count++;
            NetworkUtilWithToken.getInstance().examOrderTenPayResult(new Callback<JsonBean<ExamOrderTenPayResult>>() {
                @Override
                public void onResponse(Call<JsonBean<ExamOrderTenPayResult>> call, Response<JsonBean<ExamOrderTenPayResult>> response) {
                    JsonBean<ExamOrderTenPayResult> jsonBean = response.body();
                    // A non-200 status, empty body or null result counts as a failed query and
                    // uses up one of the four attempts.
                    if (response.code() == 200 && jsonBean != null && jsonBean.getResult() != null) {
                        ExamOrderTenPayResult examOrderTenPayResult = jsonBean.getResult();
                        if (examOrderTenPayResult.isSuccessed()) {
                            //成功
                            upDateUiByPayResult(true);
                            // No further post is made here, so polling ends on the first confirmed
                            // result.
                            closeProgressDialog();
                        } else {
                            //尚未成功,2秒后再次查询
                            handler.postDelayed(pollPayResult, 2 * 1000);
                        }
                    } else {
                        Log.e("zlc", "examOrderTenPayResult失败->code->" + response.code());
                        //查询失败也算一次,2秒后再次查询
                        handler.postDelayed(pollPayResult, 2 * 1000);
                    }
                }

                @Override
                public void onFailure(Call<JsonBean<ExamOrderTenPayResult>> call, Throwable t) {
                    Log.e("zlc", "examOrderTenPayResult失败->onFailure->" + t.getMessage());
                    //查询失败也算一次,2秒后再次查询
                    handler.postDelayed(pollPayResult, 2 * 1000);
                }
            }, orderNumber);
        } else {
            // Example: queries 1 to 4 all report unpaid, and 2 seconds after the fourth the call
            // finds count == 4, so failure shows after about 8 seconds plus request time.
            upDateUiByPayResult(false);
            closeProgressDialog();
        }
    }

    /**
     * Switches the title bar colours and text, status bar style, icon, background and amount
     * between the success and failure looks; it is the only place the result UI changes.
     */
    private void upDateUiByPayResult(boolean isSuccess) {
        if (isSuccess) {
            UIUtils.setAndroidNativeLightStatusBar(this, true, true);
            actionBar.setBackgroundColorById(R.color.title_bg_color_2)
                    .setTitleTextColor(R.color.title_text_color_2)
                    .setTitleText("支付成功")
                    .setLeftImage(R.mipmap.icon_title_back_2);
            ivResult.setImageResource(R.mipmap.icon_activity_pay_result_success);
            vBg.setBackgroundResource(R.drawable.bg_activity_pay_result_y);
            tvZfje.setVisibility(View.VISIBLE);
            tvMoney.setVisibility(View.VISIBLE);
            // Shows the string stored by the payment page as-is, e.g. "¥12.50", with no
            // reformatting.
            tvMoney.setText(Constant.CURRENT_ORDER_MONEY);
            tvThank.setVisibility(View.GONE);
            if (orderType == 5) {
                btnBackToMain.setVisibility(View.GONE);
                tvExamVisit.setVisibility(View.VISIBLE);
            } else {
                // The first tick is sent with no delay, so the label changes to (2) at once.
                handler.sendEmptyMessage(109);
            }
            // Sent on every success, whatever the order type.
            sendBroadcast(new Intent("refreshmylessonlist"));
        } else {
            UIUtils.setAndroidNativeLightStatusBar(this, false, true);
            actionBar.setBackgroundColorById(R.color.title_bg_color_1)
                    .setTitleTextColor(R.color.title_text_color_1)
                    .setTitleText("支付失败")
                    .setLeftImage(R.mipmap.icon_title_back_1);
            ivResult.setImageResource(R.mipmap.icon_activity_pay_result_fail);
            vBg.setBackgroundResource(R.drawable.bg_activity_pay_result_n);
            tvZfje.setVisibility(View.GONE);
            tvMoney.setVisibility(View.GONE);
            tvThank.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending poll runnables and countdown ticks so neither updates views or starts
        // activities after destruction.
        handler.removeCallbacksAndMessages(null);
    }
}

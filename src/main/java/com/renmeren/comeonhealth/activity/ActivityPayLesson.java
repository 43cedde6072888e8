/*
 * Shows a course and pays for it through WeChat. onCreate reads the order values from the
 * launching intent. It starts a course detail fetch that fills the title, lecturer, price and
 * cover, and it asks the server for prepay parameters while a progress dialog is shown. The pay
 * button copies those parameters into a PayReq, sends it to WeChat and records the order in
 * Constant's shared fields. A broadcast with CLOSE_PAY_LESSON_INFO_ACTIVITY finishes the screen;
 * its receiver is registered in onCreate and unregistered in onDestroy.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.lesson.Course;
import com.renmeren.comeonhealth.bean.lesson.GetDetailCourseResponse;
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

/**
 * 支付课程
 */

public class ActivityPayLesson extends BaseActivity implements View.OnClickListener {
    /**
     * 关闭支付界面
     */
    public static final String CLOSE_PAY_LESSON_INFO_ACTIVITY = "closepaylessoninfoactivity";
    private TextView tvTitle;
    private ImageView ivCover;
    private TextView tvLectureName;
    private TextView tvMoneyUp;
    private TextView tvMoneyDown;
    private Button btnPay;
    private View vCover;
    /**
     * Always prints two decimals. Prices arrive in hundredths and are divided by 100 first, so
     * 1990 becomes "19.90" and 500 becomes "5.00".
     */
    private DecimalFormat format = new DecimalFormat("0.00");
    private String orderNumber;
    /**
     * Set to -1 when the intent has no courseId, and initView then skips the course detail fetch.
     */
    private Integer courseId;
    private String orderBody;
    private String productId;
    /**
     * Defaults to 0 when the extra is absent and is sent to the server unchanged by getPayInfo.
     */
    private int payMoney;
    /**
     * Stays null until getPayInfo gets a successful reply, and pay() refuses to start while it is
     * null.
     */
    private ExamOrderTenPayAppResponse examOrderTenPayAppResponse;
    /**
     * Kept in a field so onDestroy unregisters the same instance that onCreate registered.
     */
    private MyReceiver receiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_lesson);
        // The extras are read before initView because initView tests courseId to decide whether to
        // fetch the course.
        courseId = getIntent().getIntExtra("courseId", -1);
        productId = getIntent().getStringExtra("productId");
        orderBody = getIntent().getStringExtra("orderBody");
        orderNumber = getIntent().getStringExtra("orderNumber");
        payMoney = getIntent().getIntExtra("payMoney", 0);

        initView();
        // Both callbacks of getPayInfo close this dialog, on success and on failure.
        openProgressDialog();
        getPayInfo();
        IntentFilter filter = new IntentFilter(CLOSE_PAY_LESSON_INFO_ACTIVITY);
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
        new ZlcActionBar(this).setBackgroundColorById(R.color.white).setTitleTextColor(R.color.title_text_color_1).
                setTitleText("支付信息").setLeftImage(R.mipmap.icon_title_back_1).
                setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        tvTitle = (TextView) findViewById(R.id.tv_activity_pay_lesson_title);
        ivCover = (ImageView) findViewById(R.id.iv_activity_pay_lesson_cover);
        tvLectureName = (TextView) findViewById(R.id.tv_activity_pay_lesson_lecturer);
        tvMoneyUp = (TextView) findViewById(R.id.tv_activity_pay_lesson_price_up);
        tvMoneyDown = (TextView) findViewById(R.id.tv_activity_pay_lesson_price_down);
        btnPay = (Button) findViewById(R.id.btn_activity_pay_lesson_pay);
        vCover = findViewById(R.id.v_activity_pay_lesson_cover);

        btnPay.setOnClickListener(this);

        // With the default -1 there is no detail fetch, so the title, price and cover keep
        // whatever the layout shows.
        if (courseId.intValue() >= 0) {
            getCourse();
        }
    }

    /**
     * 获取支付信息
     */
    private void getPayInfo() {
        // Builds the request body from the intent values; a missing string extra stays null here.
        GetExamOrderInfoResponse getExamOrderInfoResponse = new GetExamOrderInfoResponse();
        getExamOrderInfoResponse.setProductId(productId);
        getExamOrderInfoResponse.setOrderNumber(orderNumber);
        getExamOrderInfoResponse.setOrderBody(orderBody);
        getExamOrderInfoResponse.setPayMoney(payMoney);
        Log.e("zlc", "examOrderTenPayApp->" + getExamOrderInfoResponse);
        NetworkUtilWithToken.getInstance().examOrderTenPayApp(new Callback<JsonBean<ExamOrderTenPayAppResponse>>() {
            @Override
            public void onResponse(Call<JsonBean<ExamOrderTenPayAppResponse>> call, Response<JsonBean<ExamOrderTenPayAppResponse>> response) {
                Log.e("zlc", "examOrderTenPayApp response.code()->" + response.code());
                JsonBean<ExamOrderTenPayAppResponse> examOrderTenPayAppResponseResult = response.body();
                // Success needs HTTP 200, a body and a result. Otherwise the field stays null, and
                // tapping pay later shows the order-not-created toast.
                if (response.code() == 200 && examOrderTenPayAppResponseResult != null && examOrderTenPayAppResponseResult.getResult() != null) {
                    examOrderTenPayAppResponse = examOrderTenPayAppResponseResult.getResult();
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
        }, getExamOrderInfoResponse);
    }

    public void getCourse() {
        NetworkUtilWithToken.getInstance().getUserDetailCourse(new Callback<JsonBean<GetDetailCourseResponse>>() {
            @Override
            public void onResponse(Call<JsonBean<GetDetailCourseResponse>> call, Response<JsonBean<GetDetailCourseResponse>> response) {
                JsonBean<GetDetailCourseResponse> getDetailCourseResponseJsonBean = response.body();
                // The isDestroyed check keeps the callback from touching views after the screen
                // has finished. A failed fetch is ignored and opens no dialog.
                if (!isDestroyed() && getDetailCourseResponseJsonBean != null && response.code() == 200 && getDetailCourseResponseJsonBean.getResult() != null) {
                    Course course = getDetailCourseResponseJsonBean.getResult().getCourse();
                    if (course != null) {
                        tvTitle.setText(course.getTitle());
                        tvLectureName.setText("讲授人：" + course.getLecturerName());
                        // Both price labels get the same value. A price of 1990 is divided as a
                        // float to 19.9 and formatted to "¥19.90".
                        tvMoneyUp.setText("¥" + format.format(course.getPrice() / 100.0f));
                        tvMoneyDown.setText("¥" + format.format(course.getPrice() / 100.0f));

                        // The default cover image is used while loading, when the URL is null and
                        // when loading fails.
                        RequestOptions options = new RequestOptions().
                                placeholder(R.mipmap.image_lesson_cover_default).
                                fallback(R.mipmap.image_lesson_cover_default).
                                error(R.mipmap.image_lesson_cover_default);
                        Glide.with(ActivityPayLesson.this).
                                load(course.getCoverImgUrl()).
                                apply(options).
                                into(ivCover);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonBean<GetDetailCourseResponse>> call, Throwable t) {
            }
        }, courseId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_activity_pay_lesson_pay) {
            pay();
        }
    }

    private void pay() {
        // WeChat installation is checked first, then the prepay data, so a missing client is
        // reported even when the order also failed.
        if (!App.iwxapi.isWXAppInstalled()) {
            Utils.showToast(ActivityPayLesson.this, "您还未安装微信客户端");
            return;
        }
        if (examOrderTenPayAppResponse == null) {
            Utils.showToast(ActivityPayLesson.this, "订单未创建成功");
            return;
        }
        // Only a request that WeChat refuses re-enables the button and hides the cover. Otherwise
        // the screen leaves this state only through finish(), from the back arrow or the close
        // broadcast.
        btnPay.setEnabled(false);
        vCover.setVisibility(View.VISIBLE);
        openProgressDialog();
        PayReq request = new PayReq();
        request.appId = examOrderTenPayAppResponse.getAppId();
        request.partnerId = examOrderTenPayAppResponse.getMchId();
        request.prepayId = examOrderTenPayAppResponse.getPrepay_id();
        request.packageValue = examOrderTenPayAppResponse.getPackageValue();
        request.nonceStr = examOrderTenPayAppResponse.getNonceStr();
        request.timeStamp = examOrderTenPayAppResponse.getTimeStamp();
        request.sign = examOrderTenPayAppResponse.getPaySign();
        // sendReq reports whether the request was handed to WeChat; only false is treated as an
        // immediate failure.
        boolean sent = App.iwxapi.sendReq(request);
        Log.e("zlc", "sendReq->" + sent);
        if (!sent) {
            btnPay.setEnabled(true);
            vCover.setVisibility(View.GONE);
            closeProgressDialog();
            Utils.showToast(ActivityPayLesson.this, "支付失败");
        }
        // Shared order fields, with type 3 for this screen. The money is the text of tvMoneyDown,
        // so it is the formatted "¥" price from the course detail, or the layout's text if the
        // detail never loaded.
        Constant.CURRENT_ORDER_TYPE = 3;
        Constant.CURRENT_ORDER_NUMBER = orderNumber;
        Constant.CURRENT_ORDER_MONEY = tvMoneyDown.getText().toString();
        Constant.CURRENT_COURSE_ID = courseId;
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked for null before equals, so a broadcast without an action is
            // ignored.
            if (intent != null && intent.getAction() != null && intent.getAction().equals(CLOSE_PAY_LESSON_INFO_ACTIVITY)) {
                finish();
            }
        }
    }
}

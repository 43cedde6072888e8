/*
 * Shows one lesson order, fetched from the server by its order number, and opens the lesson
 * payment screen with that order's fields. onCreate reads the order number from the launch intent.
 * Each onResume requests the order again. The callback stores it in lessonOrder and calls
 * updateUI, which sets the title, status badge, price, time, trade type, lecturer and cover image,
 * then closes the progress dialog opened before the request.
 */
package com.renmeren.comeonhealth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.lesson.LessonOrder;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.DateFormatUtils;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.weight.ZlcActionBar;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOrderLessonDetail extends BaseActivity implements View.OnClickListener {

    private TextView tvState;
    private TextView tvTitle;
    private TextView tvLectureName;
    private ImageView ivCover;
    private TextView tvMoney;
    private TextView tvOrderNumber;
    private TextView tvTradeType;
    private TextView tvTime;
    private RelativeLayout rlPay;
    private Button btnPay;

    /**
     * Read once in onCreate; while null or empty, onResume requests nothing.
     */
    private String orderNumber;

    /**
     * Null until the first successful response. The pay button only logs while it is null.
     */
    private LessonOrder lessonOrder;

    /**
     * Always two decimals, so 9.9 is shown as "9.90".
     */
    private DecimalFormat format = new DecimalFormat("0.00");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_lesson_detail);
        initView();
        initData();
    }

    private void initView(){
        UIUtils.setAndroidNativeLightStatusBar(this,true,true);
        // The left image is the only close control on this screen.
        new ZlcActionBar(this)
                .setBackgroundColorById(R.color.colorPrimary)
                .setTitleTextColor(R.color.title_text_color_2)
                .setTitleText("讲堂订单")
                .setLeftImage(R.mipmap.icon_title_back_2)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        tvState = findViewById(R.id.tv_activity_order_lesson_detail_state);
        tvTitle = findViewById(R.id.tv_activity_order_lesson_detail_title);
        ivCover = findViewById(R.id.iv_activity_order_lesson_detail_cover);
        tvLectureName = findViewById(R.id.tv_activity_order_lesson_detail_lecture_name);
        tvMoney = findViewById(R.id.tv_activity_order_lesson_detail_money);
        tvOrderNumber = findViewById(R.id.tv_activity_order_lesson_detail_order_number);
        tvTradeType = findViewById(R.id.tv_activity_order_lesson_detail_trade_type);
        tvTime = findViewById(R.id.tv_activity_order_lesson_detail_time);
        rlPay = findViewById(R.id.rl_activity_order_lesson_detail_pay);
        btnPay = findViewById(R.id.btn_activity_order_lesson_detail_pay);
        btnPay.setOnClickListener(this);
    }

    private void initData(){
        orderNumber = getIntent().getStringExtra("orderNumber");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting on every resume makes the status come from the server each time the screen
        // returns to the foreground.
        if (!TextUtils.isEmpty(orderNumber)){
            tvOrderNumber.setText(orderNumber);
            getLessonOrderByOrderNumberCustomer();
        }
    }

    private void getLessonOrderByOrderNumberCustomer(){
        // Checked before the dialog opens, so a logged-out user never sees the dialog.
        if (!UserUtil.getInstance().isLogin()){
            App.getInstance().showNoLoginDialog();
            return;
        }
        openProgressDialog();
        NetworkUtilWithToken.getInstance().getLessonOrderByOrderNumberCustomer(new Callback<JsonBean<LessonOrder>>() {
            @Override
            public void onResponse(Call<JsonBean<LessonOrder>> call, Response<JsonBean<LessonOrder>> response) {
                Log.e("zlc","getOrderByOrderNumberCustomer response.code()->"+response.code());
                JsonBean<LessonOrder> responseJson = response.body();
                // A non-200 code or an empty body keeps the previous lessonOrder and views, and
                // only closes the dialog.
                if (response.code()==200&&responseJson!=null){
                    lessonOrder = responseJson.getResult();
                    updateUI();
                }else{
                    Log.e("zlc","getOrderByOrderNumberCustomer失败");
                    closeProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonBean<LessonOrder>> call, Throwable t) {
                Log.e("zlc","getOrderByOrderNumberCustomer->onFailure->"+t.getMessage());
                closeProgressDialog();
            }
        },orderNumber);
    }

    private void updateUI(){
        // Only the wrapper is checked, and that the screen is not destroyed. getVideoCourse() and
        // getOrder() are dereferenced below as if present.
        if (lessonOrder==null || isDestroyed()){
            closeProgressDialog();
            return;
        }
        tvTitle.setText(lessonOrder.getVideoCourse().getTitle());
        tvState.setText(lessonOrder.getOrder().getStatusRemark());
        // Statuses 0 and 1 show the pay bar and differ only in the badge background. Status 6 and
        // every other value hide the pay bar.
        switch (lessonOrder.getOrder().getStatus()){
            case 0:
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
                break;
        }
        // The amount is truncated to an int and divided by 100 as a float. For example, 990
        // becomes 9.9, which is shown as "¥9.90".
        tvMoney.setText("¥"+format.format(lessonOrder.getOrder().getPayMoney().intValue()/100.0F));
        Log.e("zlc","examOrder.getOrder().getCreationTime()->"+lessonOrder.getOrder().getCreationTime());
        // 说明：时间是0时区格式的，需要转换成本时区格式
        tvTime.setText(DateFormatUtils.parseTimeToCurrentTimeZone(lessonOrder.getOrder().getCreationTime()));
        tvTradeType.setText(lessonOrder.getOrder().getTradeTypeRemark());
        tvLectureName.setText("讲授人："+lessonOrder.getVideoCourse().getLecturerName());
        // The same default cover is used while loading, when the URL is null, and when the load
        // fails.
        RequestOptions options = new RequestOptions()
                // 设置占位图
                .placeholder(R.mipmap.image_lesson_cover_default)
                .fallback(R.mipmap.image_lesson_cover_default)
                .error(R.mipmap.image_lesson_cover_default);
        // Glide.with(this) ties the image request to this activity's lifecycle.
        Glide.with(this).load(lessonOrder.getVideoCourse().getCoverImgUrl()).apply(options).into(ivCover);
        closeProgressDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_activity_order_lesson_detail_pay:
                Log.e("zlc","点击了去支付");
                if (lessonOrder!=null){
                    Intent intent = new Intent(this,ActivityPayLesson.class);
                    // The fields are sent as separate extras, unlike the exam order screen, which
                    // serializes the order.
                    intent.putExtra("courseId",lessonOrder.getVideoCourse().getId());
                    intent.putExtra("productId",lessonOrder.getOrder().getProductId());
                    intent.putExtra("orderBody",lessonOrder.getOrder().getOrderBody());
                    intent.putExtra("orderNumber",lessonOrder.getOrder().getOrderNumber());
                    // payMoney is passed unscaled, without the division by 100 used for display.
                    intent.putExtra("payMoney",lessonOrder.getOrder().getPayMoney());
                    startActivity(intent);
                }else{
                    Log.e("zlc","lessonOrder==null");
                }
                break;
        }
    }

}

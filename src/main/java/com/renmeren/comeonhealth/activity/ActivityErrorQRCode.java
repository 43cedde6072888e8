/*
 * Shown after a QR scan fails, with an untitled light-status-bar title bar and a retry button.
 * Both the back arrow and the retry button only finish this activity, returning the user to the
 * screen below it.
 */
package com.renmeren.comeonhealth.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.weight.ZlcActionBar;

//扫码失败页面
public class ActivityErrorQRCode extends BaseActivity implements View.OnClickListener {

    //再次扫一扫
    private Button btnRetry;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_qr_code);
        initView();
    }

    private void initView() {
        //设置状态栏
        UIUtils.setAndroidNativeLightStatusBar(this, false, true);
        //自定义标题栏
        new ZlcActionBar(this)
        .setBackgroundColorById(R.color.title_bg_color_1)
        .setTitleTextColor(R.color.title_text_color_1)
        .setTitleText("")
        .setLeftImage(R.mipmap.icon_title_back_1)
        .setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The activity itself is the click listener, so clicks on this button go to onClick below.
        btnRetry = findViewById(R.id.btn_activity_error_qr_code_retry);
        btnRetry.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Retrying just closes this page; scanning again is left to whichever screen lies
            // beneath it.
            case R.id.btn_activity_error_qr_code_retry: //再次扫一扫
                //回到上一页
                finish();
                break;
        }
    }
}

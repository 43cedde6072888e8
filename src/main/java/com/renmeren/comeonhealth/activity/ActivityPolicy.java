/*
 * Shows the user agreement and the privacy policy as two tabs above one WebView that loads bundled
 * HTML assets. initView builds the title bar and wires both tabs to onClick. onClick restyles the
 * tab labels, shows the underline of the chosen tab and loads its page.
 */
package com.renmeren.comeonhealth.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.weight.TitleBuilder;

/**
 * 隐私条款界面
 */
public class ActivityPolicy extends BaseActivity implements View.OnClickListener {

    private WebView webView;

    private RelativeLayout rlYHXY;
    private TextView tvYHXY;
    private View vYHXY;
    private RelativeLayout rlYSZC;
    private TextView tvYSZC;
    private View vYSZC;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);

        initView();

        // Opens on the user agreement, the same page the first tab loads, so the initial content
        // matches that tab.
        webView.loadUrl("file:///android_asset/yonghuxieyi.html");
    }

    /**
     * 初始化view
     */
    private void initView() {
        UIUtils.setAndroidNativeLightStatusBar(this, false);
        // The back image in the title bar just finishes the activity.
        new TitleBuilder(ActivityPolicy.this).setTitleBgColor(R.color.title_bg_color_1).
                setTitleTextColor(R.color.title_text_color_1).setTitleText("隐私条款").
                setLeftImage(R.mipmap.icon_title_back_1).setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = findViewById(R.id.wv_activity_policy);
        rlYHXY = findViewById(R.id.rl_activity_policy_yhxy);
        tvYHXY = findViewById(R.id.tv_activity_policy_yhxy);
        vYHXY = findViewById(R.id.v_activity_policy_yhxy);
        rlYSZC = findViewById(R.id.rl_activity_policy_yszc);
        tvYSZC = findViewById(R.id.tv_activity_policy_yszc);
        vYSZC = findViewById(R.id.v_activity_policy_yszc);

        rlYHXY.setOnClickListener(this);
        rlYSZC.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_activity_policy_yhxy:   //点击了用户协议
                // The chosen tab gets dark bold text and a visible underline, while the other tab
                // gets grey regular text and its underline is removed with GONE. Clicking the tab
                // that is already selected reloads the same page.
                tvYHXY.setTextColor(Color.parseColor("#333333"));
                tvYHXY.setTypeface(Typeface.DEFAULT_BOLD);
                tvYSZC.setTextColor(Color.parseColor("#999999"));
                tvYSZC.setTypeface(Typeface.DEFAULT);
                vYHXY.setVisibility(View.VISIBLE);
                vYSZC.setVisibility(View.GONE);

                webView.loadUrl("file:///android_asset/yonghuxieyi.html");
                break;
            case R.id.rl_activity_policy_yszc:   //点击了隐私政策
                // Mirrors the first branch with the roles of the two tabs swapped.
                tvYSZC.setTextColor(Color.parseColor("#333333"));
                tvYSZC.setTypeface(Typeface.DEFAULT_BOLD);
                tvYHXY.setTextColor(Color.parseColor("#999999"));
                tvYHXY.setTypeface(Typeface.DEFAULT);
                vYSZC.setVisibility(View.VISIBLE);
                vYHXY.setVisibility(View.GONE);

                webView.loadUrl("file:///android_asset/yinsizhengce.html");
                break;
            // Only the two tab containers are registered, so other ids do nothing.
            default:
                break;
        }
    }
}

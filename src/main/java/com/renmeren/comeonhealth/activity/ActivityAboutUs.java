/*
 * Shows the app's label and its installed version name on a screen titled 关于我们, whose back arrow
 * closes it. The version comes from the package manager at creation time.
 */
package com.renmeren.comeonhealth.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.weight.TitleBuilder;

/**
 * 关于我们界面
 * Shows the app's name and installed version under a light title bar, like ActivityPolicy.
 */
public class ActivityAboutUs extends BaseActivity {

    private TextView tvName;
    private TextView tvVersion;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        // initView has to run before the two setText calls, because it is what assigns tvName and
        // tvVersion.
        initView();

        // The label is read from this app's ApplicationInfo through the package manager, so it is
        // the name the app declares rather than a fixed string.
        tvName.setText(getApplicationInfo().loadLabel(getPackageManager()));
        tvVersion.setText("版本号：" + getVersionName());
    }

    /**
     * 初始化view
     */
    private void initView() {
        UIUtils.setAndroidNativeLightStatusBar(this, false);
        new TitleBuilder(ActivityAboutUs.this).setTitleBgColor(R.color.title_bg_color_1).
                setTitleTextColor(R.color.title_text_color_1).setTitleText("关于我们").
                setLeftImage(R.mipmap.icon_title_back_1).setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvName = findViewById(R.id.tv_activity_about_us_name);
        tvVersion = findViewById(R.id.tv_activity_about_us_version);
    }

    /**
     * 获取当前版本名
     */
    private String getVersionName() {
        try {
            // Flag 0 asks for no extra package details, since only versionName is used.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("zlc", "ActivityAboutUs->getVersionName->" + e.getMessage());
            // When the lookup fails the label still shows, with nothing after 版本号：.
            return "";
        }
    }
}

/*
 * Shows the current bound phone number and a button that opens ActivityModifyPhone, passing the
 * same number on under the "phone" extra.
 */
package com.renmeren.comeonhealth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.weight.TitleBuilder;

public class ActivityModifyPhoneTemp extends BaseActivity implements View.OnClickListener {

    private Button btnModifyPhone;
    private TextView tvCurrentPhone;
    private String phone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone_temp);
        // The raw extra is kept as it is. It is used both for display and for forwarding, and it
        // may be null if the launcher did not supply it.
        phone = getIntent().getStringExtra("phone");
        initView();
    }

    private void initView(){

        UIUtils.setAndroidNativeLightStatusBar(this,false);

        new TitleBuilder(this)
                .setTitleBgColor(R.color.title_bg_color_1)
                .setTitleTextColor(R.color.title_text_color_1)
                .setTitleText("更换手机号码")
                .setLeftImage(R.mipmap.icon_title_back_1)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

        btnModifyPhone = (Button)findViewById(R.id.btn_activity_modify_phone_temp_modify_phone);
        tvCurrentPhone = (TextView)findViewById(R.id.tv_activity_modify_phone_temp_current_phone);

        // Only an 11-character value is split 3-4-4 with spaces, for example "12345678901" becomes
        // "123 4567 8901". Any other value, including null or empty, leaves the text as the layout
        // defines it.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11){

            tvCurrentPhone.setText("当前手机号码 "
                    +phone.substring(0,3)
                    +" "
                    +phone.substring(3,7)
                    +" "
                    +phone.substring(7,11));

        }


        btnModifyPhone.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.btn_activity_modify_phone_temp_modify_phone:

                Intent intent = new Intent(this,ActivityModifyPhone.class);
                // The unformatted value is forwarded unchanged, exactly as it was read from the
                // incoming intent.
                intent.putExtra("phone",phone);
                startActivity(intent);

                break;

        }

    }

}

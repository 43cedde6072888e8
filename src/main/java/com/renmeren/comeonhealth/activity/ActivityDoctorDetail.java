/*
 * Shows a doctor's profile from the Doctor object passed in the serializable extra "doctor".
 * onCreate reads that object before initView, which sets up the title bar, binds the views and
 * fills them. The name, description and hospital are set directly. The doctor and technician type
 * codes are turned into labels through App's enum lookup, and each label is hidden when no text is
 * found. The avatar is loaded by Glide as a circle, with one default image for every missing or
 * failed case. With no extra, the views are bound but left empty.
 */
package com.renmeren.comeonhealth.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.doctor.Doctor;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.weight.ZlcActionBar;

public class ActivityDoctorDetail extends BaseActivity {

    private ImageView ivHead;
    private TextView tvName;
    private TextView tvDoctorType;
    private TextView tvTechnicianType;
    private TextView tvHospital;
    private TextView tvDescription;

    private Doctor doctor;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_detail);

        // Read before initView, because initView fills the views from this field.
        doctor = (Doctor) getIntent().getSerializableExtra("doctor");
        initView();
    }

    private void initView() {
        UIUtils.setAndroidNativeLightStatusBar(this,  false, true);
        new ZlcActionBar(this)
                .setBackgroundColorById(R.color.title_bg_color_1)
                .setTitleTextColor(R.color.title_text_color_1)
                .setTitleText("专家介绍")
                .setLeftImage(R.mipmap.icon_title_back_1)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        ivHead = findViewById(R.id.iv_activity_doctor_detail_head);
        tvName = findViewById(R.id.tv_activity_doctor_detail_name);
        tvDoctorType = findViewById(R.id.tv_activity_doctor_detail_doctor_type);
        tvTechnicianType = findViewById(R.id.tv_activity_doctor_detail_technician_type);
        tvHospital = findViewById(R.id.tv_activity_doctor_detail_hospital);

        tvDescription = findViewById(R.id.tv_activity_doctor_detail_description);

        if(doctor != null){
            tvName.setText(doctor.getName());
            tvDescription.setText(doctor.getDescription());
            tvHospital.setText(doctor.getHospital());

            // The numeric type is turned into a string key, for example 3 becomes "3", and looked
            // up under the "DoctorType" category.
            String doctorType = App.getInstance().getEnumByTypeAndKey("DoctorType", doctor.getDoctorType() + "");

            // TextUtils.isEmpty treats both null and an empty string as no label, and in either
            // case the view is hidden.
            if(!TextUtils.isEmpty(doctorType)){
                tvDoctorType.setVisibility(View.VISIBLE);
                tvDoctorType.setText(doctorType);
            }else {
                tvDoctorType.setVisibility(View.GONE);

            }

            // Resolved the same way as the doctor type, but under the "TechnicianType" category.
            String technicianType = App.getInstance().getEnumByTypeAndKey("TechnicianType", doctor.getTechnicianType() + "");

            if(!TextUtils.isEmpty(technicianType)){
                tvTechnicianType.setVisibility(View.VISIBLE);
                tvTechnicianType.setText(technicianType);
            }else {
                tvTechnicianType.setVisibility(View.GONE);
            }

            // circleCrop clips the avatar to a circle, and the same default head image covers the
            // loading, null-URL and error cases.
            RequestOptions options = new RequestOptions()
                    .circleCrop()
                    .placeholder(R.mipmap.image_doctor_head_default) //图片加载出来前，显示的图片
                    .fallback(R.mipmap.image_doctor_head_default) //url为空的时候,显示的图片
                    .error(R.mipmap.image_doctor_head_default); //图片加载失败后，显示的图片

            // Glide.with(this activity) ties the load to the activity's lifecycle, so the request
            // stops when the page is destroyed.
            Glide.with(ActivityDoctorDetail.this)//配置上下文
                    .load(doctor.getHeadimgurl())  //设置图片路径
                    .apply(options)
                    .into(ivHead);

        }
    }

}

/*
 * Shows one consultation record fetched by the id passed in the launching intent: the doctor, the
 * exam record, the patient, and the question with its conclusion. onCreate binds every view first,
 * then requests the data, so the callback fills views that already exist. The reply is kept in
 * getExamVisitAllInfoResponse, which updateUI reads section by section and the doctor button later
 * reads to open the doctor detail screen. Each section is filled only when its part of the reply
 * is non-null; any other section keeps the values from the layout.
 */
package com.renmeren.comeonhealth.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.doctor.GetExamVisitAllInfoResponse;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.weight.ZlcActionBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityExamVisitInfo extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "id" intent extra. It is -1 when the extra is absent, and then
     * getExamVisitAllInfo returns without sending a request.
     */
    private int examVisitId;

    private TextView tvDoctorName;
    private TextView tvDoctorType;
    private TextView tvTechnicianType;
    private TextView tvDoctorHospital;
    private TextView tvDoctorDescription;
    private ImageView ivDoctorHead;
    private TextView tvQuestion;//咨询内容
    private ImageButton ibDoctorMore;

    private TextView tvPatientName;
    private TextView tvPatientGender;
    private TextView tvPatientBirthday;

    private TextView tvDay;
    private TextView tvMonth;
    private TextView tvActivityName;
    private TextView tvActivityOrganizationName;
    private ImageView ivState;
    private TextView tvState;
    private TextView tvType;

    private LinearLayout llConclusion;
    private TextView tvConclusion;//诊断结论

    /**
     * Null until a successful reply arrives. Both updateUI and the doctor button check it before
     * use.
     */
    private GetExamVisitAllInfoResponse getExamVisitAllInfoResponse;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_visit_info);
        examVisitId=getIntent().getIntExtra("id",-1);
        // Views must be bound before the request starts, so that updateUI never writes through
        // unassigned view fields.
        initView();
        getExamVisitAllInfo();
    }

    private void initView() {
        UIUtils.setAndroidNativeLightStatusBar(this, false,true);
        new ZlcActionBar(this).setBackgroundColorById(R.color.title_bg_color_1)
                .setTitleTextColor(R.color.title_text_color_1)
                .setTitleText("咨询详情")
                .setLeftImage(R.mipmap.icon_title_back_1)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        tvDoctorName=(TextView)findViewById(R.id.tv_activity_exam_visit_info_doctor_name);
        tvDoctorType=(TextView)findViewById(R.id.tv_activity_exam_visit_info_doctor_type);
        tvTechnicianType=(TextView)findViewById(R.id.tv_activity_exam_visit_info_technician_type);
        tvDoctorHospital=(TextView)findViewById(R.id.tv_activity_exam_visit_info_doctor_hospital);
        tvDoctorDescription=(TextView)findViewById(R.id.tv_activity_exam_visit_info_doctor_description);
        ivDoctorHead=(ImageView)findViewById(R.id.iv_activity_exam_visit_info_doctor_head);
        tvQuestion=(TextView)findViewById(R.id.tv_activity_exam_visit_info_question);
        ibDoctorMore=(ImageButton)findViewById(R.id.ib_activity_exam_visit_info_doctor_more);
        // Clicks go to this activity's onClick, which ignores them until the doctor part of the
        // reply is loaded.
        ibDoctorMore.setOnClickListener(this);

        tvPatientName=(TextView)findViewById(R.id.tv_activity_exam_visit_info_patient_info_name);
        tvPatientGender=(TextView)findViewById(R.id.tv_activity_exam_visit_info_patient_info_gender);
        tvPatientBirthday =(TextView)findViewById(R.id.tv_activity_exam_visit_info_patient_info_birthday);
        tvDay=(TextView)findViewById(R.id.tv_activity_exam_visit_info_exam_record_info_day);
        tvMonth=(TextView)findViewById(R.id.tv_activity_exam_visit_info_exam_record_info_month);
        tvActivityName=(TextView)findViewById(R.id.tv_activity_exam_visit_info_exam_record_info_activity_name);
        tvActivityOrganizationName=(TextView)findViewById(R.id.tv_activity_exam_visit_info_exam_record_info_activity_organization_name);
        ivState=(ImageView)findViewById(R.id.iv_activity_exam_visit_info_exam_record_info_state);
        tvState=(TextView)findViewById(R.id.tv_activity_exam_visit_info_exam_record_info_state);
        tvType=(TextView)findViewById(R.id.tv_activity_exam_visit_info_exam_record_info_type);
        llConclusion=(LinearLayout)findViewById(R.id.ll_activity_exam_visit_info_conclusion);
        tvConclusion=(TextView)findViewById(R.id.tv_activity_exam_visit_info_conclusion);
    }

    /**
     * 获取咨询详情，包括：体检信息，患者信息，医生信息
     */
    private void getExamVisitAllInfo() {
        // Any negative id, including the -1 default, leaves the screen unfilled and sends nothing.
        if (examVisitId<0){
            return;
        }
        // Without a login, only the login dialog is shown. No progress dialog or request is
        // started.
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
        } else {
            // Every callback branch below closes this dialog; once the screen is gone, its destroy
            // has closed it.
            openProgressDialog();
            NetworkUtilWithToken.getInstance().getExamVisitAllInfo(new Callback<JsonBean<GetExamVisitAllInfoResponse>>() {
                @Override
                public void onResponse(Call<JsonBean<GetExamVisitAllInfoResponse>> call, Response<JsonBean<GetExamVisitAllInfoResponse>> response) {
                    Log.e("zlc", "getOrderByOrderNumberCustomer response.code()->" + response.code());
                    // A reply that arrives after the screen is gone has no views left to fill.
                    if (isDestroyed()) {
                        return;
                    }
                    JsonBean<GetExamVisitAllInfoResponse> bean = response.body();
                    // A 200 status alone is not enough: a missing body also counts as failure, and
                    // the views then keep their layout values.
                    if (response.code() == 200 && bean != null) {
                        // The result itself may be null. updateUI returns at once in that case, so
                        // only the dialog closes.
                        getExamVisitAllInfoResponse = bean.getResult();
                        updateUI();
                        closeProgressDialog();
                    } else {
                        Log.e("zlc", "getOrderByOrderNumberCustomer失败");
                        closeProgressDialog();
                    }
                }

                @Override
                public void onFailure(Call<JsonBean<GetExamVisitAllInfoResponse>> call, Throwable t) {
                    Log.e("zlc", "getOrderByOrderNumberCustomer->onFailure->" + t.getMessage());
                    closeProgressDialog();
                }
            }, examVisitId);
        }

    }

    private void updateUI() {
        if (getExamVisitAllInfoResponse==null){
            return;
        }
        if (getExamVisitAllInfoResponse.getDoctorExtend() != null) {
            tvDoctorName.setText(getExamVisitAllInfoResponse.getDoctorExtend().getName());
            tvDoctorHospital.setText(getExamVisitAllInfoResponse.getDoctorExtend().getHospital());
            tvDoctorDescription.setText(getExamVisitAllInfoResponse.getDoctorExtend().getDescription());
            //医生类型
            String doctorType = App.getInstance().getEnumByTypeAndKey("DoctorType", getExamVisitAllInfoResponse.getDoctorExtend().getDoctorType() + "");
            if (!TextUtils.isEmpty(doctorType)) {
                tvDoctorType.setVisibility(View.VISIBLE);
                tvDoctorType.setText(doctorType);
            } else {
                tvDoctorType.setVisibility(View.GONE);
            }
            //医生技术类型
            String technicianType = App.getInstance().getEnumByTypeAndKey("TechnicianType", getExamVisitAllInfoResponse.getDoctorExtend().getTechnicianType() + "");
            if (!TextUtils.isEmpty(technicianType)) {
                tvTechnicianType.setVisibility(View.VISIBLE);
                tvTechnicianType.setText(technicianType);
            } else {
                tvTechnicianType.setVisibility(View.GONE);
            }

            //加载头像
            RequestOptions mRequestOptions = new RequestOptions()
                    .circleCrop()
                    .placeholder(R.mipmap.image_doctor_head_default)
                    .fallback(R.mipmap.image_doctor_head_default)
                    .error(R.mipmap.image_doctor_head_default);
            Glide.with(this).load(getExamVisitAllInfoResponse.getDoctorExtend().getHeadimgurl()).apply(mRequestOptions).into(ivDoctorHead);

        }

        //体检记录
        if (getExamVisitAllInfoResponse.getExamRecord() != null) {
            tvActivityName.setText(getExamVisitAllInfoResponse.getExamRecord().getTenantName());
            tvActivityOrganizationName.setText(getExamVisitAllInfoResponse.getExamRecord().getOrganizationName());
            tvState.setText(getExamVisitAllInfoResponse.getExamRecord().getExamStatusRemark());
            // Only a diagnose status of exactly 1 shows the finished icon; every other value shows
            // the unfinished one.
            if (getExamVisitAllInfoResponse.getExamRecord().getDiagnoseStatus() == 1){
                ivState.setImageResource(R.mipmap.icon_item_exam_record_finished_y);
            }else {
                ivState.setImageResource(R.mipmap.icon_item_exam_record_finished_n);
            }
            // An empty or null remark hides the type label rather than leaving the layout text in
            // it.
            if (! TextUtils.isEmpty(getExamVisitAllInfoResponse.getExamRecord().getExamRecordTypeRemark())){
                tvType.setText(getExamVisitAllInfoResponse.getExamRecord().getExamRecordTypeRemark());
                tvType.setVisibility(View.VISIBLE);
            }else {
                tvType.setVisibility(View.GONE);
            }
            //体检日期
            tvDay.setText(getExamVisitAllInfoResponse.getExamRecord().getCreationTime().substring(8,10));
            String month =getExamVisitAllInfoResponse.getExamRecord().getCreationTime().substring(5,7);
            // Only "01" through "12" match. With no default branch, any other text leaves tvMonth
            // as it was.
            switch (month){
                case "01":
                    tvMonth.setText("一月");
                    break;
                case "02":
                    tvMonth.setText("二月");
                    break;
                case "03":
                    tvMonth.setText("三月");
                    break;
                case "04":
                    tvMonth.setText("四月");
                    break;
                case "05":
                    tvMonth.setText("五月");
                    break;
                case "06":
                    tvMonth.setText("六月");
                    break;
                case "07":
                    tvMonth.setText("七月");
                    break;
                case "08":
                    tvMonth.setText("八月");
                    break;
                case "09":
                    tvMonth.setText("九月");
                    break;
                case "10":
                    tvMonth.setText("十月");
                    break;
                case "11":
                    tvMonth.setText("十一月");
                    break;
                case "12":
                    tvMonth.setText("十二月");
                    break;
            }
        }

        //体检者姓名、性别、生日
        if (getExamVisitAllInfoResponse.getPatient() != null) {
            // Names longer than 6 characters are cut to their first 6 plus "...", so an
            // 8-character name shows as 9 characters. Names of 6 or fewer are shown whole.
            if (getExamVisitAllInfoResponse.getPatient().getName().length()>6){
                tvPatientName.setText(getExamVisitAllInfoResponse.getPatient().getName().substring(0,6)+"...");
            }else {
                tvPatientName.setText(getExamVisitAllInfoResponse.getPatient().getName());
            }
            // Gender 1 and 2 each set the text, a bordered background and a matching text colour.
            // Any other value leaves the label as laid out.
            switch (getExamVisitAllInfoResponse.getPatient().getGender()) {
                case 1:
                    tvPatientGender.setText("男");
                    tvPatientGender.setBackgroundResource(R.drawable.bg_ffffff_4radius_1stroke_66009999);
                    tvPatientGender.setTextColor(Color.parseColor("#009999"));
                    break;
                case 2:
                    tvPatientGender.setText("女");
                    tvPatientGender.setBackgroundResource(R.drawable.bg_ffffff_4radius_1stroke_66ff6666);
                    tvPatientGender.setTextColor(Color.parseColor("#FF6666"));
                    break;

            }

            // Keeps the first 10 characters, the yyyy-MM-dd part, so the birthdate string must be
            // at least that long.
            tvPatientBirthday.setText(getExamVisitAllInfoResponse.getPatient().getBirthdate().substring(0,10));

        }

        //咨询内容
        if (getExamVisitAllInfoResponse.getExamVisit() != null) {
            tvQuestion.setText(getExamVisitAllInfoResponse.getExamVisit().getQuestion());
            //结论
            tvConclusion.setText(getExamVisitAllInfoResponse.getExamVisit().getConclusion());
            if (getExamVisitAllInfoResponse.getExamVisit().getExamVisitStatus() == 5) {
                llConclusion.setVisibility(View.VISIBLE);
            } else {
                llConclusion.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击医生的详情按钮
            case R.id.ib_activity_exam_visit_info_doctor_more:
                // Before the reply arrives, or when the reply has no doctor part, the tap does
                // nothing.
                if (getExamVisitAllInfoResponse!=null&&getExamVisitAllInfoResponse.getDoctorExtend()!=null){
                    Intent intent=new Intent(this,ActivityDoctorDetail.class);
                    // The whole doctor object travels as the "doctor" extra, so its type must be
                    // one an Intent can carry.
                    intent.putExtra("doctor",getExamVisitAllInfoResponse.getDoctorExtend());
                    startActivity(intent);
                }
                break;
        }
    }
}

/*
 * Collects a new patient's name, ID card number, gender and birthdate, then saves them with two
 * requests in a row. Gender taps and date picks are written into patientForEdit as they happen,
 * while name and ID card are read from their fields only when save is pressed. Save checks the
 * values in a fixed order. It then asks the server for an editable patient matching the four
 * values, copies the form onto it and sends it back. The screen closes only when the second reply
 * reports success.
 */
package com.renmeren.comeonhealth.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.customer.CustomerCreateOrUpdateResponse;
import com.renmeren.comeonhealth.bean.patient.GetPatientForEditByDetailResponse;
import com.renmeren.comeonhealth.bean.patient.Patient;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.DateFormatUtils;
import com.renmeren.comeonhealth.utils.IdCardUtil;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.utils.Utils;
import com.renmeren.comeonhealth.weight.CustomDatePicker;
import com.renmeren.comeonhealth.weight.TitleBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 添加就诊人界面
 * The form of ActivityUpdatePatient (its layout too, with the delete button hidden), starting
 * empty. The screens that open it reload their lists on resume, so it returns no result.
 */
public class ActivityAddPatient extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rlSelectBirthday;    //选择出生日期的布局
    private LinearLayout llMale,llFemale;       //男女的选择布局
    private ImageView ivMale,ivFemale;          //男女的选择按钮
    private TextView tvMale,tvFemale;           //男女的文字
    private EditText etName,etIdCard;           //姓名和身份证
    private Button btnOk,btnDel;                //保存和（隐藏的）删除按钮
    /**
     * Holds the form's values; gender 0 means none chosen yet.
     */
    private Patient patientForEdit;
    /**
     * Built once in initDatePicker, so its latest selectable date is the moment the screen was
     * created.
     */
    private CustomDatePicker mDatePicker;
    /**
     * Starts as the layout's prompt. After a pick it shows the date in bold #333333 at 16sp.
     */
    private TextView tvBirthday;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_patient);
        // The form model exists before initView, so the listeners and the picker callback never
        // see a null patientForEdit.
        patientForEdit = new Patient();
        patientForEdit.setGender(0);
        initView();

        // The two input fields get 16sp bold text in code, matching the style the birthday label
        // takes after a pick.
        etName.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        etName.setTypeface(Typeface.DEFAULT_BOLD);
        etIdCard.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        etIdCard.setTypeface(Typeface.DEFAULT_BOLD);
        // The limit of 12 matches the name-length check on save.
        Utils.setEditTextMaxLength(etName,12);
        // 18 characters is the length of a mainland resident ID number.
        Utils.setEditTextMaxLength(etIdCard,18);
        Utils.setEditTextChangeTypeface(etName);
        Utils.setEditTextChangeTypeface(etIdCard);
    }

    private void initView() {
        UIUtils.setAndroidNativeLightStatusBar(this,false);
        new TitleBuilder(this)
                .setTitleBgColor(R.color.title_bg_color_1)
                .setTitleTextColor(R.color.title_text_color_1)
                .setTitleText("添加就诊人")
                .setLeftImage(R.mipmap.icon_title_back_1)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityAddPatient.this.finish();
                    }
                });

        rlSelectBirthday = (RelativeLayout)findViewById(R.id.rl_activity_update_patient_select_birthday);
        tvBirthday = (TextView) findViewById(R.id.tv_activity_update_patient_birthday);

        llMale = (LinearLayout)findViewById(R.id.ll_activity_update_patient_male);
        ivMale = (ImageView) findViewById(R.id.iv_activity_update_patient_male);
        tvMale = (TextView) findViewById(R.id.tv_activity_update_patient_male);
        llFemale = (LinearLayout) findViewById(R.id.ll_activity_update_patient_female);
        ivFemale = (ImageView) findViewById(R.id.iv_activity_update_patient_female);
        tvFemale = (TextView) findViewById(R.id.tv_activity_update_patient_female);

        etName = (EditText) findViewById(R.id.et_activity_update_patient_name);
        etIdCard = (EditText) findViewById(R.id.et_activity_update_patient_idcard);
        btnOk = (Button) findViewById(R.id.btn_activity_update_patient_ok);
        btnDel = (Button) findViewById(R.id.btn_activity_update_patient_del);
        // There is nothing to delete yet.
        btnDel.setVisibility(View.GONE);

        rlSelectBirthday.setOnClickListener(this);
        llMale.setOnClickListener(this);
        llFemale.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        // The picker is prepared up front, so the first tap on the birthday row only has to show
        // it.
        initDatePicker();
    }

    private void initDatePicker() {
        // Only dates from 1900-01-01 up to now can be picked, so a future birthdate cannot be
        // chosen.
        long beginTimestamp = DateFormatUtils.str2Long("1900-01-01", false);
        long endTimestamp = System.currentTimeMillis();
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String time = DateFormatUtils.long2Str(timestamp, false);
                tvBirthday.setText(time);
                tvBirthday.setTextColor(Color.parseColor("#333333"));
                tvBirthday.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tvBirthday.setTypeface(Typeface.DEFAULT_BOLD);
                patientForEdit.setBirthdate(time);
            }
        }, beginTimestamp, endTimestamp);
        // 允许点击屏幕或物理返回键关闭
        mDatePicker.setCancelable(true);
        // 不显示时和分
        mDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mDatePicker.setCanShowAnim(false);
    }

    @Override
    public void onClick(View view) {
        // Birthday and gender taps update patientForEdit straight away. The save button is the
        // only place the text fields are read.
        switch (view.getId()) {
            case R.id.rl_activity_update_patient_select_birthday:
                // With no birthdate the picker opens on today; otherwise on the picked date.
                if(TextUtils.isEmpty(patientForEdit.getBirthdate())){
                    mDatePicker.show(DateFormatUtils.long2Str(System.currentTimeMillis(), false));
                }else{
                    // The first ten characters are the yyyy-MM-dd part, the same layout as the
                    // 1900-01-01 bound, so the picker reopens on the stored date.
                    mDatePicker.show(patientForEdit.getBirthdate().substring(0,10));
                }
                break;
            case R.id.ll_activity_update_patient_male:
                selectGender(1);
                break;
            case R.id.ll_activity_update_patient_female:
                selectGender(2);
                break;
            case R.id.btn_activity_update_patient_ok:
                // The same checks as ActivityUpdatePatient, in the same order; only the first
                // failing rule shows a toast.
                patientForEdit.setName(etName.getText().toString().trim());
                patientForEdit.setCardId(etIdCard.getText().toString().trim());
                // The checker is built from the trimmed number even when it is empty. Its
                // isCorrect result is read up to three times below.
                IdCardUtil idCardUtil=new IdCardUtil(patientForEdit.getCardId());
                // These stay empty when no birthdate is set. That case is stopped by the birthdate
                // check before any comparison uses them.
                String year="",month="",day="";
                if(!TextUtils.isEmpty(patientForEdit.getBirthdate())){
                    // Cuts the birthdate at fixed offsets, so "1990-05-12" gives "1990", "05" and
                    // "12".
                    year = patientForEdit.getBirthdate().substring(0,4);
                    month=patientForEdit.getBirthdate().substring(5,7);
                    day =patientForEdit.getBirthdate().substring(8,10);
                }
                if (TextUtils.isEmpty(patientForEdit.getName())){
                    Utils.showToast(this,"请输入姓名");
                }else if(patientForEdit.getName().length()>12){
                    Utils.showToast(this,"请输入12个字符以内的姓名");
                } else if(patientForEdit.getGender()==0) {
                    Utils.showToast(this,"请先选择性别");
                } else if(TextUtils.isEmpty(patientForEdit.getBirthdate())) {
                    Utils.showToast(this,"请先选择出生日期");
                } else if (idCardUtil.isCorrect() > 1) {
                    Utils.showToast(this,"请输入正确格式的身份证号");
                } else if (idCardUtil.isCorrect() == 0&&
                        !(year.equals(idCardUtil.getYear())&&month.equals(idCardUtil.getMonth())&&day.equals(idCardUtil.getDay()))){
                    Utils.showToast(this,"身份证号与出生日期不符 请检查");
                } else if (idCardUtil.isCorrect() == 0&&
                        !((patientForEdit.getGender() + "").equals(idCardUtil.getSexValue()))) {
                    Utils.showToast(this,"身份证号与性别不符 请检查");
                } else {
                    // Reached only when every earlier check has passed.
                    add();
                }
                break;
        }
    }

    /**
     * 先根据姓名、出生日期、性别、身份证号取得编辑用的就诊人，再填入表单的值并保存
     * Like the feedback screen's GetForEdit step: the server's copy is what gets sent back, with
     * the form's four values written over it.
     */
    private void add() {
        // Without a login only the login dialog appears, and nothing is sent.
        if(!UserUtil.getInstance().isLogin()){
            App.getInstance().showNoLoginDialog();
        }else{
            // The dialog stays open across both requests. Each ending path, in either callback, is
            // responsible for closing it.
            openProgressDialog();
            // The four form values go after the callback as the lookup arguments, in the order
            // name, birthdate, gender, card ID.
            NetworkUtilWithToken.getInstance().getPatientForEditByDetail(new Callback<JsonBean<GetPatientForEditByDetailResponse>>() {
                @Override
                public void onResponse(Call<JsonBean<GetPatientForEditByDetailResponse>> call, Response<JsonBean<GetPatientForEditByDetailResponse>> response) {
                    JsonBean<GetPatientForEditByDetailResponse> responseJsonBean=response.body();
                    // A reply counts only with HTTP 200, a body and a non-null result. Anything
                    // else ends with the 添加失败 toast.
                    if(response.code()==200&&responseJsonBean!=null&&responseJsonBean.getResult()!=null){
                        GetPatientForEditByDetailResponse patientResponse=responseJsonBean.getResult();
                        // If the server returns no patient, an empty one is put in its place, so
                        // the four values are still written and sent.
                        if(patientResponse.getPatient()==null){
                            patientResponse.setPatient(new Patient());
                        }
                        Patient patient=patientResponse.getPatient();
                        patient.setName(patientForEdit.getName());
                        patient.setBirthdate(patientForEdit.getBirthdate());
                        patient.setGender(patientForEdit.getGender());
                        patient.setCardId(patientForEdit.getCardId());
                        Log.e("tester", "patient->" + patient.toString());
                        // The dialog is left open here, because the save request that follows
                        // closes it.
                        createOrUpdatePatient(patientResponse);
                    } else {
                        Utils.showToast(ActivityAddPatient.this, "添加失败");
                        Log.e("tester", "getPatientForEditByDetail->"+response.code());
                        closeProgressDialog();
                    }
                }

                @Override
                public void onFailure(Call<JsonBean<GetPatientForEditByDetailResponse>> call, Throwable t) {
                    Utils.showToast(ActivityAddPatient.this, "添加失败");
                    Log.e("tester", "getPatientForEditByDetail->onFailure->"+t.getMessage());
                    closeProgressDialog();
                }
            },patientForEdit.getName(),patientForEdit.getBirthdate(),patientForEdit.getGender(),patientForEdit.getCardId());
        }
    }

    /**
     * Sends the whole lookup response, with its patient already overwritten by the form, as the
     * body of the create-or-update call.
     */
    private void createOrUpdatePatient(GetPatientForEditByDetailResponse patientResponse) {
        NetworkUtilWithToken.getInstance().createOrUpdatePatient(new Callback<JsonBean<CustomerCreateOrUpdateResponse>>() {
            @Override
            public void onResponse(Call<JsonBean<CustomerCreateOrUpdateResponse>> call, Response<JsonBean<CustomerCreateOrUpdateResponse>> response) {
                JsonBean<CustomerCreateOrUpdateResponse> responseJsonBean=response.body();
                if(response.code()==200&&responseJsonBean!=null&&responseJsonBean.getResult()!=null){
                    // The server message is shown either way; the page closes only on success so
                    // the user can correct the input.
                    Utils.showToast(ActivityAddPatient.this, responseJsonBean.getResult().getMsg());
                    closeProgressDialog();
                    // Returning to the list is enough, since the calling screens reload on resume.
                    if(responseJsonBean.getResult().isSuccessed()){
                        finish();
                    }
                } else {
                    // An HTTP error or an empty result shows the generic message, not the server's
                    // text.
                    Utils.showToast(ActivityAddPatient.this, "添加失败");
                    closeProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonBean<CustomerCreateOrUpdateResponse>> call, Throwable t) {
                Utils.showToast(ActivityAddPatient.this, "添加失败");
                closeProgressDialog();
            }
        },patientResponse);
    }

    /**
     * 选择男女
     * @param gender 1为男，2为女
     */
    private void selectGender(int gender) {
        // The value is stored before the views change, so the save check reads it even if the
        // views are not updated.
        patientForEdit.setGender(gender);
        // Only 1 and 2 restyle the rows. Any other value is stored, but both rows keep their look.
        switch (gender) {
            case 1:
                // The chosen side gets the filled radio icon and bold #333333 text, and the other
                // side is reset. Each case sets both sides so repeated taps stay consistent.
                ivMale.setImageResource(R.mipmap.icon_radiobutton_y);
                ivFemale.setImageResource(R.mipmap.icon_radiobutton_n);
                tvMale.setTextColor(Color.parseColor("#333333"));
                tvMale.setTypeface(Typeface.DEFAULT_BOLD);
                tvFemale.setTextColor(Color.parseColor("#999999"));
                tvFemale.setTypeface(Typeface.DEFAULT);
                break;
            case 2:
                ivFemale.setImageResource(R.mipmap.icon_radiobutton_y);
                ivMale.setImageResource(R.mipmap.icon_radiobutton_n);
                tvMale.setTextColor(Color.parseColor("#999999"));
                tvMale.setTypeface(Typeface.DEFAULT);
                tvFemale.setTextColor(Color.parseColor("#333333"));
                tvFemale.setTypeface(Typeface.DEFAULT_BOLD);
                break;
        }
    }
}

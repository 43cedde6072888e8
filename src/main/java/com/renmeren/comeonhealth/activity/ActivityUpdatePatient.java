/*
 * Edits one saved patient. The patient passed in the intent supplies only its id; that id loads an
 * editable copy from the server, and the copy fills the name, gender, birthday and ID-card fields.
 * Gender and date taps write straight into that copy, and save validates it before sending it to
 * createOrUpdatePatient. Delete asks for confirmation, calls deletePatientById, then broadcasts
 * "reloadPage" and closes the screen. Each request needs a logged-in user, opens the progress
 * dialog first and closes it in its callbacks.
 */
package com.renmeren.comeonhealth.activity;

import android.content.Intent;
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
import com.renmeren.comeonhealth.bean.patient.GetPatientForEditByIdResponse;
import com.renmeren.comeonhealth.bean.patient.Patient;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.DateFormatUtils;
import com.renmeren.comeonhealth.utils.IdCardUtil;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.utils.Utils;
import com.renmeren.comeonhealth.weight.CustomDatePicker;
import com.renmeren.comeonhealth.weight.NormalDialog;
import com.renmeren.comeonhealth.weight.TitleBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 编辑就诊人界面
 */
public class ActivityUpdatePatient extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rlSelectBirthday;    //选择出生日期的布局
    private LinearLayout llMale,llFemale;       //男女的选择布局
    private ImageView ivMale,ivFemale;          //男女的选择按钮
    private TextView tvMale,tvFemale;           //男女的文字
    private EditText etName,etIdCard;           //姓名和身份证
    private Button btnOk,btnDel;                //保存和删除按钮
    /**
     * Must arrive as the Serializable extra "patient"; only its id is read, as the key for both
     * loading and deleting.
     */
    private Patient patientFromLastPage;        //从上一个界面带过来的patient
    /**
     * Stays null until getPatientForEditById succeeds; gender, birthday and save taps show a toast
     * until then.
     */
    private Patient patientForEdit;             //从getPatientForEditById接口取过来的patient
    /**
     * One picker and one dialog are built in initView and reused on every tap.
     */
    private CustomDatePicker mDatePicker;
    private NormalDialog dialog;
    private TextView tvBirthday;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_patient);
        // Read before getPatientForEditById runs, because the load needs this patient's id.
        patientFromLastPage = (Patient) getIntent().getSerializableExtra("patient");
        initView();

        // The name, birthday and ID-card fields get the same 16sp bold look as the date that the
        // picker writes.
        etName.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        etName.setTypeface(Typeface.DEFAULT_BOLD);
        tvBirthday.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        tvBirthday.setTypeface(Typeface.DEFAULT_BOLD);
        tvBirthday.setTextColor(Color.parseColor("#333333"));
        etIdCard.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        etIdCard.setTypeface(Typeface.DEFAULT_BOLD);
        // The 12-character cap on the name matches the length check on save; the ID-card field
        // takes at most 18 characters.
        Utils.setEditTextMaxLength(etName,12);
        Utils.setEditTextMaxLength(etIdCard,18);
        Utils.setEditTextChangeTypeface(etName);
        Utils.setEditTextChangeTypeface(etIdCard);

        // Loading starts last, once every view exists, because its callback fills those views.
        getPatientForEditById();
    }

    private void initView() {
        UIUtils.setAndroidNativeLightStatusBar(this,false);
        // The title bar's back arrow closes the screen without saving.
        new TitleBuilder(this)
                .setTitleBgColor(R.color.title_bg_color_1)
                .setTitleTextColor(R.color.title_text_color_1)
                .setTitleText("编辑就诊人")
                .setLeftImage(R.mipmap.icon_title_back_1)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityUpdatePatient.this.finish();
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

        rlSelectBirthday.setOnClickListener(this);
        llMale.setOnClickListener(this);
        llFemale.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnDel.setOnClickListener(this);

        initDatePicker();
        dialog = new NormalDialog(this);
    }

    private void initDatePicker() {
        // Dates can be picked from 1900-01-01 up to the moment the picker was built; the upper
        // bound does not move while the screen stays open.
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
        switch (view.getId()) {
            case R.id.rl_activity_update_patient_select_birthday:
                // Like the gender taps, this waits for the patient to load.
                if(patientForEdit==null){
                    Utils.showToast(this,"当前无就诊人");
                    break;
                }
                // With no birthdate the picker opens at today. Otherwise it opens at the stored
                // value's first 10 characters, so a value beginning "1990-05-20" opens on that
                // day.
                if(TextUtils.isEmpty(patientForEdit.getBirthdate())){
                    mDatePicker.show(DateFormatUtils.long2Str(System.currentTimeMillis(), false));
                }else{
                    mDatePicker.show(patientForEdit.getBirthdate().substring(0,10));
                }
                break;
            case R.id.ll_activity_update_patient_male:
                // 1 stands for male and 2 for female, the codes selectGender and the ID-card sex
                // check use.
                selectGender(1);
                break;
            case R.id.ll_activity_update_patient_female:
                selectGender(2);
                break;
            case R.id.btn_activity_update_patient_ok:
                if(patientForEdit==null){
                    Utils.showToast(this,"当前无就诊人");
                    break;
                }
                // Name and ID number are copied into patientForEdit before any check, so a
                // rejected save still leaves the copy changed in memory.
                patientForEdit.setName(etName.getText().toString().trim());
                patientForEdit.setCardId(etIdCard.getText().toString().trim());
                IdCardUtil idCardUtil=new IdCardUtil(patientForEdit.getCardId());
                // The stored date is split by position. A birthdate beginning "1990-05-20" gives
                // "1990", "05" and "20", which are compared as strings with the parts IdCardUtil
                // reads from the ID number.
                String year="",month="",day="";
                if(!TextUtils.isEmpty(patientForEdit.getBirthdate())){
                    year = patientForEdit.getBirthdate().substring(0,4);
                    month=patientForEdit.getBirthdate().substring(5,7);
                    day =patientForEdit.getBirthdate().substring(8,10);
                }
                // Checks run in order, and the first failure shows its toast and stops the save. A
                // gender of 0 means none has been chosen.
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
                    update();
                }
                break;
            case R.id.btn_activity_update_patient_del:
                // Title, text and listeners are set again on every tap. Cancel closes the dialog;
                // the OK button starts the delete and leaves the dialog open until the delete
                // succeeds.
                dialog.setTitle("删除就诊人");
                dialog.setContent("您确定要删除就诊人？");
                dialog.setBtnCancelOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setBtnCancelText("取消");

                dialog.setBtnOkOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete();
                    }
                });

                dialog.setBtnOkText("删除");
                dialog.setBtnOkTextColor(Color.parseColor("#FF6666"));
                dialog.show();
                break;
        }
    }

    /**
     * 根据接口通过就诊人id进行查询就诊人接口
     */
    private void getPatientForEditById() {
        // Without a login, only the login prompt appears and no request is sent. patientForEdit
        // then stays null, so later edits are refused.
        if(!UserUtil.getInstance().isLogin()){
            App.getInstance().showNoLoginDialog();
        }else{
            openProgressDialog();
            NetworkUtilWithToken.getInstance().getPatientForEditById(new Callback<JsonBean<GetPatientForEditByIdResponse>>() {
                @Override
                public void onResponse(Call<JsonBean<GetPatientForEditByIdResponse>> call, Response<JsonBean<GetPatientForEditByIdResponse>> response) {
                    JsonBean<GetPatientForEditByIdResponse> responseJsonBean=response.body();
                    // Needs HTTP 200, a body and a result; the patient inside may still be null,
                    // and then the fields stay empty.
                    if(response.code()==200&&responseJsonBean!=null&&responseJsonBean.getResult()!=null){
                        patientForEdit=responseJsonBean.getResult().getPatient();
                        if(patientForEdit!=null){
                            Log.e("tester", "patientForEdit->" + patientForEdit.toString());
                            // Applies the loaded gender to the radio icons. A value other than 1
                            // or 2 is stored but leaves both icons as the layout set them.
                            selectGender(patientForEdit.getGender());
                            etName.setText(patientForEdit.getName());
                            // A loaded birthdate has at least 10 characters; a patient without one
                            // leaves the field empty, for the save check to ask for it.
                            if(!TextUtils.isEmpty(patientForEdit.getBirthdate())){
                                tvBirthday.setText(patientForEdit.getBirthdate().substring(0,10));
                            }
                            // With no ID number on file, the field stays blank.
                            if(!TextUtils.isEmpty(patientForEdit.getCardId())){
                                etIdCard.setText(patientForEdit.getCardId());
                            }
                        }
                    }
                    // The progress dialog closes on every response path and on failure.
                    closeProgressDialog();
                }

                @Override
                public void onFailure(Call<JsonBean<GetPatientForEditByIdResponse>> call, Throwable t) {
                    closeProgressDialog();
                }
            },patientFromLastPage.getId());
        }
    }

    /**
     * 根据接口通过就诊人id删除就诊人接口
     */
    private void delete() {
        if(!UserUtil.getInstance().isLogin()){
            App.getInstance().showNoLoginDialog();
        }else{
            openProgressDialog();
            NetworkUtilWithToken.getInstance().deletePatientById(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    // Only HTTP 200 counts as success, and the body is not read. The "reloadPage"
                    // broadcast lets any receiver registered for that action refresh before this
                    // screen closes. On any other code the confirmation dialog stays open.
                    if(response.code()==200){
                        Utils.showToast(ActivityUpdatePatient.this, "删除成功");
                        sendBroadcast(new Intent("reloadPage"));
                        dialog.dismiss();
                        finish();
                    } else {
                        Utils.showToast(ActivityUpdatePatient.this, "删除失败");
                        Log.e("tester", "删除失败"+response.code());
                    }
                    // Runs even after finish() on success, so the progress dialog always closes.
                    closeProgressDialog();
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Utils.showToast(ActivityUpdatePatient.this, "删除失败");
                    Log.e("tester", "删除失败"+t.getMessage());
                    closeProgressDialog();
                }
            },patientFromLastPage.getId());
        }
    }

    /**
     * 根据接口通过就诊人id更新就诊人
     */
    private void update() {
        // The name is read again from the field, replacing the value onClick stored, and is
        // written back before the request.
        String userName = etName.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            Utils.showToast(this, "请先输入姓名");
        } else {
            patientForEdit.setName(userName);
            if(!UserUtil.getInstance().isLogin()){
                App.getInstance().showNoLoginDialog();
            }else{
                openProgressDialog();
                // The edited patient travels wrapped in this object as the request body.
                GetPatientForEditByDetailResponse patientResponse=new GetPatientForEditByDetailResponse();
                patientResponse.setPatient(patientForEdit);
                NetworkUtilWithToken.getInstance().createOrUpdatePatient(new Callback<JsonBean<CustomerCreateOrUpdateResponse>>() {
                    @Override
                    public void onResponse(Call<JsonBean<CustomerCreateOrUpdateResponse>> call, Response<JsonBean<CustomerCreateOrUpdateResponse>> response) {
                        JsonBean<CustomerCreateOrUpdateResponse> responseJsonBean=response.body();
                        // The server's message is shown whether or not the save worked. Only
                        // isSuccessed() closes the screen; otherwise it stays open for correction.
                        if(response.code()==200&&responseJsonBean!=null&&responseJsonBean.getResult()!=null){
                            Utils.showToast(ActivityUpdatePatient.this, responseJsonBean.getResult().getMsg());
                            closeProgressDialog();
                            if(responseJsonBean.getResult().isSuccessed()){
                                finish();
                            }
                        } else {
                            Utils.showToast(ActivityUpdatePatient.this, "添加失败");
                            closeProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonBean<CustomerCreateOrUpdateResponse>> call, Throwable t) {
                        // A network failure only closes the progress dialog and shows no toast.
                        closeProgressDialog();
                    }
                },patientResponse);
            }
        }
    }

    /**
     * 选择男女
     * @param gender 1为男，2为女
     */
    private void selectGender(int gender) {
        // Before the patient loads, a gender tap only gets the same toast as the other edits.
        if(patientForEdit==null){
            Utils.showToast(this,"当前无就诊人");
        } else {
            patientForEdit.setGender(gender);
            // The chosen side gets the filled icon and bold dark text; the other side gets the
            // empty icon and plain grey text.
            switch (gender) {
                case 1:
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
}

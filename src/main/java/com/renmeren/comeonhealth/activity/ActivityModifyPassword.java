/*
 * Lets a logged-in user change their password using three masked fields, each with a toggle that
 * shows or hides its text, and a submit button. Every keystroke copies a field's text into the
 * matching String field and reruns checkInput, which enables the button only when all three hold
 * at least six characters. A click on submit reads the fields again. submit then runs a fixed
 * chain of checks, showing a toast and stopping at the first that fails, before sending the old,
 * new and confirm passwords through the token-carrying network helper. The progress dialog opened
 * before the request is closed in both callbacks, and the screen finishes only when the server
 * reports success.
 */
package com.renmeren.comeonhealth.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.user.UpdateUserPasswordRequest;
import com.renmeren.comeonhealth.bean.user.UpdateUserPasswordResponse;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.utils.Utils;
import com.renmeren.comeonhealth.weight.TitleBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityModifyPassword extends BaseActivity implements View.OnClickListener{

    private EditText etPrePassword,etNewPassword,etConfirmPassword;

    /**
     * Each flag records whether its field currently shows plain text. It starts false, which
     * matches masked input. onClick flips the flag and changes both the icon and the
     * transformation method together, so the icon and the field stay in step.
     */
    private boolean isShowPrePassword = false;
    private boolean isShowNewPassword = false;
    private boolean isShowConfirmPassword = false;

    private ImageButton ibShowPrePassword,
            ibShowNewPassword,
            ibShowConfirmPassword;

    private Button btnSubmit;

    /**
     * These are cached field contents, written by each TextWatcher on every change and written
     * again from the views on submit. They start null, which TextUtils.isEmpty treats as empty, so
     * checkInput and submit both treat an untouched field as missing.
     */
    private String prePassword;
    private String newPassword;
    private String confirmPassword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initView();
    }

    /**
     * Builds a title bar whose back button only finishes the activity, binds all views, caps each
     * password field at 20 characters and wires the listeners.
     */
    private void initView(){

        UIUtils.setAndroidNativeLightStatusBar(this,false);

        new TitleBuilder(this)
                .setTitleBgColor(R.color.title_bg_color_1)
                .setTitleTextColor(R.color.title_text_color_1)
                .setTitleText("修改密码")
                .setLeftImage(R.mipmap.icon_title_back_1)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

        etPrePassword = (EditText)findViewById(R.id.et_activity_modify_password_pre_password);
        ibShowPrePassword = (ImageButton)findViewById(R.id.ib_activity_modify_password_show_pre_password);
        etNewPassword = (EditText)findViewById(R.id.et_activity_modify_password_new_password);
        ibShowNewPassword = (ImageButton)findViewById(R.id.ib_activity_modify_password_show_new_password);
        etConfirmPassword = (EditText)findViewById(R.id.et_activity_modify_password_confirm_password);
        ibShowConfirmPassword = (ImageButton)findViewById(R.id.ib_activity_modify_password_show_confirm_password);
        btnSubmit = (Button)findViewById(R.id.btn_activity_modify_password_submit);

        // 20 is the same upper bound that submit checks for all three passwords.
        Utils.setEditTextMaxLength(etPrePassword,20);
        Utils.setEditTextMaxLength(etNewPassword,20);
        Utils.setEditTextMaxLength(etConfirmPassword,20);

        ibShowPrePassword.setOnClickListener(this);
        ibShowNewPassword.setOnClickListener(this);
        ibShowConfirmPassword.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // Only onTextChanged does any work here. The other two callbacks are required by
        // TextWatcher and are left empty.
        etPrePassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // onTextChanged runs after the text has been replaced, so charSequence already
                // holds the full new contents. For example, typing the sixth character of "abcdef"
                // sets prePassword to "abcdef", which can turn the button on.
                prePassword = charSequence.toString();
                checkInput();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                newPassword = charSequence.toString();
                checkInput();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                confirmPassword = charSequence.toString();
                checkInput();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }


    /**
     * One listener serves the three visibility toggles and the submit button, dispatched on view
     * id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.ib_activity_modify_password_show_pre_password:

                // The flag is flipped first and then applied, where true means plain text.
                // HideReturnsTransformationMethod displays characters as typed, and
                // PasswordTransformationMethod masks them. The other two toggle cases below follow
                // the same pattern for their own fields.
                isShowPrePassword =! isShowPrePassword;
                if (isShowPrePassword){

                    ibShowPrePassword.setImageResource(R.mipmap.icon_password_show_y);
                    etPrePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                } else {

                    ibShowPrePassword.setImageResource(R.mipmap.icon_password_show_n);
                    etPrePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }

                break;

            case R.id.ib_activity_modify_password_show_new_password:

                isShowNewPassword =! isShowNewPassword;
                if (isShowNewPassword){

                    ibShowNewPassword.setImageResource(R.mipmap.icon_password_show_y);
                    etNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                } else {

                    ibShowNewPassword.setImageResource(R.mipmap.icon_password_show_n);
                    etNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }

                break;

            case R.id.ib_activity_modify_password_show_confirm_password:

                isShowConfirmPassword =! isShowConfirmPassword;
                if (isShowConfirmPassword){

                    ibShowConfirmPassword.setImageResource(R.mipmap.icon_password_show_y);
                    etConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                } else {

                    ibShowConfirmPassword.setImageResource(R.mipmap.icon_password_show_n);
                    etConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }

                break;

            case R.id.btn_activity_modify_password_submit:

                // The values are read from the views again here, so the checks use exactly what is
                // on screen at the moment of the click.
                prePassword = etPrePassword.getText().toString();
                newPassword = etNewPassword.getText().toString();
                confirmPassword = etConfirmPassword.getText().toString();

                submit();
                break;
        }
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns. The order is: all
     * three present, then each length within 6 to 20, then new equal to confirm, then login state.
     * For example, old "abc123", new "abcdef1" and confirm "abcdef2" pass every length check and
     * stop at the mismatch.
     */
    private void submit() {

        if (TextUtils.isEmpty(prePassword)){
            Utils.showToast(this,"请先输入旧密码");
            return;
        } else if (TextUtils.isEmpty(newPassword)){
            Utils.showToast(this,"请先输入新密码");
            return;
        } else if (TextUtils.isEmpty(confirmPassword)){
            Utils.showToast(this,"请先输入确认密码");
            return;
        } else if (prePassword.length()<6
                || prePassword.length()>20){
            Utils.showToast(this, "请输入正确长度的旧密码");
            return;
        } else if (newPassword.length()<6
                || newPassword.length()>20){
            Utils.showToast(this, "请输入正确长度的新密码");
            return;
        } else if (confirmPassword.length()<6
                || confirmPassword.length()>20){
            Utils.showToast(this, "请输入正确长度的确认密码");
            return;
        } else if (!newPassword.equals(confirmPassword)){
            Utils.showToast(this, "新密码与确认密码不一致");
            return;
        } else if (!UserUtil.getInstance().isLogin()){
            App.getInstance().showNoLoginDialog();
            return;
        } else {

            // The dialog opened here is closed in both callbacks, whatever the outcome.
            openProgressDialog();

            UpdateUserPasswordRequest updateUserPasswordRequest = new UpdateUserPasswordRequest();
            updateUserPasswordRequest.setOldPassword(prePassword);
            updateUserPasswordRequest.setNewPassword(newPassword);
            updateUserPasswordRequest.setConfirmPassword(confirmPassword);
            // The role is hard-coded to 1, the same value the phone-change requests send.
            updateUserPasswordRequest.setUserRole(1);
            // The request runs asynchronously. onResponse receives any HTTP status, and onFailure
            // covers network or conversion errors.
            NetworkUtilWithToken.getInstance().updateUserPassword(new Callback<JsonBean<UpdateUserPasswordResponse>>() {
                @Override
                public void onResponse(Call<JsonBean<UpdateUserPasswordResponse>> call, Response<JsonBean<UpdateUserPasswordResponse>> response) {

                    JsonBean<UpdateUserPasswordResponse> updateUserPasswordResponseJsonBean = response.body();

                    // A message reaches the user only when the status is 200 and both the body and
                    // its result are non-null. Any other status, or a missing body or result, just
                    // closes the dialog.
                    if (response.code() == 200){

                        if (updateUserPasswordResponseJsonBean != null){

                            if (updateUserPasswordResponseJsonBean.getResult() != null){

                                // The server's message is shown for success and for failure alike.
                                // Only a successful result also finishes the screen.
                                Utils.showToast(ActivityModifyPassword.this,updateUserPasswordResponseJsonBean.getResult().getMsg());

                                if (updateUserPasswordResponseJsonBean.getResult().isSuccessed()){

                                    finish();

                                }

                            }

                        }

                    }

                    closeProgressDialog();

                }

                @Override
                public void onFailure(Call<JsonBean<UpdateUserPasswordResponse>> call, Throwable t) {
                    closeProgressDialog();
                }
            },updateUserPasswordRequest);

        }

    }

    /**
     * Enables submit only when all three cached strings have at least 6 characters. The upper
     * limit and the new/confirm equality are left to submit. For example, old "abcdef", new
     * "abcde" and confirm "abcdef" keep the button disabled with grey #999999 text, and typing one
     * more character into new turns it enabled and white.
     */
    private void checkInput(){
        if (!TextUtils.isEmpty(prePassword)
                && prePassword.length()>=6
                && !TextUtils.isEmpty(newPassword)
                && newPassword.length()>=6
                && !TextUtils.isEmpty(confirmPassword)
                && confirmPassword.length()>=6){

            btnSubmit.setEnabled(true);
            btnSubmit.setTextColor(Color.parseColor("#FFFFFF"));

        } else {

            btnSubmit.setEnabled(false);
            btnSubmit.setTextColor(Color.parseColor("#999999"));

        }
    }

}

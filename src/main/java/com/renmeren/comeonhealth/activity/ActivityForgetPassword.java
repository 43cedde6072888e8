/*
 * Runs the password-reset screen: the user enters a phone number, asks for an SMS code, types the
 * new password twice and submits it. onClick copies the text fields into the phone, authCode,
 * password and confirmPassword fields before calling sendAuthCode or submit, so those fields must
 * be set before either call. sendAuthCode starts a 120-second countdown that disables the send
 * button. The handler keeps the countdown going one tick per second, and every failed send cancels
 * it. submit checks the inputs locally, then sends the reset request and closes the screen when
 * the server reports success.
 */
package com.renmeren.comeonhealth.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.user.CreateAuthCodeRequest;
import com.renmeren.comeonhealth.bean.user.CreateAuthCodeResponse;
import com.renmeren.comeonhealth.bean.user.ResetUserPasswordRequest;
import com.renmeren.comeonhealth.bean.user.ResetUserPasswordResponse;
import com.renmeren.comeonhealth.net.NetworkUtilWithoutToken;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.Utils;
import com.renmeren.comeonhealth.weight.ZlcActionBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityForgetPassword extends BaseActivity implements View.OnClickListener {

    /**
     * Flipped by the eye buttons in onClick; false means the text is masked, which matches the
     * field's starting state.
     */
    private boolean isPasswordShow = false;//密码是否明文显示
    private boolean isConfirmPasswordShow = false;//确认密码是否明文显示

    private EditText etPhone;//手机号
    private EditText etAuthCode;//验证码
    private Button btnSendAuthCode;//发送验证码按钮
    private EditText etPassword;//密码
    private EditText etConfirmPassword;//确认密码
    private ImageButton ibShowPassword;//密码是否明文显示
    private ImageButton ibShowConfirmPassword;//确认密码是否明文显示
    private Button btnSubmit;//提交按钮

    /**
     * Copies of the input text taken in onClick; sendAuthCode and submit read these fields instead
     * of the views.
     */
    private String phone;
    private String authCode;
    private String password;
    private String confirmPassword;

    /**
     * Message "what" code that marks countdown ticks, so the handler and removeMessages handle
     * only those messages.
     */
    private static final int AUTH_CODE_COUNT = 102;
    /**
     * Seconds left before another code can be requested. It is set to 120 when sending, lowered by
     * one per tick and set to 0 when the send fails. Any value above 0 keeps the send button
     * disabled.
     */
    private int timeCount = 120;//验证码倒计时总时长（秒）

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        UIUtils.setAndroidNativeLightStatusBar(this, true, true);
        ZlcActionBar actionBar = new ZlcActionBar(this);
        actionBar.setBackgroundColorById(R.color.colorPrimary)//背景色
                .setLeftImage(R.mipmap.icon_title_back_2)//返回按钮
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        etPhone = findViewById(R.id.et_activity_forget_password_phone);
        etAuthCode = findViewById(R.id.et_activity_forget_password_auth_code);
        btnSendAuthCode = findViewById(R.id.btn_activity_forget_password_send_auth_code);
        etPassword = findViewById(R.id.et_activity_forget_password_password);
        ibShowPassword = findViewById(R.id.ib_activity_forget_password_show_password);
        etConfirmPassword = findViewById(R.id.et_activity_forget_password_confirm_password);
        ibShowConfirmPassword = findViewById(R.id.ib_activity_forget_password_show_confirm_password);
        btnSubmit = findViewById(R.id.btn_activity_forget_password_submit);

        // Caps input at 11 characters for the phone, 6 for the code and 20 for each password
        // field.
        Utils.setEditTextMaxLength(etPhone,11);
        Utils.setEditTextMaxLength(etAuthCode,6);
        Utils.setEditTextMaxLength(etPassword,20);
        Utils.setEditTextMaxLength(etConfirmPassword,20);
        Utils.setEditTextChangeTypeface(etPhone);
        Utils.setEditTextChangeTypeface(etAuthCode);
        Utils.setEditTextChangeTypeface(etPassword);
        Utils.setEditTextChangeTypeface(etConfirmPassword);

        btnSendAuthCode.setOnClickListener(this);
        ibShowPassword.setOnClickListener(this);
        ibShowConfirmPassword.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_activity_forget_password_send_auth_code://发送验证码
                // Only the trimmed length is checked here, so any 11 characters pass; for example,
                // " 13800000000 " trims to 11 and is sent.
                phone = etPhone.getText().toString().trim();
                if (phone.length() != 11) {
                    Utils.showToast(this, "请输入正确长度的手机号");
                } else {
                    sendAuthCode();
                }
                break;
            case R.id.ib_activity_forget_password_show_password://密码是否明文显示
                // Each tap flips the flag. HideReturnsTransformationMethod shows the text plainly
                // and PasswordTransformationMethod masks it again, and the icon is swapped to
                // match.
                isPasswordShow = !isPasswordShow;
                if (isPasswordShow) {
                    ibShowPassword.setImageResource(R.mipmap.icon_password_show_y);
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ibShowPassword.setImageResource(R.mipmap.icon_password_show_n);
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.ib_activity_forget_password_show_confirm_password://确认密码是否明文显示
                isConfirmPasswordShow = !isConfirmPasswordShow;
                if (isConfirmPasswordShow) {
                    ibShowConfirmPassword.setImageResource(R.mipmap.icon_password_show_y);
                    etConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ibShowConfirmPassword.setImageResource(R.mipmap.icon_password_show_n);
                    etConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.btn_activity_forget_password_submit://提交
                 // All four fields are read again at tap time, so submit validates what is on
                 // screen now and not an earlier value.
                 phone = etPhone.getText().toString().trim();
                 authCode = etAuthCode.getText().toString().trim();
                 password = etPassword.getText().toString().trim();
                 confirmPassword = etConfirmPassword.getText().toString().trim();
                submit();
                break;
            default:
                break;
        }
    }


    /**
     * 获取验证码
     */
    private void sendAuthCode() {
        // The countdown starts before the request goes out, so the button is disabled at once and
        // a second tap cannot send again. The first tick is queued one second later.
        openProgressDialog();
        timeCount = 120;
        updateAuthCodeTime();
        handle.sendEmptyMessageDelayed(AUTH_CODE_COUNT, 1000);

        CreateAuthCodeRequest request = new CreateAuthCodeRequest();
        request.setPhone(phone);
        request.setUserRole(1);

        NetworkUtilWithoutToken.getInstance().createAuthCode(new Callback<JsonBean<CreateAuthCodeResponse>>() {
            @Override
            public void onResponse(Call<JsonBean<CreateAuthCodeResponse>> call, Response<JsonBean<CreateAuthCodeResponse>> response) {
                Log.e("zlc", "createAuthCode->response.code->" + response.code());
                JsonBean<CreateAuthCodeResponse> bean = response.body();
                // The reply counts as valid only when the HTTP code is 200 and both the body and
                // its result are present. The result's success flag then picks the toast: a fixed
                // message on success, or the server's message otherwise. In both cases the
                // countdown keeps running.
                if (response.code() == 200 && bean != null
                        && bean.getResult() != null) {
                    if (bean.getResult().isSuccessed()) {
                        Utils.showToast(ActivityForgetPassword.this, "验证码发送成功请注意查收");
                    } else {
                        Utils.showToast(ActivityForgetPassword.this, bean.getResult().getMsg());
                    }
                } else {
                    // No code was sent, so the countdown stops and the button is free again.
                    handle.removeMessages(AUTH_CODE_COUNT);
                    timeCount = 0;
                    updateAuthCodeTime();
                    Utils.showToast(ActivityForgetPassword.this, "验证码发送失败");
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonBean<CreateAuthCodeResponse>> call, Throwable t) {
                // A network failure resets the countdown the same way as an invalid reply, so the
                // user can retry at once.
                handle.removeMessages(AUTH_CODE_COUNT);
                timeCount = 0;
                updateAuthCodeTime();
                Utils.showToast(ActivityForgetPassword.this, "请求失败，请检查网络");
                closeProgressDialog();
            }
        }, request);
    }

    /**
     * 更新获取验证码倒计时
     */
    private void updateAuthCodeTime() {
        // Draws the button from timeCount. For example, 37 shows "37s" in white and disabled,
        // while 0 or less re-enables it with the primary colour and the request label.
        if (timeCount > 0) {
            btnSendAuthCode.setEnabled(false);
            btnSendAuthCode.setTextColor(ContextCompat.getColor(this, R.color.white));
            btnSendAuthCode.setText(timeCount + "s");
        } else {
            btnSendAuthCode.setEnabled(true);
            btnSendAuthCode.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            btnSendAuthCode.setText("获取验证码");
        }
    }

    /**
     * 倒计时
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == AUTH_CODE_COUNT) {
                timeCount--;
                updateAuthCodeTime();
                if (timeCount > 0) {
                    sendEmptyMessageDelayed(AUTH_CODE_COUNT, 1000);
                }
            }
        }
    };

    /**
     * 提交
     */
    private void submit() {
        // The checks run in order and stop at the first failure with a toast. Because the fields
        // were trimmed in onClick, "abc " and "abc" count as equal passwords.
        if (TextUtils.isEmpty(phone)) {
            Utils.showToast(ActivityForgetPassword.this, "请先输入手机号");
            return;
        } else if (phone.length() != 11) {
            Utils.showToast(ActivityForgetPassword.this, "请输入正确长度的手机号");
            return;
        } else if (TextUtils.isEmpty(authCode)) {
            Utils.showToast(ActivityForgetPassword.this, "请先输入验证码");
            return;
        } else if (TextUtils.isEmpty(password)) {
            Utils.showToast(ActivityForgetPassword.this, "请先输入密码");
            return;
        } else if (TextUtils.isEmpty(confirmPassword)) {
            Utils.showToast(ActivityForgetPassword.this, "请先输入确认密码");
            return;
        } else if (!password.equals(confirmPassword)) {
            Utils.showToast(ActivityForgetPassword.this, "两次输入密码不一致");
            return;
        }

        // From here on, both callbacks close the progress dialog on every path.
        openProgressDialog();
        ResetUserPasswordRequest request = new ResetUserPasswordRequest();
        request.setAuthCode(authCode);
        request.setPhone(phone);
        request.setNewPassword(password);
        request.setConfirmPassword(confirmPassword);
        request.setUserRole(1);

        NetworkUtilWithoutToken.getInstance().resetUserPassword(new Callback<JsonBean<ResetUserPasswordResponse>>() {
            @Override
            public void onResponse(Call<JsonBean<ResetUserPasswordResponse>> call, Response<JsonBean<ResetUserPasswordResponse>> response) {
                Log.e("zlc", "resetUserPassword->response.code->" + response.code());
                JsonBean<ResetUserPasswordResponse> bean = response.body();
                // The server's message is shown whether the reset succeeded or not, and the screen
                // closes only on success. A non-200 code or a missing body just closes the dialog.
                if (response.code() == 200 && bean != null && bean.getResult() != null) {
                    Utils.showToast(ActivityForgetPassword.this, bean.getResult().getMsg());
                    if (bean.getResult().isSuccessed()) {
                        finish();
                    }
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonBean<ResetUserPasswordResponse>> call, Throwable t) {
                // A transport failure only dismisses the dialog; no message is shown.
                closeProgressDialog();
            }
        }, request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued countdown tick so the handler does not update the button after the
        // activity is destroyed.
        handle.removeCallbacksAndMessages(null);
    }
}

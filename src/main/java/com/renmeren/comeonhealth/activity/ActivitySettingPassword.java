/*
 * Lets a user set a new password and then signs in with it. The launching intent supplies userId,
 * unionId and phone. Text watchers keep password and confirmPassword in step with the fields and
 * enable submit once both reach six characters. Submit validates the trimmed input and sends it
 * with role 1. On a successful reply it calls login, which requests an access token with the new
 * password. That reply either restarts this screen with a new userId, or stores the session
 * through UserUtil, broadcasts a reload request and closes.
 */
package com.renmeren.comeonhealth.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.jpush.android.api.JPushInterface;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.user.RequestTokenRequest;
import com.renmeren.comeonhealth.bean.user.RequestTokenResponse;
import com.renmeren.comeonhealth.bean.user.SetUserPasswordRequest;
import com.renmeren.comeonhealth.bean.user.SetUserPasswordResponse;
import com.renmeren.comeonhealth.net.NetworkUtilWithoutToken;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.utils.Utils;
import com.renmeren.comeonhealth.weight.ZlcActionBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySettingPassword extends BaseActivity implements View.OnClickListener {

    private EditText etPassword, etConfirmPassword;
    private Button btnSubmit;
    private ImageButton ibShowPassword, ibShowConfirmPassword;
    /**
     * Each flag flips on every press of its eye button; both fields start masked.
     */
    private boolean isPasswordShow = false, isConfirmPasswordShow = false;

    /**
     * Untrimmed live text from the watchers until onClick replaces it with trimmed text just
     * before submit; login reuses password after the change succeeds.
     */
    private String password, confirmPassword;
    /**
     * Taken from the launching intent and forwarded unchanged to requestToken and to a restarted
     * instance of this screen; either may be null.
     */
    private String unionId, phone;
    /**
     * Account whose password is set; submit refuses to send when it is null or empty.
     */
    private String userId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_password);
        userId = getIntent().getStringExtra("userId");
        Log.e("zlc", "ActivitySettingPassword接收到的userId为" + userId);
        unionId = getIntent().getStringExtra("unionId");
        phone = getIntent().getStringExtra("phone");
        initView();
    }

    private void initView() {
        UIUtils.setAndroidNativeLightStatusBar(this, true, true);
        new ZlcActionBar(this)
                .setBackgroundColorById(R.color.colorPrimary)
                .setLeftImage(R.mipmap.icon_title_back_2)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });


        etPassword = (EditText) findViewById(R.id.et_activity_setting_password_password);
        ibShowPassword = (ImageButton) findViewById(R.id.ib_activity_setting_password_show_password);
        etConfirmPassword = (EditText) findViewById(R.id.et_activity_setting_password_confirm_password);
        ibShowConfirmPassword = (ImageButton) findViewById(R.id.ib_activity_setting_password_show_confirm_password);
        btnSubmit = (Button) findViewById(R.id.btn_activity_setting_password_submit);

        // 20 matches the upper length bound that submit enforces.
        Utils.setEditTextMaxLength(etPassword, 20);
        Utils.setEditTextMaxLength(etConfirmPassword, 20);

        Utils.setEditTextChangeTypeface(etPassword);
        Utils.setEditTextChangeTypeface(etConfirmPassword);

        ibShowPassword.setOnClickListener(this);
        ibShowConfirmPassword.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refreshes the stored text and the submit button state.
                password = s.toString();
                checkInput();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                confirmPassword = s.toString();
                checkInput();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_activity_setting_password_submit:
                // Trimmed here, while checkInput judged the untrimmed text: "  abc  " (seven
                // characters) enables the button, but it becomes "abc" and fails the length check
                // in submit.
                password = etPassword.getText().toString().trim();
                confirmPassword = etConfirmPassword.getText().toString().trim();
                submit();
                break;
            case R.id.ib_activity_setting_password_show_password:
                isPasswordShow = !isPasswordShow;
                // HideReturnsTransformationMethod shows the plain text;
                // PasswordTransformationMethod masks it again.
                if (isPasswordShow == true) {
                    ibShowPassword.setImageResource(R.mipmap.icon_password_show_y);
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ibShowPassword.setImageResource(R.mipmap.icon_password_show_n);
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.ib_activity_setting_password_show_confirm_password:
                isConfirmPasswordShow = !isConfirmPasswordShow;
                if (isConfirmPasswordShow == true) {
                    ibShowConfirmPassword.setImageResource(R.mipmap.icon_password_show_y);
                    etConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ibShowConfirmPassword.setImageResource(R.mipmap.icon_password_show_n);
                    etConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: both fields present, each of
     * 6 to 20 characters, equal, then a user id to send to.
     */
    private void submit() {
        if (TextUtils.isEmpty(password)) {
            Utils.showToast(this, "请先输入密码");
            return;
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            Utils.showToast(this, "请先输入确认密码");
            return;
        }


        // Bounds are inclusive: 6 and 20 characters pass, 5 and 21 fail.
        if (password.length() < 6 || password.length() > 20) {
            Utils.showToast(this, "请输入正确长度的密码");
            return;
        }

        if (confirmPassword.length() < 6 || confirmPassword.length() > 20) {
            Utils.showToast(this, "请输入正确长度的确认密码");
            return;
        }

        // Compared only after both length checks pass, so the mismatch message appears only for
        // two validly sized entries.
        if (!password.equals(confirmPassword)) {
            Utils.showToast(this, "两次输入密码不一致");
            return;
        }

        if (TextUtils.isEmpty(userId)) {
            Utils.showToast(this, "抱歉，userId为空");
        } else {
            openProgressDialog();
            SetUserPasswordRequest request = new SetUserPasswordRequest();
            request.setUserId(userId);
            request.setUserRole(1);
            request.setNewPassword(password);
            request.setConfirmPassword(confirmPassword);
            NetworkUtilWithoutToken.getInstance().setUserPassword(new Callback<JsonBean<SetUserPasswordResponse>>() {
                @Override
                public void onResponse(Call<JsonBean<SetUserPasswordResponse>> call, Response<JsonBean<SetUserPasswordResponse>> response) {
                    Log.e("zlc", "setUserPassword->code->" + response.code());
                    JsonBean<SetUserPasswordResponse> body = response.body();
                    if (response.code() == 200) {
                        if (body != null) {
                            if (body.getResult() != null) {
                                Log.e("zlc", "SetUserPasswordResponse->" + body.getResult().toString());
                                // The server message is shown whether or not the change succeeded;
                                // only isSuccessed true goes on to login.
                                Utils.showToast(ActivitySettingPassword.this, body.getResult().getMsg());
                                if (body.getResult().isSuccessed() == true) {
                                    login();
                                }
                            }
                        }
                    }
                    // Runs right after login() has queued its request, so the token request
                    // proceeds with no progress dialog shown.
                    closeProgressDialog();
                }

                @Override
                public void onFailure(Call<JsonBean<SetUserPasswordResponse>> call, Throwable t) {
                    closeProgressDialog();
                }
            }, request);
        }
    }

    /**
     * Requests a token with client id app_customer_client, login type 2, the phone and unionId
     * from the intent and the password just set; the JPush registration id fills both the push id
     * and the device id.
     */
    private void login() {
        RequestTokenRequest request = new RequestTokenRequest();
        request.setClientId("app_customer_client");
        request.setPhone(phone);
        request.setUnionId(unionId);
        request.setPassword(password);
        request.setJiguangId(JPushInterface.getRegistrationID(ActivitySettingPassword.this));
        request.setDeviceUUID(JPushInterface.getRegistrationID(ActivitySettingPassword.this));
        request.setLoginType(2);
        NetworkUtilWithoutToken.getInstance().requestToken(new Callback<JsonBean<RequestTokenResponse>>() {
            @Override
            public void onResponse(Call<JsonBean<RequestTokenResponse>> call, Response<JsonBean<RequestTokenResponse>> response) {
                Log.e("zlc", "requestToken->response.code->" + response.code());
                JsonBean<RequestTokenResponse> body = response.body();
                if (response.code() == 200) {
                    if (body != null) {
                        if (body.getResult() != null) {
                            Log.e("zlc", "RequestTokenResponse->" + body.getResult().toString());
                            if (body.getResult().isSuccess()) {
                                // A true isSetPassword reopens this same screen with the user id
                                // from the reply and finishes the current one, so a password is
                                // asked for again.
                                if (body.getResult().isSetPassword() == true) {
                                    Intent intent = new Intent(ActivitySettingPassword.this, ActivitySettingPassword.class);
                                    intent.putExtra("userId", body.getResult().getUserId());
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("unionId", unionId);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // Otherwise the access token, its expiry narrowed to int and
                                    // the user id are stored before the broadcast is sent, so the
                                    // session is saved by the time receivers get "seth5token".
                                    UserUtil.getInstance().login(body.getResult().getAccessToken(), body.getResult().getExpiresIn().intValue(), body.getResult().getUserId());
                                    //发送广播告诉h5页面重新获取token
                                    Intent intent = new Intent("seth5token");
                                    intent.putExtra("errorFunc", "reloadPage");
                                    sendBroadcast(intent);
                                    finish();
                                }
                            } else {
                                // A false isSuccess only shows the server message and keeps this
                                // screen open; non-200 replies show nothing.
                                Utils.showToast(ActivitySettingPassword.this, body.getResult().getMsg());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonBean<RequestTokenResponse>> call, Throwable t) {
                Utils.showToast(ActivitySettingPassword.this, "请求失败，请检查网络");
            }
        }, request);
    }

    /**
     * Greys out (#999999) and disables submit until both fields hold at least six characters; the
     * upper bound and equality are left to submit.
     */
    private void checkInput() {
        if (TextUtils.isEmpty(password) || password.length() < 6 || TextUtils.isEmpty(confirmPassword) || confirmPassword.length() < 6) {
            btnSubmit.setEnabled(false);
            btnSubmit.setTextColor(Color.parseColor("#999999"));
        } else {
            btnSubmit.setEnabled(true);
            btnSubmit.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }
}

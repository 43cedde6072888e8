/*
 * Runs the sign-up screen: it collects a nickname, phone number, SMS code and two password
 * entries, asks the server for a verification code, and submits the registration through the
 * token-free network client. Clicks from six views go to one onClick switch. That switch copies
 * the trimmed field text into String members before sendAuthCode or register reads them. A Handler
 * countdown held in timeCount keeps the send-code button disabled for up to 120 seconds. The
 * network callbacks cut the countdown short when a send fails, and onDestroy drops any pending
 * ticks.
 */
package com.renmeren.comeonhealth.activity;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.user.CreateAuthCodeRequest;
import com.renmeren.comeonhealth.bean.user.CreateAuthCodeResponse;
import com.renmeren.comeonhealth.bean.user.UserInfoRegisterRequest;
import com.renmeren.comeonhealth.bean.user.UserInfoRegisterResponse;
import com.renmeren.comeonhealth.net.NetworkUtilWithoutToken;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.Utils;
import com.renmeren.comeonhealth.weight.ZlcActionBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description 注册页面
 */
public class ActivityRegister extends BaseActivity implements View.OnClickListener {

    private EditText etNickName;//昵称
    private EditText etPhone;// 手机号
    private EditText etAuthCode;// 验证码
    private Button btnSendAuthCode;// 发送验证码
    private EditText etPassword;// 密码
    private ImageButton ibShowPassword;// 密码是否可见
    private EditText etConfirmPassword;// 确认密码
    private ImageButton ibShowConfirmPassword;// 确认密码是否可见
    private Button btnAgreement;// 同意条款
    private LinearLayout llAgreement;// 布局
    private TextView tvAgreement;// 文本
    private Button btnRegister;// 注册

    /**
     * Each flag holds the current state of its toggle and is flipped before the views are updated,
     * so the first tap on a show button reveals the text.
     */
    private boolean isPasswordShow = false;
    private boolean isConfirmPasswordShow = false;
    private boolean isAgreement = false;

    /**
     * Copies of the trimmed field text, filled in onClick just before sendAuthCode or register
     * reads them. Both click paths write phone.
     */
    private String nickName;
    private String phone;
    private String authCode;
    private String password;
    private String confirmPassword;


    /**
     * AUTH_CODE_COUNT is the message code for one countdown tick. timeCount holds the seconds left
     * and is set back to 120 by each send.
     */
    private static final int AUTH_CODE_COUNT = 101;
    private int timeCount = 120;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so ticks
     * run there and can touch views. Each tick takes one off timeCount, redraws the button, and
     * schedules the next tick a second later only while time is left. Starting from 120, that is
     * 120 ticks, and the last one sets 0 and re-enables the button.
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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there looks up views
        // in it.
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        UIUtils.setAndroidNativeLightStatusBar(this, true, true);// 设置字体为黑色
        // The action bar's left icon acts as back and simply finishes this screen.
        ZlcActionBar actionBar = new ZlcActionBar(this);
        actionBar.setBackgroundColorById(R.color.colorPrimary).setLeftImage(R.mipmap.icon_title_back_2).setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        etNickName = (EditText) findViewById(R.id.et_activity_register_nickname);
        etPhone = (EditText) findViewById(R.id.et_activity_register_phone);
        etAuthCode = (EditText) findViewById(R.id.et_activity_register_auth_code);
        btnSendAuthCode = (Button) findViewById(R.id.btn_activity_register_send_auth_code);
        etPassword = (EditText) findViewById(R.id.et_activity_register_password);
        ibShowPassword = (ImageButton) findViewById(R.id.ib_activity_register_show_password);
        etConfirmPassword = (EditText) findViewById(R.id.et_activity_register_confirm_password);
        ibShowConfirmPassword = (ImageButton) findViewById(R.id.ib_activity_register_show_confirm_password);
        btnAgreement = (Button) findViewById(R.id.btn_activity_register_agreement);
        llAgreement = (LinearLayout) findViewById(R.id.ll_activity_register_agreement);
        tvAgreement = (TextView) findViewById(R.id.tv_activity_register_agreement);
        btnRegister = (Button) findViewById(R.id.btn_activity_register_register);

        //限制最大输入长度
        Utils.setEditTextMaxLength(etPhone, 11);
        Utils.setEditTextMaxLength(etAuthCode, 6);
        Utils.setEditTextMaxLength(etNickName, 20);
        Utils.setEditTextMaxLength(etPassword, 20);
        Utils.setEditTextMaxLength(etConfirmPassword, 20);

        //设置字体
        Utils.setEditTextChangeTypeface(etPhone);
        Utils.setEditTextChangeTypeface(etAuthCode);
        Utils.setEditTextChangeTypeface(etConfirmPassword);
        Utils.setEditTextChangeTypeface(etNickName);
        Utils.setEditTextChangeTypeface(etPassword);

        // Only these six views are routed to onClick. btnAgreement gets no listener here, so the
        // agreement state changes only through a click on llAgreement.
        btnSendAuthCode.setOnClickListener(this);
        ibShowPassword.setOnClickListener(this);
        ibShowConfirmPassword.setOnClickListener(this);
        llAgreement.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_activity_register_send_auth_code:// 发送验证码
                // Only the length is checked before sending. Any 11-character entry passes, while
                // a 10-digit number is rejected with a toast.
                phone = etPhone.getText().toString().trim();
                if (phone.length() != 11) {
                    Utils.showToast(this, "请输入正确长度的手机号");
                } else {
                    sendAuthCode();
                }
                break;
            case R.id.ib_activity_register_show_password:// 是否显示密码
                // The flag is flipped first, then the icon and the transformation follow the new
                // value. HideReturnsTransformationMethod shows the text plainly, while
                // PasswordTransformationMethod masks it.
                isPasswordShow = !isPasswordShow;
                if (isPasswordShow) {
                    ibShowPassword.setImageResource(R.mipmap.icon_password_show_y);
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ibShowPassword.setImageResource(R.mipmap.icon_password_show_n);
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.ib_activity_register_show_confirm_password:// 是否显示确认密码
                // Same toggle logic as above, kept separately for the confirmation field with its
                // own flag.
                isConfirmPasswordShow = !isConfirmPasswordShow;
                if (isConfirmPasswordShow) {
                    ibShowConfirmPassword.setImageResource(R.mipmap.icon_password_show_y);
                    etConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ibShowConfirmPassword.setImageResource(R.mipmap.icon_password_show_n);
                    etConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.ll_activity_register_agreement:// 同意布局
                // Only this toggle enables or disables the register button.
                // Unticking it disables registration again.
                isAgreement = !isAgreement;
                if (isAgreement) {
                    btnAgreement.setBackgroundResource(R.mipmap.icon_check_box_y);
                    btnRegister.setEnabled(true);
                    btnRegister.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    btnAgreement.setBackgroundResource(R.mipmap.icon_check_box_n);
                    btnRegister.setEnabled(false);
                    btnRegister.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.tv_activity_register_agreement:// 条款
                // Only opens the terms screen. It does not change isAgreement or the register
                // button.
                startActivity(new Intent(this, ActivityPolicy.class));
                break;
            case R.id.btn_activity_register_register:// 注册
                // All five fields are read again on every tap, so register always checks the
                // current text, not values left over from an earlier tap or a code request.
                nickName = etNickName.getText().toString().trim();
                phone = etPhone.getText().toString().trim();
                authCode = etAuthCode.getText().toString().trim();
                password = etPassword.getText().toString().trim();
                confirmPassword = etConfirmPassword.getText().toString().trim();
                register();
                break;
            default:
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendAuthCode() {
        // The countdown starts before the request is made. A failed send stops it and frees the
        // button again.
        openProgressDialog();
        // Setting 120 and redrawing at once disables the button straight away, which blocks a
        // second send until the countdown ends or a failure resets it.
        timeCount = 120;
        updateAuthCodeTime();
        handle.sendEmptyMessageDelayed(AUTH_CODE_COUNT, 1000);
        CreateAuthCodeRequest requestBean = new CreateAuthCodeRequest();
        requestBean.setPhone(phone);// 手机号
        requestBean.setUserRole(1);
        // The server's message is shown for HTTP 200 with a non-null body and result. Any other
        // response or a failure shows that the code was not sent.
        NetworkUtilWithoutToken.getInstance().createAuthCode(new Callback<JsonBean<CreateAuthCodeResponse>>() {
            @Override
            public void onResponse(Call<JsonBean<CreateAuthCodeResponse>> call, Response<JsonBean<CreateAuthCodeResponse>> response) {
                Log.e("zlc", "createAuthCode->response.code->" + response.code());
                JsonBean<CreateAuthCodeResponse> result = response.body();
                if (response.code() == 200 && result != null && result.getResult() != null) {
                    // A request that reaches the server can still be refused. In that case the
                    // toast appears but the countdown keeps running, so the user must wait before
                    // retrying.
                    if (result.getResult().isSuccessed()) {
                        Utils.showToast(ActivityRegister.this, "验证码发送成功请注意查收");
                    } else {
                        Utils.showToast(ActivityRegister.this, result.getResult().getMsg());
                    }
                } else {
                    // Removing queued ticks stops the countdown. Setting timeCount to 0 and
                    // redrawing then puts the button back to its enabled prompt.
                    handle.removeMessages(AUTH_CODE_COUNT);
                    timeCount = 0;
                    updateAuthCodeTime();
                    Utils.showToast(ActivityRegister.this, "验证码发送失败");
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonBean<CreateAuthCodeResponse>> call, Throwable t) {
                // A network failure resets the button the same way as a bad response, so the user
                // can request a code again at once.
                handle.removeMessages(AUTH_CODE_COUNT);
                timeCount = 0;
                updateAuthCodeTime();
                Utils.showToast(ActivityRegister.this, "请求失败，请检查网络");
                closeProgressDialog();
            }
        }, requestBean);
    }

    /**
     * 更新验证码时间
     */
    private void updateAuthCodeTime() {
        // Any positive count shows the seconds left on a disabled button, so 57 shows "57s". Zero
        // or less restores the enabled prompt in the primary color.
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
     * 注册
     */
    private void register() {
        // Checks run in order and stop at the first failure, so each tap shows at most one toast.
        // The nickname is never checked and may be sent empty.
        if (TextUtils.isEmpty(phone)) {
            Utils.showToast(this, "请先输入手机号");
        } else if (phone.length() != 11) {
            Utils.showToast(this, "请输入正确长度的手机号");
        } else if (TextUtils.isEmpty(authCode)) {
            Utils.showToast(this, "请先输入验证码");
        } else if (authCode.length() != 6) {
            Utils.showToast(this, "请输入正确长度的验证码");
        } else if (TextUtils.isEmpty(password)) {
            Utils.showToast(this, "请先输入密码");
        } else if (password.length() < 6 || password.length() > 20) {
            Utils.showToast(this, "请输入正确长度的密码");
        } else if (confirmPassword.length() < 6 || confirmPassword.length() > 20) {
            Utils.showToast(this, "请输入正确长度的确认密码");
        } else if (!password.equals(confirmPassword)) {
            Utils.showToast(this, "两次输入密码不一致");
        } else {//注册
            // The progress dialog opens only after every check passes, and both callbacks below
            // close it.
            openProgressDialog();
            UserInfoRegisterRequest requestBean = new UserInfoRegisterRequest();
            requestBean.setAuthCode(authCode);// 验证码
            requestBean.setPhone(phone);// 手机号
            requestBean.setNickName(nickName);// 昵称
            requestBean.setPassword(password);// 密码
            NetworkUtilWithoutToken.getInstance().userInfoRegister(new Callback<JsonBean<UserInfoRegisterResponse>>() {
                @Override
                public void onResponse(Call<JsonBean<UserInfoRegisterResponse>> call, Response<JsonBean<UserInfoRegisterResponse>> response) {
                    Log.e("zlc", "userInfoRegister->code->" + response.code());
                    JsonBean<UserInfoRegisterResponse> result = response.body();
                    // The server's message is shown only for HTTP 200 with a body and a result,
                    // and only a successful result finishes the activity. Any other response just
                    // closes the dialog with no toast, leaving the form filled in.
                    if (response.code() == 200) {
                        if (result != null) {
                            if (result.getResult() != null) {
                                Utils.showToast(ActivityRegister.this, result.getResult().getMsg());
                                if (result.getResult().isSuccessed()) {
                                    finish();
                                }
                            }
                        }
                    }
                    closeProgressDialog();
                }

                @Override
                public void onFailure(Call<JsonBean<UserInfoRegisterResponse>> call, Throwable t) {
                    // A network failure is only logged. The user sees the dialog close without a
                    // message and can tap register again.
                    Log.e("zlc", "userInfoRegister->onFailure->" + t.getMessage());
                    closeProgressDialog();
                }
            }, requestBean);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending tick, so no countdown message reaches the views of
        // this destroyed activity.
        handle.removeCallbacksAndMessages(null);
    }
}

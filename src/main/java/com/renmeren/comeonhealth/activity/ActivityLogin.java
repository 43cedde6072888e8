/*
 * Runs phone-and-password and WeChat login. Text watchers copy the two fields into phone and
 * password and turn the login button on or off. On click the fields are read again, checked, and
 * sent as a token request that uses the JPush registration ID both as push id and device UUID. On
 * success it either opens the password-setting screen or saves the token and broadcasts
 * "webviewgoback" and "seth5token" (with reloadPage) so open web pages go back and refresh. A
 * receiver for CLOSE_ACTIVITY_LOGIN lets other screens finish this one; it is registered in
 * onCreate and released in onDestroy.
 */
package com.renmeren.comeonhealth.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.user.RequestTokenRequest;
import com.renmeren.comeonhealth.bean.user.RequestTokenResponse;
import com.renmeren.comeonhealth.net.NetworkUtilWithoutToken;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.utils.Utils;
import com.renmeren.comeonhealth.weight.ZlcActionBar;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录页面
 */

public class ActivityLogin extends BaseActivity implements View.OnClickListener {

    private EditText etPhone;
    private EditText etPassword;
    private ImageButton ibShowPassword;
    private Button btnLogin;
    private RelativeLayout rlWxLogin;
    private TextView btnRegister;
    private TextView btnForgetPassword;
    /**
     * false means the password is masked; each tap on ibShowPassword flips it.
     */
    private boolean isShowPassword = false;
    /**
     * Set by the text watchers with raw text and set again in onClick before login, with the phone
     * trimmed there.
     */
    private String phone;
    private String password;
    private CloseLoginActivityReceiver receiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CLOSE_ACTIVITY_LOGIN);
        receiver = new CloseLoginActivityReceiver();
        registerReceiver(receiver, intentFilter);
    }


    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the registration in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initView() {
        UIUtils.setAndroidNativeLightStatusBar(this, true, true);
        ZlcActionBar actionBar = new ZlcActionBar(this);
        actionBar.setBackgroundColorById(R.color.colorPrimary)
                .setLeftImage(R.mipmap.icon_title_back_2)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityLogin.this.finish();
                    }
                });
        etPhone = (EditText) findViewById(R.id.et_activity_login_phone);
        etPassword = (EditText) findViewById(R.id.et_activity_login_password);
        ibShowPassword = (ImageButton) findViewById(R.id.ib_activity_login_show_password);
        btnLogin = (Button) findViewById(R.id.btn_activity_login_login);
        rlWxLogin = (RelativeLayout) findViewById(R.id.rl_activity_login_wx_login);
        btnRegister = (TextView) findViewById(R.id.btn_activity_login_register);
        btnForgetPassword = (TextView) findViewById(R.id.btn_activity_login_forget_password);

        ibShowPassword.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        rlWxLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnForgetPassword.setOnClickListener(this);

        //输入的限制
        Utils.setEditTextMaxLength(etPhone, 11);
        // These caps combine with the checks in checkLoginable and login: the phone must be
        // exactly 11 characters and the password 6 to 20.
        Utils.setEditTextMaxLength(etPassword, 20);

        //修改输入框的字体样式
        Utils.setEditTextChangeTypeface(etPhone);
        Utils.setEditTextChangeTypeface(etPassword);

        //电话号码改变时的监听
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Stores the untrimmed text. " 1381234567" (a leading space plus 10 digits) is 11
                // characters and enables the button, but login trims it to 10 and rejects it.
                ActivityLogin.this.phone = charSequence.toString();
                checkLoginable();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        //密码改变时的监听
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                ActivityLogin.this.password = charSequence.toString();
                checkLoginable();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_activity_login_show_password:
                // Showing uses HideReturnsTransformationMethod (plain text) and hiding uses
                // PasswordTransformationMethod; the icon changes to match.
                isShowPassword = !isShowPassword;
                if (isShowPassword) {
                    ibShowPassword.setImageResource(R.mipmap.icon_password_show_y);//切换成显示密码
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ibShowPassword.setImageResource(R.mipmap.icon_password_show_n);//切换成隐藏密码
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.btn_activity_login_register:
                startActivity(new Intent(this, ActivityRegister.class));
                break;
            case R.id.btn_activity_login_forget_password:
                startActivity(new Intent(this, ActivityForgetPassword.class));
                break;
            case R.id.btn_activity_login_login:
                phone = etPhone.getText().toString().trim();
                // Only the phone is trimmed, so spaces in the password count toward its 6–20
                // length.
                password = etPassword.getText().toString();
                login();
                break;
            case R.id.rl_activity_login_wx_login:
                // The WeChat client check comes before the JPush check; either failure shows a
                // toast and sends no request.
                if (!App.iwxapi.isWXAppInstalled()) {
                    Utils.showToast(ActivityLogin.this, "您还未安装微信客户端");
                    return;
                }
                if (TextUtils.isEmpty(JPushInterface.getRegistrationID(this))) {
                    Utils.showToast(this, "极光推送正在初始化中，请稍后再试");
                    return;
                }
                // This only sends the auth request through App.iwxapi; the reply comes back
                // through the WeChat SDK outside this class, so the screen stays open here.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "zlc_wx_login";
                App.iwxapi.sendReq(req);
                break;
        }
    }

    private void login() {
        // The registration ID is required because it is sent below as both jiguangId and
        // deviceUUID.
        if (TextUtils.isEmpty(JPushInterface.getRegistrationID(this))) {
            Utils.showToast(this, "极光推送正在初始化中，请稍后再试");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            Utils.showToast(this, "请先输入手机号");
            return;
        }
        if (phone.length() != 11) {
            Utils.showToast(this, "请输入正确长度的手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Utils.showToast(this, "请先输入密码");
            return;
        }
        // Inclusive bounds: 5 characters is rejected, while 6 and 20 are accepted.
        if (password.length() < 6 || password.length() > 20) {
            Utils.showToast(this, "请输入正确长度的密码");
            return;
        }

        // The dialog opens only after every check passes, and both callbacks close it.
        openProgressDialog();
        RequestTokenRequest request = new RequestTokenRequest();
        request.setClientId("app_customer_client");
        request.setPhone(phone);
        request.setPassword(password);
        request.setJiguangId(JPushInterface.getRegistrationID(this));
        request.setDeviceUUID(JPushInterface.getRegistrationID(this));
        request.setLoginType(2);

        NetworkUtilWithoutToken.getInstance().requestToken(new Callback<JsonBean<RequestTokenResponse>>() {
            @Override
            public void onResponse(Call<JsonBean<RequestTokenResponse>> call, Response<JsonBean<RequestTokenResponse>> response) {
                Log.e("zlc", "requestToken->response.code->" + response.code());
                JsonBean<RequestTokenResponse> bean = response.body();
                // A non-200 code, a null body or a null result skips all handling silently; only
                // the dialog is closed.
                if (response.code() == 200 && bean != null && bean.getResult() != null) {
                    Log.e("zlc", "RequestTokenResponse->" + bean.getResult().toString());
                    if (bean.getResult().isSuccess()) {

                        // This branch does not save the token: it passes userId and phone to
                        // ActivitySettingPassword and closes this screen.
                        if (bean.getResult().isSetPassword()) {
                            //需要设置用户密码
                            Intent i = new Intent(ActivityLogin.this, ActivitySettingPassword.class);
                            i.putExtra("userId", bean.getResult().getUserId());
                            i.putExtra("phone", phone);
                            startActivity(i);
                            finish();
                        } else {
                            //更新本地的token
                            UserUtil.getInstance()
                                    .login(bean.getResult().getAccessToken(), bean.getResult().getExpiresIn(), bean.getResult().getUserId());
                            //登录成功，通知webview返回
                            Intent intent = new Intent("webviewgoback");
                            // The token is saved before the broadcasts, so a receiver that reads
                            // UserUtil's access token finds the new one.
                            sendBroadcast(intent);
                            //再刷新web页面
                            Intent i = new Intent("seth5token");
                            // ActivityH5ReportCanClose handles "seth5token" by calling setH5Token
                            // and then reloadPage, since that name passes its identifier check.
                            i.putExtra("errorFunc", "reloadPage");
                            sendBroadcast(i);
                            finish();
                        }

                    } else {
                        // On a business failure the server's own message is shown and the screen
                        // stays open.
                        Utils.showToast(ActivityLogin.this, bean.getResult().getMsg());
                    }
                }
                // Runs on every onResponse path, including those that already called finish.
                closeProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonBean<RequestTokenResponse>> call, Throwable t) {
                // Every transport failure shows the same network message, whatever the cause.
                Utils.showToast(ActivityLogin.this, "请求失败，请检查网络");
                closeProgressDialog();
            }
        }, request);
    }


    /**
     * 检查是否可点击登录按钮了
     */
    private void checkLoginable() {
        // There is no upper password bound here; the input cap of 20 covers it. Example: 11 phone
        // characters with a 5-character password leaves the button disabled and grey.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password) || phone.length() != 11 || password.length() < 6) {
            btnLogin.setEnabled(false);
            btnLogin.setTextColor(Color.parseColor("#999999"));
        } else {
            btnLogin.setEnabled(true);
            btnLogin.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Broadcasting this action from any screen closes the login screen while it is registered.
     */
    public static final String CLOSE_ACTIVITY_LOGIN = "close_activity_login";

    private class CloseLoginActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                // equals is called on the action, which the check above has already ensured is
                // non-null.
                if (intent.getAction().equals(CLOSE_ACTIVITY_LOGIN)) {
                    ActivityLogin.this.finish();
                }
            }
        }
    }
}

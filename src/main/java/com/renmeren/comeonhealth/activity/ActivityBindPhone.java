/*
 * Binds a phone number to the account given by the intent extras (unionid, openid, nickname, sex),
 * then logs the user in or sends them on to set a password. The user types a phone number and taps
 * send, which starts a 120-second countdown on the send button. They tick the agreement row and
 * submit the SMS code. submit() posts the bind request; on success it either opens the password
 * screen or requests a token, stores the login through UserUtil and broadcasts a close request to
 * the login page. timeCount is shared by sendAuthCode, the handler's ticks and updateAuthCodeTime,
 * and onDestroy drops any pending tick.
 */
package com.renmeren.comeonhealth.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.user.BindPhoneRequest;
import com.renmeren.comeonhealth.bean.user.BindPhoneResponse;
import com.renmeren.comeonhealth.bean.user.CreateAuthCodeRequest;
import com.renmeren.comeonhealth.bean.user.CreateAuthCodeResponse;
import com.renmeren.comeonhealth.bean.user.RequestTokenRequest;
import com.renmeren.comeonhealth.bean.user.RequestTokenResponse;
import com.renmeren.comeonhealth.net.NetworkUtilWithoutToken;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.utils.Utils;
import com.renmeren.comeonhealth.weight.ZlcActionBar;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityBindPhone extends BaseActivity implements View.OnClickListener {
    /**
     * Message "what" for one countdown tick; it is also the key used to cancel pending ticks when
     * a send fails.
     */
    private static final int AUTH_CODE_COUNT = 102;

    private EditText etPhone;
    private EditText etAuthCode;
    private Button btnSendAuthCode;
    private Button btnAgreement;
    private LinearLayout llAgreement;
    private TextView tvAgreement;
    private Button btnSubmit;

    /**
     * Toggled by the agreement row; the submit button is enabled only while this is true.
     */
    private boolean isAgreement = false;
    /**
     * Set as soon as a send is attempted, before the server answers, so a failed send still lets
     * submit() pass this check.
     */
    private boolean hasSendAuthCode = false;

    /**
     * Seconds left on the countdown (60 * 2 = 120); any value above 0 keeps the send button
     * disabled and showing the number.
     */
    private int timeCount = 60 * 2;
    private String phone;
    private String authCode;
    private String unionid;
    private String openid;
    private String nickname;
    /**
     * Falls back to 0 when the intent has no "sex" extra.
     */
    private int sex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        // Read once here and sent unchanged in the bind request; unionid is also reused for the
        // token request.
        unionid = getIntent().getStringExtra("unionid");
        openid = getIntent().getStringExtra("openid");
        nickname = getIntent().getStringExtra("nickname");
        sex = getIntent().getIntExtra("sex", 0);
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

        etPhone = (EditText) findViewById(R.id.et_activity_bind_phone_phone);
        etAuthCode = (EditText) findViewById(R.id.et_activity_bind_phone_auth_code);
        btnSendAuthCode = (Button) findViewById(R.id.btn_activity_bind_phone_send_auth_code);
        btnAgreement = (Button) findViewById(R.id.btn_activity_bind_phone_agreement);
        llAgreement = (LinearLayout) findViewById(R.id.ll_activity_bind_phone_agreement);
        tvAgreement = (TextView) findViewById(R.id.tv_activity_bind_phone_agreement);
        btnSubmit = (Button) findViewById(R.id.btn_activity_bind_phone_submit);

        // Caps the phone at 11 characters and the code at 6, the same lengths onClick checks for.
        Utils.setEditTextMaxLength(etPhone, 11);
        Utils.setEditTextMaxLength(etAuthCode, 6);
        Utils.setEditTextChangeTypeface(etPhone);
        Utils.setEditTextChangeTypeface(etAuthCode);

        btnSendAuthCode.setOnClickListener(this);
        llAgreement.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_activity_bind_phone_send_auth_code:
                // Only the trimmed length is checked, not the characters, so any 11-character
                // input is accepted and sent.
                phone = etPhone.getText().toString().trim();
                if(phone.length() != 11) {
                    Utils.showToast(this, "请输入正确长度的手机号");
                }else {
                    sendAuthCode();
                }
                break;
            case R.id.ll_activity_bind_phone_agreement:
                // Each tap flips the state; the checkbox image, the submit button's enabled flag
                // and its text colour follow the new value.
                isAgreement = !isAgreement;
                if(isAgreement) {
                    btnAgreement.setBackgroundResource(R.mipmap.icon_check_box_y);
                    btnSubmit.setEnabled(true);
                    btnSubmit.setTextColor(Color.parseColor("#FFFFFF"));
                }else {
                    btnAgreement.setBackgroundResource(R.mipmap.icon_check_box_n);
                    btnSubmit.setEnabled(false);
                    btnSubmit.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.tv_activity_bind_phone_agreement:
                Intent intent = new Intent(this, ActivityPolicy.class);
                startActivity(intent);
                break;
            case R.id.btn_activity_bind_phone_submit:
                // The phone is read again here, so the request carries whatever the field holds
                // now, not necessarily the number the code went to.
                phone = etPhone.getText().toString().trim();
                authCode = etAuthCode.getText().toString().trim();
                // The send-flag check comes before the code-length check, so a user who never sent
                // a code gets that message first.
                if(!hasSendAuthCode) {
                    Utils.showToast(this, "请先填写您的手机号并发送验证码");
                }else if(authCode.length() != 6) {
                    Utils.showToast(this, "请先输入六位短信验证码");
                }else {
                    submit();
                }
                break;
        }
    }

    private void submit() {
        // The dialog is closed in both callbacks of the bind request.
        openProgressDialog();

        BindPhoneRequest request = new BindPhoneRequest();
        request.setUnionId(unionid);
        request.setOpenid(openid);
        request.setNickname(nickname);
        request.setSex(sex);
        request.setAuthCode(authCode);
        request.setPhone(phone);
        // Fixed login type 2 and user role 1; the token request below uses the same login type,
        // and the code request uses the same role.
        request.setLoginType(2);
        request.setUserRole(1);

        NetworkUtilWithoutToken.getInstance().bindPhone(new retrofit2.Callback<JsonBean<BindPhoneResponse>>() {
            @Override
            public void onResponse(Call<JsonBean<BindPhoneResponse>> call, Response<JsonBean<BindPhoneResponse>> response) {
                JsonBean<BindPhoneResponse> bean = response.body();
                // Only HTTP 200 with a body and a result goes on; any other reply just closes the
                // dialog. The server's message is shown whether or not the result succeeded.
                if (response.code() == 200 && bean != null && bean.getResult() != null) {
                    Log.e("zlc", "bindPhone->code->" + response.code());
                    Log.e("zlc", "BindPhoneResponse->" + bean.getResult().toString());
                    Utils.showToast(ActivityBindPhone.this, bean.getResult().getMsg());
                    if (bean.getResult().isSuccessed()) {
                        if (bean.getResult().isSetPassword()) {//需要设置密码
                            Intent intent = new Intent(ActivityBindPhone.this, ActivitySettingPassword.class);
                            intent.putExtra("userId", bean.getResult().getUserId());
                            intent.putExtra("phone", phone);
                            startActivity(intent);
                            finish();
                        } else {//不需要设置密码
                            // Requests a token by unionid with a fixed client id; the push
                            // registration id from JPushInterface is sent both as the push id and
                            // as the device UUID.
                            RequestTokenRequest requestTokenRequest = new RequestTokenRequest();
                            requestTokenRequest.setClientId("app_customer_client");
                            requestTokenRequest.setUnionId(unionid);
                            String jiguangId = JPushInterface.getRegistrationID(ActivityBindPhone.this);
                            Log.e("zlc", "requestToken时带的极光id为" + jiguangId);
                            requestTokenRequest.setJiguangId(jiguangId);
                            requestTokenRequest.setDeviceUUID(jiguangId);
                            requestTokenRequest.setLoginType(2);
                            NetworkUtilWithoutToken.getInstance().
                                    requestToken(new retrofit2.Callback<JsonBean<RequestTokenResponse>>() {
                                        @Override
                                        public void onResponse(Call<JsonBean<RequestTokenResponse>> call, Response<JsonBean<RequestTokenResponse>> response) {
                                            Log.e("zlc", "requestToken->response.code->" + response.code());
                                            JsonBean<RequestTokenResponse> bean = response.body();
                                            if (response.code() == 200 && bean != null && bean.getResult() != null) {
                                                Log.e("zlc", "RequestTokenResponse->isSuccess->" + bean.getResult().isSuccess());
                                                if (bean.getResult().isSuccess()) {
                                                    // The token reply can also ask for a password,
                                                    // leading to the same password screen as the bind
                                                    // reply does.
                                                    if (bean.getResult().isSetPassword()) {//需要设置密码
                                                        Intent intent = new Intent(ActivityBindPhone.this, ActivitySettingPassword.class);
                                                        intent.putExtra("userId", bean.getResult().getUserId());
                                                        intent.putExtra("phone", phone);
                                                        startActivity(intent);
                                                        finish();
                                                    } else {//不需要设置密码
                                                        // Stores the token, its lifetime and the user id;
                                                        // intValue() expects expiresIn in the reply to be
                                                        // non-null.
                                                        UserUtil.getInstance().login(
                                                                bean.getResult().getAccessToken(),
                                                                bean.getResult().getExpiresIn().intValue(),
                                                                bean.getResult().getUserId());
                                                        Intent intent = new Intent();
                                                        intent.setAction("close_activity_login");//发广播关闭登录页
                                                        sendBroadcast(intent);
                                                        finish();
                                                    }
                                                } else {
                                                    Utils.showToast(ActivityBindPhone.this, bean.getResult().getMsg());
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<JsonBean<RequestTokenResponse>> call, Throwable t) {
                                            Utils.showToast(ActivityBindPhone.this, "请求失败，请检查网络");
                                        }
                                    }, requestTokenRequest);
                        }
                    }
                }
                // Closed as soon as the token request is issued, not when it completes.
                closeProgressDialog();
            }
            @Override
            public void onFailure(Call<JsonBean<BindPhoneResponse>> call, Throwable t) {
                closeProgressDialog();
            }
        }, request);
    }

    /**
     * The countdown starts before the request returns. If sending fails, it stops and the send
     * button is enabled again.
     */
    private void sendAuthCode() {
        // Order matters: the count is reset to 120 and shown at once as "120s", and the first tick
        // is posted one second later, so the button is locked before the request goes out.
        openProgressDialog();
        hasSendAuthCode = true;
        timeCount = 60 * 2;
        updateAuthCodeTime();
        handle.sendEmptyMessageDelayed(AUTH_CODE_COUNT, 1000);
        CreateAuthCodeRequest request = new CreateAuthCodeRequest();
        request.setPhone(phone);
        request.setUserRole(1);
        NetworkUtilWithoutToken.getInstance().createAuthCode(new retrofit2.Callback<JsonBean<CreateAuthCodeResponse>>() {
            @Override
            public void onResponse(Call<JsonBean<CreateAuthCodeResponse>> call, Response<JsonBean<CreateAuthCodeResponse>> response) {
                Log.e("zlc", "createAuthCode->response.code->" + response.code());
                JsonBean<CreateAuthCodeResponse> bean = response.body();
                if (response.code() == 200 && bean != null && bean.getResult() != null) {
                    // When the server answers but refuses, only its message is shown and the
                    // countdown keeps running.
                    if (bean.getResult().isSuccessed()) {
                        Utils.showToast(ActivityBindPhone.this, "验证码发送成功请注意查收");
                    } else {
                        Utils.showToast(ActivityBindPhone.this, bean.getResult().getMsg());
                    }
                } else {
                    // Cancels the next tick and sets the count to 0, so updateAuthCodeTime
                    // re-enables the button with its prompt text.
                    handle.removeMessages(AUTH_CODE_COUNT);
                    timeCount = 0;
                    updateAuthCodeTime();
                    Utils.showToast(ActivityBindPhone.this, "验证码发送失败");
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonBean<CreateAuthCodeResponse>> call, Throwable t) {
                handle.removeMessages(AUTH_CODE_COUNT);
                timeCount = 0;
                updateAuthCodeTime();
                Utils.showToast(ActivityBindPhone.this, "请求失败，请检查网络");
                closeProgressDialog();
            }
        }, request);
    }

    /**
     * Renders the button from timeCount alone. Above 0 it is disabled and shows e.g. "87s"; at 0
     * or below it is enabled again.
     */
    private void updateAuthCodeTime() {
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
     * Created with no Looper argument, so it runs on the thread that built the activity. Each tick
     * lowers the count and posts the next one only while it is still above 0. Starting at 120, the
     * 120th tick brings it to 0, re-enables the button and stops.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == AUTH_CODE_COUNT) {
                timeCount--;
                updateAuthCodeTime();
                if(timeCount > 0) {
                    this.sendEmptyMessageDelayed(AUTH_CODE_COUNT, 1000);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending tick so handleMessage does not touch the views after the activity is
        // gone.
        handle.removeCallbacksAndMessages(null);
    }
}

/*
 * Changes the logged-in user's bound phone number using a verification code. The user enters an
 * 11-character number and requests a code, which sends a request without a token and starts a
 * 120-second countdown that a Handler drives by reposting itself every second. Ticking the
 * agreement box is the only thing that enables submit, which then sends the number and code with
 * the token. On success the local user is logged out and a dialog appears. Both of its buttons
 * broadcast to other screens and open the main activity, and the ok button also goes to login.
 * onDestroy clears pending Handler messages, so the countdown stops with the screen.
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
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.user.CreateAuthCodeRequest;
import com.renmeren.comeonhealth.bean.user.CreateAuthCodeResponse;
import com.renmeren.comeonhealth.bean.user.UpdateUserPhoneRequest;
import com.renmeren.comeonhealth.bean.user.UpdateUserPhoneResponse;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.net.NetworkUtilWithoutToken;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.utils.Utils;
import com.renmeren.comeonhealth.weight.NormalDialog;
import com.renmeren.comeonhealth.weight.TitleBuilder;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityModifyPhone extends BaseActivity implements View.OnClickListener {

    /**
     * This is the only message code the countdown handler posts, which lets removeMessages cancel
     * just the ticks.
     */
    private final static int AUTH_CODE_COUNT = 101;

    private EditText etPhone,etAuthCode;
    private Button btnAgreement,btnSendAuthCode;
    private Button btnSubmit;
    private String phone = "";
    private String authCode = "";
    /**
     * Agreement checkbox state. It alone decides whether submit is enabled, whatever the fields
     * contain.
     */
    private boolean isAgreement = false;
    private TextView tvCurrentPhone,tvAgreement;
    private NormalDialog dialog;
    private String currentPhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        // The number passed by the launching screen under the key "phone". It is shown as given,
        // with no formatting.
        currentPhone = getIntent().getStringExtra("phone");
        initView();
        // This must come after initView, because tvCurrentPhone is only bound there.
        tvCurrentPhone.setText("当前手机号码："+currentPhone);
    }

    private void initView(){

        UIUtils.setAndroidNativeLightStatusBar(this,false);

        new TitleBuilder(this)
                .setTitleBgColor(R.color.title_bg_color_1)
                .setTitleTextColor(R.color.title_text_color_1)
                .setTitleText("更换手机号码")
                .setLeftImage(R.mipmap.icon_title_back_1)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

        tvCurrentPhone = (TextView)findViewById(R.id.tv_activity_modify_phone_current_phone);
        etPhone = (EditText)findViewById(R.id.et_activity_modify_phone_phone);
        etAuthCode = (EditText)findViewById(R.id.et_activity_modify_phone_auth_code);
        btnSendAuthCode = (Button)findViewById(R.id.btn_activity_modify_phone_send_auth_code);
        btnSubmit = (Button)findViewById(R.id.btn_activity_modify_phone_submit);
        btnAgreement = (Button)findViewById(R.id.btn_activity_modify_phone_agreement);
        tvAgreement = (TextView)findViewById(R.id.tv_activity_modify_phone_agreement);

        Utils.setEditTextMaxLength(etPhone,11);
        Utils.setEditTextMaxLength(etAuthCode,6);

        btnSendAuthCode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnAgreement.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);

        // The dialog is built once here and shown only after a successful change. Touching outside
        // it does not close it, so the user has to press one of the two buttons.
        dialog = new NormalDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("温馨提示");
        dialog.setContent("您已成功更改绑定手机号，是否重新登录？");
        dialog.setBtnCancelText("暂不登录");
        dialog.setBtnOkText("立即登录");
        dialog.setBtnCancelOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both buttons send the same two broadcasts and start ActivityMain. The
                // "seth5token" action carries errorFunc=reloadPage to whatever receiver listens
                // for it.
                Intent intent = new Intent("seth5token");
                intent.putExtra("errorFunc","reloadPage");
                sendBroadcast(intent);

                sendBroadcast(new Intent("tohomepage"));

                Intent mainIntent = new Intent(ActivityModifyPhone.this,ActivityMain.class);
                startActivity(mainIntent);

                dialog.dismiss();

            }
        });

        dialog.setBtnOkOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent("seth5token");
                intent.putExtra("errorFunc","reloadPage");
                sendBroadcast(intent);

                sendBroadcast(new Intent("tohomepage"));

                Intent mainIntent = new Intent(ActivityModifyPhone.this,ActivityMain.class);
                startActivity(mainIntent);

                // Only this button goes on to the login screen, after ActivityMain has been
                // started.
                App.getInstance().toLoginActivity();

                dialog.dismiss();

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.btn_activity_modify_phone_send_auth_code:

                // The input is trimmed, so surrounding spaces do not count. Exactly 11 characters
                // is the only check here, and the characters are not checked to be digits.
                phone = etPhone.getText().toString().trim();
                if (phone.length() != 11){
                    Utils.showToast(this,"请输入正确长度的手机号");
                    return;
                } else {
                    sendAuthCode();
                }

                break;

            case R.id.btn_activity_modify_phone_agreement:

                // Toggling the box sets the submit button's enabled state directly. The field
                // contents are checked only after a click, in the submit case below.
                isAgreement =! isAgreement;
                btnSubmit.setEnabled(isAgreement);
                if (isAgreement){

                    btnSubmit.setTextColor(Color.parseColor("#FFFFFF"));
                    btnAgreement.setBackgroundResource(R.mipmap.icon_check_box_y);

                } else {

                    btnSubmit.setTextColor(Color.parseColor("#999999"));
                    btnAgreement.setBackgroundResource(R.mipmap.icon_check_box_n);

                }

                break;

            case R.id.btn_activity_modify_phone_submit:

                // Both values are read again on click. For example, a 5-character code such as
                // "12345" is rejected here before any request is made.
                phone = etPhone.getText().toString().trim();
                authCode = etAuthCode.getText().toString().trim();
                if (phone.length() != 11){
                    Utils.showToast(this,"请输入正确长度的手机号");
                    return;
                } else if (authCode.length() != 6){
                    Utils.showToast(this,"请输入正确长度的验证码");
                    return;
                } else {
                    submit();
                }

                break;

            case R.id.tv_activity_modify_phone_agreement:
                startActivity(new Intent(this,ActivityPolicy.class));
                break;

        }

    }

    /**
     * Login is checked before the progress dialog opens. On a 200 with a result, success logs the
     * local user out and shows the dialog, while failure toasts the server's message. Any other
     * status, or a transport error, only closes the progress dialog.
     */
    private void submit(){

        if (!UserUtil.getInstance().isLogin()){
            App.getInstance().showNoLoginDialog();
            return;
        }

        openProgressDialog();

        UpdateUserPhoneRequest updateUserPhoneRequest = new UpdateUserPhoneRequest();
        updateUserPhoneRequest.setPhone(phone);
        updateUserPhoneRequest.setAuthCode(authCode);
        updateUserPhoneRequest.setUserRole(1);
        NetworkUtilWithToken.getInstance().updateUserPhone(new retrofit2.Callback<JsonBean<UpdateUserPhoneResponse>>(){

            @Override
            public void onResponse(Call<JsonBean<UpdateUserPhoneResponse>> call, Response<JsonBean<UpdateUserPhoneResponse>> response) {
                JsonBean<UpdateUserPhoneResponse> updateUserPhoneResponseJsonBean = response.body();
                if (response.code() == 200){
                    if (updateUserPhoneResponseJsonBean != null && updateUserPhoneResponseJsonBean.getResult() != null){

                        if (updateUserPhoneResponseJsonBean.getResult().isSuccessed()){

                            // Logout happens before the dialog is shown, so the app is already
                            // signed out whichever button is pressed.
                            UserUtil.getInstance().logout();

                            dialog.show();

                        } else {
                            Utils.showToast(ActivityModifyPhone.this,updateUserPhoneResponseJsonBean.getResult().getMsg());
                        }

                    }

                }

                closeProgressDialog();

            }

            @Override
            public void onFailure(Call<JsonBean<UpdateUserPhoneResponse>> call, Throwable t) {

                closeProgressDialog();

            }

        },updateUserPhoneRequest);

    }

    /**
     * Counter for the countdown. Zero or below means idle, with the phone field and send button
     * enabled.
     */
    private int timeCount = 120;//读秒时间
    /**
     * Each tick decrements the counter, refreshes the button and, while time remains, posts itself
     * again after 1000 ms. Starting from 120, the first tick shows "119s" and the 120th tick
     * reaches 0. That tick restores the button and posts nothing further, so the countdown lasts
     * about two minutes.
     */
    private Handler handle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case AUTH_CODE_COUNT:
                    timeCount --;
                    updateAuthCodeTime();
                    if (timeCount>0){
                        handle.sendEmptyMessageDelayed(AUTH_CODE_COUNT,1000);
                    }
                    break;
            }
        }
    };

    /**
     * The code request uses the helper without a token, unlike the update call. A 200 with a body
     * and result keeps the countdown running even when the server reports isSuccessed false; in
     * that case only the server's message is shown. The countdown is cancelled only by other
     * statuses, a missing body or result, or a transport failure.
     */
    private void sendAuthCode(){

        openProgressDialog();

        // The countdown starts when the request goes out, not when it succeeds, and stops if
        // sending fails. While it runs, the phone field and send button stay locked, so the number
        // cannot be edited or a second code requested.
        timeCount = 120;
        updateAuthCodeTime();
        handle.sendEmptyMessageDelayed(AUTH_CODE_COUNT,1000);

        CreateAuthCodeRequest createAuthCodeRequest = new CreateAuthCodeRequest();
        createAuthCodeRequest.setPhone(phone);
        createAuthCodeRequest.setUserRole(1);
        NetworkUtilWithoutToken.getInstance().createAuthCode(new retrofit2.Callback<JsonBean<CreateAuthCodeResponse>>(){

            @Override
            public void onResponse(Call<JsonBean<CreateAuthCodeResponse>> call, Response<JsonBean<CreateAuthCodeResponse>> response) {

                Log.e("zlc","createAuthCode->response.code->"+response.code());

                JsonBean<CreateAuthCodeResponse> createAuthCodeResponseJsonBean = response.body();

                if (response.code() == 200 && createAuthCodeResponseJsonBean != null && createAuthCodeResponseJsonBean.getResult() != null){

                    if (createAuthCodeResponseJsonBean.getResult().isSuccessed()){

                        Utils.showToast(ActivityModifyPhone.this,"验证码发送成功请注意查收");

                    } else {
                        Utils.showToast(ActivityModifyPhone.this,createAuthCodeResponseJsonBean.getResult().getMsg());
                    }

                } else {
                    // This cancels the queued tick, so the counter stays at 0. The refresh then
                    // takes the idle branch and unlocks the field and the button.
                    handle.removeMessages(AUTH_CODE_COUNT);
                    timeCount = 0;
                    updateAuthCodeTime();
                    Utils.showToast(ActivityModifyPhone.this,"验证码发送失败");
                }

                closeProgressDialog();

            }

            @Override
            public void onFailure(Call<JsonBean<CreateAuthCodeResponse>> call, Throwable t) {

                handle.removeMessages(AUTH_CODE_COUNT);
                timeCount = 0;
                updateAuthCodeTime();
                Utils.showToast(ActivityModifyPhone.this,"请求失败，请检查网络");
                closeProgressDialog();

            }

        },createAuthCodeRequest);
    }

    /**
     * The display depends on timeCount alone. A positive value locks the phone field and the send
     * button and shows a label such as "87s". Zero or below restores both and puts the original
     * label back.
     */
    private void updateAuthCodeTime(){
        if (timeCount > 0){

            etPhone.setEnabled(false);
            btnSendAuthCode.setEnabled(false);
            btnSendAuthCode.setTextColor(ContextCompat.getColor(this,R.color.white));
            btnSendAuthCode.setText(timeCount+"s");
        } else {
            etPhone.setEnabled(true);
            btnSendAuthCode.setEnabled(true);
            btnSendAuthCode.setTextColor(ContextCompat.getColor(this,R.color.colorPrimary));
            btnSendAuthCode.setText("获取验证码");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and callback on this handler, so no tick
        // touches the views after the activity is destroyed.
        handle.removeCallbacksAndMessages(null);
    }
}

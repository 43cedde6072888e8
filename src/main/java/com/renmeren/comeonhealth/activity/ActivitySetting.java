/*
 * Shows the signed-in user's profile settings, lets the user turn push notifications on or off,
 * and logs the user out. Each onResume fetches the current user info (avatar, nickname, phone) and
 * the push setting through NetworkUtilWithToken. Both calls first check UserUtil's login state and
 * show the login dialog if the user is not signed in. The fetched userInfo is read by upDateUI and
 * by onClick, which hands its head, nickname and phone to the edit screens. Toggling the push box
 * disables it, stores the value in needPush and posts it; the box is re-enabled when that request
 * ends or is skipped.
 */
package com.renmeren.comeonhealth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.user.GetCurrentUserInfoResponse;
import com.renmeren.comeonhealth.bean.user.LogoutRequest;
import com.renmeren.comeonhealth.bean.user.UserInfoSettingsGetByUserIdRequest;
import com.renmeren.comeonhealth.bean.user.UserInfoSettingsGetByUserIdResponse;
import com.renmeren.comeonhealth.bean.user.UserInfoSettingsSetByUserIdRequest;
import com.renmeren.comeonhealth.bean.user.UserInfoSettingsSetByUserIdResponse;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.utils.Utils;
import com.renmeren.comeonhealth.weight.TitleBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the logout button and the four edit rows, and as the
 * checked-change listener for the push box.
 */
public class ActivitySetting extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Button btnLogout;
    private ImageView ivHead;
    private LinearLayout llModifyHead, llModifyNickname, llModifyPhone, llModifyPassword;
    private TextView tvNickname, tvPhone;
    private CheckBox cbNeedPush;
    /**
     * Last profile returned by getCurrentUserInfo; it stays null until the first successful reply,
     * so edit-screen intents built before then carry no extras.
     */
    private GetCurrentUserInfoResponse userInfo;

    /**
     * Written by onCheckedChanged just before userInfoSettingsSetByUserId reads it into the
     * request.
     */
    private boolean needPush = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate redraws the screen whenever the user comes back
        // from an edit screen; each of the two requests opens the progress dialog and closes it in
        // its own callback.
        getCurrentUserInfo();
        userInfoSettingsGetByUserId();

    }

    private void initView() {

        UIUtils.setAndroidNativeLightStatusBar(this, false);

        new TitleBuilder(this)
                .setTitleBgColor(R.color.title_bg_color_1)
                .setTitleTextColor(R.color.title_text_color_1)
                .setTitleText("设置")
                .setLeftImage(R.mipmap.icon_title_back_1)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        btnLogout = (Button) findViewById(R.id.btn_activity_setting_logout);
        llModifyHead = (LinearLayout) findViewById(R.id.ll_activity_setting_modify_head);
        llModifyNickname = (LinearLayout) findViewById(R.id.ll_activity_setting_modify_nickname);
        llModifyPhone = (LinearLayout) findViewById(R.id.ll_activity_setting_modify_phone);
        llModifyPassword = (LinearLayout) findViewById(R.id.ll_activity_setting_modify_password);
        ivHead = (ImageView) findViewById(R.id.iv_activity_setting_head);
        tvNickname = (TextView) findViewById(R.id.tv_activity_setting_nickname);
        tvPhone = (TextView) findViewById(R.id.tv_activity_setting_phone);
        cbNeedPush = (CheckBox) findViewById(R.id.cb_activity_setting_need_push);


        btnLogout.setOnClickListener(this);
        llModifyHead.setOnClickListener(this);
        llModifyNickname.setOnClickListener(this);
        llModifyPhone.setOnClickListener(this);
        llModifyPassword.setOnClickListener(this);

        // Registered once all views are found; any later setChecked that changes the state,
        // including the one in userInfoSettingsGetByUserId, goes through onCheckedChanged.
        cbNeedPush.setOnCheckedChangeListener(this);

    }

    /**
     * Only HTTP 200 with a non-null body and result replaces userInfo and redraws via upDateUI;
     * any other reply leaves the previous userInfo and the current view text in place.
     */
    private void getCurrentUserInfo() {
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
        } else {
            openProgressDialog();

            NetworkUtilWithToken.getInstance().getCurrentUserInfo(new Callback<JsonBean<GetCurrentUserInfoResponse>>() {
                @Override
                public void onResponse(Call<JsonBean<GetCurrentUserInfoResponse>> call, Response<JsonBean<GetCurrentUserInfoResponse>> response) {
                    JsonBean<GetCurrentUserInfoResponse> body = response.body();
                    if (response.code() == 200) {
                        if (body != null) {
                            if (body.getResult() != null) {
                                userInfo = body.getResult();
                                Log.e("zlc", "userInfo->" + userInfo.toString());
                                upDateUI();
                            }
                        }
                    }
                    // Closed on every onResponse path, so a non-200 code or an empty body still
                    // dismisses the dialog.
                    closeProgressDialog();
                }

                @Override
                public void onFailure(Call<JsonBean<GetCurrentUserInfoResponse>> call, Throwable t) {
                    closeProgressDialog();
                }
            });
        }
    }

    /**
     * Reads the server-side push flag for this user with role 1 and mirrors it into the checkbox;
     * a null jiguangPush flag is shown as unchecked.
     */
    public void userInfoSettingsGetByUserId() {
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
        } else {
            openProgressDialog();
            String userId = UserUtil.getInstance().getUserId();
            UserInfoSettingsGetByUserIdRequest request = new UserInfoSettingsGetByUserIdRequest();
            // The stored id is a string; Integer.valueOf throws NumberFormatException if it is not
            // a decimal integer.
            request.setUserId(Integer.valueOf(userId));
            request.setUserRole(1);

            NetworkUtilWithToken.getInstance().userInfoSettingsGetByUserId(new Callback<JsonBean<UserInfoSettingsGetByUserIdResponse>>() {
                @Override
                public void onResponse(Call<JsonBean<UserInfoSettingsGetByUserIdResponse>> call, Response<JsonBean<UserInfoSettingsGetByUserIdResponse>> response) {
                    JsonBean<UserInfoSettingsGetByUserIdResponse> body = response.body();
                    if (response.code() == 200) {
                        if (body != null) {
                            if (body.getResult() != null) {
                                if (body.getResult().getJiguangPush() != null) {
                                    // CompoundButton.setChecked calls the listener only when the
                                    // state actually changes, so loading a value different from
                                    // the box disables it and posts that same value back through
                                    // userInfoSettingsSetByUserId.
                                    cbNeedPush.setChecked(body.getResult().getJiguangPush());
                                } else {
                                    cbNeedPush.setChecked(false);
                                }
                            }

                        }
                    }
                    closeProgressDialog();
                }

                @Override
                public void onFailure(Call<JsonBean<UserInfoSettingsGetByUserIdResponse>> call, Throwable t) {
                    closeProgressDialog();
                }
            }, request);
        }
    }

    //修改个人信息设置
    public void userInfoSettingsSetByUserId() {
        // Sends needPush as the jiguangPush flag for this user with role 1; the reply is used only
        // as the signal to re-enable the checkbox.
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            // onCheckedChanged disabled the box before calling here, so this branch must re-enable
            // it or the box would stay locked with no request in flight.
            cbNeedPush.setEnabled(true);
        } else {
            String userId = UserUtil.getInstance().getUserId();
            UserInfoSettingsSetByUserIdRequest request = new UserInfoSettingsSetByUserIdRequest();
            request.setUserId(Integer.valueOf(userId));
            request.setUserRole(1);
            request.setJiguangPush(needPush);

            NetworkUtilWithToken.getInstance().userInfoSettingsSetByUserId(new Callback<JsonBean<UserInfoSettingsSetByUserIdResponse>>() {
                @Override
                public void onResponse(Call<JsonBean<UserInfoSettingsSetByUserIdResponse>> call, Response<JsonBean<UserInfoSettingsSetByUserIdResponse>> response) {
                    JsonBean<UserInfoSettingsSetByUserIdResponse> body = response.body();
                    if (response.code() == 200) {
                        if (body != null) {
                            body.getResult();
                        }
                    }
                    // Re-enabled on any HTTP reply and in onFailure, so the box is locked only
                    // while one save is pending; the box keeps the user's choice whatever the
                    // server answers.
                    cbNeedPush.setEnabled(true);
                }

                @Override
                public void onFailure(Call<JsonBean<UserInfoSettingsSetByUserIdResponse>> call, Throwable t) {
                    cbNeedPush.setEnabled(true);
                }
            }, request);
        }
    }


    private void upDateUI() {
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getHeadimgurl())) {
                // The head field holds a preset number: "1" to "4" pick bundled avatars, and any
                // other value leaves the currently shown image.
                switch (userInfo.getHeadimgurl()) {
                    case "1":
                        ivHead.setImageResource(R.mipmap.icon_head_1);
                        break;
                    case "2":
                        ivHead.setImageResource(R.mipmap.icon_head_2);
                        break;
                    case "3":
                        ivHead.setImageResource(R.mipmap.icon_head_3);
                        break;
                    case "4":
                        ivHead.setImageResource(R.mipmap.icon_head_4);
                        break;
                }
            }
            if (!TextUtils.isEmpty(userInfo.getNickName())) {
                // Names over six characters are cut to six plus an ellipsis, e.g. an
                // eight-character ABCDEFGH shows as ABCDEF...; an empty nickname leaves the
                // previous text.
                if (userInfo.getNickName().length() > 6) {
                    tvNickname.setText(userInfo.getNickName().substring(0, 6) + "...");
                } else {
                    tvNickname.setText(userInfo.getNickName());
                }
            }

            // Set without a check, so a null phone number shows as an empty field.
            tvPhone.setText(userInfo.getPhoneNumber());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_activity_setting_logout:
                // Logout is gated on a non-empty stored user id rather than on isLogin.
                String userId = UserUtil.getInstance().getUserId();
                if (TextUtils.isEmpty(userId)) {
                    //没有登录，userId为空，显示登录框，提示用户登录
                    App.getInstance().showNoLoginDialog();
                } else {
                    openProgressDialog();
                    LogoutRequest request = new LogoutRequest("app_customer_client", userId, 2);
                    NetworkUtilWithToken.getInstance().logout(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            // Only HTTP 200 counts as success: the local session is cleared, a
                            // "seth5token" broadcast with errorFunc=reloadPage asks receivers to
                            // reload, and the screen closes. Other codes and failures only log and
                            // dismiss the dialog, leaving the user signed in.
                            if (response.code() == 200) {
                                Log.e("zlc", "退出登录成功");
                                Utils.showToast(ActivitySetting.this, "退出成功");
                                UserUtil.getInstance().logout();
                                Intent intent = new Intent("seth5token");
                                intent.putExtra("errorFunc", "reloadPage");
                                sendBroadcast(intent);
                                finish();
                            } else {
                                Log.e("zlc", "退出登录失败，code->" + response.code());
                            }
                            closeProgressDialog();
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            Log.e("zlc", "退出登录失败，onFailure->" + t.getMessage());
                            closeProgressDialog();
                        }
                    }, request);
                }

                break;
            case R.id.ll_activity_setting_modify_head:
                Intent intent0 = new Intent(ActivitySetting.this, ActivityModifyHead.class);
                // While userInfo is still null the head extra is omitted; an empty head is sent as
                // "0".
                if (userInfo != null) {
                    if (TextUtils.isEmpty(userInfo.getHeadimgurl())) {
                        intent0.putExtra("head", "0");
                    } else {
                        intent0.putExtra("head", userInfo.getHeadimgurl());
                    }
                }
                startActivity(intent0);
                break;
            case R.id.ll_activity_setting_modify_nickname:
                Intent intent1 = new Intent(ActivitySetting.this, ActivityModifyNickname.class);
                // An empty or null nickname is passed as an empty string, and no extra is added
                // while userInfo is null.
                if (userInfo != null) {
                    if (TextUtils.isEmpty(userInfo.getNickName())) {
                        intent1.putExtra("nickname", "");
                    } else {
                        intent1.putExtra("nickname", userInfo.getNickName());
                    }
                }
                startActivity(intent1);
                break;
            case R.id.ll_activity_setting_modify_phone:
                Intent intent = new Intent(ActivitySetting.this, ActivityModifyPhoneTemp.class);
                if (userInfo != null) {
                    // May put a null extra when the profile has no phone number.
                    intent.putExtra("phone", userInfo.getPhoneNumber());
                }
                startActivity(intent);
                break;
            case R.id.ll_activity_setting_modify_password:
                startActivity(new Intent(ActivitySetting.this, ActivityModifyPassword.class));
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Disabling first blocks further taps from starting another save until the current one
        // ends; userInfoSettingsSetByUserId re-enables the box when its request finishes or is
        // skipped.
        cbNeedPush.setEnabled(false);
        needPush = isChecked;
        userInfoSettingsSetByUserId();

    }
}

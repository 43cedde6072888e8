/*
 * Edits the user's nickname and saves it to the server. The starting value comes from the
 * "nickname" intent extra. A TextWatcher copies every edit into the nickname field and shows the
 * clear button only while there is text. save rejects an empty name and closes without a request
 * when the name is unchanged. Otherwise it fetches the editable profile, sets only the nickname,
 * sends the whole object back and broadcasts "fragmentminereloadpage" on success.
 */
package com.renmeren.comeonhealth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.user.GetUserInfoForEditResponse;
import com.renmeren.comeonhealth.bean.user.UpdateUserInfoResponse;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.utils.Utils;
import com.renmeren.comeonhealth.weight.TitleBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityModifyNickname extends BaseActivity implements View.OnClickListener {

    private EditText etNickname;
    private Button btnClear;
    private Button btnSave;

    /**
     * Follows the edit field's text after each change. It starts as the extra, which may be null.
     */
    private String nickname;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);

        nickname = getIntent().getStringExtra("nickname");

        initView();

        // The watcher is attached by now, so this setText also passes through onTextChanged and
        // sets nickname from the field's text.
        etNickname.setText(nickname);
    }

    private void initView(){
        UIUtils.setAndroidNativeLightStatusBar(this, false);

        new TitleBuilder(this).setTitleBgColor(R.color.title_bg_color_1).setTitleTextColor(R.color.title_text_color_1)
                .setTitleText("修改昵称").setLeftImage(R.mipmap.icon_title_back_1)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        etNickname = (EditText) findViewById(R.id.et_activity_modify_nickname);
        btnClear = (Button) findViewById(R.id.btn_activity_modify_nickname_clear);
        btnSave = (Button) findViewById(R.id.btn_activity_modify_nickname_save);
        btnClear.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        // This runs before the watcher is attached, so it does not change nickname.
        etNickname.setText(nickname);

        // Sets the clear button's starting visibility from the extra. After this the watcher keeps
        // it in step with the text.
        if(TextUtils.isEmpty(nickname)){
            btnClear.setVisibility(View.GONE);
        } else {
            btnClear.setVisibility(View.VISIBLE);
        }

        // Passes a limit of 20 to the shared helper before the watcher is added.
        Utils.setEditTextMaxLength(etNickname, 20);
        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change replaces nickname, so save always sees the latest field text rather
                // than the extra.
                nickname = s.toString();

                if(TextUtils.isEmpty(nickname)){
                    btnClear.setVisibility(View.GONE);
                } else {
                    btnClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_activity_modify_nickname_clear:
                if(etNickname != null){
                    // setText("") also fires the watcher, which empties nickname and hides the
                    // button. Hiding it here as well leaves the same state.
                    etNickname.setText("");
                    btnClear.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_activity_modify_nickname_save:
                save();
                break;
        }
    }

    private void save(){
        // TextUtils.isEmpty checks only for null or zero length, so a name made of spaces goes on
        // to the request.
        if(TextUtils.isEmpty(nickname)){
            Utils.showToast(this, "请先输入您要更改的昵称");
        } else if(nickname.equals(getIntent().getStringExtra("nickname"))){
            finish();
        } else {
            // Without a login the dialog is shown and the screen stays open, with no progress
            // dialog.
            if(!UserUtil.getInstance().isLogin()) {
                App.getInstance().showNoLoginDialog();
            } else {
                // Each path through the callbacks below closes this dialog once.
                openProgressDialog();
                // The profile is fetched first so that the update sends every other field back
                // unchanged, with only the nickname replaced.
                NetworkUtilWithToken.getInstance().getUserInfoForEdit(new Callback<JsonBean<GetUserInfoForEditResponse>>() {
                    @Override
                    public void onResponse(Call<JsonBean<GetUserInfoForEditResponse>> call, Response<JsonBean<GetUserInfoForEditResponse>> response) {
                        JsonBean<GetUserInfoForEditResponse> jsonBean = response.body();
                        if(response.code() == 200 && jsonBean != null && jsonBean.getResult() != null){
                            GetUserInfoForEditResponse getUserInfoForEditResponse = jsonBean.getResult();
                            // nickname is read when the response arrives, so edits made while the
                            // fetch is running are the ones saved.
                            getUserInfoForEditResponse.setNickName(nickname);

                            NetworkUtilWithToken.getInstance().updateUserInfo(new Callback<JsonBean<UpdateUserInfoResponse>>() {
                                @Override
                                public void onResponse(Call<JsonBean<UpdateUserInfoResponse>> call, Response<JsonBean<UpdateUserInfoResponse>> response) {
                                    JsonBean<UpdateUserInfoResponse> jsonBean = response.body();
                                    // Success needs code 200, a body and a result. The toast,
                                    // reload broadcast and close happen only on success.
                                    if(response.code() == 200 && jsonBean != null && jsonBean.getResult() != null){
                                        Utils.showToast(ActivityModifyNickname.this, "修改成功");
                                        sendBroadcast(new Intent("fragmentminereloadpage"));
                                        finish();
                                    }
                                    // Runs after both a good and a bad update response. After a
                                    // bad one the screen stays open and shows no message.
                                    closeProgressDialog();
                                }

                                @Override
                                public void onFailure(Call<JsonBean<UpdateUserInfoResponse>> call, Throwable t) {
                                    closeProgressDialog();
                                }
                            }, getUserInfoForEditResponse);
                        } else {
                            // A non-200 code, a missing body or a missing result ends the flow
                            // here without sending the update.
                            closeProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonBean<GetUserInfoForEditResponse>> call, Throwable t) {
                        closeProgressDialog();
                    }
                });
            }
        }

    }
}

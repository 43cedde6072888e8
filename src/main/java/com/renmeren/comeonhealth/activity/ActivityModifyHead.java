/*
 * Lets the user pick one of four preset avatars, identified by the strings "1" to "4", and saves
 * that choice to the server. The current value arrives in the "head" intent extra. changeHead
 * records the choice in headImgUrl and highlights the matching image; onCreate and the image
 * clicks both call it. save reads headImgUrl, fetches the user's editable profile, replaces only
 * the head field and sends the whole object back. On success it broadcasts
 * "fragmentminereloadpage" and closes the screen.
 */
package com.renmeren.comeonhealth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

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

public class ActivityModifyHead extends BaseActivity implements View.OnClickListener {

    private ImageView ivHead1;
    private ImageView ivHead2;
    private ImageView ivHead3;
    private ImageView ivHead4;
    private Button btnSave;

    /**
     * Holds the selected avatar as "0" to "4", where "0" means no choice. Until changeHead runs it
     * holds the raw extra, so a value outside "1" to "4" stays as given.
     */
    private String headImgUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_head);

        // Null when the extra is absent.
        headImgUrl = getIntent().getStringExtra("head");

        // initView must run before any changeHead call, because changeHead uses the image fields
        // it assigns.
        initView();

        // A missing or empty extra maps to 0, which clears every highlight and stores "0". A value
        // outside "1" to "4" matches no case, so nothing is highlighted and headImgUrl keeps that
        // value.
        if(TextUtils.isEmpty(headImgUrl)){
            changeHead(0);
        } else {
            switch (headImgUrl){
                case "1":
                    changeHead(1);
                    break;
                case "2":
                    changeHead(2);
                    break;
                case "3":
                    changeHead(3);
                    break;
                case "4":
                    changeHead(4);
                    break;
            }
        }
    }

    private void initView(){
        UIUtils.setAndroidNativeLightStatusBar(this, false);

        new TitleBuilder(this).setTitleBgColor(R.color.title_bg_color_1).setTitleTextColor(R.color.title_text_color_1)
                .setTitleText("修改头像").setLeftImage(R.mipmap.icon_title_back_1)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

        ivHead1 = (ImageView) findViewById(R.id.iv_activity_modify_head_head_1);
        ivHead2 = (ImageView) findViewById(R.id.iv_activity_modify_head_head_2);
        ivHead3 = (ImageView) findViewById(R.id.iv_activity_modify_head_head_3);
        ivHead4 = (ImageView) findViewById(R.id.iv_activity_modify_head_head_4);
        btnSave = (Button) findViewById(R.id.btn_activity_modify_head_save);
        ivHead1.setOnClickListener(this);
        ivHead2.setOnClickListener(this);
        ivHead3.setOnClickListener(this);
        ivHead4.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each image selects its own avatar number, and the button hands the current selection to
        // save.
        switch (v.getId()){
            case R.id.iv_activity_modify_head_head_1:
                changeHead(1);
                break;
            case R.id.iv_activity_modify_head_head_2:
                changeHead(2);
                break;
            case R.id.iv_activity_modify_head_head_3:
                changeHead(3);
                break;
            case R.id.iv_activity_modify_head_head_4:
                changeHead(4);
                break;
            case R.id.btn_activity_modify_head_save:
                save();
                break;
        }
    }

    private void changeHead(int id){
        // Stores the number as text: id 3 gives "3", and id 0 gives "0", the value save treats as
        // no choice.
        headImgUrl = "" + id;

        // Cases 1 to 4 give one image the highlight background and reset the other three to white,
        // and case 0 resets all four. Any other id changes nothing visible but still overwrites
        // headImgUrl.
        switch (id) {
            case 0:
                ivHead1.setBackgroundResource(R.color.white);
                ivHead2.setBackgroundResource(R.color.white);
                ivHead3.setBackgroundResource(R.color.white);
                ivHead4.setBackgroundResource(R.color.white);
                break;
            case 1:
                ivHead1.setBackgroundResource(R.drawable.bg_primary_2radius_oval);
                ivHead2.setBackgroundResource(R.color.white);
                ivHead3.setBackgroundResource(R.color.white);
                ivHead4.setBackgroundResource(R.color.white);
                break;
            case 2:
                ivHead1.setBackgroundResource(R.color.white);
                ivHead2.setBackgroundResource(R.drawable.bg_primary_2radius_oval);
                ivHead3.setBackgroundResource(R.color.white);
                ivHead4.setBackgroundResource(R.color.white);
                break;
            case 3:
                ivHead1.setBackgroundResource(R.color.white);
                ivHead2.setBackgroundResource(R.color.white);
                ivHead3.setBackgroundResource(R.drawable.bg_primary_2radius_oval);
                ivHead4.setBackgroundResource(R.color.white);
                break;
            case 4:
                ivHead1.setBackgroundResource(R.color.white);
                ivHead2.setBackgroundResource(R.color.white);
                ivHead3.setBackgroundResource(R.color.white);
                ivHead4.setBackgroundResource(R.drawable.bg_primary_2radius_oval);
                break;
        }
    }

    private void save(){
        // A request is sent only for a real, changed choice. If the screen opened with "2" and
        // image 2 is tapped again, headImgUrl is "2", equal to the extra, so the screen just
        // closes. If it opened with no extra and nothing was tapped, the value is "0" and it also
        // just closes.
        if(!TextUtils.isEmpty(headImgUrl) && !headImgUrl.equals("0")
                && !headImgUrl.equals(getIntent().getStringExtra("head"))){

            // Without a login the dialog is shown and the screen stays open, with no progress
            // dialog.
            if(!UserUtil.getInstance().isLogin()) {
                App.getInstance().showNoLoginDialog();
            } else {
                // Each path through the callbacks below closes this dialog once, whether it
                // succeeds, fails or gets a bad response.
                openProgressDialog();
                // The two requests run in sequence. The current editable profile is fetched first
                // so that the update carries all its other fields unchanged, with only the head
                // replaced.
                NetworkUtilWithToken.getInstance().getUserInfoForEdit(new Callback<JsonBean<GetUserInfoForEditResponse>>() {
                    @Override
                    public void onResponse(Call<JsonBean<GetUserInfoForEditResponse>> call, Response<JsonBean<GetUserInfoForEditResponse>> response) {
                        JsonBean<GetUserInfoForEditResponse> jsonBean = response.body();
                        if(response.code() == 200 && jsonBean != null && jsonBean.getResult() != null){
                            GetUserInfoForEditResponse getUserInfoForEditResponse = jsonBean.getResult();
                            // headImgUrl is read when the response arrives, so a tap made while
                            // the request is running is the value that gets saved.
                            getUserInfoForEditResponse.setHeadimgurl(headImgUrl);

                            NetworkUtilWithToken.getInstance().updateUserInfo(new Callback<JsonBean<UpdateUserInfoResponse>>() {
                                @Override
                                public void onResponse(Call<JsonBean<UpdateUserInfoResponse>> call, Response<JsonBean<UpdateUserInfoResponse>> response) {
                                    JsonBean<UpdateUserInfoResponse> jsonBean = response.body();
                                    if(response.code() == 200 && jsonBean != null && jsonBean.getResult() != null){
                                        Utils.showToast(ActivityModifyHead.this, "修改成功");
                                        // Asks receivers of this action to reload before the
                                        // screen closes.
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
        } else {
            finish();
        }
    }
}

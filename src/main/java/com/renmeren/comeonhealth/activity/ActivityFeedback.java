/*
 * Sends user feedback in two network steps. isLegal first checks the typed name and text; then an
 * editable suggestion record is fetched, its submitter name and text are replaced with the trimmed
 * input, and the changed record is sent back. The record is kept in req between the two calls. One
 * progress dialog covers both calls: each failure branch closes it, and a successful update shows
 * a toast and finishes the screen.
 */
package com.renmeren.comeonhealth.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.feedback.UpdateSuggestionRequest;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.utils.Utils;
import com.renmeren.comeonhealth.weight.TitleBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityFeedback extends BaseActivity implements View.OnClickListener {

    private EditText etName;
    private EditText etText;
    private Button btnSubmit;

    /**
     * Set from the first reply and then handed to updateSuggestion. Null until a fetch succeeds.
     */
    private UpdateSuggestionRequest req;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    private void initView() {
        UIUtils.setAndroidNativeLightStatusBar(this,false);
        new TitleBuilder(this).setTitleBgColor(R.color.title_bg_color_1)
                .setTitleTextColor(R.color.title_text_color_1)
                .setTitleText("意见反馈")
                .setLeftImage(R.mipmap.icon_title_back_1)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        etName=(EditText)findViewById(R.id.et_activity_feedback_name);
        etText=(EditText)findViewById(R.id.et_activity_feedback_text);
        btnSubmit=(Button)findViewById(R.id.btn_activity_feedback_submit);
        btnSubmit.setOnClickListener(this);

        // Input caps of 10 and 200 characters, the same limits isLegal checks again on the trimmed
        // text.
        Utils.setEditTextMaxLength(etName,10);
        Utils.setEditTextMaxLength(etText,200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_activity_feedback_submit:
                // Validation runs before the login check, so an invalid form shows its hint even
                // when logged out.
                if (!isLegal()){
                    return;
                }
                
                if (!UserUtil.getInstance().isLogin()) {
                    App.getInstance().showNoLoginDialog();
                } else {
                    openProgressDialog();
                    NetworkUtilWithToken.getInstance().getSuggestionForEdit(new Callback<JsonBean<UpdateSuggestionRequest>>() {
                        @Override
                        public void onResponse(Call<JsonBean<UpdateSuggestionRequest>> call, Response<JsonBean<UpdateSuggestionRequest>> response) {
                            JsonBean<UpdateSuggestionRequest> jsonBean=response.body();
                            // The fetched record needs a non-null result. A 200 with an empty body
                            // or an empty result is treated as failure.
                            if (response.code()==200&&jsonBean!=null&&jsonBean.getResult()!=null){//获取成功
                                req=jsonBean.getResult();
                                Log.e("zlc","getSuggestionForEdit->"+req.toString());
                                // Only these two fields are changed on the fetched record; the
                                // rest go back as the server sent them.
                                req.getSuggestion().setSubmitterName(etName.getText().toString().trim());
                                req.getSuggestion().setSubmitterText(etText.getText().toString().trim());
                                Log.e("zlc","req->"+req.toString());

                                NetworkUtilWithToken.getInstance().updateSuggestion(new Callback<Object>() {
                                    @Override
                                    public void onResponse(Call<Object> call, Response<Object> response) {
                                        // Only the update's status code decides success; its body
                                        // is ignored.
                                        if (response.code()==200){
                                            Utils.showToast(ActivityFeedback.this,"提交成功");
                                            finish();
                                        }else {
                                            closeProgressDialog();
                                            Log.e("zlc","updateSuggestion->response.code()->"+response.code());
                                            Utils.showToast(ActivityFeedback.this,"抱歉，提交失败");
                                        }

                                    }

                                    @Override
                                    public void onFailure(Call<Object> call, Throwable t) {
                                        closeProgressDialog();
                                        Log.e("zlc","updateSuggestion->onFailure->"+t.getMessage());
                                        Utils.showToast(ActivityFeedback.this,"抱歉，提交失败");
                                    }
                                },req);


                            }else {
                                Utils.showToast(ActivityFeedback.this,"抱歉，提交失败");
                                closeProgressDialog();
                                Log.e("zlc","getSuggestionForEdit->response.code()->"+response.code());
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonBean<UpdateSuggestionRequest>> call, Throwable t) {
                            // Only logs and closes the dialog, without a toast.
                            Log.e("zlc","getSuggestionForEdit->onFailure->"+t.getMessage());
                            closeProgressDialog();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Checks in a fixed order and stops at the first failure, showing one hint: empty text, empty
     * name, text over 200, name over 10. All checks use trimmed text, so "  ab  " counts as 2
     * characters and a field of only spaces counts as empty.
     */
    private boolean isLegal(){
        if (TextUtils.isEmpty(etText.getText().toString().trim())){
            Utils.showToast(this,"请先输入您要反馈的内容");
            return false;
        }
        if (TextUtils.isEmpty(etName.getText().toString().trim())){
            Utils.showToast(this,"请先输入您的姓名");
            return false;
        }
        if (etText.getText().toString().trim().length()>200){
            Utils.showToast(this,"反馈内容不得超过200字");
            return false;
        }
        if (etName.getText().toString().trim().length()>10){
            Utils.showToast(this,"姓名不得超过10个字符");
            return false;
        }
        return true;
    }
}

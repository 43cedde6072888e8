/*
 * Shows the conclusion of one consultation, identified by the int extra "id" on the launching
 * intent. onCreate reads the id, builds the action bar and result text view in initView, and then
 * calls getExamVisitAllInfo. That method asks the token-based network helper for the full record,
 * but only when the id is non-negative and the user is logged in. A progress dialog opens before
 * the request and is closed in the success, error and failure callbacks. On success the response
 * is stored in a field, and updateUI writes the patient name into the title and the conclusion
 * into the text view.
 */
package com.renmeren.comeonhealth.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.doctor.GetExamVisitAllInfoResponse;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.weight.ZlcActionBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 问诊结论
 **/
public class ActivityVisitResult extends BaseActivity {
    private ZlcActionBar actionBar;
    private TextView tvResult;
    /**
     * Defaults to -1 when the extra is missing, which makes getExamVisitAllInfo return without
     * sending any request.
     */
    private int examVisitId;//问诊id
    private GetExamVisitAllInfoResponse getExamVisitAllInfoResponse;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_result);
        examVisitId=getIntent().getIntExtra("id",-1);
        // initView must run first because updateUI, reached from the request callback, writes into
        // actionBar and tvResult.
        initView();
        getExamVisitAllInfo();
    }
    private void initView() {
        //在新版本的Android上修改状态栏字体为黑色
        UIUtils.setAndroidNativeLightStatusBar(this, true, true);
        actionBar = new ZlcActionBar(this)
                .setBackgroundColorById(R.color.colorPrimary)
                .setTitleTextColor(R.color.white)
                .setTitleText("查看结论")
                .setLeftImage(R.mipmap.icon_title_back_2)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        tvResult=findViewById(R.id.tv_activity_visit_result_result);
    }

    /**
     * 问诊细节
     */
    private void getExamVisitAllInfo() {
        if (examVisitId<0){
            return;
        }
        // When the user is not logged in, only the login dialog is shown: no request is sent and
        // no progress dialog is opened.
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
        } else {
            openProgressDialog();
            NetworkUtilWithToken.getInstance().getExamVisitAllInfo(new Callback<JsonBean<GetExamVisitAllInfoResponse>>() {
                @Override
                public void onResponse(Call<JsonBean<GetExamVisitAllInfoResponse>> call, Response<JsonBean<GetExamVisitAllInfoResponse>> response) {
                    Log.e("devtag", "getOrderByOrderNumberCustomer response.code()->" + response.code());
                    JsonBean<GetExamVisitAllInfoResponse> bean = response.body();
                    // A non-200 code or an empty body only logs and closes the dialog, leaving the
                    // views as initView set them.
                    if (response.code() == 200 && bean != null) {
                         getExamVisitAllInfoResponse = bean.getResult();
                        closeProgressDialog();
                        updateUI();
                    } else {
                        Log.e("devtag", "getOrderByOrderNumberCustomer失败");
                        closeProgressDialog();
                    }
                }

                @Override
                public void onFailure(Call<JsonBean<GetExamVisitAllInfoResponse>> call, Throwable t) {
                    Log.e("devtag", "getOrderByOrderNumberCustomer->onFailure->" + t.getMessage());
                    closeProgressDialog();
                }
            }, examVisitId);
        }
    }
    private void updateUI(){
        if (getExamVisitAllInfoResponse!=null
                &&getExamVisitAllInfoResponse.getPatient()!=null
                &&getExamVisitAllInfoResponse.getExamVisit()!=null) {
            String title="";
            // Names over six characters are cut to their first six plus an ellipsis: an
            // eight-character name ABCDEFGH gives 查看ABCDEF...的结论, while a name of six characters
            // or fewer is kept whole.
            if (getExamVisitAllInfoResponse.getPatient().getName().length()>6){
                title="查看"+getExamVisitAllInfoResponse.getPatient().getName().substring(0,6)+"...的结论";
            } else {
                title="查看"+getExamVisitAllInfoResponse.getPatient().getName()+"的结论";
            }
            actionBar.setTitleText(title);
            tvResult.setText(getExamVisitAllInfoResponse.getExamVisit().getConclusion());
        }
    }
}

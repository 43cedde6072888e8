/*
 * Lists the signed-in user's patients in a pull-to-refresh list. Depending on the mode integer
 * passed under SELECT_PATIENT_TAG, a tapped row opens either the patient update screen (mode 1) or
 * the exam record screen (mode 2). The list is fetched on every onResume and on each pull, after
 * checking that a stored access token exists. Each response refills the one data list shared with
 * SelectPatientAdapter, which sits inside a header/footer wrapper given no header views. The
 * screen then toggles between the list and the no-patient message.
 */
package com.renmeren.comeonhealth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.adapter.HeaderFooterWrapperAdapter;
import com.renmeren.comeonhealth.adapter.SelectPatientAdapter;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.patient.Patient;
import com.renmeren.comeonhealth.net.NetworkUtil;
import com.renmeren.comeonhealth.utils.SharedPreferencesUtils;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.weight.HeaderFooterRecyclerView;
import com.renmeren.comeonhealth.weight.ZlcActionBar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * description：选择患者页面
 *
 */
public class ActivitySelectPatient extends BaseActivity implements View.OnClickListener{

    /**
     * onCreate reads the mode under this key and falls back to 0 when it is absent.
     */
    public static final String SELECT_PATIENT_TAG = "TAG";

    /**
     * Mode 1 titles the screen for patient management and opens the update screen on tap. Mode 2
     * titles it as health records and opens the exam record screen. Any other value sets no title
     * and opens nothing on tap.
     */
    private int tag;

    private SwipeRefreshLayout swipeRefreshLayout;
    private HeaderFooterRecyclerView recyclerView;
    private SelectPatientAdapter adapter;
    /**
     * Backing list handed to SelectPatientAdapter. It is refilled in place, never replaced, so the
     * adapter keeps reading the same list.
     */
    private List<Patient> data;
    private TextView tvNoPatient;
    private Button btnAddPatient;
    //头部
    private TextView tvTip;

    /**
     * Footer list for the wrapper. It is created empty and nothing in this class adds to it.
     */
    private List<View> footerViews;
    private HeaderFooterWrapperAdapter headerFooterWrapperAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_patient);
        // tag is read before initView because initView picks the title and button visibility from
        // it.
        tag = getIntent().getIntExtra(SELECT_PATIENT_TAG, 0);
        initView();
        //清除旋转
        swipeRefreshLayout.setRefreshing(false);
        //设置进度圆环的颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // 给swipeRefreshLayout设置滑动监听器
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the list. getPatients stops the spinner once the response or the
                // failure arrives.
                getPatients();
            }
        });

        // data must exist before the adapter is built on it, and the adapter before the wrapper
        // that holds it.
        data = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelectPatientAdapter(data);
        footerViews = new ArrayList<>();
        headerFooterWrapperAdapter = new HeaderFooterWrapperAdapter(new ArrayList<View>(), footerViews, adapter);
        recyclerView.setAdapter(headerFooterWrapperAdapter);
        recyclerView.setOnItemClickListener(new HeaderFooterRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped row's Patient is sent under the "patient" extra. The target depends on
                // the mode.
                switch (tag) {
                    //直接跳转到就诊人更新界面
                    case 1:
                        Intent intentUpdatePatient = new Intent(ActivitySelectPatient.this,ActivityUpdatePatient.class);
                        intentUpdatePatient.putExtra("patient",data.get(position));
                        startActivity(intentUpdatePatient);
                        break;
                    //直接跳转到体检记录界面
                    case 2:
                        Intent intentExamRecord = new Intent(ActivitySelectPatient.this,ActivityExamRecord.class);
                        intentExamRecord.putExtra("patient",data.get(position));
                        startActivity(intentExamRecord);
                        break;
                }
            }
        });
    }

    /**
     * 初始化view
     */
    private void initView() {
        //设置statusbar为亮色模式
        UIUtils.setAndroidNativeLightStatusBar(this,true,true);
        ZlcActionBar zlcActionBar = new ZlcActionBar(this).setBackgroundColorById(R.color.colorPrimary).
                setTitleTextColor(R.color.title_text_color_2).setLeftImage(R.mipmap.icon_title_back_2).
                setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_activity_select_patient);
        recyclerView = (HeaderFooterRecyclerView) findViewById(R.id.rv_activity_select_patient);
        tvNoPatient = (TextView) findViewById(R.id.tv_activity_select_patient_no_patient);
        tvTip = (TextView) findViewById(R.id.tv_activity_select_patient_tip);
        btnAddPatient = (Button) findViewById(R.id.btn_activity_select_patient_add_patient);
        btnAddPatient.setOnClickListener(this);
        // Both known modes show the add button. With any other tag, the title stays unset and the
        // button keeps its layout visibility.
        switch (tag) {
            case 1:
                zlcActionBar.setTitleText("就诊人管理");
                btnAddPatient.setVisibility(View.VISIBLE);

                break;
            case 2:
                zlcActionBar.setTitleText("健康档案");
                btnAddPatient.setVisibility(View.VISIBLE);

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here covers the first display. It also reloads the list whenever the screen
        // returns to the foreground, such as after adding a patient.
        getPatients();
    }

    /**
     * 获取就诊人列表
     */
    private void getPatients() {
        // The token is read from shared preferences with an empty default. An empty value shows
        // the login prompt and returns before any dialog opens or request is sent.
        String accesstoken = (String) SharedPreferencesUtils.get(App.getInstance(),"accesstoken","");
        if (TextUtils.isEmpty(accesstoken)) {
            Log.e("zlc","sp取到的access_token为空");
            App.getInstance().showNoLoginDialog();
            return;
        }
        openProgressDialog();
        Log.e("zlc","getPatients()调用");
        NetworkUtil.getInstance().getPatients(new Callback<JsonBean<List<Patient>>>() {
            @Override
            public void onResponse(Call<JsonBean<List<Patient>>> call, Response<JsonBean<List<Patient>>> response) {
                Log.e("zlc","getPatients->response.code()->" + response.code());
                // Only a 200 with a body and a result replaces the rows. An empty result and a
                // failed request both end in the no-patient view.
                if (response.code() == 200 && response.body() != null && response.body().getResult() != null) {
                    //获取成功
                    data.clear();
                    // The shared list is cleared and refilled, then the inner adapter is notified
                    // so its rows match data.
                    data.addAll(response.body().getResult());
                    adapter.notifyDataSetChanged();
                    if (data.size() > 0) {
                        upDateUIHasPatient(true);
                    }else {
                        upDateUIHasPatient(false);
                    }
                }else {
                    //获取失败
                    upDateUIHasPatient(false);
                }
                // The dialog and any running refresh spinner are stopped after every response,
                // whether or not it succeeded.
                closeProgressDialog();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<JsonBean<List<Patient>>> call, Throwable t) {
                Log.e("zlc","getPatients->onFailure->" + t.getMessage());
                // On a network failure the previous rows stay in data, but they are hidden behind
                // the no-patient message.
                upDateUIHasPatient(false);
                closeProgressDialog();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the add button is registered with this listener, so it is the single case handled.
        switch (view.getId()) {
            //button添加就诊人
            case R.id.btn_activity_select_patient_add_patient:
                Intent intent = new Intent(this, ActivityAddPatient.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 更新UI
     */
    private void upDateUIHasPatient(boolean hasPatient) {
        // The tip header and the list are shown together. The no-patient message appears only
        // while both are hidden.
        if (hasPatient) {
            tvTip.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            tvNoPatient.setVisibility(View.GONE);
        }else {
            tvTip.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.GONE);
            tvNoPatient.setVisibility(View.VISIBLE);
        }
    }
}

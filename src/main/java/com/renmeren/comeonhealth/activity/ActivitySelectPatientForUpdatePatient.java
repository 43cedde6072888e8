/*
 * Lists the logged-in user's patients and lets each row open either a detail screen or an edit
 * screen, plus a button for adding a patient. onCreate calls initView, sets up the refresh
 * listener and the row adapter with its two-way click handler, then wraps it with one inflated
 * footer. getPatients runs on every onResume and every pull. It asks NetworkUtilWithToken for the
 * list only when UserUtil reports a login, refills data and uses upDateUIHasPatient to switch
 * between the list and the no-patient layout. Because of the reload in onResume, coming back from
 * the add, edit or detail screens shows fresh data.
 */
package com.renmeren.comeonhealth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.adapter.HeaderFooterWrapperAdapter;
import com.renmeren.comeonhealth.adapter.SelectPatientAdapterHasDetailBtn;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.patient.Patient;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.weight.HeaderFooterRecyclerView;
import com.renmeren.comeonhealth.weight.ZlcActionBar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 类描述:选择病人(带修改和详情按钮)的界面
 */

public class ActivitySelectPatientForUpdatePatient extends BaseActivity implements View.OnClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private HeaderFooterRecyclerView recyclerView;
    private LinearLayout llNoPatient;
    private Button btnAddPatient;

    /**
     * Created once in onCreate and handed to the adapter; getPatients refills it in place, and
     * both click branches read the patient at the clicked position from it.
     */
    private List<Patient> data;
    private SelectPatientAdapterHasDetailBtn adapter;

    private List<View> footerViews;
    private HeaderFooterWrapperAdapter headerFooterWrapperAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_patient_for_update_patient);

        initView();

        // Starts idle; once a pull starts the spinner, only the getPatients callbacks stop it
        // again.
        swipeRefreshLayout.setRefreshing(false);
        //刷新动画的颜色循环显示
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light);
        //设置圆圈的背景颜色
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(
                android.R.color.white);
        //监听事件
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads through the same path as onResume.
                getPatients();
            }
        });

        data = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelectPatientAdapterHasDetailBtn(data);
        adapter.setmOnItemClickListener(new SelectPatientAdapterHasDetailBtn.OnItemClickListener() {
            @Override
            public void onItemClick(View view, SelectPatientAdapterHasDetailBtn.ViewName viewName, int position) {
                // The adapter reports which part of the row was tapped: DETAIL opens
                // ActivityPatientExtend, and any other value opens ActivityUpdatePatient, each
                // given the same Patient under the "patient" key.
                switch (viewName) {
                    case DETAIL:
                        Intent intent = new Intent(ActivitySelectPatientForUpdatePatient.this, ActivityPatientExtend.class);
                        intent.putExtra("patient", data.get(position));
                        startActivity(intent);
                        break;
                    default:
                        Intent intent2 = new Intent(ActivitySelectPatientForUpdatePatient.this, ActivityUpdatePatient.class);
                        intent2.putExtra("patient", data.get(position));
                        startActivity(intent2);
                }
            }
        });

        footerViews = new ArrayList<>();
        // Inflated with no parent and kept in footerViews, so the wrapper adds it after the
        // patient rows; the header list stays empty.
        View view = LayoutInflater.from(this).inflate(R.layout.footer_select_patient, null);
        footerViews.add(view);
        headerFooterWrapperAdapter = new HeaderFooterWrapperAdapter(new ArrayList<View>(), footerViews, adapter);
        recyclerView.setAdapter(headerFooterWrapperAdapter);
    }


    /**
     * Must run first in onCreate, because it assigns the view fields that the later setup and
     * getPatients use.
     */
    private void initView() {
        //设置安卓原生状态栏字体颜色
        UIUtils.setAndroidNativeLightStatusBar(this, false, true);
        //设置标题栏
        ZlcActionBar actionBarView = new ZlcActionBar(this);
        // The title starts empty in this chain and gets its real text only after the views are
        // looked up.
        actionBarView.setBackgroundColorById(R.color.title_bg_color_1)
                .setTitleTextColor(R.color.title_text_color_1)
                .setTitleText("")
                .setLeftImage(R.mipmap.icon_title_back_1)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_select_patient_for_update_patient);
        recyclerView = (HeaderFooterRecyclerView) findViewById(R.id.rv_select_patient_for_update_patient);
        llNoPatient = (LinearLayout) findViewById(R.id.ll_select_patient_for_update_patient_no_patient);
        btnAddPatient = (Button) findViewById(R.id.btn_select_patient_for_update_patient_add_patient);
        btnAddPatient.setOnClickListener(this);
        actionBarView.setTitleText("就诊人管理");
        // Unlike the exam-record picker, this screen shows the add-patient button, so onClick can
        // open ActivityAddPatient.
        btnAddPatient.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, for example after saving in
        // ActivityUpdatePatient or ActivityAddPatient.
        getPatients();
    }

    private void getPatients() {
        // Without a login no request is sent; only the login dialog appears.
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
        } else {
            // The progress dialog opened here is closed in both the response and the failure
            // callback.
            openProgressDialog();
            Log.e("devlog", "getPatients()调用");
            NetworkUtilWithToken.getInstance().getPatients(new Callback<JsonBean<List<Patient>>>() {
                @Override
                public void onResponse(Call<JsonBean<List<Patient>>> call, Response<JsonBean<List<Patient>>> response) {
                    Log.e("devlog", "getPatients->response.code()->" + response.code());
                    // A non-200 code, a null body or a null result switches to the no-patient
                    // layout without clearing data.
                    if (response.code() == 200 && response.body() != null && response.body().getResult() != null) {
                        data.clear();
                        data.addAll(response.body().getResult());
                        adapter.notifyDataSetChanged();

                        //判断有无病人
                        if (data.size() > 0) {
                            upDateUIHasPatient(true);
                        } else {
                            upDateUIHasPatient(false);
                        }
                    } else {
                        upDateUIHasPatient(false);
                    }

                    // Dialog and spinner are reset whatever the outcome, so the next pull or
                    // resume starts from an idle state.
                    closeProgressDialog();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(Call<JsonBean<List<Patient>>> call, Throwable t) {
                    Log.e("devlog", "getPatients->onFailure->" + t.getMessage());
                    // A network failure shows the no-patient layout and leaves data and the
                    // adapter unchanged.
                    upDateUIHasPatient(false);
                    closeProgressDialog();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the add-patient id is handled; other ids do nothing.
        switch (v.getId()) {
            case R.id.btn_select_patient_for_update_patient_add_patient:
                startActivity(new Intent(this, ActivityAddPatient.class));
                break;
        }
    }

    /**
     * Exactly one of the two containers is visible; hiding the whole SwipeRefreshLayout also takes
     * away the pull gesture until a later load succeeds.
     */
    private void upDateUIHasPatient(boolean hasPatient) {
        if (hasPatient) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            llNoPatient.setVisibility(View.GONE);
        } else {
            swipeRefreshLayout.setVisibility(View.GONE);
            llNoPatient.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Shows the logged-in user's patients in a pull-to-refresh list and opens ActivityExamRecord for
 * the tapped patient. onCreate calls initView to find the views, then sets up the refresh
 * listener, the adapters and the item click. onResume and each pull call getPatients, which asks
 * NetworkUtilWithToken for the list only when UserUtil reports a login. The callback refills data,
 * then upDateUIHasPatient switches between the list and the no-patient layout, and the progress
 * dialog and spinner are closed.
 */
package com.renmeren.comeonhealth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.adapter.HeaderFooterWrapperAdapter;
import com.renmeren.comeonhealth.adapter.SelectPatientAdapter;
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

public class ActivitySelectPatientForExamRecord extends BaseActivity implements View.OnClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private HeaderFooterRecyclerView recyclerView;
    private LinearLayout llNoPatient;
    private Button btnAddPatient;

    /**
     * Created once in onCreate and handed to the adapter; getPatients refills it in place rather
     * than reassigning it, and item clicks read the patient at the clicked position from it.
     */
    private List<Patient> data;
    private SelectPatientAdapter adapter;

    /**
     * This screen adds no footer views, and the header list passed beside it to the wrapper is
     * empty too.
     */
    private List<View> footerViews;
    private HeaderFooterWrapperAdapter headerFooterWrapperAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_patient_for_exam_record);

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
        adapter = new SelectPatientAdapter(data);

        footerViews = new ArrayList<>();
        headerFooterWrapperAdapter = new HeaderFooterWrapperAdapter(new ArrayList<View>(), footerViews, adapter);
        recyclerView.setAdapter(headerFooterWrapperAdapter);

        //点击事件
        recyclerView.setOnItemClickListener(new HeaderFooterRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ActivitySelectPatientForExamRecord.this, ActivityExamRecord.class);
                // The tapped Patient goes to the exam record screen under the "patient" extra key.
                intent.putExtra("patient", data.get(position));
                startActivity(intent);
            }
        });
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

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_activity_select_patient_exam_record);
        recyclerView = (HeaderFooterRecyclerView) findViewById(R.id.rv_activity_select_patient_exam_record);
        llNoPatient = (LinearLayout) findViewById(R.id.ll_activity_select_patient_exam_record_no_patient);
        btnAddPatient = (Button) findViewById(R.id.btn_activity_select_patient_exam_record_add_patient);
        btnAddPatient.setOnClickListener(this);

        actionBarView.setTitleText("健康档案");
        // The add-patient button is hidden here, so onClick gets no clicks from it while it stays
        // hidden.
        btnAddPatient.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, including the first start right after
        // onCreate.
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
                    // Only a 200 response with a body and a result replaces the list. Anything else
                    // leaves the old entries in data but shows the no-patient layout.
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
                    // adapter as they were.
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
            case R.id.btn_activity_select_patient_exam_record_add_patient:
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

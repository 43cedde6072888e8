/*
 * Lists the signed-in user's patients and lets the user start a QR scan for one of them, asking
 * for camera permission first when needed. The whole list is fetched in one request on
 * pull-to-refresh, on the first lazy load, whenever the tab becomes visible or the screen resumes
 * after that first load, and on a "seth5token" broadcast. Each load result switches the view
 * between the list and a no-patient placeholder with an add-patient button. A broadcast receiver
 * is registered on the host activity in onCreate and unregistered in onDestroy, so the two calls
 * must stay paired.
 */
package com.renmeren.comeonhealth.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.activity.ActivityAddPatient;
import com.renmeren.comeonhealth.activity.ActivityPatientExtend;
import com.renmeren.comeonhealth.activity.ActivityScan;
import com.renmeren.comeonhealth.adapter.HeaderFooterWrapperAdapter;
import com.renmeren.comeonhealth.adapter.SelectPatientAdapterHasDetailBtn;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseLazyFragment;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.patient.Patient;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.utils.Utils;
import com.renmeren.comeonhealth.weight.HeaderFooterRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentScreen extends BaseLazyFragment implements View.OnClickListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private HeaderFooterRecyclerView recyclerView;//患者列表
    private LinearLayout llNoPatient;
    private Button btnAddPatient;//添加一名患者

    /**
     * Created and registered in onCreate and unregistered in onDestroy; it only reacts to the
     * "seth5token" action.
     */
    private MyReceiver myReceiver;//接收登录后设置token的广播

    private List<Patient> data;//http数据
    private SelectPatientAdapterHasDetailBtn adapter;

    private List<View> footerViews;//会加载在recyclerView最底部的view列表
    private HeaderFooterWrapperAdapter headerFooterWrapperAdapter;//给recyclerView设置的adapter

    private static final int REQUEST_CODE_CAMERA_PERMISSIONS = 1;//请求相机权限的reqeustCode
    /**
     * Set on every row tap before the permission check, so that when permission is granted later
     * the scanner opens for the patient that was tapped.
     */
    private Patient patientAfterRequestPermission = null;//缓存一个，如果当前没有相机权限，就先请求权限，允许后自动打开二维码扫描界面

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_screen, container, false);
        // initView also attaches the add-patient button's click listener; the other views are
        // configured in onViewCreated.
        initView(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter("seth5token");
        intentFilter.addAction("networkenable");
        // Registered on the activity rather than the fragment, so the receiver lives from this
        // fragment's onCreate until onDestroy removes it.
        getActivity().registerReceiver(myReceiver, intentFilter);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh fetches the whole list again; this screen has no paging.
                getPatients();
            }
        });

        data = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter holds this same list, so getPatients updates the rows by clearing and
        // refilling it in place.
        adapter = new SelectPatientAdapterHasDetailBtn(data);
        adapter.setmOnItemClickListener(new SelectPatientAdapterHasDetailBtn.OnItemClickListener() {
            @Override
            public void onItemClick(View view, SelectPatientAdapterHasDetailBtn.ViewName viewName, int position) {
                switch (viewName) {
                    // Although default comes first in the source, a DETAIL tap still goes to its
                    // own case; every other view name starts a scan.
                    default: {
                        if (position < data.size()) {
                            patientAfterRequestPermission = data.get(position);
                            // When permission is missing this returns false and the scan is opened
                            // from onRequestPermissionsResult instead.
                            if (checkCameraPermission())//检查相机权限，如果没有的话，让用户先开，然后自动跳进二维码扫描
                            {
                                Intent intent = new Intent(getActivity(), ActivityScan.class);
                                intent.putExtra("patient", data.get(position));
                                startActivity(intent);
                            }
                        } else//如果果真发生了数组越界那也不要闪退，至少给个提示bug
                        {
                            Log.e("zlc", "FragmentScreen->onItemClick数组越界");
                        }
                        break;
                    }
                    case DETAIL: {
                        Intent intent = new Intent(getActivity(), ActivityPatientExtend.class);
                        intent.putExtra("patient", data.get(position));
                        startActivity(intent);
                        break;
                    }
                }
            }
        });
        footerViews = new ArrayList<>();
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_select_patient, null);
        footerViews.add(footerView);
        // Wraps the patient adapter with no header views and one footer view that always appears
        // after the last patient row.
        headerFooterWrapperAdapter = new HeaderFooterWrapperAdapter(new ArrayList<View>(), footerViews, adapter);
        recyclerView.setAdapter(headerFooterWrapperAdapter);
        // Starts in the placeholder state until a load returns at least one patient.
        upDateUIHasPatient(false);//默认显示到没有患者的界面
    }

    /**
     * 检查相机权限
     */
    private boolean checkCameraPermission() {
        // Returns true only when camera permission is already granted; otherwise it asks for it
        // with request code 1 and returns false.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_CAMERA_PERMISSIONS: {
                // An empty result array, as Android gives when the request is cancelled, takes the
                // denied branch and shows the toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //权限请求成功，则打开二维码扫描
                    if (patientAfterRequestPermission != null) {
                        Intent intent = new Intent(getActivity(), ActivityScan.class);
                        intent.putExtra("patient", patientAfterRequestPermission);
                        startActivity(intent);
                    }
                } else {
                    Utils.showToast(getActivity(), "请先允许相机权限");
                }
                return;
            }
        }
    }

    private void getPatients() {
        if (!UserUtil.getInstance().isLogin()) {
            // When the user is signed out, no request is made; the placeholder is shown and any
            // spinner stops.
            upDateUIHasPatient(false);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            swipeRefreshLayout.setRefreshing(true);//开始刷新动画
            Log.e("zlc", "getPatients()调用");
            NetworkUtilWithToken.getInstance().getPatients(new Callback<JsonBean<List<Patient>>>() {
                @Override
                public void onResponse(Call<JsonBean<List<Patient>>> call, Response<JsonBean<List<Patient>>> response) {
                    Log.e("zlc", "getPatients->response.code()->" + response.code());
                    // On success the whole list is replaced, not appended to, so removed patients
                    // disappear.
                    if (response.code() == 200 && response.body() != null) {
                        data.clear();
                        data.addAll(response.body().getResult());
                        adapter.notifyDataSetChanged();
                        // The list is shown only with at least one patient, so an empty account
                        // sees the add-patient placeholder.
                        if (data.size() > 0) {
                            upDateUIHasPatient(true);
                        } else {
                            upDateUIHasPatient(false);
                        }
                    } else {
                        // Any other response code or an empty body switches to the placeholder,
                        // but the rows from the last load stay in data behind it.
                        upDateUIHasPatient(false);
                    }
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(Call<JsonBean<List<Patient>>> call, Throwable t) {
                    Log.e("zlc", "getPatients->onFailure->" + t.getMessage());
                    upDateUIHasPatient(false);//给个提示UI 好捕捉处bug
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both isPrepared and isVisibleToUser must be true; the reload also needs isLazyLoaded, so
        // before that only the status bar is changed.
        if (isPrepared && isVisibleToUser) {
            //---------------第一大块---------------
            UIUtils.setAndroidNativeLightStatusBar(getActivity(), false);
            //---------------第二大块---------------
            if (isLazyLoaded) {
                getPatients();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stops a spinner left running before the reload below decides whether to start it again.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Repeats the visibility steps when the screen returns, for example after adding a
        // patient, so the list picks up the change.
        if (getUserVisibleHint()) {
            //---------------第一大块---------------
            UIUtils.setAndroidNativeLightStatusBar(getActivity(), false);
            //---------------第二大块---------------
            if (isLazyLoaded) {
                getPatients();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false, so this fragment never consumes a key press.
        return false;
    }

    @Override
    public void onLazyLoad() {
        getPatients();
    }

    private void initView(View view) {
        swipeRefreshLayout = view.findViewById(R.id.srl_fragment_screen);
        recyclerView = view.findViewById(R.id.rv_fragment_screen);
        llNoPatient = view.findViewById(R.id.ll_fragment_screen_no_patient);
        btnAddPatient = view.findViewById(R.id.btn_fragment_screen_add_patient);
        btnAddPatient.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_fragment_screen_add_patient: {
                // Adding a patient requires a login; signed-out users get the login dialog
                // instead.
                if (!UserUtil.getInstance().isLogin()) {
                    App.getInstance().showNoLoginDialog();
                } else {
                    startActivity(new Intent(getActivity(), ActivityAddPatient.class));
                }
            }
            break;
            default: {
                break;
            }
        }
    }

    private void upDateUIHasPatient(boolean hasPatient) {
        // Exactly one of the list container and the placeholder is visible at any time.
        if (hasPatient) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            llNoPatient.setVisibility(View.GONE);
        } else {
            swipeRefreshLayout.setVisibility(View.GONE);
            llNoPatient.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must match the registerReceiver call in onCreate on the same activity.
        getActivity().unregisterReceiver(myReceiver);
    }

    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action is returned early because a switch on a null String throws a
            // NullPointerException.
            if (intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "seth5token": {
                    //如果登录后变了状态再获取数据
                    if (isLazyLoaded) {
                        if (!UserUtil.getInstance().isLogin()) {
                            upDateUIHasPatient(false);
                        } else {
                            getPatients();
                        }
                    }
                    break;
                }
            }
        }
    }
}

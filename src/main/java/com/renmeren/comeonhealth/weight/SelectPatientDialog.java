/*
 * Lists the logged-in user's patients in a dialog pinned to the bottom of the screen, and reports
 * the tapped patient to a listener. The constructor finds the views and binds SelectPatientAdapter
 * to data through a header/footer wrapper. It then calls getPatients at once, and a pull to
 * refresh calls it again. On success getPatients replaces data with the server's list, and each
 * response or failure stops the spinner. A tap passes data.get(position) to the listener, if there
 * is one, and closes the dialog.
 */
package com.renmeren.comeonhealth.weight;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.adapter.HeaderFooterWrapperAdapter;
import com.renmeren.comeonhealth.adapter.SelectPatientAdapter;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.patient.Patient;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectPatientDialog extends Dialog{

    private Context mContext;
    /**
     * May stay null. A tap still closes the dialog, only without reporting.
     */
    private OnSelectPatientListener onSelectPatientListener;

    public void setOnSelectPatientListener(OnSelectPatientListener onSelectPatientListener) {
        this.onSelectPatientListener = onSelectPatientListener;
    }

    private SwipeRefreshLayout swipeRefreshLayout;
    private HeaderFooterRecyclerView recyclerView;
    private Button btnClose;

    //存储查询到的就诊人
    private List<Patient> data;
    private SelectPatientAdapter adapter;
    private HeaderFooterWrapperAdapter headerFooterWrapperAdapter;

    public SelectPatientDialog(Context context) {
        super(context, R.style.normal_dialog);
        this.mContext = context;
        setContentView(R.layout.dialog_select_patient);

        initView();

        // getWindow can be null, so the gravity is set only when a window exists.
        if (getWindow()!=null){
            getWindow().setGravity(Gravity.BOTTOM);
        }

        // Starts with no spinner. getPatients turns it on only when it actually sends a request.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,android.R.color.holo_red_light,android.R.color.holo_orange_light);
        //设置刷新View的背景颜色，默认是白色
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //加载数据
                //网络请求：获取就诊人
                getPatients();
            }
        });

        data=new ArrayList<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is given the same list instance as data. Changes to data show after
        // notifyDataSetChanged.
        adapter=new SelectPatientAdapter(data);
        headerFooterWrapperAdapter =new HeaderFooterWrapperAdapter(new ArrayList<View>(), new ArrayList<View>(), adapter);
        recyclerView.setAdapter(headerFooterWrapperAdapter);

        recyclerView.setOnItemClickListener(new HeaderFooterRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (onSelectPatientListener!=null){
                    // The position is used directly as an index into data.
                    onSelectPatientListener.onSelect(data.get(position));
                }
                // The dialog closes on any tap, whether or not a listener is set.
                dismiss();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        //刚给定context的时候应该默认加载一遍
        getPatients();
    }

    private void initView() {

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_dialog_select_patient);
        recyclerView = (HeaderFooterRecyclerView) findViewById(R.id.rv_dialog_select_patient);

        btnClose= (Button) findViewById(R.id.btn_dialog_select_patient_close);
    }

    /**
     * A request is sent only when the user is logged in. Otherwise the no-login dialog is shown,
     * and the spinner that a pull may have started is stopped.
     */
    private void getPatients() {
        if (UserUtil.getInstance().isLogin()) {
            // Turned on here as well as by a pull, so the first load from the constructor also
            // shows the spinner.
            swipeRefreshLayout.setRefreshing(true);
            Log.e("dbg","SelectPatientDialog调用getPatients()");
            NetworkUtilWithToken.getInstance().getPatients(new Callback<JsonBean<List<Patient>>>() {

                @Override
                public void onResponse(Call<JsonBean<List<Patient>>> call, Response<JsonBean<List<Patient>>> response) {
                    Log.e("dbg","getPatients->response.code()->"+response.code());
                    // On a non-200 code, a null body or a null result the previous list is kept
                    // and only the spinner is stopped.
                    if (response.code() == 200 && response.body() != null && response.body().getResult() != null) {
                        // The whole list is replaced, not appended to, so repeated refreshes do
                        // not duplicate patients.
                        data.clear();
                        data.addAll(response.body().getResult());
                        adapter.notifyDataSetChanged();

                        // An empty but successful list still replaces the old one. The user is
                        // then told there are no patients.
                        if (data.size()==0) {
                            Utils.showToast(mContext,"抱歉暂无就诊人信息");
                        }
                    }

                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(Call<JsonBean<List<Patient>>> call, Throwable t) {
                    Log.e("dbg","getPatients->onFailure->"+t.getMessage());
                    // On failure the previous list is kept and a failure toast is shown.
                    Utils.showToast(mContext,"抱歉查询就诊人信息失败");

                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        } else {
            App.getInstance().showNoLoginDialog();
            // Stops a spinner that a pull may have started before the login check failed.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Implemented by the caller to receive the chosen patient.
     */
    public interface OnSelectPatientListener{
        void onSelect(Patient patient);
    }
}

/*
 * Shows one patient's exam records for a chosen year as a list that loads six at a time, with
 * pull-to-refresh and scroll-to-bottom paging. onCreate reads the patient from the intent, binds
 * the views in initView, wires the list, year picker and refresh, then calls loadYearsData; that
 * request picks the first year and starts loadExamData. The fields currentYear, currentPage,
 * loading and data are shared between the scroll, refresh and year-pick listeners and the network
 * callbacks. Tapping a record fetches it by id and opens ActivityH5Report with the returned id.
 */
package com.renmeren.comeonhealth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.adapter.ExamRecordAdapter;
import com.renmeren.comeonhealth.adapter.ExamRecordSelectYearAdapter;
import com.renmeren.comeonhealth.adapter.HeaderFooterWrapperAdapter;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.customer.GetExamRecordByIdResponse;
import com.renmeren.comeonhealth.bean.customer.GetExamRecordPagedResponse;
import com.renmeren.comeonhealth.bean.patient.Patient;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.utils.Utils;
import com.renmeren.comeonhealth.weight.FixItemListView;
import com.renmeren.comeonhealth.weight.HeaderFooterRecyclerView;
import com.renmeren.comeonhealth.weight.ZlcActionBar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 就诊记录
 */

public class ActivityExamRecord extends BaseActivity implements View.OnClickListener {

    /**
     * Page size, also used as the request limit; the request offset is (currentPage - 1) * 6, so
     * page 3 skips 12 records.
     */
    private final static int MAX_COUNT_PER_PAGE = 6;

    /**
     * Read from the "patient" intent extra; initView and every request dereference it, so the
     * starting intent must carry one.
     */
    private Patient patient;
    /**
     * One-based page index. The scroll listener increments it before a request, and an empty or
     * failed reply steps it back.
     */
    private int currentPage = 1;
    /**
     * Zero means no year is chosen yet; while it is zero, loadExamData makes no request and only
     * stops the refresh spinner.
     */
    private int currentYear = 0;
    /**
     * Set when a page request starts and cleared by the callbacks of the latest request; checked
     * by the scroll listener.
     */
    private boolean loading = false;

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvPatientName;
    private TextView tvPatientGender;
    private TextView tvPatientBirthday;
    private TextView tvSelectYear;
    private TextView tvNoRecord;
    private RelativeLayout rlSelectYear;
    private FixItemListView listView;
    private HeaderFooterRecyclerView recyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Backs the year drop-down; filled by loadYearsData, whose first entry becomes the default
     * year.
     */
    private List<Integer> yearList;
    private ExamRecordSelectYearAdapter examRecordSelectYearAdapter;
    /**
     * Backs ExamRecordAdapter, so changes must be followed by notifyDataSetChanged; the item click
     * listener indexes it by position.
     */
    private List<GetExamRecordPagedResponse.ExamRecordListDto> data;
    private ExamRecordAdapter adapter;
    private List<View> footerViews;
    private List<View> headerViews;

    private View header;
    private View footer;

    private HeaderFooterWrapperAdapter headerFooterWrapperAdapter;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_record);
        // Must run before initView, which writes the patient's name, gender and birthday into the
        // header views.
        patient = (Patient) getIntent().getSerializableExtra("patient");
        initView();

        // The fields used here are assigned in initView, so that call has to come first.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh asks for page 1 again; the page-1 reply clears data before
                // adding, so the list is replaced rather than appended.
                currentPage = 1;
                loadExamData();
            }
        });

        data = new ArrayList<>();
        footerViews = new ArrayList<>();
        headerViews = new ArrayList<>();
        mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new ExamRecordAdapter(data);
        header = LayoutInflater.from(this).inflate(R.layout.header_exam_record, null);
        headerFooterWrapperAdapter = new HeaderFooterWrapperAdapter(headerViews, footerViews, adapter);
        recyclerView.setAdapter(headerFooterWrapperAdapter);
        recyclerView.setOnItemClickListener(new HeaderFooterRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked position is used directly as an index into data. The report id then
                // comes from a second request, not from the list item.
                getExamRecordById(data.get(position).getId());
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With fewer than six records loaded, the year is taken to have no further
                    // pages and nothing more is requested.
                    if (data.size() >= MAX_COUNT_PER_PAGE) {
                        int visibleItemCount = mLinearLayoutManager.getChildCount();
                        int totalItemCount = mLinearLayoutManager.getItemCount();
                        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                        // The loading flag keeps one idle scroll from starting a second request
                        // for the same page. Both callbacks of the latest request reset it, so a
                        // failed request does not block later pages.
                        if (!loading)//判断是否正在加载中
                        {
                            // Bottom check, for example: 4 visible children, first visible at 8,
                            // 12 items in total gives 4 + 8 >= 12, so the next page is requested.
                            if ((visibleItemCount + firstVisibleItem) >= totalItemCount)//判断是否滚到底部
                            {
                                currentPage++;
                                loadExamData();
                            }
                        }
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        yearList = new ArrayList<>();
        examRecordSelectYearAdapter = new ExamRecordSelectYearAdapter(this, yearList);
        listView.setAdapter(examRecordSelectYearAdapter);
        listView.setFixItemCount(6.5f);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a year hides the drop-down, resets to page 1 and empties the list at
                // once, so the previous year's records are not shown while the new ones load.
                Log.e("zlc", "选择了" + yearList.get(i) + "年");
                listView.setVisibility(View.GONE);
                tvSelectYear.setText(yearList.get(i) + "年");
                currentYear = yearList.get(i);
                currentPage = 1;
                data.clear();
                adapter.notifyDataSetChanged();
                loadExamData();
            }
        });


        loadYearsData();
    }

    /**
     * Sets the status bar and action bar, binds every view field and fills the patient header. The
     * back button finishes the activity.
     */
    private void initView() {
        UIUtils.setAndroidNativeLightStatusBar(this, true, true);
        new ZlcActionBar(this).setBackgroundColorById(R.color.colorPrimary)
                .setTitleTextColor(R.color.title_text_color_2)
                .setTitleText("就诊记录")
                .setLeftImage(R.mipmap.icon_title_back_2)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityExamRecord.this.finish();
                    }
                });

        swipeRefreshLayout = findViewById(R.id.srl_activity_exam_record);
        recyclerView = findViewById(R.id.rv_activity_exam_record);
        tvPatientName = findViewById(R.id.tv_activity_exam_record_patient_name);
        tvPatientGender = findViewById(R.id.tv_activity_exam_record_patient_gender);
        tvPatientBirthday = findViewById(R.id.tv_activity_exam_record_patient_birthday);
        tvNoRecord = findViewById(R.id.tv_activity_exam_record_no_record);
        rlSelectYear = findViewById(R.id.rl_activity_exam_record_select_year);
        tvSelectYear = findViewById(R.id.tv_activity_exam_record_select_year);
        listView = findViewById(R.id.lv_activity_exam_record_select_year);

        rlSelectYear.setOnClickListener(this);
        tvPatientName.setText(patient.getName());
        // Gender code 1 shows 男, 2 shows 女, and any other value shows 未知.
        switch (patient.getGender()) {
            case 1:
                tvPatientGender.setText("男");
                break;
            case 2:
                tvPatientGender.setText("女");
                break;
            default:
                tvPatientGender.setText("未知");
                break;
        }
        // Keeps the first ten characters of the birthdate string; a shorter string makes substring
        // throw StringIndexOutOfBoundsException.
        tvPatientBirthday.setText(patient.getBirthdate().substring(0, 10));
    }

    /**
     * Requests one page of records for currentYear, with limit 6 and offset (currentPage - 1) * 6,
     * and merges the reply into data.
     */
    private void loadExamData() {
        Log.e("zlc", "触发了ActivityExamRecord的loadData()");
        if (currentYear > 0) {
            loading = true;
            // A reply that comes after another year or page was asked for is dropped; the list
            // is filled by the reply to that later request.
            final int year = currentYear;
            final int page = currentPage;
            // The response callbacks run on the main thread under Retrofit's Android defaults, so
            // they can touch data, the adapter and the views directly.
            NetworkUtilWithToken.getInstance().getExamRecordPaged(new Callback<JsonBean<GetExamRecordPagedResponse>>() {
                @Override
                public void onResponse(Call<JsonBean<GetExamRecordPagedResponse>> call, Response<JsonBean<GetExamRecordPagedResponse>> response) {
                    if (year != currentYear || page != currentPage) {
                        return;
                    }
                    JsonBean<GetExamRecordPagedResponse> jsonBean = response.body();
                    // Only a 200 status with a non-null result changes the list; loading and the
                    // spinner are reset in every case.
                    if (response.code() == 200) {
                        if (jsonBean != null && jsonBean.getResult() != null) {
                            // Page 1 replaces the list, which covers both refresh and the first
                            // load of a year.
                            if (currentPage == 1) {
                                data.clear();
                            }
                            if (jsonBean.getResult().getItems().size() > 0) {
                                data.addAll(jsonBean.getResult().getItems());
                            } else {
                                // An empty page steps the index back so the next scroll asks for
                                // the same page again; for example, an empty page 3 leaves
                                // currentPage at 2.
                                if (currentPage > 1) {
                                    currentPage--;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                    loading = false;
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(Call<JsonBean<GetExamRecordPagedResponse>> call, Throwable t) {
                    if (year != currentYear || page != currentPage) {
                        return;
                    }
                    // A failed page request undoes the increment made by the scroll listener, so
                    // the next scroll to the bottom asks for the same page again.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    loading = false;
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }, patient.getId(), currentYear, MAX_COUNT_PER_PAGE, (currentPage - 1) * MAX_COUNT_PER_PAGE);
        } else {
            // No year is chosen, because the year list was empty or has not arrived yet; only the
            // refresh indicator is reset.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Without a login it shows the login dialog and loads nothing. Otherwise it fetches the
     * patient's years under a progress dialog, which both callbacks close.
     */
    private void loadYearsData() {
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
        } else {
            openProgressDialog();
            NetworkUtilWithToken.getInstance().getExamRecordYearList(new Callback<JsonBean<List<Integer>>>() {
                @Override
                public void onResponse(Call<JsonBean<List<Integer>>> call, Response<JsonBean<List<Integer>>> response) {
                    Log.e("zlc", "getExamRecordYearList->code->" + response.code());
                    JsonBean<List<Integer>> jsonBean = response.body();
                    if (response.code() == 200) {
                        if (jsonBean != null && jsonBean.getResult() != null) {
                            yearList.clear();
                            yearList.addAll(jsonBean.getResult());
                            if (yearList.size() > 0) {
                                tvSelectYear.setText(yearList.get(0) + "年");
                                // Defaults to the first year returned; currentPage is still 1
                                // here, so the first page of that year is loaded.
                                currentYear = yearList.get(0);
                                loadExamData();
                            } else {
                                // No years means no records: the year selector is hidden and the
                                // no-record text is shown.
                                tvSelectYear.setText("--");
                                rlSelectYear.setVisibility(View.GONE);
                                tvNoRecord.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    ActivityExamRecord.this.closeProgressDialog();
                }

                @Override
                public void onFailure(Call<JsonBean<List<Integer>>> call, Throwable t) {
                    Log.e("zlc", "getExamRecordYearList->onFailure->" + t.getMessage());
                    ActivityExamRecord.this.closeProgressDialog();
                }
            }, patient.getId());
        }
    }


    /**
     * Clicking the year row toggles the drop-down list between visible and gone.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_activity_exam_record_select_year) {
            if (listView.getVisibility() == View.VISIBLE) {
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 通过ID来查询报告
     *
     * @param examId 就诊记录ID
     */
    private void getExamRecordById(int examId) {
        // Needs a login. A 200 reply with a result opens ActivityH5Report with the returned id as
        // "examRecordId"; other status codes do nothing, and a network failure shows a toast.
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
        } else {
            NetworkUtilWithToken.getInstance().getExamRecordById(new Callback<JsonBean<GetExamRecordByIdResponse>>() {
                @Override
                public void onResponse(Call<JsonBean<GetExamRecordByIdResponse>> call, Response<JsonBean<GetExamRecordByIdResponse>> response) {
                    JsonBean<GetExamRecordByIdResponse> jsonBean = response.body();
                    if (response.code() == 200) {
                        if (jsonBean != null && jsonBean.getResult() != null) {
                            Intent intent = new Intent(ActivityExamRecord.this, ActivityH5Report.class);
                            intent.putExtra("examRecordId", jsonBean.getResult().getId());
                            startActivity(intent);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonBean<GetExamRecordByIdResponse>> call, Throwable t) {
                    Utils.showToast(ActivityExamRecord.this, "请求失败，请检查您的网络");
                }
            }, examId);
        }
    }

}

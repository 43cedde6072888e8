/*
 * Shows a paged list of doctors with pull-to-refresh, fetched ten at a time through
 * NetworkUtilWithoutToken. loadDoctors is the one fetch path, used by the lazy load, by refresh
 * and by scrolling. A refresh resets currentPage to 1 so the result replaces the list, while
 * scrolling to the end advances currentPage so the result is appended. The loading flag stops a
 * scroll from starting another load while one is pending. Tapping a row opens the doctor detail
 * screen and tapping the visit button opens the visit creation screen, each passing the tapped
 * Doctor as the "doctor" extra.
 */
package com.renmeren.comeonhealth.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.activity.ActivityCreateExamVisit;
import com.renmeren.comeonhealth.activity.ActivityDoctorDetail;
import com.renmeren.comeonhealth.adapter.DoctorAllListAdapter;
import com.renmeren.comeonhealth.base.BaseLazyFragment;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.doctor.Doctor;
import com.renmeren.comeonhealth.bean.doctor.GetPagedDoctorsRequest;
import com.renmeren.comeonhealth.bean.doctor.GetPagedDoctorsResponse;
import com.renmeren.comeonhealth.net.NetworkUtilWithoutToken;
import com.renmeren.comeonhealth.weight.HeaderFooterRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentDoctorAll extends BaseLazyFragment {

    private LinearLayoutManager mLinearLayoutManager;
    private DoctorAllListAdapter adapter;
    private List<Doctor> data;
    private HeaderFooterRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * One-based page number that loadDoctors turns into a skip count, e.g. page 3 skips (3 - 1) *
     * 10 = 20 doctors.
     */
    private int currentPage = 1;
    private static final int MAX_COUNT_PER_PAGE = 10;
    /**
     * Set at the start of loadDoctors and cleared in both callbacks; only the scroll listener
     * checks it, so a pull-to-refresh can still start a request while another is pending.
     */
    private boolean loading = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views found here are configured in onViewCreated, which needs them to be non-null.
        View view = inflater.inflate(R.layout.fragment_doctor_all, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_fragment_doctor_all);
        recyclerView = (HeaderFooterRecyclerView) view.findViewById(R.id.rv_fragment_doctor_all);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page one makes the response handler clear data before adding, so a
                // refresh replaces the list rather than appending to it.
                currentPage = 1;
                loadDoctors();
            }
        });
        // The adapter is given this same list, and the callbacks change it in place and then
        // notify the adapter, so it must not be reassigned after this point.
        data = new ArrayList<>();
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new DoctorAllListAdapter(data, getActivity());
        adapter.setmOnItemClickListener(new DoctorAllListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, DoctorAllListAdapter.ViewName viewName, int position) {
                switch (viewName) {
                    case ITEM:
                        Log.e("zlc", "点击了item position->" + position);
                        Intent toDoctorDetailIntent = new Intent(getActivity(), ActivityDoctorDetail.class);
                        // Position indexes data directly.
                        toDoctorDetailIntent.putExtra("doctor", data.get(position));
                        startActivity(toDoctorDetailIntent);
                        break;
                    case VISIT:
                        Log.e("zlc", "点击了咨询 position->" + position);
                        Intent intent = new Intent(getActivity(), ActivityCreateExamVisit.class);
                        intent.putExtra("doctor", data.get(position));
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // SCROLL_STATE_IDLE :静止没有滚动, SCROLL_STATE_DRAGGING: 正在被外部拖拽,一般为用户正在用手指滚动,SCROLL_STATE_SETTLING:自动滚动中
                if (newState == RecyclerView.SCROLL_STATE_IDLE && data.size() >= MAX_COUNT_PER_PAGE) {

                    // Example: with 30 items, first visible position 22 and 8 rows laid out, 22 +
                    // 8 = 30 >= 30, so the last row is on screen and the next page is requested.
                    int visibleItemCount = mLinearLayoutManager.getChildCount();
                    int totalItemCount = mLinearLayoutManager.getItemCount();
                    int pastVisibleItems = mLinearLayoutManager.findFirstVisibleItemPosition();
                    if (!loading) {
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            // The page is advanced before the call so that loadDoctors computes
                            // the next skip count; the callbacks undo this when that page comes
                            // back empty or fails.
                            currentPage++;
                            loadDoctors();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void onLazyLoad() {
        // The first fetch uses currentPage, which starts at 1.
        loadDoctors();
    }

    private void loadDoctors() {
        loading = true;
        // The spinner is shown for every load, including loads started by scrolling, and is hidden
        // again in both callbacks.
        swipeRefreshLayout.setRefreshing(true);
        GetPagedDoctorsRequest request = new GetPagedDoctorsRequest();
        request.setName("");
        request.setMaxResultCount(MAX_COUNT_PER_PAGE);
        request.setSkipCount((currentPage - 1) * MAX_COUNT_PER_PAGE);
        NetworkUtilWithoutToken.getInstance().getPagedDoctors(new Callback<JsonBean<GetPagedDoctorsResponse>>() {
            @Override
            public void onResponse(Call<JsonBean<GetPagedDoctorsResponse>> call, Response<JsonBean<GetPagedDoctorsResponse>> response) {

                JsonBean<GetPagedDoctorsResponse> jsonBean = response.body();
                // A response only counts as success when it is HTTP 200 with a non-null body and
                // result; anything else falls through to the rollback branch.
                if (response.code() == 200 && jsonBean != null && jsonBean.getResult() != null) {
                    if (currentPage == 1) {
                        data.clear();
                    }

                    // An empty later page marks the end of the list: currentPage steps back, so
                    // after an empty page 4 the page is 3 again and the next scroll to the end
                    // asks for page 4 once more.
                    if (jsonBean.getResult().getItems().size() > 0) {
                        data.addAll(jsonBean.getResult().getItems());
                    } else {
                        if (currentPage > 1) {
                            currentPage--;
                        }
                    }
                    // The adapter is notified even when nothing was added, so that a list cleared
                    // by a refresh is still redrawn.
                    adapter.notifyDataSetChanged();

                } else if (currentPage > 1) {
                    // A failed next page rolls currentPage back too, so the next scroll asks for it again.
                    currentPage--;
                }

                loading = false;
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<JsonBean<GetPagedDoctorsResponse>> call, Throwable t) {
                // A network failure mirrors the non-success branch: it clears loading so scrolling
                // can retry, and it rolls currentPage back when it is past the first page.
                loading = false;
                if (currentPage > 1) {
                    currentPage--;
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, request);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Every key press is reported as not handled by this fragment.
        return false;
    }
}

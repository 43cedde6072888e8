/*
 * Shows the logged-in user's lesson orders as a list filled ten rows per page from the server,
 * with pull-to-refresh and paging on scroll. A refresh sets currentPage to 1 and reloads, and an
 * idle scroll that reaches the end increments currentPage and requests the next page. The
 * listeners and both network callbacks share currentPage and loading. Each request remembers its
 * own page, and its callbacks ignore the answer once a later refresh has moved currentPage.
 * Tapping pay re-queries the order's status before opening the payment screen with details taken
 * from the kept list row.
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
import com.renmeren.comeonhealth.activity.ActivityOrderLessonDetail;
import com.renmeren.comeonhealth.activity.ActivityPayLesson;
import com.renmeren.comeonhealth.adapter.LessonOrderListAdapter;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseLazyFragment;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.lesson.GetPagedOrdersByCurrentUserIdResponse;
import com.renmeren.comeonhealth.bean.lesson.LessonOrder;
import com.renmeren.comeonhealth.bean.pay.GetOrderByIdResponse;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.utils.Utils;
import com.renmeren.comeonhealth.weight.HeaderFooterRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 功能：课程订单界面
 */

public class FragmentOrderLesson extends BaseLazyFragment {
    //SwipeRefreshLayout
    private SwipeRefreshLayout swipeRefreshLayout;
    //recyclerView
    private HeaderFooterRecyclerView recyclerView;
    //数据
    private List<LessonOrder> data;
    //adatper
    private LessonOrderListAdapter adapter;
    //MAX_COUNT_PER_PAGE
    private static final int MAX_COUNT_PER_PAGE = 10;
    //currentPage
    private int currentPage = 1;

    //mLinearLayoutManager
    private LinearLayoutManager mLinearLayoutManager;

    //是否正在加载
    private boolean loading = false;

    /**
     * Public no-argument constructor, which Android needs to re-create the fragment.
     */
    public FragmentOrderLesson() {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles no key; false is returned for every key code.
        return false;
    }

    @Override
    public void onLazyLoad() {
        // Loads with whatever currentPage holds, 1 on the first call.
        loadLessonOrderData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container; the host adds the returned view.
        View view = inflater.inflate(R.layout.fragment_order_lesson, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_fragment_order_lesson);
        recyclerView = (HeaderFooterRecyclerView) view.findViewById(R.id.rv_fragment_order_lesson);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // No spinner until loadLessonOrderData actually sends a request.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R
                .color.holo_red_light, android.R.color.holo_orange_light);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // Resetting to page 1 makes the answer replace the list and marks any in-flight later-page
        // request as stale through the page check in its callbacks.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                loadLessonOrderData();
            }
        });

        // 使用一个List<data>保存动态添加或者删除的数据
        data = new ArrayList<>();
        //layoutManager
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        // Kept in a field because the scroll listener needs its item and child counts.
        recyclerView.setLayoutManager(mLinearLayoutManager);
        //adapter
        adapter = new LessonOrderListAdapter(data, getActivity());
        // The adapter shares the data list, so changes to data followed by notifyDataSetChanged
        // update the rows.
        adapter.setmOnItemClickListener(new LessonOrderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, LessonOrderListAdapter.ViewName name, int position) {
                // position is used as an index into data and must match the adapter's row order.
                switch (name) {
                    case PAY: // 点击去支付
                        //根据id重新查询订单
                        getOrderById(data.get(position).getOrder().getId(), position);
                        break;
                    case DETAIL:// 点击详情
                        //跳转到课程订单详情
                        Intent detailIntent = new Intent(getActivity(), ActivityOrderLessonDetail.class);
                        // Only the order number is passed; the detail screen looks up the rest.
                        detailIntent.putExtra("orderNumber", data.get(position).getOrder().getOrderNumber());
                        startActivity(detailIntent);
                        break;
                    // Every other clicked area opens the same detail screen with the same extra as
                    // DETAIL.
                    default: // 点击Item
                        //跳转到课程详情
                        Intent intent = new Intent(getActivity(), ActivityOrderLessonDetail.class);
                        intent.putExtra("orderNumber", data.get(position).getOrder()
                                .getOrderNumber());
                        startActivity(intent);
                        break;
                }
            }
        });
        // Set after the click listener so rows bind with it.
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging is checked only once scrolling has stopped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A list shorter than ten rows never triggers a next-page request from
                    // scrolling.
                    if (data.size() >= MAX_COUNT_PER_PAGE) {
                        int visibleChildCount = mLinearLayoutManager.getChildCount();
                        int totalItemCount = mLinearLayoutManager.getItemCount();
                        // Example: twelve rows, first visible at 5 and seven children shown gives
                        // 5 + 7 = 12 >= 12, so the bottom is reached.
                        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                        // 滑到底部且未在加载时加载下一页
                        if (!loading && (visibleChildCount + firstVisibleItem >= totalItemCount)) {
                            // Raised first because loadLessonOrderData computes the offset and the
                            // request's remembered page from currentPage.
                            currentPage++;
                            loadLessonOrderData();
                        }
                    }
                }
            }

            // Only calls the superclass; nothing is done per scroll step.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    /**
     * 分页查询订单
     */
    private void loadLessonOrderData() {
        // Without a login, only the dialog is shown and the refresh spinner stops; loading is left
        // unchanged.
        if (!UserUtil.getInstance().isLogin()) {//没登录弹提示登录的dialog
            App.getInstance().showNoLoginDialog();
            swipeRefreshLayout.setRefreshing(false);
        } else {
            // Blocks further scroll-triggered loads until this request's callback clears it.
            loading = true;
            swipeRefreshLayout.setRefreshing(true);
            //完成结束onFailure或者onResponse
            // The page this request asks for, so that its answer or failure can tell if a
            // refresh came after it.
            final int page = currentPage;
            // Sends a page size of ten and an offset of (currentPage - 1) * 10, so page 2 starts
            // at offset 10.
            NetworkUtilWithToken.getInstance().getPagedOrdersByCurrentUserId(new Callback<JsonBean<GetPagedOrdersByCurrentUserIdResponse>>() {
                @Override
                public void onResponse(Call<JsonBean<GetPagedOrdersByCurrentUserIdResponse>> call,
                                       Response<JsonBean<GetPagedOrdersByCurrentUserIdResponse>> response) {
                    // A refresh started while this page was on its way: its own answer fills
                    // the list.
                    if (page != currentPage) return;
                    // body() can be null, which the condition below guards against.
                    JsonBean<GetPagedOrdersByCurrentUserIdResponse> temp = response.body();
                    // The list changes only for HTTP 200 with a non-null body and result. Any
                    // other response leaves the list as it was and rolls a next page's counter back,
                    // though loading and the spinner are still reset below.
                    if (response.code() == 200 && temp != null && temp.getResult() != null) {
                        // Assumes getItems() is non-null whenever the result is; size() is called
                        // on it here and below.
                        Log.e("zlc", "getPagedOrdersByCurrentUserId->temp.getResult().getItems()" +
                                ".size()->" + temp.getResult().getItems().size());
                        // Page 1 replaces the list; later pages are appended.
                        if (currentPage == 1) {//第一页刷新删除数据源,否则直接往后添加,注意currentPage--
                            data.clear();
                        }
                        if (temp.getResult().getItems().size() > 0) {
                            // Reads index 0 only inside the size > 0 branch, so an empty page
                            // cannot fail here.
                            Log.e("zlc", "temp.getResult().getItems().get(0)->" + temp.getResult().getItems().get(0).toString());
                            data.addAll(temp.getResult().getItems());
                        } else {
                            // An empty later page steps the counter back, e.g. an empty page 4
                            // leaves currentPage at 3, so the next scroll to the end asks for page
                            // 4 again.
                            if (currentPage > 1) currentPage--;
                        }
                        // The whole list is redrawn after every successful answer, including an
                        // empty one.
                        adapter.notifyDataSetChanged();
                    } else if (currentPage > 1) currentPage--;
                    // Cleared after every current answer so paging can resume.
                    loading = false;
                    //提示被关闭
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<JsonBean<GetPagedOrdersByCurrentUserIdResponse>> call, Throwable t) {
                    // A refresh started while this page was on its way: loading, the page and
                    // the spinner are that refresh's to reset.
                    if (page != currentPage) return;
                    // This is cleared on failure too; otherwise loading would stay true and block
                    // all further paging. The failed page is asked for again by the next scroll.
                    loading = false;
                    // Never goes below 1; a failed first page keeps currentPage at 1.
                    if (currentPage > 1) currentPage--;
                    //提示被关闭
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                }
            }, MAX_COUNT_PER_PAGE, (currentPage - 1) * MAX_COUNT_PER_PAGE);
        }
    }

    /**
     * 重新查询订单
     */
    private void getOrderById(int orderId, final int position) {
        // Not logged in: only the dialog, no request.
        if (!UserUtil.getInstance().isLogin()) {//没登录弹提示登录的dialog
            App.getInstance().showNoLoginDialog();
        } else {
            // The tapped order, kept now: a refresh before the answer may change the list.
            final LessonOrder lessonOrder = data.get(position);
            // The server answer is only used for its status; the payment extras come from the kept
            // row.
            NetworkUtilWithToken.getInstance().orderGetById(new Callback<JsonBean<GetOrderByIdResponse>>() {
                @Override
                public void onResponse(Call<JsonBean<GetOrderByIdResponse>> call, Response<JsonBean<GetOrderByIdResponse>> response) {
                    Log.e("zlc", "examOrderTenPayApp response.code()->" + response.code());
                    // The user left the screen before the answer came
                    if (getActivity() == null) return;
                    // Non-200 codes, a null body or a null result end in the else branch and are
                    // only logged.
                    JsonBean<GetOrderByIdResponse> temp = response.body();
                    if (response.code() == 200 && temp != null && temp.getResult() != null) {
                        // A status above 1 shows a toast saying the order is already paid and asks
                        // the user to pull down to refresh; the list is not reloaded here.
                        if (temp.getResult().getStatus() > 1) {
                            Utils.showToast(getActivity(), "该订单已支付，请下拉刷新");
                            return;
                        }
                        Intent payIntent = new Intent(getActivity(), ActivityPayLesson.class);
                        // The pay screen receives five extras: courseId from the video course, and
                        // productId, orderBody, orderNumber and payMoney from the order.
                        payIntent.putExtra("courseId", lessonOrder.getVideoCourse().getId());
                        payIntent.putExtra("productId", lessonOrder.getOrder().getProductId());
                        payIntent.putExtra("orderBody", lessonOrder.getOrder().getOrderBody());
                        payIntent.putExtra("orderNumber", lessonOrder.getOrder()
                                .getOrderNumber());
                        payIntent.putExtra("payMoney", lessonOrder.getOrder().getPayMoney());
                        startActivity(payIntent);
                    } else {
                        // A failed query gives the user no feedback; it is only logged.
                        Log.e("zlc", "订单查询失败");
                    }
                }

                @Override
                public void onFailure(Call<JsonBean<GetOrderByIdResponse>> call, Throwable t) {
                    // A network failure is only logged, so the tap appears to do nothing.
                    Log.e("zlc", "orderGetById->onFailure->" + t.getMessage());

                }
            }, orderId);
        }
    }

}

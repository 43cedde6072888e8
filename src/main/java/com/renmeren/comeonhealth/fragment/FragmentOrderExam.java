/*
 * Shows the logged-in customer's exam orders in a list that fills ten rows per page from the
 * server and lets the user pay for, show a code for, or open each order. A pull-to-refresh resets
 * currentPage to 1 and reloads, and an idle scroll at the list's end bumps currentPage and fetches
 * the next page. The refresh listener, the scroll listener and the two network callbacks all share
 * currentPage and loading. Each request keeps the page it asked for, so answers that arrive after
 * a newer refresh are dropped. The views must exist first, because loadExamOrderData sets
 * swipeRefreshLayout.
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
import com.renmeren.comeonhealth.activity.ActivityGenerateQRCode;
import com.renmeren.comeonhealth.activity.ActivityOrderExamDetail;
import com.renmeren.comeonhealth.activity.ActivityPayOrderExam;
import com.renmeren.comeonhealth.adapter.ExamOrderListAdapter;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseLazyFragment;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.customer.ExamOrder;
import com.renmeren.comeonhealth.bean.customer.GetPagedOrdersByCustomerResponse;
import com.renmeren.comeonhealth.bean.pay.GetOrderByIdResponse;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.JsonUitl;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.utils.Utils;
import com.renmeren.comeonhealth.weight.HeaderFooterRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 功能：检查订单界面
 */

public class FragmentOrderExam extends BaseLazyFragment {
    //SwipeRefreshLayout
    private SwipeRefreshLayout swipeRefreshLayout;
    //recyclerView
    private HeaderFooterRecyclerView recyclerView;
    //数据
    private List<ExamOrder> data;
    //adatper
    private ExamOrderListAdapter adapter;
    //MAX_COUNT_PER_PAGE
    private static final int MAX_COUNT_PER_PAGE = 10;
    //currentPage
    private int currentPage = 1;

    //mLinearLayoutManager
    private LinearLayoutManager mLinearLayoutManager;

    //是否正在加载
    private boolean loading = false;

    /**
     * Public no-argument constructor, as Android requires for re-creating a fragment.
     */
    public FragmentOrderExam() {
    }


    /**
     * Returns false for every key code; this screen handles no key itself.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * First load when the base class asks for it; currentPage is still 1 here unless a refresh or
     * scroll already changed it.
     */
    @Override
    public void onLazyLoad() {
        loadExamOrderData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is not attached to container here (false); the fragment's host attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_order_exam, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_fragment_order_exam);
        recyclerView = (HeaderFooterRecyclerView) view.findViewById(R.id.rv_fragment_order_exam);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts with no spinner; loadExamOrderData turns it on once a request is actually sent.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R
                .color.holo_red_light, android.R.color.holo_orange_light);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // Setting currentPage to 1 makes the answer clear the list instead of appending, and makes
        // any next-page request still in flight stale by the page check in its callbacks.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                loadExamOrderData();
            }
        });

        // 使用一个List<data>保存动态添加或者删除的数据
        data = new ArrayList<>();
        //layoutManager
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        // The same manager is kept in mLinearLayoutManager so the scroll listener can read child
        // counts and the first visible position.
        recyclerView.setLayoutManager(mLinearLayoutManager);
        //adapter
        adapter = new ExamOrderListAdapter(data);
        // The adapter holds the very list in data, so clearing or adding to data and then calling
        // notifyDataSetChanged is how the rows are updated.
        adapter.setmOnItemClickListener(new ExamOrderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ExamOrderListAdapter.ViewName name, int position) {
                // position indexes data directly, so it must match the adapter's own row
                // positions.
                switch (name) {
                    case PAY: // 点击去支付
                        Log.e("zlc", "点击了去支付 position->" + position);
                        // Payment does not start straight away; the order is asked for again by
                        // its id so that an order paid elsewhere is caught first.
                        getOrderById(data.get(position).getOrder().getId(), position);
                        break;
                    case CODE:// 点击条码
                        Log.e("zlc", "点击了条码 position->" + position);
                        Intent codeIntent = new Intent(getActivity(), ActivityGenerateQRCode.class);
                        // The code screen gets three extras from the order: patientId, orderNumber
                        // and productId.
                        codeIntent.putExtra("patientId", data.get(position).getOrder().getPatientId());
                        codeIntent.putExtra("orderNumber", data.get(position).getOrder()
                                .getOrderNumber());
                        codeIntent.putExtra("productId", data.get(position).getOrder()
                                .getProductId());
                        startActivity(codeIntent);
                        break;
                    case ITEM: // 点击Item
                        Log.e("zlc", "点击了item position->" + position);
                        //跳转到订单详情
                        Intent intent = new Intent(getActivity(), ActivityOrderExamDetail.class);
                        // The detail screen is given only the order number and loads the rest
                        // itself.
                        intent.putExtra("orderNumber", data.get(position).getOrder()
                                .getOrderNumber());
                        startActivity(intent);
                        break;
                }
            }
        });
        // Set after the click listener so every bound row already has it.
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging is checked only when scrolling stops, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With fewer than ten rows loaded, no next page is ever requested by
                    // scrolling.
                    if (data.size() >= MAX_COUNT_PER_PAGE) {
                        int visibleChildCount = mLinearLayoutManager.getChildCount();
                        int totalItemCount = mLinearLayoutManager.getItemCount();
                        // Example: ten rows, first visible at 4 and six children on screen gives 4
                        // + 6 = 10 >= 10, so the end is reached.
                        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                        // 滑到底部且未在加载时加载下一页
                        if (!loading && (visibleChildCount + firstVisibleItem >= totalItemCount)) {
                            // Incremented before the call because loadExamOrderData reads
                            // currentPage to build the offset and keeps it as the request's page.
                            currentPage++;
                            loadExamOrderData();
                        }
                    }
                }
            }

            // Does nothing beyond the superclass; paging is handled only in onScrollStateChanged.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    /**
     * 分页查询订单
     */
    private void loadExamOrderData() {
        // Without a login, only the dialog is shown and the refresh spinner stops; loading is left
        // unchanged.
        if (!UserUtil.getInstance().isLogin()) {//没登录弹提示登录的dialog
            App.getInstance().showNoLoginDialog();
            swipeRefreshLayout.setRefreshing(false);
        } else {
            // Set before the request so the scroll listener cannot start a second page load until
            // a callback clears it.
            loading = true;
            swipeRefreshLayout.setRefreshing(true);
            //完成结束onFailure或者onResponse
            // The page this request asks for, so that its answer or failure can tell if a
            // refresh came after it.
            final int page = currentPage;
            // Takes a page size of ten and an offset of (currentPage - 1) * 10; for page 3 the
            // offset is 20.
            NetworkUtilWithToken.getInstance().getPagedOrdersByCustomer(new Callback<JsonBean<GetPagedOrdersByCustomerResponse>>() {
                @Override
                public void onResponse(Call<JsonBean<GetPagedOrdersByCustomerResponse>> call,
                                       Response<JsonBean<GetPagedOrdersByCustomerResponse>> response) {
                    // A refresh started while this page was on its way: its own answer fills
                    // the list.
                    if (page != currentPage) return;
                    // body() may be null, for example when the response is not a success, hence
                    // the null check below.
                    JsonBean<GetPagedOrdersByCustomerResponse> temp = response.body();
                    // The list changes only for HTTP 200 with a non-null body and result. Any
                    // other response leaves the list as it was and rolls a next page's counter back,
                    // though loading and the spinner are still reset below.
                    if (response.code() == 200 && temp != null && temp.getResult() != null) {
                        // getItems() is assumed non-null once the result is non-null; the log and
                        // the checks below call size() on it.
                        Log.e("zlc", "getPagedOrdersByCustomer->temp.getResult().getItems()" +
                                ".size()->" + temp.getResult().getItems().size());
                        // Page 1 replaces the list; any later page is appended to what is already
                        // shown.
                        if (currentPage == 1) {//第一页刷新删除数据源,否则直接往后添加,注意currentPage--
                            data.clear();
                        }
                        // An empty later page means the end was reached: the counter steps back,
                        // e.g. an empty page 3 leaves currentPage at 2, so the next end-of-list
                        // scroll asks for page 3 again.
                        if (temp.getResult().getItems().size() > 0) {
                            data.addAll(temp.getResult().getItems());
                        } else {
                            if (currentPage > 1) currentPage--;
                        }
                        // Redraws the whole list after any success, even when nothing was added.
                        adapter.notifyDataSetChanged();
                    } else if (currentPage > 1) currentPage--;
                    // Cleared after every current answer, whether or not the list changed, so
                    // paging can continue.
                    loading = false;
                    //提示被关闭
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<JsonBean<GetPagedOrdersByCustomerResponse>> call, Throwable t) {
                    // A refresh started while this page was on its way: loading, the page and
                    // the spinner are that refresh's to reset.
                    if (page != currentPage) return;
                    // This is cleared on failure too; otherwise loading would stay true and block
                    // all further paging. The failed page is asked for again by the next scroll.
                    loading = false;
                    // Page 1 is never rolled back below 1; a failed first load simply leaves
                    // currentPage at 1.
                    if (currentPage > 1) currentPage--;
                    //提示被关闭
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                }
            }, MAX_COUNT_PER_PAGE, (currentPage - 1) * MAX_COUNT_PER_PAGE);
        }
    }

    /**
     * 根据订单id查询订单
     */
    private void getOrderById(int orderId, final int position) {
        // Without a login only the dialog is shown and no request is sent.
        if (!UserUtil.getInstance().isLogin()) {//没登录弹提示登录的dialog
            App.getInstance().showNoLoginDialog();
        } else {
            // The tapped order, kept now: a refresh before the answer may change the list.
            final ExamOrder.Order order = data.get(position).getOrder();
            // The server is asked by order id; its answer is used only to check the status, not to
            // build the pay screen's data.
            NetworkUtilWithToken.getInstance().orderGetById(new Callback<JsonBean<GetOrderByIdResponse>>() {
                @Override
                public void onResponse(Call<JsonBean<GetOrderByIdResponse>> call, Response<JsonBean<GetOrderByIdResponse>> response) {
                    Log.e("zlc", "examOrderTenPayApp response.code()->" + response.code());
                    // The user left the screen before the answer came
                    if (getActivity() == null) return;
                    // A non-200 code, a null body or a null result all fall to the else branch and
                    // are only logged.
                    JsonBean<GetOrderByIdResponse> temp = response.body();
                    if (response.code() == 200 && temp != null && temp.getResult() != null) {
                        // A status above 1 stops the payment with a toast telling the user the
                        // order is already paid and to pull down to refresh; the list itself is
                        // not updated here.
                        if (temp.getResult().getStatus() > 1) {
                            Utils.showToast(getActivity(), "该订单已支付，请下拉刷新");
                            return;
                        }
                        Intent payIntent = new Intent(getActivity(), ActivityPayOrderExam.class);
                        // The pay screen gets the locally kept order serialized to a string by
                        // JsonUitl, under the key order.
                        payIntent.putExtra("order", JsonUitl.objectToString(order));
                        startActivity(payIntent);
                    } else {
                        // The user sees nothing when the query fails; it is only logged.
                        Log.e("zlc", "订单查询失败");
                    }
                }

                @Override
                public void onFailure(Call<JsonBean<GetOrderByIdResponse>> call, Throwable t) {
                    // A network failure is only logged, and the tap has no visible effect.
                    Log.e("zlc", "orderGetById->onFailure->" + t.getMessage());

                }
            }, orderId);
        }
    }

}

/*
 * Shows the signed-in user's visit orders as a list that loads in pages of ten and grows as the
 * user scrolls. The first load, a pull-to-refresh and each scroll to the bottom all go through
 * loadVisitOrderData, which asks for the page held in currentPage. The answer either replaces the
 * list (page 1) or appends to it (later pages). The list, currentPage and loading are shared
 * between the scroll listener, the refresh listener and the network callbacks, and all are touched
 * on the main thread. Tapping a row opens the order's detail, while the pay button first fetches
 * the order again to check its status before opening the pay screen.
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
import com.renmeren.comeonhealth.activity.ActivityOrderVisitDetail;
import com.renmeren.comeonhealth.activity.ActivityPayVisit;
import com.renmeren.comeonhealth.adapter.VisitOrderListAdapter;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseLazyFragment;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.doctor.GetPagedVisitOrdersByCurrentUserIdResponse;
import com.renmeren.comeonhealth.bean.doctor.VisitOrder;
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
 * 订单界面-订单碎片-已咨询
 */

public class FragmentOrderVisit extends BaseLazyFragment {
    private SwipeRefreshLayout swipeRefreshLayout;
    private HeaderFooterRecyclerView recyclerView;

    private VisitOrderListAdapter adapter;
    private LinearLayoutManager mLinearLayoutManager;
    private List<VisitOrder> data;//http数据

    private static final int MAX_COUNT_PER_PAGE = 10;//订单列表一页放10条数据
    /**
     * Sets the offset of each request as (currentPage - 1) * 10, so page 3 asks for rows 20 to 29.
     * It is moved forward before a bottom-of-list request and stepped back when that page comes
     * back empty or fails.
     */
    private int currentPage = 1;//当前的页数，从1开始
    /**
     * True from the start of a request until its matching answer or failure is handled; only the
     * scroll listener checks it, so a pull-to-refresh can start while a page is still loading.
     */
    private boolean loading = false;//是否正在加载数据

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates and finds the views; all listeners and the adapter are set in
        // onViewCreated, which runs after this returns the view.
        View view = inflater.inflate(R.layout.fragment_order_visit, container, false);
        swipeRefreshLayout = view.findViewById(R.id.srl_fragment_order_visit);
        recyclerView = view.findViewById(R.id.rv_fragment_order_visit);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Makes sure no spinner shows before the first load turns it on.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;//下拉刷新的时候第一页
                loadVisitOrderData();
            }
        });

        data = new ArrayList<>();
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLinearLayoutManager);
        // The adapter gets this same list object, so the callbacks change the rows by editing data
        // in place and then calling notifyDataSetChanged; replacing the field with a new list
        // would leave the adapter showing the old one.
        adapter = new VisitOrderListAdapter(data);
        adapter.setmOnItemClickListener(new VisitOrderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, VisitOrderListAdapter.ViewName viewName, int position) {
                switch (viewName) {
                    case ITEM: {
                        Log.e("zlc", "点击了item position->" + position);

                        Intent intent = new Intent(getActivity(), ActivityOrderVisitDetail.class);
                        // The detail screen gets only the order number of the tapped row.
                        intent.putExtra("orderNumber", data.get(position).getOrder().getOrderNumber());
                        startActivity(intent);

                        break;
                    }
                    case PAY: {
                        Log.e("zlc", "点击了去支付 position->" + position);
                        // Passes both the order id and the position: the id is used for the server
                        // lookup and the position picks the row whose question and doctor go to
                        // the pay screen.
                        getOrderById(data.get(position).getOrder().getId(), position);
                        break;
                    }
                    case AGAIN: {
                        Log.e("zlc", "点击了再次咨询 position->" + position);
                        // Only shows a toast; nothing else happens for this button.
                        Utils.showToast(getActivity(), "点击了再次咨询");
                        break;
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //判断当前的状态
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (data.size() >= MAX_COUNT_PER_PAGE)//数据不足一页时，列表上就不允许加载更多了
                    {
                        // 获取布局管理器的属性
                        int visibleItemCount = mLinearLayoutManager.getChildCount();//已显示的item的数量
                        int totalItemCount = mLinearLayoutManager.getItemCount();//总的数量
                        int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();//现在显示的第一个在集合的哪个位置

                        // 具体的业务逻辑
                        if (!loading && visibleItemCount + firstVisibleItemPosition >= totalItemCount) {
                            currentPage++;//翻到下一页
                            loadVisitOrderData();
                        }
                    }
                }
            }
        });
    }

    /**
     * 加载网络数据 下拉刷新、滑到底部的时候
     */
    private void loadVisitOrderData() {
        // When the user is signed out, no request is made; the login dialog is shown and any
        // spinner is stopped.
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            swipeRefreshLayout.setRefreshing(false);
        } else {
            // Set before the request so that a second scroll to the bottom during this request
            // does not advance the page again.
            loading = true;
            swipeRefreshLayout.setRefreshing(true);//开始刷新动画
            // Page size and offset are passed last. The offset comes from currentPage at call
            // time, so the page must be changed before this call, never after.
            // The page this request asks for, so that its answer or failure can tell if a
            // refresh came after it.
            final int page = currentPage;
            NetworkUtilWithToken.getInstance().getPagedVisitOrdersByCurrentUserId(new Callback<JsonBean<GetPagedVisitOrdersByCurrentUserIdResponse>>() {
                @Override
                public void onResponse(Call<JsonBean<GetPagedVisitOrdersByCurrentUserIdResponse>> call, Response<JsonBean<GetPagedVisitOrdersByCurrentUserIdResponse>> response) {
                    // A refresh started while this page was on its way: its own answer fills
                    // the list.
                    if (page != currentPage) return;
                    JsonBean<GetPagedVisitOrdersByCurrentUserIdResponse> temp = response.body();
                    Log.e("zlc", "getPagedVisitOrdersByCurrentUserId->code->" + response.code());
                    // Counts as success only with HTTP 200, a body and a non-null result; anything
                    // else follows the failure path and moves the page back.
                    if (response.code() == 200 && temp != null && temp.getResult() != null) {
                        Log.e("zlc", "getPagedOrdersByCustomer->temp.getResult().getItems().size()->" + temp.getResult().getItems().size());
                        // Clearing only for page 1 means later pages append to the rows already
                        // shown, and a refresh replaces them all.
                        if (currentPage == 1)//如果是第一页（即刷新），要把之前的缓存删除
                        {
                            data.clear();
                        }
                        if (temp.getResult().getItems().size() > 0) {
                            data.addAll(temp.getResult().getItems());
                        } else {
                            // An empty later page means no more data: for example, an empty page 3
                            // sets currentPage back to 2, so the next scroll to the bottom asks
                            // for page 3 again.
                            if (currentPage > 1) {
                                currentPage--;//没有数据了 翻回上一页
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else if (currentPage > 1) {
                        currentPage--;//加载失败 翻回上一页，下次滑到底部再加载这一页
                    }
                    // Cleared only after a page's own answer has been handled, which lets the next
                    // scroll-triggered load start.
                    loading = false;
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(Call<JsonBean<GetPagedVisitOrdersByCurrentUserIdResponse>> call, Throwable t) {
                    // A refresh started while this page was on its way: loading, the page and
                    // the spinner are that refresh's to reset.
                    if (page != currentPage) return;
                    loading = false;
                    if (currentPage > 1) {
                        currentPage--;//加载失败 翻回上一页
                    }
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }, MAX_COUNT_PER_PAGE, (currentPage - 1) * MAX_COUNT_PER_PAGE);
        }
    }

    @Override
    public void onLazyLoad() {
        // Runs the same load as a refresh, asking for whatever page currentPage holds, which is 1
        // until the user scrolls.
        loadVisitOrderData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false, so this fragment never consumes a key press.
        return false;
    }

    /**
     * Fetches the order again so the pay decision rests on its current status on the server, not
     * on the status it had when the list was loaded.
     */
    private void getOrderById(int orderId, final int position) {
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
        } else {
            // The tapped order, kept now: a refresh before the answer may change the list.
            final VisitOrder visitOrder = data.get(position);
            NetworkUtilWithToken.getInstance().orderGetById(new Callback<JsonBean<GetOrderByIdResponse>>() {
                @Override
                public void onResponse(Call<JsonBean<GetOrderByIdResponse>> call, Response<JsonBean<GetOrderByIdResponse>> response) {
                    Log.e("zlc", "examOrderTenPayApp response.code()->" + response.code());
                    // The user left the screen before the answer came
                    if (getActivity() == null) return;
                    final JsonBean<GetOrderByIdResponse> jsonBean = response.body();
                    if (response.code() == 200 && jsonBean != null && jsonBean.getResult() != null) {
                        // A status above 1 only shows a toast asking for a pull-to-refresh; a
                        // status of 1 or less opens the pay screen.
                        if (jsonBean.getResult().getStatus() > 1) {
                            Utils.showToast(getActivity(), "该订单已支付，请下拉刷新");
                        } else {
                            Intent intent = new Intent(getActivity(), ActivityPayVisit.class);
                            // The question and doctor come from the order tapped in the list.
                            intent.putExtra("question", visitOrder.getVisit().getQuestion());
                            intent.putExtra("doctor", visitOrder.getDoctor());
                            // Product, body, order number and amount come from the freshly fetched
                            // order, not from the list row.
                            intent.putExtra("productId", jsonBean.getResult().getProductId());
                            intent.putExtra("orderBody", jsonBean.getResult().getOrderBody());
                            intent.putExtra("orderNumber", jsonBean.getResult().getOrderNumber());
                            intent.putExtra("payMoney", jsonBean.getResult().getPayMoney());

                            startActivity(intent);
                        }
                    } else {
                        // A failed lookup is only logged; the user sees no message.
                        Log.e("zlc", "订单查询失败");
                    }
                }

                @Override
                public void onFailure(Call<JsonBean<GetOrderByIdResponse>> call, Throwable t) {
                    // A network failure is only logged and nothing is opened.
                    Log.e("zlc", "orderGetById->onFailure->" + t.getMessage());
                }
            }, orderId);
        }
    }
}

/*
 * Shows the signed-in user's paged list of exam visits with their doctors and routes each item's
 * buttons to ordering, paying, chatting or viewing results. Pages of ten are fetched through
 * loadExamVisitDoctors, which both pull-to-refresh and the end-of-list scroll check call after
 * adjusting currentPage. The callbacks, lifecycle hooks and the broadcast receiver all share
 * currentPage, loading and the data list that backs the adapter. Tapping the visit button first
 * asks the server for chat IDs, then logs in to the chat service, and only then opens the chat
 * screen. Whenever the user is found signed out, the list is cleared and paging returns to page 1.
 */
package com.renmeren.comeonhealth.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.activity.ActivityExamVisitInfo;
import com.renmeren.comeonhealth.activity.ActivityPayResult;
import com.renmeren.comeonhealth.activity.ActivityPayVisit;
import com.renmeren.comeonhealth.activity.ActivityVisitResult;
import com.renmeren.comeonhealth.adapter.DoctorExamVisitListAdapter;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseLazyFragment;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.doctor.GetPagedExamVisitDoctorsRequest;
import com.renmeren.comeonhealth.bean.doctor.GetPagedExamVisitDoctorsResponse;
import com.renmeren.comeonhealth.bean.doctor.PurchaseExamVisitRequest;
import com.renmeren.comeonhealth.bean.doctor.PurchaseExamVisitResponse;
import com.renmeren.comeonhealth.bean.huanxin.GetHuanxinIdInputRequest;
import com.renmeren.comeonhealth.bean.huanxin.GetHuanxinIdOutputResponse;
import com.renmeren.comeonhealth.bean.pay.GetOrderByOrderNumberResponse;
import com.renmeren.comeonhealth.constant.Constant;
import com.renmeren.comeonhealth.huanxin.DemoHelper;
import com.renmeren.comeonhealth.huanxin.db.DemoDBManager;
import com.renmeren.comeonhealth.huanxin.ui.ChatActivity;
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
 * The lazy-load flags isPrepared and isLazyLoaded come from the base class and gate refreshes in
 * setUserVisibleHint and the receiver, so neither reloads the list before the base class has
 * marked the fragment ready.
 */
public class FragmentDoctorExamVisit extends BaseLazyFragment {
    /**
     * Broadcast action this fragment listens for; sending an intent with this action makes the
     * list reload from page 1, or clears it if the user is signed out.
     */
    public static final String REFRESH_EXAM_VISIT_LIST = "refreshexamvisitlist";
    private SwipeRefreshLayout swipeRefreshLayout;
    private HeaderFooterRecyclerView recyclerView;
    /**
     * Serves as the server page size and as the minimum list length before scroll-based paging is
     * tried, so a list shorter than one page never asks for more.
     */
    private static final int MAX_COUNT_PER_PAGE = 10;
    //默认为第1页
    private int currentPage = 1;
    //判断是否正在刷新数据中
    private boolean loading = false;
    /**
     * Backing list handed to the adapter; it is mutated in place and followed by
     * notifyDataSetChanged, so it must stay the same instance the adapter was built with.
     */
    private List<GetPagedExamVisitDoctorsResponse.ExamVisitAndDoctorExtend> data;
    private LinearLayoutManager mLinearLayoutManager;
    private DoctorExamVisitListAdapter adapter;
    /**
     * Holds the most recent purchase result; it is overwritten on every successful purchase
     * response.
     */
    private PurchaseExamVisitResponse purchaseExamVisitResponse;
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so its lifetime spans the
     * whole fragment, not just the view.
     */
    private MyReceiver receiver;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doctor_exam_visit, container, false);
        swipeRefreshLayout = view.findViewById(R.id.srl_fragment_doctor_exam_visit);
        //设置recycleView
        recyclerView = view.findViewById(R.id.rv_fragment_doctor_exam_visit);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //设置下拉刷新样式
        swipeRefreshLayout.setRefreshing(false);
        // Only the spinner colours and background are set here; the spinner itself is turned on
        // and off by loadExamVisitDoctors.
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);

        //设置下拉监听器，下拉时回到第1页重新加载数据
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the response handler clear the list before adding
                // items, so a refresh replaces the content instead of appending to it.
                currentPage = 1;
                loadExamVisitDoctors();
            }
        });

        // The list and adapter are rebuilt each time the view is created; the scroll listener and
        // click listener below read this same instance.
        data = new ArrayList<>();
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new DoctorExamVisitListAdapter(data, getActivity());
        recyclerView.setAdapter(adapter);
        //添加滚动监听，在onScrollStateChanged中判断最后一个view是否可见（即滚动到了此view），如果可见则加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checks only when scrolling stops, and only once at least one full page (10
                // items) is shown, since a shorter list means the server had nothing more on page
                // 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && data.size() >= MAX_COUNT_PER_PAGE) {
                    int visibleItemCount = mLinearLayoutManager.getChildCount();
                    int totalItemCount = mLinearLayoutManager.getItemCount();
                    int firstVisiblePosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                    // The last item is visible when the first visible position plus the visible
                    // count reaches the total, e.g. first visible 6, 4 visible, 10 items gives 10
                    // >= 10 and loads page 2; the loading flag keeps a second request from
                    // starting while one is pending.
                    if (!loading && (visibleItemCount + firstVisiblePosition) >= totalItemCount) {
                        // The page number is advanced before the request; the response and failure
                        // handlers step it back if the page turns out empty or the call fails.
                        currentPage++;
                        loadExamVisitDoctors();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Each button reads its item from data at the clicked position at the moment of the click,
        // so the item must still be present in the list.
        adapter.setmOnItemClickListener(new DoctorExamVisitListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, DoctorExamVisitListAdapter.ViewName viewName, int position) {
                switch (viewName) {
                    case APPLY:
                        // Apply creates an order for this visit; the purchase response decides
                        // between the free-order result screen and the payment screen.
                        purchaseExamVisit(data.get(position).getExamVisit().getId(), position);
                        break;
                    case PAY:
                        // Pay first re-reads the order by its number so an order already paid
                        // elsewhere is reported instead of being paid twice.
                        getOrderByOrderNumber(data.get(position).getExamVisit().getOrderNumber(), position);
                        break;
                    case VISIT:
                        if (UserUtil.getInstance().isLogin()) {
                            // The current user's ID is kept as a string and converted to an
                            // Integer here for the chat-ID request.
                            getUserHuanxinById(data.get(position).getDoctorExtend().getDoctorId(), Integer.valueOf(UserUtil.getInstance().getUserId()), data.get(position).getExamVisit().getId());
                        } else {
                            App.getInstance().showNoLoginDialog();
                        }
                        break;
                    case RESULT:
                        if (UserUtil.getInstance().isLogin()) {
                            // Both the result screen and the info screen receive only the visit ID
                            // under the key "id" and load their own details.
                            Intent intent = new Intent(getActivity(), ActivityVisitResult.class);
                            intent.putExtra("id", data.get(position).getExamVisit().getId());
                            startActivity(intent);
                        } else {
                            App.getInstance().showNoLoginDialog();
                        }
                        break;
                    default:
                        // Any other clicked view opens the visit's detail screen, with the same
                        // sign-in check as the result button.
                        if (UserUtil.getInstance().isLogin()) {
                            Intent intent = new Intent(getActivity(), ActivityExamVisitInfo.class);
                            intent.putExtra("id", data.get(position).getExamVisit().getId());
                            startActivity(intent);
                        } else {
                            App.getInstance().showNoLoginDialog();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(REFRESH_EXAM_VISIT_LIST);
        receiver = new MyReceiver();
        // Registration uses the host activity, so the activity must exist when onCreate runs, and
        // unregistration in onDestroy must use the same activity.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        // Paired with the registration in onCreate; without it the receiver would outlive the
        // fragment and keep touching its views.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    //检测登录状态
    @Override
    public void onResume() {
        super.onResume();
        // A signed-out user gets an empty list with paging reset; this also hides a spinner left
        // running by a request started before sign-out.
        if (!UserUtil.getInstance().isLogin()) {
            currentPage = 1;
            loading = false;
            swipeRefreshLayout.setRefreshing(false);
            data.clear();
            adapter.notifyDataSetChanged();
        } else if (currentPage == 1) {
            // Reloads only while still on page 1, so returning to the screen after paging, e.g.
            // with currentPage at 3, keeps the loaded pages instead of refetching.
            loadExamVisitDoctors();
        }
    }

    //Fragment更新状态
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only after the base class has marked the view prepared, because this method can be
        // called before onViewCreated has set up the views.
        if (isPrepared && isVisibleToUser) {
            // Until the first lazy load has happened, visibility changes are ignored and that
            // first load is left to onLazyLoad.
            if (!isLazyLoaded) {
                return;
            }
            if (!UserUtil.getInstance().isLogin()) {
                currentPage = 1;
                loading = false;
                swipeRefreshLayout.setRefreshing(false);
                data.clear();
                adapter.notifyDataSetChanged();
            } else if (currentPage == 1) {
                loadExamVisitDoctors();
            }
        }
    }

    @Override
    public void onLazyLoad() {
        // A signed-out user sees the sign-in prompt rather than an empty request.
        if (UserUtil.getInstance().isLogin()) {
            loadExamVisitDoctors();
        } else {
            App.getInstance().showNoLoginDialog();
        }
    }

    /**
     * Always returns false; this fragment handles no keys.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Fetches the page given by currentPage and merges it into data; callers set currentPage
     * before calling, and the method leaves currentPage, loading and the spinner consistent on
     * success, empty page and failure.
     */
    private void loadExamVisitDoctors() {
        if (UserUtil.getInstance().isLogin()) {
            // Set before the request goes out and cleared in both callbacks; the scroll listener
            // reads it to avoid overlapping page requests.
            loading = true;
            swipeRefreshLayout.setRefreshing(true);
            GetPagedExamVisitDoctorsRequest getPagedExamVisitDoctorsRequest = new GetPagedExamVisitDoctorsRequest();
            getPagedExamVisitDoctorsRequest.setName("");
            getPagedExamVisitDoctorsRequest.setMaxResultCount(MAX_COUNT_PER_PAGE);
            // Converts the 1-based page number to an offset, e.g. page 3 gives (3 - 1) * 10 = 20
            // items skipped.
            getPagedExamVisitDoctorsRequest.setSkipCount((currentPage - 1) * MAX_COUNT_PER_PAGE);
            NetworkUtilWithToken.getInstance().getPagedExamVisitDoctors(new Callback<JsonBean<GetPagedExamVisitDoctorsResponse>>() {
                @Override
                public void onResponse(Call<JsonBean<GetPagedExamVisitDoctorsResponse>> call, Response<JsonBean<GetPagedExamVisitDoctorsResponse>> response) {

                    JsonBean<GetPagedExamVisitDoctorsResponse> jsonBean = response.body();

                    // A response counts as usable only with HTTP 200 and a non-null body and
                    // result; anything else falls to the branch that undoes the page advance.
                    if (response.code() == 200 && jsonBean != null && jsonBean.getResult() != null) {
                        // Page 1 replaces the list, which covers pull-to-refresh, broadcasts and
                        // first loads alike.
                        if (currentPage == 1) {
                            data.clear();
                        }
                        if (jsonBean.getResult().getItems().size() > 0) {
                            data.addAll(jsonBean.getResult().getItems());
                        } else {
                            // An empty later page means the end was reached, so the page number
                            // steps back; e.g. page 3 returning nothing sets currentPage to 2, and
                            // the next scroll asks for page 3 (offset 20) again.
                            if (currentPage > 1) {
                                currentPage--;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        Log.e("dev", "currentPage->" + currentPage + "  date.size()->" + data.size());
                    } else if (currentPage > 1) {
                        currentPage--;
                    }
                    // Cleared after every response path so the scroll listener can trigger the
                    // next page.
                    loading = false;
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(Call<JsonBean<GetPagedExamVisitDoctorsResponse>> call, Throwable t) {
                    // On failure the advance is undone the same way as for an empty page, so a
                    // later scroll retries the same offset.
                    loading = false;
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }, getPagedExamVisitDoctorsRequest);
        } else {
            // Signed-out callers get a reset list and page 1 instead of a request, mirroring the
            // signed-out branch in onResume.
            loading = false;
            swipeRefreshLayout.setRefreshing(false);
            currentPage = 1;
            data.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks the server to create an order for the visit, then opens either the free-order result
     * screen or the payment screen depending on the amount.
     */
    private void purchaseExamVisit(int examVisitId, final int position) {
        PurchaseExamVisitRequest purchaseExamVisitRequest = new PurchaseExamVisitRequest();
        purchaseExamVisitRequest.setExamVisitId(examVisitId);
        Log.e("dev", "purchaseExamVisit调用->examVisitId=" + examVisitId);
        //点击的咨询，列表在返回前可能已刷新
        final GetPagedExamVisitDoctorsResponse.ExamVisitAndDoctorExtend item = data.get(position);
        // The item is captured before the call so the payment screen shows the question and doctor
        // of the clicked entry even if the list changes while the request is in flight.
        NetworkUtilWithToken.getInstance().purchaseExamVisit(new Callback<JsonBean<PurchaseExamVisitResponse>>() {
            @Override
            public void onResponse(Call<JsonBean<PurchaseExamVisitResponse>> call, Response<JsonBean<PurchaseExamVisitResponse>> response) {
                //返回前已离开界面
                if (getActivity() == null) {
                    return;
                }
                JsonBean<PurchaseExamVisitResponse> jsonBean = response.body();
                if (response.code() == 200 && jsonBean != null && jsonBean.getResult() != null) {
                    purchaseExamVisitResponse = jsonBean.getResult();
                    Log.e("dev", "purchaseExamVisit返回->" + purchaseExamVisitResponse.toString());

                    // Uses the integer value of the pay amount; when it is 0 no payment step is
                    // shown.
                    if (purchaseExamVisitResponse.getPayMoney().intValue() == 0) {
                        // The order type, display amount and order number are stored in shared
                        // Constant fields for the result screen, which here receives only the
                        // extra "code" = 0.
                        Constant.CURRENT_ORDER_TYPE = 5;
                        Constant.CURRENT_ORDER_MONEY = "¥0.00";
                        Constant.CURRENT_ORDER_NUMBER = purchaseExamVisitResponse.getOrderNumber();
                        Intent intent = new Intent(getActivity(), ActivityPayResult.class);
                        intent.putExtra("code", 0);
                        startActivity(intent);
                    } else {
                        // The payment screen gets the question and doctor from the captured item
                        // and the product, order body, order number and amount from the purchase
                        // result.
                        Intent intent = new Intent(getActivity(), ActivityPayVisit.class);
                        intent.putExtra("question", item.getExamVisit().getQuestion());
                        intent.putExtra("doctor", item.getDoctorExtend());
                        intent.putExtra("productId", jsonBean.getResult().getProductId());
                        intent.putExtra("orderBody", jsonBean.getResult().getOrderBody());
                        intent.putExtra("orderNumber", jsonBean.getResult().getOrderNumber());
                        intent.putExtra("payMoney", jsonBean.getResult().getPayMoney());
                        startActivity(intent);
                    }
                } else {
                    Log.e("dev", "purchaseExamVisit返回code->" + response.code());
                }
            }

            @Override
            public void onFailure(Call<JsonBean<PurchaseExamVisitResponse>> call, Throwable t) {
                Log.e("dev", "purchaseExamVisit  onFailure->" + t.getMessage());
            }
        }, purchaseExamVisitRequest);
    }

    //根据订单号查询是否已经支付成功
    private void getOrderByOrderNumber(final String orderNumber, final int position) {
        // The check is repeated here so this method can be called without the caller verifying
        // sign-in.
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
        } else {
            //点击的咨询，列表在返回前可能已刷新
            final GetPagedExamVisitDoctorsResponse.ExamVisitAndDoctorExtend item = data.get(position);
            // The order number comes from the list item; the response's status decides whether the
            // order still needs paying.
            NetworkUtilWithToken.getInstance().orderGetByOrderNumber(new Callback<JsonBean<GetOrderByOrderNumberResponse>>() {
                @Override
                public void onResponse(Call<JsonBean<GetOrderByOrderNumberResponse>> call, Response<JsonBean<GetOrderByOrderNumberResponse>> response) {
                    Log.e("dev", "orderGetByOrderNumber response.code()->" + response.code() + "orderNumber->" + orderNumber);
                    //返回前已离开界面
                    if (getActivity() == null) {
                        return;
                    }
                    JsonBean<GetOrderByOrderNumberResponse> jsonBean = response.body();
                    if (response.code() == 200 && jsonBean != null && jsonBean.getResult() != null) {

                        // A status above 1 is treated as already paid and only shows a toast
                        // asking the user to pull down to refresh; a status of 0 or 1 reopens the
                        // payment screen.
                        if (jsonBean.getResult().getStatus().intValue() > 1) {
                            Log.e("dev", "orderGetByOrderNumber->" + jsonBean.getResult().toString());
                            Utils.showToast(getActivity(), "该订单已支付，请下拉刷新");
                        } else {
                            // Built the same way as in purchaseExamVisit, but the order fields
                            // come from the looked-up order instead of a new purchase.
                            Intent intent = new Intent(getActivity(), ActivityPayVisit.class);
                            intent.putExtra("question", item.getExamVisit().getQuestion());
                            intent.putExtra("doctor", item.getDoctorExtend());
                            intent.putExtra("productId", jsonBean.getResult().getProductId());
                            intent.putExtra("orderBody", jsonBean.getResult().getOrderBody());
                            intent.putExtra("orderNumber", jsonBean.getResult().getOrderNumber());
                            intent.putExtra("payMoney", jsonBean.getResult().getPayMoney());
                            startActivity(intent);
                        }
                    } else {
                        Log.e("dev", "订单查询失败->orderNumber:" + orderNumber + "  response.body()->" + String.valueOf(response.body()));
                    }
                }

                @Override
                public void onFailure(Call<JsonBean<GetOrderByOrderNumberResponse>> call, Throwable t) {
                    Log.e("dev", "orderGetByOrderNumber->onFailure->" + t.getMessage());
                }
            }, orderNumber);
        }
    }

    /**
     * Asks the server for the chat IDs of the doctor and the current user, then logs in with the
     * user's ID; the examVisitId travels through to the chat screen.
     */
    private void getUserHuanxinById(Integer doctorId, Integer userId, final int examVisitId) {
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
        } else {
            // The request carries the numeric doctor and user IDs from the list item and the
            // stored sign-in.
            GetHuanxinIdInputRequest getHuanxinIdInputRequest = new GetHuanxinIdInputRequest();
            getHuanxinIdInputRequest.setDoctorId(doctorId);
            getHuanxinIdInputRequest.setUserId(userId);
            Log.e("dev", "getHuanxinIdInputRequest->" + getHuanxinIdInputRequest.toString());
            NetworkUtilWithToken.getInstance().getUserHuanxinById(new Callback<JsonBean<GetHuanxinIdOutputResponse>>() {
                @Override
                public void onResponse(Call<JsonBean<GetHuanxinIdOutputResponse>> call, Response<JsonBean<GetHuanxinIdOutputResponse>> response) {
                    Log.e("dev", "getUserHuanxinById response.code()->" + response.code());
                    //返回前已离开界面
                    if (getActivity() == null) {
                        return;
                    }
                    JsonBean<GetHuanxinIdOutputResponse> jsonBean = response.body();
                    if (response.code() == 200 && jsonBean != null) {
                        GetHuanxinIdOutputResponse getHuanxinIdOutputResponse = jsonBean.getResult();
                        if (getHuanxinIdOutputResponse != null) {
                            // isSuccessed returns a Boolean that may be null; null and false both
                            // take the error branch, which shows the server's message if one was
                            // sent.
                            if (getHuanxinIdOutputResponse.isSuccessed() != null && getHuanxinIdOutputResponse.isSuccessed()) {
                                String doctorHuanxinId = getHuanxinIdOutputResponse.getDoctorHuanxinId();
                                String userHuanxinId = getHuanxinIdOutputResponse.getUserHuanxinId();
                                Log.e("dev", "doctorHuanxinId" + doctorHuanxinId);
                                Log.e("dev", "userHuanxinId" + userHuanxinId);
                                // Without a user chat ID there is nothing to log in with, so the
                                // click silently does nothing further.
                                if (!TextUtils.isEmpty(userHuanxinId)) {
                                    // The user's chat ID is passed as both the login name and the
                                    // password; the doctor's ID is kept to open the conversation
                                    // after login.
                                    loginHuanXin(userHuanxinId, userHuanxinId, doctorHuanxinId, examVisitId);
                                }
                            } else {
                                // A failure message is toasted only when present, so an empty msg
                                // gives no feedback.
                                if (!TextUtils.isEmpty(getHuanxinIdOutputResponse.getMsg())) {
                                    Utils.showToast(getActivity(), getHuanxinIdOutputResponse.getMsg());
                                }
                            }
                        }
                    } else {
                        Log.e("dev", "获取环信Id失败");
                    }
                }

                @Override
                public void onFailure(Call<JsonBean<GetHuanxinIdOutputResponse>> call, Throwable t) {
                    Log.e("dev", "getUserHuanxinById->onFailure->" + t.getMessage());
                }
            }, getHuanxinIdInputRequest);
        }
    }

    /**
     * Logs in to the chat service with the given credentials and, on success, opens the chat with
     * the doctor for this visit.
     */
    private void loginHuanXin(String username, String password, final String doctorHuanxinId, final int examVisitId) {
        // The local chat database is closed and the current user name set before login, so data
        // for the new user is not read from a previous session's database.
        DemoDBManager.getInstance().closeDB();
        // reset current user name before login
        DemoHelper.getInstance().setCurrentUserName(username);

        // The result arrives through EMCallBack; only onSuccess moves on to the chat screen, and
        // onError just informs the user.
        EMClient.getInstance().login(username, password, new EMCallBack() {

            @Override
            public void onSuccess() {
                // Groups and conversations are loaded into memory right after login and before the
                // chat screen opens.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Log.e("dev", "登录聊天服务器成功");
                skipActivity(doctorHuanxinId, examVisitId);

            }

            @Override
            public void onProgress(int progress, String status) {
                Log.e("dev", "login: onProgress");
            }

            @Override
            public void onError(final int code, final String message) {
                // The error callback may arrive after the fragment is detached; without an
                // activity there is nowhere to show the toast, so it is skipped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            Utils.showToast(getActivity(), "登录聊天服务器失败，请重试");
                            Log.e("dev", getString(R.string.Login_failed) + message);
                        }
                    });
                }
            }
        });
    }

    /**
     * The userId parameter receives the doctor's chat ID from loginHuanXin, so the conversation
     * opened is with the doctor.
     */
    private void skipActivity(String userId, int examVisitId) {
        Bundle bundle = new Bundle();
        // ChatActivity reads these values from the "bundle" extra under the keys "userId" and
        // "examvisitid", so the names must match what it expects.
        bundle.putString("userId", userId);
        bundle.putInt("examvisitid", examVisitId);
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    // 自定义的广播接收器
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored, since the switch below needs a non-null
            // string.
            if (null == intent.getAction()) {
                return;
            }
            switch (intent.getAction()) {
                case REFRESH_EXAM_VISIT_LIST:
                    // Refreshes are ignored until the base class reports the views prepared and
                    // the first lazy load done, since before that the views and list may not
                    // exist.
                    if (!isPrepared) {
                        return;
                    }
                    if (!isLazyLoaded) {
                        return;
                    }
                    // As in onResume, a signed-out user gets an empty list with paging reset
                    // instead of a request.
                    if (!UserUtil.getInstance().isLogin()) {
                        currentPage = 1;
                        loading = false;
                        swipeRefreshLayout.setRefreshing(false);
                        data.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        // Unlike onResume, a broadcast always reloads from page 1, even when
                        // several pages were loaded.
                        currentPage = 1;
                        loadExamVisitDoctors();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}

package com.renmeren.comeonhealth.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.adapter.HeaderFooterWrapperAdapter;
import com.renmeren.comeonhealth.adapter.MessageListAdapter;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.message.GetPagedMessageListCustomerResponse;
import com.renmeren.comeonhealth.bean.message.Message;
import com.renmeren.comeonhealth.bean.message.SetMsgReadStateCustomerRequest;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.DensityUtil;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.utils.Utils;
import com.renmeren.comeonhealth.weight.HeaderFooterRecyclerView;
import com.renmeren.comeonhealth.weight.ZlcActionBar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Message centre screen: loads messages 10 per page, supports pull-to-refresh and scroll-to-load,
 * and opens a long-press menu to toggle read state or delete a message.
 */
public class ActivityMessageCenter extends BaseActivity implements View.OnClickListener {
    private TextView tvUnreadCount;
    private RelativeLayout rlClear;
    private SwipeRefreshLayout swipeRefreshLayout;
    private HeaderFooterRecyclerView recyclerView;
    private List<Message> data;
    private LinearLayoutManager mLinearLayoutManager;
    private HeaderFooterWrapperAdapter headerFooterWrapperAdapter;
    private MessageListAdapter adapter;
    /**
     * Page numbers start at 1; the request offset is MAX_COUNT_PER_PAGE * (currentPage - 1), so
     * page 3 skips 20 messages.
     */
    private int currentPage = 1;
    private static final int MAX_COUNT_PER_PAGE = 10;
    /**
     * Set by both list loaders while a request is in flight, so the scroll listener does not start
     * another page on top of it.
     */
    private boolean loading = false;

    private int unReadMsgCount = 0;

    private PopupWindow mPopupWindow;

    private View mPopContentView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        // The initial unread count comes from the "count" extra (0 if absent) and is shown until
        // the server count replaces it.
        unReadMsgCount = getIntent().getIntExtra("count", 0);
        initView();
        tvUnreadCount.setText(unReadMsgCount + "条未读消息");
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset the page before loading so the response handler treats it as page 1 and
                // replaces the list instead of appending.
                currentPage = 1;
                loadMessageData();
                getUnreadMsgCountCustomer();
            }
        });

        data = new ArrayList<>();
        mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);

        adapter = new MessageListAdapter(data);
        headerFooterWrapperAdapter = new HeaderFooterWrapperAdapter(new ArrayList<View>(), new ArrayList<View>(),
                adapter);
        recyclerView.setAdapter(headerFooterWrapperAdapter);
        recyclerView.setOnItemLongClickListener(new HeaderFooterRecyclerView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View v, int position) {
                Log.e("zlc", "长按了第" + position + "条消息");
                initPopWindow(position);
            }
        });
        recyclerView.setOnItemClickListener(new HeaderFooterRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // 消息类型：1 检查报告，2 课程，3 检查邀请，4 订单，8 医生页面，0 无关联
                switch (data.get(position).getMessageType()) {
                    case 0:
                        break;
                    case 1:
                        // For types 1, 2 and 3 the hidden field holds a numeric id, so it is parsed
                        // with Integer.valueOf before being passed on.
                        if (!TextUtils.isEmpty(data.get(position).getMsgContent().getHiddenField())) {
                            Intent intent = new Intent(ActivityMessageCenter.this, ActivityH5Report.class);
                            intent.putExtra("examRecordId", Integer.valueOf(data.get(position).getMsgContent().getHiddenField()));
                            startActivity(intent);
                        }
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(data.get(position).getMsgContent().getHiddenField())) {
                            Intent intent = new Intent(ActivityMessageCenter.this, ActivityLessonDetail.class);
                            intent.putExtra("id", Integer.valueOf(data.get(position).getMsgContent().getHiddenField()));
                            startActivity(intent);
                        }
                        break;
                    case 3:
                        if (!TextUtils.isEmpty(data.get(position).getMsgContent().getHiddenField())) {
                            Intent intent = new Intent(ActivityMessageCenter.this, ActivityExamVisitInfo.class);
                            intent.putExtra("id", Integer.valueOf(data.get(position).getMsgContent().getHiddenField()));
                            startActivity(intent);
                        }
                        break;
                    case 4:
                        if (!TextUtils.isEmpty(data.get(position).getMsgContent().getHiddenField())) {
                            Intent intent1 = new Intent(ActivityMessageCenter.this, ActivityOrderExamDetail.class);
                            // For orders the hidden field is passed through as a string order
                            // number.
                            intent1.putExtra("orderNumber", data.get(position).getMsgContent().getHiddenField());
                            startActivity(intent1);
                        }
                        break;
                    case 8:
                        // The broadcast goes out before ActivityMain starts, and this screen then
                        // finishes; the read-state request below still runs afterwards.
                        sendBroadcast(new Intent("todoctorpagevisitpage"));
                        Intent intent = new Intent(ActivityMessageCenter.this, ActivityMain.class);
                        startActivity(intent);
                        finish();
                        break;
                }

                // Opening a message marks it read only when it is still unread; the explicit-state
                // overload then refreshes the count from the server.
                if (!data.get(position).isRead()) {
                    setMsgReadStateCustomer(position, true);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Scroll-to-load only applies once at least one full page is loaded; a shorter
                    // list is treated as everything there is.
                    if (data.size() >= MAX_COUNT_PER_PAGE) {
                        // getChildCount is the number of visible children, not a position. With
                        // first visible 5, 6 children shown and 11 items in total, 5 + 6 >= 11
                        // means the bottom is reached.
                        int visibleItemCount = mLinearLayoutManager.getChildCount();
                        int totalItemCount = mLinearLayoutManager.getItemCount();
                        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                        if (!loading && visibleItemCount + firstVisibleItem >= totalItemCount) {
                            // The page is advanced before the request; if that page comes back
                            // empty, the response handler steps it back.
                            currentPage++;
                            loadMessageData();
                        }
                    }
                }
            }
        });
        loadMessageData();
        getUnreadMsgCountCustomer();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent to the running screen reloads page 1 and the unread count, as a
        // pull-to-refresh does.
        currentPage = 1;
        loadMessageData();
        getUnreadMsgCountCustomer();
    }

    private void initView() {
        UIUtils.setAndroidNativeLightStatusBar(this, true, true);
        new ZlcActionBar(this)
                .setBackgroundColorById(R.color.colorPrimary)
                .setTitleTextColor(R.color.white)
                .setTitleText("消息中心")
                .setLeftImage(R.mipmap.icon_title_back_2)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        tvUnreadCount = (TextView) findViewById(R.id.tv_activity_message_center_unread_count);
        rlClear = (RelativeLayout) findViewById(R.id.rl_activity_message_center_clear);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_activity_message_center);
        recyclerView = (HeaderFooterRecyclerView) findViewById(R.id.rv_activity_message_center);
        rlClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_activity_message_center_clear:
                clearMsg();
                break;
            default:
                break;
        }
    }

    private void loadMessageData() {
        // Without a login this shows the login dialog and returns before setting loading, so
        // scrolling is not blocked.
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        loading = true;
        NetworkUtilWithToken.getInstance().getPagedMessageListCustomer(new Callback<JsonBean<GetPagedMessageListCustomerResponse>>() {
            @Override
            public void onResponse(Call<JsonBean<GetPagedMessageListCustomerResponse>> call, Response<JsonBean<GetPagedMessageListCustomerResponse>> response) {
                JsonBean<GetPagedMessageListCustomerResponse> temp = response.body();
                if (response.code() == 200 && temp != null) {
                    if (temp.getResult() != null) {
                        Log.e("zlc", "getPagedMessageListCustomer->temp.getResult().getItems().size()->" + temp.getResult().getItems().size());
                        // The list is cleared only when page 1 arrives, so old items stay visible
                        // during a refresh.
                        if (currentPage == 1) {
                            data.clear();
                        }
                        if (temp.getResult().getItems().size() > 0) {
                            data.addAll(temp.getResult().getItems());
                        } else {
                            // An empty page rolls currentPage back so the next scroll asks for the
                            // same page again rather than skipping ahead.
                            if (currentPage > 1) {
                                currentPage--;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Log.e("zlc", "getPagedMessageListCustomer response.code()->" + response.code());
                }
                // loading is cleared on every response, including non-200 ones, and in onFailure,
                // so a failed request does not stop further loading.
                loading = false;
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JsonBean<GetPagedMessageListCustomerResponse>> call, Throwable t) {
                Log.e("zlc", "getPagedMessageListCustomer onFailure->" + t.getMessage());
                loading = false;
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }
        }, MAX_COUNT_PER_PAGE, MAX_COUNT_PER_PAGE * (currentPage - 1));
    }

    private void clearMsg() {
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        openProgressDialog();
        NetworkUtilWithToken.getInstance().setAllMsgReadCustomer(new Callback<JsonBean<Object>>() {
            @Override
            public void onResponse(Call<JsonBean<Object>> call, Response<JsonBean<Object>> response) {
                JsonBean<Object> temp = response.body();
                if (response.code() == 200 && temp != null && temp.isSuccess()) {
                    Log.e("zlc", "清除未读成功");
                    // Only messages already loaded are marked locally; the server marks all of
                    // them.
                    for (Message message : data) {
                        message.setRead(true);
                    }
                    adapter.notifyDataSetChanged();
                    unReadMsgCount = 0;
                    tvUnreadCount.setText(unReadMsgCount + "条未读消息");
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonBean<Object>> call, Throwable t) {
                Utils.showToast(ActivityMessageCenter.this, "请求失败，请检查网络");
                closeProgressDialog();
            }
        });
    }

    /**
     * 获取未读消息数量
     */
    private void getUnreadMsgCountCustomer() {
        NetworkUtilWithToken.getInstance().getUnreadMsgCountCustomer(new Callback<JsonBean<Integer>>() {
            @Override
            public void onResponse(Call<JsonBean<Integer>> call, Response<JsonBean<Integer>> response) {
                JsonBean<Integer> temp = response.body();
                if (response.code() == 200 && temp != null && temp.getResult() != null) {
                    Log.e("zlc", "getUnreadMsgCountCustomer->temp.getResult()" + temp.getResult());
                    // A non-positive server count is shown as 0.
                    if (temp.getResult() > 0) {
                        unReadMsgCount = temp.getResult();
                        tvUnreadCount.setText(unReadMsgCount + "条未读消息");
                    } else {
                        unReadMsgCount = 0;
                        tvUnreadCount.setText(unReadMsgCount + "条未读消息");
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonBean<Integer>> call, Throwable t) {

            }
        });
    }

    /**
     * 更改已读未读状态
     */
    private void setMsgReadStateCustomer(final int curPosition) {
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        SetMsgReadStateCustomerRequest request = new SetMsgReadStateCustomerRequest();
        request.setMsgId(data.get(curPosition).getId());
        request.setRead(!data.get(curPosition).isRead());
        openProgressDialog();
        NetworkUtilWithToken.getInstance().setMsgReadStateCustomer(new Callback<JsonBean<Object>>() {
            @Override
            public void onResponse(Call<JsonBean<Object>> call, Response<JsonBean<Object>> response) {
                JsonBean<Object> temp = response.body();
                if (response.code() == 200 && temp != null && temp.isSuccess()) {
                    Log.e("zlc", "状态更改成功");
                    // The local flag is flipped only after the server confirms, so a failed
                    // request leaves the list unchanged.
                    data.get(curPosition).setRead(!data.get(curPosition).isRead());
                    if (data.get(curPosition).isRead()) {
                        unReadMsgCount = unReadMsgCount - 1;
                    } else {
                        unReadMsgCount = unReadMsgCount + 1;
                    }
                    tvUnreadCount.setText(unReadMsgCount + "条未读消息");
                    adapter.notifyDataSetChanged();
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonBean<Object>> call, Throwable t) {
                Utils.showToast(ActivityMessageCenter.this, "请求失败，请检查网络");
                closeProgressDialog();
            }
        }, request);
    }

    /**
     * 更改已读未读状态
     */
    private void setMsgReadStateCustomer(final int curPosition, final boolean isRead) {
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        SetMsgReadStateCustomerRequest request = new SetMsgReadStateCustomerRequest();
        request.setMsgId(data.get(curPosition).getId());
        request.setRead(isRead);
        openProgressDialog();
        NetworkUtilWithToken.getInstance().setMsgReadStateCustomer(new Callback<JsonBean<Object>>() {
            @Override
            public void onResponse(Call<JsonBean<Object>> call, Response<JsonBean<Object>> response) {
                JsonBean<Object> temp = response.body();
                if (response.code() == 200 && temp != null && temp.isSuccess()) {
                    Log.e("zlc", "状态更改成功");
                    data.get(curPosition).setRead(isRead);
                    adapter.notifyDataSetChanged();
                    getUnreadMsgCountCustomer();
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonBean<Object>> call, Throwable t) {
                Utils.showToast(ActivityMessageCenter.this, "请求失败，请检查网络");
                closeProgressDialog();
            }
        }, request);
    }

    /**
     * 删除这条消息
     *
     * @param curPosition
     */
    private void deleteMsgByIdCustomer(final int curPosition) {
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        openProgressDialog();
        NetworkUtilWithToken.getInstance().deleteMsgByIdCustomer(new Callback<JsonBean<Object>>() {
            @Override
            public void onResponse(Call<JsonBean<Object>> call, Response<JsonBean<Object>> response) {
                JsonBean<Object> temp = response.body();
                if (response.code() == 200 && temp != null && temp.isSuccess()) {
                    Log.e("zlc", "删除消息成功");
                    // Deleting a read message leaves the count as it is; deleting an unread one
                    // lowers it by one. The item is read here before it is removed below.
                    if (data.get(curPosition).isRead()) {
                        unReadMsgCount = unReadMsgCount - 0;
                    } else {
                        unReadMsgCount = unReadMsgCount - 1;
                    }
                    tvUnreadCount.setText(unReadMsgCount + "条未读消息");
                    // After the removal one message is fetched to refill the gap left in the
                    // loaded range.
                    data.remove(data.get(curPosition));
                    adapter.notifyDataSetChanged();
                    //删除后补一条新的
                    loadOneMoreMessageData();
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonBean<Object>> call, Throwable t) {
                Utils.showToast(ActivityMessageCenter.this, "请求失败，请检查网络");
                closeProgressDialog();
            }
        }, data.get(curPosition).getId());
    }

    /**
     * 补一条数据
     */
    private void loadOneMoreMessageData() {
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // Setting loading here keeps the scroll listener from requesting a page while the refill
        // is in flight.
        loading = true;
        NetworkUtilWithToken.getInstance().getPagedMessageListCustomer(new Callback<JsonBean<GetPagedMessageListCustomerResponse>>() {
            @Override
            public void onResponse(Call<JsonBean<GetPagedMessageListCustomerResponse>> call, Response<JsonBean<GetPagedMessageListCustomerResponse>> response) {
                JsonBean<GetPagedMessageListCustomerResponse> temp = response.body();
                if (response.code() == 200 && temp != null) {
                    if (temp.getResult() != null) {
                        Log.e("zlc", "补一条getPagedMessageListCustomer->temp.getResult().getItems().size()->" + temp.getResult().getItems().size());
                        if (temp.getResult().getItems().size() > 0) {
                            data.addAll(temp.getResult().getItems());
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    Log.e("zlc", "getPagedMessageListCustomer response.code()->" + response.code());
                }
                loading = false;
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JsonBean<GetPagedMessageListCustomerResponse>> call, Throwable t) {
                Log.e("zlc", "getPagedMessageListCustomer onFailure->" + t.getMessage());
                loading = false;
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }
        }, 1, data.size());
    }

    /**
     * The menu view and window are created once and reused; the label is set for the pressed item
     * each time. The view is measured with UNSPECIFIED specs to get its natural size before it is
     * shown, so it can be placed beside the finger.
     */
    private void initPopWindow(final int position) {
        if (mPopContentView == null)
            mPopContentView = View.inflate(this, R.layout.menu_msg_long_click, null);
        TextView tvChangeReadState = (TextView) mPopContentView.findViewById(R.id.tv_menu_msg_long_click_change_read_state);
        TextView tvDelete = (TextView) mPopContentView.findViewById(R.id.tv_menu_msg_long_click_delete);
        if (data.get(position).isRead()) {
            tvChangeReadState.setText("标记未读");
        } else {
            tvChangeReadState.setText("标记已读");
        }
        int specModeWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int specModeHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mPopContentView.measure(specModeWidth, specModeHeight);
        int popWidth = mPopContentView.getMeasuredWidth();
        int popHeight = mPopContentView.getMeasuredHeight();
        int maxX = DensityUtil.getScreenWidth(getWindow().getDecorView().getContext());
        int maxY = DensityUtil.getScreenHeight(getWindow().getDecorView().getContext());
        if (mPopupWindow == null) {
            // The window width is fixed at the width measured the first time the menu is opened;
            // it is focusable so it takes touches while open.
            mPopupWindow = new PopupWindow(mPopContentView, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        mPopupWindow.setOutsideTouchable(true);

        // PopupWindow needs a background for outside touches to dismiss it on older platforms; it
        // is replaced by the rounded background below.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        float x = -20;
        float y = -20;
        // Touches in the left half put the menu 20px right of the finger, and touches in the right
        // half put it to the left. In the top third it opens at the touch height; lower down it
        // opens above the finger. For example, a touch at (800, 1500) on a 1080x1920 screen with a
        // 300x200 menu gives x = 800 - 300 - 20 = 480 and y = 1500 - 200 = 1300.
        if (actionDownPosX <= (maxX / 2)) {
            x = actionDownPosX + 20;
            if (actionDownPosY < (maxY / 3)) {
                y = actionDownPosY;
                mPopupWindow.setAnimationStyle(R.style.pop_anim_left_top);
            } else {
                y = actionDownPosY - popHeight - 20;
                mPopupWindow.setAnimationStyle(R.style.pop_anim_left_bottom);
            }
        } else {
            x = actionDownPosX - popWidth - 20;
            if (actionDownPosY < (maxY / 3)) {
                y = actionDownPosY;
                mPopupWindow.setAnimationStyle(R.style.pop_anim_right_top);
            } else {
                y = actionDownPosY - popHeight;
                mPopupWindow.setAnimationStyle(R.style.pop_anim_right_bottom);
            }
        }
        mPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this,
                R.drawable.bg_ffffff_4radius));
        // setElevation on PopupWindow exists from API 21.
        mPopupWindow.setElevation(5L);
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY,
                (int) x, (int) y);
        // Listeners are bound again on every show so they use this long-press position and not the
        // one from an earlier show.
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMsgByIdCustomer(position);
                mPopupWindow.dismiss();
            }
        });
        tvChangeReadState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMsgReadStateCustomer(position);
                mPopupWindow.dismiss();

            }
        });
    }


    /**
     * 按下坐标
     */
    private int actionDownPosX, actionDownPosY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded before super so every press is seen even when a child consumes it; the event is
        // still passed on unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获取手指按下时的坐标
            actionDownPosX = (int) ev.getX();
            actionDownPosY = (int) ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }
}

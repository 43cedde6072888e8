/*
 * Shows the lesson tab as two lists under two selectable headers: popular courses, fetched page by
 * page without a token, and the signed-in user's courses, fetched with a token in one request.
 * onCreate registers a broadcast receiver on the host activity, and onDestroy unregisters it.
 * onCreateView binds the views, and onViewCreated builds both lists and adapters, which the
 * loaders then fill in place, so no load may run before it. The first lazy load fetches both
 * lists. Scrolling to the end of a full popular list fetches the next page, and broadcasts either
 * switch tabs or reload the user's list.
 */
package com.renmeren.comeonhealth.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.activity.ActivityLessonDetail;
import com.renmeren.comeonhealth.activity.ActivitySearchLesson;
import com.renmeren.comeonhealth.adapter.LessonHotListAdapter;
import com.renmeren.comeonhealth.adapter.LessonMyListAdapter;
import com.renmeren.comeonhealth.base.BaseLazyFragment;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.lesson.Course;
import com.renmeren.comeonhealth.bean.lesson.GetPagedPopularCoursesResponse;
import com.renmeren.comeonhealth.bean.lesson.MyCourse;
import com.renmeren.comeonhealth.bean.lesson.SearchPagedUserCoursesRequest;
import com.renmeren.comeonhealth.bean.lesson.SearchPagedUserCoursesResponse;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.net.NetworkUtilWithoutToken;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.weight.HeaderFooterRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 讲堂（热门课程、学习）
 * Page 0 lists the popular courses, 10 at a time with paging on scroll; page 1 ("学习") lists the
 * user's purchased and collected courses.
 */
public class FragmentLesson extends BaseLazyFragment implements View.OnClickListener {

    /**
     * 刷新我的课程列表的广播
     */
    public static final String REFRESH_MY_LESSON_LIST = "refreshmylessonlist";
    /**
     * 跳转讲堂 > 学习的广播（ActivityMain shows this tab on the same action）
     */
    public static final String TO_LESSON_PAGE = "tolessonpage";

    /**
     * Page size sent with each popular-course request, and the minimum list size before scroll
     * paging starts; the offset is (currentPage - 1) * 10, so page 3 skips 20 courses.
     */
    private static final int MAX_COUNT_PER_PAGE = 10;
    /**
     * 1-based page of popular courses. It is raised before a request and read again when the reply
     * arrives to choose between replacing and appending, so it must not change while loading is
     * true.
     */
    private int currentPage = 1;
    /**
     * True from the start of a popular-course request until either callback ends; the scroll
     * listener checks it so that a second page request is not started while one is pending.
     */
    private boolean loading = false;

    private RelativeLayout rlSearch;
    private RelativeLayout rlHot;
    private TextView tvHot;
    private View vHot;
    private RelativeLayout rlMy;
    private TextView tvMy;
    private View vMy;
    private HeaderFooterRecyclerView rvHot;
    private HeaderFooterRecyclerView rvMy;

    /**
     * Backs hotAdapter and is changed only in place, with each change followed by
     * notifyDataSetChanged; item clicks index it by position.
     */
    private List<Course> hotData;
    private LessonHotListAdapter hotAdapter;
    private LinearLayoutManager hotLayoutManager;
    /**
     * Backs myAdapter; its contents are replaced as a whole on each successful fetch and emptied
     * when logged out.
     */
    private List<MyCourse> myData;
    private LessonMyListAdapter myAdapter;

    /**
     * Registered from onCreate to onDestroy, a span longer than the view's, so its handlers check
     * that views or loaded data exist before using them.
     */
    private MyReceiver receiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //动态广播注册
        IntentFilter intentFilter = new IntentFilter();
        // Listens for three actions: a refresh of the user's courses, a switch to the 学习 tab, and
        // FragmentMain.SET_H5_TOKEN, which is handled the same as a refresh.
        intentFilter.addAction(REFRESH_MY_LESSON_LIST);
        intentFilter.addAction(TO_LESSON_PAGE);
        intentFilter.addAction(FragmentMain.SET_H5_TOKEN);
        receiver = new MyReceiver();
        // Registered on the host activity, so the unregister in onDestroy must go through the same
        // activity.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        //取消广播注册
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment manager attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_lesson, container, false);
        rlSearch = view.findViewById(R.id.rl_fragment_lesson_search);
        rlHot = view.findViewById(R.id.rl_fragment_lesson_hot);
        tvHot = view.findViewById(R.id.tv_fragment_lesson_hot);
        vHot = view.findViewById(R.id.v_fragment_lesson_hot);
        rlMy = view.findViewById(R.id.rl_fragment_lesson_my);
        tvMy = view.findViewById(R.id.tv_fragment_lesson_my);
        vMy = view.findViewById(R.id.v_fragment_lesson_my);
        rvHot = view.findViewById(R.id.rv_fragment_lesson_hot);
        rvMy = view.findViewById(R.id.rv_fragment_lesson_my);
        // The search bar and both tab headers route to onClick, which tells them apart by view id.
        rlSearch.setOnClickListener(this);
        rlHot.setOnClickListener(this);
        rlMy.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lists and adapters are created here rather than in onCreateView; loadLessonHotData and
        // loadMyLessonData use them, so neither may be called before this runs.
        hotData = new ArrayList<>();
        // Kept in a field because the scroll listener reads its visible positions.
        hotLayoutManager = new LinearLayoutManager(getActivity());
        rvHot.setLayoutManager(hotLayoutManager);
        hotAdapter = new LessonHotListAdapter(hotData, getActivity());
        rvHot.setAdapter(hotAdapter);
        rvHot.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Same paging rule as the search screen: only with a full page loaded, and only
                // once scrolling stops at the end.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && hotData.size() >= MAX_COUNT_PER_PAGE) {
                    int visibleItemCount = hotLayoutManager.getChildCount();
                    int totalItemCount = hotLayoutManager.getItemCount();
                    int firstVisibleItem = hotLayoutManager.findFirstVisibleItemPosition();
                    // Example: 10 courses, 4 visible, first visible at 6, gives 4 + 6 = 10 >= 10,
                    // so page 2 is requested; with the first visible at 5 the sum is 9 and nothing
                    // loads.
                    if (!loading && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                        // Raised before the call because the request offset is computed from it:
                        // page 2 asks for offset 10.
                        currentPage++;
                        loadLessonHotData();
                    }
                }
            }
        });
        rvHot.setOnItemClickListener(new HeaderFooterRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Opens the detail screen for the tapped popular course.
                toLessonDetail(hotData.get(position).getId());
            }
        });

        myData = new ArrayList<>();
        rvMy.setLayoutManager(new LinearLayoutManager(getActivity()));
        myAdapter = new LessonMyListAdapter(myData, getActivity());
        rvMy.setAdapter(myAdapter);
        rvMy.setOnItemClickListener(new HeaderFooterRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Rows of the user's list wrap a course object, and that course's id, not the
                // row's own, goes to the detail screen.
                toLessonDetail(myData.get(position).getCourse().getId());
            }
        });

        // Popular courses show first; the user's list stays hidden until its header is tapped or
        // TO_LESSON_PAGE arrives.
        setTab(0);
    }

    @Override
    public void onLazyLoad() {
        // Both lists load on the first lazy load, so the 学习 list is already filled when its tab is
        // chosen; later reloads of that list come only through the receiver.
        loadLessonHotData();
        loadMyLessonData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isPrepared comes from the base class, and until the view is ready the status bar is left
        // alone. After that, it is set on every visibility change, hiding as well as showing.
        if (isPrepared) {
            UIUtils.setAndroidNativeLightStatusBar(getActivity(), true);
        }
    }

    /**
     * Shared by both lists' item clicks; the detail screen reads the course id from the "id"
     * extra.
     */
    private void toLessonDetail(int courseId) {
        Intent intent = new Intent(getActivity(), ActivityLessonDetail.class);
        intent.putExtra("id", courseId);
        startActivity(intent);
    }

    /**
     * 分页查询热门课程
     */
    private void loadLessonHotData() {
        // Set before the call so that an idle scroll during the request cannot start a second one.
        loading = true;
        NetworkUtilWithoutToken.getInstance().getPagedPopularCourses(new Callback<JsonBean<GetPagedPopularCoursesResponse>>() {
            @Override
            public void onResponse(Call<JsonBean<GetPagedPopularCoursesResponse>> call, Response<JsonBean<GetPagedPopularCoursesResponse>> response) {
                JsonBean<GetPagedPopularCoursesResponse> temp = response.body();
                // Only a 200 reply with a body and a result changes the list; any other reply
                // leaves it as it was.
                if (response.code() == 200 && temp != null && temp.getResult() != null) {
                    // Page 1 replaces the list; later pages append to it.
                    if (currentPage == 1) {
                        // Clearing only on page 1 lets a repeated first load replace old rows
                        // instead of doubling them.
                        hotData.clear();
                    }
                    if (temp.getResult().getItems().size() > 0) {
                        hotData.addAll(temp.getResult().getItems());
                    } else if (currentPage > 1) {
                        // An empty later page steps back, so the next scroll asks for it again.
                        currentPage--;
                    }
                    hotAdapter.notifyDataSetChanged();
                }
                // Cleared on every reply, including non-200 ones, so a later scroll can try again.
                loading = false;
            }

            @Override
            public void onFailure(Call<JsonBean<GetPagedPopularCoursesResponse>> call, Throwable t) {
                // A failed call only logs and clears loading, leaving the list unchanged.
                Log.e("zlc", "getPagedPopularCourses->onFailure->" + t.getMessage());
                loading = false;
            }
        }, null, MAX_COUNT_PER_PAGE, (currentPage - 1) * MAX_COUNT_PER_PAGE);
    }

    /**
     * 查询我的课程（已购买、已收藏）
     * Logged out, the list is only emptied: this tab shows no login dialog by itself.
     */
    private void loadMyLessonData() {
        // Checked on each call, so a refresh after logout empties a list that was filled earlier.
        if (!UserUtil.getInstance().isLogin()) {
            myData.clear();
            myAdapter.notifyDataSetChanged();
            return;
        }
        // Sends a request object with no fields set and no paging, and the reply replaces the
        // whole list.
        NetworkUtilWithToken.getInstance().searchPagedUserCourses(new Callback<JsonBean<SearchPagedUserCoursesResponse>>() {
            @Override
            public void onResponse(Call<JsonBean<SearchPagedUserCoursesResponse>> call, Response<JsonBean<SearchPagedUserCoursesResponse>> response) {
                JsonBean<SearchPagedUserCoursesResponse> temp = response.body();
                if (response.code() == 200 && temp != null && temp.getResult() != null) {
                    // Cleared before adding, so repeated refreshes from the receiver never
                    // duplicate rows; a null item list leaves the list empty.
                    myData.clear();
                    if (temp.getResult().getItems() != null) {
                        myData.addAll(temp.getResult().getItems());
                    }
                    myAdapter.notifyDataSetChanged();
                } else {
                    // Non-200 or empty replies only log the status code and keep the current rows.
                    Log.e("zlc", "searchPagedUserCourses->response.code()->" + response.code());
                }
            }

            @Override
            public void onFailure(Call<JsonBean<SearchPagedUserCoursesResponse>> call, Throwable t) {
                // A failed call leaves the list as it was.
                Log.e("zlc", "searchPagedUserCourses->onFailure->" + t.getMessage());
            }
        }, new SearchPagedUserCoursesRequest());
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the three views given this listener in onCreateView reach
        // here.
        switch (v.getId()) {
            case R.id.rl_fragment_lesson_search:
                startActivity(new Intent(getActivity(), ActivitySearchLesson.class));
                break;
            case R.id.rl_fragment_lesson_hot:
                setTab(0);
                break;
            case R.id.rl_fragment_lesson_my:
                setTab(1);
                break;
            default:
                break;
        }
    }

    /**
     * The selected tab gets #009999 text, its underline and its list; the other gets #999999 and
     * loses both.
     */
    private void setTab(int position) {
        // Only switches colors and visibility; it reloads neither list.
        switch (position) {
            case 0:
                tvHot.setTextColor(Color.parseColor("#009999"));
                vHot.setVisibility(View.VISIBLE);
                rvHot.setVisibility(View.VISIBLE);
                tvMy.setTextColor(Color.parseColor("#999999"));
                vMy.setVisibility(View.GONE);
                rvMy.setVisibility(View.GONE);
                break;
            case 1:
                tvMy.setTextColor(Color.parseColor("#009999"));
                vMy.setVisibility(View.VISIBLE);
                rvMy.setVisibility(View.VISIBLE);
                tvHot.setTextColor(Color.parseColor("#999999"));
                vHot.setVisibility(View.GONE);
                rvHot.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Returns false, so the key event is reported as not handled by this fragment.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Reacts to the actions registered in onCreate; a receiver registered this way runs on the
     * main thread, so its handlers may touch views.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored.
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case TO_LESSON_PAGE:
                        // 跳转讲堂 > 学习
                        if (rvMy != null) {
                            // rvMy is set in onCreateView, so a broadcast that arrives before the
                            // view exists skips the switch rather than touching null views, and
                            // the switch is not retried later.
                            setTab(1);
                        }
                        break;
                    case REFRESH_MY_LESSON_LIST:
                    case FragmentMain.SET_H5_TOKEN:
                        // A purchase, a collection change or a new login changes "my courses".
                        if (isLazyLoaded) {
                            // Before the first lazy load the lists may not exist yet, and
                            // onLazyLoad fetches this list anyway, so until then the broadcast is
                            // dropped.
                            loadMyLessonData();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}

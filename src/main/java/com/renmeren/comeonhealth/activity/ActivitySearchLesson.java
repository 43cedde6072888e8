/*
 * Searches courses by title and shows them in a paged list that loads more when scrolled to the
 * bottom. searchLesson stores the trimmed query, resets to page 1 and calls loadLessonHotData.
 * That request asks for MAX_COUNT_PER_PAGE items at offset (currentPage − 1) × page size, then
 * replaces or extends the list shared with the adapter. The loading flag blocks a further page
 * request until the current one returns. Editing the title switches the button between cancel and
 * search, and clears shown results whenever the text differs from the last search.
 */
package com.renmeren.comeonhealth.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.adapter.LessonHotListAdapter;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.lesson.Course;
import com.renmeren.comeonhealth.bean.lesson.GetPagedPopularCoursesResponse;
import com.renmeren.comeonhealth.net.NetworkUtilWithoutToken;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.weight.HeaderFooterRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySearchLesson extends BaseActivity implements View.OnClickListener {

    /**
     * Page size for each request; scroll loading also needs at least this many items listed before
     * it fires.
     */
    private static final int MAX_COUNT_PER_PAGE = 10;
    /**
     * One-based page number from which the request offset is derived; for example, page 3 gives
     * offset 20.
     */
    private int currentPage = 1;
    /**
     * True from the start of a request until its callback, so scrolling cannot start an
     * overlapping page load.
     */
    private boolean loading = false;

    private EditText etTitle;
    private ImageButton ibClearFilter;
    private TextView tvResult;
    private Button btnSearch;
    private HeaderFooterRecyclerView recyclerView;
    private LessonHotListAdapter adapter;
    /**
     * Shared with the adapter and changed in place, so each change is followed by
     * notifyDataSetChanged.
     */
    private List<Course> data;
    /**
     * Last submitted trimmed title, null before the first search; onTextChanged compares the field
     * against it.
     */
    private String searchTitle;

    private LinearLayoutManager mLinearLayoutManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_lesson);
        initView();

        data = new ArrayList<>();
        mLinearLayoutManager = new LinearLayoutManager(ActivitySearchLesson.this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new LessonHotListAdapter(data, ActivitySearchLesson.this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checks for the bottom only once scrolling stops. For example, with 10 items and
                // 5 visible from position 5, 5 + 5 ≥ 10 requests page 2.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && data.size() >= MAX_COUNT_PER_PAGE) {
                    int visibleItemCount = mLinearLayoutManager.getChildCount();  //显示上面列表项item的个数
                    int totalItemCount = mLinearLayoutManager.getItemCount();    //列表的总的条目数
                    int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();  //在最上方显示的条目的position
                    // 判断滚动到底部
                    if (!loading && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                        // The page is advanced before the request; an empty reply moves it back in
                        // loadLessonHotData.
                        currentPage++;
                        loadLessonHotData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        recyclerView.setOnItemClickListener(new HeaderFooterRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent intent = new Intent(ActivitySearchLesson.this, ActivityLessonDetail.class);
                // Opens the detail screen with the id of the course at the clicked position under
                // the key "id".
                intent.putExtra("id", data.get(position).getId());
                startActivity(intent);
            }
        });
        etTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches only on the ACTION_UP of an Enter key event and consumes the
                // ACTION_DOWN, so one key press runs one search. Editor actions without a key
                // event return false.
                if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
                    if (event.getAction() != KeyEvent.ACTION_UP)
                        return true;

                    //执行搜索方法
                    searchLesson();
                    return true;
                }
                return false;
            }
        });
        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebinds the button on every change: an empty field makes it a grey cancel that
                // finishes, otherwise a teal search.
                if (TextUtils.isEmpty(s.toString())) {
                    btnSearch.setText("取消");
                    btnSearch.setTextColor(Color.parseColor("#999999"));
                    btnSearch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                } else {
                    btnSearch.setText("搜索");
                    btnSearch.setTextColor(Color.parseColor("#009999"));
                    btnSearch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchLesson();
                        }
                    });
                }

                // Any difference from the last searched title empties the list and label; retyping
                // the same title keeps the results.
                if (!s.toString().trim().equals(searchTitle)) {
                    data.clear();
                    adapter.notifyDataSetChanged();
                    tvResult.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initView() {
        UIUtils.setAndroidNativeLightStatusBar(this, false, false);

        etTitle = findViewById(R.id.et_activity_search_lesson_title);
        ibClearFilter = findViewById(R.id.ib_activity_search_lesson_clear_filter);
        tvResult = findViewById(R.id.tv_activity_search_lesson_result);
        btnSearch = findViewById(R.id.btn_activity_search_lesson_search);
        recyclerView = findViewById(R.id.rv_activity_search_lesson_result);

        ibClearFilter.setOnClickListener(this);
        // Until the first text change, the button finishes the activity.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void searchLesson() {
        // The trimmed text is kept so later edits can be compared against it.
        searchTitle = etTitle.getText().toString().trim();
        currentPage = 1;
        loadLessonHotData();
    }

    private void loadLessonHotData() {
        // Set before the request is sent, so a scroll stop during the call skips loading.
        loading = true;

        // Sends the query, the page size and the offset, e.g. page 2 gives offset 10.
        NetworkUtilWithoutToken.getInstance().getPagedPopularCourses(new Callback<JsonBean<GetPagedPopularCoursesResponse>>() {
            @Override
            public void onResponse(Call<JsonBean<GetPagedPopularCoursesResponse>> call, Response<JsonBean<GetPagedPopularCoursesResponse>> response) {
                JsonBean<GetPagedPopularCoursesResponse> temp = response.body();
                if (response.code() == 200 && temp != null && temp.getResult() != null) {
                    Log.e("zlc", "getPagedOrdersByCustomer->temp.getResult().getItems().size()->" + temp.getResult().getItems().size());

                    // Page 1 replaces the list and later pages append to it.
                    if (currentPage == 1) {
                        data.clear();
                    }
                    if (temp.getResult().getItems().size() > 0) {
                        data.addAll(temp.getResult().getItems());
                    } else {
                        // Moving back a page lets the next bottom scroll ask for the same page
                        // again instead of skipping ahead.
                        if (currentPage > 1) {
                            //点击下一页却没数据进来时，一定要将已经+1的页数-1，否则下次加载会出现bug
                            currentPage--;
                        }
                    }

                    // The label reflects the whole list, so an empty later page keeps the
                    // found-courses text.
                    if (data.size() > 0) {
                        tvResult.setText("为您搜索到的相关课程");
                    } else {
                        tvResult.setText("未找到您搜索的相关课程");
                    }
                    adapter.notifyDataSetChanged();
                }
                // Cleared for any reply, including non-200, so a later scroll can retry.
                loading = false;
            }

            @Override
            public void onFailure(Call<JsonBean<GetPagedPopularCoursesResponse>> call, Throwable t) {
                loading = false;
            }
        }, searchTitle, MAX_COUNT_PER_PAGE, (currentPage - 1) * MAX_COUNT_PER_PAGE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the field also triggers onTextChanged, which turns the button into cancel;
            // searchTitle keeps its previous value.
            case R.id.ib_activity_search_lesson_clear_filter:
                etTitle.setText("");
                data.clear();
                adapter.notifyDataSetChanged();
                tvResult.setText("");
                break;
        }
    }
}

/*
 * Shows the check items of one exam record as swipeable pages. The record id from the launching
 * intent drives a single network request. A non-empty result becomes one page fragment, one
 * indicator dot and one title per item. Page changes come back through the pager listener to
 * setTab, which shows the selected item's name and status and enables only that item's dot. The
 * item, dot and title lists are filled in the same loop, so one page position indexes all three.
 */
package com.renmeren.comeonhealth.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.adapter.BaseCheckItemFragmentAdapter;
import com.renmeren.comeonhealth.base.BaseCheckItemFragment;
import com.renmeren.comeonhealth.base.BaseFragmentActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.customer.GetCheckItemListByExamRecordIdResponse;
import com.renmeren.comeonhealth.fragment.FragmentCheckItemScreenInstrument;
import com.renmeren.comeonhealth.net.NetworkUtil;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.weight.TitleBuilder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * description：检查报告Activity
 *
 */

public class ActivityCheckItemListAbandon extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
    //体检记录id
    private int recordId;
    //tvName
    private TextView tvName;
    //tvState
    private TextView tvState;
    //vp
    private ViewPager vp;
    //布局Adapter
    private BaseCheckItemFragmentAdapter fragmentAdapter ;
    //布局list
    private List<BaseCheckItemFragment> fragments;
    //线性布局
    private LinearLayout llCircles;
    //小圆点list
    private List<Button> circles;
    //标题
    private List<String> titles;
    //checkItemList
    private List<GetCheckItemListByExamRecordIdResponse> checkItemList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_item);
        // A missing extra yields -1, which skips the request and leaves the screen with no pages.
        recordId = getIntent().getIntExtra("recordId", -1);
        initView();
        // The lists are created before the request is sent, because updateUI adds to them when the
        // response arrives.
        fragments = new ArrayList<>();
        circles = new ArrayList<>();
        titles = new ArrayList<>();
        if (recordId != -1) {
            getCheckItemList();
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        //设置statusbar为亮色模式
        UIUtils.setAndroidNativeLightStatusBar(this,true);
        new TitleBuilder(this).setTitleBgColor(R.color.title_bg_color_2).setTitleTextColor(R.color.title_text_color_2)
                .setTitleText("检查报告").setLeftImage(R.mipmap.icon_title_back_2).setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow in the title bar closes this screen.
                finish();
            }
        });
        tvName = (TextView) findViewById(R.id.tv_activity_check_item_exam_name);
        tvState = (TextView) findViewById(R.id.tv_activity_check_item_exam_state);
        vp = (ViewPager) findViewById(R.id.vp_activity_check_item);
        llCircles = (LinearLayout) findViewById(R.id.ll_activity_check_item_circles);
    }

    /**
     * 获取根据体检记录id获取检查项目列表
     */
    private void getCheckItemList() {
        // The dialog opened here is closed on every path of both callbacks, including a rejected
        // or empty response.
        openProgressDialog();
        NetworkUtil.getInstance().getCheckItemListByExamRecordId(new Callback<JsonBean<List<GetCheckItemListByExamRecordIdResponse>>>() {
            @Override
            public void onResponse(Call<JsonBean<List<GetCheckItemListByExamRecordIdResponse>>> call, Response<JsonBean<List<GetCheckItemListByExamRecordIdResponse>>> response) {
                JsonBean<List<GetCheckItemListByExamRecordIdResponse>> jsonBean = response.body();
                Log.e("zlc", "getCheckItemListByExamRecordId->code->" + response.code());
                // Anything other than a 200 with a body and a non-null result is ignored, and the
                // pages stay as they were.
                if (response.code() == 200 && jsonBean != null && jsonBean.getResult() != null) {
                    Log.e("zlc", "List<GetCheckItemListByExamRecordIdResponse>->size->" + jsonBean.getResult().size());
                    // An empty list leaves checkItemList unset and builds no pages, so setTab is
                    // never reached with nothing to index.
                    if (jsonBean.getResult().size() > 0) {
                        checkItemList = jsonBean.getResult();
                        updateUI();
                    }
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonBean<List<GetCheckItemListByExamRecordIdResponse>>> call, Throwable t) {
                closeProgressDialog();
            }
        }, recordId);
    }

    /**
     * 更新UI
     */
    private void updateUI() {
        // Builds one pager page per item. For example, three items give three fragments, three
        // 12dp square dots each followed by a 38dp right margin, and three titles, with only the
        // first dot enabled.
        if (checkItemList != null && checkItemList.size() > 0) {
            //清空dots
            llCircles.removeAllViews();
            circles.clear();
            titles.clear();
            for (int i = 0; i < checkItemList.size(); i++) {
                FragmentCheckItemScreenInstrument fragmentCheckItemScreenInstrument = new FragmentCheckItemScreenInstrument();
                Bundle bundle = new Bundle();
                // A null data id reaches the fragment as -1, so the fragment always finds the key
                // in its arguments.
                if (checkItemList.get(i).getDataId() != null) {
                    bundle.putInt("dataId", checkItemList.get(i).getDataId());
                }else {
                    bundle.putInt("dataId", -1);
                }
                bundle.putInt("status", checkItemList.get(i).getCheckItemStatus());
                fragmentCheckItemScreenInstrument.setArguments(bundle);
                fragments.add(fragmentCheckItemScreenInstrument);
                //更新圆点
                Button circle = new Button(this);
                circle.setBackgroundResource(R.drawable.selector_activity_check_item_circle);
                LinearLayout.LayoutParams checkItemScreenPointLayoutParams = new LinearLayout.LayoutParams(UIUtils.getPixelsFromDp(this,12),UIUtils.getPixelsFromDp(this,12));
                checkItemScreenPointLayoutParams.setMargins(0,0, UIUtils.getPixelsFromDp(this,38),0);
                circle.setLayoutParams(checkItemScreenPointLayoutParams);
                circles.add(circle);
                // Only the first dot starts enabled. This matches the page the pager opens on, and
                // setTab(0) below reapplies the same state.
                if (i == 0) {
                    circle.setEnabled(true);
                    llCircles.addView(circle);
                }else {
                    circle.setEnabled(false);
                    llCircles.addView(circle);
                }
                titles.add(checkItemList.get(i).getExaminationName());
            }
            // The adapter is built on the fragments list. The activity registers itself as page
            // listener, so each settled swipe calls onPageSelected.
            fragmentAdapter = new BaseCheckItemFragmentAdapter(getSupportFragmentManager(), fragments);
            //给ViewPager设置适配器
            vp.setAdapter(fragmentAdapter);
            vp.addOnPageChangeListener(this);
            if (fragments.size() > 0) {
                setTab(0);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the name, the status badge and the dots in step with the page the user lands on.
        setTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void setTab(int position) {
        // Status 2 shows the checked badge with #14CCCC text on the white background. Any other
        // status value shows the unchecked badge with white text on the other background.
        if (checkItemList.get(position).getCheckItemStatus() == 2) {
            tvState.setText("已检查");
            tvState.setTextColor(Color.parseColor("#14CCCC"));
            tvState.setBackgroundResource(R.drawable.bg_ffffff_4radius);
        }else {
            tvState.setText("未检查");
            tvState.setTextColor(Color.parseColor("#FFFFFF"));
            tvState.setBackgroundResource(R.drawable.bg_ffcf33_4radius);
        }
        // Exactly the dot at position is enabled and every other dot is disabled. So circles must
        // hold an entry for each page.
        for (int i = 0; i < circles.size(); i++) {
            if (position == i) {
                circles.get(i).setEnabled(true);
            }else {
                circles.get(i).setEnabled(false);
            }
        }
        // titles is indexed by the same position, which holds because it was filled alongside the
        // fragments.
        tvName.setText(titles.get(position));
    }
}

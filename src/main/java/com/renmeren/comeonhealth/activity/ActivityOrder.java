/*
 * Hosts the order screen: three order fragments in a ViewPager, with a header row of three
 * clickable tabs above it. Tab clicks and swipes both go through the pager. onClick only moves the
 * pager to a page index, and the pager's page-selected callback then calls setTab to restyle the
 * header, so the header follows the pager rather than the click. The order in which fragments are
 * added (0, 1, 2) must match the indexes used in onClick and setTab.
 */
package com.renmeren.comeonhealth.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.adapter.BaseFragmentAdapter;
import com.renmeren.comeonhealth.base.BaseFragmentActivity;
import com.renmeren.comeonhealth.base.BaseLazyFragment;
import com.renmeren.comeonhealth.fragment.FragmentOrderExam;
import com.renmeren.comeonhealth.fragment.FragmentOrderLesson;
import com.renmeren.comeonhealth.fragment.FragmentOrderVisit;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.weight.ZlcActionBar;

import java.util.ArrayList;
import java.util.List;

public class ActivityOrder extends BaseFragmentActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private RelativeLayout rlExamOrder;
    private TextView tvExamOrder;
    private View vExamOrder;
    private RelativeLayout rlInquiryOrder;
    private TextView tvInquiryOrder;
    private View vInquiryOrder;
    private RelativeLayout rlLessonOrder;
    private TextView tvLessonOrder;
    private View vLessonOrder;
    private ViewPager vp;
    /**
     * Page list handed to the adapter. Its index order is what onClick and setTab assume, so
     * reordering the adds in onCreate means updating both switches.
     */
    private List<BaseLazyFragment> fragments;
    private BaseFragmentAdapter fragmentAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        initView();
        fragments = new ArrayList<>();
        fragments.add(new FragmentOrderExam());
        fragments.add(new FragmentOrderVisit());
        fragments.add(new FragmentOrderLesson());
        fragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(fragmentAdapter);
        // With only three pages, a limit of 3 keeps every fragment alive once it is created, so
        // swiping does not destroy and recreate the pages that are out of view.
        vp.setOffscreenPageLimit(3);
    }

    private void initView() {
        UIUtils.setAndroidNativeLightStatusBar(this, true, true);
        // Builds the title bar. Its back arrow only finishes the activity.
        new ZlcActionBar(ActivityOrder.this)
                .setBackgroundColorById(R.color.colorPrimary)
                .setTitleTextColor(R.color.title_text_color_2)
                .setTitleText("我的订单")
                .setLeftImage(R.mipmap.icon_title_back_2)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        rlExamOrder = findViewById(R.id.rl_activity_order_exam_order);
        tvExamOrder = findViewById(R.id.tv_activity_order_exam_order);
        vExamOrder = findViewById(R.id.v_activity_order_exam_order);
        rlInquiryOrder = findViewById(R.id.rl_activity_order_inquiry_order);
        tvInquiryOrder = findViewById(R.id.tv_activity_order_inquiry_order);
        vInquiryOrder = findViewById(R.id.v_activity_order_inquiry_order);
        rlLessonOrder = findViewById(R.id.rl_activity_order_lesson_order);
        tvLessonOrder = findViewById(R.id.tv_activity_order_lesson_order);
        vLessonOrder = findViewById(R.id.v_activity_order_lesson_order);
        vp = findViewById(R.id.vp_activity_order);
        // The three header rows share this activity as one listener and are told apart by view id
        // in onClick.
        rlExamOrder.setOnClickListener(this);
        rlInquiryOrder.setOnClickListener(this);
        rlLessonOrder.setOnClickListener(this);
        // Registering here makes setTab run both for swipes and for the setCurrentItem calls made
        // in onClick.
        vp.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_activity_order_exam_order:
                vp.setCurrentItem(0);
                break;
            case R.id.rl_activity_order_inquiry_order:
                vp.setCurrentItem(1);
                break;
            case R.id.rl_activity_order_lesson_order:
                vp.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Each case gives the chosen tab the selected text colour and makes its underline view
     * VISIBLE, and gives the other two the unselected colour with their underline GONE. For
     * example, position 1 highlights the inquiry row. A position outside 0..2 leaves the header
     * unchanged.
     */
    private void setTab(int position) {
        switch (position) {
            case 0:
                tvExamOrder.setTextColor(Color.parseColor("#FFFFFF"));
                vExamOrder.setVisibility(View.VISIBLE);
                tvInquiryOrder.setTextColor(Color.parseColor("#9FD6D6"));
                vInquiryOrder.setVisibility(View.GONE);
                tvLessonOrder.setTextColor(Color.parseColor("#9FD6D6"));
                vLessonOrder.setVisibility(View.GONE);
                break;
            case 1:
                tvExamOrder.setTextColor(Color.parseColor("#9FD6D6"));
                vExamOrder.setVisibility(View.GONE);
                tvInquiryOrder.setTextColor(Color.parseColor("#FFFFFF"));
                vInquiryOrder.setVisibility(View.VISIBLE);
                tvLessonOrder.setTextColor(Color.parseColor("#9FD6D6"));
                vLessonOrder.setVisibility(View.GONE);
                break;
            case 2:
                tvExamOrder.setTextColor(Color.parseColor("#9FD6D6"));
                vExamOrder.setVisibility(View.GONE);
                tvInquiryOrder.setTextColor(Color.parseColor("#9FD6D6"));
                vInquiryOrder.setVisibility(View.GONE);
                tvLessonOrder.setTextColor(Color.parseColor("#FFFFFF"));
                vLessonOrder.setVisibility(View.VISIBLE);
                break;
        }
    }
}

package com.renmeren.comeonhealth.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.adapter.BaseFragmentAdapter;
import com.renmeren.comeonhealth.base.BaseFragmentActivity;
import com.renmeren.comeonhealth.base.BaseLazyFragment;
import com.renmeren.comeonhealth.fragment.FragmentDoctor;
import com.renmeren.comeonhealth.fragment.FragmentLesson;
import com.renmeren.comeonhealth.fragment.FragmentMain;
import com.renmeren.comeonhealth.fragment.FragmentMine;
import com.renmeren.comeonhealth.fragment.FragmentScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页：首页、筛查、医生、讲堂、我的五个tab
 * The tabs are pages of a ViewPager, so each fragment gets its setUserVisibleHint calls and loads
 * lazily. The bottom tab row and the pager stay in sync both ways through setTab.
 */
public class ActivityMain extends BaseFragmentActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Int extra naming the page to show. The key is spelled "junp", as the push receiver sends it.
     */
    public static final String JUMP_TAG = "activitymainjunptag";
    /**
     * JUMP_TAG value for the doctor tab's consultation page.
     */
    public static final int JUMP_TAG_VISIT_PAGE = 8;

    public static final String CHANGE_TAB_VISIBLE = "changeactivitymaintabvisible";
    public static final String TO_HOME_PAGE = "tohomepage";
    public static final String TO_DOCTOR_PAGE = "todoctorpage";
    public static final String TO_DOCTOR_PAGE_VISIT_PAGE = "todoctorpagevisitpage";
    public static final String TO_LESSON_PAGE = "tolessonpage";

    /**
     * Page indices. They must match the order the fragments are added in onCreate.
     */
    private static final int PAGE_MAIN = 0;
    private static final int PAGE_SCREEN = 1;
    private static final int PAGE_DOCTOR = 2;
    private static final int PAGE_LESSON = 3;
    private static final int PAGE_MINE = 4;

    private ViewPager vp;
    private LinearLayout llTab;
    private TextView tvMain;
    private TextView tvScreen;
    private TextView tvDoctor;
    private TextView tvLesson;
    private TextView tvMine;
    private List<BaseLazyFragment> fragments;
    private BaseFragmentAdapter fragmentAdapter;
    private MyReceiver receiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        fragments = new ArrayList<>();
        fragments.add(new FragmentMain());
        fragments.add(new FragmentScreen());
        fragments.add(new FragmentDoctor());
        fragments.add(new FragmentLesson());
        fragments.add(new FragmentMine());
        fragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(fragmentAdapter);
        // Every page stays alive, so each fragment's receivers (FragmentDoctor's "tovisitpage",
        // FragmentLesson's "refreshmylessonlist") are registered from the start.
        vp.setOffscreenPageLimit(fragments.size() - 1);
        setTab(PAGE_MAIN);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CHANGE_TAB_VISIBLE);
        intentFilter.addAction(TO_HOME_PAGE);
        intentFilter.addAction(TO_DOCTOR_PAGE);
        intentFilter.addAction(TO_DOCTOR_PAGE_VISIT_PAGE);
        intentFilter.addAction(TO_LESSON_PAGE);
        receiver = new MyReceiver();
        registerReceiver(receiver, intentFilter);

        handleJumpTag(getIntent());
    }

    private void initView() {
        vp = findViewById(R.id.vp_activity_main);
        llTab = findViewById(R.id.ll_activity_main_tab);
        tvMain = findViewById(R.id.tv_activity_main_tab_main);
        tvScreen = findViewById(R.id.tv_activity_main_tab_screen);
        tvDoctor = findViewById(R.id.tv_activity_main_tab_doctor);
        tvLesson = findViewById(R.id.tv_activity_main_tab_lesson);
        tvMine = findViewById(R.id.tv_activity_main_tab_mine);
        tvMain.setOnClickListener(this);
        tvScreen.setOnClickListener(this);
        tvDoctor.setOnClickListener(this);
        tvLesson.setOnClickListener(this);
        tvMine.setOnClickListener(this);
        vp.addOnPageChangeListener(this);
    }

    /**
     * Started again while running (from a push, the pay result or the message center), the screen
     * keeps its pages and only follows the new intent's jump tag.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleJumpTag(intent);
    }

    private void handleJumpTag(Intent intent) {
        int jumpTag = intent.getIntExtra(JUMP_TAG, 0);
        Log.e("zlc", "ActivityMain->activitymainjunptag->" + jumpTag);
        if (jumpTag == JUMP_TAG_VISIT_PAGE) {
            // Posted, so on a fresh start the pager has made its fragments (and FragmentDoctor has
            // registered its receiver) before "tovisitpage" goes out.
            vp.post(new Runnable() {
                @Override
                public void run() {
                    toDoctorVisitPage();
                }
            });
        }
    }

    /**
     * Shows the doctor tab, then asks FragmentDoctor to show its consultation page.
     */
    private void toDoctorVisitPage() {
        vp.setCurrentItem(PAGE_DOCTOR);
        sendBroadcast(new Intent(FragmentDoctor.TO_VISIT_PAGE));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_activity_main_tab_main:
                vp.setCurrentItem(PAGE_MAIN);
                break;
            case R.id.tv_activity_main_tab_screen:
                vp.setCurrentItem(PAGE_SCREEN);
                break;
            case R.id.tv_activity_main_tab_doctor:
                vp.setCurrentItem(PAGE_DOCTOR);
                break;
            case R.id.tv_activity_main_tab_lesson:
                vp.setCurrentItem(PAGE_LESSON);
                break;
            case R.id.tv_activity_main_tab_mine:
                vp.setCurrentItem(PAGE_MINE);
                break;
            default:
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
     * The selected tab gets #009999 text, the others #999999.
     */
    private void setTab(int position) {
        TextView[] tabs = {tvMain, tvScreen, tvDoctor, tvLesson, tvMine};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(Color.parseColor(i == position ? "#009999" : "#999999"));
        }
    }

    /**
     * Back goes to the shown fragment first (the H5 pages walk their history back); only a key it
     * leaves unhandled reaches the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (fragments.get(vp.getCurrentItem()).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case CHANGE_TAB_VISIBLE:
                        // 显示或隐藏底部tab
                        llTab.setVisibility(intent.getBooleanExtra("visible", true) ? View.VISIBLE : View.GONE);
                        break;
                    case TO_HOME_PAGE:
                        vp.setCurrentItem(PAGE_MAIN);
                        break;
                    case TO_DOCTOR_PAGE:
                        vp.setCurrentItem(PAGE_DOCTOR);
                        break;
                    case TO_DOCTOR_PAGE_VISIT_PAGE:
                        toDoctorVisitPage();
                        break;
                    case TO_LESSON_PAGE:
                        vp.setCurrentItem(PAGE_LESSON);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}

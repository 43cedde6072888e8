/*
 * Hosts two child pages in a ViewPager under a pair of tab headers, kept in step by setTab. Header
 * clicks move the pager, and onPageSelected restyles the headers for both clicks and swipes. A
 * receiver is registered on the hosting activity in onCreate and removed in onDestroy. When it
 * gets TO_VISIT_PAGE, it switches to the second page and sends a "refreshexamvisitlist" broadcast.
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
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.activity.ActivitySearchLesson;
import com.renmeren.comeonhealth.adapter.BaseFragmentAdapter;
import com.renmeren.comeonhealth.base.BaseLazyFragment;
import com.renmeren.comeonhealth.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生（全部医生、推荐医生）
 */
public class FragmentDoctor extends BaseLazyFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Each tab has a clickable container, a label whose colour marks the selection, and an
     * underline view shown only when selected.
     */
    private RelativeLayout rlAllDoctor;
    private TextView tvAllDoctor;
    private View vAllDoctor;
    private RelativeLayout rlRecommendDoctor;
    private TextView tvRecommendDoctor;
    private View vRecommendDoctor;
    private ViewPager viewPager;

    private BaseFragmentAdapter fragmentAdapter;
    /**
     * Order in this list fixes the page index that onClick and setTab rely on: index 0 is the
     * all-doctor page and index 1 is the second page.
     */
    private List<BaseLazyFragment> fragments;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doctor, container, false);
        rlAllDoctor = view.findViewById(R.id.rl_fragment_doctor_all_doctor);
        rlAllDoctor.setOnClickListener(this);
        tvAllDoctor = view.findViewById(R.id.tv_fragment_doctor_all_doctor);
        vAllDoctor = view.findViewById(R.id.v_fragment_doctor_all_doctor);
        rlRecommendDoctor = view.findViewById(R.id.rl_fragment_doctor_recommend_doctor);
        rlRecommendDoctor.setOnClickListener(this);
        tvRecommendDoctor = view.findViewById(R.id.tv_fragment_doctor_recommend_doctor);
        vRecommendDoctor = view.findViewById(R.id.v_fragment_doctor_recommend_doctor);
        viewPager = view.findViewById(R.id.vp_fragment_doctor);
        viewPager.addOnPageChangeListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragments = new ArrayList<>();
        fragments.add(new FragmentDoctorAll());
        fragments.add(new FragmentDoctorExamVisit());
        // The adapter is given the child fragment manager, so the pages are nested under this
        // fragment rather than the activity. A recreated view builds a fresh list and adapter.
        fragmentAdapter = new BaseFragmentAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);
    }

    /**
     * No data is loaded at this level.
     */
    @Override
    public void onLazyLoad() {

    }

    /**
     * 接收去问诊界面的广播
     */
    public static final String TO_VISIT_PAGE = "tovisitpage";
    /**
     * The instance is kept so the same object can be passed to unregisterReceiver.
     */
    private MyReceiver receiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //动态广播注册
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TO_VISIT_PAGE);
        receiver = new MyReceiver();
        // Registration is tied to onCreate/onDestroy rather than the view lifecycle, so broadcasts
        // can arrive while the view is gone. It also needs getActivity to be non-null at this
        // point.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        //取消广播注册
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    //接收广播
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored.
            if (intent.getAction() != null) {
                String action = intent.getAction();
                switch (action) {
                    case TO_VISIT_PAGE:
                        // setTab is called directly because setCurrentItem on the page already
                        // shown does not fire onPageSelected, which would leave the headers
                        // unstyled.
                        setTab(1);
                        viewPager.setCurrentItem(1);
                        // After switching, the second page is told through a separate broadcast to
                        // refresh its list.
                        getActivity().sendBroadcast(new Intent("refreshexamvisitlist"));
                        break;
                    default:
                        break;
                }

            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The light status bar is applied on every visibility change, hidden or shown, once the
        // inherited isPrepared flag is set.
        if (isPrepared) {
            UIUtils.setAndroidNativeLightStatusBar(getActivity(), true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_fragment_doctor_all_doctor:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rl_fragment_doctor_recommend_doctor:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rl_fragment_lesson_search:
                startActivity(new Intent(getActivity(), ActivitySearchLesson.class));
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
     * The selected tab gets label colour "#009999" and a visible underline, and the other gets
     * "#999999" with its underline gone. Positions other than 0 and 1 change nothing.
     */
    private void setTab(int position) {
        switch (position) {
            case 0:
                tvAllDoctor.setTextColor(Color.parseColor("#009999"));
                vAllDoctor.setVisibility(View.VISIBLE);
                tvRecommendDoctor.setTextColor(Color.parseColor("#999999"));
                vRecommendDoctor.setVisibility(View.GONE);
                break;
            case 1:
                tvRecommendDoctor.setTextColor(Color.parseColor("#009999"));
                vRecommendDoctor.setVisibility(View.VISIBLE);
                tvAllDoctor.setTextColor(Color.parseColor("#999999"));
                vAllDoctor.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves the key event unconsumed.
        return false;
    }
}

/*
 * Loads the check items of one exam record and shows each as a FragmentCheckItemScreenInstrument
 * page, with the same items listed in a dropdown. The load runs only when the intent carries a
 * recordId. updateUI builds the pages, titles and dropdown entries in a single loop, so index i
 * means the same item in all three. setTab keeps the dropdown highlight, the position and name
 * labels, the pager page and the previous/next labels in step. List clicks, page swipes and the
 * previous/next buttons all go through currentPosition and setTab.
 */
package com.renmeren.comeonhealth.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.adapter.BaseCheckItemFragmentAdapter;
import com.renmeren.comeonhealth.adapter.CheckItemListSelectItemAdapter;
import com.renmeren.comeonhealth.base.BaseCheckItemFragment;
import com.renmeren.comeonhealth.base.BaseFragmentActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.customer.GetCheckItemListByExamRecordIdResponse;
import com.renmeren.comeonhealth.fragment.FragmentCheckItemScreenInstrument;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.weight.FixItemListView;
import com.renmeren.comeonhealth.weight.ZlcActionBar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 检查项列表页
 * Shows the check items of one exam record as ViewPager pages. A dropdown list and
 * previous/next buttons also move between pages.
 */

public class ActivityCheckItemList extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ZlcActionBar actionBar;

    private TextView tvName;
    private TextView tvPosition;
    private TextView tvTotal;
    private LinearLayout llSelectItem;
    private FixItemListView lvSelectItem;
    private View vFiller;
    private RelativeLayout rlSelectItem;
    private ViewPager vp;
    private LinearLayout llLast;
    private LinearLayout llNext;
    private TextView tvLast;
    private TextView tvNext;

    /**
     * Index of the page shown now; list clicks, swipes and the previous/next buttons all update
     * it.
     */
    private int currentPosition = 0;
    /**
     * Item count, set only after a successful load; while it is 0 the next button does nothing,
     * because 0 < -1 is false.
     */
    private int total;
    private int recordId;//就诊记录id
    private String patientName;//就诊者姓名
    private List<BaseCheckItemFragment> fragments;//当前页面的Fragment集合
    private List<String> titles;//页面对应的title集合

    private BaseCheckItemFragmentAdapter fragmentAdapter;
    private CheckItemListSelectItemAdapter adapter;
    private List<CheckItemListSelectItemAdapter.CheckItem> items;

    private List<GetCheckItemListByExamRecordIdResponse> checkItemList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_item);
        // -1 marks a missing extra; in that case no request is made and the pager stays empty.
        recordId = getIntent().getIntExtra("recordId", -1);
        patientName = getIntent().getStringExtra("patientName");
        initView();

        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        items = new ArrayList<>();
        adapter = new CheckItemListSelectItemAdapter(this, items);
        lvSelectItem.setAdapter(adapter);
        lvSelectItem.setFixItemCount(6.5F);
        lvSelectItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A list row index is also the page index, because updateUI fills both lists in
                // the same order.
                currentPosition = position;
                setTab(currentPosition);
                llSelectItem.setVisibility(View.GONE);
            }
        });
        if(recordId != -1) {
            getCheckItemList();//请求检查项列表
        }
    }

    private void initView() {
        UIUtils.setAndroidNativeLightStatusBar(this, true, true);
        actionBar = new ZlcActionBar(this)
                .setBackgroundColorById(R.color.colorPrimary)
                .setTitleTextColor(R.color.title_text_color_2)
                .setTitleText(patientName)
                .setLeftImage(R.mipmap.icon_title_back_2)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        tvName = (TextView) findViewById(R.id.tv_activity_check_item_exam_name);
        tvPosition = (TextView) findViewById(R.id.tv_activity_check_item_exam_position);
        tvTotal = (TextView) findViewById(R.id.tv_activity_check_item_exam_total);
        llSelectItem = (LinearLayout) findViewById(R.id.ll_activity_check_item_select_item);
        lvSelectItem = (FixItemListView) findViewById(R.id.lv_activity_check_item_select_item);
        vFiller = findViewById(R.id.v_activity_check_item_filler);
        vFiller.setOnClickListener(this);
        rlSelectItem = (RelativeLayout) findViewById(R.id.rl_activity_check_item_select_item);
        vp = (ViewPager) findViewById(R.id.vp_activity_check_item);
        llLast = (LinearLayout) findViewById(R.id.ll_activity_check_item_last);
        llNext = (LinearLayout) findViewById(R.id.ll_activity_check_item_next);
        tvLast = (TextView) findViewById(R.id.tv_activity_check_item_last);
        tvNext = (TextView) findViewById(R.id.tv_activity_check_item_next);

        rlSelectItem.setOnClickListener(this);
        llLast.setOnClickListener(this);
        llNext.setOnClickListener(this);
    }

    /**
     * 获取检查项列表
     */
    private void getCheckItemList() {
        openProgressDialog();
        NetworkUtilWithToken.getInstance().getCheckItemListByExamRecordId(new retrofit2.Callback<JsonBean<List<GetCheckItemListByExamRecordIdResponse>>>() {

            @Override
            public void onResponse(Call<JsonBean<List<GetCheckItemListByExamRecordIdResponse>>> call, Response<JsonBean<List<GetCheckItemListByExamRecordIdResponse>>> response) {
                JsonBean<List<GetCheckItemListByExamRecordIdResponse>> bean = response.body();
                Log.e("zlc", "getCheckItemListByExamRecordId->code" + "->" + response.code());
                // Only HTTP 200 with a non-empty result replaces checkItemList; empty or failed
                // replies leave the screen unchanged and just close the dialog.
                if(response.code() == 200 && bean != null && bean.getResult() != null) {
                    Log.e("zlc", "List<GetCheckItemListByExamRecordIdResponse>->size->" + bean.getResult().size());
                    if(bean.getResult().size() > 0) {
                        checkItemList = bean.getResult();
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
     * 更新页面UI
     */
    private void updateUI() {
        if(checkItemList != null && checkItemList.size() > 0) {
            titles.clear();
            items.clear();
            for(int i=0; i<checkItemList.size(); i++) {
                BaseCheckItemFragment fragment = new FragmentCheckItemScreenInstrument();
                Bundle bundle = new Bundle();
                // A null dataId goes to the fragment as -1; the status is always passed.
                if(checkItemList.get(i).getDataId() != null) {
                    bundle.putInt("dataId", checkItemList.get(i).getDataId());
                }else {
                    bundle.putInt("dataId", -1);
                }
                bundle.putInt("status", checkItemList.get(i).getCheckItemStatus());
                fragment.setArguments(bundle);
                // The fragment, title and dropdown entry for item i are added together, which
                // keeps the three lists aligned by index.
                fragments.add(fragment);
                titles.add(checkItemList.get(i).getExaminationName());
                items.add(new CheckItemListSelectItemAdapter.CheckItem(checkItemList.get(i).getExaminationName()));
            }

            fragmentAdapter = new BaseCheckItemFragmentAdapter(getSupportFragmentManager(), fragments);
            vp.setAdapter(fragmentAdapter);
            vp.addOnPageChangeListener(this);
            // total comes from the response size and bounds the next button in onClick.
            total = checkItemList.size();
            tvTotal.setText("" + total);
            // Always opens on the first item after a load.
            if(fragments.size() > 0) {
                currentPosition = 0;
                setTab(currentPosition);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        setTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Selects the item at position as the only highlighted dropdown entry. setCurrentItem may fire
     * onPageSelected and so call setTab again with the same position, which leaves the same state.
     * Example with 5 items and position 4: the label reads "5", previous is active, next is
     * greyed.
     */
    private void setTab(int position) {
        for(int i=0; i<items.size(); i++) {
            if(i == position) {
                items.get(i).setSelected(true);
            }else {
                items.get(i).setSelected(false);
            }
        }
        adapter.notifyDataSetChanged();
        tvPosition.setText("" + (position + 1));
        // Needs position < titles.size(); it is only reached after updateUI has filled titles.
        tvName.setText(titles.get(position));
        vp.setCurrentItem(position);
        // With a single item, position 0 is both first and last, so both labels are greyed.
        if(position == 0) {
            tvLast.setText("无上一项检查");
            tvLast.setTextColor(Color.parseColor("#CCCCCC"));
        }else {
            tvLast.setText("上一项检查");
            tvLast.setTextColor(Color.parseColor("#666666"));
        }

        if(position == items.size()-1) {
            tvNext.setText("无下一项检查");
            tvNext.setTextColor(Color.parseColor("#CCCCCC"));
        }else {
            tvNext.setText("下一项检查");
            tvNext.setTextColor(Color.parseColor("#666666"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_activity_check_item_select_item:
                // The header row toggles the dropdown, while the filler view below can only close
                // it.
                if(llSelectItem.getVisibility() == View.VISIBLE) {
                    llSelectItem.setVisibility(View.GONE);
                }else {
                    llSelectItem.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.v_activity_check_item_filler:
                if(llSelectItem.getVisibility() == View.VISIBLE) {
                    llSelectItem.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_activity_check_item_last:
                // Both buttons stop at the ends, so they never move currentPosition below 0 or
                // past total - 1.
                if(currentPosition > 0) {
                    currentPosition--;
                    setTab(currentPosition);
                }
                break;
            case R.id.ll_activity_check_item_next:
                if(currentPosition < total-1) {
                    currentPosition++;
                    setTab(currentPosition);
                }
                break;
        }
    }
}

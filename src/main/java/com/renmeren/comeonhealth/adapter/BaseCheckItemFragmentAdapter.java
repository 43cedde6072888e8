/*
 * Feeds ViewPager pages from a list of BaseCheckItemFragment: the page count is the list size, and
 * page n is the fragment at index n. The one-argument constructor keeps the empty default list, so
 * the pager shows no pages.
 */
package com.renmeren.comeonhealth.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renmeren.comeonhealth.base.BaseCheckItemFragment;

import java.util.ArrayList;
import java.util.List;

public class BaseCheckItemFragmentAdapter extends FragmentPagerAdapter {

    private List<BaseCheckItemFragment> fragmentList = new ArrayList<BaseCheckItemFragment>();//存放fragment的list

    public BaseCheckItemFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public BaseCheckItemFragmentAdapter(FragmentManager fm, List<BaseCheckItemFragment> list) {
        super(fm);
        // The caller's list object itself is kept, so adding to or removing from that list changes
        // what the adapter reports.
        this.fragmentList = list;
    }


    @Override
    public BaseCheckItemFragment getItem(int position) {
        //根据position返回要加载的fragmanet（已重写）
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        //返回viewpager需要加载的item个数（已重写）
        return fragmentList.size();
    }

}

/*
 * Supplies ViewPager pages from a list of BaseLazyFragment, with page n being list element n and
 * the count being the list size. Built with only a FragmentManager, it has an empty list and zero
 * pages.
 */
package com.renmeren.comeonhealth.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renmeren.comeonhealth.base.BaseLazyFragment;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentAdapter extends FragmentPagerAdapter {

    private List<BaseLazyFragment> fragmentList = new ArrayList<BaseLazyFragment>();//存放fragment的list

    public BaseFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public BaseFragmentAdapter(FragmentManager fm, List<BaseLazyFragment> list) {
        super(fm);
        // Stores the caller's list reference rather than a copy, so later edits to that list show
        // up here.
        this.fragmentList = list;
    }


    @Override
    public BaseLazyFragment getItem(int position) {
        //根据position返回要加载的fragmanet（已重写）
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        //返回viewpager需要加载的item个数（已重写）
        return fragmentList.size();
    }

}

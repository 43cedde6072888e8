/*
 * Runs onLazyLoad once per fragment instance, at the first moment when the activity has been
 * created and the user-visible hint is true. Either onActivityCreated or setUserVisibleHint can be
 * the event that triggers it, whichever comes second.
 */
package com.renmeren.comeonhealth.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

/**
 * Fragment的懒加载
 * 把数据加载写在onLazyLoad()方法里便可以实现Fragment的懒加载
 */
public abstract class BaseLazyFragment extends Fragment {

    /** 标志位, 标志Fragment所在Activity已创建完毕 */
    protected boolean isPrepared;

    /** onLazyLoad()方法是否已经执行过 */
    protected boolean isLazyLoaded;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /*标识控件初始化完毕*/
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If the hint arrives before onActivityCreated, isPrepared is still false and the load
        // waits for onActivityCreated to try again.
        lazyLoad();
    }

    private void lazyLoad() {

        // 要实现Fragment的懒加载,三个条件缺一不可, 如果Fragment当前可见并且已经加载完毕, 并且onLazyLoad()方法没有加载过,则执行onLazyLoad()方法
        if (getUserVisibleHint() && isPrepared && !isLazyLoaded) {
            onLazyLoad();
            // The flag is set only after onLazyLoad returns, so if onLazyLoad throws it can run
            // again on a later call.
            isLazyLoaded = true;
        }
    }

    /** 数据加载代码写在这里, 只执行一次 */
    public abstract void onLazyLoad();

    /**
     * Subclasses must supply key handling, but nothing in this class calls it.
     */
    public abstract boolean onKeyDown(int keyCode, KeyEvent event);
}

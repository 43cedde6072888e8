package com.renmeren.comeonhealth.base;

import android.view.KeyEvent;

/**
 * 检查项页面的Fragment基类
 * 懒加载沿用BaseLazyFragment, 把数据加载写在onLazyLoad()方法里
 */
public abstract class BaseCheckItemFragment extends BaseLazyFragment {

    /** The check-item pages handle no keys themselves. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}

/*
 * Chronometer whose base class always sees its window as visible, so the count keeps advancing
 * while the window is hidden.
 */
package com.renmeren.comeonhealth.huanxin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;

/**
 * 计时器
 * 窗口可见性变化时始终按可见处理, 计时不会因隐藏而停止
 */
public class MyChronometer extends Chronometer {
    public MyChronometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyChronometer(Context context) {
        super(context);
    }


    /**
     * Replacing the argument with VISIBLE means GONE and INVISIBLE never reach the base class;
     * start() and stop() still decide whether it runs.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(View.VISIBLE);
    }
}

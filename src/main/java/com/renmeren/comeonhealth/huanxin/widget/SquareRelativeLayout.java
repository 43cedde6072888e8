/*
 * RelativeLayout that measures itself as a square, with the side taken from the width constraint
 * its parent gives.
 */
package com.renmeren.comeonhealth.huanxin.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The width spec is passed for both dimensions, so an EXACTLY 300px width gives a 300x300
     * layout and the children are measured against that square; the incoming height spec is
     * ignored.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度使用宽度的测量规格, 保持正方形
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}

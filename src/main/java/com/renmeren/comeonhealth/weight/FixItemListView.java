package com.renmeren.comeonhealth.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that is at most a given number of rows tall. With fewer rows it wraps them; with
 * more it stops at that height and scrolls. A count such as 6.5 shows half a row, which tells the
 * user there is more to scroll.
 */
public class FixItemListView extends ListView {

    /** 最多显示的行数, 0表示不限制 */
    private float fixItemCount;

    public FixItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFixItemCount(float fixItemCount) {
        this.fixItemCount = fixItemCount;
        requestLayout();
    }

    /**
     * The row height is taken from the first row, so all rows are assumed to be as tall as it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ListAdapter adapter = getAdapter();
        if (fixItemCount > 0 && adapter != null && adapter.getCount() > 0) {
            View item = adapter.getView(0, null, this);
            item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            // Example: rows of 100 px with 1 px dividers and 6.5 rows give 656 px.
            int maxHeight = (int) ((item.getMeasuredHeight() + getDividerHeight()) * fixItemCount)
                    + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                maxHeight = Math.min(maxHeight, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

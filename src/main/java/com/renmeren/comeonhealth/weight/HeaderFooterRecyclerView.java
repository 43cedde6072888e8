package com.renmeren.comeonhealth.weight;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that reports taps and long presses on its rows. The position passed on is the
 * row's adapter position, counted from 0. When a HeaderFooterWrapperAdapter is attached, header
 * rows count too, so it matches the data index only while there are no headers.
 * Rows get a click or long-click listener only once one is set here; otherwise the rows' own
 * listeners are left alone.
 */
public class HeaderFooterRecyclerView extends RecyclerView {

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public HeaderFooterRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderFooterRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each row is given the listeners as it comes on screen, whether it is new or recycled.
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (onItemClickListener != null) {
                    view.setOnClickListener(rowClickListener);
                }
                if (onItemLongClickListener != null) {
                    view.setOnLongClickListener(rowLongClickListener);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    private final View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = getChildAdapterPosition(v);
            // NO_POSITION means the row is being removed or the data changed since the last layout.
            if (onItemClickListener != null && position != NO_POSITION) {
                onItemClickListener.onItemClick(v, position);
            }
        }
    };

    private final View.OnLongClickListener rowLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int position = getChildAdapterPosition(v);
            if (onItemLongClickListener != null && position != NO_POSITION) {
                onItemLongClickListener.onItemLongClick(v, position);
                // Consumed, so the tap listener does not fire as well.
                return true;
            }
            return false;
        }
    };

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View v, int position);
    }
}

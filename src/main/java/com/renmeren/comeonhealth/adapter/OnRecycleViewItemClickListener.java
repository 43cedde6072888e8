package com.renmeren.comeonhealth.adapter;

import android.view.View;

/**
 * Receives the view and its list position for a tap or a long press.
 */
public interface OnRecycleViewItemClickListener {
    public void onItemClick(View v, int pos);
    public void onItemLongClick(View v, int pos);
}

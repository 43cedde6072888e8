package com.renmeren.comeonhealth.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Check-item drop-down: one row per check item, the selected one highlighted.
 * Holds the caller's list itself, so later changes show after notifyDataSetChanged.
 */
public class CheckItemListSelectItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<CheckItem> data;

    public CheckItemListSelectItemAdapter(Context mContext, List<CheckItem> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public int getCount() {
        return (data == null) ? 0 : data.size();
    }

    @Override
    public CheckItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is a single TextView made in code, so it is its own holder.
        TextView textView;
        if (convertView == null) {
            textView = new TextView(mContext);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    mContext.getResources().getDisplayMetrics());
            textView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            textView = (TextView) convertView;
        }

        textView.setText(data.get(position).getName());
        // Both branches set the colour because rows are recycled.
        if (data.get(position).isSelected()) {
            textView.setTextColor(Color.parseColor("#009999"));
        } else {
            textView.setTextColor(Color.parseColor("#333333"));
        }

        return textView;
    }

    /**
     * One row of the drop-down: the check item's name and whether it is the current one.
     */
    public static class CheckItem {
        private String name;
        private boolean selected;

        public CheckItem(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}

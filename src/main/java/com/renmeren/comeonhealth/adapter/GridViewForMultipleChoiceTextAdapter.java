/*
 * Drives a grid of text options where any number can be checked, drawing a checked or unchecked
 * box in each cell. Options come from a map whose keys must be the cell positions 0 to size−1,
 * since each cell looks up its text by position. The chosen positions live in selectedPoss, which
 * setSelectedPos toggles and getSelectedPoss exposes.
 */
package com.renmeren.comeonhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GridViewForMultipleChoiceTextAdapter extends BaseAdapter {

    private Context mContext;
    private Map dataMap;

    /**
     * Holds the selected positions in the order they were toggled on; no position appears twice.
     */
    private ArrayList<Integer> selectedPoss;

    public GridViewForMultipleChoiceTextAdapter(Context mContext, HashMap<Integer, String> data) {
        this.mContext = mContext;
        this.dataMap = data;
        selectedPoss = new ArrayList<>();
    }

    public void setSelectedPos(Integer pos) {
        // Because pos is an Integer, remove(pos) removes that value rather than the element at
        // that index. Toggling 3 twice leaves the list without 3.
        if (selectedPoss.contains(pos)) {
            selectedPoss.remove(pos);
        } else {
            selectedPoss.add(pos);
        }
        // Redraws every cell so the box images match the new selection.
        notifyDataSetChanged();
    }

    public ArrayList<Integer> getSelectedPoss() {
        // Returns the live list, so any change the caller makes affects what is drawn next.
        return selectedPoss;
    }

    @Override
    public int getCount() {
        return dataMap == null ? 0 : dataMap.size();
    }

    @Override
    public String getItem(int position) {
        return (String) dataMap.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_multiple_choice, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_item_grid_multiple_choice);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_item_grid_multiple_choice);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.textView.setText((String) dataMap.get(position));

        if (selectedPoss.contains(position)) {
            viewHolder.imageView.setBackgroundResource(R.mipmap.icon_check_box_y);
        } else {
            viewHolder.imageView.setBackgroundResource(R.mipmap.icon_check_box_n);
        }

        return convertView;
    }

    class ViewHolder {
        private ImageView imageView;
        private TextView textView;
    }
}

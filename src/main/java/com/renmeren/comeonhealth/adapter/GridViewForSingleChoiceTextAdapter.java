/*
 * Drives a grid of text options where at most one is chosen, drawing a radio image in each cell.
 * Options come from a map whose keys must be the cell positions 0 to size−1, since each cell looks
 * up its text by position. selectedPos holds the chosen position, and setSelectedPos redraws the
 * grid.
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

import java.util.HashMap;
import java.util.Map;

public class GridViewForSingleChoiceTextAdapter extends BaseAdapter {

    private Context mContext;
    private Map dataMap;

    /**
     * -1 means nothing is chosen, because no cell has that position.
     */
    private int selectedPos = -1;

    public GridViewForSingleChoiceTextAdapter(Context mContext, HashMap<Integer, String> data) {
        this.mContext = mContext;
        this.dataMap = data;
    }

    /**
     * Replaces any earlier choice. Any int is accepted, and a value outside the cells leaves every
     * radio unchecked.
     */
    public void setSelectedPos(int pos) {
        selectedPos = pos;
        notifyDataSetChanged();
    }

    public int getSelectedPos() {
        return selectedPos;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_single_choice, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_item_grid_single_choice);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_item_grid_single_choice);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // If the map has no key for this position, it returns null and the cell shows no text.
        viewHolder.textView.setText((String) dataMap.get(position));

        if (selectedPos == position) {
            viewHolder.imageView.setBackgroundResource(R.mipmap.icon_radio_button_y);
        } else {
            viewHolder.imageView.setBackgroundResource(R.mipmap.icon_radio_button_n);
        }

        return convertView;
    }


    class ViewHolder {
        private ImageView imageView;
        private TextView textView;
    }
}

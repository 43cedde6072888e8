package com.renmeren.comeonhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.bean.enums.GetEnumResponse;

import java.util.List;

/**
 * lesson worth buy activity select vision gridview adapter
 */
public class SelectVisionEnumAdapter extends BaseAdapter {
    private Context mContext;
    private List<GetEnumResponse.EnumBean> data;

    public SelectVisionEnumAdapter(Context mContext, List<GetEnumResponse.EnumBean> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public int getCount() {
        return (data == null)?0:data.size();
    }

    @Override
    public GetEnumResponse.EnumBean getItem(int position) {
        // Unlike getCount, this does not check for null, so data must be non-null and the position
        // in range.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates only when there is no recycled view. The tag carries the holder so later calls
        // skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null root, the layout's own root layout_* attributes are not applied, and the
            // grid supplies its own params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_vision_enum, null);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_item_select_vision_enum);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.textView.setText(data.get(position).getValue());

        return convertView;
    }

    class ViewHolder {
        private TextView textView;
    }
}

/*
 * Feeds a list widget with one row per check item of an exam order, each row showing only the
 * item's examination type remark. A null list reports zero rows. Rows are reused through a holder
 * kept in the view's tag, so each row view is looked up only once.
 */
package com.renmeren.comeonhealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.bean.customer.ExamOrder;

import java.util.List;

public class ExamOrderExamsAdapter extends BaseAdapter {

    private List<ExamOrder.CheckItem> data;
    private LayoutInflater inflater;

    public ExamOrderExamsAdapter(Context context, List<ExamOrder.CheckItem> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget renders nothing instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating without a parent means the layout file's root layout parameters are not
            // applied against the list.
            convertView = inflater.inflate(R.layout.item_exam_order_check_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_item_exam_order_check_item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvName.setText(data.get(position).getExaminationTypeRemark());
        return convertView;
    }

    private class ViewHolder {

        public TextView tvName;

    }

}

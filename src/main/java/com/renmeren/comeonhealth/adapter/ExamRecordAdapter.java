/*
 * Binds exam records to a recycler list, one row each, showing the tenant and organization names,
 * the exam status text, a finished or unfinished icon and an optional type label. The creation
 * time string is sliced at fixed character positions to fill the day and a Chinese month name. The
 * string must therefore have at least ten characters, with the month at indexes 5–6 and the day at
 * 8–9.
 */
package com.renmeren.comeonhealth.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.bean.customer.GetExamRecordPagedResponse;

import java.util.List;

public class ExamRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<GetExamRecordPagedResponse.ExamRecordListDto> data;

    public ExamRecordAdapter(List<GetExamRecordPagedResponse.ExamRecordListDto> data) {
        this.data = data;
    }

    /**
     * Holds the row views, looked up once per inflated row and reused on every bind.
     */
    public static class VH extends RecyclerView.ViewHolder {

        public final TextView tvDay;
        public final TextView tvMonth;
        public final TextView tvActivityName;
        public final TextView tvActivityOrganizationName;
        public final ImageView ivState;
        public final TextView tvState;
        public final TextView tvType;

        public VH(View itemView) {
            super(itemView);
            this.tvDay = (TextView) itemView.findViewById(R.id.tv_item_exam_record_day);
            this.tvMonth = (TextView) itemView.findViewById(R.id.tv_item_exam_record_month);
            this.tvActivityName = (TextView) itemView.findViewById(R.id.tv_item_exam_record_activity_name);
            this.tvActivityOrganizationName = (TextView) itemView.findViewById(R.id.tv_item_exam_record_activity_organization_name);
            this.ivState = (ImageView) itemView.findViewById(R.id.iv_item_exam_record_state);
            this.tvState = (TextView) itemView.findViewById(R.id.tv_item_exam_record_state);
            this.tvType = (TextView) itemView.findViewById(R.id.tv_item_exam_record_type);
        }

    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exam_record, parent, false);
        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only VH.
        VH vh = (VH) holder;

        vh.tvActivityName.setText(data.get(position).getTenantName());
        vh.tvActivityOrganizationName.setText(data.get(position).getOrganizationName());

        vh.tvState.setText(data.get(position).getExamStatusRemark());
        // Only a diagnose status of 1 shows the finished icon; every other value shows the
        // unfinished one.
        if (data.get(position).getDiagnoseStatus() == 1) {
            vh.ivState.setImageResource(R.mipmap.icon_item_exam_record_finished_y);
        } else {
            vh.ivState.setImageResource(R.mipmap.icon_item_exam_record_finished_n);
        }
        // The type label is hidden when its remark is null or empty and made visible otherwise,
        // because the holder may come from a row where it was hidden.
        if (!TextUtils.isEmpty(data.get(position).getExamRecordTypeRemark())) {
            vh.tvType.setText(data.get(position).getExamRecordTypeRemark());
            vh.tvType.setVisibility(View.VISIBLE);
        } else {
            vh.tvType.setVisibility(View.GONE);
        }

        // Characters 8–9 become the day text as they stand, so a leading zero is kept, for example
        // "07".
        vh.tvDay.setText(data.get(position).getCreationTime().substring(8, 10));
        // Characters 5–6 pick the month name, from "01" giving 一月 to "12" giving 十二月. Any other
        // pair matches no case and leaves the month text as it was.
        switch (data.get(position).getCreationTime().substring(5, 7)) {
            case "01":
                vh.tvMonth.setText("一月");
                break;
            case "02":
                vh.tvMonth.setText("二月");
                break;
            case "03":
                vh.tvMonth.setText("三月");
                break;
            case "04":
                vh.tvMonth.setText("四月");
                break;
            case "05":
                vh.tvMonth.setText("五月");
                break;
            case "06":
                vh.tvMonth.setText("六月");
                break;
            case "07":
                vh.tvMonth.setText("七月");
                break;
            case "08":
                vh.tvMonth.setText("八月");
                break;
            case "09":
                vh.tvMonth.setText("九月");
                break;
            case "10":
                vh.tvMonth.setText("十月");
                break;
            case "11":
                vh.tvMonth.setText("十一月");
                break;
            case "12":
                vh.tvMonth.setText("十二月");
                break;
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

}

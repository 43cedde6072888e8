/*
 * Shows exam records in a RecyclerView, one item_exam_record row per list entry.
 * onCreateViewHolder inflates the row and VH caches its views. onBindViewHolder then fills in the
 * title, organization, month and day from the entry, and picks either the examined or the
 * not-examined icon and background. Tapping a row's detail area passes that entry to the
 * OnClickDetailCallback set through setOnClickDetailCallback, if one has been set.
 */
package com.renmeren.comeonhealth.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.bean.customer.GetExamRecordPagedResponse;

import java.util.List;

public class ExamRecordAdapterAbandon extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list is kept by reference, not copied, so later changes to it show only once
     * the adapter is notified. A null list is allowed, and getItemCount treats it as empty.
     */
    private List<GetExamRecordPagedResponse.ExamRecordListDto> data;
    /**
     * Null until setOnClickDetailCallback is called; detail clicks before then do nothing.
     */
    private OnClickDetailCallback callback;

    public ExamRecordAdapterAbandon(List<GetExamRecordPagedResponse.ExamRecordListDto> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's own params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exam_record, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int pos) {
        // The cast holds because onCreateViewHolder only ever creates VH.
        VH vh = (VH) holder;
        vh.tvTitle.setText(data.get(pos).getActivityName());
        vh.tvLeftTitle.setText(data.get(pos).getActivityOrganizationName());
        if (data.get(pos).isExamed()) {
            vh.ivState.setImageResource(R.mipmap.icon_item_exam_record_examd_y);
            vh.rlContent.setBackgroundResource(R.mipmap.icon_item_exam_record_content_y);
        } else {
            vh.ivState.setImageResource(R.mipmap.icon_item_exam_record_examd_n);
            vh.rlContent.setBackgroundResource(R.mipmap.icon_item_exam_record_content_n);
        }
        // creationTime is read by fixed position, as in text shaped like yyyy-MM-ddThh:mm:ss.
        // Characters 5 and 6 give the month and characters 8 and 9 give the day. A null value or
        // one shorter than 10 characters throws here.
        vh.tvMonth.setText(data.get(pos).getCreationTime().substring(5, 7));
        vh.tvDay.setText(data.get(pos).getCreationTime().substring(8, 10));
        // Each bind sets a fresh listener, replacing the one left by the row's previous item. The
        // listener reports the entry at the position that was bound.
        vh.llDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    //点击查看详情
                    callback.onClickDetail(data.get(pos));
                }
            }
        });
    }

    public void setOnClickDetailCallback(OnClickDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        if (data == null) {
            return 0;
        } else {
            return data.size();
        }
    }

    public static class VH extends RecyclerView.ViewHolder {
        public final TextView tvMonth;
        public final TextView tvDay;
        public final ImageView ivState;
        public final TextView tvLeftTitle;
        public final TextView tvTitle;
        public final RelativeLayout rlContent;
        public final LinearLayout llDetail;

        /**
         * Views are looked up once per holder, so binding does not search the layout again. Each
         * cast assumes the view type that the id has in item_exam_record.
         */
        public VH(View itemView) {
            super(itemView);
            tvDay = (TextView) itemView.findViewById(R.id.tv_item_exam_record_day);
            tvMonth = (TextView) itemView.findViewById(R.id.tv_item_exam_record_month);
            tvLeftTitle = (TextView) itemView.findViewById(R.id.tv_item_exam_record_left_title);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_item_exam_record_title);
            ivState = (ImageView) itemView.findViewById(R.id.iv_item_exam_record_state);
            rlContent = (RelativeLayout) itemView.findViewById(R.id.rl_item_exam_record_content);
            llDetail = (LinearLayout) itemView.findViewById(R.id.ll_item_exam_record_detail);
        }
    }

    public interface OnClickDetailCallback {
        void onClickDetail(GetExamRecordPagedResponse.ExamRecordListDto exam);
    }
}

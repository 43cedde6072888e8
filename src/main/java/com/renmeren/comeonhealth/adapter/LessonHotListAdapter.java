/*
 * Binds a list of courses to RecyclerView rows showing cover, title, lecturer and price.
 * onCreateViewHolder inflates the row layout, and VH looks up its four views once.
 * onBindViewHolder then fills those views from the course at the given position, and Glide loads
 * the cover into the image view.
 */
package com.renmeren.comeonhealth.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.bean.lesson.Course;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 描述：最热课程列表适配器
 */

public class LessonHotListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Course> data;
    private Context context;
    /**
     * The pattern keeps at least one integer digit and exactly two fraction digits, so 0.5 is
     * shown as "0.50".
     */
    private DecimalFormat format = new DecimalFormat("0.00");

    public LessonHotListAdapter(List<Course> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lesson_hot_list, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns VH.
        VH vh = (VH) holder;

        vh.tvTitle.setText(data.get(position).getTitle());
        vh.tvLecturer.setText(data.get(position).getLecturerName());
        // The integer price is divided by 100 before formatting, so 1999 gives 19.99 and is shown
        // as "¥19.99".
        vh.tvPrice.setText("¥" + format.format(data.get(position).getPrice().intValue() / 100f));

        // The default cover is shown while loading, when the URL is null and when the load fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.image_lesson_cover_default)
                .fallback(R.mipmap.image_lesson_cover_default)
                .error(R.mipmap.image_lesson_cover_default);
        Glide.with(context).load(data.get(position).getCoverImgUrl()).apply(options).into(vh.ivCover);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never reached with it.
        if (data == null) return 0;

        return data.size();
    }

    public static class VH extends RecyclerView.ViewHolder {

        public final ImageView ivCover;
        public final TextView tvTitle;
        public final TextView tvLecturer;
        public final TextView tvPrice;

        public VH(View view) {
            super(view);
            ivCover = (ImageView) view.findViewById(R.id.iv_item_lesson_hot_list);
            tvTitle = (TextView) view.findViewById(R.id.tv_item_lesson_hot_list_title);
            tvLecturer = (TextView) view.findViewById(R.id.tv_item_lesson_hot_list_lecturer);
            tvPrice = (TextView) view.findViewById(R.id.tv_item_lesson_hot_list_price);
        }
    }
}

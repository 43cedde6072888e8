/*
 * Binds the user's courses to RecyclerView rows, reading title, lecturer and cover from each
 * entry's nested course. Each entry's relationship list switches two badges on or off. VH resolves
 * the five row views once when a row is created. onBindViewHolder refills them for each position
 * as rows are recycled, and Glide loads the cover image.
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
import com.renmeren.comeonhealth.bean.lesson.MyCourse;

import java.util.List;

/**
 * 描述：我的课堂列表适配器
 */

public class LessonMyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each entry wraps a course plus a list of relationship codes, and those codes decide which
     * badges appear.
     */
    private List<MyCourse> data;
    private Context context;

    public LessonMyListAdapter(List<MyCourse> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lesson_my_list, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns VH.
        VH vh = (VH) holder;

        vh.tvTitle.setText(data.get(position).getCourse().getTitle());
        vh.tvLecturer.setText(data.get(position).getCourse().getLecturerName());

        // The default cover is used while loading, when the nested course has no URL and when the
        // load fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.image_lesson_cover_default)
                .fallback(R.mipmap.image_lesson_cover_default)
                .error(R.mipmap.image_lesson_cover_default);
        Glide.with(context).load(data.get(position).getCourse().getCoverImgUrl()).apply(options).into(vh.ivCover);

        //如果存在已收藏状态则显示已收藏
        if (data.get(position).getRelationships().contains(1)) {
            // Visibility is set in both branches because a recycled row keeps the last entry's
            // state. Without the GONE branch, a badge would stay on a course whose list lacks that
            // code.
            vh.tvCollected.setVisibility(View.VISIBLE);
        } else {
            vh.tvCollected.setVisibility(View.GONE);
        }

        //如果存在已购买状态则显示已购买
        if (data.get(position).getRelationships().contains(0)) {
            // This check is independent of the collected badge, so a list such as [0, 1] shows
            // both badges and an empty list shows neither.
            vh.tvPurchased.setVisibility(View.VISIBLE);
        } else {
            vh.tvPurchased.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the list is never read in onBindViewHolder.
        if (data == null) return 0;

        return data.size();
    }

    public static class VH extends RecyclerView.ViewHolder {

        public final ImageView ivCover;
        public final TextView tvTitle;
        public final TextView tvLecturer;
        public final TextView tvPurchased;
        public final TextView tvCollected;

        public VH(View view) {
            super(view);
            ivCover = (ImageView) view.findViewById(R.id.iv_item_lesson_my_list);
            tvTitle = (TextView) view.findViewById(R.id.tv_item_lesson_my_list_title);
            tvLecturer = (TextView) view.findViewById(R.id.tv_item_lesson_my_list_lecturer);
            tvPurchased = (TextView) view.findViewById(R.id.tv_item_lesson_my_list_purchased);
            tvCollected = (TextView) view.findViewById(R.id.tv_item_lesson_my_list_collected);
        }
    }
}

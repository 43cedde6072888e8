package com.renmeren.comeonhealth.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.bean.patient.Patient;

import java.util.List;

/**
 * patient select list adapter
 */
public class SelectPatientAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the caller's list itself.
     */
    private List<Patient> data;

    // 构造函数
    public SelectPatientAdapter(List<Patient> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 创建ViewHolder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_patient, parent, false);
        return new VH(v);
    }

    /**
     * The name must be non-null. A 9-character name shows its first 6 characters plus "...", 9
     * characters in all. The birthdate must be non-null and at least 10 characters long, and only
     * its first 10 are shown.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // 赋值 name>6的截取并添加省略号
        if (data.get(position).getName().length() > 6) {
            ((VH) holder).tvName.setText(data.get(position).getName().substring(0, 6) + "...");
        } else {
            ((VH) holder).tvName.setText(data.get(position).getName());
        }
        // 赋值 gender 根据性别赋相应背景色值
        switch (data.get(position).getGender()) {
            // Genders other than 1 and 2 show as unknown, without the colors of either.
            case 1:
                ((VH) holder).tvGender.setText("男");
                ((VH) holder).tvGender.setBackgroundResource(R.drawable.bg_ffffff_4radius_1stroke_66009999);
                ((VH) holder).tvGender.setTextColor(Color.parseColor("#009999"));
                break;
            case 2:
                ((VH) holder).tvGender.setText("女");
                ((VH) holder).tvGender.setBackgroundResource(R.drawable.bg_ffffff_4radius_1stroke_66ff6666);
                ((VH) holder).tvGender.setTextColor(Color.parseColor("#FF6666"));
                break;
            default:
                ((VH) holder).tvGender.setText("未知");
                ((VH) holder).tvGender.setBackgroundResource(0);
                ((VH) holder).tvGender.setTextColor(Color.parseColor("#999999"));
                break;
        }
        // 赋值 birthday
        ((VH) holder).tvBirthday.setText(data.get(position).getBirthdate().substring(0, 10));
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return (data == null) ? 0 : data.size();
    }

    /**
     * ivHead is looked up but never set here, so it shows whatever the layout defines.
     */
    public static class VH extends RecyclerView.ViewHolder {

        public final ImageView ivHead;
        public final TextView tvName;
        public final TextView tvGender;
        public final TextView tvBirthday;

        public VH(View view) {
            super(view);
            ivHead = (ImageView) view.findViewById(R.id.iv_item_select_person_head);
            tvName = (TextView) view.findViewById(R.id.tv_item_select_person_name);
            tvGender = (TextView) view.findViewById(R.id.tv_item_select_person_gender);
            tvBirthday = (TextView) view.findViewById(R.id.tv_item_select_person_birthday);
        }
    }
}

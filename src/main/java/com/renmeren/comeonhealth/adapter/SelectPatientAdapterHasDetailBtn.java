package com.renmeren.comeonhealth.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.bean.patient.Patient;

import java.util.List;

/**
 * patient select list with detail btn adapter
 */
public class SelectPatientAdapterHasDetailBtn extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Holds the caller's list itself. Binding follows the same name, gender and birthdate rules as
     * SelectPatientAdapter.
     */
    private List<Patient> data;

    /**
     * Tells the listener whether the detail button or the row itself was tapped.
     */
    public enum ViewName {
        DETAIL, ITEM
    }

    /**
     * While this is null, taps are ignored.
     */
    private OnItemClickListener mOnItemClickListener = null;   //声明接口

    public SelectPatientAdapterHasDetailBtn(List<Patient> data) {
        this.data = data;
    }

    //define interface
    public static interface OnItemClickListener {
        void onItemClick(View view, ViewName viewName, int position);
    }

    public void setmOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //创建ViewHolder
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_select_patient_has_detail_btn, parent, false);
        return new VH(v);
    }

    /**
     * The adapter is the one click listener for both the row and its detail button. Each view's
     * tag is reset to the bound position on every bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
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

        ((VH) holder).itemView.setOnClickListener(this);  //设置监听器
        ((VH) holder).itemView.setTag(position); //传递数据

        ((VH) holder).btnDetail.setOnClickListener(this);  //设置监听器
        ((VH) holder).btnDetail.setTag(position); //传递数据
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The tag is the position from the view's last bind and only changes when the row is bound
        // again.
        int position = (int) v.getTag();
        int vId = v.getId();
        // Only the detail button's id maps to DETAIL. Any other view carrying this listener, which
        // here means the row, maps to ITEM.
        if (R.id.btn_item_select_patient_with_detail_btn_detail == vId) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, ViewName.DETAIL, position);
            }
        } else {
            if (mOnItemClickListener != null) {
                //注意这里使用getTag方法获取position
                mOnItemClickListener.onItemClick(v, ViewName.ITEM, position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Caches the row's child views, including the detail button that onBind gives a listener and
     * tag.
     */
    public static class VH extends RecyclerView.ViewHolder {

        public final ImageView ivHead;
        public final TextView tvName;
        public final TextView tvGender;
        public final TextView tvBirthday;
        public final Button btnDetail;

        public VH(View view) {
            super(view);
            ivHead = (ImageView) view.findViewById(R.id.iv_item_select_patient_has_detail_btn_head);
            tvName = (TextView) view.findViewById(R.id.tv_item_select_patient_has_detail_btn_name);
            tvGender = (TextView) view.findViewById(R.id.tv_item_select_patient_has_detail_btn_gender);
            tvBirthday = (TextView) view.findViewById(R.id.tv_item_select_patient_has_detail_btn_birthday);
            btnDetail = (Button) view.findViewById(R.id.btn_item_select_patient_with_detail_btn_detail);
        }
    }
}

/*
 * Binds a list of Doctor objects to RecyclerView rows. Each row shows the name, the description, a
 * price, the doctor and technician type labels, and a circular head image loaded with Glide. Type
 * labels come from the App enum lookup and are hidden when the lookup is empty. Clicks on the row
 * or its visit button go to this adapter's single onClick. It reads the row position back from the
 * view tag and passes ITEM or VISIT to the registered listener; with no listener set, clicks do
 * nothing.
 */
package com.renmeren.comeonhealth.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.bean.doctor.Doctor;

import java.text.DecimalFormat;
import java.util.List;

public class DoctorAllListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private List<Doctor> data;
    /**
     * Formats the stored price divided by 100 with exactly two decimals: a price of 1999 becomes
     * 19.99, shown as 咨询费:19.99元/次. The float cast makes the division keep the fraction.
     */
    private DecimalFormat format = new DecimalFormat("0.00");

    public DoctorAllListAdapter(List<Doctor> data, Context context) {
        this.data = data;
        this.context = context;
    }

    public static class VH extends RecyclerView.ViewHolder {
        public final ImageView ivHead;//医生或技师头像
        public final TextView tvName;//医生或技师姓名
        public final TextView tvDoctorType;//医生或技师类型：
        public final TextView tvTechnicianType;//技师类型
        public final TextView tvDescription;//医生或技师描述
        public final TextView tvPrice;//价格
        public final Button btnVisit;//问诊

        public VH(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_item_doctor_all_list_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_item_doctor_all_list_name);
            tvDoctorType = itemView.findViewById(R.id.tv_item_doctor_all_list_doctor_type);
            tvTechnicianType = itemView.findViewById(R.id.tv_item_doctor_all_list_technician_type);
            tvDescription = (TextView) itemView.findViewById(R.id.tv_item_doctor_all_list_description);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_item_doctor_all_list_price);
            btnVisit = itemView.findViewById(R.id.btn_item_doctor_all_list_visit);
        }
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctor_all_list, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((VH) holder).tvName.setText(data.get(position).getName());
        ((VH) holder).tvDescription.setText(data.get(position).getDescription());
        ((VH) holder).tvPrice.setText("咨询费:" + format.format((float) data.get(position).getPrice() / 100) + "元/次");
        // The lookup key is the type value turned into a string by appending "". Both branches set
        // visibility because rows are reused and may still show a previous doctor's label.
        String strDoctorType = App.getInstance().getEnumByTypeAndKey("DoctorType", data.get(position).getDoctorType() + "");
        if (!TextUtils.isEmpty(strDoctorType)) {
            ((VH) holder).tvDoctorType.setVisibility(View.VISIBLE);
            ((VH) holder).tvDoctorType.setText(strDoctorType);
        } else {
            ((VH) holder).tvDoctorType.setVisibility(View.GONE);
        }
        // Handled the same way as the doctor type: an empty lookup result hides the technician
        // label.
        String strTechnicianType = App.getInstance().getEnumByTypeAndKey("TechnicianType", data.get(position).getTechnicianType() + "");
        if (!TextUtils.isEmpty(strTechnicianType)) {
            ((VH) holder).tvTechnicianType.setVisibility(View.VISIBLE);
            ((VH) holder).tvTechnicianType.setText(strTechnicianType);
        } else {
            ((VH) holder).tvTechnicianType.setVisibility(View.GONE);
        }
        // The same default head image is used while loading, when the URL is null, and when
        // loading fails.
        RequestOptions requestOptions = new RequestOptions()
                .circleCrop()
                .placeholder(R.mipmap.image_doctor_head_default)//图片加载出来前，显示的图片
                .fallback(R.mipmap.image_doctor_head_default) //url为空的时候,显示的图片
                .error(R.mipmap.image_doctor_head_default);//图片加载失败后，显示的图片
        // The position tags set just below are what onClick reads to find which doctor was tapped.
        Glide.with(context)
                .load(data.get(position).getHeadimgurl())
                .apply(requestOptions)
                .into(((VH) holder).ivHead);
        ((VH) holder).itemView.setOnClickListener(this);
        ((VH) holder).itemView.setTag(position);
        ((VH) holder).btnVisit.setOnClickListener(this);
        ((VH) holder).btnVisit.setTag(position);
    }


    /**
     * 被点击的控件
     */
    public enum ViewName {
        VISIT,
        ITEM
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ViewName viewName, int i);
    }

    private OnItemClickListener mOnItemClickListener = null;

    //注意这里使用getTag方法获取数据
    @Override
    public void onClick(View view) {
        // The tag holds the position stored at bind time; the cast unboxes it.
        int position = (int) view.getTag();
        // Only the visit button maps to VISIT. Any other view with this listener, which here is
        // only the row itself, is reported as ITEM.
        switch (view.getId()) {
            case R.id.btn_item_doctor_all_list_visit:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, ViewName.VISIT, position);
                }
                break;
            default:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, ViewName.ITEM, position);
                }
                break;
        }

    }

    /**
     * Holds a single listener: a new call replaces the old one, and passing null stops click
     * reports.
     */
    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows.
        if (data == null) {
            return 0;
        } else {
            return data.size();
        }
    }
}

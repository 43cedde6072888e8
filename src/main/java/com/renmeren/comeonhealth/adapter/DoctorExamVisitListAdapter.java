/*
 * Binds consultation records, each paired with optional doctor or technician info, to RecyclerView
 * rows. When doctor info is present, the row shows the name, type labels and head image. Without
 * it, those labels are hidden and the head image falls back to the default picture. The creation
 * time passes through DateFormatUtils before display. The record's status code chooses the status
 * text and which action control, if any, is visible. Taps on the row or on one of the four action
 * buttons reach one onClick. It reads the position from the view tag and reports a ViewName to the
 * registered listener.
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
import com.renmeren.comeonhealth.bean.doctor.GetPagedExamVisitDoctorsResponse;
import com.renmeren.comeonhealth.utils.DateFormatUtils;

import java.text.DecimalFormat;
import java.util.List;

public class DoctorExamVisitListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private List<GetPagedExamVisitDoctorsResponse.ExamVisitAndDoctorExtend> data;
    private DecimalFormat format = new DecimalFormat("0.00");

    public DoctorExamVisitListAdapter(List<GetPagedExamVisitDoctorsResponse.ExamVisitAndDoctorExtend> data, Context context) {
        this.data = data;
        this.context = context;
    }

    /**
     * Holds the row's views. For every status code, onBindViewHolder shows at most one of
     * btnApply, btnPay, tvWait, btnVisit and btnResult and hides the rest.
     */
    public static class VH extends RecyclerView.ViewHolder {
        public final ImageView ivHead;//医生或技师头像
        public final TextView tvName;//医生或技师姓名
        public final TextView tvDoctorType;//医生或技师类型：
        public final TextView tvTechnicianType;//技师类型
        public final TextView tvStatus;//状态
        public final TextView tvTime;//创建时间
        public final Button btnApply;//去申请问诊
        public final Button btnPay;//去支付
        public final TextView tvWait;//等待中
        public final Button btnVisit;//去填写症状
        public final Button btnResult;//查看结论

        public VH(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_item_doctor_exam_visit_list_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_item_doctor_exam_visit_list_name);
            tvDoctorType = itemView.findViewById(R.id.tv_item_doctor_exam_visit_list_doctor_type);
            tvTechnicianType = itemView.findViewById(R.id.tv_item_doctor_exam_visit_list_technicianType);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_item_doctor_exam_visit_list_status);
            tvTime = (TextView) itemView.findViewById(R.id.tv_item_doctor_exam_visit_list_time);
            btnApply = itemView.findViewById(R.id.btn_item_doctor_exam_visit_list_apply);
            btnPay = itemView.findViewById(R.id.btn_item_doctor_exam_visit_list_pay);
            tvWait = itemView.findViewById(R.id.tv_item_doctor_exam_visit_list_wait);
            btnVisit = itemView.findViewById(R.id.btn_item_doctor_exam_visit_list_visit);
            btnResult = itemView.findViewById(R.id.btn_item_doctor_exam_visit_list_result);
        }
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctor_exam_visit_list, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Without doctor info, the name and both type labels are hidden. The image request still
        // runs, so the reused ImageView gets the default head picture from the options instead of
        // keeping an earlier row's photo.
        if (data.get(position).getDoctorExtend() == null) {//没有医生或技师信息
            ((VH) holder).tvName.setVisibility(View.GONE);
            ((VH) holder).tvDoctorType.setVisibility(View.GONE);
            ((VH) holder).tvTechnicianType.setVisibility(View.GONE);
            RequestOptions requestOptions = new RequestOptions()
                    .circleCrop()
                    .placeholder(R.mipmap.image_doctor_head_default)//图片加载出来前，显示的图片
                    .fallback(R.mipmap.image_doctor_head_default) //url为空的时候,显示的图片
                    .error(R.mipmap.image_doctor_head_default);//图片加载失败后，显示的图片
            Glide.with(context)
                    .load("")
                    .apply(requestOptions)
                    .into(((VH) holder).ivHead);
        } else {//有医生或技师信息
            ((VH) holder).tvName.setVisibility(View.VISIBLE);
            ((VH) holder).tvName.setText(data.get(position).getDoctorExtend().getName());
            // The enum lookup uses the type value's string form as the key, and an empty result
            // hides the label. Both outcomes set visibility because rows are reused.
            String strDoctorType = App.getInstance().getEnumByTypeAndKey("DoctorType", data.get(position).getDoctorExtend().getDoctorType() + "");
            if (!TextUtils.isEmpty(strDoctorType)) {
                ((VH) holder).tvDoctorType.setVisibility(View.VISIBLE);
                ((VH) holder).tvDoctorType.setText(strDoctorType);
            } else {
                ((VH) holder).tvDoctorType.setVisibility(View.GONE);
            }
            // The technician type follows the same rule: it is shown only when the lookup returns
            // text.
            String strTechnicianType = App.getInstance().getEnumByTypeAndKey("TechnicianType", data.get(position).getDoctorExtend().getTechnicianType() + "");
            if (!TextUtils.isEmpty(strTechnicianType)) {
                ((VH) holder).tvTechnicianType.setVisibility(View.VISIBLE);
                ((VH) holder).tvTechnicianType.setText(strTechnicianType);
            } else {
                ((VH) holder).tvTechnicianType.setVisibility(View.GONE);
            }
            // The default picture is used while loading, for a null URL and on a failed load.
            RequestOptions requestOptions = new RequestOptions()
                    .circleCrop()
                    .placeholder(R.mipmap.image_doctor_head_default)//图片加载出来前，显示的图片
                    .fallback(R.mipmap.image_doctor_head_default) //url为空的时候,显示的图片
                    .error(R.mipmap.image_doctor_head_default);//图片加载失败后，显示的图片
            Glide.with(context)
                    .load(data.get(position).getDoctorExtend().getHeadimgurl())
                    .apply(requestOptions)
                    .into(((VH) holder).ivHead);
        }
        ((VH) holder).tvTime.setText(DateFormatUtils.parseTimeToCurrentTimeZone(data.get(position).getExamVisit().getCreationTime()));
        /**
         * 问诊状态改变
         */
        switch (data.get(position).getExamVisit().getExamVisitStatus()) {
            // Status -1 shows only the apply button, with the text saying a request is about to be
            // made. Every case sets all five controls explicitly, so a reused row never keeps a
            // button from its previous status.
            case -1:
                ((VH) holder).btnApply.setVisibility(View.VISIBLE);
                ((VH) holder).btnPay.setVisibility(View.GONE);
                ((VH) holder).tvWait.setVisibility(View.GONE);
                ((VH) holder).btnResult.setVisibility(View.GONE);
                ((VH) holder).btnVisit.setVisibility(View.GONE);
                ((VH) holder).tvStatus.setText("准备向对方申请问诊");
                break;
            // Status 0 uses the same text as -1 but shows the pay button instead of apply.
            case 0:
                ((VH) holder).btnApply.setVisibility(View.GONE);
                ((VH) holder).btnPay.setVisibility(View.VISIBLE);
                ((VH) holder).tvWait.setVisibility(View.GONE);
                ((VH) holder).btnResult.setVisibility(View.GONE);
                ((VH) holder).btnVisit.setVisibility(View.GONE);
                ((VH) holder).tvStatus.setText("准备向对方申请问诊");
                break;
            // Status 1 shows the non-clickable waiting label and no button, since the other side
            // has not yet accepted.
            case 1:
                ((VH) holder).btnApply.setVisibility(View.GONE);
                ((VH) holder).btnPay.setVisibility(View.GONE);
                ((VH) holder).tvWait.setVisibility(View.VISIBLE);
                ((VH) holder).btnResult.setVisibility(View.GONE);
                ((VH) holder).btnVisit.setVisibility(View.GONE);
                ((VH) holder).tvStatus.setText("正在等待对方接受问诊申请");
                break;
            // Status 2, where acceptance timed out, shows only text and no action.
            case 2:
                ((VH) holder).btnApply.setVisibility(View.GONE);
                ((VH) holder).btnPay.setVisibility(View.GONE);
                ((VH) holder).tvWait.setVisibility(View.GONE);
                ((VH) holder).btnResult.setVisibility(View.GONE);
                ((VH) holder).btnVisit.setVisibility(View.GONE);
                ((VH) holder).tvStatus.setText("对方接受问诊申请已超时");
                break;
            // Status 3, where the request was refused, shows no action control.
            case 3:
                ((VH) holder).btnApply.setVisibility(View.GONE);
                ((VH) holder).btnPay.setVisibility(View.GONE);
                ((VH) holder).tvWait.setVisibility(View.GONE);
                ((VH) holder).btnResult.setVisibility(View.GONE);
                ((VH) holder).btnVisit.setVisibility(View.GONE);
                ((VH) holder).tvStatus.setText("对方已拒绝您的问诊申请");
                break;
            // Status 4, where the request was accepted, shows the visit button to go on to the
            // consultation.
            case 4:
                ((VH) holder).btnApply.setVisibility(View.GONE);
                ((VH) holder).btnPay.setVisibility(View.GONE);
                ((VH) holder).tvWait.setVisibility(View.GONE);
                ((VH) holder).btnResult.setVisibility(View.GONE);
                ((VH) holder).btnVisit.setVisibility(View.VISIBLE);
                ((VH) holder).tvStatus.setText("对方已同意您的问诊申请");
                break;
            // Status 5, where the consultation has ended, shows the result button; the host can
            // use the RESULT click to open the conclusion.
            case 5:
                ((VH) holder).btnApply.setVisibility(View.GONE);
                ((VH) holder).btnPay.setVisibility(View.GONE);
                ((VH) holder).tvWait.setVisibility(View.GONE);
                ((VH) holder).btnResult.setVisibility(View.VISIBLE);
                ((VH) holder).btnVisit.setVisibility(View.GONE);
                ((VH) holder).tvStatus.setText("问诊已结束");
                break;
            // Status 6, where the diagnosis timed out, hides every action control.
            case 6:
                ((VH) holder).btnApply.setVisibility(View.GONE);
                ((VH) holder).btnPay.setVisibility(View.GONE);
                ((VH) holder).tvWait.setVisibility(View.GONE);
                ((VH) holder).btnResult.setVisibility(View.GONE);
                ((VH) holder).btnVisit.setVisibility(View.GONE);
                ((VH) holder).tvStatus.setText("对方诊断已超时");
                break;
            // Status 7, where payment timed out, hides every action and tells the user to consult
            // again.
            case 7:
                ((VH) holder).btnApply.setVisibility(View.GONE);
                ((VH) holder).btnPay.setVisibility(View.GONE);
                ((VH) holder).tvWait.setVisibility(View.GONE);
                ((VH) holder).btnResult.setVisibility(View.GONE);
                ((VH) holder).btnVisit.setVisibility(View.GONE);
                ((VH) holder).tvStatus.setText("支付超时，请重新咨询");
                break;
            // Any other code shows 未知状态 with all action controls hidden.
            default:
                ((VH) holder).btnApply.setVisibility(View.GONE);
                ((VH) holder).btnPay.setVisibility(View.GONE);
                ((VH) holder).tvWait.setVisibility(View.GONE);
                ((VH) holder).btnResult.setVisibility(View.GONE);
                ((VH) holder).btnVisit.setVisibility(View.GONE);
                ((VH) holder).tvStatus.setText("未知状态");
                break;
        }
        ((VH) holder).itemView.setOnClickListener(this);
        ((VH) holder).itemView.setTag(position);
        ((VH) holder).btnApply.setOnClickListener(this);
        ((VH) holder).btnApply.setTag(position);
        ((VH) holder).btnPay.setOnClickListener(this);
        ((VH) holder).btnPay.setTag(position);
        ((VH) holder).btnVisit.setOnClickListener(this);
        ((VH) holder).btnVisit.setTag(position);
        ((VH) holder).btnResult.setOnClickListener(this);
        ((VH) holder).btnResult.setTag(position);
    }


    /**
     * 被点击的控件
     */
    public enum ViewName {
        /**
         * Identifies which part of a row was tapped. The four buttons each have their own
         * constant, and ITEM covers the row itself.
         */
        ITEM,
        APPLY,
        PAY,
        VISIT,
        RESULT
    }

    /**
     * i is the adapter position stored in the tapped view's tag when the row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, ViewName viewName, int i);
    }

    private OnItemClickListener mOnItemClickListener = null;

    //注意这里使用getTag方法获取数据
    @Override
    public void onClick(View view) {
        // Reads back the position stored by onBindViewHolder; the cast unboxes the Integer tag.
        int position = (int) view.getTag();
        // Dispatch is by view id, so each button id maps to its own ViewName. Hidden (GONE)
        // buttons cannot be tapped, so only the control visible for the current status can fire.
        switch (view.getId()) {
            case R.id.btn_item_doctor_exam_visit_list_apply:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, ViewName.APPLY, position);
                }
                break;
            case R.id.btn_item_doctor_exam_visit_list_pay:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, ViewName.PAY, position);
                }
                break;
            case R.id.btn_item_doctor_exam_visit_list_visit:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, ViewName.VISIT, position);
                }
                break;
            case R.id.btn_item_doctor_exam_visit_list_result:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, ViewName.RESULT, position);
                }
                break;
            // The row itself, with no matching button id, is reported as ITEM.
            default:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, ViewName.ITEM, position);
                }
                break;
        }

    }

    /**
     * Replaces any earlier listener; null turns click reporting off.
     */
    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows zero rows.
        if (data == null) {
            return 0;
        } else {
            return data.size();
        }
    }
}

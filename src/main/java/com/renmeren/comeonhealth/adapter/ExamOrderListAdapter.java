/*
 * Binds exam orders to a recycler list and turns clicks on a row, its code button or its pay
 * button into one callback that names which part was tapped. Binding reads the order's body,
 * status, pay money, creation time and check items. The status picks the badge background and
 * which of the code and pay buttons show. Each row position is stored as the tag of every
 * clickable view during binding, and the adapter itself is the click handler, so onClick reads
 * that tag back and maps the view id to a ViewName.
 */
package com.renmeren.comeonhealth.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.bean.customer.ExamOrder;
import com.renmeren.comeonhealth.utils.DateFormatUtils;

import java.text.DecimalFormat;
import java.util.List;

public class ExamOrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Identifies which part of a row was clicked: the code button, the pay button, or anywhere
     * else on the row.
     */
    public enum ViewName {
        CODE,
        PAY,
        ITEM
    }

    public interface OnItemClickListener {
        void onItemClick(View v, ViewName viewName, int position);

    }

    /**
     * Formats with two fixed decimals and is applied to the amount after it is divided by 100.
     */
    private DecimalFormat format = new DecimalFormat("0.00");
    /**
     * Optional; while it is null, clicks are ignored.
     */
    private OnItemClickListener mOnItemClickListener = null;
    private List<ExamOrder> data;

    public void setmOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public ExamOrderListAdapter(List<ExamOrder> data) {
        this.data = data;
    }

    /**
     * Holds every view that onBindViewHolder changes, looked up once per inflated row.
     */
    public static class VH extends RecyclerView.ViewHolder {
        public final TextView tvState;
        public final TextView tvName;
        public final RelativeLayout rlCheckItem1;
        public final TextView tvCheckItem1;
        public final RelativeLayout rlCheckItem3;
        public final TextView tvCheckItem3;
        public final TextView tvTotalCount;
        public final TextView tvMoney;
        public final TextView tvTime;
        public final RelativeLayout rlCode;
        public final RelativeLayout rlPay;
        public final LinearLayout llCodeAndPay;

        public VH(View itemView) {
            super(itemView);
            this.tvState = (TextView) itemView.findViewById(R.id.tv_item_exam_order_list_state);
            this.tvName = (TextView) itemView.findViewById(R.id.tv_item_exam_order_list_name);
            this.rlCheckItem1 = (RelativeLayout) itemView.findViewById(R.id.rl_item_exam_order_list_check_item_1);
            this.tvCheckItem1 = (TextView) itemView.findViewById(R.id.tv_item_exam_order_list_check_item_1);
            this.rlCheckItem3 = (RelativeLayout) itemView.findViewById(R.id.rl_item_exam_order_list_check_item_3);
            this.tvCheckItem3 = (TextView) itemView.findViewById(R.id.tv_item_exam_order_list_check_item_3);
            this.tvTotalCount = (TextView) itemView.findViewById(R.id.tv_item_exam_order_list_total_count);
            this.tvMoney = (TextView) itemView.findViewById(R.id.tv_item_exam_order_list_money);
            this.tvTime = (TextView) itemView.findViewById(R.id.tv_item_exam_order_list_time);
            this.rlCode = (RelativeLayout) itemView.findViewById(R.id.rl_item_exam_order_list_code);
            this.rlPay = (RelativeLayout) itemView.findViewById(R.id.rl_item_exam_order_list_pay);
            this.llCodeAndPay = (LinearLayout) itemView.findViewById(R.id.ll_item_exam_order_list_code_and_pay);
        }
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the layout's params apply while the
        // RecyclerView handles attachment.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exam_order_list, parent, false);
        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only VH.
        VH vh = (VH) holder;

        vh.tvName.setText(data.get(position).getOrder().getOrderBody());

        vh.tvState.setText(data.get(position).getOrder().getStatusRemark());
        // Status 0 and 1 show the pay button, 6 shows the code button, and any other value hides
        // the whole button bar. Each branch sets all three visibilities, so a recycled row keeps
        // nothing from the order it showed before.
        switch (data.get(position).getOrder().getStatus()) {
            case 0:
                vh.tvState.setBackgroundResource(R.drawable.bg_f5a631_2radius);
                vh.rlCode.setVisibility(View.GONE);
                vh.rlPay.setVisibility(View.VISIBLE);
                vh.llCodeAndPay.setVisibility(View.VISIBLE);
                break;
            case 1:
                vh.tvState.setBackgroundResource(R.drawable.bg_ff6666_2radius);
                vh.rlCode.setVisibility(View.GONE);
                vh.rlPay.setVisibility(View.VISIBLE);
                vh.llCodeAndPay.setVisibility(View.VISIBLE);
                break;
            default:
                vh.tvState.setBackgroundResource(R.drawable.bg_cccccc_2radius);
                vh.rlCode.setVisibility(View.GONE);
                vh.rlPay.setVisibility(View.GONE);
                vh.llCodeAndPay.setVisibility(View.GONE);
                break;
            case 6:
                vh.tvState.setBackgroundResource(R.drawable.bg_primary_2radius);
                vh.rlCode.setVisibility(View.VISIBLE);
                vh.rlPay.setVisibility(View.GONE);
                vh.llCodeAndPay.setVisibility(View.VISIBLE);
                break;
        }

        // Pay money is treated as an integer count of hundredths: 12345 becomes 123.45f and is
        // shown as ¥123.45. Any fraction in the stored value is dropped by intValue first.
        vh.tvMoney.setText("¥" + format.format(data.get(position).getOrder().getPayMoney().intValue() / 100f));

        Log.e("zlc", "data.get(pos).getOrder().getCreationTime()->" + data.get(position).getOrder().getCreationTime());
        vh.tvTime.setText(DateFormatUtils.parseTimeToCurrentTimeZone(data.get(position).getOrder().getCreationTime()));

        // The total reads as "共n项", meaning n items in all. With at least one item, the first
        // item's remark is shown. With two or more, the rlCheckItem3 row is also shown, and its
        // text is not set here.
        int totalCount = data.get(position).getCheckItems().size();
        vh.tvTotalCount.setText("共" + totalCount + "项");
        switch (totalCount) {
            case 0:
                vh.rlCheckItem1.setVisibility(View.GONE);
                vh.rlCheckItem3.setVisibility(View.GONE);
                break;
            case 1:
                vh.rlCheckItem1.setVisibility(View.VISIBLE);
                vh.rlCheckItem3.setVisibility(View.GONE);
                vh.tvCheckItem1.setText(data.get(position).getCheckItems().get(0).getExaminationTypeRemark());
                break;
            default:
                vh.rlCheckItem1.setVisibility(View.VISIBLE);
                vh.rlCheckItem3.setVisibility(View.VISIBLE);
                vh.tvCheckItem1.setText(data.get(position).getCheckItems().get(0).getExaminationTypeRemark());
                break;
        }

        // The same position is tagged on the row and on both buttons so onClick can report it. The
        // tag holds the position at bind time until the row is bound again.
        vh.itemView.setOnClickListener(this);
        vh.itemView.setTag(position);
        vh.rlCode.setOnClickListener(this);
        vh.rlCode.setTag(position);
        vh.rlPay.setOnClickListener(this);
        vh.rlPay.setTag(position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer set in onBindViewHolder; unboxing it to int relies on every view
        // using this listener having been tagged there.
        int position = (int) v.getTag();
        // The row itself matches neither id, so it falls to default and is reported as ITEM.
        switch (v.getId()) {
            case R.id.rl_item_exam_order_list_code:
                if (null != this.mOnItemClickListener) {
                    this.mOnItemClickListener.onItemClick(v, ViewName.CODE, position);
                }
                break;
            case R.id.rl_item_exam_order_list_pay:
                if (null != this.mOnItemClickListener) {
                    this.mOnItemClickListener.onItemClick(v, ViewName.PAY, position);
                }
                break;
            default:
                if (null != this.mOnItemClickListener) {
                    this.mOnItemClickListener.onItemClick(v, ViewName.ITEM, position);
                }
                break;
        }
    }
}

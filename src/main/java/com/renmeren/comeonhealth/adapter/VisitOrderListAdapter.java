/*
 * Shows a list of visit orders in a RecyclerView, one row per order with its body text, status
 * label, amount, creation time and a summary of its check items. onCreateViewHolder inflates the
 * row, and VH looks up its child views once. onBindViewHolder fills those views and uses the
 * order's numeric status to choose the label background and whether the again/pay bar is shown.
 * The row, its again button and its pay button all use this adapter as their click listener and
 * carry the row position as a tag. onClick reads that tag back and passes the view, a ViewName and
 * the position to the listener set through setmOnItemClickListener.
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
import com.renmeren.comeonhealth.bean.doctor.VisitOrder;
import com.renmeren.comeonhealth.utils.DateFormatUtils;

import java.text.DecimalFormat;
import java.util.List;

public class VisitOrderListAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Kept as given; getItemCount reports zero rows for null, so onBindViewHolder never reads a
     * null list.
     */
    private List<VisitOrder> data;
    /**
     * Always two decimals: 12.5 prints as "12.50", 3 as "3.00".
     */
    private DecimalFormat format = new DecimalFormat ("0.00");

    public VisitOrderListAdapter(List<VisitOrder> data) {
        this.data = data;
    }

    /**
     * Tells the listener which part of a row was clicked.
     */
    public enum ViewName {
        AGAIN,
        PAY,
        ITEM
    }

    /**
     * While this is null, onClick drops every click without error.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public interface OnItemClickListener {
        /**
         * item和按钮的点击事件
         *
         * @param view
         * @param viewName
         * @param pos
         */
        void onItemClick(View view, ViewName viewName, int pos);
    }

    /**
     * onClick reads the field on each click, so a replacement listener applies from the next click
     * on.
     */
    public void setmOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row root's layout params are honoured.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_visit_order_list, viewGroup, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int pos) {
        // The cast holds because onCreateViewHolder returns a VH for every view type.
        VH vh = (VH) viewHolder;
        vh.tvName.setText(data.get(pos).getOrder().getOrderBody());
        vh.tvState.setText(data.get(pos).getOrder().getStatusRemark());

        // Status 0 and 1 show the bar with only the pay button, each with its own label
        // background. Status 6 and any other value hide the whole bar. Every branch sets every one
        // of these views, so a recycled row keeps nothing from the order it showed before.
        switch (data.get(pos).getOrder().getStatus()) {
            case 0:
                vh.tvState.setBackgroundResource(R.drawable.bg_f5a631_2radius);
                vh.rlAgain.setVisibility(View.GONE);
                vh.rlPay.setVisibility(View.VISIBLE);
                vh.llAgainAndPay.setVisibility(View.VISIBLE);

                break;
            case 1:

                vh.tvState.setBackgroundResource(R.drawable.bg_ff6666_2radius);
                vh.rlAgain.setVisibility(View.GONE);
                vh.rlPay.setVisibility(View.VISIBLE);
                vh.llAgainAndPay.setVisibility(View.VISIBLE);

                break;
            case 6:

                vh.tvState.setBackgroundResource(R.drawable.bg_primary_2radius);
                vh.rlAgain.setVisibility(View.GONE);
                vh.rlPay.setVisibility(View.GONE);

                vh.llAgainAndPay.setVisibility(View.GONE);

                break;

            default:

                vh.tvState.setBackgroundResource(R.drawable.bg_cccccc_2radius);
                vh.rlAgain.setVisibility(View.GONE);
                vh.rlPay.setVisibility(View.GONE);

                vh.llAgainAndPay.setVisibility(View.GONE);


                break;
        }
        // intValue() drops any fraction before the division by 100, so a pay value of 1999 becomes
        // 19.99 and is shown as "¥19.99".
        float money = data.get(pos).getOrder().getPayMoney().intValue() / 100f;
        vh.tvMoney.setText("¥" + format.format(money));
        Log.e("zlc","data.get(pos).getOrder().getCreationTime()->"+data.get(pos).getOrder().getCreationTime());
        vh.tvTime.setText(DateFormatUtils.parseTimeToCurrentTimeZone(data.get(pos).getOrder().getCreationTime()));

        // The total is always shown as "共N项".
        int count = data.get(pos).getCheckItems().size();
        vh.tvTotalCount.setText("共" + count + "项");
        // With 0 items both slots are hidden. With 1 item the first slot shows that item's remark.
        // With 2 or more items the third slot is also made visible, and the first slot still shows
        // item 0.
        switch (count) {
            case 0:
                vh.rlCheckItem1.setVisibility(View.GONE);
                vh.rlCheckItem3.setVisibility(View.GONE);
                break;
            case 1:
                vh.rlCheckItem1.setVisibility(View.VISIBLE);
                vh.rlCheckItem3.setVisibility(View.GONE);

                vh.tvCheckItem1.setText(data.get(pos).getCheckItems().get(0).getExaminationTypeRemark());
                break;

            default:
                vh.rlCheckItem1.setVisibility(View.VISIBLE);
                vh.rlCheckItem3.setVisibility(View.VISIBLE);

                vh.tvCheckItem1.setText(data.get(pos).getCheckItems().get(0).getExaminationTypeRemark());

                break;
        }


        // Listeners and tags are set again on every bind because holders are reused. The tag is
        // the position at bind time, so it stays valid only until the list changes without a
        // rebind.
        vh.itemView.setOnClickListener(this);
        vh.itemView.setTag(pos);
        vh.rlAgain.setOnClickListener(this);
        vh.rlAgain.setTag(pos);
        vh.rlPay.setOnClickListener(this);
        vh.rlPay.setTag(pos);

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onClick(View v) {
        // Each view this adapter listens to was given an Integer position tag in onBindViewHolder,
        // so the unboxing cast has a value to read.
        int pos = (int) v.getTag();
        // Only the two button ids are matched. The row itself, and any other view, reports ITEM.
        switch (v.getId()) {
            case R.id.rl_item_visit_order_list_again: {

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, ViewName.AGAIN, pos);
                }
                break;
            }
            case R.id.rl_item_visit_order_list_pay: {

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, ViewName.PAY, pos);
                }
                break;
            }
            default: {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, ViewName.ITEM, pos);
                }
                break;
            }
        }
    }

    /**
     * ViewHolder
     */
    public static class VH extends RecyclerView.ViewHolder  {

        public final RelativeLayout rlCheckItem1;
        public final RelativeLayout rlCheckItem3;
        public final TextView tvState;
        public final TextView tvName;
        public final TextView tvCheckItem1;
        public final TextView tvCheckItem3;
        public final TextView tvTotalCount;

        public final TextView tvMoney;
        public final TextView tvTime;
        public final RelativeLayout rlAgain;
        public final RelativeLayout rlPay;
        public final LinearLayout llAgainAndPay;


        /**
         * Each child view is looked up once per holder, so binding a reused row does not search
         * the layout again.
         */
        public VH(View v) {
            super(v);

            tvState = (TextView) v.findViewById(R.id.tv_item_visit_order_list_state);
            tvName = (TextView) v.findViewById(R.id.tv_item_visit_order_list_name);
            rlCheckItem1 = (RelativeLayout) v.findViewById(R.id.rl_item_visit_order_list_check_item_1);
            tvCheckItem1 = (TextView) v.findViewById(R.id.tv_item_visit_order_list_check_item_1);
            rlCheckItem3 = (RelativeLayout) v.findViewById(R.id.rl_item_visit_order_list_check_item_3);
            tvCheckItem3 = (TextView) v.findViewById(R.id.tv_item_visit_order_list_check_item_3);


            tvTotalCount = (TextView) v.findViewById(R.id.tv_item_visit_order_list_total_count);

            tvMoney = (TextView) v.findViewById(R.id.tv_item_visit_order_list_money);
            tvTime = (TextView) v.findViewById(R.id.tv_item_visit_order_list_time);
            rlAgain = (RelativeLayout) v.findViewById(R.id.rl_item_visit_order_list_again);
            rlPay = (RelativeLayout) v.findViewById(R.id.rl_item_visit_order_list_pay);
            llAgainAndPay = (LinearLayout) v.findViewById(R.id.ll_item_visit_order_list_again_and_pay);

        }

    }
}

/*
 * Shows lesson orders in a RecyclerView and forwards taps on a row or on its pay or detail button
 * to one registered listener. onBindViewHolder fills each row from the order's course and order
 * parts. The order status picks the state background and which button appears, and the row and
 * both buttons are tagged with the position. The adapter itself is the click listener for all
 * three views: onClick reads the tag back, maps the view id to a ViewName and calls the listener
 * set through setmOnItemClickListener. A row whose course or order part is null is blanked and
 * left without a row click.
 */
package com.renmeren.comeonhealth.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.bean.lesson.LessonOrder;
import com.renmeren.comeonhealth.utils.DateFormatUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 描述：课程订单列表适配器
 */

public class LessonOrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private List<LessonOrder> data;
    private Context context;
    private DecimalFormat format = new DecimalFormat("0.00");
    /**
     * The listener stays null until set. Until then, taps still reach onClick but are dropped by
     * its null checks.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public LessonOrderListAdapter(List<LessonOrder> data, Context context) {
        this.data = data;
        this.context = context;
    }

    /**
     * 条目及按钮的点击监听
     */
    public interface OnItemClickListener {
        /**
         * v is the tapped view, name is the action it maps to, and position is the position
         * recorded when the row was last bound.
         */
        void onItemClick(View v, ViewName name, int position);
    }

    /**
     * PAY comes only from the pay button. DETAIL comes from the detail button and from a tap
     * anywhere else on the row.
     */
    public enum ViewName {
        PAY,
        DETAIL
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lesson_order_list, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns VH.
        VH vh = (VH) holder;

        // Both parts are required here: title, lecturer and cover come from the course, while
        // time, price and status come from the order.
        if (data.get(position).getVideoCourse() != null && data.get(position).getOrder() != null) {
            vh.tvTitle.setText(data.get(position).getVideoCourse().getTitle());
            vh.tvLecturerName.setText("讲授人：" + data.get(position).getVideoCourse().getLecturerName());

            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.image_lesson_cover_default)
                    .fallback(R.mipmap.image_lesson_cover_default)
                    .error(R.mipmap.image_lesson_cover_default);
            Glide.with(context).load(data.get(position).getVideoCourse().getCoverImgUrl()).apply(options).into(vh.imageView);

            vh.tvTime.setText(DateFormatUtils.parseTimeToCurrentTimeZone(data.get(position).getOrder().getCreationTime()));

            // The pay money is divided by 100 and formatted to two decimals, so 12345 gives 123.45
            // and is shown as "¥123.45".
            vh.tvPrice.setText("¥" + format.format(data.get(position).getOrder().getPayMoney().intValue() / 100f));
            // The status text comes straight from the order; the switch below only chooses its
            // background and the buttons.
            vh.tvState.setText(data.get(position).getOrder().getStatusRemark());

            //根据状态显示不同的状态背景以及按钮的开关
            switch (data.get(position).getOrder().getStatus()) {
                // Status 0 and 1 differ only in background, and both show pay and hide detail.
                // Status 6 shows detail only, and any other value shows neither button. Every case
                // sets both buttons, so a recycled row never keeps the previous order's buttons.
                case 0:
                    vh.tvState.setBackgroundResource(R.drawable.bg_f5a631_2radius);
                    vh.btnPay.setVisibility(View.VISIBLE);
                    vh.btnDetail.setVisibility(View.GONE);
                    break;
                case 1:
                    vh.tvState.setBackgroundResource(R.drawable.bg_ff6666_2radius);
                    vh.btnPay.setVisibility(View.VISIBLE);
                    vh.btnDetail.setVisibility(View.GONE);
                    break;
                case 6:
                    vh.tvState.setBackgroundResource(R.drawable.bg_primary_2radius);
                    vh.btnPay.setVisibility(View.GONE);
                    vh.btnDetail.setVisibility(View.VISIBLE);
                    break;
                default:
                    vh.tvState.setBackgroundResource(R.drawable.bg_cccccc_2radius);
                    vh.btnPay.setVisibility(View.GONE);
                    vh.btnDetail.setVisibility(View.GONE);
                    break;
            }
            //为每一个条目以及按钮添加点击事件
            vh.itemView.setOnClickListener(this);
            // The tag is rewritten on each bind, so onClick reads the position this holder was
            // last bound to. The int is boxed to Integer here and unboxed in onClick.
            vh.itemView.setTag(position);
            // Both buttons get the listener even when hidden, because a GONE view receives no
            // taps.
            vh.btnDetail.setOnClickListener(this);
            vh.btnDetail.setTag(position);
            vh.btnPay.setOnClickListener(this);
            vh.btnPay.setTag(position);
        } else {
            // Without them a recycled row keeps nothing of the order it showed before and takes
            // no click.
            vh.tvTitle.setText(null);
            vh.tvLecturerName.setText(null);
            vh.tvTime.setText(null);
            vh.tvPrice.setText(null);
            vh.tvState.setText(null);
            // Resource id 0 removes the background entirely.
            vh.tvState.setBackgroundResource(0);
            // Clearing cancels any cover load still pending for this view, so a late result cannot
            // land on the blank row.
            Glide.with(context).clear(vh.imageView);
            vh.btnPay.setVisibility(View.GONE);
            vh.btnDetail.setVisibility(View.GONE);
            // The buttons keep their earlier listeners and tags but are GONE, so only the row
            // itself needs its listener removed.
            vh.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        if (data == null) return 0;

        return data.size();
    }

    @Override
    public void onClick(View view) {
        // Each view that gets this listener also gets an Integer position tag in the same bind, so
        // the unboxing cast finds a value.
        int position = (int) view.getTag();

        // The two button ids map to PAY and DETAIL. Any other id, which here means the row's
        // itemView, also maps to DETAIL.
        switch (view.getId()) {
            case R.id.btn_item_fragment_order_lesson_pay:
                // With no listener registered, the tap is ignored in every branch.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, ViewName.PAY, position);
                }
                break;
            case R.id.btn_item_fragment_order_lesson_detail:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, ViewName.DETAIL, position);
                }
                break;
            default:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, ViewName.DETAIL, position);
                }
                break;
        }
    }

    /**
     * VH resolves the eight row views once per inflated row, so binding does no lookups.
     */
    public static class VH extends RecyclerView.ViewHolder {

        public final TextView tvState;
        public final TextView tvTitle;
        public final TextView tvLecturerName;
        public final TextView tvTime;
        public final TextView tvPrice;
        public final ImageView imageView;
        public final Button btnPay;
        public final Button btnDetail;

        public VH(View view) {
            super(view);
            // These ids must exist in item_lesson_order_list, otherwise findViewById returns null
            // and binding fails on that field.
            tvState = (TextView) view.findViewById(R.id.tv_item_fragment_order_lesson_state);
            tvTitle = (TextView) view.findViewById(R.id.tv_item_fragment_order_lesson_title);
            tvTime = (TextView) view.findViewById(R.id.tv_item_fragment_order_lesson_time);
            imageView = (ImageView) view.findViewById(R.id.iv_item_fragment_order_lesson);
            tvLecturerName = (TextView) view.findViewById(R.id.tv_item_fragment_order_lesson_lecturer_name);
            tvPrice = (TextView) view.findViewById(R.id.tv_item_fragment_order_lesson_price);
            btnDetail = (Button) view.findViewById(R.id.btn_item_fragment_order_lesson_detail);
            btnPay = (Button) view.findViewById(R.id.btn_item_fragment_order_lesson_pay);
        }
    }
}

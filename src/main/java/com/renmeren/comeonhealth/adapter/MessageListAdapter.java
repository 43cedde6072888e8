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
import com.renmeren.comeonhealth.bean.message.Message;
import com.renmeren.comeonhealth.utils.DateFormatUtils;

import java.util.List;

/**
 * message_list_activity list adapter
 */
public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the caller's list itself. getItemCount treats null as empty, but binding needs a
     * non-null list.
     */
    private List<Message> data;

    public MessageListAdapter(List<Message> data){
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passes the parent with false so the row gets the parent's layout params while
        // RecyclerView does the attaching.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_list, parent,false);
        return new VH(v);
    }

    /**
     * The time keeps the first 18 and the last 6 characters of creationTime. For example, a
     * 33-character value keeps indices 0–17 and 27–32, giving 24 characters. A value shorter than
     * 18 characters throws. The title is trimmed, so msgContent and its title must be non-null.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((VH)holder).tvType.setText(data.get(position).getMessageTypeRemark());
        ((VH)holder).tvTime.setText(DateFormatUtils.parseTimeToCurrentTimeZone(data.get(position).getCreationTime().substring(0, 18) + data.get(position).getCreationTime().substring(data.get(position).getCreationTime().length() - 6)));
        ((VH)holder).tvTitle.setText(data.get(position).getMsgContent().getTitle().trim());
        ((VH)holder).tvContent.setText(data.get(position).getMsgContent().getContent());
        // Each listed type sets its own icon. Read rows turn every text gray. Unread rows color
        // only the type label per type and keep fixed colors for time, title and content. Types
        // not listed set no icon or colors, so a recycled holder keeps those of the item it last
        // showed.
        switch (data.get(position).getMessageType()){
            case 0:
                if(data.get(position).isRead()) {
                    ((VH) holder).ivIcon.setImageResource(R.mipmap.icon_activity_message_center_msg_0_read);
                    ((VH) holder).tvType.setTextColor(Color.parseColor("#CCCCCC"));
                    ((VH) holder).tvTime.setTextColor(Color.parseColor("#CCCCCC"));
                    ((VH) holder).tvTitle.setTextColor(Color.parseColor("#CCCCCC"));
                    ((VH) holder).tvContent.setTextColor(Color.parseColor("#CCCCCC"));
                }else{
                    ((VH) holder).ivIcon.setImageResource(R.mipmap.icon_activity_message_center_msg_0_unread);
                    ((VH) holder).tvType.setTextColor(Color.parseColor("#099990"));
                    ((VH) holder).tvTime.setTextColor(Color.parseColor("#999999"));
                    ((VH) holder).tvTitle.setTextColor(Color.parseColor("#333333"));
                    ((VH) holder).tvContent.setTextColor(Color.parseColor("#666666"));
                }
                break;
            case 1:
                if(data.get(position).isRead()) {
                    ((VH) holder).ivIcon.setImageResource(R.mipmap.icon_activity_message_center_msg_1_read);
                    ((VH) holder).tvType.setTextColor(Color.parseColor("#CCCCCC"));
                    ((VH) holder).tvTime.setTextColor(Color.parseColor("#CCCCCC"));
                    ((VH) holder).tvTitle.setTextColor(Color.parseColor("#CCCCCC"));
                    ((VH) holder).tvContent.setTextColor(Color.parseColor("#CCCCCC"));
                }else{
                    ((VH) holder).ivIcon.setImageResource(R.mipmap.icon_activity_message_center_msg_1_unread);
                    ((VH) holder).tvType.setTextColor(Color.parseColor("#F5A631"));
                    ((VH) holder).tvTime.setTextColor(Color.parseColor("#999999"));
                    ((VH) holder).tvTitle.setTextColor(Color.parseColor("#333333"));
                    ((VH) holder).tvContent.setTextColor(Color.parseColor("#666666"));
                }
                break;
            case 2:
                if(data.get(position).isRead()) {
                    ((VH) holder).ivIcon.setImageResource(R.mipmap.icon_activity_message_center_msg_2_read);
                    ((VH) holder).tvType.setTextColor(Color.parseColor("#CCCCCC"));
                    ((VH) holder).tvTime.setTextColor(Color.parseColor("#CCCCCC"));
                    ((VH) holder).tvTitle.setTextColor(Color.parseColor("#CCCCCC"));
                    ((VH) holder).tvContent.setTextColor(Color.parseColor("#CCCCCC"));
                }else{
                    ((VH) holder).ivIcon.setImageResource(R.mipmap.icon_activity_message_center_msg_2_unread);
                    ((VH) holder).tvType.setTextColor(Color.parseColor("#3399FF"));
                    ((VH) holder).tvTime.setTextColor(Color.parseColor("#999999"));
                    ((VH) holder).tvTitle.setTextColor(Color.parseColor("#333333"));
                    ((VH) holder).tvContent.setTextColor(Color.parseColor("#666666"));
                }
                break;
            case 3:
                if(data.get(position).isRead()) {
                    ((VH) holder).ivIcon.setImageResource(R.mipmap.icon_activity_message_center_msg_3_read);
                    ((VH) holder).tvType.setTextColor(Color.parseColor("#CCCCCC"));
                    ((VH) holder).tvTime.setTextColor(Color.parseColor("#CCCCCC"));
                    ((VH) holder).tvTitle.setTextColor(Color.parseColor("#CCCCCC"));
                    ((VH) holder).tvContent.setTextColor(Color.parseColor("#CCCCCC"));
                }else{
                    ((VH) holder).ivIcon.setImageResource(R.mipmap.icon_activity_message_center_msg_3_unread);
                    ((VH) holder).tvType.setTextColor(Color.parseColor("#00994D"));
                    ((VH) holder).tvTime.setTextColor(Color.parseColor("#999999"));
                    ((VH) holder).tvTitle.setTextColor(Color.parseColor("#333333"));
                    ((VH) holder).tvContent.setTextColor(Color.parseColor("#666666"));
                }
                break;
            case 4:
                if(data.get(position).isRead()) {
                    ((VH) holder).ivIcon.setImageResource(R.mipmap.icon_activity_message_center_msg_4_read);
                    ((VH) holder).tvType.setTextColor(Color.parseColor("#CCCCCC"));
                    ((VH) holder).tvTime.setTextColor(Color.parseColor("#CCCCCC"));
                    ((VH) holder).tvTitle.setTextColor(Color.parseColor("#CCCCCC"));
                    ((VH) holder).tvContent.setTextColor(Color.parseColor("#CCCCCC"));
                }else{
                    ((VH) holder).ivIcon.setImageResource(R.mipmap.icon_activity_message_center_msg_4_unread);
                    ((VH) holder).tvType.setTextColor(Color.parseColor("#E65D4E"));
                    ((VH) holder).tvTime.setTextColor(Color.parseColor("#999999"));
                    ((VH) holder).tvTitle.setTextColor(Color.parseColor("#333333"));
                    ((VH) holder).tvContent.setTextColor(Color.parseColor("#666666"));
                }
                break;
            // Type 8 reuses type 3's icons and unread label color.
            case 8:
                if(data.get(position).isRead()) {
                    ((VH) holder).ivIcon.setImageResource(R.mipmap.icon_activity_message_center_msg_3_read);
                    ((VH) holder).tvType.setTextColor(Color.parseColor("#CCCCCC"));
                    ((VH) holder).tvTime.setTextColor(Color.parseColor("#CCCCCC"));
                    ((VH) holder).tvTitle.setTextColor(Color.parseColor("#CCCCCC"));
                    ((VH) holder).tvContent.setTextColor(Color.parseColor("#CCCCCC"));
                }else{
                    ((VH) holder).ivIcon.setImageResource(R.mipmap.icon_activity_message_center_msg_3_unread);
                    ((VH) holder).tvType.setTextColor(Color.parseColor("#00994D"));
                    ((VH) holder).tvTime.setTextColor(Color.parseColor("#999999"));
                    ((VH) holder).tvTitle.setTextColor(Color.parseColor("#333333"));
                    ((VH) holder).tvContent.setTextColor(Color.parseColor("#666666"));
                }
                break;

        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return data==null?0:data.size();
    }

    /**
     * Looks up the five child views once per inflated row, so binding does no view searches.
     */
    public static class VH extends RecyclerView.ViewHolder{

        public final ImageView ivIcon;
        public final TextView tvType;
        public final TextView tvTime;
        public final TextView tvTitle;
        public final TextView tvContent;

        public VH(View view){
            super(view);
            ivIcon = (ImageView)view.findViewById(R.id.iv_item_message_list_icon);
            tvType = (TextView)view.findViewById(R.id.tv_item_message_list_type);
            tvTime = (TextView)view.findViewById(R.id.tv_item_message_list_time);
            tvTitle = (TextView)view.findViewById(R.id.tv_item_message_list_title);
            tvContent = (TextView)view.findViewById(R.id.tv_item_message_list_content);
        }
    }
}

package com.renmeren.comeonhealth.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.bean.lesson.VideoTree;
import com.renmeren.comeonhealth.utils.DateFormatUtils;

import java.util.ArrayList;

/**
 * lesson play activity video list adapter
 */
public class LessonPlayVideoExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Holds the caller's list itself, not a copy. Each group's children come from that group's
     * getVideoTrees().
     */
    private ArrayList<VideoTree> mGroup;
    private Context mContext;
    private LayoutInflater mInflater;

    private boolean showVideoProgress = false;
    /**
     * -1 means no row is selected. Positions are never negative, so no child matches until
     * setSelectedPos is called.
     */
    private int selectedGroupPos = -1;
    private int selectedChildPos = -1;

    public LessonPlayVideoExpandableListAdapter(Context context, ArrayList<VideoTree> itemsVideo, boolean showVideoProgress) {
        this.mContext = context;
        this.mGroup = itemsVideo;
        this.showVideoProgress = showVideoProgress;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the pair. Rows show the new highlight once the list redraws them.
     */
    public void setSelectedPos(int groupPos, int childPos) {
        this.selectedGroupPos = groupPos;
        this.selectedChildPos = childPos;
    }

    @Override
    public int getGroupCount() {
        return mGroup == null ? 0 : mGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 instead of throwing for a null list, an out-of-range group, or a group whose
        // children list is null.
        return (mGroup == null || groupPosition >= mGroup.size()) ? 0 : (mGroup.get(groupPosition).getVideoTrees() == null ? 0 : mGroup.get(groupPosition).getVideoTrees().size());
    }

    @Override
    public VideoTree getGroup(int groupPosition) {
        return (mGroup == null || groupPosition >= mGroup.size()) ? null : mGroup.get(groupPosition);
    }

    @Override
    public VideoTree getChild(int groupPosition, int childPosition) {
        // Returns null for any out-of-range index or a null children list. getChildView relies on
        // that null to skip filling the row.
        return (mGroup == null || groupPosition >= mGroup.size()) ? null : (mGroup.get(groupPosition).getVideoTrees() == null ? null : (childPosition >= mGroup.get(groupPosition).getVideoTrees().size() ? null : mGroup.get(groupPosition).getVideoTrees().get(childPosition)));
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only the child position, so they repeat across groups. hasStableIds
        // returning false keeps the list from relying on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Always inflates a fresh row and ignores convertView, so nothing from a previous row
        // carries over.
        convertView = mInflater.inflate(R.layout.item_activity_lesson_play_video_group, parent, false);

        // Indexes mGroup directly, so mGroup must be non-null and groupPosition in range here.
        VideoTree videoTree = mGroup.get(groupPosition);

        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_item_activity_lesson_play_video_group_title);
        ImageView ivExp = (ImageView) convertView.findViewById(R.id.iv_item_activity_lesson_play_video_group);

        if (isExpanded) {
            ivExp.setImageResource(R.mipmap.icon_expand_true);
        } else {
            ivExp.setImageResource(R.mipmap.icon_expand_false);
        }

        tvTitle.setText(videoTree.getDisplayName());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        convertView = mInflater.inflate(R.layout.item_activity_lesson_play_video_child, parent, false);

        TextView tvChildTitle = (TextView) convertView.findViewById(R.id.tv_item_activity_lesson_play_video_child_title);
        TextView tvChildDuration = (TextView) convertView.findViewById(R.id.tv_item_activity_lesson_play_video_child_duration);
        TextView tvChildProgress = (TextView) convertView.findViewById(R.id.tv_item_activity_lesson_play_video_child_progress);
        ImageView ivChildPlaying = (ImageView) convertView.findViewById(R.id.iv_item_activity_lesson_play_video_child);

        // A row is highlighted only when both the group and child positions match the stored
        // selection.
        if (groupPosition == selectedGroupPos && childPosition == selectedChildPos) {
            tvChildTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            tvChildDuration.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            tvChildProgress.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            ivChildPlaying.setImageResource(R.mipmap.icon_fragment_lesson_detail_isplaying_y);
        } else {
            tvChildTitle.setTextColor(Color.parseColor("#666666"));
            tvChildDuration.setTextColor(Color.parseColor("#666666"));
            tvChildProgress.setTextColor(Color.parseColor("#666666"));
            ivChildPlaying.setImageResource(R.mipmap.icon_fragment_lesson_detail_isplaying_n);
        }

        VideoTree videoTree = getChild(groupPosition, childPosition);
        // A null child keeps the layout's default texts but still gets the selection colors above.
        if (null != videoTree) {
            tvChildTitle.setText(videoTree.getDisplayName());
            // Duration and progress are unboxed with intValue(), so both must be non-null.
            tvChildDuration.setText("共" + DateFormatUtils.formatTimeS(videoTree.getDuration().intValue()));
            // Progress of zero or less clears the text, but the visibility check below still runs.
            if (videoTree.getProgress().intValue() > 0) {
                tvChildProgress.setText("/已看" + DateFormatUtils.formatTimeS(videoTree.getProgress().intValue()));
            } else {
                tvChildProgress.setText("");
            }
            // Visibility depends only on the constructor flag. With the flag false, progress stays
            // hidden even when it is above zero.
            if (showVideoProgress) {
                tvChildProgress.setVisibility(View.VISIBLE);
            } else {
                tvChildProgress.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

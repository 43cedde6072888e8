/*
 * Plays the videos of one purchased course and lists them as chapters with lessons in an
 * expandable list. On creation it fetches the course tree along with the user's last play record.
 * It selects that lesson, or the first one, and prepares the player without starting it. Clicking
 * a lesson saves the current record, then either toggles the current video or starts the clicked
 * one. Progress callbacks write the position back into the selected VideoTree. The pair
 * mGroupPosition/mChildPosition, with -1 meaning none, is the state all these paths share, and the
 * record is saved again on every pause.
 */
package com.renmeren.comeonhealth.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.adapter.LessonPlayVideoExpandableListAdapter;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.lesson.GetCourseVideoPlayRecordsResponse;
import com.renmeren.comeonhealth.bean.lesson.UserLastPlayRecord;
import com.renmeren.comeonhealth.bean.lesson.VideoTree;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.utils.Utils;
import com.renmeren.comeonhealth.weight.MyJzvdStd;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 播放课程视频的界面
 */
public class ActivityPlayLessonVideo extends BaseActivity implements View.OnClickListener {

    private MyJzvdStd myJzvdStd;

    private ImageButton ibBack;
    private TextView  tvTitle;

    private ExpandableListView expandableListView;
    /**
     * The adapter holds this same list, so it is only cleared and refilled in place, and each
     * change is followed by notifyDataSetChanged.
     */
    private ArrayList<VideoTree> data;
    private LessonPlayVideoExpandableListAdapter adapter;

    //购买课程的id，用于查询课程的视频目录树形结构
    private Integer courseId;

    //当前需要播放的视频目录树形结构data的mGroupPosition、mChildPosition位置
    private int mGroupPosition = -1;
    private int mChildPosition = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_lesson_video);

        initView();

        tvTitle.setText(getIntent().getStringExtra("courseTitle"));

        // Falls back to -1 when the intent carries no course id, and the value is sent as is to
        // the play-record request.
        courseId = getIntent().getIntExtra("courseId", -1);

        data = new ArrayList<>();

        adapter = new LessonPlayVideoExpandableListAdapter(this, data,
                true);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                Log.e("zlc", "点击了groupPosition->" + groupPosition + "   childPosition->" +
                        childPosition);
                //设置当前的播放记录
                setUserPlayRecord();

                VideoTree videoTree = adapter.getChild(groupPosition, childPosition);
                if (videoTree != null) {
                    //点击的不是当前播放的课程，则将点击的课程开始播放；点击的是当前播放的课程，则切换播放暂停状态
                    if (mGroupPosition == groupPosition &&
                            mChildPosition == childPosition) {
                        // For the same lesson, clicking the player's own start button lets the
                        // player decide between pausing and resuming.
                        myJzvdStd.startButton.performClick();
                    } else {
                        myJzvdStd.setUp(videoTree.getVideoUrl(), videoTree.getDisplayName());
                        // Resumes from the saved progress as a percentage of duration; for example
                        // progress 30 and duration 120 give 0.25 * 100 = 25, and a lesson never
                        // played starts at 0.
                        myJzvdStd.setStartPositionPersent(
                                (int) ((float) videoTree.getProgress() / videoTree.getDuration() * 100));
                        myJzvdStd.startVideo();

                        // The new positions are stored only after starting, then handed to the
                        // adapter so the list highlights the new row.
                        mGroupPosition = groupPosition;
                        mChildPosition = childPosition;
                        adapter.setSelectedPos(mGroupPosition, mChildPosition);
                        adapter.notifyDataSetChanged();
                    }
                }
                // Returning false leaves the click unconsumed, so the list still handles it in its
                // default way.
                return false;
            }
        });

        //视频播放时的进度监听
        myJzvdStd.setOnProgressListener(new MyJzvdStd.OnProgressListener() {
            @Override
            public void onProgress(int progress, long position, long duration) {
                Log.e("zlc", "JzvdStd->onProgress:progress->" + progress + "  position->" + position +
                        "  duration->" + duration);
                // Reads the currently selected lesson; nothing is written when the adapter returns
                // null for these positions.
                VideoTree videoTree = adapter.getChild(mGroupPosition, mChildPosition);
                if (videoTree != null) {
                    // Position and duration arrive in milliseconds while VideoTree progress is
                    // kept in whole seconds, so 59500 is stored as 59.
                    videoTree.setProgress((int) (position / 1000));
                    // A lesson counts as finished at 100 percent or within its last second; with
                    // duration 60000, position 59000 qualifies because 59000 + 1000 >= 60000,
                    // while 58999 does not. Seeking back clears the flag again.
                    if (progress == 100 || (position + 1000) >= duration) {
                        Log.e("zlc", "setPlayFinished设置为了true");
                        videoTree.setPlayFinished(true);
                    } else {
                        videoTree.setPlayFinished(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        searchUserPurchasedCourseVideosTree();
    }

    /**
     * 初始化view
     */
    private void initView() {
        UIUtils.setAndroidNativeLightStatusBar(this, true , Color.parseColor("#808080"));

        myJzvdStd = findViewById(R.id.mjs_activity_play_lesson_video);

        ibBack = findViewById(R.id.ib_activity_play_lesson_video_back);
        tvTitle = findViewById(R.id.tv_activity_play_lesson_video_title);

        expandableListView = findViewById(R.id.el_activity_play_lesson_video);

        ibBack.setOnClickListener(this);

    }

    /**
     * 查询用户购买的课程的视频树形结构
     */
    private void searchUserPurchasedCourseVideosTree() {
        // Without a login nothing is requested, so the list stays empty and no video is selected.
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }

        NetworkUtilWithToken.getInstance().getCourseVideoPlayRecords(new Callback<JsonBean<GetCourseVideoPlayRecordsResponse>>() {
            @Override
            public void onResponse(Call<JsonBean<GetCourseVideoPlayRecordsResponse>> call,
                                   Response<JsonBean<GetCourseVideoPlayRecordsResponse>> response) {
                JsonBean<GetCourseVideoPlayRecordsResponse> jsonBean = response.body();
                if (jsonBean != null) {
                    // A null body, a non-200 code or a null result leave the list and the
                    // selection unchanged, and network failures are ignored as well.
                    if (response.code() == 200 && jsonBean.getResult() != null) {
                        Log.e("zlc", "getCourseVideoPlayRecords返回"+ jsonBean.getResult());
                        data.clear();
                        data.addAll(jsonBean.getResult().getVideos());
                        adapter.notifyDataSetChanged();


                        //通过用户的上次播放记录，决定当前mGroupPosition、mChildPosition应该是多少
                        UserLastPlayRecord userLastPlayRecord = jsonBean.getResult().getUserPlayRecord();
                        getVideoPositionByUserLastPlayRecord(userLastPlayRecord);

                        // Both positions stay negative when the tree is empty or its first chapter
                        // has no lessons.
                        if (mGroupPosition < 0 || mChildPosition < 0) {
                            Utils.showToast(ActivityPlayLessonVideo.this, "未找到视频");
                            return;
                        } else {
                            //找到上次播放视频
                            VideoTree videoTree = jsonBean.getResult().getVideos().get(mGroupPosition).
                                    getVideoTrees().get(mChildPosition);
                            // Prepares the last-played lesson at its saved percentage but, unlike
                            // a click, does not start it, so playback waits for the user.
                            myJzvdStd.setUp(videoTree.getVideoUrl(), videoTree.getDisplayName());
                            myJzvdStd.setStartPositionPersent((int) ((float) videoTree.getProgress() /
                                    videoTree.getDuration() * 100));
                            adapter.setSelectedPos(mGroupPosition, mChildPosition);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonBean<GetCourseVideoPlayRecordsResponse>> call, Throwable t) {

            }
        }, courseId);
    }

    /**
     * 更新当前播放记录
     */
    private void setUserPlayRecord() {
        //当前正在播放视频
        if (mGroupPosition >= 0 && mChildPosition >= 0) {
            VideoTree videoTree = adapter.getChild(mGroupPosition, mChildPosition);
            if (videoTree != null) {
                // Copies the finished flag, the progress in seconds and the video id from the
                // selected VideoTree; the server reply is only logged and failures are ignored.
                UserLastPlayRecord userLastPlayRecord = new UserLastPlayRecord();
                userLastPlayRecord.setPlayFinished(videoTree.getPlayFinished());
                userLastPlayRecord.setProgress(videoTree.getProgress());
                userLastPlayRecord.setVideoId(videoTree.getId());

                Log.e("zlc", "setUserPlayRecord  request->" + userLastPlayRecord);
                NetworkUtilWithToken.getInstance().setUserPlayRecord(new Callback<JsonBean<Object>>() {
                    @Override
                    public void onResponse(Call<JsonBean<Object>> call, Response<JsonBean<Object>> response) {
                        if (response.code() == 200) {
                            Log.e("zlc", "播放进度保存成功!");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonBean<Object>> call, Throwable t) {

                    }
                }, userLastPlayRecord);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving comes before releasing the players, while the selected lesson still holds its
        // last reported progress.
        setUserPlayRecord();
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress returns true the player has consumed the back key, and the activity
        // stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_activity_play_lesson_video_back:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 通过用户的上次播放记录，决定当前mGroupPosition、mChildPosition应该是多少
     */
    private void getVideoPositionByUserLastPlayRecord(UserLastPlayRecord userLastPlayRecord) {
        //如果树形结构有内容，判断用户是否有上次播放记录，没有播放记录，则显示章节1-1，否则根据上次播放记录的id获取当前
        if (data != null && data.size() > 0) {
            // A missing record or a negative video id falls back to the first lesson of the first
            // chapter, if that chapter has any lessons.
            if (userLastPlayRecord == null || userLastPlayRecord.getVideoId() < 0) {
                //如果没有找到上次播放的播放记录，则默认显示第一章的第一节
                if (data.get(0).getVideoTrees().size() > 0) {
                    mGroupPosition = 0;
                    mChildPosition = 0;
                } else {
                    mGroupPosition = -1;
                    mChildPosition = -1;
                }

            } else {
                //如果用户有上次播放记录
                for (int groupPosition = 0; groupPosition < data.size();
                     groupPosition++) {
                    // Scans every chapter without stopping early, so if an id appears twice the
                    // last match wins. If none matches, the previous positions are kept, which is
                    // -1 on first load.
                    for (int childPosition = 0; childPosition < data.get(groupPosition).getVideoTrees()
                            .size(); childPosition++) {
                        if (userLastPlayRecord.getVideoId().equals(
                                data.get(groupPosition).getVideoTrees().get(childPosition).getId())) {
                            //找到上次播放的视频
                            mGroupPosition = groupPosition;
                            mChildPosition = childPosition;
                        }
                    }
                }
            }

        } else {
            //如果data数据没有内容，则将groupPosition、childPosition设置为-1，表明没有找到视频
            mGroupPosition = -1;
            mChildPosition = -1;
        }

        Log.e("zlc", "getVideoPositionByUserLastPlayRecord找到视频mGroupPosition=" + mGroupPosition
                + "  mChildPosition=" + mChildPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-applies the start percentage from the progress that onProgress last stored, so a
        // video released in onPause picks up near where it stopped when played again.
        if (mGroupPosition >= 0 && mChildPosition >= 0) {
            VideoTree videoTree = data.get(mGroupPosition).
                    getVideoTrees().get(mChildPosition);
            myJzvdStd.setStartPositionPersent((int) ((float) videoTree.getProgress() /
                    videoTree.getDuration() * 100));
        }
    }
}

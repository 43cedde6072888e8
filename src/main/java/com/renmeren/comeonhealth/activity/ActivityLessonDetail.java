/*
 * Shows one course's detail screen and lets the user play its lessons, collect it, share it and
 * buy it. The course id comes from the launching intent, or from Constant.CURRENT_COURSE_ID when
 * that extra is absent. Every onResume fetches the course again, through the token or tokenless
 * client depending on login, and updateUI redraws the header, the introduction WebView, the lesson
 * tree and the collect and purchase/watch buttons from that response. Tapping a lesson plays it
 * inline only for a purchased course; the progress listener writes into the selected VideoTree,
 * and setUserPlayRecord sends that lesson's progress to the server when another lesson is picked
 * and on pause. Buying first runs queryOrder, which reuses an existing order or falls through to
 * purchaseCourse.
 */
package com.renmeren.comeonhealth.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.adapter.LessonPlayVideoExpandableListAdapter;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.lesson.CollectCouseRequest;
import com.renmeren.comeonhealth.bean.lesson.Course;
import com.renmeren.comeonhealth.bean.lesson.GetDetailCourseResponse;
import com.renmeren.comeonhealth.bean.lesson.PurchaseCourseRequest;
import com.renmeren.comeonhealth.bean.lesson.PurchaseCourseResponse;
import com.renmeren.comeonhealth.bean.lesson.UserLastPlayRecord;
import com.renmeren.comeonhealth.bean.lesson.VideoTree;
import com.renmeren.comeonhealth.bean.pay.GetOrdersByProductIdRequest;
import com.renmeren.comeonhealth.bean.pay.GetOrdersByProductIdResponse;
import com.renmeren.comeonhealth.constant.Constant;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.net.NetworkUtilWithoutToken;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.utils.Utils;
import com.renmeren.comeonhealth.weight.MyJzvdStd;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import java.text.DecimalFormat;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityLessonDetail extends BaseActivity implements View.OnClickListener {
    /**
     * Course id used for fetching, ordering and collecting; -1 from the intent means the extra was
     * missing, and getDetailCourse sends no request while it stays negative.
     */
    private int id;

    private LinearLayout llMyJzvd;
    private MyJzvdStd myJzvdStd;
    private ImageView ivCover;
    private ImageButton ibBack;

    private RelativeLayout rlDetail;
    private TextView tvDetail;
    private View vDetail;
    private RelativeLayout rlDetailContent;

    private RelativeLayout rlList;
    private TextView tvList;
    private View vList;
    private RelativeLayout rlListContent;
    private ExpandableListView expandableListView;

    private TextView tvTitle;
    private TextView tvPrice;
    private TextView tvLecturerName;
    private TextView tvLecturerProfile;
    private LinearLayout llIntroduction;
    private LinearLayout llCollection;
    private ImageView ivCollection;
    private LinearLayout llShare;
    private Button btnPurchase;
    private Button btnWatch;

    /**
     * Formats the price with two decimals after it is divided by 100, so a price of 1990 is shown
     * as ¥19.90 and 5 as ¥0.05.
     */
    private DecimalFormat format = new DecimalFormat("0.00");
    private LessonPlayVideoExpandableListAdapter adapter;
    /**
     * Backing list handed to the adapter at creation; updateUI refills it in place with
     * clear/addAll so the adapter keeps the same list reference.
     */
    private ArrayList<VideoTree> data;
    /**
     * Latest course detail from the server, null until the first successful fetch; every action
     * that needs the course checks both this and its course for null.
     */
    private GetDetailCourseResponse getDetailCourseResponse;
    /**
     * Group and child index of the lesson chosen for inline play; -1 means none yet, and
     * setUserPlayRecord skips the upload while either is negative.
     */
    private int mGroupPosition = -1;
    private int mChildPosition = -1;
    /**
     * Local mirror of the server's collected flag, set by updateUI and flipped by changeCollect
     * only after a successful reply.
     */
    private boolean isCollected = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_detail);
        // A missing extra yields -1, which triggers the fallback to the globally stored current
        // course id.
        id = getIntent().getIntExtra("id", -1);
        if (id < 0) {
            id = Constant.CURRENT_COURSE_ID;
        }
        Log.e("zlc", "ActivityLessonDetail->onCreate   id=" + id);
        initView();
        data = new ArrayList<>();
        // The adapter and this activity share the same data list, so list changes only need a
        // notifyDataSetChanged.
        adapter = new LessonPlayVideoExpandableListAdapter(this, data,false);
        expandableListView.setAdapter(adapter);
        // Child taps pass three gates in order: logged in, detail loaded, course purchased; only
        // then does the lesson start in the inline player.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Log.e("zlc", "点击了groupPosition->" + groupPosition + "   childPosition->" + childPosition);
                if (!UserUtil.getInstance().isLogin()) {
                    App.getInstance().showNoLoginDialog();
                    return false;
                }
                if (getDetailCourseResponse == null || getDetailCourseResponse.getCourse() == null) {
                    return false;
                }
                if (getDetailCourseResponse.getPurchased() != null && getDetailCourseResponse.getPurchased()) {
                    // Runs before the positions change, so the progress uploaded belongs to the
                    // lesson that was playing until now, not the newly tapped one.
                    setUserPlayRecord();
                    // Swaps the cover image for the player the first time a lesson is played.
                    llMyJzvd.setVisibility(View.VISIBLE);
                    ivCover.setVisibility(View.GONE);
                    VideoTree video = adapter.getChild(groupPosition, childPosition);
                    if (video != null) {
                        myJzvdStd.setUp(video.getVideoUrl(), video.getDisplayName());
                        myJzvdStd.startVideo();
                        mGroupPosition = groupPosition;
                        mChildPosition = childPosition;
                        // Marks the tapped lesson in the adapter so the list highlights it after
                        // the refresh.
                        adapter.setSelectedPos(mGroupPosition, mChildPosition);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Utils.showToast(ActivityLessonDetail.this, "请先购买课程");
                }

                // Returning false leaves the click unconsumed in every branch, so the list's
                // default child-click handling still runs.
                return false;
            }
        });

        // Copies playback progress into the selected VideoTree so the list and the later upload
        // see it. Position is in milliseconds and is stored in seconds, e.g. 65400 becomes 65. A
        // lesson counts as finished at 100 percent or within one second of the end: with duration
        // 300000, position 299200 gives 300200 >= 300000, so it is marked finished.
        myJzvdStd.setOnProgressListener(new MyJzvdStd.OnProgressListener() {
            @Override
            public void onProgress(int progress, long position, long duration) {
                Log.e("zlc", "JzvdStd->onProgress:progress->" + progress + "  position->" + position + "  duration->" + duration);
                // Uses the stored indices rather than the tapped row, so progress always lands on
                // the lesson that setUp started.
                VideoTree video = adapter.getChild(mGroupPosition, mChildPosition);
                if (video != null) {
                    video.setProgress((int) (position / 1000));
                    if (progress == 100 || position + 1000 >= duration) {
                        Log.e("zlc", "setPlayFinished设置为了true");
                        video.setPlayFinished(true);
                    } else {
                        video.setPlayFinished(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("zlc", "ActivityLessonDetail->onResume   id=" + id);
        // Refetching on every resume means returning from the pay or play screens shows the new
        // purchased and collected state.
        getDetailCourse();
    }

    /**
     * Share outcomes are received but deliberately produce no feedback on this screen.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the share SDK's hold on this activity when it is destroyed.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Progress is uploaded first, while the selected lesson is still known, and then all
        // players are released so playback does not continue off screen.
        setUserPlayRecord();
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When the player consumes the back press, such as leaving full screen, the activity stays
        // open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    private void initView() {
                // Sets a light status bar with a grey colour for this screen.
                UIUtils.setAndroidNativeLightStatusBar(this,true, Color.parseColor("#808080"));
        llMyJzvd = (LinearLayout) findViewById(R.id.ll_activity_lesson_detail_mjs);
        myJzvdStd = (MyJzvdStd) findViewById(R.id.mjs_activity_lesson_detail);
        ivCover = (ImageView) findViewById(R.id.iv_activity_lesson_detail_cover);
        ibBack = (ImageButton) findViewById(R.id.ib_activity_lesson_detail_back);

        rlDetail = (RelativeLayout) findViewById(R.id.rl_activity_lesson_detail_detail);
        tvDetail = (TextView) findViewById(R.id.tv_activity_lesson_detail_detail);
        vDetail = (View) findViewById(R.id.v_activity_lesson_detail_detail);
        rlDetailContent = (RelativeLayout) findViewById(R.id.rl_activity_lesson_detail_detail_content);

        rlList = (RelativeLayout) findViewById(R.id.rl_activity_lesson_detail_list);
        tvList = (TextView) findViewById(R.id.tv_activity_lesson_detail_list);
        vList = (View) findViewById(R.id.v_activity_lesson_detail_list);
        rlListContent = (RelativeLayout) findViewById(R.id.rl_activity_lesson_detail_list_content);
        expandableListView = (ExpandableListView) findViewById(R.id.el_activity_lesson_detail_list);

        tvTitle = (TextView) findViewById(R.id.tv_activity_lesson_detail_title);
        tvPrice = (TextView) findViewById(R.id.tv_activity_lesson_detail_price);
        tvLecturerName = (TextView) findViewById(R.id.tv_activity_lesson_detail_lecturer_name);
        tvLecturerProfile = (TextView) findViewById(R.id.tv_activity_lesson_detail_lecturer_profile);
        llIntroduction = (LinearLayout) findViewById(R.id.ll_activity_lesson_detail_introduction);
        llCollection = (LinearLayout) findViewById(R.id.ll_activity_lesson_detail_collection);
        ivCollection = (ImageView) findViewById(R.id.iv_activity_lesson_detail_collection);
        llShare = (LinearLayout) findViewById(R.id.ll_activity_lesson_detail_share);
        btnPurchase = (Button) findViewById(R.id.btn_activity_lesson_detail_purchase);
        btnWatch = (Button) findViewById(R.id.btn_activity_lesson_detail_watch);

        // All clickable views route to the single onClick switch below.
        rlDetail.setOnClickListener(this);
        rlList.setOnClickListener(this);
        llCollection.setOnClickListener(this);
        llShare.setOnClickListener(this);
        btnPurchase.setOnClickListener(this);
        btnWatch.setOnClickListener(this);
        ibBack.setOnClickListener(this);
    }

    private void updateUI(boolean isLogin) {
        // Responses without a course are ignored, so the screen keeps whatever it showed before;
        // so are responses that arrive after the screen is destroyed.
        if (isDestroyed() || getDetailCourseResponse == null || getDetailCourseResponse.getCourse() == null) {
            return;
        }
        Course course = getDetailCourseResponse.getCourse();
        // The default cover is shown while loading, when the URL is null and when loading fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.image_lesson_cover_default)
                .fallback(R.mipmap.image_lesson_cover_default)
                .error(R.mipmap.image_lesson_cover_default);
        Glide.with(this).load(course.getCoverImgUrl()).apply(options).into(ivCover);
        tvTitle.setText(course.getTitle());
        tvPrice.setText("¥"+ format.format((float)course.getPrice() / 100));
        tvLecturerName.setText(course.getLecturerName());
        tvLecturerProfile.setText(course.getProfile());
        // updateUI runs after every fetch, so the old introduction WebView is removed first;
        // without this each resume would stack another copy.
        llIntroduction.removeAllViews();
        WebView webView = new WebView(this);
        // Returning true for every link keeps the introduction page from navigating away when a
        // link inside it is tapped.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) { //拦截链接点击，简介页内不跳转
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport plus overview mode scale the page to the view's width, and zoom is
        // switched off so the text stays at that layout.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        // The raw introduction HTML is wrapped by getHtmlData and loaded with no base URL, so only
        // absolute links and images can resolve.
        webView.loadDataWithBaseURL(null, getHtmlData(course.getIntroduction()), "text/html", "utf-8", null);
        llIntroduction.addView(webView);
        // The lesson list is replaced only when the response has videos; a null list leaves the
        // previous lessons in place.
        if (getDetailCourseResponse.getVideos() != null) {
            data.clear();
            data.addAll(getDetailCourseResponse.getVideos());
            adapter.notifyDataSetChanged();
        }

        // Logged-out users always see not collected and the purchase button, whatever the response
        // says.
        if (isLogin) {
            if (getDetailCourseResponse.getCollected() != null && getDetailCourseResponse.getCollected()) {
                isCollected = true;
                ivCollection.setImageResource(R.mipmap.icon_activity_lesson_detail_collection_y);
            } else {
                isCollected = false;
                ivCollection.setImageResource(R.mipmap.icon_activity_lesson_detail_collection_n);

            }
            // A null purchased flag counts as not purchased, same as false.
            if (getDetailCourseResponse.getPurchased() != null && getDetailCourseResponse.getPurchased()) {
                Log.e("zlc", "该课程已购买");

                btnWatch.setVisibility(View.VISIBLE);
                btnPurchase.setVisibility(View.GONE);
            } else {
                btnPurchase.setVisibility(View.VISIBLE);
                btnWatch.setVisibility(View.GONE);

            }
        } else {
            isCollected = false;
            ivCollection.setImageResource(R.mipmap.icon_activity_lesson_detail_collection_n);
            btnPurchase.setVisibility(View.VISIBLE);
            btnWatch.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        // Dispatches every registered click by view id; ids not listed do nothing.
        switch (view.getId()) {
            case R.id.ib_activity_lesson_detail_back:
                finish();
                break;
            case R.id.rl_activity_lesson_detail_detail:
                setTab(0);
                break;
            case R.id.rl_activity_lesson_detail_list:
                setTab(1);
                break;
            case R.id.ll_activity_lesson_detail_collection:
                changeCollect();
                break;
            case R.id.ll_activity_lesson_detail_share:
                // Sharing needs the WeChat client and a loaded course; either missing stops the
                // share, the first with a toast.
                if (!App.iwxapi.isWXAppInstalled()) {
                    Utils.showToast(this, "您还未安装微信客户端");
                    return;
                }
                if (getDetailCourseResponse == null || getDetailCourseResponse.getCourse() == null) {
                    return;
                }
                UMMin umMin = new UMMin("https://www.baidu.com");
                umMin.setThumb(new UMImage(this, R.mipmap.icon_wx_share));
                umMin.setTitle(getDetailCourseResponse.getCourse().getTitle());
                umMin.setDescription("");
                Log.e("zlc", "小程序分享路径->pages/class/classdetail/classdetail?Id=" + getDetailCourseResponse.getCourse().getId());
                // The share path carries the course id as the Id query value, e.g. course 42 gives
                // pages/class/classdetail/classdetail?Id=42.
                umMin.setPath("pages/class/classdetail/classdetail?Id=" + getDetailCourseResponse.getCourse().getId());
                umMin.setUserName("YOUR_MINI_PROGRAM_ID");
                new ShareAction(this)
                        .withMedia(umMin)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .share();
                break;
            case R.id.btn_activity_lesson_detail_purchase:
                // Buying never calls purchaseCourse directly; it first checks for an existing
                // order so an unpaid one is reused.
                queryOrder();
                break;
            case R.id.btn_activity_lesson_detail_watch:
                // Requires login and a loaded course, then opens the full play screen with the
                // course id and title.
                if (!UserUtil.getInstance().isLogin()) {
                    App.getInstance().showNoLoginDialog();
                    return;
                }
                if (getDetailCourseResponse == null || getDetailCourseResponse.getCourse() == null) {
                    return;
                }
                Intent intent = new Intent(this, ActivityPlayLessonVideo.class);
                intent.putExtra("courseId", getDetailCourseResponse.getCourse().getId());
                intent.putExtra("courseTitle", getDetailCourseResponse.getCourse().getTitle());
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * Picks the endpoint by login state and applies the result only for HTTP 200 with a body;
     * failures and other codes are ignored, so the screen keeps its previous content. The login
     * flag passed to updateUI decides whether collected and purchased flags are shown.
     */
    public void getDetailCourse() {
        if (id >= 0) {
            if (!UserUtil.getInstance().isLogin()) {
                NetworkUtilWithoutToken.getInstance().getDetailCourse(new Callback<JsonBean<GetDetailCourseResponse>>() {
                    @Override
                    public void onResponse(Call<JsonBean<GetDetailCourseResponse>> call, Response<JsonBean<GetDetailCourseResponse>> response) {
                        JsonBean<GetDetailCourseResponse> jsonBean = response.body();
                        if (jsonBean != null && response.code() == 200) {
                            getDetailCourseResponse = jsonBean.getResult();
                            Log.e("zlc", "getDetailCourseResponse未登录->" + getDetailCourseResponse);
                            updateUI(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonBean<GetDetailCourseResponse>> call, Throwable t) {

                    }
                }, id);
            } else {
                NetworkUtilWithToken.getInstance().getUserDetailCourse(new Callback<JsonBean<GetDetailCourseResponse>>() {
                    @Override
                    public void onResponse(Call<JsonBean<GetDetailCourseResponse>> call, Response<JsonBean<GetDetailCourseResponse>> response) {
                        JsonBean<GetDetailCourseResponse> jsonBean = response.body();
                        if (jsonBean != null && response.code() == 200) {
                            getDetailCourseResponse = jsonBean.getResult();
                            Log.e("zlc", "getDetailCourseResponse已登录->" + getDetailCourseResponse);
                            updateUI(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonBean<GetDetailCourseResponse>> call, Throwable t) {

                    }
                }, id);
            }
        }
    }

    /**
     * Creates an order for the loaded course behind a progress dialog that is closed after every
     * response and on failure. A true payStatus sends the user to the pay screen with the order
     * details; false or null opens the play screen directly.
     */
    private void purchaseCourse() {
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // No request and no dialog are made while the course detail has not loaded.
        if (getDetailCourseResponse == null || getDetailCourseResponse.getCourse() == null) {
            return;
        }
        openProgressDialog();
        PurchaseCourseRequest request = new PurchaseCourseRequest();
        request.setCourseId(getDetailCourseResponse.getCourse().getId());
        NetworkUtilWithToken.getInstance().purchaseCourse(new Callback<JsonBean<PurchaseCourseResponse>>() {
            @Override
            public void onResponse(Call<JsonBean<PurchaseCourseResponse>> call, Response<JsonBean<PurchaseCourseResponse>> response) {
                JsonBean<PurchaseCourseResponse> jsonBean = response.body();

                if (jsonBean != null && response.code() == 200) {
                    if (jsonBean.getResult() != null) {
                        Log.e("zlc", "PurchaseCourseResponse->" + jsonBean.getResult());
                        if (jsonBean.getResult().getPayStatus() != null && jsonBean.getResult().getPayStatus()) {
                            Intent intent = new Intent(ActivityLessonDetail.this, ActivityPayLesson.class);
                            intent.putExtra("courseId", getDetailCourseResponse.getCourse().getId());
                            intent.putExtra("productId", jsonBean.getResult().getProductId());
                            intent.putExtra("orderBody", jsonBean.getResult().getOrderBody());
                            intent.putExtra("orderNumber", jsonBean.getResult().getOrderNumber());
                            intent.putExtra("payMoney", jsonBean.getResult().getPayMoney());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(ActivityLessonDetail.this, ActivityPlayLessonVideo.class);
                            intent.putExtra("courseId", getDetailCourseResponse.getCourse().getId());
                            intent.putExtra("courseTitle", getDetailCourseResponse.getCourse().getTitle());
                            startActivity(intent);
                        }
                    }
                }
                // Runs for every response, including non-200 codes and empty bodies, so the dialog
                // never stays open after a reply.
                closeProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonBean<PurchaseCourseResponse>> call, Throwable t) {
                closeProgressDialog();
            }
        }, request);
    }

    /**
     * Looks up an order of type 1 for this course before buying. The product id is the course id
     * as a string, e.g. 42 becomes "42". A null result means no order exists and purchaseCourse is
     * called; otherwise the existing order is opened on the pay screen. Network failures do
     * nothing.
     */
    public void queryOrder(){
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        GetOrdersByProductIdRequest request = new GetOrdersByProductIdRequest();
        request.setOrderType(1);
        request.setProductId(id+"");
        NetworkUtilWithToken.getInstance().getOrdersByProductId(new Callback<JsonBean<GetOrdersByProductIdResponse>>() {
            @Override
            public void onResponse(Call<JsonBean<GetOrdersByProductIdResponse>> call, Response<JsonBean<GetOrdersByProductIdResponse>> response) {
                JsonBean<GetOrdersByProductIdResponse> jsonBean = response.body();
                if (response.code() == 200 && jsonBean != null) {
                    GetOrdersByProductIdResponse orderInfo = jsonBean.getResult();
                    if (orderInfo == null) {
                        Log.e("zlc","没有当前订单");
                        purchaseCourse();
                    } else {
                        // The pay screen needs the course id from the loaded detail, so an
                        // existing order is ignored until that detail has arrived.
                        if (getDetailCourseResponse == null || getDetailCourseResponse.getCourse() == null) {
                            return;
                        }
                        Log.e("zlc","存在当前订单"+ orderInfo);

                        Intent intent = new Intent(ActivityLessonDetail.this, ActivityPayLesson.class);
                        intent.putExtra("courseId", getDetailCourseResponse.getCourse().getId());
                        intent.putExtra("productId", orderInfo.getProductId());
                        intent.putExtra("orderBody", orderInfo.getOrderBody());
                        intent.putExtra("orderNumber", orderInfo.getOrderNumber());
                        intent.putExtra("payMoney", orderInfo.getPayMoney());
                        Log.e("zlc","orderInfo.getPayMoney()->"+orderInfo.getPayMoney());

                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonBean<GetOrdersByProductIdResponse>> call, Throwable t) {

            }
        },request);
    }

    /**
     * Toggles the collected state on the server; requires login.
     */
    public void changeCollect() {
        if (!UserUtil.getInstance().isLogin()) {
            App.getInstance().showNoLoginDialog();
            return;
        }
        // Disabled until the request completes so repeated taps cannot send several toggles at
        // once; both callbacks re-enable it.
        llCollection.setEnabled(false);
        CollectCouseRequest request = new CollectCouseRequest();
        request.setCourseId(id);
        // The request asks for the opposite of the current state, and the local flag only flips
        // once the server accepts it.
        request.setCollected(!isCollected);
        NetworkUtilWithToken.getInstance().collectCouse(new Callback<JsonBean<Object>>() {
            @Override
            public void onResponse(Call<JsonBean<Object>> call, Response<JsonBean<Object>> response) {
                llCollection.setEnabled(true);
                // Only the HTTP code is checked, not the body, before the local state and icon
                // flip.
                if (response.code() == 200) {
                    isCollected = !isCollected;
                    if (isCollected) {
                        ivCollection.setImageResource(R.mipmap.icon_activity_lesson_detail_collection_y);
                    } else {
                        ivCollection.setImageResource(R.mipmap.icon_activity_lesson_detail_collection_n);
                    }
                    // Broadcast so other screens listening for this action can reload their lesson
                    // lists.
                    sendBroadcast(new Intent("refreshmylessonlist"));
                }
            }

            @Override
            public void onFailure(Call<JsonBean<Object>> call, Throwable t) {
                llCollection.setEnabled(true);
            }
        }, request);
    }

    /**
     * Uploads progress in seconds, the finished flag and the video id for the currently selected
     * lesson; does nothing before any lesson was played. The reply is only logged, and failures
     * are dropped.
     */
    private void setUserPlayRecord() {
        //播放进度持久化到服务端
        if (mGroupPosition >= 0 && mChildPosition >= 0) {
            VideoTree video = adapter.getChild(mGroupPosition, mChildPosition);
            if (video != null) {
                UserLastPlayRecord request = new UserLastPlayRecord();
                request.setPlayFinished(video.getPlayFinished());
                request.setProgress(video.getProgress());
                request.setVideoId(video.getId());
                Log.e("zlc", "setUserPlayRecord  request->" + request);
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
                }, request);
            }
        }

    }

    /**
     * Index 0 shows the detail tab and 1 the lesson list tab, colouring the active title and
     * showing its underline; any other index changes nothing.
     */
    private void setTab(int index) {
        switch (index) {
            case 0:
                tvDetail.setTextColor(Color.parseColor("#009999"));
                vDetail.setVisibility(View.VISIBLE);
                tvList.setTextColor(Color.parseColor("#999999"));
                vList.setVisibility(View.GONE);
                rlDetailContent.setVisibility(View.VISIBLE);
                rlListContent.setVisibility(View.GONE);
                break;
            case 1:
                tvList.setTextColor(Color.parseColor("#009999"));
                vList.setVisibility(View.VISIBLE);
                tvDetail.setTextColor(Color.parseColor("#999999"));
                vDetail.setVisibility(View.GONE);
                rlDetailContent.setVisibility(View.GONE);
                rlListContent.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Wraps an HTML fragment in a page with a device-width, non-scalable viewport, images
     * stretched to the full width with their aspect ratio kept, and all margins removed.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:100%; height:auto;}*{margin:0px;}</style>" +
                "</head><body>";
        String foot = "</body></html>";
        return head + bodyHTML + foot;
    }
}

/*
 * Shows the eye-check report for an exam whose JSON arrives in the "Extras" intent extra. onCreate
 * binds the views, parses that JSON into exam and sends the "closepayinfoactivity" broadcast.
 * onResume then chooses between the failure view and the report view. On failure it fetches only
 * the patient's details, if a positive patient id is present. On success, and only when logged in,
 * it requests the report by dataId behind a progress dialog, stores it in data and renders it
 * through upDataUI. upDataUI issues a second request whose callback in getPatientById fills the
 * name, gender and birth date.
 */
package com.renmeren.comeonhealth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.data.GetScreenInstrumentListByDataIdResponse;
import com.renmeren.comeonhealth.bean.jpush.JPushExam;
import com.renmeren.comeonhealth.bean.patient.GetPatientByIdResponse;
import com.renmeren.comeonhealth.net.NetworkUtilWithToken;
import com.renmeren.comeonhealth.utils.JsonUitl;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.utils.Utils;
import com.renmeren.comeonhealth.weight.ZlcActionBar;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
* 诊断报告页面
* */

public class ActivityCheckupReport extends BaseActivity implements View.OnClickListener {

    /**
     * Formats with one fixed decimal, for example 3.46 becomes "3.5" and 4 becomes "4.0".
     */
    private DecimalFormat decimalFormat1 = new DecimalFormat("#0.0");  //保留一位小数
    /**
     * Formats with two fixed decimals, for example -1.5 becomes "-1.50" and 0.25 stays "0.25".
     */
    private DecimalFormat decimalFormat2 = new DecimalFormat("#0.00");  //保留两位小数
    /**
     * Parsed in onCreate and read on every onResume; null means the extra could not be turned into
     * a JPushExam.
     */
    private JPushExam exam;
    /**
     * Filled only from a successful report response, just before upDataUI reads it.
     */
    private GetScreenInstrumentListByDataIdResponse data;

    private TextView tvPatientGender;   //用户的性别
    private TextView tvPatientBirthDate;  //用户的生日
    private TextView tvPatientName; //用户的姓名
    private TextView tvCheckData; //检查的时间

    private TextView tvldS1; //左眼的屈光度DS
    private TextView tvrdS1; //右眼的屈光度DS
    private TextView tvldC1; //左眼的屈光度DC
    private TextView tvrdC1; //右眼的屈光度DC

    /**
     * Direction arrows for the gaze angles; upDataUI picks the icon from the sign of each angle
     * and clears it when the angle is zero.
     */
    private ImageView ivlGazeH;
    private ImageView ivlGazeV;
    private ImageView ivrGazeH;
    private ImageView ivrGazeV;

    private TextView tvlGazeH; //左眼的注视角 水平
    private TextView tvlGazeV; //左眼的注视角 垂直
    private TextView tvrGazeH; //右眼的注视角 水平
    private TextView tvrGazeV; //右眼的注视角 垂直

    private TextView tvlPupil; //左眼的瞳孔
    private TextView tvrPupil; //右眼的瞳孔
    private TextView tvPd;  //瞳孔间距

    private TextView tvPupilAbs;  //瞳孔差
    private TextView tvsE1Abs;  //屈光度差
    private TextView tvGazeHAbs; //注视角差

    /**
     * Shown for a successful exam and hidden for a failed one, always the opposite of tvFail.
     */
    private ScrollView svReport; //报告数据的布局
    private TextView tvFail; //检查失败的布局


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkup_report);
        initView();

        // The extra holds the exam as a JSON string, which JsonUitl converts into a JPushExam.
        String extras = getIntent().getStringExtra("Extras");
        Log.e("zlc", "ActivityCheckupReport接收到的Extras->" + extras);
        exam = (JPushExam) JsonUitl.stringToObject(extras, JPushExam.class);

        // Sent on each creation of this page, so any receiver registered for this action is told
        // the report page has opened.
        sendBroadcast(new Intent("closepayinfoactivity"));
    }


    //当页面重新到前台的时候

    @Override
    protected void onResume() {
        // The checks below run on every resume, so coming back to this page repeats the requests.
        super.onResume();
        //放到此处来判断  exam.getExamSuccess() ==0 或 1

        if (exam == null) {
            // Without a parsed exam, no request is made and neither layout is toggled.
            Log.e("zlc", "JPushExam解析失败！");
        } else if (exam.getExamSuccess().equals("0")) {
            // The success flag is compared as the string "0"; any other value, not only "1", takes
            // the success branch.
            Log.e("zlc", "exam.getExamSuccess()等于0，检查失败");
            //检查失败，显示失败的布局，隐藏报告数据的布局

            //有 patientId 时获取用户数据，显示用户基础信息

            svReport.setVisibility(View.GONE);
            tvFail.setVisibility(View.VISIBLE);

            if (exam.getPatientId() != null) {
                // The id is a string parsed to an int, for example "12" gives 12 and triggers the
                // patient request, while "0" skips it.
                if (Integer.valueOf(exam.getPatientId()) > 0) { //大于0代表有 patientId

                    getPatientById(Integer.valueOf(exam.getPatientId()));
                }
            }

        } else {
            Log.e("zlc", "exam.getExamSuccess()等于1，检查成功");
            //检查成功，显示报告数据的布局，隐藏失败的布局

            svReport.setVisibility(View.VISIBLE);
            tvFail.setVisibility(View.GONE);

            //检查成功时通过 dataId 获取报告数据


            if (!UserUtil.getInstance().isLogin()) {
                // When logged out, only the login dialog is shown; no progress dialog is opened
                // and no report is requested.
                App.getInstance().showNoLoginDialog();
            } else {

                // Opened before the request and closed in both onResponse and onFailure, so it
                // never stays on screen after the call ends.
                openProgressDialog();
                //登陆才会进行数据的获取

                NetworkUtilWithToken.getInstance().getScreenInstrumentListByDataId(new Callback<JsonBean<GetScreenInstrumentListByDataIdResponse>>() {
                    @Override
                    public void onResponse(Call<JsonBean<GetScreenInstrumentListByDataIdResponse>> call, Response<JsonBean<GetScreenInstrumentListByDataIdResponse>> response) {
                        // Retrofit gives a null body for non-2xx responses, which is why the body
                        // is checked before use.
                        JsonBean<GetScreenInstrumentListByDataIdResponse> body = response.body();
                        // Only HTTP 200 with a body and a result counts as success. Any other
                        // code, even another 2xx, shows the failure toast.
                        if (response.code() == 200 && body != null && body.getResult() != null) {
                            Log.e("zlc", "getScreenInstrumentListByDataId成功->" + body.getResult().toString());
                            // Stored in the field first, because upDataUI reads the report from
                            // data rather than from a parameter.
                            data = body.getResult();

                            //成功的话  填充UI  网络请求列表返回值（关联到data）

                            upDataUI();

                        } else {
                            Log.e("zlc", "getScreenInstrumentListByDataId->response.code()->" + response.code());

                            // The same toast is used for a bad response here and for a network
                            // failure in onFailure.
                            Utils.showToast(ActivityCheckupReport.this, "查询失败");
                        }

                        //不管成功不成功要关闭 要查询的dialog
                        closeProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<JsonBean<GetScreenInstrumentListByDataIdResponse>> call, Throwable throwable) {
                        Log.e("zlc", "getScreenInstrumentListByDataId->onFailure->" + throwable.getMessage());
                        Utils.showToast(ActivityCheckupReport.this, "查询失败");

                        closeProgressDialog();
                    }
                }, exam.getDataId());

            }
        }
    }


    //成功的话  填充UI
    private void upDataUI() {
        // Guards against being called before a report has been stored.
        if (data != null) {
            // Starts a separate request, so the patient name, gender and birth date appear later
            // than the report values.
            getPatientById(data.getPatientId()); //拿到了用户的信息 然后显示用户的 性别、姓名、生日

            // Keeps the first 19 characters of the timestamp and turns its "T" separator into a
            // space, dropping fractions of seconds and any zone suffix.
            tvCheckData.setText(data.getClinicDate().substring(0, 19).replace("T", " "));  //检查的时间

            // Zero and positive values get an explicit plus sign, for example 0.5 shows "+0.50"
            // and 0 shows "+0.00", while -1.25 shows "-1.25" from the format itself.
            if (data.getLdS1() >= 0) { //屈光度有一些是显示的正数，应该显示加号
                tvldS1.setText("+" + decimalFormat2.format(data.getLdS1())); //左眼的屈光度DS
            } else {
                tvldS1.setText(decimalFormat2.format(data.getLdS1()));
            }

            if (data.getRdS1() >= 0) { //屈光度有一些是显示的正数，应该显示加号
                tvrdS1.setText("+" + decimalFormat2.format(data.getRdS1()));
            } else {
                tvrdS1.setText(decimalFormat2.format(data.getRdS1()));
            }

            if (data.getLdC1() >= 0) { //屈光度有一些是显示的正数，应该显示加号
                tvldC1.setText("+" + decimalFormat2.format(data.getLdC1())); //左眼的屈光度DC
            } else {
                tvldC1.setText(decimalFormat2.format(data.getLdC1()));
            }

            if (data.getRdC1() >= 0) { //屈光度有一些是显示的正数，应该显示加号
                tvrdC1.setText("+" + decimalFormat2.format(data.getRdC1()));
            } else {
                tvrdC1.setText(decimalFormat2.format(data.getRdC1()));
            }

            // A positive horizontal angle shows the left arrow and a negative one the right arrow;
            // zero clears the image so no icon from an earlier render remains.
            if (data.getlGazeH() > 0) {
                ivlGazeH.setImageResource(R.mipmap.icon_activity_checkup_report_gaze_left);
            } else if (data.getlGazeH() < 0) {
                ivlGazeH.setImageResource(R.mipmap.icon_activity_checkup_report_gaze_right);
            } else {
                ivlGazeH.setImageDrawable(null);
            }

            // For the vertical angle a positive value shows the down arrow and a negative value
            // the up arrow.
            if (data.getlGazeV() > 0) {
                ivlGazeV.setImageResource(R.mipmap.icon_activity_checkup_report_gaze_down);
            } else if (data.getlGazeV() < 0) {
                ivlGazeV.setImageResource(R.mipmap.icon_activity_checkup_report_gaze_up);
            } else {
                ivlGazeV.setImageDrawable(null);
            }


            if (data.getrGazeV() > 0) {
                ivrGazeV.setImageResource(R.mipmap.icon_activity_checkup_report_gaze_down);
            } else if (data.getrGazeV() < 0) {
                ivrGazeV.setImageResource(R.mipmap.icon_activity_checkup_report_gaze_up);
            } else {
                ivrGazeV.setImageDrawable(null);
            }


            if (data.getrGazeH() > 0) {
                ivrGazeH.setImageResource(R.mipmap.icon_activity_checkup_report_gaze_left);
            } else if (data.getrGazeH() < 0) {
                ivrGazeH.setImageResource(R.mipmap.icon_activity_checkup_report_gaze_right);
            } else {
                ivrGazeH.setImageDrawable(null);
            }

            // Only the magnitude is printed, for example -3 shows as "3°"; the direction is
            // carried by the arrow icon set above.
            tvlGazeH.setText(Math.abs(data.getlGazeH()) + "°"); //左眼的注视角 水平
            tvlGazeV.setText(Math.abs(data.getlGazeV()) + "°"); //左眼的注视角 垂直
            tvrGazeH.setText(Math.abs(data.getrGazeH()) + "°");  //右眼的注视角 水平
            tvrGazeV.setText(Math.abs(data.getrGazeV()) + "°"); //右眼的注视角 垂直

            tvlPupil.setText(decimalFormat1.format(data.getlPupil()) + "mm"); //左眼的瞳孔
            tvrPupil.setText(decimalFormat1.format(data.getrPupil()) + "mm"); //右眼的瞳孔
            // The interpupillary distance is concatenated as is, with no decimal formatting,
            // unlike the pupil sizes.
            tvPd.setText(data.getPd() + "mm"); //瞳孔间距

            // Absolute difference between the eyes, for example right 4.2 and left 3.9 shows
            // "0.3".
            tvPupilAbs.setText(decimalFormat1.format(Math.abs(data.getrPupil() - data.getlPupil()))); //瞳孔差
            // Uses the sE1 values, which are not shown on their own, and prints the absolute
            // right-minus-left difference with two decimals.
            tvsE1Abs.setText(decimalFormat2.format(Math.abs(data.getRsE1() - data.getLsE1()))); //屈光度差
            // Difference of the signed horizontal angles, so a right angle of 3 and a left angle
            // of -2 give 5, printed without formatting.
            tvGazeHAbs.setText("" + Math.abs(data.getrGazeH() - data.getlGazeH())); //注视角差

        }
    }


    //获取用户的个人信息数据
    private void getPatientById(int id) {
        // Requests the patient asynchronously and fills only the three patient text views; on a
        // bad response or a network failure, those views keep their previous text.
        NetworkUtilWithToken.getInstance().getPatientById(new Callback<JsonBean<GetPatientByIdResponse>>() {
            @Override
            public void onResponse(Call<JsonBean<GetPatientByIdResponse>> call, Response<JsonBean<GetPatientByIdResponse>> response) {
                JsonBean<GetPatientByIdResponse> body = response.body();
                if (response.code() == 200 && body != null && body.getResult() != null) {
                    // Gender codes 1 and 2 map to male and female; every other code, including 0,
                    // shows unknown.
                    switch (body.getResult().getGender()) { //1.男，2.女，其他.未知
                        case 1:
                            tvPatientGender.setText("男");
                            break;
                        case 2:
                            tvPatientGender.setText("女");
                            break;
                        default:
                            tvPatientGender.setText("未知");
                            break;
                    }

                    // For example, a six-character name shows its first four characters followed
                    // by "...".
                    if (body.getResult().getName().length() < 5) {
                        tvPatientName.setText(body.getResult().getName()); //名字少于5个字时完整显示，否则显示前4个字加省略号
                    } else {
                        tvPatientName.setText(body.getResult().getName().substring(0, 4) + "...");
                    }

                    // Keeps only the first 10 characters of the birth date, the date part before
                    // any time.
                    tvPatientBirthDate.setText(body.getResult().getBirthdate().substring(0, 10));

                }
            }

            @Override
            public void onFailure(Call<JsonBean<GetPatientByIdResponse>> call, Throwable throwable) {
                //如果获取不到
            }
        }, id);

    }

    /**
     * Must run in onCreate before onResume, since onResume and the callbacks write to the views
     * bound here.
     */
    private void initView() {

        //设置状态栏
        UIUtils.setAndroidNativeLightStatusBar(this, true, true);

        //自定义标题栏
        new ZlcActionBar(this)
                .setBackgroundColorById(R.color.colorPrimary)
                .setTitleTextColor(R.color.title_text_color_2)
                .setTitleText("数据报告")
                .setLeftImage(R.mipmap.icon_title_back_2)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back arrow only closes this page; a request still in flight calls
                        // back afterwards.
                        finish();
                    }
                });


        tvPatientGender = findViewById(R.id.tv_activity_checkup_report_patient_gender);
        tvPatientBirthDate = findViewById(R.id.tv_activity_checkup_report_patient_birthday);
        tvPatientName = findViewById(R.id.tv_activity_checkup_report_patient_name);

        tvCheckData = findViewById(R.id.tv_activity_checkup_report_check_data);

        tvldS1 = findViewById(R.id.tv_activity_checkup_report_ldS1); //左眼的屈光度DS
        tvrdS1 = findViewById(R.id.tv_activity_checkup_report_rdS1); //右眼的屈光度DS
        tvldC1 = findViewById(R.id.tv_activity_checkup_report_ldC1); //左眼的屈光度DC
        tvrdC1 = findViewById(R.id.tv_activity_checkup_report_rdC1); //右眼的屈光度DC

        tvlGazeH = findViewById(R.id.tv_activity_checkup_report_lGazeH); //左眼的注视角 水平
        tvlGazeV = findViewById(R.id.tv_activity_checkup_report_lGazeV); //左眼的注视角 垂直
        tvrGazeV = findViewById(R.id.tv_activity_checkup_report_rGazeV); //右眼的注视角 垂直
        tvrGazeH = findViewById(R.id.tv_activity_checkup_report_rGazeH);  //右眼的注视角 水平


        ivlGazeH = findViewById(R.id.iv_activity_checkup_report_lGazeH); //左眼的注视角 水平
        ivlGazeV = findViewById(R.id.iv_activity_checkup_report_lGazeV); //左眼的注视角 垂直
        ivrGazeV = findViewById(R.id.iv_activity_checkup_report_rGazeV); //右眼的注视角 垂直
        ivrGazeH = findViewById(R.id.iv_activity_checkup_report_rGazeH);  //右眼的注视角 水平

        tvlPupil = findViewById(R.id.tv_activity_checkup_report_lPupil); //左眼的瞳孔
        tvrPupil = findViewById(R.id.tv_activity_checkup_report_rPupil); //右眼的瞳孔
        tvPd = findViewById(R.id.tv_activity_checkup_report_Pd); //瞳孔间距

        tvPupilAbs = findViewById(R.id.tv_activity_checkup_report_Pupil_abs);  //瞳孔差
        tvsE1Abs = findViewById(R.id.tv_activity_checkup_report_sE1_abs);  //屈光度差
        tvGazeHAbs = findViewById(R.id.tv_activity_checkup_report_GazeH_abs); //注视角差

        svReport = findViewById(R.id.sv_activity_checkup_report); //报告数据的布局
        tvFail = findViewById(R.id.tv_activity_checkup_report_fail); //检查失败的布局

    }


    @Override
    public void onClick(View v) {

    }

}

/*
 * Lets script in a WebView page drive the native app: each public method is a JavaScript-callable
 * entry point that takes one string argument. Most entry points first read the stored "userid"
 * preference and show the app's no-login dialog when it is empty; otherwise they start an activity
 * with the held Context or send an implicit broadcast for another component to act on.
 * toOriginCode handles error codes the page reports, refreshing the access token synchronously on
 * 401, saving it and broadcasting "seth5token", while 456 shows a separate dialog. Shared state
 * lives in the "userid" and "accesstoken" preferences.
 */
package com.renmeren.comeonhealth.html5.jsbridges;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.renmeren.comeonhealth.activity.ActivityAboutUs;
import com.renmeren.comeonhealth.activity.ActivityCheckupReport;
import com.renmeren.comeonhealth.activity.ActivityFeedback;
import com.renmeren.comeonhealth.activity.ActivityMessageCenter;
import com.renmeren.comeonhealth.activity.ActivityOrder;
import com.renmeren.comeonhealth.activity.ActivityPolicy;
import com.renmeren.comeonhealth.activity.ActivitySelectPatientForExamRecord;
import com.renmeren.comeonhealth.activity.ActivitySelectPatientForUpdatePatient;
import com.renmeren.comeonhealth.activity.ActivitySetting;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.jpush.JPushExam;
import com.renmeren.comeonhealth.bean.user.RefreshTokenRequest;
import com.renmeren.comeonhealth.bean.user.RefreshTokenResponse;
import com.renmeren.comeonhealth.net.ApiServiceWithoutToken;
import com.renmeren.comeonhealth.utils.JsonUitl;
import com.renmeren.comeonhealth.utils.SharedPreferencesUtils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class JSBridgeMain {

    private WebView webView;
    /**
     * Sends every broadcast and starts every activity here; the navigation handlers also read
     * "userid" through it, while toOriginCode reads preferences through App.getInstance().
     */
    private Context context;

    public JSBridgeMain(WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    /**
     * The token text itself is not stored or used: any value other than empty or the literal text
     * "null" sends the same "seth5token" action that toOriginCode sends after a refresh, but with
     * errorFunc fixed to "reloadPage".
     */
    @JavascriptInterface
    public void getToken(String str) {
        Log.e("zlc", "JSBridgeMain->getToken");
        // Example: "" or "null" sends nothing, while "abc" sends the broadcast.
        if (!TextUtils.isEmpty(str) && !str.equals("null")) {
            Intent intent = new Intent("seth5token");
            intent.putExtra("errorFunc", "reloadPage");
            context.sendBroadcast(intent);
        }
    }

    /**
     * 处理H5抛出来的错误码，401还是456
     * 回参：json"{errorFunc:：那个函数抛的错误,errorCode:'错误码'}" - 同步
     *
     * @param json
     */
    @JavascriptInterface
    public void toOriginCode(String json) {
        // Only errorCode "401" and "456" lead to any action; any other code, or an empty json
        // argument, returns without doing anything.
        Log.e("zlc", "JSBridgeMain->toOriginCode->" + json);
        if (!TextUtils.isEmpty(json)) {

            JSBeanToOriginCode jsBean = (JSBeanToOriginCode) JsonUitl.stringToObject(json, JSBeanToOriginCode.class);

            /**
             * 以下解决H5的错误码回调
             */
            if ("401".equals(jsBean.getErrorCode())) {
                //非自定义的401错误码
                Log.e("zlc", "H5触发了" + jsBean.getErrorCode());

                // Both codes are ignored when no user id is stored, so a logged-out page triggers
                // neither a refresh nor a dialog.
                String userId = (String) SharedPreferencesUtils.get(App.getInstance(), "userid", "");
                if (TextUtils.isEmpty(userId)) {
                    Log.e("zlc", "sp取到的userId为空，未登录情况下触发的401和456不做处理");
                    return;
                }

                // A new Retrofit with a Gson converter is built on every 401 rather than kept in a
                // field.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(com.renmeren.comeonhealth.constant.Constant.server("https://api.example/"))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                ApiServiceWithoutToken service = retrofit.create(ApiServiceWithoutToken.class);
                // The refresh request identifies the caller by the fixed client name, the stored
                // user id and the JPush registration id of this device.
                Call<JsonBean<RefreshTokenResponse>> call = service.refreshToken(
                        new RefreshTokenRequest("app_customer_client",
                                userId,
                                JPushInterface.getRegistrationID(App.getInstance()))
                );

                // A blocking call is possible here because bridge methods run off the UI thread.
                // response stays null if the request throws IOException.
                Response<JsonBean<RefreshTokenResponse>> response = null;
                try {
                    // execute() blocks this thread until the HTTP response arrives, so the code
                    // below runs only after the refresh has finished.
                    response = call.execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Only HTTP 200 with a body continues; a thrown IOException (response still null),
                // any other status or a missing body ends the method with no broadcast and no
                // dialog.
                if (response != null && response.code() == 200 && response.body() != null) {
                    Log.e("zlc", "刷新token返回200");
                    RefreshTokenResponse res = response.body().getResult();
                    if (res == null) {
                        Log.e("zlc", "刷新token的response body为null");
                        return;
                    }
                    Log.e("zlc", "刷新token  isSuccess->" + res.getSuccess());
                    Log.e("zlc", "刷新token  hasAccessToken->" + !TextUtils.isEmpty(res.getAccessToken()));
                    // getSuccess() yields a Boolean, so it is null-checked before unboxing;
                    // success needs true plus a non-empty token, e.g. success true with an empty
                    // token takes the else branch.
                    if (res.getSuccess() != null && res.getSuccess()
                            && !TextUtils.isEmpty(res.getAccessToken())) {
                        Log.e("zlc", "刷新token成功，设置给H5");

                        // The new token is saved before the broadcast goes out, so whatever
                        // handles "seth5token" already finds the updated "accesstoken" value.
                        SharedPreferencesUtils.put(App.getInstance(), "accesstoken", res.getAccessToken());

                        Log.e("zlc", "发送SET_H5_TOKEN广播");


                        Intent intent = new Intent("seth5token");
                        // Unlike getToken's fixed "reloadPage", this passes on the function name
                        // the page reported with the 401.
                        intent.putExtra("errorFunc", jsBean.getErrorFunc());
                        context.sendBroadcast(intent);
                    } else { //	用刷新token的方法也刷不到-跳出登录

                        Log.e("zlc", "刷新token也失败了");

                        // The server answered 200 but gave no usable token, so the user is sent to
                        // the no-login dialog instead.
                        App.getInstance().showNoLoginDialog();
                    }
                }

            } else if ("456".equals(jsBean.getErrorCode())) {

                Log.e("zlc", "H5触发了456");

                //456错误码，跳出登录
                Log.e("zlc", "H5触发了" + jsBean.getErrorCode());

                // 456 skips any refresh: with a stored user id it goes straight to
                // showToken456Dialog.
                String userId = (String) SharedPreferencesUtils.get(App.getInstance(), "userid", "");
                if (TextUtils.isEmpty(userId)) {
                    Log.e("zlc", "sp取到的userId为空，未登录情况下触发的401和456不做处理");
                    return;
                }
                App.getInstance().showToken456Dialog();
            }
        }
    }

    /**
     * 查看报告详情
     *
     * @param json
     */
    @JavascriptInterface
    public void getReportDetail(String json) {
        Log.e("zlc", "JSBridgeMain->getReportDetail" + json);

        // With no stored "userid" the no-login dialog is shown and the JSON is never parsed.
        if (TextUtils.isEmpty((String) SharedPreferencesUtils.get(context, "userid", ""))) {
            App.getInstance().showNoLoginDialog();
        } else {

            JSBeanGetReportDetail jsBeanGetReportDetail = (JSBeanGetReportDetail) JsonUitl.stringToObject(json, JSBeanGetReportDetail.class);
            // An empty id does nothing; otherwise the id is wrapped in a JPushExam with
            // examSuccess set to "1".
            if (!TextUtils.isEmpty(jsBeanGetReportDetail.getId())) {
                JPushExam jPushExam = new JPushExam();
                jPushExam.setDataId(jsBeanGetReportDetail.getId());
                jPushExam.setExamSuccess("1");

                Intent intent = new Intent(context, ActivityCheckupReport.class);
                // ActivityCheckupReport receives the exam as a JSON string under the "Extras" key
                // rather than as separate extras.
                intent.putExtra("Extras", JsonUitl.objectToString(jPushExam));
                context.startActivity(intent);

            }
        }
    }

    /**
     * 点击了侧边栏的用户信息
     *
     * @param str
     */
    @JavascriptInterface
    public void onGetPatient(String str) {
        Log.e("zlc", "JSBridgeMain->onGetPatient");

        // The same login gate as in getReportDetail: an empty "userid" shows the dialog, otherwise
        // the patient-selection screen opens.
        if (TextUtils.isEmpty((String) SharedPreferencesUtils.get(context, "userid", ""))) {
            App.getInstance().showNoLoginDialog();
        } else {
            Intent intent = new Intent(context, ActivitySelectPatientForUpdatePatient.class);
            context.startActivity(intent);
        }
    }

    /**
     * 点击了侧边栏的检查档案
     *
     * @param str
     */
    @JavascriptInterface
    public void onGetArchives(String str) {
        Log.e("zlc", "JSBridgeMain->onGetArchives");

        // Gated like onGetPatient, but opens the patient selection used for exam records.
        if (TextUtils.isEmpty((String) SharedPreferencesUtils.get(context, "userid", ""))) {
            App.getInstance().showNoLoginDialog();
        } else {
            Intent intent = new Intent(context, ActivitySelectPatientForExamRecord.class);
            context.startActivity(intent);
        }

    }

    /**
     * 点击了侧边栏的反馈
     *
     * @param str
     */
    @JavascriptInterface
    public void onGetQA(String str) {
        Log.e("zlc", "JSBridgeMain->onGetQA");

        // Feedback also requires a stored user id.
        if (TextUtils.isEmpty((String) SharedPreferencesUtils.get(context, "userid", ""))) {
            App.getInstance().showNoLoginDialog();
        } else {
            Intent intent = new Intent(context, ActivityFeedback.class);
            context.startActivity(intent);
        }
    }

    /**
     * 点击了侧边栏的政策
     *
     * @param str
     */
    @JavascriptInterface
    public void onGetPolicy(String str) {
        Log.e("zlc", "JSBridgeMain->onGetPolicy");

        // Policy, like About and Login, opens without checking the stored user id.
        Intent intent = new Intent(context, ActivityPolicy.class);
        context.startActivity(intent);
    }

    /**
     * 点击了侧边栏的关于
     *
     * @param str
     */
    @JavascriptInterface
    public void onGetAbout(String str) {
        Log.e("zlc", "JSBridgeMain->onGetPatient");

        // No login check, so About opens for logged-out users too.
        Intent intent = new Intent(context, ActivityAboutUs.class);
        context.startActivity(intent);
    }

    /**
     * 点击了侧边栏的设置
     *
     * @param str
     */
    @JavascriptInterface
    public void onGetSetting(String str) {
        Log.e("zlc", "JSBridgeMain->onGetSetting");

        // Settings require a stored user id.
        if (TextUtils.isEmpty((String) SharedPreferencesUtils.get(context, "userid", ""))) {
            App.getInstance().showNoLoginDialog();
        } else {
            Intent intent = new Intent(context, ActivitySetting.class);
            context.startActivity(intent);
        }
    }

    /**
     * 点击了侧边栏的登录
     *
     * @param str
     */
    @JavascriptInterface
    public void onGetLogin(String str) {
        Log.e("zlc", "JSBridgeMain->onGetLogin");

        // Needs no login check, since it is the path to logging in; App decides how the login
        // screen is opened.
        App.getInstance().toLoginActivity();
    }

    /**
     * 跳转缴费检查
     *
     * @param str
     */
    @JavascriptInterface
    public void onGetPayCheck(String str) {
        Log.e("zlc", "JSBridgeMain->onGetPayCheck跳转缴费检查");

        // The order screen requires a stored user id.
        if (TextUtils.isEmpty((String) SharedPreferencesUtils.get(context, "userid", ""))) {
            App.getInstance().showNoLoginDialog();
        } else {
            Intent intent = new Intent(context, ActivityOrder.class);
            context.startActivity(intent);
        }

    }

    /**
     * 跳转咨询
     *
     * @param str
     */
    @JavascriptInterface
    public void onGetInterrogation(String str) {
        if (TextUtils.isEmpty((String) SharedPreferencesUtils.get(context, "userid", ""))) {
            App.getInstance().showNoLoginDialog();
        } else {
            // 发送广播，跳转到医生页面
            Log.e("zlc", "JSBridgeMain->onGetInterrogation跳转咨询");
            Intent intent = new Intent("todoctorpage");
            context.sendBroadcast(intent);
        }
    }

    /**
     * 跳转讲堂学习
     *
     * @param str
     */
    @JavascriptInterface
    public void onGetClassroom(String str) {
        // Works like onGetInterrogation but sends "tolessonpage".
        if (TextUtils.isEmpty((String) SharedPreferencesUtils.get(context, "userid", ""))) {
            App.getInstance().showNoLoginDialog();
        } else {
            // 发送广播，跳转到讲堂 > 学习
            Log.e("zlc", "JSBridgeMain->onGetClassroom跳转讲堂学习");
            Intent intent = new Intent("tolessonpage");
            context.sendBroadcast(intent);
        }
    }

    /**
     * 跳转消息入口
     *
     * @param str
     */
    @JavascriptInterface
    public void onGetMsg(String str) {
        Log.e("zlc", "JSBridgeMain->onGetMsg跳转消息入口");

        // The message center requires a stored user id, like the other gated handlers.
        if (TextUtils.isEmpty((String) SharedPreferencesUtils.get(context, "userid", ""))) {
            App.getInstance().showNoLoginDialog();
        } else {
            Intent intent = new Intent(context, ActivityMessageCenter.class);
            context.startActivity(intent);
        }
    }

}

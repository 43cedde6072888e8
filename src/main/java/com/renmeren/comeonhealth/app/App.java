/*
 * Sets up process-wide services at start, keeps track of the foreground screen, handles forced
 * logout, and caches enum lists fetched from the server. onCreate installs the crash handler,
 * registers this object for activity lifecycle callbacks, and requests the enums. On Android P and
 * later it gives WebView a separate data directory in any process other than the main one. It then
 * publishes sInstance and initialises the WeChat, push, share and chat SDKs. The lifecycle
 * callbacks keep currentActivity at the last resumed BaseActivity or BaseFragmentActivity, and the
 * two dialog methods use it after calling logout(). The two lookup methods search the list that
 * getEnum replaces when a response arrives.
 */
package com.renmeren.comeonhealth.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.easeui.EaseUI;
import com.hyphenate.push.EMPushHelper;
import com.hyphenate.push.EMPushType;
import com.hyphenate.push.PushListener;
import com.hyphenate.util.EMLog;
import com.renmeren.comeonhealth.activity.ActivityCheckupReport;
import com.renmeren.comeonhealth.activity.ActivityLogin;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.base.BaseFragmentActivity;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.enums.GetEnumResponse;
import com.renmeren.comeonhealth.bean.user.LogoutThisDeviceRequest;
import com.renmeren.comeonhealth.huanxin.DemoHelper;
import com.renmeren.comeonhealth.net.NetworkUtilWithoutToken;
import com.renmeren.comeonhealth.utils.CrashHandler;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.jessyan.autosize.AutoSizeConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class App extends Application implements Application.ActivityLifecycleCallbacks {
    //友盟appKey
    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

    //微信appId
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    /**
     * 程序的上下文
     **/
    public static App sInstance;
    public static String currentUserNick = "";

    /* 微信 */
    public static IWXAPI iwxapi;


    /**
     * Starts empty and is replaced as a whole by a successful getEnum response; the lookups read
     * whatever list is current at the time of the call.
     */
    private List<GetEnumResponse> enums = new ArrayList<>();

    /**
     * Null until a base-type activity resumes, and set back to null when that activity is
     * destroyed.
     */
    private Activity currentActivity = null;/*当前界面的context*/

    public Activity getCurrentActivity() {
        return currentActivity;
    }


    /**
     * Returns null until onCreate assigns sInstance, which happens after the crash handler,
     * lifecycle registration and enum request have run.
     */
    public static App getInstance() {
        return sInstance;
    }


    /**
     * 注册微信
     */
    private void regToWx() {
        // The third argument asks the WeChat SDK to check the app signature.
        iwxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);

        // 将应用的appId注册到微信
        iwxapi.registerApp(WX_APP_ID);
    }


    /**
     * 打开CheckUpReportActivity
     */
    public void toActivityCheckUpReport(String orderId) {
        // The order id travels under the "Extras" key. FLAG_ACTIVITY_NEW_TASK is required because
        // an Application context is not an activity.
        Intent intent = new Intent(this, ActivityCheckupReport.class);
        intent.putExtra("Extras", orderId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
    }

    public void toLoginActivity() {
        Intent intent = new Intent(this, ActivityLogin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
    }

    /**
     * The local session is always cleared first. The dialog is shown only if a base-type screen is
     * being tracked; otherwise only the logout happens.
     */
    public void showNoLoginDialog() {
        logout();

        if (currentActivity != null) {
            if (currentActivity instanceof BaseActivity) {
                ((BaseActivity) currentActivity).showNoLoginDialog();
            } else if (currentActivity instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) currentActivity).showNoLoginDialog();

            }
        }
    }

    /**
     * Follows the same order as showNoLoginDialog: clear the session, then ask the tracked screen
     * for its dialog.
     */
    public void showToken456Dialog() {
        logout();

        if (currentActivity != null) {
            if (currentActivity instanceof BaseActivity) {
                ((BaseActivity) currentActivity).showToken456Dialog();
            } else if (currentActivity instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) currentActivity).showToken456Dialog();
            }
        }
    }

    /**
     * The device logout request is sent only when a user id is stored. Its result is only logged,
     * and failures are ignored. The local session is cleared straight away, without waiting for
     * the reply.
     */
    private void logout() {

        String userId = UserUtil.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {

            LogoutThisDeviceRequest request = new LogoutThisDeviceRequest();
            request.setClientId("app_customer_client");
            request.setLoginType(2);
            request.setUserId(userId);

            NetworkUtilWithoutToken.getInstance().logoutThisDevice(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    Log.e("zlc", "logoutThisDevice->code->" + response.code());
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {

                }
            }, request);
        }

        UserUtil.getInstance().logout();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //采集异常
        CrashHandler.getInstance().init(this);

        //注册activity生命周期回调
        registerActivityLifecycleCallbacks(this);

        // The request is asynchronous, so enums stays empty until it answers. Lookups meanwhile
        // return "" or an empty list, and a screen created meanwhile asks again.
        getEnum();

        //高版本安全策略下使用webview
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Compares this process's name with the package name to detect a child process.
            String processName = getProcessName(this);
            // 获得的进程名若非默认应用包名，则为网页所在的子进程
            if (!"com.renmeren.comeonhealth".equals(processName)) {
                //资源隔离
                WebView.setDataDirectorySuffix(processName);
            }
        }

        sInstance = this;

        //注册微信
        regToWx();

        //JPush初始化
        JPushInterface.setDebugMode(true);
        // Debug mode is set before init, so it is in effect during initialisation.
        JPushInterface.init(this);
        Log.e("zlc", "JPush RegistrationID->" + JPushInterface.getRegistrationID(this));

        //初始化友盟分享，设置App_Key,App_Id
        UMConfigure.init(this, UMENG_APP_KEY, "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setWeixin(WX_APP_ID, WX_APP_SECRET);

        //环信初始化
        initEM();


        AutoSizeConfig.getInstance().setCustomFragment(true);



    }

    /**
     * The chat helper is initialised in every process. The push error listener is registered only
     * in the main process.
     */
    private void initEM() {
        DemoHelper.getInstance().init(this);
        //注册第三方辅助厂商推送
        if (EaseUI.getInstance().isMainProcess(this)) {
            EMPushHelper.getInstance().setPushListener(new PushListener() {
                @Override
                public void onError(EMPushType pushType, long errorCode) {
                    EMLog.e("PushClient", "Push client occur a error: " + pushType + " - " + errorCode);
                }
            });
        }
    }

    private String getProcessName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this
                .getSystemService(ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
                    .next());
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    /**
     * 获取进程名字
     *
     * @param context
     * @return
     */
    public String getProcessName(Context context) {
        // Returns null when the context is null or no running process has this pid.
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Until the enums asked for at start arrive, each new screen asks for them again.
        if (enums.isEmpty()) getEnum();
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only the two base classes provide the dialog methods, so other activities are never
        // tracked.
        if (activity instanceof BaseActivity || activity instanceof BaseFragmentActivity) {
            currentActivity = activity;
        }
    }


    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A destroyed activity is no longer tracked, so no dialog is shown on its window.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    private void getEnum() {
        NetworkUtilWithoutToken.getInstance().getEnum(new Callback<JsonBean<List<GetEnumResponse>>>() {
            @Override
            public void onResponse(Call<JsonBean<List<GetEnumResponse>>> call, Response<JsonBean<List<GetEnumResponse>>> response) {
                // The list is cleared first. A non-200 status, an empty body or a null result
                // therefore leaves enums empty, and the next created activity requests the enums
                // again.
                enums.clear();
                JsonBean<List<GetEnumResponse>> jsonBean = response.body();

                if (response.code() == 200 && jsonBean != null) {
                    if (jsonBean.getResult() != null) {
                        enums = jsonBean.getResult();
                        Log.e("zlc", "获取枚举值成功");
                    } else {
                        Log.e("zlc", "获取枚举值为空");
                    }
                } else {
                    Log.e("zlc", "获取枚举值失败->response.code()->" + response.code());

                }
            }

            // A network failure leaves enums as it was, so an empty list keeps triggering new
            // requests.
            @Override
            public void onFailure(Call<JsonBean<List<GetEnumResponse>>> call, Throwable t) {
            }
        });
    }

    /**
     * Takes the first entry whose type equals type, then the first bean in it whose key equals
     * key, and returns that bean's value. The search stops at the first matching type even if the
     * key is absent there. For example, with one entry of type "A" holding {k1 → v1}, ("A","k1")
     * gives "v1", while ("A","k2") and ("B","k1") give "". Both arguments must be non-null because
     * equals is called on them.
     */
    public String getEnumByTypeAndKey(String type, String key) {

        String remark = "";
        if (enums != null) {
            for (int i = 0, size = enums.size(); i < size; i++) {
                if (type.equals(enums.get(i).getEnmuType())) {
                    List<GetEnumResponse.EnumBean> enumBeans = enums.get(i).getEnumX();
                    if (enumBeans != null) {
                        for (int j = 0, sizeJ = enumBeans.size(); j < sizeJ; j++) {
                            if (key.equals(enumBeans.get(j).getKey())) {
                                remark = enumBeans.get(j).getValue();
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }

        return remark;
    }

    /**
     * Returns the first matching entry's own list, which may be null if that entry has none.
     * Returns a new empty list when no type matches, including before the enums have arrived.
     */
    public List<GetEnumResponse.EnumBean> getEnumByListType(String type) {

        List<GetEnumResponse.EnumBean> list = new ArrayList<>();
        if (enums != null) {
            for (int i = 0, size = enums.size(); i < size; i++) {
                if (type.equals(enums.get(i).getEnmuType())) {
                    return enums.get(i).getEnumX();
                }
            }
        }
        return list;
    }


}

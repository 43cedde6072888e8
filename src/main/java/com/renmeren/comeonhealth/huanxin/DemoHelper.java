package com.renmeren.comeonhealth.huanxin;

import android.content.Context;
import android.util.Log;

import com.hyphenate.easeui.EaseUI;

/**
 * 环信帮助类
 * Starts the IM client once for the app and keeps the name of the IM user that is logging in.
 */
public class DemoHelper {

    private static DemoHelper instance = null;

    /**
     * 当前登录的环信用户名
     */
    private String currentUserName;

    private DemoHelper() {
    }

    public synchronized static DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * 初始化环信
     * The in-memory IM client needs no options; only the app's main process logs its start.
     */
    public void init(Context context) {
        if (EaseUI.getInstance().isMainProcess(context)) {
            Log.e("zlc", "DemoHelper->init");
        }
    }

    /**
     * 设置当前用户的环信id，登录前调用
     */
    public void setCurrentUserName(String username) {
        currentUserName = username;
    }

    public String getCurrentUserName() {
        return currentUserName;
    }
}

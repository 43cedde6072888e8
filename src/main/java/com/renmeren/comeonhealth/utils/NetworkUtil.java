/*
 * Maps the active network to one code by asking the system connectivity service: 0 when there is
 * none, 1 for Wi-Fi, 2 for mobile, 3 for any other type.
 */
package com.renmeren.comeonhealth.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

    /**
     * 获取当前的网络类型
     *
     * @return 0 没有网络，1 WIFI，2 移动网络，3 其他网络
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // An active network that is not yet connected counts as no network, the same as having
        // none.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 2;
        }
        return 3;
    }
}

// Stand-in for the Hyphenate IM SDK's network helper (com.hyphenate.util.NetUtils), not the real SDK:
// asks ConnectivityManager whether a network is connected (needs ACCESS_NETWORK_STATE).
package com.hyphenate.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    public static boolean hasNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

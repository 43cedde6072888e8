// Stand-in for Hyphenate's EaseUI kit entry (com.hyphenate.easeui.EaseUI), not the real library.
// isMainProcess tells whether the calling process is the app's main process (its name is the package
// name), so IM set-up runs once and not again in helper processes.
package com.hyphenate.easeui;

import android.app.ActivityManager;
import android.content.Context;

public class EaseUI {
    private static final EaseUI INSTANCE = new EaseUI();

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    public boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return false;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }
}

/*
 * Styles an activity's status bar and converts sizes. The two three-argument overloads first set
 * the window's status bar background, either transparent with content drawn underneath or a given
 * color. Each then calls the two-argument one, which switches between dark and light icons on
 * Android 6.0 and up. The last two helpers convert dp to px and read the status bar height.
 */
package com.renmeren.comeonhealth.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏和尺寸换算
 */
public class UIUtils {

    /**
     * 设置状态栏字体颜色
     *
     * @param dark true 黑色字体和图标，false 白色字体和图标（Android 6.0 以上有效）
     */
    public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        // Below 6.0 nothing happens, since the light-status-bar flag only exists from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // Only the light-status-bar flag changes, so a layout set by the other overloads
            // stays.
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * 设置状态栏字体颜色，并可设置透明状态栏
     *
     * @param dark        true 黑色字体和图标，false 白色字体和图标
     * @param transparent true 状态栏透明，内容延伸到状态栏下面（ZlcActionBar 用一个状态栏高度的 view 填充）
     */
    public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark, boolean transparent) {
        if (transparent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Translucent status draws its own tinted scrim, so it is cleared and the window is
            // asked to draw bar backgrounds, letting the transparent color show.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            View decor = window.getDecorView();
            // These layout flags let content start at the top of the screen, under the status bar;
            // OR-ing keeps the flags already set.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // This runs even when transparent is false or the API is below Lollipop, so the icon color
        // is requested in every case.
        setAndroidNativeLightStatusBar(activity, dark);
    }

    /**
     * 设置状态栏字体颜色和状态栏背景色
     *
     * @param dark  true 黑色字体和图标，false 白色字体和图标
     * @param color 状态栏背景色，例如 Color.parseColor("#808080")
     */
    public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
        setAndroidNativeLightStatusBar(activity, dark);
    }

    /**
     * dp 转 px，四舍五入
     */
    public static int getPixelsFromDp(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 2.75 is 8.25, plus 0.5 is
        // 8.75, cast to 8; 5 dp is 13.75, plus 0.5 is 14.25, cast to 14.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 获取状态栏高度，单位为px；取不到时返回0
     */
    public static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the framework has no such dimen.
        if (resourceId > 0) {
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}

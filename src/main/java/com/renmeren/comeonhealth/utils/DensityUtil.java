/*
 * Reads the screen width and height in pixels from the context's current display metrics.
 */
package com.renmeren.comeonhealth.utils;

import android.content.Context;

/**
 * 屏幕尺寸，单位为px
 */
public class DensityUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

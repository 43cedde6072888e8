// Stand-in for the Hyphenate IM SDK's logger (com.hyphenate.util.EMLog), not the real SDK: writes to
// android.util.Log.
package com.hyphenate.util;

import android.util.Log;

public class EMLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

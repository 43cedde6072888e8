package com.renmeren.comeonhealth.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Int类型输入，需要设置一个最小值和最大值，如果超过对应的范围，就单独设置最小值或最大值。
 */
public class MinMaxIntWatcher implements TextWatcher {

    private int minInt;
    private int maxInt;

    public MinMaxIntWatcher(int minInt, int maxInt) {
        this.minInt = minInt;
        this.maxInt = maxInt;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            judge(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Out-of-range text is replaced and re-checked by this watcher on the next pass. Example: min
     * 1, max 120, "150" becomes "120".
     */
    private void judge(Editable s) {
        String str = s.toString();
        if (!TextUtils.isEmpty(str)) {
            // "-" or a number beyond int range throws here and is left as typed. A value below the
            // minimum that another digit can still bring into range may be typed on, so with min
            // 20 and max 180 "15" stays on the way to 150.
            int temp = Integer.valueOf(str);
            if (temp < minInt && (temp < 0 || (long) temp * 10 > maxInt)) {
                s.clear();
                s.append(String.valueOf(minInt));
            } else if (temp > maxInt) {
                s.clear();
                s.append(String.valueOf(maxInt));
            }
        }
    }
}

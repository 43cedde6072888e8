package com.renmeren.comeonhealth.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import java.text.DecimalFormat;

/**
 * Double类型输入，需要设置一个最小值和最大值，如果超过对应的范围，就单独设置最小值或最大值。
 */
public class MinMaxDoubleWatcher implements TextWatcher {

    private double maxDouble;
    private double minDouble;
    private DecimalFormat df;

    public MinMaxDoubleWatcher(double minDouble, double maxDouble, DecimalFormat df) {
        this.minDouble = minDouble;
        this.maxDouble = maxDouble;
        this.df = df;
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
     * Out-of-range text is replaced, and that edit re-enters this watcher. The second pass sees an
     * in-range value and leaves it. Example: min 0.5, max 10, typing "12" becomes df.format(10).
     */
    private void judge(Editable s) {
        String str = s.toString();
        if (!TextUtils.isEmpty(str)) {
            // Partial input such as "-" or "." throws here; afterTextChanged catches it, so the
            // text stays. A value below the minimum that is shorter than the formatted minimum may
            // still be typed on, so with min 0.5 "0" and "0." stay.
            double temp = Double.valueOf(str);
            if (temp < minDouble && str.length() >= df.format(minDouble).length()) {
                s.clear();
                s.append(df.format(minDouble));
            } else if (temp > maxDouble) {
                s.clear();
                s.append(df.format(maxDouble));
            }
        }
    }
}

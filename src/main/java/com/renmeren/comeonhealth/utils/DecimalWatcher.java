package com.renmeren.comeonhealth.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 小数输入，限制整数部分和小数部分的最大位数，多出的位数直接删掉。
 * A leading sign is not counted. Example with (2,2): "123" becomes "12", "-1.234" becomes "-1.23".
 */
public class DecimalWatcher implements TextWatcher {

    private int integerDigits;
    private int decimalDigits;

    /**
     * @param integerDigits 整数部分最多几位
     * @param decimalDigits 小数部分最多几位
     */
    public DecimalWatcher(int integerDigits, int decimalDigits) {
        this.integerDigits = integerDigits;
        this.decimalDigits = decimalDigits;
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
     * Each delete re-enters this watcher, and the nested pass checks the rest, so this pass stops
     * after one change.
     */
    private void judge(Editable s) {
        String str = s.toString();
        if (TextUtils.isEmpty(str)) {
            return;
        }
        int signLength = (str.startsWith("-") || str.startsWith("+")) ? 1 : 0;
        int dotIndex = str.indexOf(".");
        int integerEnd = dotIndex < 0 ? str.length() : dotIndex;
        if (dotIndex >= 0 && str.length() - dotIndex - 1 > decimalDigits) {
            s.delete(dotIndex + 1 + decimalDigits, str.length());
            return;
        }
        if (integerEnd - signLength > integerDigits) {
            s.delete(signLength + integerDigits, integerEnd);
        }
    }
}

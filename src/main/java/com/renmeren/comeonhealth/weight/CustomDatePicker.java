package com.renmeren.comeonhealth.weight;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A date picker dialog with year, month and day wheels (and hour and minute wheels when precise
 * time is on). Only times between the begin and end timestamps can be picked. "确定" hands the
 * picked time to the callback; "取消" closes the dialog.
 */
public class CustomDatePicker {

    public interface Callback {
        /**
         * @param timestamp the picked time in milliseconds. Without precise time it is 00:00 of
         *                  the picked day.
         */
        void onTimeSelected(long timestamp);
    }

    private Context mContext;
    private Callback mCallback;
    private Calendar mBeginTime;
    private Calendar mEndTime;
    private Calendar mSelectedTime;

    private Dialog mPickerDialog;
    private NumberPicker npYear;
    private NumberPicker npMonth;
    private NumberPicker npDay;
    private NumberPicker npHour;
    private NumberPicker npMinute;

    private boolean mCanShowPreciseTime = true;
    private boolean mScrollLoop = true;

    /**
     * @param beginTimestamp 最早可选的时间
     * @param endTimestamp   最晚可选的时间
     */
    public CustomDatePicker(Context context, Callback callback, long beginTimestamp, long endTimestamp) {
        mContext = context;
        mCallback = callback;
        mBeginTime = Calendar.getInstance();
        mBeginTime.setTimeInMillis(beginTimestamp);
        mEndTime = Calendar.getInstance();
        mEndTime.setTimeInMillis(endTimestamp);
        mSelectedTime = Calendar.getInstance();
        initView();
    }

    private void initView() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        npYear = addPicker(layout);
        npMonth = addPicker(layout);
        npDay = addPicker(layout);
        npHour = addPicker(layout);
        npMinute = addPicker(layout);
        npHour.setMinValue(0);
        npHour.setMaxValue(23);
        npMinute.setMinValue(0);
        npMinute.setMaxValue(59);

        // Changing the year or month changes which months and days exist, so the wheels after it
        // are rebuilt.
        npYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMonth();
            }
        });
        npMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDay();
            }
        });

        mPickerDialog = new AlertDialog.Builder(mContext)
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCallback != null) {
                            mCallback.onTimeSelected(getPickedTime());
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    private NumberPicker addPicker(LinearLayout layout) {
        NumberPicker picker = new NumberPicker(mContext);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        layout.addView(picker, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return picker;
    }

    /**
     * Sets a wheel's range and keeps its value inside it. NumberPicker turns wrapping on or off
     * whenever its range changes, so the loop setting is applied again afterwards.
     */
    private void setRange(NumberPicker picker, int min, int max) {
        // The bound moved first is the one that keeps min <= max in between.
        if (min > picker.getMaxValue()) {
            picker.setMaxValue(max);
            picker.setMinValue(min);
        } else {
            picker.setMinValue(min);
            picker.setMaxValue(max);
        }
        picker.setWrapSelectorWheel(mScrollLoop);
    }

    /** Months of the picked year; the begin and end years are cut at the begin and end month. */
    private void updateMonth() {
        int year = npYear.getValue();
        int min = (year == mBeginTime.get(Calendar.YEAR)) ? mBeginTime.get(Calendar.MONTH) + 1 : 1;
        int max = (year == mEndTime.get(Calendar.YEAR)) ? mEndTime.get(Calendar.MONTH) + 1 : 12;
        setRange(npMonth, min, max);
        updateDay();
    }

    /** Days of the picked month, cut at the begin and end day in the begin and end month. */
    private void updateDay() {
        int year = npYear.getValue();
        int month = npMonth.getValue();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int min = 1;
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == mBeginTime.get(Calendar.YEAR) && month == mBeginTime.get(Calendar.MONTH) + 1) {
            min = mBeginTime.get(Calendar.DAY_OF_MONTH);
        }
        if (year == mEndTime.get(Calendar.YEAR) && month == mEndTime.get(Calendar.MONTH) + 1) {
            max = mEndTime.get(Calendar.DAY_OF_MONTH);
        }
        setRange(npDay, min, max);
    }

    /**
     * The wheels' time. With precise time the hour and minute can still fall outside the range on
     * the first or last day, so the result is kept between the begin and end timestamps.
     */
    private long getPickedTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(npYear.getValue(), npMonth.getValue() - 1, npDay.getValue());
        if (mCanShowPreciseTime) {
            calendar.set(Calendar.HOUR_OF_DAY, npHour.getValue());
            calendar.set(Calendar.MINUTE, npMinute.getValue());
            if (calendar.before(mBeginTime)) {
                return mBeginTime.getTimeInMillis();
            }
            if (calendar.after(mEndTime)) {
                return mEndTime.getTimeInMillis();
            }
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Opens the dialog on the given time, "yyyy-MM-dd", or "yyyy-MM-dd HH:mm" with precise time.
     * A time outside the range opens on the nearest end; one that cannot be read opens on the end
     * time.
     */
    public void show(String dateStr) {
        String pattern = mCanShowPreciseTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
        try {
            Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(dateStr);
            mSelectedTime.setTime(date);
        } catch (ParseException e) {
            mSelectedTime.setTimeInMillis(mEndTime.getTimeInMillis());
        }
        if (mSelectedTime.before(mBeginTime)) {
            mSelectedTime.setTimeInMillis(mBeginTime.getTimeInMillis());
        }
        if (mSelectedTime.after(mEndTime)) {
            mSelectedTime.setTimeInMillis(mEndTime.getTimeInMillis());
        }

        setRange(npYear, mBeginTime.get(Calendar.YEAR), mEndTime.get(Calendar.YEAR));
        npYear.setValue(mSelectedTime.get(Calendar.YEAR));
        updateMonth();
        npMonth.setValue(mSelectedTime.get(Calendar.MONTH) + 1);
        updateDay();
        npDay.setValue(mSelectedTime.get(Calendar.DAY_OF_MONTH));
        npHour.setWrapSelectorWheel(mScrollLoop);
        npMinute.setWrapSelectorWheel(mScrollLoop);
        npHour.setValue(mSelectedTime.get(Calendar.HOUR_OF_DAY));
        npMinute.setValue(mSelectedTime.get(Calendar.MINUTE));
        npHour.setVisibility(mCanShowPreciseTime ? View.VISIBLE : View.GONE);
        npMinute.setVisibility(mCanShowPreciseTime ? View.VISIBLE : View.GONE);
        mPickerDialog.show();
    }

    /** 设置是否允许点击屏幕或物理返回键关闭 */
    public void setCancelable(boolean cancelable) {
        mPickerDialog.setCancelable(cancelable);
        mPickerDialog.setCanceledOnTouchOutside(cancelable);
    }

    /** 设置是否显示时和分 */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        mCanShowPreciseTime = canShowPreciseTime;
    }

    /** 设置是否允许循环滚动, takes effect from the next show */
    public void setScrollLoop(boolean canLoop) {
        mScrollLoop = canLoop;
    }

    /**
     * 设置是否允许滚动动画. NumberPicker moves to a new value without animation in any case, so
     * there is nothing to switch off here.
     */
    public void setCanShowAnim(boolean canShowAnim) {
    }
}

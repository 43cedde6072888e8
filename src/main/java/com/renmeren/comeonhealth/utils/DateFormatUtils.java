package com.renmeren.comeonhealth.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期和时间的格式转换
 */
public class DateFormatUtils {

    private static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd";
    private static final String DATE_TIME_FORMAT_PATTERN = "yyyy-MM-dd HH:mm";
    /**
     * Server time format, for example "2018-04-18T15:32:15".
     */
    private static final String SERVER_FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * 服务器时间是0时区格式的，转换成本时区的 "yyyy-MM-dd HH:mm"。
     * Accepts "2018-04-18T15:32:15", with or without fractional seconds, and with or without an
     * offset at the end ("Z", "+08:00"); without an offset the time is UTC. For example, in
     * UTC+8 "2018-04-18T15:32:15" gives "2018-04-18 23:32". Seconds are not shown, so a value cut
     * inside the seconds such as "2019-05-20T10:11:1+08:00" still gives the right text. A value
     * that cannot be parsed is returned as it is.
     */
    public static String parseTimeToCurrentTimeZone(String time) {
        if (time == null) {
            return "";
        }
        String dateTime = time;
        TimeZone zone = TimeZone.getTimeZone("UTC");
        if (dateTime.endsWith("Z")) {
            dateTime = dateTime.substring(0, dateTime.length() - 1);
        } else if (dateTime.length() > 6 && dateTime.charAt(dateTime.length() - 3) == ':'
                && (dateTime.charAt(dateTime.length() - 6) == '+' || dateTime.charAt(dateTime.length() - 6) == '-')) {
            zone = TimeZone.getTimeZone("GMT" + dateTime.substring(dateTime.length() - 6));
            dateTime = dateTime.substring(0, dateTime.length() - 6);
        }
        int dot = dateTime.indexOf('.');
        if (dot >= 0) {
            dateTime = dateTime.substring(0, dot);
        }
        try {
            SimpleDateFormat serverFormat = new SimpleDateFormat(SERVER_FORMAT_PATTERN, Locale.US);
            serverFormat.setTimeZone(zone);
            Date date = serverFormat.parse(dateTime);
            SimpleDateFormat localFormat = new SimpleDateFormat(DATE_TIME_FORMAT_PATTERN, Locale.US);
            localFormat.setTimeZone(TimeZone.getDefault());
            return localFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
    }

    /**
     * 当前时间，0时区，服务器格式，例如 "2019-05-20T02:11:12"
     */
    public static String getCurrentUTCDateString() {
        SimpleDateFormat format = new SimpleDateFormat(SERVER_FORMAT_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * 时间字符串转时间戳（毫秒，本时区）
     *
     * @param date     "yyyy-MM-dd"，或 showTime 为 true 时 "yyyy-MM-dd HH:mm"
     * @param showTime 是否带时和分
     * @return 解析失败时返回0
     */
    public static long str2Long(String date, boolean showTime) {
        SimpleDateFormat format = new SimpleDateFormat(showTime ? DATE_TIME_FORMAT_PATTERN : DATE_FORMAT_PATTERN, Locale.US);
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 时间戳（毫秒）转时间字符串（本时区）
     *
     * @param showTime 是否带时和分：false 为 "yyyy-MM-dd"，true 为 "yyyy-MM-dd HH:mm"
     */
    public static String long2Str(long timestamp, boolean showTime) {
        SimpleDateFormat format = new SimpleDateFormat(showTime ? DATE_TIME_FORMAT_PATTERN : DATE_FORMAT_PATTERN, Locale.US);
        return format.format(new Date(timestamp));
    }

    /**
     * 秒数转时长，例如 75 为 "01:15"，3725 为 "01:02:05"
     */
    public static String formatTimeS(int seconds) {
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        if (hour > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.US, "%02d:%02d", minute, second);
    }
}

package com.renmeren.comeonhealth.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 18位居民身份证号码校验，并取出出生日期和性别。
 * Layout: 6-digit area code (the first two digits are the province), 8-digit birth date
 * yyyyMMdd, 3-digit sequence number whose last digit is odd for men and even for women, and a
 * check character (0-9 or X) computed with ISO 7064 MOD 11-2.
 */
public class IdCardUtil {

    /**
     * 身份证号正确
     */
    private static final int CORRECT = 0;
    /**
     * 没有填写身份证号（身份证号为选填）
     */
    private static final int EMPTY = 1;
    /**
     * 长度不是18位
     */
    private static final int ERROR_LENGTH = 2;
    /**
     * 前17位不全是数字，或最后一位不是数字或X
     */
    private static final int ERROR_FORMAT = 3;
    /**
     * 省份代码不存在
     */
    private static final int ERROR_PROVINCE = 4;
    /**
     * 出生日期不存在或晚于今天
     */
    private static final int ERROR_BIRTHDAY = 5;
    /**
     * 校验码不对
     */
    private static final int ERROR_CHECK_CODE = 6;

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    /**
     * 省级行政区代码，81 香港，82 澳门，83 台湾（港澳台居民居住证）
     */
    private static final String[] PROVINCES = {
            "11", "12", "13", "14", "15",
            "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46",
            "50", "51", "52", "53", "54",
            "61", "62", "63", "64", "65",
            "71", "81", "82", "83"};

    private String idCard;
    private int correct;

    /**
     * @param idCard 身份证号，可以为null或空串；小写的x按X处理
     */
    public IdCardUtil(String idCard) {
        this.idCard = idCard == null ? "" : idCard.trim().toUpperCase(Locale.US);
        this.correct = verify(this.idCard);
    }

    /**
     * @return 0 正确，1 没有填写，大于1 为格式错误：2 长度，3 字符，4 省份，5 出生日期，6 校验码
     */
    public int isCorrect() {
        return correct;
    }

    /**
     * 出生年份，例如 "1990"；身份证号不正确时返回空串
     */
    public String getYear() {
        return correct == CORRECT ? idCard.substring(6, 10) : "";
    }

    /**
     * 出生月份，两位，例如 "05"；身份证号不正确时返回空串
     */
    public String getMonth() {
        return correct == CORRECT ? idCard.substring(10, 12) : "";
    }

    /**
     * 出生日，两位，例如 "09"；身份证号不正确时返回空串
     */
    public String getDay() {
        return correct == CORRECT ? idCard.substring(12, 14) : "";
    }

    /**
     * 性别：第17位为奇数是男 "1"，偶数是女 "2"；身份证号不正确时返回空串
     */
    public String getSexValue() {
        if (correct != CORRECT) {
            return "";
        }
        return (idCard.charAt(16) - '0') % 2 == 1 ? "1" : "2";
    }

    private static int verify(String idCard) {
        if (idCard.length() == 0) {
            return EMPTY;
        }
        if (idCard.length() != 18) {
            return ERROR_LENGTH;
        }
        for (int i = 0; i < 17; i++) {
            if (idCard.charAt(i) < '0' || idCard.charAt(i) > '9') {
                return ERROR_FORMAT;
            }
        }
        char last = idCard.charAt(17);
        if ((last < '0' || last > '9') && last != 'X') {
            return ERROR_FORMAT;
        }
        boolean provinceFound = false;
        String province = idCard.substring(0, 2);
        for (String code : PROVINCES) {
            if (code.equals(province)) {
                provinceFound = true;
                break;
            }
        }
        if (!provinceFound) {
            return ERROR_PROVINCE;
        }
        if (!isBirthdayCorrect(idCard.substring(6, 14))) {
            return ERROR_BIRTHDAY;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        if (CHECK_CODES[sum % 11] != last) {
            return ERROR_CHECK_CODE;
        }
        return CORRECT;
    }

    /**
     * The date must exist (non-lenient parse, so 19900230 fails) and must not be after today.
     */
    private static boolean isBirthdayCorrect(String birthday) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            Date date = format.parse(birthday);
            return !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}

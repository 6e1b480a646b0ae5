/*
 * Static helpers for phone numbers, passwords and dates. They check length and digits, mask a
 * phone number, turn a yyyyMMddHHmmss string into a seconds timestamp string and test whether a
 * yyyy-MM-dd date is yesterday. isYesterday parses with a SimpleDateFormat cached per thread,
 * because SimpleDateFormat instances must not be shared across threads.
 */
package com.calrovel.live.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TCUtils {
    /**
     * 判断手机号码合法性
     */
    public static boolean isPhoneNumber(String str) {
        boolean ret = false;
        // Exactly 11 ASCII digits with no prefix check, so "12345678901" passes.
        if ((str.length() == 11) && str.matches("[0-9]+") ) {
            ret = true;
        }
        return ret;
    }

    /**
     * 判断密码长度是否合法
     */
    public static boolean isValidPasswordLength(String passwd) {
        boolean ret = false;
        // 8 to 16 characters inclusive, of any kind.
        if ((passwd.length() >= 8 && (passwd.length() <= 16))) {
            ret = true;
        }
        return ret;
    }

    /**
     * 将中间四位数字加码成*
     */
    public static String maskPhone(String phone) {
        String ret = null;
        // null, empty or up to 6 characters gives null.
        if (TextUtils.isEmpty(phone) || phone.length() <= 6) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < phone.length(); ++i){
            // Indices 3 to 6 are masked: "13812345678" becomes "138****5678", and "1234567"
            // becomes "123****".
            if (i < 3 || i > 6){
                sb.append(phone.charAt(i));
            }else{
                sb.append('*');
            }
        }
        ret = sb.toString();
        return ret;
    }

    /**
     * 格式时间转时间戳
     */
    public static String parseTimestamp(String timeStr) {

        SimpleDateFormat sa = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);

        String timeStamp = null;

        try {
            // Keeps the first ten digits of the millisecond value, which equals seconds while that
            // value has 13 digits. A parse failure leaves timeStamp null.
            timeStamp = sa.parse(timeStr).getTime() + "";
            timeStamp = timeStamp.substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timeStamp;
    }

    public static int divideByRatio(int width, int unUsedPixel, int parentWidth) {
        // Integer division throughout: width 100, unUsedPixel 300 and parentWidth 900 give 900 / 3
        // = 300. An unUsedPixel smaller than width makes the divisor 0 and throws
        // ArithmeticException.
        return parentWidth / (unUsedPixel / width);
    }

    /**
     * Holds one formatter per thread, created on first use by getDateFormat.
     */
    private static ThreadLocal<SimpleDateFormat> dateFormatCache = new ThreadLocal<SimpleDateFormat>();

    public static boolean isYesterday(String timestamp) {
        Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));

        Calendar date = Calendar.getInstance();
        Date targetDate = null;
        try {
            targetDate = getDateFormat().parse(timestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        boolean result = false;
        if (targetDate != null) {
            date.setTime(targetDate);
            // True only for the same year with a day of year one less, so Dec 31 is not counted as
            // yesterday when today is Jan 1. An unparsable string gives false.
            result = (date.get(Calendar.YEAR) == today.get(Calendar.YEAR) && (date.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR)) == -1);
        }
        return result;
    }

    public static SimpleDateFormat getDateFormat() {
        if (dateFormatCache.get() == null) {
            dateFormatCache.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return dateFormatCache.get();
    }
}

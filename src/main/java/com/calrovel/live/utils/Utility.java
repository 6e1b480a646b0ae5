/*
 * Static helpers for device identity, app version lookup, soft keyboard control, date conversion,
 * chronometer parsing, a character check, count formatting and remaining-day text. Dates use
 * SimpleDateFormat in the default time zone. formatTimestamp takes milliseconds, while
 * dateToTimestamp returns seconds and formatTime takes seconds. fixInputMethodLeak uses reflection
 * on InputMethodManager fields to drop views that belong to a given Context.
 */
package com.calrovel.live.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utility {
    private static long startTime = System.currentTimeMillis();

    /**
     * 通过设备号、设备构建信息和Wifi信息 生成唯一的ID(md5)
     */

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceUniqueId(Context context) {
        String uniqueId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // When no telephony service is returned, deviceId is null and is later concatenated as
            // the text "null".
            String deviceId = tm != null ? tm.getDeviceId() : null;

            // A fixed prefix followed by the last digit of each Build string's length, e.g. a
            // BRAND of length 7 adds "7". Any exception in this block leaves the id empty.
            String systemInfo = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                    (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) +
                    (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                    (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) +
                    (Build.TYPE.length() % 10) + (Build.USER.length() % 10);

            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // The device id, the length digits and the Wi-Fi MAC address are concatenated and
            // hashed, so a change in any of them changes the id.
            String serial = wifi != null ? wifi.getConnectionInfo().getMacAddress() : null;
            uniqueId = Md5.md5(deviceId + systemInfo + serial);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uniqueId;
    }


    public static String getDeviceModel() {
        return Build.BRAND + " " + Build.MODEL;
    }


    public static String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    //唤起软键盘
    public static void showSoftInput(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    //隐藏软键盘
    public static void hideSoftInput(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field's window token identifies the window to hide, so the field needs to be
        // attached to a window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    //获得本地apk的版本name
    public static String getVersionName(Context context) {
        // Stays null if the package lookup fails.
        String versionName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    //获得本地apk的版本code
    public static String getVersionCode(Context context) {
        String versionCode = null;
        try {
            // The int versionCode is turned into a string; any exception leaves null.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = String.valueOf(packageInfo.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 日期格式转化
     */
    public static String formatTimestamp(String timestamp) {
        // Input is a decimal string of milliseconds since the epoch, and non-numeric text throws
        // NumberFormatException.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        long timestampValue = Long.parseLong(timestamp);
        Date date = new Date(timestampValue); // milliseconds
        return formatter.format(date);
    }


    public static String dateToTimestamp(String date) {

        String timestamp = null;

        // Empty input gives an empty string and unparseable input gives null. Otherwise the result
        // is midnight of that date in the default zone, in whole seconds.
        if (date.isEmpty()) {

            timestamp = "";

        } else {

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date d = formatter.parse(date);
                long timeStamp = d.getTime();
                timestamp = String.valueOf(timeStamp / 1000);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return timestamp;
    }


    /**
     * 时间格式化
     */
    public static String formatTime(String sampleDate, long timeStamp) {
        // Takes seconds and multiplies them by 1000 for Date. 0 gives an empty string, and
        // sampleDate is the SimpleDateFormat pattern.
        if (timeStamp == 0) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(sampleDate);

        return formatter.format(new Date(timeStamp * 1000));
    }


    /**
     * time.format("0:12:16")-->"736"
     */
    public static String getChronometerSeconds(Chronometer time) {
        String formatTime = "0";
        String info = time.getText().toString();
        int i = info.length();
        // Only the 7-char H:MM:SS and 5-char MM:SS shapes are parsed, e.g. "12:05" gives 12*60 + 5
        // = 725. Any other length, such as "10:00:00", gives "0".
        if (i == 7) {
            String[] infos = info.split(":");
            int h1 = Integer.parseInt(infos[0]) * 3600;// 时
            int h2 = Integer.parseInt(infos[1]) * 60;// 分
            int h3 = Integer.parseInt(infos[2]);//秒
            h3 = h1 + h2 + h3;
            formatTime = String.valueOf(h3);
        } else if (i == 5) {
            String[] infos = info.split(":");
            int m1 = Integer.parseInt(infos[0]) * 60;// 分
            int m2 = Integer.parseInt(infos[1]);// 秒
            m2 = m1 + m2;
            formatTime = String.valueOf(m2);
        } else {
            formatTime = String.valueOf(0);
        }
        return formatTime;
    }


    /**
     * 判断输入文字是否全是中文
     */

    public static boolean isChineseOnly(String str) {
        boolean isOk = true;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Accepts chars from 0x4e00 up to but not including 0x9fa5. An empty string returns
            // true because the loop never runs.
            if (0x4e00 <= c && c < 0x9fa5) {
                //合法
                isOk = true;
            } else {
                //此为非法 中文之外的字符
                isOk = false;
                break;
            }
        }
        return isOk;
    }



    /**
     * 释放输入法管理器对当前 Context 中 View 的引用，避免内存泄漏
     */
    public static void fixInputMethodLeak(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm == null) {
            return;
        }

        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f;
        Object obj_get;
        for (String param : arr) {
            try {
                f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }

                obj_get = f.get(imm);
                // Null or non-View values are skipped. The first View from another context stops
                // the loop, leaving any later fields unchanged.
                if (obj_get != null && obj_get instanceof View) {

                    if (((View) obj_get).getContext() == context) {
                        // 置空，破坏掉path to gc节点
                        f.set(imm, null);
                    } else {
                        // 不是想要处理的，所以跳出循环
                        break;
                    }

                }
            } catch (Throwable t) {
                // Reflection failures, such as a field that does not exist, are logged and the
                // next field is tried.
                t.printStackTrace();
            }
        }
    }

    @SuppressLint("DefaultLocale")
    public static String formatCount(String count) {
        // Non-numeric text throws NumberFormatException, and values under 100000 return the
        // original string. For example, 123456 gives 12.35万 and 250000000 gives 2.50亿.
        double dNum = Double.valueOf(count);

        // 十万到一亿之间用“万”，一亿及以上用“亿”，其余原样返回
        if (dNum >= 100000 && dNum < 100000000) {

            count = String.format("%.2f", (double) (dNum / 10000)) + "万";

        } else if (dNum >= 100000000) {

            count = String.format("%.2f", (double) (dNum / 100000000)) + "亿";

        }

        return count;
    }



    /**
     * 计算距到期时间(秒)剩余的天数
     */
    public static String formatRemainingDays(String exptime) {

        // exptime is in epoch seconds. More than a day left gives whole days rounded down, e.g.
        // 90000 seconds gives "1 天", while a day or less, or a past time, gives "<1天".
        long nowTime = (System.currentTimeMillis() / 1000);

        long disTime = Long.parseLong(exptime) - nowTime;
        String disDays;

        if (disTime > 24 * 60 * 60) {
            disDays = disTime / (24 * 60 * 60) + " 天";
        } else {
            disDays = "<1天";
        }
        return disDays;
    }


}

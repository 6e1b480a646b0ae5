/*
 * Works out the app's distribution channel string in a fixed order: a static field, then a value
 * in default shared preferences saved for the current version code, then a scan of the installed
 * APK's zip entries for a marker under META-INF, and finally the caller's default. A channel found
 * in the APK is saved together with the version code. After an update that changes versionCode,
 * the saved value no longer matches and the APK is scanned again. getVersionCode feeds both the
 * save and the check on the saved value.
 */
package com.calrovel.live.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 获取渠道号
 */
public class ChannelUtil {
    /**
     * Process-wide cache. Once it is non-empty, later calls return it without touching preferences
     * or the APK.
     */
    private static String channel;

    public static String getChannel(Context context, String defalutChannel) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        //从缓存中获取
        channel = getSavedChannel(context);
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        channel = readChannelFromApk(context, "cztchannel");
        if (!TextUtils.isEmpty(channel)) {
            saveChannel(context, channel);
            return channel;
        }
        // The default is returned but not cached, so the next call repeats the preference and APK
        // lookups.
        return defalutChannel;
    }

    /**
     * 从apk中获取渠道号
     */
    private static String readChannelFromApk(Context context, String channelPrefix) {
        //从apk包中获取
        ApplicationInfo appinfo = context.getApplicationInfo();
        // sourceDir is the path of the installed base APK file, which is opened directly as a zip
        // archive.
        String sourceDir = appinfo.sourceDir;
        //注意这里：默认放在meta-inf/里， 所以需要再拼接一下
        String key = "META-INF/" + channelPrefix;
        String ret = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // Only the first entry whose name starts with the key is used, in the zip's own
                // entry order.
                if (entryName.startsWith(key)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The channel is everything after the first underscore in the full entry name. Example:
        // META-INF/cztchannel_store_a skips the 19 characters of META-INF/cztchannel plus the
        // underscore and returns store_a. An entry with nothing after the underscore, or no
        // matching entry at all (ret empty), splits into fewer than 2 parts and gives an empty
        // result.
        String[] split = ret.split("_");
        if (split != null && split.length >= 2) {
            return ret.substring(split[0].length() + 1);
        }
        return "";
    }

    /**
     * 保存渠道号
     */
    private static void saveChannel(Context context, String channel) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        android.content.SharedPreferences.Editor editor = sp.edit();
        editor.putString("cztchannel", channel);
        // Saving the version code lets getSavedChannel reject this value after an upgrade.
        editor.putInt("cztchannel_version", getVersionCode(context));
        editor.apply();
    }

    /**
     * 获取缓存的渠道号
     */
    private static String getSavedChannel(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int readversion = -1;
        String realChannel = null;
        int versionCode = getVersionCode(context);
        // A failed version lookup, a missing saved version or a mismatch all return empty, so
        // getChannel falls through to the APK scan.
        if (versionCode == -1) {
            //版本错误
            return "";
        }
        readversion = sp.getInt("cztchannel_version", -1);
        if (readversion == -1) {
            return "";
        }

        if (versionCode != readversion) {
            //不相等，更新

            return "";
        }
        realChannel = sp.getString("cztchannel", "");
        return realChannel;
    }

    /**
     * 获取版本信息
     */
    private static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
        return versionCode;
    }

}

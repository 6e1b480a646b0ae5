/*
 * Static helpers over Android SharedPreferences, each given a context and a file name opened in
 * mode 0 (private). put writes a single value by its boxed type, and the getters read with fixed
 * defaults. String lists are stored as a Gson JSON array by putList and read back by getList.
 * getStringList reads a different format: one string split on "||". Writes are skipped when the
 * context is null, but reads call through it directly.
 */
package com.calrovel.live.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SharePreferences工具类
 *
 */
public class SharedPreferencesTool {

    /**
     * 清除数据
     */
    public static void clear(Context context, String prefsName) {
        if (context != null) {
            SharedPreferences.Editor sharedata = context.getSharedPreferences(prefsName, 0).edit();
            sharedata.clear();
            // apply writes in the background and returns at once.
            sharedata.apply();
        }
    }

    /**
     * 保存键-值对数据到SharePreferences
     */
    public static void put(Context context, String prefsName, String key, Object object) {

        if (context != null) {
            SharedPreferences.Editor sp = context.getSharedPreferences(prefsName, 0).edit();
            // The type is chosen by simple class name. A Double or any other type throws
            // RuntimeException with nothing written, and a null object throws NullPointerException
            // at getClass.
            String simpleName = object.getClass().getSimpleName();
            if ("Integer".equals(simpleName)) {
                sp.putInt(key, (Integer) object);
            } else if ("Boolean".equals(simpleName)) {
                sp.putBoolean(key, (Boolean) object);
            } else if ("String".equals(simpleName)) {
                sp.putString(key, (String) object);
            } else if ("Long".equals(simpleName)) {
                sp.putLong(key, (Long) object);
            } else if ("Float".equals(simpleName)) {
                sp.putFloat(key, (Float) object);
            } else {
                throw new RuntimeException();
            }
            sp.apply();
        }
    }

    /**
     * 保存List到SharePreferences
     */
    public static void putList(Context context, String prefsName, String key, List<String> list) {

        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, 0).edit();
            // An empty or null list removes the stored data for this key.
            if (null == list || list.size() <= 0) {
                editor.remove(key);
                // commit writes synchronously, unlike the apply used by put and clear.
                editor.commit();
                return;
            }
            Gson gson = new Gson();
            //转换成json数据，再保存
            String strJson = gson.toJson(list);
            // Removes only this key, not the whole preferences file, before saving the list.
            editor.remove(key);
            editor.putString(key, strJson);
            editor.commit();
        }
    }

    /**
     * 获取保存的字符串，不存在时返回空字符串
     */
    public static String getString2(Context context, String prefsName, String key) {

        // A missing key gives "".
        return context.getSharedPreferences(prefsName, 0).getString(key, "");
    }


    public static boolean getBooleanOrTrue(Context context, String prefsName, String key) {

        // A missing key counts as true.
        return context.getSharedPreferences(prefsName, 0).getBoolean(key, true);
    }

    public static boolean getBoolean2(Context context, String prefsName, String key, boolean defValue) {

        return context.getSharedPreferences(prefsName, 0).getBoolean(key, defValue);
    }

    public static long getLong2(Context context, String prefsName, String key) {

        // A missing key gives -1.
        return context.getSharedPreferences(prefsName, 0).getLong(key, -1);
    }

    /**
     * 得到以 || 分隔保存的字符串列表
     */
    public static List<String> getStringList(Context context, String prefsName, String key) {
        String value = context.getSharedPreferences(prefsName, 0).getString(key, "");
        value = value.trim();
        // "a||b" gives [a, b], and a missing key gives a list holding one empty string.
        // Arrays.asList is fixed-size, so add and remove on it throw
        // UnsupportedOperationException.
        List<String> list = Arrays.asList(value.split("\\|\\|"));
        return list;
    }

    /**
     * 得到保存数据的List 方法
     */
    public static List<String> getList(Context context, String prefsName, String key) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
        List<String> list = new ArrayList<String>();
        String strJson = sp.getString(key, null);
        // A missing key gives a new empty list; a stored "[\"a\",\"b\"]" gives [a, b].
        if (null == strJson) {
            return list;
        }
        Gson gson = new Gson();
        list = gson.fromJson(strJson, new TypeToken<List<String>>() {
        }.getType());
        return list;
    }
}

/*
 * A lazily created singleton that reads and writes the single preferences file "userinfo" by
 * passing that name to SharedPreferencesTool. put accepts only Integer, Boolean, String, Long or
 * Float values.
 */
package com.calrovel.live.utils;

import android.content.Context;

public class SPreferencesTool {
    private final String prefsName = "userinfo";
    private static SPreferencesTool instance;

    public synchronized static SPreferencesTool getInstance(){
        if (instance == null) {
            instance = new SPreferencesTool();
        }
        return instance;
    }

    public void put(Context context, String key, Object value) {
        SharedPreferencesTool.put(context, prefsName, key, value);
    }

    /**
     * A missing key gives "", not null.
     */
    public String get(Context context, String key) {
        String value = SharedPreferencesTool.getString2(context, prefsName,
                key);
        return value;
    }

    public boolean getBoolean(Context context, String key, boolean bool) {
        boolean value = SharedPreferencesTool.getBoolean2(context, prefsName,
                key, bool);
        return value;
    }
}

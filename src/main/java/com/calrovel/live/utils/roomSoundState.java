/*
 * Lazily created singleton; init keeps only the application context, so holding it does not keep
 * an Activity alive.
 */
package com.calrovel.live.utils;

import android.content.Context;

/**
 * 直播间声音状态（单例），在主界面创建时初始化。
 */
public class roomSoundState {

    private static roomSoundState instance;
    private Context context;

    public static synchronized roomSoundState getInstance() {
        if (instance == null) {
            instance = new roomSoundState();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}

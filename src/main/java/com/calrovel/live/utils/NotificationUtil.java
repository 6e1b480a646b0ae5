/*
 * Posts status-bar notifications through the NoticeManager builder. Both methods use the launcher
 * icon as small and large icon, auto-cancel and defaults -1. showNotification also passes a target
 * activity class and a key/value extra to setContentIntent. showSimpleNotification sets body text
 * and no content intent.
 */
package com.calrovel.live.utils;

import android.app.Activity;
import android.content.Context;

import com.calrovel.live.R;
import com.telmevik.notification.NoticeManager;

import java.io.Serializable;

/**
 * 通知栏
 *
 */
public class NotificationUtil {

    /**
     * 显示带Ticker的通知和内容
     *
     * @param context
     * @param latestText
     * @param title
     * @param targetClass
     * @param clickStr
     * @param clickDate
     */
    public static void showNotification(Context context, int id, String latestText, String title,
                                        Class<? extends Activity> targetClass, String clickStr, Serializable clickDate) {
        // The target activity class, clickStr and clickDate go to setContentIntent, with null as
        // its first argument; this method sets no body text.
        NoticeManager.getInstance(context).builder().setTicker(latestText)
                .setTitle(title)
                .setId(id)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentIntent(null, targetClass, clickStr, clickDate)
                .setDefaults(-1)   // 添加振动+灯光+声音
                .build()
                .show();
    }


    /**
     * 显示简单通知<br>
     *
     * @param context
     * @param latestText 在状态栏上显示的Ticker
     * @param title
     * @param realContent
     */
    public static void showSimpleNotification(Context context, int id, String latestText, String title,
                                              String realContent) {
        // Unlike showNotification, this sets realContent as the body and no content intent.
        NoticeManager.getInstance(context).builder().setTicker(latestText).setTitle(title).setId(id).setSmallIcon(R.mipmap.ic_launcher).setLargeIcon(R.mipmap.ic_launcher).setContent(realContent)
                .setAutoCancel(true).setDefaults(-1).build()   // 添加振动+灯光+声音
                .show();
    }
}

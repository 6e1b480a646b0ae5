/*
 * Wraps a Context and a target Activity class so that PendingIntents opening that Activity can be
 * built from outside the app, such as from a notification. Each call to buildPendingIntent builds
 * a fresh Intent from the stored context, class and flags.
 */
package com.telmevik.notification.pendingintent;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * PendingIntent的封装，针对跳转Activity的PendingIntent进行封装
 */
public class ActivityPendingIntent {
    private final Class<?> activityClass;
    //Intent.FLAG_ACTIVITY_SINGLE_TOP
    private int flags = 536870912;

    public ActivityPendingIntent(Context context, Class<?> activityClass) {
        super();
        this.context = context;
        this.activityClass = activityClass;
    }

    protected Context context;

    public PendingIntent buildPendingIntent(int requestCode, String action, String key, Serializable value) {
        Intent localIntent = new Intent(context, activityClass);
        localIntent.addFlags(flags);

        localIntent.setAction(action);
        localIntent.setPackage(context.getPackageName());
        // The extra is added only when both key and value are non-null; otherwise the Intent
        // carries only its action, package and flags.
        if (key != null && value != null) {
            localIntent.putExtra(key, value);
        }
        // FLAG_UPDATE_CURRENT means that a matching PendingIntent already registered under the
        // same requestCode keeps its identity but takes this Intent's extras.
        return PendingIntent.getActivity(context, requestCode, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}

/*
 * Shows short toasts from a string resource or a plain string. showToast drops null, empty and
 * whitespace-only messages, while showToastNow shows whatever text it is given.
 */
package com.calrovel.live.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    public static void showToastResource(Context context, int resId) {
        final String tip = context.getString(resId);
        showToastNow(context, tip);
    }

    public static void showToast(Context context, String msg) {
        if (msg == null || TextUtils.isEmpty(msg.trim())) {
            return;
        }

        showToastNow(context, msg);
    }

    public static void showToastNow(Context context, String msg) {
        // Duration 0 is Toast.LENGTH_SHORT, and the message is set after the toast is created.
        Toast toast = Toast.makeText(context, "",0);
        toast.setText(msg);
        toast.show();
    }
}

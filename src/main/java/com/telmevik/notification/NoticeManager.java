package com.telmevik.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.telmevik.notification.pendingintent.ActivityPendingIntent;

import java.io.Serializable;

/**
 * Builds and posts status-bar notifications.
 */
public class NoticeManager {

    private static final String CHANNEL_ID = "notice";

    private final Context context;

    private NoticeManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static NoticeManager getInstance(Context context) {
        return new NoticeManager(context);
    }

    public Builder builder() {
        return new Builder();
    }

    public class Builder {
        private int id;
        private String ticker;
        private String title;
        private String content;
        private int smallIcon;
        private int largeIcon;
        private boolean autoCancel;
        private int defaults;
        private PendingIntent contentIntent;

        public Builder setTicker(String ticker) {
            this.ticker = ticker;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public Builder setLargeIcon(int largeIcon) {
            this.largeIcon = largeIcon;
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            this.autoCancel = autoCancel;
            return this;
        }

        /**
         * -1 is Notification.DEFAULT_ALL.
         */
        public Builder setDefaults(int defaults) {
            this.defaults = defaults;
            return this;
        }

        /**
         * Tapping the notice opens target with the extra key=value.
         */
        public Builder setContentIntent(String action, Class<? extends Activity> target, String key, Serializable value) {
            this.contentIntent = new ActivityPendingIntent(context, target).buildPendingIntent(id, action, key, value);
            return this;
        }

        public Notice build() {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setTicker(ticker)
                    .setContentTitle(title)
                    .setSmallIcon(smallIcon)
                    .setAutoCancel(autoCancel)
                    .setDefaults(defaults)
                    .setWhen(System.currentTimeMillis());
            // Without content text the ticker is shown.
            builder.setContentText(content != null ? content : ticker);
            if (largeIcon != 0) {
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
            }
            if (contentIntent != null) {
                builder.setContentIntent(contentIntent);
            }
            return new Notice(id, builder.build());
        }
    }

    public class Notice {
        private final int id;
        private final Notification notification;

        Notice(int id, Notification notification) {
            this.id = id;
            this.notification = notification;
        }

        public void show() {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getPackageName(), NotificationManager.IMPORTANCE_DEFAULT));
            }
            manager.notify(id, notification);
        }
    }
}

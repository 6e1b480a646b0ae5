// Stand-in for ShareSDK (cn.sharesdk.framework.Platform), which no registry serves.
// A plain sign-in and share stand-in: authorize() and showUser() store a stand-in identity for the
// platform in its db and report it through the listener; share() reports completion. The listener
// is called on the main thread. The stand-in plays the platform's client too, so isClientValid()
// is true.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * Always true here, while the ShareSDK method checks whether the platform's own app is
     * installed on the device.
     */
    public boolean isClientValid() {
        return true;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        signIn();
        report(ACTION_AUTHORIZING, new HashMap<String, Object>(), null);
    }

    /**
     * The account argument is ignored, so the same signed-in identity is stored and reported
     * whatever account is asked for.
     */
    public void showUser(String account) {
        signIn();
        report(ACTION_USER_INFOR, new HashMap<String, Object>(db.data), null);
    }

    /** Reports completion, or an error when there is nothing to share. */
    public void share(ShareParams params) {
        if (params == null) {
            report(ACTION_SHARE, null, new IllegalArgumentException("no share params"));
        } else {
            report(ACTION_SHARE, new HashMap<String, Object>(), null);
        }
    }

    /** The stand-in identity of this platform's user. */
    private void signIn() {
        String id = "standin-" + name.toLowerCase() + "-10001";
        db.data.put("userID", id);
        db.data.put("nickname", name + "用户");
        db.data.put("icon", "http://standin.sharesdk/" + name.toLowerCase() + "/icon.png");
        db.data.put("gender", "m");
        if (name.startsWith("Wechat")) {
            db.data.put("unionid", "standin-union-10001");
        }
    }

    /**
     * onCancel is never called from here, unlike ShareSDK, where a user who backs out of an action
     * gets onCancel.
     */
    private void report(final int action, final HashMap<String, Object> res, final Throwable error) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    l.onError(Platform.this, action, error);
                } else {
                    l.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }
    }
}

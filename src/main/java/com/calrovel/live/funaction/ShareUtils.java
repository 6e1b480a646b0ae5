/*
 * Wraps ShareSDK's user-info flow. share looks the platform up by name and checks that its client
 * is valid. It then attaches a listener that forwards each outcome to the matching ShareCallBack
 * method, and finally starts the request. Each call replaces whatever listener the platform held
 * before.
 */
package com.calrovel.live.funaction;

import android.app.Activity;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Third-party sign-in through ShareSDK: authorises the named platform and reads its user, then
 * reports to the ShareCallBack.
 */
public class ShareUtils {

    public ShareUtils() {
    }

    /**
     * Returns false when the platform is unknown or its client is missing; the flow has not
     * started then and the callback is not called.
     */
    public boolean share(Activity activity, String platformName, final ShareCallBack callBack) {
        Platform platform = ShareSDK.getPlatform(platformName);
        if (platform == null || !platform.isClientValid()) {
            return false;
        }
        // The listener is attached before showUser so that no outcome can be missed. callBack is
        // used without a null check, so it must not be null.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                callBack.onComplete2(platform, action, res);
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                callBack.onError2(platform, action, t);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                callBack.onCancel2(platform, action);
            }
        });
        // With a null account, showUser asks for the authorised account's own profile, authorising
        // first when needed.
        platform.showUser(null);
        return true;
    }

    /**
     * Each method mirrors a PlatformActionListener method one-to-one, with the same arguments.
     */
    public interface ShareCallBack {
        void onComplete2(Platform platform, int action, HashMap<String, Object> res);

        void onError2(Platform platform, int action, Throwable throwable);

        void onCancel2(Platform platform, int action);
    }
}

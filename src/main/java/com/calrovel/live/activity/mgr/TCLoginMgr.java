/*
 * Wraps the IM SDK login. login sends the uid and sig, records the uid in TCUserInfoMgr on success
 * and then tells the single registered TCLoginCallback; failures go to the same callback with the
 * SDK's code and description. The constructor installs a user-status listener that broadcasts the
 * app exit action when the account is forced offline. The profile setters forward to
 * TCUserInfoMgr, which stores each value and pushes it to the service.
 */
package com.calrovel.live.activity.mgr;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.calrovel.live.activity.BaseLacalBroadActivity;
import com.calrovel.live.application.App;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;

/**
 * Logs the user in and out of the IM service with the uid and the user sig from the server, and
 * reports the result to the login callback.
 */
public class TCLoginMgr {

    private static final TCLoginMgr instance = new TCLoginMgr();

    /**
     * Must be set before login; a result that arrives while this is null is dropped.
     */
    private TCLoginCallback loginCallback;

    public TCLoginMgr() {
        // Logged in on another device: the open screens get the exit broadcast (exit or relogin).
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(new Intent(BaseLacalBroadActivity.ACTION_EXIT_APP));
            }
        });
    }

    public static TCLoginMgr getInstance() {
        return instance;
    }

    public void setLoginCallback(TCLoginCallback callback) {
        this.loginCallback = callback;
    }

    /**
     * uid is final because the success callback records it only after the asynchronous login
     * completes.
     */
    public void login(final String uid, String sig) {
        TIMManager.getInstance().login(uid, sig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (loginCallback != null) {
                    loginCallback.onLoginFailed(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                // Stored before the callback runs, so onLoginSuccess already sees the identifier.
                TCUserInfoMgr.getInstance().setUserId(uid, null);
                if (loginCallback != null) {
                    loginCallback.onLoginSuccess();
                }
            }
        });
    }

    public void logout() {
        // No callback is passed, so the outcome of the logout is not reported.
        TIMManager.getInstance().logout(null);
    }

    /**
     * The logged-in user's IM profile; its identifier is the current IM login.
     */
    public TCUserInfoMgr getUserInfo() {
        TCUserInfoMgr userInfo = TCUserInfoMgr.getInstance();
        // Overwritten on every call, so the shared identifier follows whichever user the SDK is
        // currently logged in as.
        userInfo.identifier = TIMManager.getInstance().getLoginUser();
        return userInfo;
    }

    public void setAvatar(String avatar) {
        TCUserInfoMgr.getInstance().setAvatar(avatar, null);
    }

    public void setNickname(String nickname) {
        TCUserInfoMgr.getInstance().setNickname(nickname, null);
    }

    public interface TCLoginCallback {
        void onLoginSuccess();

        void onLoginFailed(int code, String msg);
    }
}

/*
 * Holds one shared profile. The setters store each value locally at once, then send it to the IM
 * profile service and hand the service's result to the caller's callback. setUserId is the
 * exception: it only records the id locally.
 */
package com.calrovel.live.activity.mgr;

import com.tencent.TIMCallBack;
import com.tencent.TIMFriendGenderType;
import com.tencent.TIMFriendshipManager;

/**
 * Keeps the local user's IM profile and pushes changes to the IM service.
 */
public class TCUserInfoMgr {

    private static final TCUserInfoMgr instance = new TCUserInfoMgr();

    /**
     * The IM identifier of the logged-in user.
     */
    public String identifier;
    public String nickname;
    public String avatar;
    public TIMFriendGenderType gender;

    private TCUserInfoMgr() {
    }

    public static TCUserInfoMgr getInstance() {
        return instance;
    }

    /**
     * Local only: nothing is sent, and a non-null callback succeeds immediately.
     */
    public void setUserId(String userId, TIMCallBack callback) {
        this.identifier = userId;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void setNickname(String nickname, TIMCallBack callback) {
        // The local value changes at once, even if the service call later fails.
        this.nickname = nickname;
        TIMFriendshipManager.getInstance().setNickName(nickname, callback);
    }

    public void setAvatar(String avatar, TIMCallBack callback) {
        this.avatar = avatar;
        TIMFriendshipManager.getInstance().setFaceUrl(avatar, callback);
    }

    public void setGender(TIMFriendGenderType gender, TIMCallBack callback) {
        this.gender = gender;
        TIMFriendshipManager.getInstance().setGender(gender, callback);
    }
}

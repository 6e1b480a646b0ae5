// Stand-in for the Tencent IM SDK 3.x (com.tencent.TIMFriendshipManager), which no registry serves.
// Profile and friend calls of the in-process IM service (state in IMService), answered on the main
// thread for the logged-in user.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /** A profile for each identifier; one the service knows nothing about has empty fields. */
    public void getUsersProfile(List<String> identifiers, TIMValueCallBack<List<TIMUserProfile>> callback) {
        synchronized (IMService.LOCK) {
            if (!IMService.loggedIn()) {
                IMService.fail(callback, IMService.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            List<TIMUserProfile> list = new ArrayList<>();
            for (String id : identifiers) {
                list.add(IMService.snapshot(id));
            }
            IMService.ok(callback, list);
        }
    }

    public void setNickName(String nickName, TIMCallBack callback) {
        synchronized (IMService.LOCK) {
            if (!IMService.loggedIn()) {
                IMService.fail(callback, IMService.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            IMService.profile(IMService.loginUser).nickName = nickName == null ? "" : nickName;
            IMService.ok(callback);
        }
    }

    public void setFaceUrl(String faceUrl, TIMCallBack callback) {
        synchronized (IMService.LOCK) {
            if (!IMService.loggedIn()) {
                IMService.fail(callback, IMService.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            IMService.profile(IMService.loginUser).faceUrl = faceUrl == null ? "" : faceUrl;
            IMService.ok(callback);
        }
    }

    public void setGender(TIMFriendGenderType gender, TIMCallBack callback) {
        synchronized (IMService.LOCK) {
            if (!IMService.loggedIn()) {
                IMService.fail(callback, IMService.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            IMService.profile(IMService.loginUser).gender = gender;
            IMService.ok(callback);
        }
    }

    /** The logged-in user's friends, as profiles. */
    public void getFriendList(TIMValueCallBack<List<TIMUserProfile>> callback) {
        synchronized (IMService.LOCK) {
            if (!IMService.loggedIn()) {
                IMService.fail(callback, IMService.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            List<TIMUserProfile> list = new ArrayList<>();
            for (String id : IMService.friendsOf(IMService.loginUser)) {
                list.add(IMService.snapshot(id));
            }
            IMService.ok(callback, list);
        }
    }

    /** Makes each requested user and the logged-in user friends of each other. */
    public void addFriend(List<TIMAddFriendRequest> requests, TIMValueCallBack<List<TIMFriendResult>> callback) {
        synchronized (IMService.LOCK) {
            if (!IMService.loggedIn()) {
                IMService.fail(callback, IMService.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            String user = IMService.loginUser;
            List<TIMFriendResult> results = new ArrayList<>();
            for (TIMAddFriendRequest r : requests) {
                if (r.identifier == null || r.identifier.isEmpty() || r.identifier.equals(user)) {
                    continue;
                }
                IMService.friendsOf(user).add(r.identifier);
                IMService.friendsOf(r.identifier).add(user);
                results.add(new TIMFriendResult());
            }
            IMService.ok(callback, results);
        }
    }
}

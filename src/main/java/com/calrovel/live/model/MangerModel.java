/*
 * Holds one room manager: uid, nickname and avatar can be set, while join_time is read-only.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * Room manager. join_time is in seconds.
 */
public class MangerModel implements Serializable {
    private String uid;
    private String nickname;
    private String avatar;
    /**
     * Seconds as a string, so parse it and multiply by 1000 before passing it to millisecond APIs;
     * for example "1000" becomes 1000000 ms.
     */
    private String join_time;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getJoin_time() {
        return join_time;
    }
}

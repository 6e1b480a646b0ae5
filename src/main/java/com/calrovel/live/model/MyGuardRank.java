/*
 * Holds one guard ranking row made of read-only strings.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * My guard ranking row. expire_time is when the guard ends, in epoch seconds.
 */
public class MyGuardRank implements Serializable {
    private String uid;
    private String nickname;
    private String avatar;
    private String level;
    /**
     * Seconds, not milliseconds: parse it and multiply by 1000 before comparing with
     * System.currentTimeMillis().
     */
    private String expire_time;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLevel() {
        return level;
    }

    public String getExpire_time() {
        return expire_time;
    }
}

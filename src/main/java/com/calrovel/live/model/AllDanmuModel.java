/*
 * Read-only Serializable barrage record: sender uid, nickname, avatar and level, with the text in
 * contents. It has no setters, so its values come only from deserialisation.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * Whole-site barrage (normal_broadcast) carried over the IM.
 */
public class AllDanmuModel implements Serializable {
    private String uid;
    private String nickname;
    private String avatar;
    private String level;
    private String contents;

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

    public String getContents() {
        return contents;
    }
}

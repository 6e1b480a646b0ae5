/*
 * Serializable banner record with sender fields, a type, an amount and a ContentsBean of grab
 * details. Every field except contents has a setter, so a banner built locally keeps contents
 * null, and readers must allow for that. uid can be set but has no getter in this class.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * World banner carried over the IM (normal_bigGrab, normal_luckGrab, normal_doll), or built
 * locally for normal_sanGuoMsg (type "5", with amount).
 */
public class AllWorldModel implements Serializable {
    private String uid;
    private String nickname;
    private String avatar;
    private String level;
    private String type;
    private String amount;
    private ContentsBean contents;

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

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public ContentsBean getContents() {
        return contents;
    }

    /**
     * Read-only grab details, all kept as strings and filled only by deserialisation; the outer
     * getter returns null when none were parsed.
     */
    public static class ContentsBean implements Serializable {
        private String grab_img;
        private String grab;
        private String anchor;
        private String mutil;

        public String getGrab_img() {
            return grab_img;
        }

        public String getGrab() {
            return grab;
        }

        public String getAnchor() {
            return anchor;
        }

        public String getMutil() {
            return mutil;
        }
    }
}

/*
 * Holds a broadcast's sender values as read-only strings, plus a nested contents block whose only
 * value is the announcement text.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * Fish-group or geocaching broadcast carried over the IM.
 */
public class FishGroupModel implements Serializable {
    private String uid;
    private String nickname;
    private String avatar;
    private String level;
    /**
     * Read getContents().getAnnounce() for the text; contents is null when the message had no
     * block, so guard that chain.
     */
    private ContentsBean contents;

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

    public ContentsBean getContents() {
        return contents;
    }

    public static class ContentsBean implements Serializable {
        private String announce;

        public String getAnnounce() {
            return announce;
        }
    }
}

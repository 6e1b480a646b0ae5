/*
 * Read-only Serializable banner: sender nickname, avatar and level, plus a contents pair of
 * display text and a nested live-room payload. This class parses nothing, so consumers decode
 * living themselves.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * Transfer banner carried over the IM. contents.living is the JSON text of a LiveModel.
 */
public class AlltransferModel implements Serializable {
    private String nickname;
    private String avatar;
    private String level;
    private ContentsBean contents;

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
        private String show_msg;
        private String living;

        public String getShow_msg() {
            return show_msg;
        }

        public String getLiving() {
            return living;
        }
    }
}

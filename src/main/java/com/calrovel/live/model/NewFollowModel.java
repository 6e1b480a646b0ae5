/*
 * Holds one suggested user, with read-only profile strings and a choice flag that the client
 * toggles.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * Recommended user to follow. choice is client-side.
 */
public class NewFollowModel implements Serializable {
    private String uid;
    private String nickname;
    private String avatar;
    /**
     * Defaults to false, so every suggestion starts unselected until setChoice(true) is called.
     */
    private boolean choice;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isChoice() {
        return choice;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }
}

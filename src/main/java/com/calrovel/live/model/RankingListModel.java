/*
 * Holds one ranking row as read-only strings; the class is not final, so subclasses inherit all
 * five fields and getters.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * Charm ranking row; GuardianModel adds ouid to it.
 */
public class RankingListModel implements Serializable {
    private String uid;
    private String nickname;
    private String avatar;
    private String level;
    /**
     * The ranking value as text; parse it before sorting or comparing.
     */
    private String numval;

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

    public String getNumval() {
        return numval;
    }
}

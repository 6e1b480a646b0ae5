/*
 * Holds one user search row: read-only profile strings plus a follow flag with a setter.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * User search row. follow tells whether I follow this user.
 */
public class SearchModel implements Serializable {
    private String uid;
    private String nickname;
    private String avatar;
    private String level;
    private String fans;
    private String xanchor;
    /**
     * The only field that can change, so the row can be updated in place after a follow or
     * unfollow; it is false when the reply lacks it.
     */
    private boolean follow;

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

    public String getFans() {
        return fans;
    }

    public String getXanchor() {
        return xanchor;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}

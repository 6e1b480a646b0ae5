/*
 * Holds one audience member's read-only profile values, with the guard and manager flags as
 * booleans and everything else as strings.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * Room member shown in the audience list.
 */
public class MamberModel implements Serializable {
    private String uid;
    private String avatar;
    private String img;
    private String xanchor;
    private String vip_level;
    /**
     * Both flags default to false, so a flag missing from the reply reads as not a guard and not a
     * manager.
     */
    private boolean isguarder;
    private boolean ismanager;

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getImg() {
        return img;
    }

    public String getXanchor() {
        return xanchor;
    }

    public String getVip_level() {
        return vip_level;
    }

    public boolean isIsguarder() {
        return isguarder;
    }

    public boolean isIsmanager() {
        return ismanager;
    }
}

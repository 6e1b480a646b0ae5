/*
 * Holds the read-only detail of a won prize as parsed from a reply: award name, two description
 * texts, image, state, and the delivery address.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * Detail of a prize won: the award, its state ("0", "1", "2") and the address it was sent to.
 */
public class DetailGoodsModel implements Serializable {
    /**
     * Typed as UserInfoBean, which adds nothing to AddressModel, so it carries exactly
     * AddressModel's fields.
     */
    private UserInfoBean user_info;
    private String awardname;
    private String desctxt;
    private String describes;
    private String imgsrc;
    /**
     * A string, so compare with "1".equals(state) rather than as a number.
     */
    private String state;

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public String getAwardname() {
        return awardname;
    }

    public String getDesctxt() {
        return desctxt;
    }

    public String getDescribes() {
        return describes;
    }

    public String getImgsrc() {
        return imgsrc;
    }

    public String getState() {
        return state;
    }

    /**
     * The address the prize was sent to.
     */
    public static class UserInfoBean extends AddressModel {
    }
}

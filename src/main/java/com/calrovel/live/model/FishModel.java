/*
 * Holds the four values of a fish game start as read-only strings, inx included, so a caller that
 * needs a number must parse it first.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * Fish game start (IM 271): the map that NewChatLink.onSeedCoinReceived sends.
 */
public class FishModel implements Serializable {
    private String inx;
    private String auid;
    private String headImg;
    private String nickName;

    public String getInx() {
        return inx;
    }

    public String getAuid() {
        return auid;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getNickName() {
        return nickName;
    }
}

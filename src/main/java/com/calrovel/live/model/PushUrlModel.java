/*
 * Holds a room's play and push stream addresses as read-only strings, each null when the reply
 * lacks it.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * Stream addresses of a room.
 */
public class PushUrlModel implements Serializable {
    private String playUrl;
    private String pushUrl;

    public String getPlayUrl() {
        return playUrl;
    }

    public String getPushUrl() {
        return pushUrl;
    }
}

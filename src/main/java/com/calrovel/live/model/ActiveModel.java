/*
 * Serializable holder whose only value is the notice's url string, with no setter.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * One-time activity notice shown at start (data of onceMsgUrl).
 */
public class ActiveModel implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}

/*
 * Holds one system message row with title, publish time and link as read-only strings.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * System message. pubtime is in seconds.
 */
public class SystemNavModel implements Serializable {
    private String title;
    /**
     * Parse it and multiply by 1000 before passing it to millisecond time APIs.
     */
    private String pubtime;
    private String href;

    public String getTitle() {
        return title;
    }

    public String getPubtime() {
        return pubtime;
    }

    public String getHref() {
        return href;
    }
}

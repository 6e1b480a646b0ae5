/*
 * Read-only Serializable record of an event tab: image, title, target url, timespan text, and
 * start and end times. All are kept as strings, so start_time and end_time must be parsed before
 * any time comparison.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * Event tab entry. start_time and end_time are in seconds.
 */
public class ActiveTabModel implements Serializable {
    private String img;
    private String timespan;
    private String start_time;
    private String end_time;
    private String url;
    private String title;

    public String getImg() {
        return img;
    }

    public String getTimespan() {
        return timespan;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}

/*
 * Holds the invite values as read-only fields: a finish flag, a person count, and the title,
 * content, avatar and link to share.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * Invite payload handed over by the web page's JavaScript.
 */
public class ShareInvite implements Serializable {
    private boolean finish;
    /**
     * An int count that defaults to 0 when the payload leaves it out.
     */
    private int person;
    private String title;
    private String content;
    private String avatar;
    private String link;

    public boolean isFinish() {
        return finish;
    }

    public int getPerson() {
        return person;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLink() {
        return link;
    }
}

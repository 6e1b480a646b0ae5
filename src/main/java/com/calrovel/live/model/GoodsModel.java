/*
 * Holds one prize row as read-only strings: id, image, award name, state, message and post time.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * One prize in the prize list. state: 0, 1 or 2.
 */
public class GoodsModel implements Serializable {
    private String id;
    private String img;
    private String award;
    /**
     * A string, so compare with "1".equals(state) rather than as a number.
     */
    private String state;
    private String msg;
    private String post_time;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getAward() {
        return award;
    }

    public String getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public String getPost_time() {
        return post_time;
    }
}

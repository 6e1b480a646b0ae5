/*
 * Holds one geocaching option's price and free values as read-only strings that the caller must
 * parse.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * Price of one geocaching game option.
 */
public class GeocachingpriceModel implements Serializable {
    private String price;
    private String free;

    public String getPrice() {
        return price;
    }

    public String getFree() {
        return free;
    }
}

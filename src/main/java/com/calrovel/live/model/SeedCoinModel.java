/*
 * Holds a seed-coin reply: the remaining coins as a string and the round as a long, both
 * read-only.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * Seed-coin reply: remaining coins and the game round.
 */
public class SeedCoinModel implements Serializable {
    private String remain;
    private long inx;

    public String getRemain() {
        return remain;
    }

    public long getInx() {
        return inx;
    }
}

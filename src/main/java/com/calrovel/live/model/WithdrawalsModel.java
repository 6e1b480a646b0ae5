/*
 * One read-only withdrawal entry filled by deserialization; money and type stay the strings the
 * server sends.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * Withdrawal record. date is a time stamp.
 */
public class WithdrawalsModel implements Serializable {
    private long date;
    private String type;
    private String money;

    public long getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getMoney() {
        return money;
    }
}

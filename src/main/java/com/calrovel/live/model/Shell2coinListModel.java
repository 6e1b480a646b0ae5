/*
 * Holds one exchange option as three read-only strings; parse shell and coin before doing any
 * arithmetic on them.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * One shell-to-coin exchange option: id is passed back to exchange, shell is the price and
 * coin what it gives.
 */
public class Shell2coinListModel implements Serializable {
    private String id;
    private String shell;
    private String coin;

    public String getId() {
        return id;
    }

    public String getShell() {
        return shell;
    }

    public String getCoin() {
        return coin;
    }
}

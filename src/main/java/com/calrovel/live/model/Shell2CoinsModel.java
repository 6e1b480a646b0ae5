/*
 * Holds four amounts as strings, each null until set: coin, shell, cash and cashouted. No
 * conversion happens here, so any rate or sum must be computed by callers after parsing.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class Shell2CoinsModel implements Serializable {
    private String coin;
    private String shell;
    private String cash;
    private String cashouted;

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getShell() {
        return shell;
    }

    public void setShell(String shell) {
        this.shell = shell;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getCashouted() {
        return cashouted;
    }

    public void setCashouted(String cashouted) {
        this.cashouted = cashouted;
    }
}

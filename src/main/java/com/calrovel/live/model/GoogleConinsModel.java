/*
 * Holds six balance figures as Strings, with plain getters and setters, and is Serializable as a
 * whole. The sample above shows cash as 0.0000 and cashOuted as 0.0. Callers comparing or summing
 * them should parse with BigDecimal or Double, because Integer.parseInt rejects the decimal point.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/*  "data": {
        "coin": 0,   金币
        "shell": 0,  贝壳
        "silver": 0,  银币
        "cashout": 0,      已提现
        "cash": "0.0000",  //美金是多少
        "cashOuted": 0      已经兑换的现金
    }*/

public class GoogleConinsModel implements Serializable {

    /**
     * coin : 0
     * cash : 0.0000
     * cashOuted : 0.0
     * shell : 29
     * cashout : 0
     * silver : 0
     */

    private String coin;
    private String shell;
    private String silver;
    private String cashout;
    /**
     * Keeps its four decimal places as text, for example 0.0000. Parsing to double and printing it
     * again yields 0.0, which loses that formatting.
     */
    private String cash;
    private String cashOuted;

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

    public String getSilver() {
        return silver;
    }

    public void setSilver(String silver) {
        this.silver = silver;
    }

    public String getCashout() {
        return cashout;
    }

    public void setCashout(String cashout) {
        this.cashout = cashout;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getCashOuted() {
        return cashOuted;
    }

    public void setCashOuted(String cashOuted) {
        this.cashOuted = cashOuted;
    }
}

/*
 * Holds four remaining balances, one per currency kind, as strings with a getter and setter each.
 * Values are kept as text, so any arithmetic needs parsing first.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class MyWalletModel implements Serializable {
    /**
     * Null until its setter runs, like the other three balances.
     */
    private String coin_remain;
    private String shell_remain;
    private String silver_remain;
    private String diamond_remain;

    public String getCoin_remain() {
        return coin_remain;
    }

    public void setCoin_remain(String coin_remain) {
        this.coin_remain = coin_remain;
    }

    public String getShell_remain() {
        return shell_remain;
    }

    public void setShell_remain(String shell_remain) {
        this.shell_remain = shell_remain;
    }

    public String getSilver_remain() {
        return silver_remain;
    }

    public void setSilver_remain(String silver_remain) {
        this.silver_remain = silver_remain;
    }

    public String getDiamond_remain() {
        return diamond_remain;
    }

    public void setDiamond_remain(String diamond_remain) {
        this.diamond_remain = diamond_remain;
    }
}

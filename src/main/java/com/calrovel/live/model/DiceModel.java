/*
 * Carries three balance values from a game reply, all as strings; each stays null when the reply
 * lacks it, so parse with care.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * Balances returned by the dice game, a red packet or a prize claw.
 */
public class DiceModel implements Serializable {
    private String coinRemain;
    private String coin;
    private String diamondRemain;

    public String getCoinRemain() {
        return coinRemain;
    }

    public String getCoin() {
        return coin;
    }

    public String getDiamondRemain() {
        return diamondRemain;
    }
}

/*
 * Plain public-field holder for one room's prop prices and coin balance; all are strings, so
 * callers parse them before doing arithmetic.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * Prop prices of a room (barrage, broadcast, transfer), and the coins left after a prop was used
 * (remainCoins).
 */
public class UsepropConfigModel implements Serializable {
    public String barrage;
    public String broadcast;
    public String transfer;
    public String remainCoins;
}

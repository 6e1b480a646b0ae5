/*
 * Holds one boolean from a share reply, which is false when the reply lacks it.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * Share reward reply: yaMedals tells whether a medal was won.
 */
public class ShareModel implements Serializable {
    private boolean yaMedals;

    public boolean isYaMedals() {
        return yaMedals;
    }
}

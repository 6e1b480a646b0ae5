/*
 * Carries one read-only string, the tag, from a guard status reply.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * My guard status: tag is the guard name, empty when none.
 */
public class MyGuard implements Serializable {
    private String tag;

    public String getTag() {
        return tag;
    }
}

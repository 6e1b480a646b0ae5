/*
 * Read-only reply of an avatar upload, filled by deserialization with no setter.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * Avatar upload reply: the new avatar URL.
 */
public class uploadPicModle implements Serializable {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}

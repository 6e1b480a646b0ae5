/*
 * Holds the update-check reply as read-only values filled by deserialization; with no setters,
 * callers only read url, code and destxt.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * Update check: code is the newest versionCode, url the download.
 */
public class UpDataModel implements Serializable {
    private String url;
    private String code;
    private String destxt;

    public String getUrl() {
        return url;
    }

    public String getCode() {
        return code;
    }

    public String getDestxt() {
        return destxt;
    }
}

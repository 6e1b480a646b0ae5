/*
 * Holds one official notice as a read-only title and link.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * Official notice.
 */
public class SystemmsgModel implements Serializable {
    private String title;
    private String href;

    public String getTitle() {
        return title;
    }

    public String getHref() {
        return href;
    }
}

/*
 * Carries two strings, auid and anickName, as a Serializable pair. toString wraps both in quotes,
 * so a null value prints as 'null'.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class IntentModel implements Serializable {
    private String auid;
    private String anickName;

    public String getAuid() {
        return auid;
    }

    public void setAuid(String auid) {
        this.auid = auid;
    }

    public String getAnickName() {
        return anickName;
    }

    public void setAnickName(String anickName) {
        this.anickName = anickName;
    }

    @Override
    public String toString() {
        return "IntentModel{" +
                "auid='" + auid + '\'' +
                ", anickName='" + anickName + '\'' +
                '}';
    }
}

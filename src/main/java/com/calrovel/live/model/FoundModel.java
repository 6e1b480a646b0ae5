/*
 * Holds one recommended app's server values, all read-only, plus type, which is the only field
 * with a setter.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * Recommended app. type is client-side: 0 installed, 1 apk downloaded, 2 to download.
 */
public class FoundModel implements Serializable {
    private String aid;
    private String title;
    private String desctxt;
    private String icon;
    private String packagename;
    private String linkurl;
    /**
     * Defaults to 0, so an entry counts as installed until the client sets it after checking the
     * device.
     */
    private int type;

    public String getAid() {
        return aid;
    }

    public String getTitle() {
        return title;
    }

    public String getDesctxt() {
        return desctxt;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

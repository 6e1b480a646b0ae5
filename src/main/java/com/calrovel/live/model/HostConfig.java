/*
 * Holds four string host settings with plain accessors.
 */
package com.calrovel.live.model;

import com.google.gson.annotations.SerializedName;

public class HostConfig {

    private String main;
    private String huangguan;
    /**
     * static is a Java keyword and cannot name a field. This Gson annotation maps the JSON key
     * "static" onto staticX for both reading and writing.
     */
    @SerializedName("static")
    private String staticX;
    private String hgstatic;

    public String getMain() {
        return main;
    }

    public void setMain(String main) {
        this.main = main;
    }

    public String getHuangguan() {
        return huangguan;
    }

    public void setHuangguan(String huangguan) {
        this.huangguan = huangguan;
    }

    public String getStaticX() {
        return staticX;
    }

    public void setStaticX(String staticX) {
        this.staticX = staticX;
    }

    public String getHgstatic() {
        return hgstatic;
    }

    public void setHgstatic(String hgstatic) {
        this.hgstatic = hgstatic;
    }
}

/*
 * Describes one prop entry as a bean of string fields plus an int count, and orders entries by
 * their prid read as a number. The Comparable implementation lets a list of these be sorted with
 * Collections.sort, which calls compareTo.
 */
package com.calrovel.live.model;

import android.support.annotation.NonNull;

public class PackbackPropModel implements Comparable {
    private String prid;
    private String cateid;
    private String prop;
    private String img;
    private String linkurl;
    private String desctxt;
    /**
     * The only numeric field, reading 0 until set; toString still wraps it in quotes like the
     * string fields.
     */
    private int num;
    private String newer;
    private String pid;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPrid() {
        return prid;
    }

    public void setPrid(String prid) {
        this.prid = prid;
    }

    public String getCateid() {
        return cateid;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public String getProp() {
        return prop;
    }

    public void setProp(String prop) {
        this.prop = prop;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public String getDesctxt() {
        return desctxt;
    }

    public void setDesctxt(String desctxt) {
        this.desctxt = desctxt;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getNewer() {
        return newer;
    }

    public void setNewer(String newer) {
        this.newer = newer;
    }


    @Override
    public String toString() {
        return "PackbackPropModel{" +
                "prid='" + prid + '\'' +
                ", cateid='" + cateid + '\'' +
                ", prop='" + prop + '\'' +
                ", img='" + img + '\'' +
                ", linkurl='" + linkurl + '\'' +
                ", desctxt='" + desctxt + '\'' +
                ", num='" + num + '\'' +
                ", newer='" + newer + '\'' +
                ", pid='" + pid + '\'' +
                '}';
    }

    /**
     * Compares prid values numerically, not as text: "9" against "10" gives -1 because 9 < 10,
     * while string comparison would put "10" first. Both prids must be decimal longs or
     * Long.parseLong throws NumberFormatException, including for null, and o must be a
     * PackbackPropModel or the cast throws ClassCastException.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        return Long.parseLong(getPrid()) < Long.parseLong(((PackbackPropModel) o).getPrid()) ? -1 : Long
                .parseLong(getPrid()) == Long.parseLong(((PackbackPropModel) o).getPrid()) ? 0 : 1;
    }
}

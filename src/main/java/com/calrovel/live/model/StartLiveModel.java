/*
 * Holds ten values with getter and setter pairs and Java serialization: mostly strings, with rid
 * and countGainCoins as ints and expireDoubleLevel as a long. There is no logic, and strings read
 * null and numbers 0 until set.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class StartLiveModel implements Serializable{
    private String guardtag;
    private String adorable;   //用户可爱值
    /**
     * An int, so a room id beyond the int range cannot be stored here.
     */
    private int rid;
    private String pushres;
    /**
     * An int count, 0 until set, unlike the string-typed values around it.
     */
    private int countGainCoins;
    private String xanchor;
    private String vip_level;
    private String onimg;
    private String wapurl;
    /**
     * The only long in this model, so values past the int range fit without overflow.
     */
    private long expireDoubleLevel;

    public String getGuardtag() {
        return guardtag;
    }

    public void setGuardtag(String guardtag) {
        this.guardtag = guardtag;
    }

    public String getAdorable() {
        return adorable;
    }

    public void setAdorable(String adorable) {
        this.adorable = adorable;
    }

    public String getWapurl() {
        return wapurl;
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }

    public long getExpireDoubleLevel() {
        return expireDoubleLevel;
    }

    public void setExpireDoubleLevel(long expireDoubleLevel) {
        this.expireDoubleLevel = expireDoubleLevel;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public String getPushres() {
        return pushres;
    }

    public void setPushres(String pushres) {
        this.pushres = pushres;
    }

    public int getCountGainCoins() {
        return countGainCoins;
    }

    public void setCountGainCoins(int countGainCoins) {
        this.countGainCoins = countGainCoins;
    }

    public String getXanchor() {
        return xanchor;
    }

    public void setXanchor(String xanchor) {
        this.xanchor = xanchor;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public String getOnimg() {
        return onimg;
    }

    public void setOnimg(String onimg) {
        this.onimg = onimg;
    }
}

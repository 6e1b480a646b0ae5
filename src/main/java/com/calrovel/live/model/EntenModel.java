/*
 * Holds per-user room state as plain fields with getters and setters, plus a nested
 * AnchorGuardBean that groups four string fields. No method checks or derives anything. Each
 * setter stores what it is given, including null, and each getter returns the stored reference.
 * The class and its nested type implement Serializable, so Java serialization writes every field,
 * including the red-packet list, the guard object and the stream URL list.
 */
package com.calrovel.live.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EntenModel implements Serializable {

    private String onimg;
    private String wapurl;//申请直播回馈地址的
    private long giftValue;
    private boolean followed;
    private String vipLevel;
    private String freeGift;
    private boolean ismanager;
    /**
     * Held as a long, so it is 0 until set, and toString prints it as a raw number.
     */
    private long expireDoubleLevel;
    private boolean isnowords;
    private String adorable;//靓号ID


    /**
     * The getter is named isIsnowords because the boolean field itself is called isnowords.
     * JavaBeans-style tools therefore see the property as isnowords, matching the field name.
     */
    public boolean isIsnowords() {
        return isnowords;
    }

    public void setIsnowords(boolean isnowords) {
        this.isnowords = isnowords;
    }

    public String getFreeGift() {
        return freeGift;
    }

    public void setFreeGift(String freeGift) {
        this.freeGift = freeGift;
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

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen through this
     * object. On a newly constructed instance it is null until setRedpacketqueue runs.
     */
    public ArrayList<RedpacketModel> getRedpacketqueue() {
        return redpacketqueue;
    }

    public void setRedpacketqueue(ArrayList<RedpacketModel> redpacketqueue) {
        this.redpacketqueue = redpacketqueue;
    }

    /**
     * Declared as the concrete ArrayList type, so the setter accepts only ArrayList instances and
     * not other List kinds.
     */
    private ArrayList<RedpacketModel> redpacketqueue;

    private AnchorGuardBean anchorGuard;

    public long getGiftValue() {
        return giftValue;
    }

    public void setGiftValue(long giftValue) {
        this.giftValue = giftValue;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public boolean isIsmanager() {
        return ismanager;
    }

    public void setIsmanager(boolean ismanager) {
        this.ismanager = ismanager;
    }

    public long getExpireDoubleLevel() {
        return expireDoubleLevel;
    }

    public void setExpireDoubleLevel(long expireDoubleLevel) {
        this.expireDoubleLevel = expireDoubleLevel;
    }

    /**
     * Prints only five fields: giftValue, followed, vipLevel, ismanager and expireDoubleLevel. The
     * URLs, lists, guard object and remaining strings do not appear in log output.
     */
    @Override
    public String toString() {
        return "EntenModel{" +
                "giftValue=" + giftValue +
                ", followed=" + followed +
                ", vipLevel='" + vipLevel + '\'' +
                ", ismanager=" + ismanager +
                ", expireDoubleLevel=" + expireDoubleLevel +
                '}';
    }

    /**
     * Groups four string fields under the anchorGuard property. Like the outer class, it only
     * stores and returns what is set.
     */
    public static class AnchorGuardBean implements Serializable {

        private String guardPage;
        private String guardETS;
        private String anchor;
        private String tag;

        public String getAnchor() {
            return anchor;
        }

        public void setAnchor(String anchor) {
            this.anchor = anchor;
        }

        public String getGuardETS() {
            return guardETS;
        }

        public void setGuardETS(String guardETS) {
            this.guardETS = guardETS;
        }

        public String getGuardPage() {
            return guardPage;
        }

        public void setGuardPage(String guardPage) {
            this.guardPage = guardPage;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public String getOnimg() {
        return onimg;
    }

    public void setOnimg(String onimg) {
        this.onimg = onimg;
    }

    public AnchorGuardBean getAnchorGuard() {
        return anchorGuard;
    }

    public void setAnchorGuard(AnchorGuardBean anchorGuard) {
        this.anchorGuard = anchorGuard;
    }

    /**
     * Declared after the nested class but still a field of EntenModel. Java serialization writes
     * the list instance held here, so any list assigned must itself be serializable for the whole
     * object to serialize.
     */
    private List<String> steamurl;

    public List<String> getSteamurl() {
        return steamurl;
    }

    public void setSteamurl(List<String> steamurl) {
        this.steamurl = steamurl;
    }
}

/*
 * Holds one user's profile as a plain serializable bean. Each private field has a getter and
 * setter that store and return the value without checks or copying, so null and any string are
 * accepted. Only level (an int) and the two boolean flags are primitives. Counts such as gain,
 * give, concern and fans are strings, so callers must parse them before doing arithmetic. The
 * nested MedalsBean groups three more strings.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * Implementing Serializable lets the whole profile, including the nested medals object, go through
 * Java serialization; any type it references must stay serializable too.
 */
public class UinfoModel implements Serializable {

    private String avatar;
    private String rename;
    private String nickname;
    /**
     * Unlike vip_level, which is a String, level is an int and is 0 when never set.
     */
    private int level;
    private String sex;
    private String sign;
    /**
     * Primitive booleans such as this and ismanager default to false, so an unset value can't be
     * told apart from an explicit false.
     */
    private boolean myconcern;
    private String gain;
    private String give;
    private String concern;
    private String fans;
    private String xanchor;
    private String vip_level;
    private boolean ismanager;
    /**
     * This stays null until setMedals is called, so a chain like getMedals().getImg() needs a null
     * check.
     */
    private MedalsBean medals;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRename() {
        return rename;
    }

    public void setRename(String rename) {
        this.rename = rename;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public boolean isMyconcern() {
        return myconcern;
    }

    public void setMyconcern(boolean myconcern) {
        this.myconcern = myconcern;
    }

    public String getGain() {
        return gain;
    }

    public void setGain(String gain) {
        this.gain = gain;
    }

    public String getGive() {
        return give;
    }

    public void setGive(String give) {
        this.give = give;
    }

    public String getConcern() {
        return concern;
    }

    public void setConcern(String concern) {
        this.concern = concern;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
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

    public boolean isIsmanager() {
        return ismanager;
    }

    public void setIsmanager(boolean ismanager) {
        this.ismanager = ismanager;
    }

    public MedalsBean getMedals() {
        return medals;
    }

    public void setMedals(MedalsBean medals) {
        this.medals = medals;
    }

    /**
     * Static nested, so it can be built without an enclosing UinfoModel; it declares Serializable
     * itself because serializing the outer object also serializes a medals value.
     */
    public static class MedalsBean implements Serializable{

        private String onimg;
        private String img;
        private String medals;

        public String getOnimg() {
            return onimg;
        }

        public void setOnimg(String onimg) {
            this.onimg = onimg;
        }

        public String getMedals() {
            return medals;
        }

        public void setMedals(String medals) {
            this.medals = medals;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}

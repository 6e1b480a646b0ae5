/*
 * Holds one followed user's profile values as strings, each with a getter and a setter, so list
 * code can read the server values and fill letters itself. vip_level and xanchor are kept as text,
 * so a caller that needs a number must parse them first.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * A user I follow. letters is client-side: the first pinyin letter of the nickname, or "#".
 */
public class CpncernModel implements Serializable {
    private String uid;
    private String nickname;
    private String avatar;
    private String sign;
    private String vip_level;
    private String xanchor;
    private String token;
    /**
     * Stays null until the client sets it, because it is not part of the reply; any sort or
     * grouping by letters must set it on every row first, or null values will reach the
     * comparison.
     */
    private String letters;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public String getXanchor() {
        return xanchor;
    }

    public void setXanchor(String xanchor) {
        this.xanchor = xanchor;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }
}

/*
 * Holds the signed-in user's profile, including nested VIP data and medals shared with UinfoModel,
 * as read-only values that deserialization fills in. Callers only read it through the getters.
 */
package com.calrovel.live.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * My own profile (the "me" page). medals uses UinfoModel.MedalsBean; authStatus is "1" refused,
 * "2" in review, "3" not submitted, "4" passed.
 */
public class UserInfoModel implements Serializable {
    private String uid;
    private String nickname;
    private String avatar;
    private String sign;
    /**
     * level is the only numeric field here; counts such as coin, shell, concern and fans stay
     * strings and need parsing before arithmetic.
     */
    private int level;
    private String coin;
    private String shell;
    private String cellphone;
    private String concern;
    private String fans;
    /**
     * A list of strings that stays null, not empty, when the reply has no such key.
     */
    private List<String> invester;
    private String onuse;
    private String familyname;
    /**
     * Holds code strings, so compare it with equals against the status values, not with ==.
     */
    private String authStatus;
    private String authName;
    private VipBean vip;
    private UinfoModel.MedalsBean medals;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSign() {
        return sign;
    }

    public int getLevel() {
        return level;
    }

    public String getCoin() {
        return coin;
    }

    public String getShell() {
        return shell;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getConcern() {
        return concern;
    }

    public String getFans() {
        return fans;
    }

    public List<String> getInvester() {
        return invester;
    }

    public String getOnuse() {
        return onuse;
    }

    public String getFamilyname() {
        return familyname;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public String getAuthName() {
        return authName;
    }

    public VipBean getVip() {
        return vip;
    }

    public UinfoModel.MedalsBean getMedals() {
        return medals;
    }

    public static class VipBean implements Serializable {
        /**
         * The JSON key level fills levelX, and here it is a string, unlike the int level of the
         * outer profile.
         */
        @SerializedName("level")
        private String levelX;
        private String img;
        private String onimg;

        public String getLevelX() {
            return levelX;
        }

        public String getImg() {
            return img;
        }

        public String getOnimg() {
            return onimg;
        }
    }
}

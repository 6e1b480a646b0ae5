/*
 * Holds one user's profile and session data: identity and contact strings, a verification flag,
 * level progress, medal display settings, a token, role markers and a list of recommended users.
 * It is a plain serializable bean with no logic, and each field is read and written through its
 * own getter and setter. The three nested types model the level, medal and recommendation parts.
 * Being Serializable lets a whole instance, nested beans included, be written out with Java
 * serialization.
 */
package com.calrovel.live.model;

import java.io.Serializable;
import java.util.List;

public class LoginModel implements Serializable {
    /**
     * Builds a debug string from most fields, using the nested beans' own toString for level and
     * medals and List.toString for recommend; ismanager and utype are left out, and the token
     * value is printed as it is.
     */
    @Override
    public String toString() {
        return "LoginModel{" +
                "uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", cellphone='" + cellphone + '\'' +
                ", auth=" + auth +
                ", level=" + level +
                ", avatar='" + avatar + '\'' +
                ", sex='" + sex + '\'' +
                ", age='" + age + '\'' +
                ", sig='" + sig + '\'' +
                ", token='" + token + '\'' +
                ", xAnchor=" + xAnchor +
                ", medals=" + medals +
                ", recommend=" + recommend +
                '}';
    }

    private String uid;
    private String nickname;
    private String cellphone;
    private boolean auth;
    /**
     * Nested progress bean; it stays null until set, so callers reading lev or exp through it need
     * a null check.
     */
    private LevelBean level;
    private String avatar;
    private String sex;
    private String age;
    private String sig;
    private String token;
    /**
     * Backed by two accessor pairs, isxAnchor/setxAnchor and isXAnchor/setXAnchor, which all read
     * and write this same field.
     */
    private boolean xAnchor;
    /**
     * Typed as the non-static inner class, so any value stored here has to be built from an
     * enclosing LoginModel instance.
     */
    private MedalsBeans medals;
    /**
     * Null until set; the getter returns the stored list reference itself, so changes made through
     * it show up in this model.
     */
    private List<RecommendBean> recommend;
    //超管
    private boolean ismanager;

    /**
     * Uses a get prefix on a boolean, unlike isAuth and isXAnchor, so callers must look for
     * getIsmanager rather than an is-style name.
     */
    public boolean getIsmanager() {
        return ismanager;
    }

    public void setIsmanager(boolean ismanager) {
        this.ismanager = ismanager;
    }
//用户身份
    private String utype;

    public String getUtype() {
        return utype;
    }

    public void setUtype(String utype) {
        this.utype = utype;
    }

    public boolean isxAnchor() {
        return xAnchor;
    }

    public void setxAnchor(boolean xAnchor) {
        this.xAnchor = xAnchor;
    }

    public MedalsBeans getMedals() {
        return medals;
    }

    public void setMedals(MedalsBeans medals) {
        this.medals = medals;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }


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

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public LevelBean getLevel() {
        return level;
    }

    public void setLevel(LevelBean level) {
        this.level = level;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    /**
     * Second accessor pair for xAnchor with a capital X; it behaves the same as isxAnchor and
     * setxAnchor above.
     */
    public boolean isXAnchor() {
        return xAnchor;
    }

    public void setXAnchor(boolean xAnchor) {
        this.xAnchor = xAnchor;
    }

    public List<RecommendBean> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<RecommendBean> recommend) {
        this.recommend = recommend;
    }

    /**
     * Static nested, so it can be created without a LoginModel; its uid is an int, unlike the
     * String uid of the outer model, so values moving between the two need converting.
     */
    public static class RecommendBean implements Serializable {
        private int uid;
        private String avatar;
        private String nickname;

        @Override
        public String toString() {
            return "RecommendBean{" +
                    "uid=" + uid +
                    ", avatar='" + avatar + '\'' +
                    ", nickname='" + nickname + '\'' +
                    '}';
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }

    /**
     * Static nested bean for level progress; lev, exp and nextexp are ints that read 0 until set.
     */
    public static class LevelBean implements Serializable {
        private int lev;
        private int nextexp;
        private int exp;

        @Override
        public String toString() {
            return "LevelBean{" +
                    "lev=" + lev +
                    ", nextexp=" + nextexp +
                    ", exp=" + exp +
                    '}';
        }

        public int getLev() {
            return lev;
        }

        public void setLev(int lev) {
            this.lev = lev;
        }

        public int getNextexp() {
            return nextexp;
        }

        public void setNextexp(int nextexp) {
            this.nextexp = nextexp;
        }

        public int getExp() {
            return exp;
        }

        public void setExp(int exp) {
            this.exp = exp;
        }
    }
    /**
     * Declared without static, so it is an inner class: it can only be created as outer.new
     * MedalsBeans(), and Java serialization of it also writes the enclosing LoginModel through the
     * hidden outer reference.
     */
    public class MedalsBeans implements Serializable {
        private String onuse;
        private String img;
        private String onimg;
        private boolean cjMedals;
        /**
         * Held as a long, unlike the int counters in the other beans, so values beyond the int
         * range fit.
         */
        private long watch;

        @Override
        public String toString() {
            return "MedalsBeans{" +
                    "onuse='" + onuse + '\'' +
                    ", img='" + img + '\'' +
                    ", onimg='" + onimg + '\'' +
                    ", cjMedals=" + cjMedals +
                    ", watch=" + watch +
                    '}';
        }

        public String getOnuse() {
            return onuse;
        }

        public void setOnuse(String onuse) {
            this.onuse = onuse;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getOnimg() {
            return onimg;
        }

        public void setOnimg(String onimg) {
            this.onimg = onimg;
        }

        public boolean isCjMedals() {
            return cjMedals;
        }

        public void setCjMedals(boolean cjMedals) {
            this.cjMedals = cjMedals;
        }

        public long getWatch() {
            return watch;
        }

        public void setWatch(long watch) {
            this.watch = watch;
        }
    }
}

/*
 * Builds and carries one gift for the room animation. makeGiftAnimationModel copies the gift, the
 * sender and the combo values into this object and returns it for chaining; the eight-argument
 * overload does the same and then sets otherName. Other clients rebuild the gift from these
 * fields, while mAddTime and animatorType are left at 0 by both builders and change only through
 * their own setters.
 */
package com.calrovel.live.model;

import com.calrovel.live.db.model.UserInfoDBModel;

import java.io.Serializable;

/**
 * One gift to animate. It is sent to the room as JSON (257) and read back by the other clients,
 * so the field names are the wire keys. otherName is null for a gift to the host, else the
 * receiver's name. mAddTime and animatorType are local animation state and stay off the wire.
 */
public class GiftAnimationModel implements Serializable {
    /**
     * Gift image, copied from the grab; img, uid and data are public, so they can be read or set
     * directly as well as through accessors.
     */
    public String img;
    public String uid;
    /**
     * The whole send-gift reply, kept so that showMsg, remainCoins, mutil and medals travel with
     * the gift.
     */
    public DataBean data;
    /**
     * Gift id, always stored with a "p" in front by the builder, so comparisons must use the
     * prefixed form.
     */
    private String id;
    private String name;
    /**
     * Animation file reference, copied from grab.getSvga() unchanged.
     */
    private String svga;
    private String category;
    private String cid;
    private String coinType;
    private String isUp;
    /**
     * True only when the grab's is_luck is exactly "1"; null or any other value gives false.
     */
    private boolean is_luck;
    private boolean multi_click;
    /**
     * Price of one gift, parsed from the grab's price string.
     */
    private long price;
    /**
     * Number of gifts in this send, parsed from count; giftCount holds the separate combo number.
     */
    private int giftAmount;
    /**
     * The combo number shown as "x<count>", and the only count with a setter, so it can be raised
     * on a model that is already built.
     */
    private int giftCount;
    private String userName;
    private String userIconUrl;
    private String vipLevel;
    private String level;
    /**
     * Only the receiver overload sets it; the host overload leaves it as it was, which is null on
     * a new model, so reuse a model only with care.
     */
    private String otherName;
    /**
     * Transient, so Java serialization skips it and it reads back as 0.
     */
    private transient long mAddTime;
    /**
     * Also transient; both builders leave it at 0, and only setAnimatorType changes it.
     */
    private transient int animatorType;

    /**
     * Fills this model for a gift sent to the host and returns it.
     *
     * @param data       the send-gift reply
     * @param grab       the gift sent
     * @param user       the sender
     * @param count      the number of gifts sent at once
     * @param comboCount the combo count shown as "x<count>"
     * @param comboRandom the combo's random draw ("0" or "1")
     * @param silver     the coin type: "1" silver, else gold ("0")
     */
    public GiftAnimationModel makeGiftAnimationModel(DataBean data, GiftModel2.DataBean.GrabsBean grab, UserInfoDBModel user,
                                                     String count, int comboCount, String comboRandom, String silver) {
        this.data = data;
        // Builds the prefixed id, so grab id "15" becomes "p15".
        this.id = "p" + grab.getId();
        this.name = grab.getGrab_name();
        this.img = grab.getImg();
        this.svga = grab.getSvga();
        this.category = grab.getCategory();
        this.cid = grab.getCid();
        this.is_luck = "1".equals(grab.getIs_luck());
        this.multi_click = "1".equals(grab.getCid());
        // Long.parseLong throws NumberFormatException on a null or non-numeric price, which leaves
        // the fields above already set and the rest unchanged.
        this.price = Long.parseLong(grab.getGrab_price());
        // The same holds for count: "10" gives 10, while "" or null throws before the combo and
        // sender fields are set.
        this.giftAmount = Integer.parseInt(count);
        this.giftCount = comboCount;
        this.isUp = comboRandom;
        this.coinType = silver;
        this.uid = user.uid;
        this.userName = user.nickname;
        this.userIconUrl = user.avatar;
        this.vipLevel = user.vip_level;
        // The int level is stored as text, so level 7 becomes "7".
        this.level = String.valueOf(user.level);
        return this;
    }

    /**
     * Fills this model for a gift sent to another receiver than the host and returns it.
     */
    public GiftAnimationModel makeGiftAnimationModel(DataBean data, GiftModel2.DataBean.GrabsBean grab, String receiverName,
                                                     UserInfoDBModel user, String count, int comboCount, String comboRandom, String silver) {
        // Delegates first so every shared field is filled, then adds the receiver's name on top.
        makeGiftAnimationModel(data, grab, user, count, comboCount, comboRandom, silver);
        this.otherName = receiverName;
        return this;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSvga() {
        return svga;
    }

    public void setSvga(String svga) {
        this.svga = svga;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCoinType() {
        return coinType;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    public void setIsUp(String isUp) {
        this.isUp = isUp;
    }

    public void setIs_luck(boolean is_luck) {
        this.is_luck = is_luck;
    }

    public void setMulti_click(boolean multi_click) {
        this.multi_click = multi_click;
    }

    public long getPrice() {
        return price;
    }

    public int getGiftAmount() {
        return giftAmount;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getOtherName() {
        return otherName;
    }

    public long getmAddTime() {
        return mAddTime;
    }

    public void setmAddTime(long mAddTime) {
        this.mAddTime = mAddTime;
    }

    public int getAnimatorType() {
        return animatorType;
    }

    public void setAnimatorType(int animatorType) {
        this.animatorType = animatorType;
    }

    /**
     * The send-gift reply: mutil is the win multiplier (500 and up is a big win), medals a title
     * won, remainCoins the balance left, showMsg a system line to show.
     */
    public static class DataBean implements Serializable {
        private String showMsg;
        private String remainCoins;
        /**
         * Kept as text, so parse it before comparing with 500: "600" counts as a big win and "50"
         * does not.
         */
        private String mutil;
        private String medals;
        private String announce;

        public String getShowMsg() {
            return showMsg;
        }

        public void setShowMsg(String showMsg) {
            this.showMsg = showMsg;
        }

        public String getRemainCoins() {
            return remainCoins;
        }

        public void setRemainCoins(String remainCoins) {
            this.remainCoins = remainCoins;
        }

        public String getMutil() {
            return mutil;
        }

        public void setMutil(String mutil) {
            this.mutil = mutil;
        }

        public String getMedals() {
            return medals;
        }

        public void setMedals(String medals) {
            this.medals = medals;
        }

        public void setAnnounce(String announce) {
            this.announce = announce;
        }
    }
}

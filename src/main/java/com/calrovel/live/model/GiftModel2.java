/*
 * Models a response envelope of code, message and a data payload. DataBean nests balance strings
 * (CapitalBean), a SpecialBean with one dice field, a list of GrabsBean entries and a list of
 * plain strings. Every value, even a numeric-looking one, is held as a String, so callers must
 * parse it and handle null or non-numeric text themselves. All types are Serializable, and every
 * accessor only stores or returns the reference it is given.
 */
package com.calrovel.live.model;

import java.io.Serializable;
import java.util.List;

public class GiftModel2 implements Serializable {

    /**
     * Kept as a String rather than a number, so a status check must compare text. It is null until
     * set.
     */
    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Groups the payload parts, each null until set. The list getters return the stored lists by
     * reference, so edits through them change this object's data.
     */
    public static class DataBean implements Serializable {
        /**
         * capital : {"silver_remain":"591","diamond_remain":"276-148-144","coin_remain":"8-4-0"}
         * special:{"dice":"4"}
         * multiLick : ["1","5","10","50"]
         */

        private CapitalBean capital;
        /**
         * The sample value 4 for dice arrives inside this bean as text, not as an int.
         */
        private SpecialBean special;
        /**
         * Each element is one GrabsBean. An empty list and a null list are different states a
         * caller must check for separately.
         */
        private List<GrabsBean> grabs;
        /**
         * Entries are strings, for example 1, 5, 10 and 50 in the sample above. Converting one to
         * a count needs Integer.parseInt, which throws NumberFormatException on non-numeric text.
         */
        private List<String> multiLick;

        public CapitalBean getCapital() {
            return capital;
        }

        public void setCapital(CapitalBean capital) {
            this.capital = capital;
        }

        public SpecialBean getSpecial() {
            return special;
        }

        public void setSpecial(SpecialBean special) {
            this.special = special;
        }

        public List<GrabsBean> getGrabs() {
            return grabs;
        }

        public void setGrabs(List<GrabsBean> grabs) {
            this.grabs = grabs;
        }

        public List<String> getMultiLick() {
            return multiLick;
        }

        public void setMultiLick(List<String> multiLick) {
            this.multiLick = multiLick;
        }

        /**
         * A value such as 276-148-144 cannot be held in a numeric field, so these stay Strings.
         * Splitting that value on '-' gives three parts, 276, 148 and 144, while silver_remain
         * (591) is a single number.
         */
        public static class CapitalBean implements Serializable {
            /**
             * silver_remain : 591
             * diamond_remain : 276-148-144
             * coin_remain : 8-4-0
             */

            private String silver_remain;
            private String coin_remain;
            private String diamond_remain;

            public String getCoin_remain() {
                return coin_remain;
            }

            public void setCoin_remain(String coin_remain) {
                this.coin_remain = coin_remain;
            }

            public String getSilver_remain() {
                return silver_remain;
            }

            public void setSilver_remain(String silver_remain) {
                this.silver_remain = silver_remain;
            }

            public String getDiamond_remain() {
                return diamond_remain;
            }

            public void setDiamond_remain(String diamond_remain) {
                this.diamond_remain = diamond_remain;
            }
        }

        /**
         * Holds a single string field, dice, which is null until set.
         */
        public static class SpecialBean implements Serializable {
            private String dice;

            public String getDice() {
                return dice;
            }

            public void setDice(String dice) {
                this.dice = dice;
            }
        }

        /**
         * Twelve string fields describe one entry. Price, silver, weight, is_luck and category are
         * all text, so they must be parsed before comparing. Compared as text, "10" orders before
         * "9".
         */
        public static class GrabsBean implements Serializable {

            private String cid;
            private String id;
            private String grab_name;
            private String img;
            private String grab_price;
            private String silver;
            private String is_luck;
            private String comment;
            private String weight;
            private String category;
            private String drawableId;
            private String svga;

            public String getSvga() {
                return svga;
            }

            public void setSvga(String svga) {
                this.svga = svga;
            }

            public String getCid() {
                return cid;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }

            public String getDrawableId() {
                return drawableId;
            }

            public void setDrawableId(String drawableId) {
                this.drawableId = drawableId;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getGrab_name() {
                return grab_name;
            }

            public void setGrab_name(String grab_name) {
                this.grab_name = grab_name;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getGrab_price() {
                return grab_price;
            }

            public void setGrab_price(String grab_price) {
                this.grab_price = grab_price;
            }

            public String getSilver() {
                return silver;
            }

            public void setSilver(String silver) {
                this.silver = silver;
            }

            public String getIs_luck() {
                return is_luck;
            }

            public void setIs_luck(String is_luck) {
                this.is_luck = is_luck;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            public String getWeight() {
                return weight;
            }

            public void setWeight(String weight) {
                this.weight = weight;
            }

            public String getCategory() {
                return category;
            }

            public void setCategory(String category) {
                this.category = category;
            }
        }
    }
}

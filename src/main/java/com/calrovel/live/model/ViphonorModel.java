/*
 * Bundles two lists of records, two single status records and two loose strings, all as
 * serializable beans with pass-through getters and setters. ViphonorBean owns the lists: HonorBean
 * entries carry two recharge values and VipBean entries carry three prices. HonorBeanX and
 * VipBeanX each hold one vip_level, honor, expire_time and more_money. Every value, including
 * levels, prices and times, is a String, so callers must parse before comparing or computing. No
 * field is initialized, so each getter returns null until its setter runs.
 */
package com.calrovel.live.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing this model also serializes the nested objects it points to, which is why each nested
 * class declares Serializable itself.
 */
public class ViphonorModel implements Serializable {

    /**
     * Holds the two lists; the single-record honor and vip fields below are separate objects, not
     * elements of these lists.
     */
    private ViphonorBean viphonor;
    private HonorBeanX honor;
    private VipBeanX vip;
    private String keep;
    private String next;

    public ViphonorBean getViphonor() {
        return viphonor;
    }

    public void setViphonor(ViphonorBean viphonor) {
        this.viphonor = viphonor;
    }

    public HonorBeanX getHonor() {
        return honor;
    }

    public void setHonor(HonorBeanX honor) {
        this.honor = honor;
    }

    public VipBeanX getVip() {
        return vip;
    }

    public void setVip(VipBeanX vip) {
        this.vip = vip;
    }

    public String getKeep() {
        return keep;
    }

    public void setKeep(String keep) {
        this.keep = keep;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    /**
     * Referenced from outside as ViphonorModel.ViphonorBean, and its element types as
     * ViphonorModel.ViphonorBean.HonorBean and ViphonorModel.ViphonorBean.VipBean.
     */
    public static class ViphonorBean implements Serializable{
        private List<HonorBean> honor;
        private List<VipBean> vip;

        /**
         * Returns the stored list itself rather than a copy, so adding or removing entries through
         * it changes this bean; it is null until setVip is called.
         */
        public List<VipBean> getVip() {
            return vip;
        }

        public void setVip(List<VipBean> vip) {
            this.vip = vip;
        }

        public List<HonorBean> getHonor() {
            return honor;
        }

        public void setHonor(List<HonorBean> honor) {
            this.honor = honor;
        }

        /**
         * One element of the honor list; level is held as a String, so sorting entries by it
         * compares text: "10" sorts before "9" unless callers parse it first.
         */
        public static class HonorBean implements Serializable{

            private String level;
            private String honor;
            private String img;
            private String onimg;
            /**
             * Both recharge amounts are strings, and adding them with + joins them as text: "100"
             * + "50" gives "10050", so parse before adding.
             */
            private String base_recharge;
            private String more_recharge;

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getHonor() {
                return honor;
            }

            public void setHonor(String honor) {
                this.honor = honor;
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

            public String getBase_recharge() {
                return base_recharge;
            }

            public void setBase_recharge(String base_recharge) {
                this.base_recharge = base_recharge;
            }

            public String getMore_recharge() {
                return more_recharge;
            }

            public void setMore_recharge(String more_recharge) {
                this.more_recharge = more_recharge;
            }
        }

        /**
         * One element of the vip list, carrying a price for each of three periods alongside its
         * level, honor and two image strings.
         */
        public static class VipBean implements Serializable{

            private String level;
            private String honor;
            /**
             * Prices stay as the strings received; Double.parseDouble or new BigDecimal throws
             * NumberFormatException on non-numeric text, so callers should guard the conversion.
             */
            private String quarterly_price;
            private String semi_annually_price;
            private String annually_price;
            private String img;
            private String onimg;

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getHonor() {
                return honor;
            }

            public void setHonor(String honor) {
                this.honor = honor;
            }

            public String getQuarterly_price() {
                return quarterly_price;
            }

            public void setQuarterly_price(String quarterly_price) {
                this.quarterly_price = quarterly_price;
            }

            public String getSemi_annually_price() {
                return semi_annually_price;
            }

            public void setSemi_annually_price(String semi_annually_price) {
                this.semi_annually_price = semi_annually_price;
            }

            public String getAnnually_price() {
                return annually_price;
            }

            public void setAnnually_price(String annually_price) {
                this.annually_price = annually_price;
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
        }
    }

    /**
     * Has the same four fields as VipBeanX but is an unrelated class, so a HonorBeanX can't be
     * passed where a VipBeanX is expected; code handling both must copy field by field.
     */
    public static class HonorBeanX implements Serializable{

        private String vip_level;
        private String honor;
        /**
         * Kept as an unparsed string; its format is whatever the setter was given.
         */
        private String expire_time;
        private String more_money;

        public String getVip_level() {
            return vip_level;
        }

        public void setVip_level(String vip_level) {
            this.vip_level = vip_level;
        }

        public String getHonor() {
            return honor;
        }

        public void setHonor(String honor) {
            this.honor = honor;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(String expire_time) {
            this.expire_time = expire_time;
        }

        public String getMore_money() {
            return more_money;
        }

        public void setMore_money(String more_money) {
            this.more_money = more_money;
        }
    }

    /**
     * Mirrors HonorBeanX for the vip field; changing the fields of one class does not change the
     * other.
     */
    public static class VipBeanX implements Serializable{

        private String vip_level;
        private String honor;
        private String expire_time;
        private String more_money;

        public String getVip_level() {
            return vip_level;
        }

        public void setVip_level(String vip_level) {
            this.vip_level = vip_level;
        }

        public String getHonor() {
            return honor;
        }

        public void setHonor(String honor) {
            this.honor = honor;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(String expire_time) {
            this.expire_time = expire_time;
        }

        public String getMore_money() {
            return more_money;
        }

        public void setMore_money(String more_money) {
            this.more_money = more_money;
        }
    }
}

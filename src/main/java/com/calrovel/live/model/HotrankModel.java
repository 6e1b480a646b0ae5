/*
 * Holds three snapshots, last, current and next, each a nested Serializable bean. LastBean and
 * NextBean share the same two fields: a String charm_val and a boolean expire_time. CurrentBean
 * keeps expire_time as a String and adds more string fields, an inx string and an untyped trs
 * list. The three types are unrelated, so moving a value between them means copying fields by
 * hand.
 */
package com.calrovel.live.model;

import java.io.Serializable;
import java.util.List;

public class HotrankModel implements Serializable {


    /**
     * last : {"charm_val":11,"expire_time":false}
     * current : {"charm_val":"22","trs":[],"hlz":"55","mxz":"6889","hrz":"66","xdz":null}
     * next : {"charm_val":42,"expire_time":false}
     */

    private LastBean last;
    private CurrentBean current;
    private NextBean next;

    public LastBean getLast() {
        return last;
    }

    public void setLast(LastBean last) {
        this.last = last;
    }

    public CurrentBean getCurrent() {
        return current;
    }

    public void setCurrent(CurrentBean current) {
        this.current = current;
    }

    public NextBean getNext() {
        return next;
    }

    public void setNext(NextBean next) {
        this.next = next;
    }

    /**
     * expire_time is a primitive boolean, so it reads false both when never set and when false
     * arrives. The two cases cannot be told apart.
     */
    public static class LastBean implements Serializable{
        /**
         * charm_val : 11
         * expire_time : false
         */

        private String charm_val;
        private boolean expire_time;

        public String getCharm_val() {
            return charm_val;
        }

        public void setCharm_val(String charm_val) {
            this.charm_val = charm_val;
        }

        public boolean isExpire_time() {
            return expire_time;
        }

        public void setExpire_time(boolean expire_time) {
            this.expire_time = expire_time;
        }
    }

    public static class CurrentBean implements Serializable{
        /**
         * charm_val : 22
         * trs : []
         * hlz : 55
         * mxz : 6889
         * hrz : 66
         * xdz : null
         */

        private String charm_val;
        private String hlz;
        private String mxz;
        private String hrz;
        /**
         * The sample shows null here, so getXdz can return null even when the other current values
         * are present.
         */
        private String xdz;
        /**
         * An array, as the sample's "[]" shows.
         */
        private List<Object> trs;
        /**
         * Unlike LastBean and NextBean, expire_time here is a String. Code handling all three
         * snapshots cannot test it the same way; here it must compare text instead of reading a
         * boolean.
         */
        private String expire_time;
        /**
         * Not present in the sample above, and null until set.
         */
        private String inx;

        public String getInx() {
            return inx;
        }

        public void setInx(String inx) {
            this.inx = inx;
        }

        public String getCharm_val() {
            return charm_val;
        }

        public void setCharm_val(String charm_val) {
            this.charm_val = charm_val;
        }


        public List<Object> getTrs() {
            return trs;
        }

        public void setTrs(List<Object> trs) {
            this.trs = trs;
        }

        public String getHlz() {
            return hlz;
        }

        public void setHlz(String hlz) {
            this.hlz = hlz;
        }

        public String getMxz() {
            return mxz;
        }

        public void setMxz(String mxz) {
            this.mxz = mxz;
        }

        public String getHrz() {
            return hrz;
        }

        public void setHrz(String hrz) {
            this.hrz = hrz;
        }

        public String getXdz() {
            return xdz;
        }

        public void setXdz(String xdz) {
            this.xdz = xdz;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(String expire_time) {
            this.expire_time = expire_time;
        }
    }

    /**
     * Same shape as LastBean. charm_val is text, so arithmetic needs parsing first. For example,
     * the sample's next value 42 minus the current 22 gives 20 only after both are parsed.
     */
    public static class NextBean implements Serializable {
        /**
         * charm_val : 42
         * expire_time : false
         */

        private String charm_val;
        private boolean expire_time;

        public String getCharm_val() {
            return charm_val;
        }

        public void setCharm_val(String charm_val) {
            this.charm_val = charm_val;
        }

        public boolean isExpire_time() {
            return expire_time;
        }

        public void setExpire_time(boolean expire_time) {
            this.expire_time = expire_time;
        }
    }
}

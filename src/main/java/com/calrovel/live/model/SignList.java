/*
 * Mirrors the sign-in reply in three levels: a code, a data block, and inside that a status block
 * and a list of reward items. Every field is read-only, so nothing here can mark today as signed
 * after the fact, and a changed status needs a new reply.
 */
package com.calrovel.live.model;

import java.io.Serializable;
import java.util.List;

/**
 * Sign-in status and the daily sign-in rewards, parsed from the whole reply.
 */
public class SignList implements Serializable {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private StatusBean status;
        /**
         * One entry per streak day; null when the reply has no items, so check before iterating.
         */
        private List<ItemsBean> items;

        public StatusBean getStatus() {
            return status;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * keepOn is the number of days signed in a row.
         */
        public static class StatusBean implements Serializable {
            private boolean todaySignIn;
            /**
             * A string, so "3" must be parsed before it can be compared with an item's days, which
             * is also text.
             */
            private String keepOn;

            public boolean isTodaySignIn() {
                return todaySignIn;
            }

            public String getKeepOn() {
                return keepOn;
            }
        }

        /**
         * Coins given on the given day of the streak.
         */
        public static class ItemsBean implements Serializable {
            private String days;
            private String coins;

            public String getDays() {
                return days;
            }

            public String getCoins() {
                return coins;
            }
        }
    }
}

/*
 * Holds one page of the blacklist as read from a reply: the two paging values and the list of
 * blocked users, each reachable only through getters. Nothing shown here assigns the fields, so
 * until a parser fills them the list is null and inx and seq are 0.
 */
package com.calrovel.live.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the blacklist: inx is the next page, seq the sequence to pass back.
 */
public class BlackListModel implements Serializable {
    private int inx;
    private long seq;
    /**
     * Stays null unless the reply filled it, so check before iterating.
     */
    private List<ListBean> list;

    public int getInx() {
        return inx;
    }

    public long getSeq() {
        return seq;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One blocked user, with every value kept as a string, level and sex included.
     */
    public static class ListBean implements Serializable {
        private String uid;
        private String nickname;
        private String level;
        private String sex;
        private String avatar;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getLevel() {
            return level;
        }

        public String getSex() {
            return sex;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}

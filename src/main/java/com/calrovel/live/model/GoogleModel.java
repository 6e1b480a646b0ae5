/*
 * Holds three string fields plus a list of the same type. One instance can therefore act as a
 * container whose entries are further GoogleModel objects, each with its own list, which may be
 * null.
 */
package com.calrovel.live.model;

import java.io.Serializable;
import java.util.List;

public class GoogleModel implements Serializable {

    /**
     * usd : 付款表现的
     * coin : 价值
     * google_id : 支付ID
     * list : []
     */

    private String usd;
    private String coin;
    private String google_id;
    /**
     * A self-typed list: nesting depth is limited only by the data. A walk over it must handle a
     * null list at each level.
     */
    private List<GoogleModel> list;

    public String getUsd() {
        return usd;
    }

    public void setUsd(String usd) {
        this.usd = usd;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getGoogle_id() {
        return google_id;
    }

    public void setGoogle_id(String google_id) {
        this.google_id = google_id;
    }

    public List<GoogleModel> getList() {
        return list;
    }

    public void setList(List<GoogleModel> list) {
        this.list = list;
    }
}

/*
 * Serializable bundle handed to a web page screen, so it can travel as an Intent extra.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * Argument of a web page screen, put under "msgBanner": the page url and its title, plus what the
 * guard purchase page (uid, auid, money, months) and the wallet page (diamond) hand on.
 */
public class WebTransportModel implements Serializable {
    /**
     * url and title start as empty strings so readers need no null check; the other fields stay
     * null unless set.
     */
    public String url = "";
    public String title = "";
    public String uid;
    public String auid;
    public String money;
    public String months;
    public String diamond;

    public WebTransportModel() {
    }
}

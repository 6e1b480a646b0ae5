/*
 * Holds four figures as serializable strings with plain getters and setters. Nothing is computed
 * or validated. Each value is null until set, so callers must display or parse it themselves.
 */
package com.calrovel.live.model;

import java.io.Serializable;

public class endLiveModel implements Serializable {


    private String currentLiveGain;
    private String todayTimeSpan;
    private String shareNum;
    private String newFans;

    public String getCurrentLiveGain() {
        return currentLiveGain;
    }

    public void setCurrentLiveGain(String currentLiveGain) {
        this.currentLiveGain = currentLiveGain;
    }

    public String getTodayTimeSpan() {
        return todayTimeSpan;
    }

    public void setTodayTimeSpan(String todayTimeSpan) {
        this.todayTimeSpan = todayTimeSpan;
    }

    public String getShareNum() {
        return shareNum;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    public String getNewFans() {
        return newFans;
    }

    public void setNewFans(String newFans) {
        this.newFans = newFans;
    }
}

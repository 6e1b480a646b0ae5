/*
 * Adds one read-only ouid to all the fields and getters of RankingListModel.
 */
package com.calrovel.live.model;

/**
 * Guardian ranking row: a ranking row plus ouid, which stands in when uid is absent.
 */
public class GuardianModel extends RankingListModel {
    private String ouid;

    public String getOuid() {
        return ouid;
    }
}

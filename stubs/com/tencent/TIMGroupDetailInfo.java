// Stand-in for the Tencent IM SDK 3.x (com.tencent.TIMGroupDetailInfo), which no registry serves.
package com.tencent;

public class TIMGroupDetailInfo {
    private final String groupNotification;

    TIMGroupDetailInfo(String groupNotification) {
        this.groupNotification = groupNotification;
    }

    public String getGroupNotification() {
        return groupNotification;
    }
}

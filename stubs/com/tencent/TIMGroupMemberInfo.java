// Stand-in for the Tencent IM SDK 3.x (com.tencent.TIMGroupMemberInfo), which no registry serves.
package com.tencent;

public class TIMGroupMemberInfo {
    private final String user;

    TIMGroupMemberInfo(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }
}

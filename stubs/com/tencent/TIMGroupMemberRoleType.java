// Stand-in for the Tencent IM SDK 3.x (com.tencent.TIMGroupMemberRoleType), which no registry serves.
package com.tencent;

public enum TIMGroupMemberRoleType {
    Admin
}

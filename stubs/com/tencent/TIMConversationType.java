// Stand-in for the Tencent IM SDK 3.x (com.tencent.TIMConversationType), which no registry serves.
package com.tencent;

public enum TIMConversationType {
    C2C,
    Group
}

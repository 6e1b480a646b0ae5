// Stand-in for the Tencent IM SDK 3.x (com.tencent.TIMElemType), which no registry serves.
package com.tencent;

public enum TIMElemType {
    Text,
    Custom,
    GroupSystem
}

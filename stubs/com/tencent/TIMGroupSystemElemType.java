// Stand-in for the Tencent IM SDK 3.x (com.tencent.TIMGroupSystemElemType), which no registry serves.
package com.tencent;

public enum TIMGroupSystemElemType {
    TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE,
    TIM_GROUP_SYSTEM_CUSTOM_INFO
}

// Stand-in for the Tencent IM SDK 3.x (com.tencent.TIMElem), which no registry serves.
package com.tencent;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}

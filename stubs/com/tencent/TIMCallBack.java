// Stand-in for the Tencent IM SDK 3.x (com.tencent.TIMCallBack), which no registry serves.
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}

// Stand-in for the Tencent IM SDK 3.x (com.tencent.TIMValueCallBack), which no registry serves.
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}

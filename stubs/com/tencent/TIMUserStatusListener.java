// Stand-in for the Tencent IM SDK 3.x (com.tencent.TIMUserStatusListener), which no registry serves.
package com.tencent;

public interface TIMUserStatusListener {
    /** The same identifier logged in on another device; this login has ended. */
    void onForceOffline();
}

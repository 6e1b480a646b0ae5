// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp.ITXLivePushListener), which no registry serves.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}

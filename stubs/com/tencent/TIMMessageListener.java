// Stand-in for the Tencent IM SDK 3.x (com.tencent.TIMMessageListener), which no registry serves.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    /** Returns true when the messages are consumed; later listeners then do not get them. */
    boolean onNewMessages(List<TIMMessage> msgs);
}

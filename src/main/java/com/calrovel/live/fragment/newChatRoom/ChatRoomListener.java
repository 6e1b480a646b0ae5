/*
 * Callback contract for chat room events: head count changes, user entry, incoming message text,
 * room join and reconnect.
 */
package com.calrovel.live.fragment.newChatRoom;

import com.tencent.TIMUserProfile;

/**
 * 功能描述：聊天室监听聊天消息及人数变化
 */

public interface ChatRoomListener {
    void onCountChanged(int count);
    void onUserEntered(int type, String userId, TIMUserProfile userProfile,String nickName);
    void onMessageReceived(String content);
    void onRoomJoined();
    void onReconnect();
}

/*
 * Wraps one TCChatRoomMgr per instance. Joining, leaving and sending go straight through to it,
 * while an inner TCChatRoomListener adapter maps its group events onto ChatRoomListener methods.
 * setChatRoomListener must be called before any events arrive, because that is where the adapter
 * is registered. joinRoom registers the adapter again before rejoining. release drops the listener
 * first, so events after release are discarded, and then releases the manager.
 */
package com.calrovel.live.fragment.newChatRoom;

import com.calrovel.live.activity.mgr.TCChatRoomMgr;
import com.calrovel.live.db.model.UserInfoDBModel;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;

/**
 * 新版直播间的聊天室（IM 群）管理：加入/退出群、收发消息都交给 TCChatRoomMgr，
 * 收到的群消息转成 ChatRoomListener 的回调。
 */
public class TCCRoomManager {

    /**
     * Created in the constructor and never replaced, so every call on this instance goes to the
     * same underlying manager.
     */
    private final TCChatRoomMgr chatRoomMgr;
    /**
     * Null until setChatRoomListener is called and null again after release; every forwarding
     * method checks it, so events in those windows are dropped.
     */
    private ChatRoomListener chatRoomListener;

    /**
     * 把 TCChatRoomMgr 的回调转给 ChatRoomListener
     */
    private final TCChatRoomMgr.TCChatRoomListener roomListener = new TCChatRoomMgr.TCChatRoomListener() {
        // Send results and echoed sent messages are ignored; only command and group events are
        // forwarded.
        @Override
        public void onResult(int errCode, String errInfo) {
        }

        @Override
        public void onMessage(int errCode, TIMMessage sendMsg) {
        }

        @Override
        public void onCommand(int action, String param, TIMUserProfile userProfile, String groupId) {
            // Every command, whatever its action value, is forwarded as onUserEntered with the
            // same four arguments.
            if (chatRoomListener != null) {
                chatRoomListener.onUserEntered(action, param, userProfile, groupId);
            }
        }

        /**
         * 进群成功：宣布进入房间并刷新房间信息；进群失败：直播已结束
         */
        @Override
        public void onGroupJoin(int errCode, String errInfo) {
            if (chatRoomListener != null) {
                // errCode 0 calls onReconnect and any other code calls onRoomJoined; errInfo is
                // not passed on.
                if (errCode == 0) {
                    chatRoomListener.onReconnect();
                } else {
                    chatRoomListener.onRoomJoined();
                }
            }
        }

        /**
         * 群解散：直播已结束，房间人数归零
         */
        @Override
        public void onGroupDeleted(String groupId) {
            if (chatRoomListener != null) {
                // The groupId is neither checked nor passed on; the listener is simply told the
                // count is 0.
                chatRoomListener.onCountChanged(0);
            }
        }

        @Override
        public void onGroupCustomInfo(String info) {
            if (chatRoomListener != null) {
                // The group's custom info string is handed over unchanged as a received message.
                chatRoomListener.onMessageReceived(info);
            }
        }
    };

    public TCCRoomManager() {
        chatRoomMgr = new TCChatRoomMgr();
    }

    public void setChatRoomListener(ChatRoomListener listener) {
        chatRoomListener = listener;
        // ChatRoomListener events start only after this call. Passing null leaves the adapter
        // registered but silent.
        chatRoomMgr.setRoomListener(roomListener);
    }

    public void setC2CListener(TCChatRoomMgr.C2CListener listener) {
        // The C2C listener is passed straight to the manager and does not go through the adapter
        // above.
        chatRoomMgr.setC2CListener(listener);
    }

    public void joinRoom(String chatRoomId) {
        // quitRoom 会清掉 TCChatRoomMgr 的监听，加入新房间前重新设置
        chatRoomMgr.setRoomListener(roomListener);
        // Joining always goes through rejoinGroup, for a first join as well.
        chatRoomMgr.rejoinGroup(chatRoomId);
    }

    public void quitRoom(String chatRoomId) {
        chatRoomMgr.quitGroup(chatRoomId);
    }

    public void release() {
        // Cleared before the manager is released, so no callback fired during or after release
        // reaches the old listener.
        chatRoomListener = null;
        chatRoomMgr.release();
    }

    /**
     * 普通房间消息（如 261 进入直播间）
     */
    public void sendCmd(int action, UserInfoDBModel user, String text) {
        // This method takes user before text, while the manager call and the other send methods
        // take text before user.
        chatRoomMgr.sendMessage(action, text, user);
    }

    /**
     * 内容原样放在 msg 中的房间消息（如 268 贵族进场，内容为 vip 等级）
     */
    public void sendTextCmd(int action, String text, UserInfoDBModel user) {
        chatRoomMgr.sendRoomCommand(action, text, user);
    }

    /**
     * 关注主播的消息（266）
     */
    public void sendFollowCmd(int action, String text, UserInfoDBModel user, String hostUid) {
        // hostUid is passed to the manager as the peer, alongside the room message.
        chatRoomMgr.sendMessageWithPeer(action, text, user, hostUid);
    }

    /**
     * 自定义消息（如 258 弹幕），json 作为 actionParam
     */
    public void sendCustomCmd(int action, String json) {
        // Only the action and json are sent; unlike the other send methods, no user data is
        // attached.
        chatRoomMgr.sendCustomCommand(action, json);
    }
}

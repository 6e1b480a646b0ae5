// Stand-in for the Tencent IM SDK 3.x (com.tencent.TIMConversation), which no registry serves.
// A conversation belongs to one user of the in-process service (see IMService).
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    final String owner;
    final TIMConversationType type;
    final String peer;
    /** Oldest first. */
    final List<TIMMessage> msgs = new ArrayList<>();

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public long getUnreadMessageNum() {
        synchronized (IMService.LOCK) {
            long n = 0;
            for (TIMMessage m : msgs) {
                if (!m.read) {
                    n++;
                }
            }
            return n;
        }
    }

    /** The last count messages, the latest first. */
    public List<TIMMessage> getLastMsgs(long count) {
        synchronized (IMService.LOCK) {
            List<TIMMessage> list = new ArrayList<>();
            for (int i = msgs.size() - 1; i >= 0 && list.size() < count; i--) {
                list.add(msgs.get(i));
            }
            return list;
        }
    }

    public void setReadMessage() {
        synchronized (IMService.LOCK) {
            for (TIMMessage m : msgs) {
                m.read = true;
            }
        }
    }

    /**
     * Sends msg as the logged-in user. A group message reaches every member, and comes back to
     * this user's message listeners as the service echoes a room's messages; a C2C message lands,
     * unread, in the peer's conversation with this user.
     */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        TIMMessage echo = null;
        synchronized (IMService.LOCK) {
            if (!IMService.loggedIn() || !owner.equals(IMService.loginUser)) {
                IMService.fail(callback, IMService.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            TIMConversation home = IMService.conversation(owner, type, peer);
            if (type == TIMConversationType.Group) {
                IMService.Group g = IMService.groups.get(peer);
                if (g == null) {
                    IMService.fail(callback, IMService.ERR_GROUP_NOT_FOUND, "group not found: " + peer);
                    return;
                }
                if (!g.members.contains(owner)) {
                    IMService.fail(callback, IMService.ERR_NO_PERMISSION, "not a member of group " + peer);
                    return;
                }
                IMService.stamp(msg, owner);
                home.add(msg, true);
                IMService.spreadInGroup(g, msg);
                echo = msg;
            } else {
                IMService.stamp(msg, owner);
                home.add(msg, true);
                TIMMessage copy = msg.copy();
                IMService.conversation(peer, TIMConversationType.C2C, owner).add(copy, false);
                if (peer.equals(owner)) {
                    echo = copy;
                }
            }
        }
        IMService.ok(callback, msg);
        if (echo != null) {
            IMService.dispatch(echo, owner);
        }
    }

    /** Up to count messages older than lastMsg (or the latest, when lastMsg is null), the latest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        synchronized (IMService.LOCK) {
            if (!IMService.loggedIn() || !owner.equals(IMService.loginUser)) {
                IMService.fail(callback, IMService.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            TIMConversation home = IMService.conversation(owner, type, peer);
            int end = lastMsg == null ? home.msgs.size() : home.msgs.indexOf(lastMsg);
            if (end < 0) {
                end = home.msgs.size();
            }
            List<TIMMessage> list = new ArrayList<>();
            for (int i = end - 1; i >= 0 && list.size() < count; i--) {
                list.add(home.msgs.get(i));
            }
            IMService.ok(callback, list);
        }
    }

    void add(TIMMessage m, boolean read) {
        m.read = read;
        m.conversation = this;
        msgs.add(m);
    }

    long lastSeq() {
        return msgs.isEmpty() ? 0 : msgs.get(msgs.size() - 1).seq;
    }

    @Override
    public String toString() {
        return "TIMConversation{" + type + ", peer=" + peer + ", owner=" + owner + "}";
    }
}

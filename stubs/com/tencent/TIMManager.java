// Stand-in for the Tencent IM SDK 3.x (com.tencent.TIMManager), which no registry serves.
// An in-process IM service: login with uid and sig, per-user conversations, message listeners,
// results on the main thread (state in IMService). injectMessage, injectProfile and injectForceOffline
// are the stand-in's own entries, for a test or the stand-in backend to act as another user or the system.
package com.tencent;

import java.util.List;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** Logs identifier in; any non-empty sig is taken (only the real service can check one). */
    public void login(String identifier, String userSig, TIMCallBack callback) {
        synchronized (IMService.LOCK) {
            if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
                IMService.fail(callback, IMService.ERR_INVALID_SIG, "invalid identifier or usersig");
                return;
            }
            IMService.loginUser = identifier;
            IMService.profile(identifier);
        }
        IMService.ok(callback);
    }

    public void logout(TIMCallBack callback) {
        synchronized (IMService.LOCK) {
            IMService.loginUser = "";
        }
        IMService.ok(callback);
    }

    public String getLoginUser() {
        synchronized (IMService.LOCK) {
            return IMService.loginUser;
        }
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        synchronized (IMService.LOCK) {
            return IMService.conversation(IMService.loginUser, type, peer);
        }
    }

    /** The logged-in user's conversations that hold messages, the latest first. */
    public List<TIMConversation> getConversationList() {
        synchronized (IMService.LOCK) {
            return IMService.conversationsOf(IMService.loginUser);
        }
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        synchronized (IMService.LOCK) {
            return peer != null && IMService.deleteConversation(IMService.loginUser, type, peer);
        }
    }

    public void addMessageListener(TIMMessageListener listener) {
        synchronized (IMService.LOCK) {
            if (listener != null && !IMService.listeners.contains(listener)) {
                IMService.listeners.add(listener);
            }
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        synchronized (IMService.LOCK) {
            IMService.listeners.remove(listener);
        }
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        synchronized (IMService.LOCK) {
            IMService.statusListener = listener;
        }
    }

    /**
     * Empty in this stub, whereas the SDK turns read receipts on.
     */
    public void enableReadReceipt() {
    }

    public void disableAutoReport() {
    }

    /**
     * Stand-in entry: puts a message from sender into the service. For Group, receiver is the
     * group id and every member gets it; for C2C, receiver is the user it goes to, unread. The
     * logged-in user's copy reaches the message listeners on the main thread.
     */
    public static void injectMessage(TIMConversationType type, String receiver, String sender, TIMElem... elems) {
        TIMMessage mine = null;
        String owner;
        synchronized (IMService.LOCK) {
            owner = IMService.loginUser;
            TIMMessage msg = new TIMMessage();
            for (TIMElem e : elems) {
                msg.addElement(e);
            }
            IMService.stamp(msg, sender);
            if (type == TIMConversationType.Group) {
                IMService.Group g = IMService.groupOrNew(receiver);
                if (g.members.contains(sender)) {
                    IMService.conversation(sender, type, receiver).add(msg.copy(), true);
                }
                mine = IMService.spreadInGroup(g, msg);
            } else {
                IMService.conversation(sender, type, receiver).add(msg.copy(), true);
                TIMMessage copy = msg.copy();
                IMService.conversation(receiver, type, sender).add(copy, false);
                if (receiver.equals(owner)) {
                    mine = copy;
                }
            }
        }
        if (mine != null) {
            IMService.dispatch(mine, owner);
        }
    }

    /**
     * Stand-in entry: identifier logged in on another device. If it is the login here, the service
     * ends it and tells the status listener on the main thread.
     */
    public static void injectForceOffline(String identifier) {
        final TIMUserStatusListener listener;
        synchronized (IMService.LOCK) {
            if (!IMService.loginUser.equals(identifier)) {
                return;
            }
            IMService.loginUser = "";
            listener = IMService.statusListener;
        }
        if (listener != null) {
            IMService.post(new Runnable() {
                @Override
                public void run() {
                    listener.onForceOffline();
                }
            });
        }
    }

    /** Stand-in entry: sets the nickname and face URL the service holds for uid. */
    public static void injectProfile(String uid, String nickName, String faceUrl) {
        synchronized (IMService.LOCK) {
            TIMUserProfile p = IMService.profile(uid);
            p.nickName = nickName == null ? "" : nickName;
            p.faceUrl = faceUrl == null ? "" : faceUrl;
        }
    }
}

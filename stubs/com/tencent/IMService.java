// Stand-in for the Tencent IM service behind the IM SDK 3.x (com.tencent.TIM*), which no registry
// serves. Not a class of the SDK: it holds the in-process service's state (the logged-in user,
// profiles, friends, groups, each user's conversations) and hands results and new messages to the
// main thread, as the SDK does.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class IMService {
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_SIG = 70003;
    static final int ERR_NO_PERMISSION = 10007;
    static final int ERR_GROUP_NOT_FOUND = 10010;
    static final int ERR_GROUP_ID_IN_USE = 10021;

    static final Object LOCK = new Object();

    static String loginUser = "";
    static final Map<String, TIMUserProfile> profiles = new HashMap<>();
    static final Map<String, Set<String>> friends = new HashMap<>();
    static final Map<String, Group> groups = new HashMap<>();
    static final Map<String, Map<String, TIMConversation>> conversations = new HashMap<>();
    static final List<TIMMessageListener> listeners = new ArrayList<>();
    static TIMUserStatusListener statusListener;
    private static long msgSeq;

    static final class Group {
        final String id;
        String type;
        String name;
        String owner;
        String notification = "";
        final Set<String> members = new LinkedHashSet<>();
        final Set<String> admins = new HashSet<>();

        Group(String id) {
            this.id = id;
        }
    }

    private IMService() {
    }

    static boolean loggedIn() {
        return !loginUser.isEmpty();
    }

    static TIMUserProfile profile(String uid) {
        TIMUserProfile p = profiles.get(uid);
        if (p == null) {
            p = new TIMUserProfile(uid);
            profiles.put(uid, p);
        }
        return p;
    }

    static TIMUserProfile snapshot(String uid) {
        TIMUserProfile stored = profile(uid);
        TIMUserProfile copy = new TIMUserProfile(uid);
        copy.nickName = stored.nickName;
        copy.faceUrl = stored.faceUrl;
        copy.gender = stored.gender;
        return copy;
    }

    static Set<String> friendsOf(String uid) {
        Set<String> set = friends.get(uid);
        if (set == null) {
            set = new LinkedHashSet<>();
            friends.put(uid, set);
        }
        return set;
    }

    /** A group is made when someone first joins it or a message is put into it. */
    static Group groupOrNew(String groupId) {
        Group g = groups.get(groupId);
        if (g == null) {
            g = new Group(groupId);
            g.type = "AVChatRoom";
            g.name = groupId;
            groups.put(groupId, g);
        }
        return g;
    }

    /** The one conversation of owner with peer, made on first use. */
    static TIMConversation conversation(String owner, TIMConversationType type, String peer) {
        Map<String, TIMConversation> map = conversations.get(owner);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversations.put(owner, map);
        }
        String key = type.name() + "/" + peer;
        TIMConversation c = map.get(key);
        if (c == null) {
            c = new TIMConversation(owner, type, peer);
            map.put(key, c);
        }
        return c;
    }

    static boolean deleteConversation(String owner, TIMConversationType type, String peer) {
        Map<String, TIMConversation> map = conversations.get(owner);
        return map != null && map.remove(type.name() + "/" + peer) != null;
    }

    /** The owner's conversations that hold messages, the latest first. */
    static List<TIMConversation> conversationsOf(String owner) {
        List<TIMConversation> list = new ArrayList<>();
        Map<String, TIMConversation> map = conversations.get(owner);
        if (map != null) {
            for (TIMConversation c : map.values()) {
                if (!c.msgs.isEmpty()) {
                    list.add(c);
                }
            }
        }
        Collections.sort(list, new Comparator<TIMConversation>() {
            @Override
            public int compare(TIMConversation a, TIMConversation b) {
                return Long.compare(b.lastSeq(), a.lastSeq());
            }
        });
        return list;
    }

    /** Gives msg its sender, time and id, as the service does on sending. */
    static void stamp(TIMMessage msg, String sender) {
        msgSeq++;
        msg.sender = sender;
        msg.seq = msgSeq;
        msg.time = System.currentTimeMillis() / 1000;
        msg.msgId = "standin-" + msgSeq;
    }

    /**
     * Stores a stamped group message in the conversation of each member but the sender, and
     * returns the copy of the logged-in user (when a member), to hand to the listeners.
     */
    static TIMMessage spreadInGroup(Group g, TIMMessage msg) {
        TIMMessage mine = null;
        for (String member : g.members) {
            if (member.equals(msg.sender)) {
                continue;
            }
            TIMMessage copy = msg.copy();
            conversation(member, TIMConversationType.Group, g.id).add(copy, false);
            if (member.equals(loginUser)) {
                mine = copy;
            }
        }
        return mine;
    }

    /** Runs r on the main thread. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Hands msg to the message listeners on the main thread, while its owner is logged in. */
    static void dispatch(final TIMMessage msg, final String owner) {
        post(new Runnable() {
            @Override
            public void run() {
                List<TIMMessageListener> copy;
                synchronized (LOCK) {
                    if (!owner.equals(loginUser)) {
                        return;
                    }
                    copy = new ArrayList<>(listeners);
                }
                List<TIMMessage> batch = new ArrayList<>();
                batch.add(msg);
                for (TIMMessageListener l : copy) {
                    if (l.onNewMessages(batch)) {
                        break;
                    }
                }
            }
        });
    }

    static void ok(final TIMCallBack cb) {
        if (cb == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess();
            }
        });
    }

    static void fail(final TIMCallBack cb, final int code, final String desc) {
        if (cb == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                cb.onError(code, desc);
            }
        });
    }

    static <T> void ok(final TIMValueCallBack<T> cb, final T value) {
        if (cb == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(value);
            }
        });
    }

    static void fail(final TIMValueCallBack<?> cb, final int code, final String desc) {
        if (cb == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                cb.onError(code, desc);
            }
        });
    }
}

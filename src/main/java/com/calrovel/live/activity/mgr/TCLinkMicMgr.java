/*
 * Turns link-mic actions into small JSON commands and sends each one as a single custom element in
 * a C2C message. On receipt it parses them back and dispatches them to the one registered
 * TCLinkMicListener. Every command carries an integer "linkmic" field naming it, plus fields such
 * as "uid", "msg", "type" or "url"; a message without that field reaches the listener as ordinary
 * chat. Nothing is delivered until setLinkMicListener has been called, and release drops the
 * listener and stops listening. The remaining methods pass conversation and friendship calls
 * straight to the IM SDK.
 */
package com.calrovel.live.activity.mgr;

import com.tencent.TIMAddFriendRequest;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Link-mic signalling between a viewer and the anchor, carried as custom C2C messages, and the
 * C2C conversation and friendship calls of the private-chat screens.
 */
public class TCLinkMicMgr implements TIMMessageListener {

    private static final TCLinkMicMgr instance = new TCLinkMicMgr();

    /**
     * Commands are encoded and decoded with this same charset, so the JSON text survives the round
     * trip through the custom element's bytes.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    // Link-mic commands, the "linkmic" field of the custom message.
    private static final int CMD_REQUEST = 1;
    /**
     * These numbers are the wire format: onNewMessages switches on the number the peer sent, so
     * both ends must agree on each value.
     */
    private static final int CMD_RESPONSE = 2;
    private static final int CMD_STREAM_URL = 3;
    private static final int CMD_END = 4;
    private static final int CMD_KICK = 5;

    /**
     * Null until setLinkMicListener runs and again after release; while it is null, every incoming
     * message is skipped.
     */
    private TCLinkMicListener linkMicListener;

    // The anchor this viewer last asked to link with; only it may end the link.
    private String linkHostUid;

    /**
     * Registers for incoming messages as soon as the instance is built, and the shared instance is
     * built when the class loads.
     */
    public TCLinkMicMgr() {
        TIMManager.getInstance().addMessageListener(this);
    }

    public static TCLinkMicMgr getInstance() {
        return instance;
    }

    public void setLinkMicListener(TCLinkMicListener listener) {
        this.linkMicListener = listener;
        // Removing first keeps the manager registered only once however often a listener is set,
        // and registers it again after a release.
        TIMManager.getInstance().removeMessageListener(this);
        TIMManager.getInstance().addMessageListener(this);
    }

    /**
     * Asks the anchor to link; the anchor gets onLinkMicRequest.
     */
    public void sendLinkRequest(String hostUid) {
        // Remembered before sending, so that a later CMD_KICK is honoured only when it comes from
        // this anchor.
        linkHostUid = hostUid;
        JSONObject command = command(CMD_REQUEST);
        // The receiver takes the uid from the message sender, not from this field; only "msg" is
        // read on that side, as the nickname.
        put(command, "uid", TIMManager.getInstance().getLoginUser());
        put(command, "msg", TCUserInfoMgr.getInstance().nickname);
        sendCommand(hostUid, command);
    }

    /**
     * Answers a link request; the viewer gets onLinkMicResponse (type 2 is a refusal).
     */
    public void sendLinkResponse(String uid, int type, String msg) {
        JSONObject command = command(CMD_RESPONSE);
        put(command, "uid", TIMManager.getInstance().getLoginUser());
        // Sent as a number; the receiver reads it with optInt, so a missing value arrives as 0.
        put(command, "type", type);
        put(command, "msg", msg);
        sendCommand(uid, command);
    }

    /**
     * Tells the anchor where the linked viewer's stream plays; the anchor gets onMemberNotify.
     */
    public void sendLinkStreamUrl(String hostUid, String myId, String playUrl) {
        JSONObject command = command(CMD_STREAM_URL);
        put(command, "uid", myId);
        put(command, "url", playUrl);
        sendCommand(hostUid, command);
    }

    /**
     * Tells the anchor that the viewer left the link; the anchor gets onNotify.
     */
    public void sendLinkEnd(String hostUid, String myId) {
        JSONObject command = command(CMD_END);
        put(command, "uid", myId);
        sendCommand(hostUid, command);
    }

    /**
     * Ends a viewer's link; the viewer gets onLinkMicStop.
     */
    public void kickLinkUser(String uid) {
        // The command goes to the viewer, and the viewer stops only if the sender is the anchor it
        // last sent a request to.
        JSONObject command = command(CMD_KICK);
        put(command, "uid", TIMManager.getInstance().getLoginUser());
        sendCommand(uid, command);
    }

    public void release() {
        linkMicListener = null;
        TIMManager.getInstance().removeMessageListener(this);
    }

    public List<TIMConversation> getConversationList() {
        return TIMManager.getInstance().getConversationList();
    }

    public TIMConversation getConversation(String peer) {
        // Always a C2C conversation, so group conversations are never reached through this
        // manager.
        return TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer);
    }

    public void sendMessage(String peer, TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        // sendCommand passes a null callback here, so the results of link-mic command sends are
        // not reported.
        getConversation(peer).sendMessage(msg, callback);
    }

    public void getFriendList(TIMValueCallBack<List<TIMUserProfile>> callback) {
        TIMFriendshipManager.getInstance().getFriendList(callback);
    }

    public void addFriend(String peer, TIMValueCallBack<List<TIMFriendResult>> callback) {
        // The SDK takes a list; here one request is sent, with only the identifier set.
        TIMAddFriendRequest request = new TIMAddFriendRequest();
        request.setIdentifier(peer);
        List<TIMAddFriendRequest> requests = new ArrayList<>();
        requests.add(request);
        TIMFriendshipManager.getInstance().addFriend(requests, callback);
    }

    /**
     * The profile of peer, as a one-item list; nothing is reported when the lookup fails.
     */
    public void getUserProfile(String peer, final getUserProfileListener listener) {
        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(peer), new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                if (listener != null) {
                    listener.onGetUserProfile(profiles);
                }
            }
        });
    }

    /**
     * C2C link-mic commands go to the matching listener slot, other C2C messages to
     * onReceiveMessage. Messages are never consumed.
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        for (TIMMessage msg : msgs) {
            // Copied into a local so that the null check and the calls below use the same
            // listener, even if release clears the field in the meantime.
            TCLinkMicListener listener = linkMicListener;
            if (listener == null || msg.getConversation() == null
                    || msg.getConversation().getType() != TIMConversationType.C2C) {
                continue;
            }
            // Null means the first element is not a custom element whose body is a JSON object
            // holding "linkmic".
            JSONObject command = linkMicCommand(msg);
            if (command == null) {
                listener.onReceiveMessage(msg);
                continue;
            }
            String uid = msg.getSender();
            // optInt gives 0 for a missing or non-numeric field, which matches no case and is
            // ignored. For example, {"linkmic":2,"type":2,"msg":"busy"} calls
            // onLinkMicResponse(sender, 2, "busy").
            switch (command.optInt("linkmic")) {
                case CMD_REQUEST:
                    listener.onLinkMicRequest(uid, command.optString("msg"));
                    break;
                case CMD_RESPONSE:
                    listener.onLinkMicResponse(uid, command.optInt("type"), command.optString("msg"));
                    break;
                case CMD_STREAM_URL:
                    listener.onMemberNotify(uid, command.optString("url"));
                    break;
                case CMD_END:
                    listener.onNotify(uid);
                    break;
                case CMD_KICK:
                    // A kick from anyone other than the remembered anchor, or one that arrives
                    // before any request was sent, is ignored.
                    if (linkHostUid != null && linkHostUid.equals(uid)) {
                        listener.onLinkMicStop();
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    private JSONObject linkMicCommand(TIMMessage msg) {
        // Only the first element is checked, so a text message or one with no elements counts as
        // ordinary chat.
        if (msg.getElementCount() == 0) {
            return null;
        }
        TIMElem elem = msg.getElement(0);
        if (!(elem instanceof TIMCustomElem) || ((TIMCustomElem) elem).getData() == null) {
            return null;
        }
        try {
            // A body that is not a JSON object throws JSONException and is treated as ordinary
            // chat as well.
            JSONObject json = new JSONObject(new String(((TIMCustomElem) elem).getData(), UTF_8));
            return json.has("linkmic") ? json : null;
        } catch (JSONException e) {
            return null;
        }
    }

    private JSONObject command(int cmd) {
        JSONObject command = new JSONObject();
        put(command, "linkmic", cmd);
        return command;
    }

    /**
     * JSONObject.put declares JSONException for a null key or a non-finite number; any failure is
     * only printed and the command is sent without that field.
     */
    private void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendCommand(String peer, JSONObject command) {
        TIMCustomElem elem = new TIMCustomElem();
        // Encoded with the same UTF_8 that linkMicCommand decodes with.
        elem.setData(command.toString().getBytes(UTF_8));
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        sendMessage(peer, msg, null);
    }

    /**
     * Each method is called from onNewMessages; methods that take a uid receive the message
     * sender's uid.
     */
    public interface TCLinkMicListener {
        void onReceiveMessage(TIMMessage message);

        void onLinkMicRequest(String uid, String nickname);

        void onLinkMicResponse(String uid, int type, String msg);

        void onMemberNotify(String uid, String playUrl);

        void onNotify(String uid);

        void onLinkMicStop();
    }

    /**
     * Receives the profile list exactly as the SDK returned it for the single requested peer.
     */
    public interface getUserProfileListener {
        void onGetUserProfile(List<TIMUserProfile> profiles);
    }
}

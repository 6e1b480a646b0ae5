/*
 * Wraps an IM SDK for a live chat room: it creates, joins, quits and deletes groups, builds JSON
 * payloads for outgoing room messages, and routes incoming messages to registered listeners.
 * Outgoing paths build a JSON object, wrap its text in a message element and send it through the
 * shared conversation field. createGroup sets that field, and so does a successful join; while it
 * is null, every send is silently dropped. Incoming batches reach onNewMessages once
 * setRoomListener or joinBigGroup has registered this object, and dispatchMessages splits them by
 * conversation and element type, throttling some through a static frequency control. getInstance
 * returns one shared instance, created on first use through a holder class.
 */
package com.calrovel.live.activity.mgr;

import android.text.TextUtils;

import com.calrovel.live.activity.base.TCFrequeControl;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.model.UserInfoDBModel;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.model.MsgModel;
import com.calrovel.live.model.base.CommonModel;
import com.calrovel.live.utils.DebugLogs;
import com.calrovel.live.utils.JsonUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.umeng.analytics.MobclickAgent;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Module:     TCChatRoomMgr
 *
 * Function:   聊天室控制相关的逻辑封装。
 *
 *      1. 连接IM
 *
 *      2. 断开连接
 *
 *      3. 发送消息、发送自定义信息
 *
 *      4. 监听IM消息
 *
 */
public class TCChatRoomMgr implements TIMMessageListener {
    public static final String TAG = TCChatRoomMgr.class.getSimpleName();

    /**
     * Static but reassigned by every constructor call, so all instances share whichever control
     * was built last. dispatchMessages consults it before handling non-custom incoming elements.
     */
    private static TCFrequeControl frequeControl;

    /**聊天室回调*/
    public interface TCChatRoomListener {
        /**
         * 处理群组类回调
         * @param errCode   错误码
         * @param errInfo   错误信息
         */
        void onResult(int errCode, String errInfo);

        /**
         * 处理发送消息回调
         * @param errCode   错误码
         * @param sendMsg   发送的消息
         */
        void onMessage(int errCode, TIMMessage sendMsg);

        /**
         * 接收自定义消息回调
         */
        void onCommand(int action, String param, TIMUserProfile userProfile, String groupId);

        /**
         * 进入聊天室
         */
        void onGroupJoin(int errCode, String errInfo);

        /**
         * 聊天群组解散
         * @param groupId 聊天群组的ID
         */
        void onGroupDeleted(String groupId);

        /**
         * 群聊自定义消息
         */
        void onGroupCustomInfo(String info);
    }

    /**
     * Invoked from dispatchMessages once per non-null element of a message from another user in a
     * C2C conversation, so a multi-element message arrives several times.
     */
    public interface C2CListener {
        void onC2CMessage(TIMMessage msg);
    }

    /**
     * Receives the UTF-8 decoded user data of group-system custom-info elements. It is called
     * after the room listener's onGroupCustomInfo for the same data.
     */
    public interface SystemMessageListener {
        void onCustomInfo(String info);
    }

    /**
     * Called once for each profile that fetchUserProfiles gets back.
     */
    public interface UserInfo {
        public void onProfile(TIMUserProfile profile);
    }

    /**
     * Receives the notification text of the first group that fetchGroupDetail gets back.
     */
    public interface GroupDetailInfo {
        public void onNotification(String notification);
    }

    /**
     * Target of every send. createGroup sets it before creation succeeds, and joinGroup sets it
     * only on success. quitGroup, destroy and release null it, and after that sends do nothing and
     * report nothing.
     */
    private TIMConversation conversation;		//消息通道
    /**
     * Set through setRoomListener. It is nulled by both quitGroup outcomes, by both deleteGroup
     * outcomes, and by destroy and release, so callbacks stop after any of these.
     */
    private TCChatRoomListener roomListener;	//消息回调
    /**
     * Cleared by destroy and release but kept by quitGroup.
     */
    private C2CListener c2cListener;
    /**
     * Set directly or by joinBigGroup after its join succeeds. destroy and release leave it set,
     * but once they remove this message listener it receives nothing until a listener is
     * registered again.
     */
    private SystemMessageListener systemMessageListener;

    private TIMManager timManager;				//IM逻辑处理模块
    /**
     * Set when a join starts and reset to null if the join fails. destroy passes it, possibly
     * null, to deleteConversation.
     */
    private String currentGroupId;				//聊天群组ID


    /**
     * Each construction creates a new frequency control and replaces the static one used by all
     * instances. It also caches the SDK manager used for conversations and listener registration.
     */
    public TCChatRoomMgr() {
        frequeControl = new TCFrequeControl();
        frequeControl.init(20, 1);
        timManager = TIMManager.getInstance();
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so the shared instance is
     * built once, and only when it is first needed.
     */
    private static class TCChatRoomMgrHolder {
        private static TCChatRoomMgr instance = new TCChatRoomMgr();
    }

    public static TCChatRoomMgr getInstance() {
        return TCChatRoomMgrHolder.instance;
    }

    /**
     * Sends a fixed like text as the content through sendUserMessage. Which payload fields are
     * filled still depends on userAction there.
     */
    public void sendLikeMessage(int userAction, UserInfoDBModel userInfoDBModel) {
        sendWithDefaultCallback(userAction, userInfoDBModel, "点亮了爱心");
    }

    /**
     * The result reaches the room listener as onMessage(0, message) or onMessage(-1, null).
     */
    public void sendMessage(int userAction, String content, UserInfoDBModel userInfoDBModel) {
        sendWithDefaultCallback(userAction, userInfoDBModel, content);
    }

    /**
     * The peer only ends up in the payload when userAction is 266; see sendFullCommand.
     */
    public void sendMessageWithPeer(int userAction, String content, UserInfoDBModel userInfoDBModel, String peer) {
        sendWithPeerCallback(userAction, userInfoDBModel, content, peer);
    }

    /**
     * Delegates unchanged to sendRoomCommandDirect, just as sendRoomCommandRetry does.
     */
    public void sendRoomCommand(int userAction, String msg, UserInfoDBModel userInfoDBModel) {
        sendRoomCommandDirect(userAction, msg, userInfoDBModel);
    }

    public void sendRoomCommandRetry(int userAction, String msg, UserInfoDBModel userInfoDBModel) {
        sendRoomCommandDirect(userAction, msg, userInfoDBModel);
    }

    /**
     * Sends a sendUserCommand payload and reports the outcome to the room listener: code 0 with
     * the sent message, or -1 with null. If there is no conversation or the element cannot be
     * added, neither callback fires.
     */
    public void sendRoomCommandDirect(final int userAction, String msg, UserInfoDBModel userInfoDBModel) {
        sendUserCommand(userAction, msg, userInfoDBModel, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage timMessage) {
                onSent(timMessage);
            }

            @Override
            public void onError(int i, String s) {
                DebugLogs.error("send cmd error:" + s);
                if (roomListener != null) {
                    roomListener.onMessage(-1, null);
                }
            }

            // Helper the SDK does not call; onSuccess forwards to it.
            public void onSent(TIMMessage message) {
                if (roomListener != null) {
                    roomListener.onMessage(0, message);
                }
            }
        });
    }

    /**
     * Uses the same reporting contract as sendRoomCommandDirect, but the payload comes from
     * sendUserMessage, whose fields vary by action.
     */
    private void sendWithDefaultCallback(final int userAction, UserInfoDBModel userInfoDBModel, String content) {
        sendUserMessage(userAction, userInfoDBModel, content, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage timMessage) {
                onSent(timMessage);
            }

            @Override
            public void onError(int i, String s) {
                DebugLogs.error("send cmd error:" + s);
                if (roomListener != null) {
                    roomListener.onMessage(-1, null);
                }
            }

            public void onSent(TIMMessage message) {
                if (roomListener != null) {
                    roomListener.onMessage(0, message);
                }
            }
        });
    }

    /**
     * Uses the same reporting contract, with the payload built by sendFullCommand.
     */
    private void sendWithPeerCallback(final int userAction, UserInfoDBModel userInfoDBModel, String content, String peer) {
        sendFullCommand(userAction, userInfoDBModel, content, peer, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage timMessage) {
                onSent(timMessage);
            }

            @Override
            public void onError(int i, String s) {
                DebugLogs.error("send cmd error:" + s);
                if (roomListener != null) {
                    roomListener.onMessage(-1, null);
                }
            }

            public void onSent(TIMMessage message) {
                if (roomListener != null) {
                    roomListener.onMessage(0, message);
                }
            }
        });
    }

    //退出聊天群组
    public void quitGroup(final String groupId) {
        // Both outcomes drop the room listener and the conversation, so even a failed quit stops
        // room callbacks and turns later sends into no-ops. currentGroupId and the C2C listener
        // are untouched.
        TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                DebugLogs.error("quitGroup failed, code:" + code + ",msg:" + desc);
                roomListener = null;
                conversation = null;
            }

            @Override
            public void onSuccess() {
                DebugLogs.error("quitGroup success, groupid:" + groupId);
                roomListener = null;
                conversation = null;
            }
        });
    }

    //查询群组情况，主要为了群组的通告等信息
    public void fetchGroupDetail(final String groupId, final GroupDetailInfo detailInfo) {
        // The SDK takes a list of ids, so the single id is wrapped in one.
        List<String> groups = new ArrayList<String>();
        groups.add(groupId);
        // Errors are ignored, so detailInfo is never called when the query fails.
        TIMGroupManager.getInstance().getGroupDetailInfo(groups, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                handleDetail(timGroupDetailInfos);
            }

            @Override
            public void onError(int i, String s) {

            }

            public void handleDetail(List<TIMGroupDetailInfo> info) {
                if (detailInfo != null) {
                    // Only one id was requested, so only the first returned entry is read.
                    String text = info.get(0).getGroupNotification();
                    detailInfo.onNotification(text);
                }
            }
        });
    }

    //添加群通知，公告
    public void modifyGroupNotification(String groupId, String notification) {
        // Both outcomes are ignored, and the caller learns nothing about whether the notification
        // changed.
        TIMGroupManager.getInstance().modifyGroupNotification(groupId, notification, new TIMCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    public void setMemberRole(final String groupId, String uid, TIMGroupMemberRoleType role) {
        // The outcome is only logged, not reported to any listener.
        TIMGroupManager.getInstance().modifyGroupMemberInfoSetRole(groupId, uid, role, new TIMCallBack() {
            @Override
            public void onSuccess() {
                DebugLogs.error("modifyGroupMemberInfoSetRole success, groupid:" + groupId);
            }

            @Override
            public void onError(int code, String msg) {
                DebugLogs.error("modifyGroupMemberInfoSetRole failed, code:" + code + ",msg:" + msg);
            }
        });
    }

    //创建聊天群组
    public void createGroup(final String groupId, final String ownerId) {
        if (timManager != null) {
            // The conversation is bound before the create request, so sends can target this group
            // even while creation is pending or has failed.
            conversation = timManager.getConversation(TIMConversationType.Group, groupId);

            // CreateGroupParam is an inner class, so it is instantiated on the manager obtained
            // for ownerId, while the create request itself goes through the default manager. Name
            // and id are both set to groupId.
            TIMGroupManager.CreateGroupParam param = TIMGroupManager.getInstanceById(ownerId).new CreateGroupParam();
            param.setGroupType("AVChatRoom");
            param.setGroupName(groupId);
            param.setGroupId(groupId);
            TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    onGroupCreated(s);
                }

                @Override
                public void onError(int i, String s) {
                    // Retrying depends on a room listener being set. Any other error code is
                    // reported to the listener.
                    if (roomListener != null) {
                        //遇到这两个错误码时刷新用户信息后重新创建
                        if (i == 10021 || i == 10025) {
                            // Worked case: a create error of 10021 with a listener set leads to
                            // refreshUserThenCreate. A success reply there calls createGroup
                            // again, and each round repeats this check, so the cycle continues for
                            // as long as those codes and success replies keep coming.
                            refreshUserThenCreate(groupId);
                        } else {
                            roomListener.onResult(i, s);
                        }
                    } else {
                        DebugLogs.error("mTCChatRoomListener ==null");
                    }
                }

                // Reports code 0 with the id the SDK returned passed in the errInfo slot.
                public void onGroupCreated(String groupId) {
                    if (roomListener != null) {
                        roomListener.onResult(0, groupId);
                    } else {
                        DebugLogs.error("mTCChatRoomListener ==null");
                    }
                }
            });
        }
    }

    //确认用户是否已经登录
    private void ensureLoggedIn(final TCLoginMgr.TCLoginCallback loginCallback) {
        // Decides only from whether the SDK reports a login user, and calls the callback
        // synchronously in both branches. On the empty branch it also registers the callback with
        // the login manager before calling onLoginFailed, so that callback may replace the
        // registration, as rejoinGroup's does.
        TCLoginMgr loginMgr = TCLoginMgr.getInstance();

        if (TextUtils.isEmpty(timManager.getLoginUser())) {
            loginMgr.setLoginCallback(loginCallback);
            if (loginCallback != null) {
                loginCallback.onLoginFailed(-1, "登录失败");
            }
        } else {
            if (loginCallback != null) {
                loginCallback.onLoginSuccess();
            }
        }
    }

    //刷新用户身份信息
    private void refreshUserThenCreate(final String groupId) {
        // On a success code this calls createGroup again with the current user as owner. Any
        // other reply, or a transport error, reports 500 with empty info.
        HttpAction.getInstance().requestDestroyGroup(App.currentUser, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A reply that fails to parse into a null model is treated like a failure code and
                // reported as 500.
                CommonModel commonModel = JsonUtil.getInstance().fromJson(result, CommonModel.class);
                if (commonModel != null && HttpAction.isSuccessCode(commonModel.code)) {
                    // The retry uses the current user's uid as owner, not the ownerId passed to
                    // the first createGroup.
                    createGroup(groupId, App.currentUser.uid);
                } else if (roomListener != null) {
                    roomListener.onResult(500, "");
                }
            }

            @Override
            public void onError(Map<String, ?> map) {
                super.onError(map);
                if (roomListener != null) {
                    roomListener.onResult(500, "");
                }
            }
        });
    }

    //删除群组
    public void deleteGroup(String groupId) {
        // A null id does nothing. Otherwise the local conversation is removed first, then the
        // server group, and the room listener is cleared whatever the result. The conversation
        // field itself is left as it was.
        if (groupId != null) {
            timManager.deleteConversation(TIMConversationType.Group, groupId);
            TIMGroupManager.getInstance().deleteGroup(groupId, new TIMCallBack() {
                @Override
                public void onSuccess() {
                    roomListener = null;
                }

                @Override
                public void onError(int i, String s) {
                    roomListener = null;
                }
            });
        }
    }

    public void recreateGroup(final String groupId, final String uid) {
        // Either id missing ends the call without any effect.
        if (groupId == null || uid == null) {
            return;
        }
        timManager.deleteConversation(TIMConversationType.Group, groupId);
        // createGroup runs only after a successful delete, with uid as the owner. A failed delete
        // ends silently, and the local conversation is already gone.
        TIMGroupManager.getInstance().deleteGroup(groupId, new TIMCallBack() {
            @Override
            public void onSuccess() {
                createGroup(groupId, uid);
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    public void rejoinGroup(final String groupId) {
        // Trace with no SDK login user: ensureLoggedIn registers this callback and calls
        // onLoginFailed at once. That replaces the registration with one that joins on a later
        // login success, and then starts a login from the cached uid and sig. With a login user
        // present, the join starts immediately.
        ensureLoggedIn(new TCLoginMgr.TCLoginCallback() {
            @Override
            public void onLoginSuccess() {
                joinGroup(groupId);
            }

            @Override
            public void onLoginFailed(int errCode, String errInfo) {
                DebugLogs.error("relogin fail. code: " + errCode + " errmsg: " + errInfo);
                TCLoginMgr loginMgr = TCLoginMgr.getInstance();
                loginMgr.setLoginCallback(new TCLoginMgr.TCLoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        joinGroup(groupId);
                    }

                    @Override
                    public void onLoginFailed(int errCode, String errInfo) {
                    }
                });
                try {
                    // The catch below covers App.currentUser being null; a null uid or sig skips
                    // the login and the 1265 report.
                    if (null != App.currentUser.uid && null != App.currentUser.sig) {
                        loginMgr.login(App.currentUser.uid, App.currentUser.sig);
                        if (roomListener != null) {
                            // Sent right after the login is started, not after it finishes. If
                            // that login succeeds, the join result arrives later through
                            // onGroupJoin again.
                            roomListener.onGroupJoin(1265, "no login cache, user has been kicked out");
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //加入特定的聊天群组
    private void joinGroup(final String groupId) {
        // Recorded before the request so destroy can delete the conversation even while the join
        // is in flight.
        currentGroupId = groupId;
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "", new TIMCallBack() {
            @Override
            public void onSuccess() {
                DebugLogs.error("joingroup success, groupid:" + groupId);
                // The conversation is bound only after the server accepts the join.
                conversation = timManager.getConversation(TIMConversationType.Group, groupId);
                if (roomListener != null) {
                    roomListener.onGroupJoin(0, groupId);
                } else {
                    DebugLogs.error(" joingroup mPlayerListener not init");
                }
            }

            @Override
            public void onError(int code, String s) {
                DebugLogs.error("joingroup failed, code:" + code + ",msg:" + s);
                currentGroupId = null;
                if (roomListener != null) {
                    roomListener.onGroupJoin(code, s);
                } else {
                    DebugLogs.error("joingroup mPlayerListener not init");
                }
            }
        });
    }

    /**
     * 加入大群聊，成功后设置系统消息监听器以接受群组的通知
     */
    public void joinBigGroup(final SystemMessageListener listener) {
        // Registration happens before the join, so incoming messages are dispatched even if the
        // join fails. Only the system listener waits for success.
        timManager.addMessageListener(this);

        // The big group's id is AppConfig.appToken.
        TIMGroupManager.getInstance().applyJoinGroup(AppConfig.appToken, "", new TIMCallBack() {
            @Override
            public void onSuccess() {
                systemMessageListener = listener;
                DebugLogs.error("joingroup success, groupid:IMSDK_BIGGROUDID");
            }

            @Override
            public void onError(int code, String s) {
                DebugLogs.error("joingroup failed, code:IMSDK_BIGGROUDID:" + code + ",msg:" + s);
            }
        });
    }

    /**
     * 监听IM消息，新消息将触发onNewMessages接口
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // A null batch is ignored.
        if (msgs != null) {
            dispatchMessages(msgs);
        }
        return false;
    }

    //设置聊天回调
    public void setRoomListener(TCChatRoomListener listener) {
        roomListener = listener;
        // Every call registers this object again with the SDK, in addition to storing the
        // listener.
        timManager.addMessageListener(this);
    }

    //设置C2C的监听
    public void setC2CListener(C2CListener listener) {
        c2cListener = listener;
    }

    //设置大群系统消息的监听，传 null 不再接收
    public void setSystemMessageListener(SystemMessageListener listener) {
        systemMessageListener = listener;
    }

    /**
     * 执行消息的分发
     */
    private void dispatchMessages(List<TIMMessage> msgs) {
        // The batch is walked from its last message to its first, and each message's elements in
        // order.
        for (int i = msgs.size() - 1; i >= 0; i--) {
            TIMMessage msg = msgs.get(i);

            for (int j=0; j < msg.getElementCount(); j++) {
                if (msg.getElement(j) == null) {
                    continue;
                }
                TIMElem timElem = msg.getElement(j);
                TIMElemType elemType = timElem.getType();
                String sender = msg.getSender();
                TIMUserProfile senderProfile = msg.getSenderProfile();

                //过滤自己发的消息
                if (sender.equals(App.currentUser.uid)) {
                    DebugLogs.debug("recevie a self-msg type:" + elemType.name());
                    continue;
                }

                // The conversation type is checked before the element type, so custom or text
                // elements in a C2C conversation never reach onCommand.
                if (msg.getConversation().getType().equals(TIMConversationType.C2C)) {
                    if (c2cListener != null) {
                        c2cListener.onC2CMessage(msg);
                    }
                    continue;
                }
                if (elemType == TIMElemType.Custom) {
                    TIMCustomElem ele = (TIMCustomElem)timElem;
                    try {
                        // Custom elements are decoded only when a room listener is set; otherwise
                        // they are skipped without being throttled.
                        if (roomListener != null) {
                            try {

                                // The data must be a JSON object with an integer userAction and a
                                // string actionParam. Any other top-level value, or other value
                                // types, throws ClassCastException, and missing keys throw
                                // JSONException. Both are caught, so the element is skipped.
                                String data = new String(ele.getData(), "UTF-8");
                                JSONTokener jsonTokener = new JSONTokener(data);
                                JSONObject jsonObject;
                                jsonObject = (JSONObject) jsonTokener.nextValue();
                                int type = (int) jsonObject.get("userAction");
                                String param = (String) jsonObject.get("actionParam");

                                //补上发送者信息后重新组装参数
                                if (258 == type) {
                                    JSONObject jsonObject2 = new JSONObject();
                                    try {
                                        jsonObject2.put("userId", senderProfile.getIdentifier());
                                        jsonObject2.put("nickName", senderProfile.getNickName());
                                        jsonObject2.put("headPic", senderProfile.getFaceUrl());
                                        JSONObject paramObject = new JSONObject(param);
                                        if (null != paramObject.optString("vipLevel")) {
                                            jsonObject2.put("vipLevel", paramObject.optString("vipLevel"));
                                        }
                                        jsonObject2.put("msg", paramObject.optString("msg"));
                                        jsonObject2.put("level", paramObject.optString("level"));
                                        jsonObject2.put("location", paramObject.optString("location"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    param = jsonObject2.toString();
                                }

                                // The conversation's peer is passed as the group id.
                                roomListener.onCommand(type, param, senderProfile, msg.getConversation().getPeer());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (ClassCastException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Non-custom elements other than the group-dissolved notice go through the
                    // shared frequency control; custom elements and that notice are never
                    // throttled. Once it refuses, the remaining elements of this message are
                    // dropped, but the next message in the batch is still tried.
                    boolean groupDeleted = elemType == TIMElemType.GroupSystem
                            && ((TIMGroupSystemElem) timElem).getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE;
                    // This is the one place throttling applies; see the comment above for which
                    // elements bypass it.
                    if (!groupDeleted && !frequeControl.canTrigger()) {
                        break;
                    }
                    if (elemType == TIMElemType.GroupSystem) {
                        // A dissolved-group notice reports its own group id, which may differ from
                        // currentGroupId.
                        if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == ((TIMGroupSystemElem)timElem).getSubtype()) {	// 这个群已被解散
                            if (roomListener != null) {
                                roomListener.onGroupDeleted(((TIMGroupSystemElem)timElem).getGroupId());
                            }
                        }
                        if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO == ((TIMGroupSystemElem)timElem).getSubtype()) {
                            try {
                                // The same decoded text goes to the room listener first and then
                                // to the system listener; each call is skipped if that listener is
                                // null.
                                String data = new String(((TIMGroupSystemElem)timElem).getUserData(), "UTF-8");
                                if (roomListener != null) {
                                    roomListener.onGroupCustomInfo(data);
                                }
                                if (systemMessageListener != null) {
                                    systemMessageListener.onCustomInfo(data);
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Only text elements are dispatched here, and only when the conversation and
                    // its peer are present. Other element types pass the throttle but nothing is
                    // delivered for them.
                    if (msg.getConversation() != null && msg.getConversation().getPeer() != null) {
                        if (elemType == TIMElemType.Text) {
                            dispatchTextElem(timElem, senderProfile, msg.getConversation().getPeer());
                        }
                    }
                }
            }
        }
    }

    /**
     * Differs from release only by also deleting the local conversation of currentGroupId, which
     * it does not reset. The system listener stays set in both.
     */
    public void destroy() {
        roomListener = null;
        conversation = null;
        c2cListener = null;
        timManager.removeMessageListener(this);
        timManager.deleteConversation(TIMConversationType.Group, currentGroupId);
    }

    public void release() {
        // Unlike destroy, this leaves the local conversation and currentGroupId in place, so a
        // later join or send can reuse them.
        timManager.removeMessageListener(this);
        roomListener = null;
        conversation = null;
        c2cListener = null;
    }

    /**
     * With no conversation the message is dropped and the callback is never called, so callers
     * waiting on onMessage get nothing.
     */
    private void sendTimMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        if (conversation != null) {
            conversation.sendMessage(msg, callback);
        }
    }

    /**
     * The uid is written twice, as userId and as uid, and msg carries the plain content rather
     * than a serialized MsgModel. A JSONException only prints, so a partly filled object is still
     * sent.
     */
    private void sendUserCommand(int userAction, String content, UserInfoDBModel userInfoDBModel, TIMValueCallBack<TIMMessage> callback) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userAction", userAction);
            jsonObj.put("userId", userInfoDBModel.uid);
            jsonObj.put("nickName", userInfoDBModel.nickname);
            jsonObj.put("headPic", userInfoDBModel.avatar);
            jsonObj.put("uid", userInfoDBModel.uid);
            jsonObj.put("msg", content);
            jsonObj.put("vip_2",userInfoDBModel.vipOnimg);
            jsonObj.put("onuse_2",userInfoDBModel.honourOnimg);
            jsonObj.put("adorable",userInfoDBModel.adorable);
            jsonObj.put("guardName",userInfoDBModel.guardName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String text = jsonObj.toString();
        if (conversation != null)
            DebugLogs.error("send cmd : " + userAction + "|" + text + "|" + conversation.toString());
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        // A non-zero result from addElement ends the send without calling the callback.
        if (msg.addElement(elem) != 0) {
            DebugLogs.error("addElement failed");
            return;
        }
        sendTimMessage(msg, callback);
    }

    /**
     * The userId argument is stored under the msg key. Both outcomes are ignored.
     */
    public void sendSimpleCommand(int userAction, String userId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userAction", userAction);
            jsonObj.put("msg", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String text = jsonObj.toString();
        if (conversation != null)
            DebugLogs.error("send cmd : " + userAction + "|" + text + "|" + conversation.toString());

        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();

        elem.setText(text);
        if (msg.addElement(elem) != 0) {
            DebugLogs.error("addElement failed");
            return;
        }

        sendTimMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                onSent(timMessage);
            }

            public void onSent(TIMMessage msg) {

            }
        });
    }

    /**
     * Only action 266 adds level, n_SendUid, normal_Msg and n_Followuid (the peer), and fills the
     * MsgModel. For any other action the peer is unused and msg holds a default MsgModel.
     */
    private void sendFullCommand(int userAction, UserInfoDBModel userInfoDBModel, String content, String peer, TIMValueCallBack<TIMMessage> callback) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userAction", userAction);
            jsonObj.put("userId", userInfoDBModel.uid);
            jsonObj.put("nickName", userInfoDBModel.nickname);
            jsonObj.put("headPic", userInfoDBModel.avatar);
            jsonObj.put("uid", userInfoDBModel.uid);

            // Example: action 266 with peer "p1" yields n_Followuid "p1", normal_Msg set to the
            // content, and n_SendUid equal to the sender's uid.
            if(266 == userAction) {
                jsonObj.put("level", userInfoDBModel.level);
                jsonObj.put("n_SendUid", userInfoDBModel.uid);
                jsonObj.put("normal_Msg", content);
                jsonObj.put("n_Followuid", peer);
            }

            MsgModel msgModel = new MsgModel();
            if (266 == userAction) {
                msgModel.MsgMode(String.valueOf(userInfoDBModel.level),
                        content,userInfoDBModel.nickname,userInfoDBModel.uid,userInfoDBModel.vipOnimg,userInfoDBModel.honourOnimg,userInfoDBModel.adorable,"",userInfoDBModel.guardName);
            }
            jsonObj.put("msg", JsonUtil.getInstance().toJson(msgModel));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String text = jsonObj.toString();
        if (conversation != null)
            DebugLogs.error("send cmd : " + userAction + "|" + text + "|" + conversation.toString());
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        if (msg.addElement(elem) != 0) {
            DebugLogs.error("addElement failed");
            return;
        }
        sendTimMessage(msg, callback);
    }

    /**
     * Builds a text payload whose fields depend on userAction, and msg holds a MsgModel serialized
     * by JsonUtil. The callback is not called when there is no conversation or the element cannot
     * be added.
     */
    public void sendUserMessage(int userAction, UserInfoDBModel userInfoDBModel, String content, TIMValueCallBack<TIMMessage> callback) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userAction", userAction);
            jsonObj.put("userId", userInfoDBModel.uid);
            jsonObj.put("nickName", userInfoDBModel.nickname);
            jsonObj.put("headPic", userInfoDBModel.avatar);
            jsonObj.put("uid", userInfoDBModel.uid);

            // Fields by action: 261 adds normal_Msg, enterRoom (the nickname) and level; 262 adds
            // level and normal_Msg; 260 adds nothing; every other action adds n_loveMsg (the
            // nickname), level and normal_Msg.
            if(261 ==userAction) {
                jsonObj.put("normal_Msg", content);
                jsonObj.put("enterRoom", userInfoDBModel.nickname);
                jsonObj.put("level", userInfoDBModel.level);
            } else if (262 == userAction) {
                jsonObj.put("level", userInfoDBModel.level);
                jsonObj.put("normal_Msg", content);
            } else if (260 != userAction) {
                jsonObj.put("n_loveMsg", userInfoDBModel.nickname);
                jsonObj.put("level", userInfoDBModel.level);
                jsonObj.put("normal_Msg", content);
            }

            // Actions 261, 263 and 265 fill the model through MsgMode, with 261 passing "" where
            // 263 and 265 pass the nickname. 260 and 262 build a new model, and other actions
            // serialize an empty one. Example: 262 with level 5 and content "hi" gives
            // MsgModel("5", "hi").
            MsgModel msgModel = new MsgModel();
            if (261 == userAction) {
                msgModel.MsgMode(String.valueOf(userInfoDBModel.level),
                        content,userInfoDBModel.nickname,userInfoDBModel.uid,userInfoDBModel.vipOnimg,userInfoDBModel.honourOnimg,userInfoDBModel.adorable,"",userInfoDBModel.guardName);
            } else if (265 == userAction) {
                msgModel.MsgMode(String.valueOf(userInfoDBModel.level),
                        content,userInfoDBModel.nickname,userInfoDBModel.uid,userInfoDBModel.vipOnimg,userInfoDBModel.honourOnimg,userInfoDBModel.adorable,userInfoDBModel.nickname,userInfoDBModel.guardName);
            } else if(263 == userAction) {
                msgModel.MsgMode(String.valueOf(userInfoDBModel.level),
                        content,userInfoDBModel.nickname,userInfoDBModel.uid,userInfoDBModel.vipOnimg,userInfoDBModel.honourOnimg,userInfoDBModel.adorable,userInfoDBModel.nickname,userInfoDBModel.guardName);
            } else if (260 == userAction) {
                msgModel = new MsgModel(String.valueOf(userInfoDBModel.level),userInfoDBModel.vip_level,
                        content,userInfoDBModel,userInfoDBModel.uid,userInfoDBModel.vipOnimg,userInfoDBModel.honourOnimg,userInfoDBModel.adorable,userInfoDBModel.guardName);
            } else if (262 == userAction) {
                msgModel = new MsgModel(String.valueOf(userInfoDBModel.level),
                        content);
            }
            jsonObj.put("msg", JsonUtil.getInstance().toJson(msgModel));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String text = jsonObj.toString();
        if (conversation != null)
            DebugLogs.error("send cmd : " + userAction + "|" + text + "|" + conversation.toString());

        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();

        elem.setText(text);
        if (msg.addElement(elem) != 0) {
            DebugLogs.error("addElement failed");
            return;
        }

        sendTimMessage(msg, callback);
    }

    /**
     * The fields are taken as passed rather than from a user model. An error is ignored, and a
     * success is only logged.
     */
    public void sendCommandFields(int userAction, String userId, String userNickName, String headPic, String content) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userAction", userAction);
            jsonObj.put("userId", userId);
            jsonObj.put("nickName", userNickName);
            jsonObj.put("headPic", headPic);
            jsonObj.put("msg", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String text = jsonObj.toString();
        if (conversation != null)
            DebugLogs.error("send cmd : " + userAction + "|" + text + "|" + conversation.toString());

        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();

        elem.setText(text);
        if (msg.addElement(elem) != 0) {
            DebugLogs.error("addElement failed");
            return;
        }

        sendTimMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                onSent(timMessage);
            }

            public void onSent(TIMMessage msg) {
                DebugLogs.debug("----->onSuccess"+msg);

            }
        });
    }

    /**
     * The text must be a JSON object with an integer userAction, or the element is skipped through
     * the catches. Unlike the custom path, the listener receives the whole raw text as its param.
     */
    private void dispatchTextElem(TIMElem timElem, TIMUserProfile profile, String peer) {
        try {
            if (timElem.getType() == TIMElemType.Text) {
                String data = ((TIMTextElem)timElem).getText();
                JSONTokener jsonTokener = new JSONTokener(data);
                JSONObject jsonObject;
                jsonObject = (JSONObject) jsonTokener.nextValue();
                int type = (int) jsonObject.get("userAction");
                // The listener is checked only after parsing, so with no listener the text is
                // parsed and then discarded.
                if (roomListener != null) {
                    roomListener.onCommand(type, data, profile, peer);
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other send methods, this sends a custom element holding userAction and
     * actionParam, which is the format dispatchMessages decodes for onCommand on receivers.
     */
    public void sendCustomCommand(int userAction, String content) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userAction", userAction);
            jsonObj.put("actionParam", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String text = jsonObj.toString();
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();

        // getBytes uses the platform default charset, which is UTF-8 on Android and matches the
        // UTF-8 decode on the receiving side.
        elem.setData(text.getBytes());
        elem.setDesc("this is one custom message");

        // A failed addElement returns without logging or calling any callback.
        if (msg.addElement(elem) != 0) {
            return;
        }
        sendTimMessageRaw(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                DebugLogs.error("send cmd error:" + s);
                if (roomListener != null) {
                    roomListener.onMessage(-1, null);
                }
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                onSent(timMessage);
            }

            // The analytics event is recorded only when a room listener is set to receive the
            // success.
            public void onSent(TIMMessage message) {
                if (roomListener != null) {
                    roomListener.onMessage(0, message);

                    //友盟统计事件
                    MobclickAgent.onEvent(App.getInstance(), "interact_anchor");
                }
            }
        });
    }

    /**
     * Forwards unchanged to sendTimMessage, so the same null-conversation rule applies.
     */
    private void sendTimMessageRaw(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        sendTimMessage(msg, callback);
    }

    /**
     * One uid is queried. The listener is called once per returned profile, and errors are
     * ignored.
     */
    public void fetchUserProfiles(String uid, final UserInfo listener) {
        List<String> userList = new ArrayList<String>();
        userList.add(uid);
        TIMFriendshipManager.getInstance().getUsersProfile(userList, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                handleProfiles(timUserProfiles);
            }

            @Override
            public void onError(int i, String s) {

            }

            public void handleProfiles(List<TIMUserProfile> profiles) {
                for (TIMUserProfile profile : profiles) {

                    if (listener != null) {
                        listener.onProfile(profile);
                    }
                }
            }
        });
    }
}

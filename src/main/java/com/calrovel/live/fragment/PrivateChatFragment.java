/*
 * Shows a one-to-one chat with a single peer in a full-width dialog. showChat or startChat stores
 * the peer in currentChat and posts message 1 to the handler, which sets the title and loads up to
 * 100 stored messages into chatList, the list the adapter displays. Sending goes through message
 * 2: sendMessage passes the text to the host ChatRoomActivity's linkMicMgr and adds a local row
 * right away. Incoming one-to-one text from the current peer arrives through onReceiveMessage and
 * is added once the sender's profile is fetched. On all three paths, text that parses as a JSON
 * object stays out of the list.
 */
package com.calrovel.live.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.activity.mgr.TCLinkMicMgr;
import com.calrovel.live.activity.mgr.TCLoginMgr;
import com.calrovel.live.adapter.PrivateChatAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.model.PrivateChatListModel;
import com.calrovel.live.model.UinfoModel;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.Utility;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFriendResult;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the dialog, the click handler for its own buttons, the list's refresh and
 * load-more listener, and the link-mic listener that delivers incoming messages to
 * onReceiveMessage.
 */
public class PrivateChatFragment extends DialogFragment implements View.OnClickListener, XRecyclerView.LoadingListener, TCLinkMicMgr.TCLinkMicListener {

    @BindView(R.id.btnExit)
    ImageView btnExit;
    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;
    @BindView(R.id.editPrivateMsg)
    EditText editPrivateMsg;
    @BindView(R.id.btnSend)
    ImageView btnSend;
    @BindView(R.id.editLayout)
    LinearLayout editLayout;
    @BindView(R.id.layout)
    RelativeLayout layout;
    /**
     * The area outside the chat panel; a tap on it dismisses the dialog, the same as the back and
     * exit buttons.
     */
    @BindView(R.id.onClickOut)
    View onClickOut;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView. After unbind the
     * bound view fields are null, and the handler's title check relies on that.
     */
    Unbinder unbinder;
    private PrivateChatAdapter adapter;
    /**
     * The rows the adapter shows; the adapter is given this same list, and every change is
     * followed by notifyDataSetChanged. onDestroyView sets it to null, so any callback that
     * arrives later has to check it.
     */
    private List<PrivateChatListModel> chatList = new ArrayList<>();
    private DisMiessListener dismissListener;
    /**
     * Starts false. Only startChat's friend-list callback sets it to true, when the peer is found,
     * and nothing sets it back to false.
     */
    private boolean isFriend = false;
    /**
     * The peer of the open chat, set by showChat or startChat. sendMessage and onReceiveMessage
     * read its peer, so one of those two must run before a send or an incoming message.
     */
    private PrivateChatListModel currentChat;

    @Override
    public void onStart() {
        super.onStart();
        // The dialog spans the full screen width and keeps the height already in its window
        // attributes. The transparent background lets the layout draw its own panel.
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = getDialog().getWindow().getAttributes().height;
        Window window = getDialog().getWindow();
        window.setLayout(width, height);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, so it belongs in onCreate.
        setStyle(STYLE_NORMAL, R.style.TranslucentNoTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_view, container, false);
        unbinder = ButterKnife.bind(this, view);
        onClickOut.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.setLoadingListener(this);
        adapter = new PrivateChatAdapter(getContext(), R.layout.item_private_chat, chatList);
        recyclerview.setAdapter(adapter);
        ((ChatRoomActivity)getActivity()).linkMicMgr.setLinkMicListener(this);
        return view;
    }

    /**
     * 进入私聊界面并加载会话记录
     */
    public void showChat(PrivateChatListModel chat) {
        if (handler != null) {
            // The chat is stored before the message is queued, so a send or incoming message
            // handled in between already sees the new peer. The title and history load run later
            // on the handler's thread.
            currentChat = chat;
            handler.obtainMessage(1, chat).sendToTarget();
        }
    }

    /**
     * 根据用户资料进入私聊界面，并检查对方是否为好友
     */
    public void startChat(UinfoModel model, final String peer) {
        PrivateChatListModel item = new PrivateChatListModel();
        item.faceUrl = model.getAvatar();
        item.peer = peer;
        item.userName = model.getNickname();
        currentChat = item;
        // History loading is queued at once while the friend check below runs alongside it. Until
        // that callback arrives, isFriend stays false, so an early send goes through addFriend.
        handler.obtainMessage(1, currentChat).sendToTarget();
        ((ChatRoomActivity)getActivity()).linkMicMgr.getFriendList(new TIMValueCallBack() {
            @Override
            public void onSuccess(Object data) {
                List<TIMUserProfile> list = (List<TIMUserProfile>) data;
                checkFriend(list);
            }

            @Override
            public void onError(int code, String desc) {

            }

            private void checkFriend(List<TIMUserProfile> list) {
                // Any matching identifier sets the flag, and the loop does not stop early. An
                // empty list leaves the flag false.
                for (TIMUserProfile info : list) {
                    if (info.getIdentifier().equals(peer)) {
                        isFriend = true;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnExit:
            case R.id.onClickOut:
            case R.id.btnBack:
                dismiss();
                break;
            case R.id.btnSend:
                // A known friend sends at once. Otherwise the friend request goes first and the
                // send is queued only from its success callback; a failed request shows its error.
                if (isFriend == true) {
                    handler.obtainMessage(2).sendToTarget();
                } else {
                    ((ChatRoomActivity)getActivity()).linkMicMgr.addFriend(currentChat.peer, new TIMValueCallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            List<TIMFriendResult> list = (List<TIMFriendResult>) data;
                            handleFriendResult(list);
                        }

                        @Override
                        public void onError(int code, String desc) {
                            if (getActivity() != null) {
                                ToastUtils.showToast(getActivity(), desc);
                            }
                        }

                        private void handleFriendResult(List<TIMFriendResult> list) {
                            // The returned results are not inspected and isFriend is not set here.
                            // Every later send therefore repeats the friend request before it
                            // sends.
                            handler.obtainMessage(2).sendToTarget();
                        }
                    });
                }
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // title is null once the views are unbound, so an open that is still queued
                    // after onDestroyView does nothing.
                    if (title != null) {
                        final PrivateChatListModel info = (PrivateChatListModel) msg.obj;
                        title.setText(info.userName);
                        ((ChatRoomActivity)getActivity()).linkMicMgr.getConversation(info.peer).getMessage(100, null, new TIMValueCallBack() {
                            @Override
                            public void onSuccess(Object data) {
                                addHistory((List<TIMMessage>) data);
                            }

                            @Override
                            public void onError(int code, String desc) {

                            }

                            private void addHistory(List<TIMMessage> list) {
                                // Results that arrive after onDestroyView are dropped, because
                                // chatList is null by then.
                                if (chatList == null) {
                                    return;
                                }
                                for (TIMMessage model : list) {
                                    PrivateChatListModel chatModel = new PrivateChatListModel();
                                    chatModel.peer = model.msg.getSender();
                                    // Messages sent by the peer take the name and avatar from the
                                    // opened chat; every other sender is shown as the current
                                    // user.
                                    if (model.msg.getSender().equals(info.peer)) {
                                        chatModel.userName = info.userName;
                                        chatModel.faceUrl = info.faceUrl;
                                    } else {
                                        chatModel.userName = App.currentUser.nickname;
                                        chatModel.faceUrl = App.currentUser.avatar;
                                    }
                                    chatModel.unreadMessageNum = model.getConversation().getUnreadMessageNum();
                                    chatModel.time = model.timestamp();
                                    // Only the first element is read, and it is read as text.
                                    chatModel.message = new String(model.msg.getElem(0).getText().getContent());
                                    // A message whose text parses as a JSON object is skipped.
                                    // Only text that fails to parse, such as plain words, is
                                    // added; "hello" is added, while "{}" is not.
                                    try {
                                        JSONObject chatMsgJson = new JSONObject(chatModel.message);
                                        String chatUserActionStr = chatMsgJson.optString("userAction");
                                    } catch (JSONException e) {
                                        chatList.add(chatModel);
                                    }
                                }
                                if (adapter != null) {
                                    // Reverses the whole list, including rows that were there
                                    // before this load, not only the new ones. It then scrolls to
                                    // size()+1, so with 10 rows it requests position 11.
                                    Collections.reverse(chatList);
                                    recyclerview.scrollToPosition(chatList.size() + 1);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                    break;
                case 2:
                    // onDestroyView removes pending what-2 messages, so a send still queued when
                    // the view is destroyed never reaches sendMessage.
                    PrivateChatFragment.this.sendMessage();
                    break;
            }
        }
    };

    private void sendMessage() {
        String context = editPrivateMsg.getText().toString();
        // Any non-empty text is sent, including text made only of spaces; empty input shows a tip
        // and sends nothing.
        if (!context.isEmpty()) {
            TIMTextElem textElem = new TIMTextElem();
            textElem.setText(context);
            final TIMMessage message = new TIMMessage();
            message.addElement(textElem);
            // The local echo below is removed again if the send fails.
            final PrivateChatListModel item = new PrivateChatListModel();
            ((ChatRoomActivity)getActivity()).linkMicMgr.sendMessage(currentChat.peer, message, new TIMValueCallBack() {
                @Override
                public void onSuccess(Object data) {
                    markRead((TIMMessage) data);
                }

                @Override
                public void onError(int code, String desc) {
                    // remove returns false if the row was never added, for example because the
                    // text was JSON; in that case the list is not refreshed.
                    if (chatList != null && chatList.remove(item) && adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (getActivity() != null) {
                        ToastUtils.showToast(getActivity(), desc);
                    }
                }

                // Runs only after the server accepts the message, and marks the peer's
                // conversation as read.
                private void markRead(TIMMessage message) {
                    message.getConversation().setReadMessage();
                }
            });

            // The echo row is built as the current user's own message, already read and with no
            // unread count.
            item.peer = App.currentUser.uid;
            item.userName = App.currentUser.nickname;
            item.faceUrl = App.currentUser.avatar;
            item.isRead = true;
            item.unreadMessageNum = 0L;
            // Seconds, the unit timestamp() gives for history and incoming messages.
            item.time = System.currentTimeMillis() / 1000;
            item.message = context;
            // As with history, text that parses as a JSON object is still sent but gets no local
            // row. The input is cleared and the keyboard hidden either way.
            try {
                JSONObject chatMsgJson = new JSONObject(item.message);
                String chatUserActionStr = chatMsgJson.optString("userAction");
            } catch (JSONException e) {
                chatList.add(item);
                if (adapter != null) {
                    recyclerview.scrollToPosition(chatList.size() + 1);
                    adapter.notifyDataSetChanged();
                }
            }
            editPrivateMsg.setText("");
            Utility.hideSoftInput(editPrivateMsg, getContext());
        } else {
            ToastUtils.showToast(getActivity(), getString(R.string.tips_context_isempty));
        }
    }

    /**
     * onRefresh and onLoadMore are the XRecyclerView loading callbacks; each only ends the
     * matching refresh or load state. No data is fetched.
     */
    @Override
    public void onRefresh() {
        if (recyclerview != null) {
            recyclerview.refreshComplete();
        }
    }

    @Override
    public void onLoadMore() {
        if (recyclerview != null) {
            recyclerview.loadMoreComplete();
        }
    }

    @Override
    public void onLinkMicRequest(String identifier, String nickname) {

    }

    @Override
    public void onLinkMicResponse(String userId, int type, String reason) {

    }

    @Override
    public void onMemberNotify(String fromUser, String groupId) {

    }

    @Override
    public void onNotify(String module) {

    }

    @Override
    public void onReceiveMessage(TIMMessage message) {
        // Only one-to-one conversations are handled; group messages are ignored here.
        if (message.getConversation().getType().equals(TIMConversationType.C2C)) {
            // Each text element is handled on its own, so a message with two text elements can add
            // two rows. Elements of any other type are skipped.
            for (int i = 0; i < message.getElementCount(); ++i) {
                TIMElem elem = message.getElement(i);
                TIMElemType elemType = elem.getType();
                if (elemType != TIMElemType.Text) {
                    continue;
                }
                String sender = message.getSender();
                String text = ((TIMTextElem) elem).getText();
                try {
                    JSONObject chatMsgJson = new JSONObject(text);
                    String chatUserActionStr = chatMsgJson.optString("userAction");
                } catch (JSONException e) {
                    // The user's own messages are ignored because sendMessage already added them.
                    // Only text from the peer of the open chat is kept, which requires currentChat
                    // to be set.
                    if (!sender.equals(TCLoginMgr.getInstance().getUserInfo().identifier)) {
                        if (elemType == TIMElemType.Text && message.getSender().equals(currentChat.peer)) {
                            final PrivateChatListModel item = new PrivateChatListModel();
                            item.message = text;
                            item.isRead = message.isRead();
                            item.time = message.timestamp();
                            item.unreadMessageNum = message.getConversation().getUnreadMessageNum();
                            ((ChatRoomActivity)getActivity()).linkMicMgr.getUserProfile(message.getConversation().getPeer(), new TCLinkMicMgr.getUserProfileListener() {
                                @Override
                                public void onGetUserProfile(List<TIMUserProfile> list) {
                                    if (chatList == null) {
                                        return;
                                    }
                                    // Each profile in the list overwrites the same row object and
                                    // adds it again, so one profile gives one row and an empty
                                    // list gives none. The conversation is marked read when the
                                    // row is shown.
                                    for (TIMUserProfile user : list) {
                                        item.peer = user.getIdentifier();
                                        item.faceUrl = user.getFaceUrl();
                                        item.userName = user.getNickName();
                                        message.getConversation().setReadMessage();
                                        chatList.add(item);
                                        if (adapter != null) {
                                            recyclerview.scrollToPosition(chatList.size() + 1);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onLinkMicStop() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dismissListener != null) {
            // The listener is called once and then dropped, so a second destroy does not call it
            // again.
            dismissListener.onDismiss();
            dismissListener = null;
        }
        // chatList is set to null after clearing; the history and profile callbacks check for
        // this.
        if (chatList != null) {
            chatList.clear();
            chatList = null;
        }
        // Pending sends are dropped so sendMessage never runs against unbound views. A queued open
        // (what 1) is not removed; it stops at its title check.
        handler.removeMessages(2);
        unbinder.unbind();
    }

    public void setDismissListener(DisMiessListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Called from onDestroyView when the chat view goes away; set through setDismissListener.
     */
    public interface DisMiessListener {
        void onDismiss();
    }
}

/*
 * Shows a one-to-one chat with a single peer in a full-width dialog, using the TCLinkMicMgr
 * singleton for all messaging and friend calls, so any host activity works. The fragment registers
 * as the singleton's listener when its view is built and clears that registration when the view is
 * destroyed. showChat or startChat sets currentChat and posts handler message 1, which loads up to
 * 100 stored messages; message 2 sends the typed text and adds a local row. Incoming one-to-one
 * text from the current peer is added once the sender's profile is fetched. Text that parses as a
 * JSON object is never added to the list.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;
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
 * Acts as the dialog, the click handler for its buttons, the list's refresh and load-more
 * listener, and the receiver of incoming messages through TCLinkMicListener.
 */
public class PrivateChatFragment2 extends DialogFragment implements View.OnClickListener, XRecyclerView.LoadingListener, TCLinkMicMgr.TCLinkMicListener {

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
    private PrivateChatAdapter adapter;
    /**
     * Passed to the adapter, changed in place, and followed by notifyDataSetChanged after each
     * change. It is null after onDestroyView, which is why the history and profile callbacks test
     * it.
     */
    private List<PrivateChatListModel> chatList = new ArrayList<>();
    private DisMiessListener dismissListener;
    /**
     * Set to true only when startChat's friend-list callback finds the peer. It stays false until
     * then and is never reset.
     */
    private boolean isFriend = false;
    /**
     * The chat currently open. The send path and the incoming-message filter both read its peer,
     * so showChat or startChat must run first.
     */
    private PrivateChatListModel currentChat;
    /**
     * Holds the ButterKnife binding; onDestroyView unbinds it, and afterwards the bound view
     * fields are null.
     */
    private Unbinder unbinder;
    /**
     * The area outside the chat panel; a tap on it closes the dialog.
     */
    @BindView(R.id.onClickOut)
    View onClickOut;

    @Override
    public void onStart() {
        super.onStart();
        // The window is widened to the full screen width, keeps its current height, and gets a
        // transparent background so only the layout's own panel shows.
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
        // The dialog style is set in onCreate because setStyle only takes effect before the dialog
        // is created.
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
        // A vertical list whose rows follow the order of chatList.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.setLoadingListener(this);
        adapter = new PrivateChatAdapter(getContext(), R.layout.item_private_chat, chatList);
        recyclerview.setAdapter(adapter);
        // Registering here makes this fragment the singleton's incoming-message listener. That
        // replaces any previous listener, and it is cleared when the view is destroyed.
        TCLinkMicMgr.getInstance().setLinkMicListener(this);
        return view;
    }

    /**
     * 进入私聊界面并加载会话记录
     */
    public void showChat(PrivateChatListModel chat) {
        if (handler != null) {
            // currentChat changes immediately, but the title and history load wait until the
            // handler processes message 1.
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
        // The history load is queued right away while the friend list is fetched alongside it.
        // Until that answer arrives, a send takes the addFriend path.
        handler.obtainMessage(1, currentChat).sendToTarget();
        TCLinkMicMgr.getInstance().getFriendList(new TIMValueCallBack() {
            @Override
            public void onSuccess(Object data) {
                List<TIMUserProfile> list = (List<TIMUserProfile>) data;
                checkFriend(list);
            }

            @Override
            public void onError(int code, String desc) {

            }

            private void checkFriend(List<TIMUserProfile> list) {
                // The whole list is scanned without stopping early. An empty list or an error
                // leaves isFriend false.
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
                // A known friend sends at once. Otherwise sending waits for addFriend to succeed,
                // and an error is shown instead of sending.
                if (isFriend == true) {
                    handler.obtainMessage(2).sendToTarget();
                } else {
                    TCLinkMicMgr.getInstance().addFriend(currentChat.peer, new TIMValueCallBack() {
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
                            // Sends without looking at the results or setting isFriend, so each
                            // later send asks to add the friend again.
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
                    // After unbind, title is null, so an open handled after onDestroyView is
                    // skipped.
                    if (title != null) {
                        final PrivateChatListModel info = (PrivateChatListModel) msg.obj;
                        title.setText(info.userName);
                        // Loads up to 100 stored messages of this peer's conversation, with no
                        // starting message given. An error adds nothing.
                        TCLinkMicMgr.getInstance().getConversation(info.peer).getMessage(100, null, new TIMValueCallBack() {
                            @Override
                            public void onSuccess(Object data) {
                                addHistory((List<TIMMessage>) data);
                            }

                            @Override
                            public void onError(int code, String desc) {

                            }

                            private void addHistory(List<TIMMessage> list) {
                                // chatList is null after onDestroyView, so late history results
                                // are discarded.
                                if (chatList == null) {
                                    return;
                                }
                                for (TIMMessage model : list) {
                                    PrivateChatListModel chatModel = new PrivateChatListModel();
                                    chatModel.peer = model.msg.getSender();
                                    // The peer's own messages use the opened chat's name and
                                    // avatar; everything else is labelled as the current user.
                                    if (model.msg.getSender().equals(info.peer)) {
                                        chatModel.userName = info.userName;
                                        chatModel.faceUrl = info.faceUrl;
                                    } else {
                                        chatModel.userName = App.currentUser.nickname;
                                        chatModel.faceUrl = App.currentUser.avatar;
                                    }
                                    chatModel.unreadMessageNum = model.getConversation().getUnreadMessageNum();
                                    chatModel.time = model.timestamp();
                                    // Reads the first element of each message as text and ignores
                                    // any others.
                                    chatModel.message = new String(model.msg.getElem(0).getText().getContent());
                                    // Only text that fails to parse as a JSON object becomes a
                                    // row. For example, "hi" is added, while {"userAction":"x"} is
                                    // not.
                                    try {
                                        JSONObject chatMsgJson = new JSONObject(chatModel.message);
                                        String chatUserActionStr = chatMsgJson.optString("userAction");
                                    } catch (JSONException e) {
                                        chatList.add(chatModel);
                                    }
                                }
                                if (adapter != null) {
                                    // Reverses the entire list, rows from earlier included. The
                                    // scroll target is size()+1, so 12 rows means position 13.
                                    Collections.reverse(chatList);
                                    recyclerview.scrollToPosition(chatList.size() + 1);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                    break;
                case 2:
                    // editPrivateMsg is null once the views are unbound, so a send that runs late
                    // does nothing.
                    if (editPrivateMsg != null) {
                        PrivateChatFragment2.this.sendMessage();
                    }
                    break;
            }
        }
    };

    private void sendMessage() {
        String context = editPrivateMsg.getText().toString();
        // Empty input only shows a tip. Whitespace-only text is not empty and is sent.
        if (!context.isEmpty()) {
            TIMTextElem textElem = new TIMTextElem();
            textElem.setText(context);
            final TIMMessage message = new TIMMessage();
            message.addElement(textElem);
            // The send is asynchronous; the local echo below is removed again if the send fails.
            final PrivateChatListModel item = new PrivateChatListModel();
            TCLinkMicMgr.getInstance().sendMessage(currentChat.peer, message, new TIMValueCallBack() {
                @Override
                public void onSuccess(Object data) {
                    markRead((TIMMessage) data);
                }

                @Override
                public void onError(int code, String desc) {
                    // If the echo was never added, for example because the text was JSON, or the
                    // list is gone, nothing is removed and nothing is refreshed.
                    if (chatList != null && chatList.remove(item) && adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (getActivity() != null) {
                        ToastUtils.showToast(getActivity(), desc);
                    }
                }

                // Runs only after a successful send, marking the peer's conversation as read.
                private void markRead(TIMMessage message) {
                    message.getConversation().setReadMessage();
                }
            });

            // The echo row is attributed to the current user, already read and with no unread
            // count.
            item.peer = App.currentUser.uid;
            item.userName = App.currentUser.nickname;
            item.faceUrl = App.currentUser.avatar;
            item.isRead = true;
            item.unreadMessageNum = 0L;
            // Converted to seconds, the unit item.time uses elsewhere. For example, 1,700,000,000,000
            // ms becomes 1,700,000,000.
            item.time = System.currentTimeMillis() / 1000;
            item.message = context;
            // JSON-object text is sent without a local row, and the input is cleared and the
            // keyboard hidden in both cases.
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
        // Messages from group conversations are ignored.
        if (message.getConversation().getType().equals(TIMConversationType.C2C)) {
            // Each text element counts separately, so a message with two text elements can produce
            // two rows. Elements that are not text are skipped.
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
                    // The user's own messages were already added by sendMessage and are ignored
                    // here. Only the open chat's peer is accepted, so currentChat must be set.
                    if (!sender.equals(TCLoginMgr.getInstance().getUserInfo().identifier)) {
                        if (elemType == TIMElemType.Text && message.getSender().equals(currentChat.peer)) {
                            final PrivateChatListModel item = new PrivateChatListModel();
                            item.message = text;
                            item.isRead = message.isRead();
                            item.time = message.timestamp();
                            item.unreadMessageNum = message.getConversation().getUnreadMessageNum();
                            // The row's name and avatar come from a profile lookup of the
                            // conversation's peer, and the row is added inside that callback.
                            TCLinkMicMgr.getInstance().getUserProfile(message.getConversation().getPeer(), new TCLinkMicMgr.getUserProfileListener() {
                                @Override
                                public void onGetUserProfile(List<TIMUserProfile> list) {
                                    if (chatList == null) {
                                        return;
                                    }
                                    // Each profile overwrites and re-adds the same row object, so
                                    // one profile adds one row and an empty list adds none. The
                                    // conversation is marked read as the row is shown.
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
            // Notified once, then cleared so it cannot run twice.
            dismissListener.onDismiss();
            dismissListener = null;
        }
        // chatList is null from here on; late callbacks check for that before adding.
        if (chatList != null) {
            chatList.clear();
            chatList = null;
        }
        // Queued sends are removed; a queued open (what 1) is kept and ends at its title check.
        handler.removeMessages(2);
        TCLinkMicMgr.getInstance().setLinkMicListener(null);
        unbinder.unbind();
    }

    public void setDismissListener(DisMiessListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Implemented by whoever needs to know the chat view was destroyed; called from onDestroyView.
     */
    public interface DisMiessListener {
        void onDismiss();
    }
}

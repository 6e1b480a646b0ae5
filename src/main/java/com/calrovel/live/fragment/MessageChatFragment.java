/*
 * Shows the signed-in user's private chat list below two fixed header rows, built from the
 * messaging SDK's C2C conversations. Each load first asks the server for user ids and treats the
 * first id as the customer-service account. The reply is posted to the handler as message 298
 * whether it succeeded or not, and doHandler then rebuilds the list from local conversations,
 * fetching each peer's profile asynchronously. A long press opens a popup that moves a chat to the
 * top, marks it read or deletes it. Incoming C2C messages move a matching chat to the top. The row
 * list, the id list and the generation counter are shared by all these callbacks.
 */
package com.calrovel.live.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.mgr.TCChatRoomMgr;
import com.calrovel.live.activity.mgr.TCLinkMicMgr;
import com.calrovel.live.adapter.MessageFollowAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.PrivateChatListModel;
import com.calrovel.live.utils.DebugLogs;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageChatFragment extends BaseLazyFragment implements TCChatRoomMgr.C2CListener{

    /**
     * Kept so initRecyclerView can look up a parent for inflating the header rows.
     */
    private View rootView;
    @BindView(R.id.lv_message_chat)
    XRecyclerView  rvMessageChat;
    private MessageFollowAdapter chatAdapter;
    /**
     * Rows backing chatAdapter. Every handler in this class reads the row at adapter position p as
     * chatList.get(p - 3).
     */
    private ArrayList<PrivateChatListModel> chatList;
    private PopupWindow popupWindow;
    /**
     * Looked up again from each newly built popup, so they always refer to the latest popup's
     * buttons.
     */
    private TextView followButton, blacklistButton, reportButton;
    /**
     * Overwritten with the "npi" value of each response, and reset to 1 whenever the follow
     * list is reloaded so the first id is always taken from the first page.
     */
    private int nextPageIndex = 1;
    /**
     * Ids returned by the server. Index 0 is the customer-service peer: it is left out of the chat
     * rows and opened from the second header instead.
     */
    private ArrayList<String>  followUserIds;
    /**
     * Incremented on every refreshChatList call. A profile callback whose captured value no longer
     * matches belongs to an older refresh and is dropped, so a slow reply cannot add rows to a
     * list cleared since.
     */
    private int refreshGeneration;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message_chat, container, false);
        unbinder = ButterKnife.bind(this,rootView);
        initRecyclerView();
        // The first load starts here and again on each onVisible. Each load ends in
        // refreshChatList through message 298.
        loadFollowList();
        return rootView;
    }

    @SuppressLint("CutPasteId")
    private void initRecyclerView(){
        chatList = new ArrayList<>();
        followUserIds = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMessageChat.setLayoutManager(layoutManager);
        rvMessageChat.setLayoutTransition(null);
        // Pull-to-refresh and load-more are switched off. The list changes only through the load
        // and message paths in this class.
        rvMessageChat.setPullRefreshEnabled(false);
        rvMessageChat.setLoadingMoreEnabled(false);
        View headerViewOne= LayoutInflater.from(getContext()).inflate(R.layout.private_chat_list_item1, (ViewGroup) rootView.findViewById(android.R.id.content),false);
        rvMessageChat.addHeaderView(headerViewOne);
        headerViewOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME","OfficialNoticeFragment");
                MessageChatFragment.this.startActivity(intent);
            }
        });
        View headerViewTwo= LayoutInflater.from(getContext()).inflate(R.layout.private_chat_list_item2, (ViewGroup) rootView.findViewById(android.R.id.content),false);
        rvMessageChat.addHeaderView(headerViewTwo);
        headerViewTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCustomerService();
            }
        });
        chatAdapter = new MessageFollowAdapter(getContext(),R.layout.private_chat_list_item,chatList);
        rvMessageChat.setAdapter(chatAdapter);
        chatAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Example: a tap at adapter position 3 opens chatList index 0. The row is marked
                // read both locally and in the SDK conversation before the chat screen opens.
                final PrivateChatListModel data = chatList.get(position-3);
                data.isRead = true;
                TIMManager.getInstance().enableReadReceipt();
                TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, data.peer);
                conversation.setReadMessage();
                if (chatAdapter != null){
                    chatAdapter.notifyDataSetChanged();
                }
                Intent intent = new Intent(getContext(), FragmentTransparentActivtiy.class);
                intent.putExtra("chatlist",data);
                intent.putExtra("FRAGMENTNAME","FullScreenChatFragment");
                startActivity(intent);
            }
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning true consumes the long press, so it is not also handled as a click.
                showPopupMenu(view,position);
                return true;
            }
        });
    }

    // 客服
    private void openCustomerService(){
        // Does nothing until the follow list has loaded with at least one id.
        if (followUserIds.isEmpty()){
            return;
        }
        PrivateChatListModel chatModel = new PrivateChatListModel();
        chatModel.peer = followUserIds.get(0);
        chatModel.faceUrl = "";
        chatModel.userName = getString(R.string.customer_service);
        Intent intent = new Intent(getContext(), FragmentTransparentActivtiy.class);
        intent.putExtra("chatlist",chatModel);
        intent.putExtra("FRAGMENTNAME","FullScreenChatFragment");
        startActivity(intent);
    }

    // 弹出菜单
    private void showPopupMenu(View view,final int position){
        // A new popup is built only when none is showing; a long press while one is open is
        // ignored.
        if ( popupWindow == null || !popupWindow.isShowing() ){
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_popupwindow1, null);
            popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable combined with outside-touchable lets a tap outside the popup
            // dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.PopupWindow);
            popupWindow.showAtLocation(view, Gravity.BOTTOM,0,0);
            // The pressed adapter position is captured by the three button handlers, and each
            // converts it with the same minus-three offset.
            bindPopupButtons(contentView,position);
        }
    }

    // 弹出菜单点击操作
    private void bindPopupButtons(View contentView,final int position){
        followButton = (TextView) contentView.findViewById(R.id.tv_follow1);
        blacklistButton = (TextView) contentView.findViewById(R.id.tv_add_blacklist1);
        reportButton = (TextView) contentView.findViewById(R.id.tv_jubao_user1);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveChatToTop(position);
            }
        });
        blacklistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markChatAsRead(position);
            }
        });
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChat(position);
            }
        });
    }

    // 移动聊天界面到顶部
    private void moveChatToTop(int position){
        if (chatList != null){
            // Example: position 5 reads index 2. Inserting at 0 shifts that row to index 3, which
            // is position - 2, so the remove drops the old copy and the row ends up first.
            PrivateChatListModel chatModel = chatList.get(position-3);
            chatList.add(0,chatModel);
            chatList.remove(position-2);
            if (chatAdapter != null){
                chatAdapter.notifyDataSetChanged();
            }
        }
        popupWindow.dismiss();
    }

    // 标识为已读
    private void markChatAsRead(int position){
        if (chatList != null) {
            PrivateChatListModel chatModel = chatList.get(position-3);
            chatModel.isRead = true;
            TIMManager.getInstance().enableReadReceipt();
            // Read receipts are enabled before the conversation is marked read, as in the item
            // click handler.
            TIMManager.getInstance().getConversation(TIMConversationType.C2C, chatModel.peer).setReadMessage();
            if (chatAdapter != null){
                chatAdapter.notifyDataSetChanged();
            }
        }
        popupWindow.dismiss();
    }

    // 删除聊天
    private void deleteChat(int position){
        if (chatList != null){
            PrivateChatListModel chatModel = chatList.get(position-3);
            // The SDK conversation is deleted first, using the peer read from the row, and only
            // then is the row removed.
            TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, chatModel.peer);
            chatList.remove(position-3);
            if (chatAdapter != null){
                chatAdapter.notifyDataSetChanged();
            }
        }
        popupWindow.dismiss();
    }

    // 获取用户ID列表，第一个为客服
    private void loadFollowList(){
        // Clearing first means refreshChatList, which filters on the first id, sees only ids from
        // this reply.
        followUserIds.clear();
        nextPageIndex = 1;
        HttpAction.getInstance().requestCpiUserWith(AppConfig.serviceContactUrl, App.currentUser.uid, App.currentUser.token, nextPageIndex, new HttpBusinessCallback(){
            @Override
            public void onSuccess(String msg) {
                super.onSuccess(msg);
                try{
                    JSONObject object = new JSONObject(msg);
                    String code = object.optString("code");
                    // npi is read before the code check, so it is overwritten even by a failure
                    // reply, and becomes 0 when the key is absent.
                    nextPageIndex = object.optInt("npi");
                    if (HttpFunction.isSuccessCode(code)){
                        JSONArray array = object.optJSONArray("data");
                        for (int i=0; i<array.length(); i++){
                            // Each entry is cast to String. A non-string element throws
                            // ClassCastException, which the catch swallows, keeping the ids added
                            // before it.
                            String followUserId = (String) array.get(i);
                            followUserIds.add(followUserId);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The message is sent whether or not parsing succeeded, so the chat list is
                // rebuilt even when the id list stays empty.
                if (handler!=null){
                    handler.obtainMessage(298,followUserIds).sendToTarget();
                }
            }
        });
    }

    // 更新聊天列表
    public void refreshChatList() {
        chatList.clear();
        chatAdapter.notifyDataSetChanged();
        // This value is captured for the profile callbacks of this pass; see refreshGeneration.
        final int generation = ++refreshGeneration;
        TIMConversation conversation;
        List<TIMConversation> conversations = TCLinkMicMgr.getInstance().getConversationList();
        for (int j =0; j < conversations.size(); j++) {
            conversation = conversations.get(j);
            // Only one-to-one conversations become rows; every other conversation type is skipped.
            if (conversation.getType().name().equals("C2C")) {
                final PrivateChatListModel chatModel = new PrivateChatListModel();
                // At most one last message is read. A conversation with none keeps the model's
                // default time and text.
                List<TIMMessage> lastMsgs = conversation.getLastMsgs(1);
                for (TIMMessage message : lastMsgs) {
                    chatModel.time = message.timestamp();
                    chatModel.unreadMessageNum = conversation.getUnreadMessageNum();
                    chatModel.message = new String(message.msg.getElem(0).getText().getContent());
                    try {
                        JSONObject obj = new JSONObject(chatModel.message);
                        int id = obj.optInt("userAction");
                        // Text that parses as JSON with a userAction above 100 is shown blank, and
                        // the conversation is marked read. Plain text fails to parse and is kept
                        // as it is.
                        if (id>100){
                            chatModel.message = "";
                            conversation.setReadMessage();
                        }
                    }catch (JSONException e){
                        DebugLogs.debug("");
                    }
                }
                TCLinkMicMgr.getInstance().getUserProfile(conversation.getPeer(), new TCLinkMicMgr.getUserProfileListener() {
                    @Override
                    public void onGetUserProfile(List<TIMUserProfile> result) {
                        if (generation != refreshGeneration){
                            return;
                        }
                        for (TIMUserProfile userProfile : result) {
                            // Rows are added only once the id list holds a customer-service id,
                            // and never for that id itself. With an empty id list, no row is
                            // added.
                            if (followUserIds.size()>0 && !userProfile.getIdentifier().equals(followUserIds.get(0))){
                                chatModel.peer = userProfile.getIdentifier();
                                chatModel.faceUrl = userProfile.getFaceUrl();
                                chatModel.userName = userProfile.getNickName();
                                chatList.add(chatModel);
                            }
                        }
                        // Rows are re-sorted by PrivateChatListModel's own ordering after every
                        // profile reply, since replies can arrive in any order.
                        Collections.sort(chatList);
                        // The notify is posted for later while the list lays out; the posted
                        // runnable below only covers callbacks that finished before it ran.
                        if (chatAdapter !=null){
                            notifyChatListChanged();
                        }
                    }
                });
            }
        }
        // This notify is posted to the handler instead of being called directly, so it runs only
        // after the current loop and message have finished.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (chatAdapter !=null){
                    notifyChatListChanged();
                }
            }
        });
    }

    private void notifyChatListChanged(){
        // RecyclerView throws IllegalStateException if it is notified while computing a layout, so
        // in that case the call is retried on the view's queue. The retry checks the view and
        // adapter again because they may have been released in between.
        if (rvMessageChat.isComputingLayout()){
            rvMessageChat.post(new Runnable() {
                @Override
                public void run() {
                    if (rvMessageChat != null && chatAdapter != null){
                        notifyChatListChanged();
                    }
                }
            });
        } else {
            chatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what){
            // 298 is the message posted by loadFollowList once the id request has answered.
            case 298:
                refreshChatList();
                break;
        }
    }

    @Override
    public void onC2CMessage(TIMMessage msg) {
        final PrivateChatListModel chatModel = new PrivateChatListModel();
        chatModel.isRead = false;
        chatModel.unreadMessageNum = msg.getConversation().getUnreadMessageNum();
        chatModel.time = msg.timestamp();
        // Only the first element's text is read.
        chatModel.message = new String(msg.msg.getElem(0).getText().getContent());
        try {
            JSONObject obj = new JSONObject(chatModel.message);
            int id = obj.optInt("userAction");
            // A JSON payload with userAction above 100 is removed from the SDK's message store and
            // leaves the list unchanged.
            if (id>100){
                msg.remove();
            }
        }catch (JSONException e){
            // Only text that is not JSON reaches the profile lookup. The row is moved to the top
            // only when a row for that peer already exists; a new peer adds nothing.
            TCLinkMicMgr.getInstance().getUserProfile(msg.getConversation().getPeer(), new TCLinkMicMgr.getUserProfileListener() {
                @Override
                public void onGetUserProfile(List<TIMUserProfile> result) {
                    for (TIMUserProfile userProfile : result) {
                        chatModel.peer = userProfile.getIdentifier();
                        chatModel.faceUrl = userProfile.getFaceUrl();
                        chatModel.userName = userProfile.getNickName();
                        for (PrivateChatListModel model: chatList){
                            if (model.peer.equals(userProfile.getIdentifier())){
                                // Breaking right after the remove and insert stops the for-each
                                // loop from going on over the changed list, which would throw
                                // ConcurrentModificationException.
                                chatList.remove(model);
                                chatList.add(0,chatModel);
                                if (chatAdapter!=null){
                                    notifyChatListChanged();
                                }
                                break;
                            }
                        }
                    }
                }
            });
        }
    }
    @Override
    public void onVisible() {
        super.onVisible();
        // Each time the page becomes visible, the ids are reloaded, and that in turn rebuilds the
        // chat list.
        loadFollowList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chatList != null){
            chatList = null;
        }
        if (followUserIds != null){
            followUserIds = null;
        }
        if (popupWindow != null){
            popupWindow = null;
        }
        // Drops any queued 298 message, so a rebuild that is already waiting does not run after
        // destroy.
        handler.removeMessages(298);
        unbinder.unbind();
    }
}

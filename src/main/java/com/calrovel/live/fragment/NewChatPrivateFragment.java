/*
 * Shows the signed-in user's one-to-one chats under a header row holding notice, public-number,
 * friends and search entries; pinned chats sort first, and a tap opens the chat screen.
 * onCreateView builds the list and asks a contact service for ids. When the reply arrives it posts
 * message 298, and doHandler turns that into reloadConversations. That method rebuilds chatList
 * from the TIM SDK's conversations and copies it into newChatList, the list the adapter shows.
 * Search, pinning, deleting and incoming messages then change newChatList and re-sort it with
 * sortChatList, while pinned peer ids live in topIds and are stored per user under "top_id".
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.mgr.TCLinkMicMgr;
import com.calrovel.live.activity.mgr.TCLoginMgr;
import com.calrovel.live.adapter.MessageFollowAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.PrivateChatListModel;
import com.calrovel.live.utils.DebugLogs;
import com.calrovel.live.utils.PinyinUtils;
import com.calrovel.live.utils.SharedPreferencesTool;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私聊页面
 * <p>
 * 新私信消息列表
 */
public class NewChatPrivateFragment extends BaseLazyFragment implements TCLinkMicMgr.TCLinkMicListener {
    private View rootView;
    /**
     * Every chat built by reloadConversations; the unfiltered source that filterDatas searches.
     */
    private ArrayList<PrivateChatListModel> chatList;
    /**
     * Chats the adapter displays: a filtered or re-ordered copy of chatList that pinning, deleting
     * and onReceiveMessage also change in place.
     */
    private ArrayList<PrivateChatListModel> newChatList;
    private MessageFollowAdapter adapter;
    private PopupWindow popupWindow;
    private TextView followText; // 置顶
    private TextView blacklistText; // 标为已读
    private TextView reportText; // 删除
    /**
     * Ids from the contact service reply; cleared before each request and sent as the payload of
     * message 298.
     */
    private ArrayList<String> remoteIds;
    /**
     * Page number sent to the contact service, replaced by the reply's "npi" value, which optInt
     * makes 0 when absent.
     */
    private int nextPage = 1;
    /**
     * Peer ids of pinned chats, saved under "top_id" on every pin toggle and read back in
     * reloadConversations, where a listed peer gets topType 1.
     */
    private ArrayList<String> topIds = new ArrayList<>();

    //找到XRecyclerView
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerView;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        // ButterKnife fills recyclerView here, which initRecyclerView needs; the unbinder is
        // released in onDestroy.
        unbinder = ButterKnife.bind(this, rootView);
        // The lists must exist before initRecyclerView hands newChatList to the adapter and before
        // the loadRemoteIds reply can lead to reloadConversations.
        chatList = new ArrayList<>();
        newChatList = new ArrayList<>();
        remoteIds = new ArrayList<>();
        initRecyclerView();
        loadRemoteIds();
        return rootView;
    }

    /**
     * Sends the header's friends icon clicks to onClick and runs filterDatas on every change to
     * the search text; it uses both header views, so it is called only after initRecyclerView has
     * found them.
     */
    private void getSearchText() {
        myFriendsIcon.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refilters from the full chatList, so deleting characters widens
                // the result again.
                filterDatas(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Rebuilds newChatList from chatList, keeping chats whose user name, converted by PinyinUtils,
     * contains filterStr. The match is a case-sensitive substring test, so an empty filter keeps
     * every chat. The list is re-sorted after each match, so newChatList ends with pinned chats
     * first.
     */
    private void filterDatas(String filterStr) {
        newChatList.clear();
        for (PrivateChatListModel user : chatList) {
            PrivateChatListModel userRemarkModel = user;
            String firstLetterStr = PinyinUtils.toPinyin(user.getUserName());

            if (firstLetterStr.contains(filterStr)) {
                newChatList.add(userRemarkModel);
                sortChatList(newChatList);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first; the cases below handle the header entries registered in
        // initRecyclerView and getSearchText.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_my_friends:
                //我的关注
                Intent intent = new Intent(getContext(), FragmentTransparentActivtiy.class);
                // The three cases differ only in the FRAGMENTNAME extra passed to
                // FragmentTransparentActivtiy, plus a fragmentData of "1" for the public-number
                // entry.
                intent.putExtra("FRAGMENTNAME", "NewMyConcernFragment");
                startActivity(intent);
                break;
            case R.id.tv_private_chat_name1:
                //官方通知
                Intent intent1 = new Intent(getContext(), FragmentTransparentActivtiy.class);
                intent1.putExtra("FRAGMENTNAME", "OfficialNoticeFragment");
                startActivity(intent1);
                break;
            case R.id.fr_private_chat_head2:
                //公众号
                Intent intent2 = new Intent(getContext(), FragmentTransparentActivtiy.class);
                intent2.putExtra("fragmentData", "1");
                intent2.putExtra("FRAGMENTNAME", "PublicNumberFragment");
                startActivity(intent2);
                break;
        }

    }

    /**
     * Found with findViewById on the header inflated in initRecyclerView instead of bound by
     * ButterKnife, because they are not part of rootView when binding runs.
     */
    ImageView myFriendsIcon;
    EditText searchEdit;

    /**
     * Registers this fragment for TIM message callbacks, builds the header row, and sets up the
     * list with pull-to-refresh and load-more both off, so rows change through
     * reloadConversations, search, the popup menu and onReceiveMessage.
     */
    private void initRecyclerView() {
        //把当前类作为TCLinkMicListener，当做参数传进setLinkMicListener()方法里
        TCLinkMicMgr.getInstance().setLinkMicListener(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The adapter is given newChatList; the code below changes that list in place and calls
        // notifyDataSetChanged rather than giving the adapter a new list.
        adapter = new MessageFollowAdapter(getContext(), R.layout.private_chat_list_item, newChatList);


        // Inflated without attaching to a parent; addHeaderView below places it above the chat
        // rows.
        View view1 = LayoutInflater.from(getContext()).inflate(
                R.layout.private_chat_list_item1, (ViewGroup) rootView
                        .findViewById(android.R.id.content), false);

        TextView chatName1 = (TextView) view1
                .findViewById(R.id.tv_private_chat_name1);

        TextView chatName2 = (TextView) view1
                .findViewById(R.id.fr_private_chat_head2);

        chatName1.setOnClickListener(this);
        chatName2.setOnClickListener(this);

        myFriendsIcon = (ImageView) view1.findViewById(R.id.iv_my_friends);
        searchEdit = (EditText) view1.findViewById(R.id.edit_search);
        // Must follow the two assignments above, since getSearchText uses both views directly.
        getSearchText();

        recyclerView.addHeaderView(view1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position - 2 maps the row position to a newChatList index, assuming two rows
                // come before the first chat, one being the header added above; the popup menu
                // uses the same offset.
                PrivateChatListModel cl = newChatList.get(position - 2);
                cl.isRead = true;
                // Marks the chat read both on the model and on its C2C TIM conversation, looked up
                // by peer id.
                TIMManager.getInstance().enableReadReceipt();
                TIMConversation c = TIMManager.getInstance().getConversation(TIMConversationType.C2C, cl.peer);
                c.setReadMessage();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                Intent intent = new Intent(getContext(), FragmentTransparentActivtiy.class);
                intent.putExtra("chatlist", cl);
                intent.putExtra("FRAGMENTNAME", "FullScreenChatFragment");
                // Request code 400; onActivityResult reloads all conversations on any return, so
                // changes made in the chat screen show up.
                startActivityForResult(intent, 400);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // No new menu opens while one is showing; returning true consumes the long press
                // so no click follows.
                if (popupWindow == null || !popupWindow.isShowing()) {
                    showPopMenu(view, position);
                }
                return true;
            }
        });

    }

    /**
     * Builds a new full-width popup at the bottom of the window for each long press and keeps it
     * in popupWindow, so the long-press check and the menu actions can reach it.
     */
    private void showPopMenu(View v, final int position) {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.view_popupwindow1, null);

        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The background drawable, together with focusable and outside-touchable, lets a touch
        // outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupWindow);

        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        // The action handlers capture this position and use it to find the chat in newChatList
        // when tapped.
        initPopView(view, position);
    }

    /**
     * Wires the three menu actions for the row at position: pin or unpin, mark read, and delete.
     * Each finds its chat at newChatList index position - 2 and dismisses the popup afterwards.
     */
    private void initPopView(View view, final int position) {
        followText = (TextView) view.findViewById(R.id.tv_follow1);

        blacklistText = (TextView) view.findViewById(R.id.tv_add_blacklist1);

        reportText = (TextView) view.findViewById(R.id.tv_jubao_user1);

        // The first label shows the chat's current pin state; topType 1 means pinned.
        if (newChatList.get(position - 2).getTopType() == 1) {
            followText.setText("取消置顶");

        } else {
            followText.setText("置顶");
        }

        followText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (newChatList !=  null){
                    PrivateChatListModel chatListModel = newChatList.get(position - 2);
                    if (chatListModel.getTopType() == 1){
                        topIds.remove(chatListModel.peer);
                        chatListModel.setTopType(0);
                        newChatList.remove(chatListModel);
                        // Once the chat is removed, it is added back at the end. sortChatList
                        // below fixes the final order anyway.
                        newChatList.add(chatListModel);
                    }else{
                        // add appends, so the newest pin is stored last; reloadConversations
                        // reverses the list after reading it.
                        topIds.add(chatListModel.peer);
                        chatListModel.setTopType(1);
                        newChatList.add(0, chatListModel);
                        // Inserting at the front shifts the pressed chat from index position - 2
                        // to position - 1, so this removes its old entry and leaves one copy at
                        // the front. Example: position 5 gives index 3; after the insert the old
                        // entry sits at 4 and is removed.
                        newChatList.remove(position - 1);
                    }

                    // Saves the whole pin list under the current user's uid after each toggle, so
                    // pins are kept per account across restarts.
                    SharedPreferencesTool.putList(getContext(), App.currentUser.uid, "top_id", topIds);
                    // Moves pinned chats ahead of the rest and orders each group by time.
                    sortChatList(newChatList);
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
                popupWindow.dismiss();
            }
        });
        blacklistText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (newChatList !=  null) {
                    PrivateChatListModel cl = newChatList.get(position - 2);
                    // Only the model's isRead flag is set and read receipts enabled; unlike a tap
                    // on the row, the TIM conversation is not marked read here.
                    cl.isRead = true;
                    TIMManager.getInstance().enableReadReceipt();
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
                popupWindow.dismiss();
            }
        });
        reportText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 删除会话
                if (newChatList !=  null) {
                    PrivateChatListModel cl = newChatList.get(position - 2);
                    // Deletes the C2C conversation in TIM, then removes the same index from
                    // newChatList.
                    TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, cl.peer);
                    newChatList.remove(position - 2);
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Requests contact ids for the current user and page from AppConfig.serviceContactUrl with the
     * user's uid and token. The reply's "code" decides success, "npi" replaces nextPage, and each
     * string in "data" is added to remoteIds.
     */
    private void loadRemoteIds() {
        remoteIds.clear();
        HttpAction.getInstance().requestCpiUserWith(AppConfig.serviceContactUrl, App.currentUser.uid,
                App.currentUser.token, nextPage, new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String temp) {
                        super.onSuccess(temp);
                        // Any failure here, including a missing "data" array or a non-string
                        // element, is caught and only printed, so the 298 message is still sent.
                        try {
                            JSONObject response = new JSONObject(temp);
                            String code = response.optString("code");
                            nextPage = response.optInt("npi");

                            if (HttpFunction.isSuccessCode(code)) {

                                JSONArray ja = response.optJSONArray("data");

                                for (int i = 0; i < ja.length(); i++) {
                                    String v = (String) ja.get(i);
                                    remoteIds.add(v);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Sent whether the reply parsed or not; doHandler answers 298 with
                        // reloadConversations, so the list loads even for a non-success code.
                        if (handler != null)
                            handler.obtainMessage(298, remoteIds).sendToTarget();
                    }
                });
    }

    /**
     * Rebuilds chatList from the TIM conversation list: for each C2C conversation it takes the
     * last message's time, unread count and text, then fetches the peer's profile asynchronously.
     * Each profile callback fills name, avatar and pin state, adds the chat, re-sorts chatList and
     * copies it into newChatList. The shown list therefore grows as profiles arrive, and any
     * active search filter is replaced.
     */
    public void reloadConversations() {

        //获取最近联系人
        List<TIMConversation> conversationList = TCLinkMicMgr.getInstance().getConversationList();
        topIds.clear();
        // Pins are read fresh from storage, where toggles append, and reversed so the most
        // recently pinned id comes first.
        topIds.addAll(SharedPreferencesTool.getList(getContext(), App.currentUser.uid, "top_id"));
        Collections.reverse(topIds);
        // Cleared here, but filled only later in the asynchronous profile callbacks.
        chatList.clear();

        for (final TIMConversation conversation : conversationList) {
            if (conversation.getType().name().equals("C2C")) {
                final PrivateChatListModel chat = new PrivateChatListModel();
                // At most one message is asked for, so the inner loop runs once or not at all;
                // with no message, time, unread count and text stay unset on the model.
                List<TIMMessage> list = conversation.getLastMsgs(1);
                for (TIMMessage message : list) {
                    chat.time = message.timestamp();
                    chat.unreadMessageNum = conversation.getUnreadMessageNum();
                    chat.message = "" + new String(message.msg.getElem(0L).getText().getContent());

                    // Text that parses as a JSON object counts as a control message: a userAction
                    // above 100 blanks the preview and marks the conversation read. optInt gives 0
                    // when userAction is missing, so such JSON keeps its text, and plain text
                    // throws JSONException and keeps it too.
                    try {
                        JSONObject webObj = new JSONObject(chat.message);
                        String userAction = webObj.optInt("userAction") + "";
                        int action = Integer.valueOf(userAction).intValue();

                        if (action > 100) {
                            chat.message = "";
                            conversation.setReadMessage();
                        }
                    } catch (JSONException e) {
                        DebugLogs.debug("");
                    }
                }
                // The lookup is asynchronous; chat is final so the callback can fill it, and
                // chatList changes only when the callback runs.
                TCLinkMicMgr.getInstance().getUserProfile(conversation.getPeer(), new TCLinkMicMgr.getUserProfileListener() {
                    @Override
                    public void onGetUserProfile(List<TIMUserProfile> userList) {
                        for (TIMUserProfile p : userList) {
                            chat.peer = p.getIdentifier();
                            chat.faceUrl = p.getFaceUrl();
                            chat.userName = p.getNickName();
                            // Pin state comes from the topIds loaded above; a peer not listed
                            // keeps the model's existing topType.
                            for (String topId : topIds) {
                                if (topId.equals(chat.peer)) {
                                    chat.setTopType(1);
                                }
                            }
                            chatList.add(chat);
                        }
                        // 按时间降排序
                        sortChatList(chatList);
                        // newChatList is replaced wholesale by the sorted chatList on every
                        // callback.
                        newChatList.clear();
                        newChatList.addAll(chatList);
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Sorts the given list in place; the parameter shadows the chatList field, and callers pass
     * either chatList or newChatList. A chat with topType above 0 comes before one with 0, and
     * between two pinned chats the lower topType comes first. Otherwise the time values are
     * compared as decimal strings and the result is negated, so later times come first when both
     * have the same digit count. Example: "1700000100" against "1700000050" compares greater, and
     * negated gives -1, so the 100 chat goes first.
     */
    private void sortChatList(ArrayList<PrivateChatListModel> chatList) {
        Collections.sort(chatList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareChats((PrivateChatListModel) lhs, (PrivateChatListModel) rhs);
            }

            public int compareChats(PrivateChatListModel cl1, PrivateChatListModel cl2) {
                if (cl1.getTopType() == 0 && cl2.getTopType() > 0){
                    return 1;
                }else if (cl1.getTopType() > 0 && cl2.getTopType() == 0){
                    return -1;
                } else if (cl1.getTopType() > cl2.getTopType()){
                    return 1;
                }else if (cl1.getTopType() < cl2.getTopType()){
                    return -1;
                }else{
                    return -String.valueOf(cl1.getTime()).compareTo(String.valueOf(cl2.getTime()));
                }
            }

        });
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        // 298 is the code loadRemoteIds posts; other codes go only to the base class.
        switch (msg.what) {
            case 298:
                reloadConversations();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result, for any request code, triggers a full reload.
        super.onActivityResult(requestCode, resultCode, data);
        reloadConversations();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Drops the list references and the popup and removes any pending 298, so
        // reloadConversations cannot run against the nulled lists; then releases the ButterKnife
        // binding.
        super.onDestroy();
        if (chatList != null)
            chatList = null;
        if (newChatList != null)
            newChatList = null;
        if (remoteIds != null)
            remoteIds = null;
        if (popupWindow != null)
            popupWindow = null;
        handler.removeMessages(298);
        unbinder.unbind();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the listener registered in initRecyclerView, so TCLinkMicMgr stops calling
        // onReceiveMessage once the view is gone.
        TCLinkMicMgr.getInstance().setLinkMicListener(null);
    }

    @Override
    public void onReceiveMessage(final TIMMessage msg) {
        // A one-element array so the anonymous profile callback can update the count; it is
        // created once per message and shared by every callback for that message.
        final int[] mismatchCount = {0};
        if (msg.getConversation().getType().equals(TIMConversationType.C2C)) {
            for (int i = 0; i < msg.getElementCount(); i++) {
                TIMElem elem = msg.getElement(i);

                TIMElemType type = elem.getType();
                final String sender = msg.getSender();
                // Non-text elements are skipped before the cast below.
                if (!(elem instanceof TIMTextElem)) continue;
                String str = ((TIMTextElem) elem).getText();
                // A string that parses as a JSON object is taken as a control message and ignored;
                // only a JSONException leads into the handling in the catch.
                try {
                    JSONObject webObj = new JSONObject(str);
                    webObj.optString("userAction");
                } catch (JSONException e) {
                    // 只处理他人发来的纯文本消息
                    if (!sender.equals(TCLoginMgr.getInstance().getUserInfo().identifier)) {
                        if (type == TIMElemType.Text) {
                            final PrivateChatListModel chat = new PrivateChatListModel();
                            chat.message = str;
                            chat.isRead = msg.isRead();
                            chat.time = msg.timestamp();
                            chat.unreadMessageNum = msg.getConversation().getUnreadMessageNum();

                            try {
                                JSONObject webObj = new JSONObject(chat.message);
                                String userAction = webObj.optInt("userAction") + "";
                                int _action = Integer.valueOf(userAction).intValue();
                                if (_action > 100) {
                                    msg.remove();
                                }
                            } catch (JSONException ex) {
                                // The profile is looked up for the conversation's peer, the other
                                // party of this C2C chat.
                                TCLinkMicMgr.getInstance().getUserProfile(msg.getConversation().getPeer(), new TCLinkMicMgr.getUserProfileListener() {
                                    @Override
                                    public void onGetUserProfile(List<TIMUserProfile> userList) {
                                        for (TIMUserProfile p : userList) {
                                            // If an existing row matches the peer, it is replaced
                                            // by the new chat. When every row mismatches, the chat
                                            // is added as new. With an empty list the chat is
                                            // added as new before the loop.
                                            if (newChatList.isEmpty()) {
                                                chat.peer = p.getIdentifier();
                                                chat.faceUrl = p.getFaceUrl();
                                                chat.userName = p.getNickName();
                                                for (String topId : topIds) {
                                                    if (topId.equals(chat.peer)) {
                                                        chat.setTopType(1);
                                                    }
                                                }
                                                newChatList.add(chat);
                                                if (adapter != null)
                                                    adapter.notifyDataSetChanged();
                                                continue;
                                            }
                                            // Each change to newChatList is followed at once by
                                            // break; iterating on after remove or add would throw
                                            // ConcurrentModificationException.
                                            for (final PrivateChatListModel user : newChatList) {
                                                if (user.peer.equals(p.getIdentifier())) {
                                                    chat.peer = p.getIdentifier();
                                                    chat.faceUrl = p.getFaceUrl();
                                                    chat.userName = p.getNickName();

                                                    for (String topId : topIds) {
                                                        if (topId.equals(chat.peer)) {
                                                            chat.setTopType(1);
                                                        }
                                                    }
                                                    newChatList.remove(user);
                                                    newChatList.add(chat);
                                                    sortChatList(newChatList);
                                                    if (adapter != null)
                                                        adapter.notifyDataSetChanged();
                                                    break;
                                                } else {
                                                    // Counts rows checked without a match; reaching
                                                    // newChatList.size() means no row has this peer.
                                                    // Example: with three rows and no match the count
                                                    // goes 1, 2, 3, and the third mismatch adds the
                                                    // chat.
                                                    mismatchCount[0] = mismatchCount[0] + 1;
                                                    if (mismatchCount[0] == newChatList.size()) {

                                                        chat.peer = p.getIdentifier();
                                                        chat.faceUrl = p.getFaceUrl();
                                                        chat.userName = p.getNickName();
                                                        for (String topId : topIds) {
                                                            if (topId.equals(chat.peer)) {
                                                                chat.setTopType(1);
                                                            }
                                                        }
                                                        newChatList.add(chat);
                                                        sortChatList(newChatList);
                                                        if (adapter != null)
                                                            adapter.notifyDataSetChanged();
                                                        break;
                                                    }
                                                }
                                            }
                                            // Sorts and refreshes again once the row loop ends,
                                            // whichever branch ran.
                                            sortChatList(newChatList);
                                            if (adapter != null)
                                                adapter.notifyDataSetChanged();
                                        }

                                    }
                                });
                            }
                        }
                    }
                }

            }
        }
    }

    @Override
    public void onLinkMicRequest(String user, String msg) {

    }

    @Override
    public void onLinkMicResponse(String user, int errCode, String msg) {

    }

    @Override
    public void onMemberNotify(String user, String msg) {

    }

    @Override
    public void onNotify(String user) {

    }

    @Override
    public void onLinkMicStop() {

    }
}

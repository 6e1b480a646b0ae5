/*
 * Lists the user's one-to-one message conversations inside a NewRoomActivity and opens a
 * PrivateChatFragment2 dialog for a tapped row. While its view exists it takes over the room chat
 * link's C2C listener, and onDestroyView hands that listener back to the chat link. The
 * conversations list is shared by the adapter, the asynchronous profile callbacks and the click
 * handler. loadConversations rebuilds it on resume and after a dialog dismissal, while
 * onC2CMessage moves or adds the sender's row at the top. Closing removes the fragment with a
 * plain transaction, which leads to onDestroyView.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;
import com.calrovel.live.activity.NewRoomActivity;
import com.calrovel.live.fragment.newChatRoom.NewChatLink;
import com.calrovel.live.activity.mgr.TCChatRoomMgr;
import com.calrovel.live.activity.mgr.TCLinkMicMgr;
import com.calrovel.live.adapter.PrivateChatListAdapter;
import com.calrovel.live.model.PrivateChatListModel;
import com.calrovel.live.utils.DebugLogs;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateChatListFragment2 extends BaseFragment implements View.OnClickListener, XRecyclerView.LoadingListener, TCChatRoomMgr.C2CListener, PrivateChatFragment2.DisMiessListener {
    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;
    @BindView(R.id.goBack)
    View goBack;
    /**
     * Backs the adapter directly. It is nulled in onDestroyView, which is how late callbacks know
     * to stop.
     */
    private List<PrivateChatListModel> conversations;
    private PrivateChatListAdapter adapter;


    @Override
    public void onResume() {
        super.onResume();
        // onCreateView has already created the list and adapter by the time this runs.
        loadConversations();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_private_chat_view, container, false);
        // The unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, fragment);
        initViews();
        return fragment;
    }

    private void initViews() {
        // The listener path goes through roomFragment.chatLink, so both must be set before
        // this view is created.
        conversations = new ArrayList<PrivateChatListModel>();
        ((NewRoomActivity) getActivity()).roomFragment.chatLink.roomManager.setC2CListener(this);
        // Both buttons route to onClick, which closes the list.
        btnBack.setOnClickListener(this);
        goBack.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(manager);
        recyclerview.setLoadingListener(this);
        adapter = new PrivateChatListAdapter(getContext(), R.layout.item_private_chat_list, conversations);
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                FragmentManager fragmentManager = getFragmentManager();
                PrivateChatFragment2 fragment = new PrivateChatFragment2();
                fragment.show(fragmentManager, "dialog");
                // The reported position is one above the list index. A tap reported at position 1
                // opens conversations.get(0).
                fragment.showChat(conversations.get(position - 1));
                fragment.setDismissListener(PrivateChatListFragment2.this);
                // Marks the row read in the model and the peer's C2C conversation read in the
                // messaging SDK before redrawing.
                conversations.get(position - 1).isRead = true;
                TIMManager.getInstance().enableReadReceipt();
                TIMManager.getInstance().getConversation(TIMConversationType.C2C, conversations.get(position - 1).peer).setReadMessage();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }


    /**
     * Builds a row from one incoming message, taking the unread count from its conversation and
     * the text from its first element.
     */
    @Override
    public void onC2CMessage(final TIMMessage message) {
        final PrivateChatListModel chat = new PrivateChatListModel();
        chat.isRead = false;
        chat.unreadMessageNum = message.getConversation().getUnreadMessageNum();
        chat.time = message.timestamp();
        TIMMessage lastMessage = message;
        String string = new String(message.msg.getElem(0).getText().getContent());
        chat.message = string;
        try {
            JSONObject jsonObject = new JSONObject(string);
            // A missing key gives 0. So {"userAction":101} is removed and ends the method, while
            // {"userAction":100} or {} passes.
            int userAction = jsonObject.optInt("userAction");
            if (userAction > 100) {
                lastMessage.remove();
                return;
            }
        } catch (JSONException e) {

            // Only non-JSON text reaches this lookup, so only such messages add or move a row.
            TCLinkMicMgr.getInstance().getUserProfile(message.getConversation().getPeer(), new TCLinkMicMgr.getUserProfileListener() {
                @Override
                public void onGetUserProfile(List<TIMUserProfile> result) {
                    if (conversations == null) {
                        return;
                    }
                    for (TIMUserProfile timUserProfile : result) {
                        chat.peer = timUserProfile.getIdentifier();
                        chat.faceUrl = timUserProfile.getFaceUrl();
                        chat.userName = timUserProfile.getNickName();
                        // A message from a new peer adds a row at the top.
                        boolean found = false;
                        for (PrivateChatListModel model : conversations) {
                            if (model.peer.equals(timUserProfile.getIdentifier())) {
                                found = true;
                                // Breaking right after remove stops the for-each at once, so the
                                // loop never steps over the changed list.
                                conversations.remove(model);
                                conversations.add(0, chat);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        }
                        if (!found) {
                            conversations.add(0, chat);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
        }
    }

    //刷新私信列表
    public void loadConversations() {
        // Clearing first means the adapter never shows stale rows while the asynchronous lookups
        // refill the list.
        conversations.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        List<TIMConversation> result = TCLinkMicMgr.getInstance().getConversationList();
        for (TIMConversation timConversation : result) {
            String type = timConversation.getType().name();
            // Only C2C conversations become rows.
            if (type.equals("C2C")) {
                final PrivateChatListModel chat = new PrivateChatListModel();
                // At most one message is read. With none, the row still appears after its profile
                // arrives, with time and message unset.
                List<TIMMessage> list = timConversation.getLastMsgs(1);
                for (TIMMessage timMessage : list) {
                    chat.time = timMessage.timestamp();
                    chat.unreadMessageNum = timConversation.getUnreadMessageNum();
                    String string = new String(timMessage.msg.getElem(0).getText().getContent());
                    chat.message = string;
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        int userAction = jsonObject.optInt("userAction");
                        // For userAction above 100 the preview is blank and the conversation is
                        // marked read; the unread count was taken just before.
                        if (userAction > 100) {
                            chat.message = "";
                            timConversation.setReadMessage();
                        }
                    } catch (JSONException e) {
                        DebugLogs.debug("");
                    }
                }

                // Each answer appends its row and re-sorts the whole list, so the final order does
                // not depend on callback order. An empty profile result adds nothing.
                TCLinkMicMgr.getInstance().getUserProfile(timConversation.getPeer(), new TCLinkMicMgr.getUserProfileListener() {
                    @Override
                    public void onGetUserProfile(List<TIMUserProfile> result) {
                        if (conversations == null) {
                            return;
                        }
                        for (TIMUserProfile timUserProfile : result) {
                            chat.peer = timUserProfile.getIdentifier();
                            chat.faceUrl = timUserProfile.getFaceUrl();
                            chat.userName = timUserProfile.getNickName();
                            conversations.add(chat);
                        }
                        Collections.sort(conversations);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both buttons close the list identically.
            case R.id.btnBack:
                closeChatList();
                break;
            case R.id.goBack:
                closeChatList();
                break;
        }
    }

    private void closeChatList() {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(this);
        // commitAllowingStateLoss lets the removal proceed even after the activity has saved its
        // state, at the cost of the change not being in that saved state.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The room's chat page takes the private messages back, as it had them before the list
        // opened.
        NewChatLink chatLink = ((NewRoomActivity) getActivity()).roomFragment.chatLink;
        // This cast again requires a NewRoomActivity whose roomFragment and chatLink are still
        // set.
        chatLink.roomManager.setC2CListener(chatLink);
        if (conversations != null) {
            // With the list null, pending profile callbacks and onDismiss return without touching
            // it.
            conversations = null;
        }

        unbinder.unbind();
    }

    @Override
    public void onRefresh() {
        if (recyclerview != null) {
            // Pull-to-refresh only stops the indicator; reloads happen on resume and on dismissal.
            recyclerview.refreshComplete();
        }
    }

    @Override
    public void onLoadMore() {
        if (recyclerview != null) {
            // Load-more only stops the indicator, since every conversation is loaded at once.
            recyclerview.loadMoreComplete();
        }
    }

    @Override
    public void onDismiss() {
        // Rebuilds the rows after a chat dialog ends, unless the view is already gone.
        if (conversations == null) {
            return;
        }
        loadConversations();
    }
}

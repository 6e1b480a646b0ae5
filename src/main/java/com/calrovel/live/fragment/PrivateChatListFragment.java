/*
 * Shows the user's one-to-one message conversations as a list inside a ChatRoomActivity, and opens
 * a PrivateChatFragment dialog for a tapped row. The conversations list is shared by the adapter,
 * the asynchronous profile callbacks and the click handler. loadConversations rebuilds it on
 * resume and after a dialog dismissal, while onC2CMessage moves or adds the sender's row at the
 * top. A row appears only once its profile lookup answers, because peer, avatar and nickname come
 * from it. Closing removes the fragment by tag, detaches the C2C listener and notifies
 * closeListener.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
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

public class PrivateChatListFragment extends BaseFragment implements View.OnClickListener, XRecyclerView.LoadingListener, TCChatRoomMgr.C2CListener, PrivateChatFragment.DisMiessListener {
    @BindView(R.id.goBack)
    View goBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;
    /**
     * Backs the adapter directly, so rows change only by mutating this list and then calling
     * notifyDataSetChanged. It is null after onDestroyView.
     */
    private List<PrivateChatListModel> conversations;
    private PrivateChatListAdapter adapter;

    /**
     * Told after closeChatList commits the removal. While it is null, closeChatList also leaves
     * the C2C listener in place.
     */
    private closePrivateChatList closeListener;


    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onCreateView in the fragment lifecycle, so the list and adapter this
        // reload uses already exist.
        loadConversations();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_private_chat_view, container, false);
        // The unbinder is kept for onDestroyView, which releases the bound views.
        unbinder = ButterKnife.bind(this, fragment);
        initViews();
        return fragment;
    }

    private void initViews() {
        conversations = new ArrayList<PrivateChatListModel>();
        // Registers this fragment for incoming one-to-one messages on the activity's chat manager.
        // The cast requires the host to be a ChatRoomActivity.
        if (getActivity() != null) {
            ((ChatRoomActivity) getActivity()).chatRoomMgr.setC2CListener(this);
        }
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
                PrivateChatFragment fragment = new PrivateChatFragment();
                fragment.show(fragmentManager, "dialog");
                // The reported position is one above the list index. A tap reported at position 1
                // opens conversations.get(0).
                fragment.showChat(conversations.get(position - 1));
                fragment.setDismissListener(PrivateChatListFragment.this);
                // The row is marked read in the model, and setReadMessage marks the peer's C2C
                // conversation read in the messaging SDK; then the adapter redraws.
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
     * Builds a row from one incoming message. The unread count comes from the message's
     * conversation, the time from the message, and the text from its first element read as text.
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
            // optInt yields 0 when the key is missing. So {"userAction":101} is removed through
            // TIMMessage.remove and ends the method, while {"userAction":100} or {} passes this
            // check.
            int userAction = jsonObject.optInt("userAction");
            if (userAction > 100) {
                lastMessage.remove();
                return;
            }
        } catch (JSONException e) {

            // Only text that fails to parse as JSON reaches this profile lookup and the list
            // update in it. A JSON message with userAction of 100 or less returns with the list
            // unchanged.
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
                        // An existing entry for this peer is replaced and moved to the top; a
                        // message from a new peer adds a row at the top.
                        boolean found = false;
                        // Matching is by peer id, so each peer keeps at most one row from this
                        // path.
                        for (PrivateChatListModel model : conversations) {
                            if (model.peer.equals(timUserProfile.getIdentifier())) {
                                found = true;
                                // The break right after remove stops the for-each at once, so
                                // iteration never advances over the modified list.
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
        // Clearing and notifying first keeps the adapter from drawing the old rows while the
        // profile callbacks refill the list asynchronously.
        conversations.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        List<TIMConversation> result = TCLinkMicMgr.getInstance().getConversationList();
        for (TIMConversation timConversation : result) {
            String type = timConversation.getType().name();
            // Only conversations of type C2C become rows; every other type is skipped.
            if (type.equals("C2C")) {
                final PrivateChatListModel chat = new PrivateChatListModel();
                // At most one message is read. A conversation with none still gets a row once its
                // profile arrives, but with time and message unset.
                List<TIMMessage> list = timConversation.getLastMsgs(1);
                for (TIMMessage timMessage : list) {
                    chat.time = timMessage.timestamp();
                    chat.unreadMessageNum = timConversation.getUnreadMessageNum();
                    String string = new String(timMessage.msg.getElem(0).getText().getContent());
                    chat.message = string;
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        int userAction = jsonObject.optInt("userAction");
                        // A control message with userAction above 100 shows an empty preview, and
                        // the conversation is marked read; the unread count was already captured
                        // above.
                        if (userAction > 100) {
                            chat.message = "";
                            timConversation.setReadMessage();
                        }
                    } catch (JSONException e) {
                        DebugLogs.debug("");
                    }
                }

                // Each answer adds its row and re-sorts the whole list by the model's own
                // ordering, so the order stays consistent whatever order the callbacks arrive in.
                // A lookup returning no profile adds no row.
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
        // Both the back button and goBack close the list the same way.
        switch (v.getId()) {
            case R.id.btnBack:
                closeChatList();
                break;
            case R.id.goBack:
                closeChatList();
                break;
        }
    }

    private void closeChatList() {

        // Every closing step needs the host activity; with none attached, nothing happens.
        if (getActivity() != null) {
            ((ChatRoomActivity) getActivity()).chatLinkFragment.privateChatShowing = false;
            ((ChatRoomActivity) getActivity()).showLinkMacButton();
            FragmentManager manager = this.getFragmentManager();
            if (manager != null) {
                // The lookup uses the tag PrivateChatListFragment, so the list must have been
                // added under exactly that tag for this removal to find it.
                Fragment item = manager.findFragmentByTag("PrivateChatListFragment");
                FragmentTransaction ft = manager.beginTransaction();
                ft.remove(item);
                ft.commit();

                // The C2C listener is detached only on this branch, just before the close listener
                // is told.
                if (closeListener != null) {
                    if (getActivity() != null) {
                        ((ChatRoomActivity) getActivity()).chatRoomMgr.setC2CListener(null);
                    }
                    closeListener.onChatListClosed();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list is nulled after clearing it, so profile callbacks landing after view teardown
        // check for a null list and return.
        if (conversations != null) {
            conversations.clear();
            conversations = null;
        }

        unbinder.unbind();
    }

    @Override
    public void onRefresh() {
        if (recyclerview != null) {
            // Pull-to-refresh only stops the indicator; rows are reloaded on resume and on
            // dismissal instead.
            recyclerview.refreshComplete();
        }
    }

    @Override
    public void onLoadMore() {
        if (recyclerview != null) {
            // Load-more only stops the indicator, because the whole list is always loaded at once.
            recyclerview.loadMoreComplete();
        }
    }

    @Override
    public void onDismiss() {

        // Called when a chat dialog signals a change, so the list is rebuilt from the messaging
        // conversations, unless the list's view is already gone.
        if (conversations == null) {
            return;
        }
        loadConversations();
    }

    public void setCloseListener(closePrivateChatList closeListener) {
        // Replaces any earlier listener; passing null turns off both the notification and the
        // listener detach in closeChatList.
        this.closeListener = closeListener;
    }

    /**
     * Implemented by whoever opens the list, to learn that closeChatList has removed it.
     */
    public interface closePrivateChatList {
        void onChatListClosed();
    }
}

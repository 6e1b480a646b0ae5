/*
 * Shows a full-screen one-to-one text chat with a single peer, which arrives as a serialized
 * PrivateChatListModel, and offers follow, blacklist and report actions from a bottom popup. Most
 * work goes through the inherited handler: init posts code 1 to load history from the IM
 * conversation, HTTP callbacks post result codes, and doHandler applies them. History loading,
 * sending and incoming messages all append to the shared messages list and then notify the
 * adapter. At each of these points, text that parses as a JSON object is left out. The list is
 * cleared in onDestroyView and nulled in onDestroy, so late callbacks check it for null.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;
import com.calrovel.live.activity.FollewOrFansActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.mgr.TCLinkMicMgr;
import com.calrovel.live.activity.mgr.TCLoginMgr;
import com.calrovel.live.adapter.PrivateChatAdapter1;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.PrivateChatListModel;
import com.calrovel.live.model.UinfoModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.view.CommDialog;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFriendResult;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for popup dismissal, view clicks, pull-to-refresh, IM events from TCLinkMicMgr and user
 * clicks from adapter items; among the link-mic callbacks only onReceiveMessage does any work.
 */
public class FullScreenChatFragment extends BaseFragment
        implements PopupMenu.OnDismissListener, View.OnClickListener, XRecyclerView.LoadingListener,
                   TCLinkMicMgr.TCLinkMicListener, PrivateChatAdapter1.ClickListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_full_chat_title)
    TextView title;
    @BindView(R.id.view4)
    View view4;
    @BindView(R.id.tv_full_chat_more)
    TextView tvMore;

    @BindView(R.id.rv_full_chat)
    XRecyclerView recyclerview;

    @BindView(R.id.et_private_msg)
    EditText etPrivateMsg;
    @BindView(R.id.iv_message_send)
    ImageView ivSend;
    @BindView(R.id.ll_edit)
    LinearLayout llEdit;

    private PrivateChatAdapter1 adapter;
    /**
     * Assigned each time the popup's views are bound; handler codes 261 and 273 update them, and
     * those codes only follow clicks on views of an opened popup.
     */
    private TextView followText, blacklistText;
    /**
     * Backs the adapter directly, so every add, remove or reverse must be followed by a notify
     * call; cleared in onDestroyView and set to null in onDestroy.
     */
    private List<PrivateChatListModel> messages = new ArrayList<>();
    private TCLinkMicMgr linkMicMgr;
    /**
     * The conversation partner read from the arguments; its peer id keys the IM conversation and
     * every HTTP request here.
     */
    private PrivateChatListModel chatPeer;
    /**
     * Nothing sets this to true, so each send first calls addFriend and sends only from that
     * call's success callback.
     */
    private boolean isFriend = false;
    /**
     * followed comes from the user-info request (code 3) or a successful follow (code 261),
     * blacklisted only from code 273; both choose the popup labels in initPopupViews.
     */
    private boolean followed, blacklisted;


    private PopupWindow morePopup;

    /**
     * Stores the chat under the key "position", which onCreate reads back.
     */
    public static FullScreenChatFragment newInstance(PrivateChatListModel chat) {
        FullScreenChatFragment fragment = new FullScreenChatFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("position", chat);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are expected here, because init reads chatPeer.peer without a null check.
        Bundle b =getArguments();
        if(b!=null){
            chatPeer = (PrivateChatListModel) b.getSerializable("position");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(getActivity()!=null){
            // On API 21 and up, content is laid out behind a white status bar; API 19 and 20 can
            // only add the translucent-status flag.
            if (Build.VERSION.SDK_INT >= 21) {
                View decorView = getActivity().getWindow().getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.white));
            } else if (Build.VERSION.SDK_INT >= 19) {
                WindowManager.LayoutParams localLayoutParams = getActivity().getWindow().getAttributes();
                localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
            }
        }
        View view = null;
        if(inflater != null) {
            view = inflater.inflate(R.layout.full_screen_chat_fragment, container, false);
        }
        if(view != null) {
            // Assigns the inherited unbinder field, which onDestroyView releases.
            unbinder = ButterKnife.bind(this, view);
        }
        // init uses the bound views, so it must run after bind.
        init();
        return view;
    }

    private void init() {
        // Reloads the cached user into App.currentUser; its uid, token, nickname and avatar are
        // used by the requests and the local echoes below.
        App.currentUser = CacheDataManager.getInstance().loadUser();
        linkMicMgr = new TCLinkMicMgr();
        ivBack.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        ivSend.setOnClickListener(this);
        // Registering this fragment routes incoming IM messages to onReceiveMessage until
        // onDestroy clears the listener.
        linkMicMgr.setLinkMicListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setLoadingListener(this);
        // Only pull-to-refresh is active; onLoadMore is not driven while loading more is disabled.
        recyclerview.setLoadingMoreEnabled(false);
        adapter = new PrivateChatAdapter1(getContext(), R.layout.item_private_chat,
                messages, this);
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
        // History loading goes through the handler as code 1, with the peer as payload, instead of
        // running inline.
        handler.obtainMessage(1,chatPeer).sendToTarget();
        // Fetches the peer's user info; on a success code, code 3 carries it to doHandler, which
        // records whether the current user already follows the peer.
        HttpAction.getInstance().requestMuidToken(AppConfig.userInfoUrl, App.currentUser.uid,
                chatPeer.peer, App.currentUser.token, new HttpBusinessCallback(){
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        CommonParseModel<UinfoModel> parseModel = JsonUtil
                                .getInstance()
                                .fromJson(
                                        content, new TypeToken<CommonParseModel<UinfoModel>>() {
                                        }.getType());
                        if (parseModel != null && HttpFunction.isSuccessCode(parseModel.code)) {
                            handler.obtainMessage(3, parseModel.data).sendToTarget();
                        }
                    }
                });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (getActivity()!=null) {
                    // Hands this result code back to the hosting activity before it finishes.
                    getActivity().setResult(400);
                    getActivity().finish();
                }
                break;
            case R.id.tv_full_chat_more:
                showMorePopup(view);
                break;
            case R.id.iv_message_send:
                // Both branches send through handler code 2, so sendMessage always runs from
                // doHandler.
                if (isFriend) {
                    handler.obtainMessage(2).sendToTarget();
                } else {
                    linkMicMgr.addFriend(chatPeer.peer, new TIMValueCallBack<List<TIMFriendResult>>() {
                        @Override
                        public void onSuccess(List<TIMFriendResult> timFriendResult) {
                            handler.obtainMessage(2).sendToTarget();
                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    });
                }
                break;
            // The remaining ids belong to the popup's views, which initPopupViews wires to this
            // same listener.
            case R.id.tv_cancel:
                morePopup.dismiss();
                break;
            case R.id.tv_follow:
                followPeer();
                break;
            case R.id.tv_add_blacklist:
                addToBlacklist();
                break;
            case R.id.tv_jubao_user:
                reportPeer();
                break;
        }
    }

    private void followPeer() {
        // Sends a follow action for the peer. On code "200" it posts 261 with the response's
        // yaMedals flag, which decides whether the achievement dialog appears; optBoolean reads a
        // missing flag as false.
        HttpAction.getInstance().modifyFollow(AppConfig.followUrl,"follow", chatPeer.peer,"", App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (content!=null){
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String code = jsonObject.optString("code");
                        boolean isMedals = jsonObject.optBoolean("yaMedals");
                        if (code.equals("200")) {
                            handler.obtainMessage(261, isMedals).sendToTarget();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void addToBlacklist() {
        // Requests adding the peer to the blacklist with action "add". The peer id must be a
        // decimal integer string, because Integer.parseInt throws otherwise. Success posts code
        // 273.
        HttpAction.getInstance().requestBuidCommand(AppConfig.deleteBlacklistUrl,Integer.parseInt(chatPeer.peer)
                ,App.currentUser.uid, App.currentUser.token,"add",new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        CommonParseModel<String> parseModel = JsonUtil
                                .getInstance()
                                .fromJson(
                                        content, new TypeToken<CommonParseModel<String>>() {
                                        }.getType());
                        if (parseModel != null && HttpFunction.isSuccessCode(parseModel.code)) {
                            handler.obtainMessage(273).sendToTarget();
                        }
                    }
                });
    }

    private void reportPeer() {
        // Reports the peer with a fixed reason text and has the same integer-id requirement as
        // addToBlacklist; success posts 272, which shows a confirmation dialog.
        HttpAction.getInstance().reportUser(AppConfig.reportUrl,App.currentUser.uid
                ,App.currentUser.token,Integer.parseInt(chatPeer.peer), "举报",new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        CommonParseModel<String> parseModel = JsonUtil
                                .getInstance()
                                .fromJson(
                                        content, new TypeToken<CommonParseModel<String>>() {
                                        }.getType());
                        if (parseModel != null && HttpFunction.isSuccessCode(parseModel.code)) {
                            handler.obtainMessage(272).sendToTarget();
                        }
                    }
                });
    }

    /**
     * 显示更多操作pop
     * @param view
     */
    private void showMorePopup(View view) {
        // A new popup is built only when none is showing, so taps while it is open do nothing, and
        // each new popup gets fresh views.
        if (morePopup == null || !morePopup.isShowing()) {
            View v = LayoutInflater.from(getContext())
                    .inflate(R.layout.view_popupwindow, null);
            morePopup =
                    new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            BitmapDrawable dw = new BitmapDrawable();
            //设置空的背景可以去除自带背景
            morePopup.setBackgroundDrawable(dw);
            // Focusable and outside-touchable with a background set, the popup closes on a touch
            // outside it or on the back key.
            morePopup.setFocusable(true);
            morePopup.setOutsideTouchable(true);
            morePopup.setAnimationStyle(R.style.PopupWindow);
            morePopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            // Views are bound after showing, and their labels reflect the followed and blacklisted
            // flags at the moment of opening.
            initPopupViews(v);
        }
    }

    /**
     * 初始化更多操作pop中的控件
     * @param view
     */
    private void initPopupViews(View view) {
        followText = (TextView) view.findViewById(R.id.tv_follow);
        blacklistText = (TextView) view.findViewById(R.id.tv_add_blacklist);

        TextView jubao = (TextView) view.findViewById(R.id.tv_jubao_user);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvClearMsg = (TextView) view.findViewById(R.id.tv_clear_msg);

        if(followed){
            followText.setText(R.string.str_followed);
        } else{
            followText.setText(R.string.str_follow);
        }

        if(blacklisted){
            blacklistText.setText(R.string.str_added_blacklist);
        }else{
            blacklistText.setText(R.string.str_add_blacklist);
        }

        followText.setOnClickListener(this);
        blacklistText.setOnClickListener(this);
        jubao.setOnClickListener(this);
        cancel.setOnClickListener(this);
        tvClearMsg.setOnClickListener(this);
    }
    /**
     * Sets the window alpha back to fully opaque; onDismiss calls this when a popup menu closes.
     */
    public void restoreWindowAlpha() {
        if (getActivity() != null) {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 1.0f;
            getActivity().getWindow().setAttributes(lp);
        }
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        // Codes: 1 loads history, 2 sends, 3 stores follow state, 4 refreshes the list, 261 and
        // 273 mark follow and blacklist success, and 272 confirms a report.
        switch (msg.what) {
            case 1: // 获取私信历史消息,
                if(title != null) {
                    final PrivateChatListModel chatModel = (PrivateChatListModel) msg.obj;
                    title.setText(chatModel.userName);
                    // Requests up to 100 stored messages from the peer's conversation and converts
                    // each one into a list model.
                    linkMicMgr.getConversation(chatModel.peer).getMessage(100, null, new TIMValueCallBack<List<TIMMessage>>() {
                        @Override
                        public void onSuccess(List<TIMMessage> timMessages) {
                            // The fragment may already be destroyed when this callback arrives.
                            if (messages == null) {
                                return;
                            }
                            for (TIMMessage message : timMessages) {
                                //创建消息
                                PrivateChatListModel currentM = new PrivateChatListModel();
                                currentM.peer = message.msg.getSender();
                                //对方的消息
                                if (currentM.peer.equals(chatModel.peer)){
                                    currentM.userName = chatModel.userName;
                                    currentM.faceUrl = chatModel.faceUrl;
                                }else {
                                    //自己的消息
                                    currentM.userName = App.currentUser.nickname;
                                    currentM.faceUrl = App.currentUser.avatar;
                                }
                                currentM.unreadMessageNum = message.getConversation().getUnreadMessageNum();
                                currentM.time = message.timestamp();

                                //只处理文字消息
                                currentM.message = new String(message.msg.getElem(0L).getText().getContent());
                                // Only parse failures are added. For example, "hi" throws and is
                                // shown, while {"userAction":"x"} parses and is skipped.
                                try {
                                    JSONObject jsonObject = new JSONObject(currentM.message);
                                    String action = jsonObject.optString("userAction");
                                } catch (JSONException e) {
                                    messages.add(currentM);
                                }
                            }

                            if (adapter != null) {
                                // Reverses the whole list after the appends, so the displayed
                                // order is the opposite of the order returned; any entries already
                                // present are reversed too.
                                Collections.reverse(messages);
                                recyclerview.scrollToPosition(messages.size()+1);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    });
                }
                break;
            case 2:
                sendMessage();
                break;
            case 3:
                // The stored flag only affects the popup's label the next time the popup is
                // opened.
                UinfoModel info = (UinfoModel) msg.obj;
                followed = info.isMyconcern();
                break;
            case 273:
                // blacklistText is set here, because code 273 only follows a click on it inside an
                // opened popup.
                blacklistText.setText(R.string.str_added_blacklist);
                blacklisted = true;
                break;
            case 4:
                // Re-renders the existing list without fetching anything; onRefresh posts this
                // code.
                adapter.notifyDataSetChanged();
                break;
            case 272:
                // Both dialog callbacks are empty, so its buttons trigger no further action.
                new CommDialog().showCustomDialog(getActivity(), getString(R.string.dialog_title_tips),
                        getString(R.string.dialog_report_success), false, R.color.color_ff9600, getString(R.string.dialog_btn_confirm),
                        getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                            @Override
                            public void onExit() {

                            }

                            @Override
                            public void onRelogin() {

                            }
                        });
                break;
            case 261:
                followText.setText(R.string.str_followed);
                followed = true;
                // msg.obj is the boxed yaMedals flag from followPeer; when it is true, a dialog
                // offers the achievement page.
                if ((boolean)msg.obj){
                    new CommDialog().showCustomDialog(getActivity(), getString(R.string.dialog_title_tips),
                            getString(R.string.honour_text_content), false, R.color.color_ff9600, getString(R.string.dialog_btn_confirm),
                            getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                                @Override
                                public void onExit() {

                                }

                                @Override
                                public void onRelogin() {
                                    // onRelogin opens the achievement fragment inside
                                    // FragmentTransparentActivtiy, which picks it by the
                                    // FRAGMENTNAME extra.
                                    Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                                    intent.putExtra("FRAGMENTNAME", "MyAchievementFragment");
                                    startActivity(intent);
                                }
                            });

                }

                break;
        }

    }

    private void sendMessage() {
        // An empty field shows a toast and sends nothing; whitespace-only text is not empty, so it
        // is sent.
        final String message = etPrivateMsg.getText().toString();
        if (!message.isEmpty()) {
            TIMTextElem elem = new TIMTextElem();
            elem.setText(message);
            //发送消息
            TIMMessage msg = new TIMMessage();
            msg.addElement(elem);
            //创建消息
            final PrivateChatListModel currentMessage = new PrivateChatListModel();
            // The local echo below is added at once without waiting for the send result, and is
            // removed again if the send fails.
            linkMicMgr.sendMessage(chatPeer.peer, msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                @Override
                public void onError(int code, String desc) {//发送消息失败
                    // Removes the echo by the same object reference that was added below,
                    // refreshes the list and toasts the error description.
                    if (messages != null && messages.remove(currentMessage) && adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (getActivity() != null) {
                        ToastUtils.showToast(getActivity(), desc);
                    }
                }

                @Override
                public void onSuccess(TIMMessage msg) {//发送消息成功
                    TIMConversation con = msg.getConversation();
                    // On success the conversation is marked read, and the local echo stays as
                    // added.
                    con.setReadMessage();

                }
            });
            currentMessage.peer = App.currentUser.uid;
            currentMessage.userName = App.currentUser.nickname;
            currentMessage.faceUrl = App.currentUser.avatar;
            currentMessage.isRead = true;
            currentMessage.unreadMessageNum = 0;
            // Seconds, the same unit that timestamp() gives for history and incoming messages.
            currentMessage.time = System.currentTimeMillis() / 1000;
            currentMessage.message = message;
            // Same JSON filter as for history: text that parses as a JSON object is still sent but
            // is not echoed into the list.
            try {
                JSONObject jsonObject = new JSONObject(currentMessage.message);
                String action = jsonObject.optString("userAction");
            } catch (JSONException e) {
                messages.add(currentMessage);
                if (adapter != null) {
                    recyclerview.scrollToPosition(messages.size()+1);
                    adapter.notifyDataSetChanged();
                }
            }
            // Clearing the input and hiding the keyboard happen only after a non-empty send.
            etPrivateMsg.setText("");
            Utility.hideSoftInput(etPrivateMsg, getContext());
        } else {
            ToastUtils.showToast(getActivity(), getString(R.string.tips_context_isempty));
        }
    }


    @Override
    public void onRefresh() {
        // After one second it reposts code 4 and ends the refresh animation; no newer data is
        // loaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(recyclerview != null){
                    handler.obtainMessage(4).sendToTarget();
                    recyclerview.refreshComplete();
                }
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // Load more is disabled in init, so this only ends the footer state if it is ever
        // triggered.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(recyclerview != null){
                    recyclerview.loadMoreComplete();
                }
            }
        }, 1000);
    }

    @Override
    public void onReceiveMessage(final TIMMessage timMessage) {
        // Only C2C messages count. Each element is handled separately, and only text elements
        // are cast to TIMTextElem.
        if (timMessage
                .getConversation()
                .getType()
                .equals(TIMConversationType.C2C)) {
            for (int i = 0; i < timMessage.getElementCount(); i++) {
                TIMElem elem = timMessage.getElement(i);
                TIMElemType type = elem.getType();
                if (type != TIMElemType.Text) {
                    continue;
                }
                String senderIdentifier = timMessage.getSender();
                String msg = ((TIMTextElem)elem).getText();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String action = jsonObject.optString("userAction");
                } catch (JSONException e) {
                    //本人不发
                    if (!senderIdentifier.equals(TCLoginMgr.getInstance().getUserInfo().identifier)) {
                        if (type == TIMElemType.Text) {
                            // Only messages from this chat's peer are shown; messages from other
                            // C2C conversations are ignored here.
                            if (timMessage.getSender().equals(chatPeer.peer)) {
                                final PrivateChatListModel chatModel = new PrivateChatListModel();
                                chatModel.message = msg;
                                chatModel.isRead = timMessage.isRead();
                                chatModel.time = timMessage.timestamp();
                                chatModel.unreadMessageNum = timMessage.getConversation().getUnreadMessageNum();
                                // Name and avatar come from a profile lookup. The model is added
                                // once for each returned profile, so an empty result adds nothing.
                                linkMicMgr.getUserProfile(timMessage.getConversation().getPeer(), new TCLinkMicMgr.getUserProfileListener() {
                                    @Override
                                    public void onGetUserProfile(List<TIMUserProfile> timUserProfiles) {
                                        if (messages == null) {
                                            return;
                                        }
                                        for (TIMUserProfile profile : timUserProfiles) {
                                            chatModel.peer = profile.getIdentifier();
                                            chatModel.faceUrl = profile.getFaceUrl();
                                            chatModel.userName = profile.getNickName();
                                            TIMConversation con = timMessage.getConversation();
                                            // Marks the conversation read, since the message is
                                            // now displayed.
                                            con.setReadMessage();
                                            messages.add(chatModel);
                                            if (adapter != null) {
                                                recyclerview.scrollToPosition(messages.size() + 1);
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
    }

    @Override
    public void onLinkMicRequest(String userId, String nickName) {

    }

    @Override
    public void onLinkMicResponse(String id, int status, String remark) {

    }

    @Override
    public void onMemberNotify(String userId, String url) {

    }

    @Override
    public void onNotify(String userId) {

    }

    @Override
    public void onLinkMicStop() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(messages != null){
            // Set to null here while onDestroyView has only cleared it. Later callbacks check for
            // null before adding to it.
            messages = null;
        }
        // Drops pending handler messages so that no queued code reaches doHandler after destroy.
        handler.removeCallbacksAndMessages(null);
        // Detaches from TCLinkMicMgr so that onReceiveMessage stops being called.
        linkMicMgr.setLinkMicListener((TCLinkMicMgr.TCLinkMicListener) null);
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        restoreWindowAlpha();
    }

    @Override
    public void onUserClick(String id) {
        // Opens FollewOrFansActivity with the clicked user id under the key "userinfo".
        Intent intent = new Intent(getContext(), FollewOrFansActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("userinfo",id);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (messages!=null){
            messages.clear();
        }
        // Releases the ButterKnife bindings, after which the bound views are null; this is why
        // some callbacks test title or recyclerview for null.
        unbinder.unbind();
    }
}

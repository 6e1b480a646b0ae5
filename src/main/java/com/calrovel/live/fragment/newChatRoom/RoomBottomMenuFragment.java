/*
 * Runs the bottom bar of a live room. It swaps between the footer icons and one open panel at a
 * time (text input, share menu or gift panel), sends chat text and gifts through the parent
 * RoomFragment's chatLink, and exposes small methods other room code can call. closePanels is the
 * common way back: it hides the keyboard and every panel and shows the footer again. A rocket
 * purchase updates App.currentUser and the local cache before its animation is played and sent to
 * the room.
 */
package com.calrovel.live.fragment.newChatRoom;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.fragment.BaseFragment;
import com.calrovel.live.fragment.RoomFragment;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.GiftAnimationModel;
import com.calrovel.live.model.GiftModel2;
import com.calrovel.live.model.RoomListParcelable;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.view.CircleProgressBarView;
import com.telmevik.web.handle.HttpBusinessCallback;

/**
 * 新版直播间的底部栏：聊天输入、分享菜单、送礼面板入口和私信未读红点。
 * 参数 "data"（RoomListParcelable，当前房间）和 "SenderId"（主播 uid）。
 */
public class RoomBottomMenuFragment extends BaseFragment {
    @BindView(R.id.clickView)
    View clickView;
    @BindView(R.id.btnCloseLinkMac)
    ImageView btnCloseLinkMac;
    @BindView(R.id.btnMessage)
    ImageView btnMessage;
    @BindView(R.id.newPot)
    ImageView newPot;
    @BindView(R.id.btnLinkMic)
    ImageView btnLinkMic;
    @BindView(R.id.btnMsg)
    ImageView btnMsg;
    @BindView(R.id.btnShare)
    ImageView btnShare;
    @BindView(R.id.btnBackpack)
    ImageView btnBackpack;
    @BindView(R.id.btnGift)
    ImageView btnGift;
    @BindView(R.id.btnBeautyClick)
    ImageView btnBeautyClick;
    @BindView(R.id.footerBar)
    LinearLayout footerBar;
    @BindView(R.id.view1)
    View danmuClick;
    @BindView(R.id.strTips)
    TextView strTips;
    @BindView(R.id.btnDanmu)
    TextView btnDanmu;
    @BindView(R.id.btnWorld)
    TextView btnWorld;
    @BindView(R.id.btnProtal)
    TextView btnProtal;
    @BindView(R.id.layoutDanmu)
    LinearLayout layoutDanmu;
    @BindView(R.id.btnRoom)
    ImageView btnRoom;
    @BindView(R.id.edit)
    EditText edit;
    @BindView(R.id.btnSend)
    TextView btnSend;
    @BindView(R.id.editLayout)
    LinearLayout editLayout;
    @BindView(R.id.linearLayout7)
    LinearLayout linearLayout7;
    @BindView(R.id.btnCamera)
    ImageView btnCamera;
    @BindView(R.id.inviteUsers)
    TextView inviteUsers;
    @BindView(R.id.liveSharing)
    TextView liveSharing;
    @BindView(R.id.shareMenu)
    LinearLayout shareMenu;
    @BindView(R.id.circleProgressBar)
    CircleProgressBarView circleProgressBar;
    @BindView(R.id.giftPic)
    ImageView giftPic;
    @BindView(R.id.strGold)
    TextView strGold;
    @BindView(R.id.layoutTimeCount2)
    RelativeLayout layoutTimeCount2;
    @BindView(R.id.giftViewOnClick)
    View giftViewOnClick;
    @BindView(R.id.SenderName)
    TextView SenderName;
    @BindView(R.id.viewpager)
    ViewPager mPager;
    @BindView(R.id.ll_dot)
    LinearLayout mLlDot;
    @BindView(R.id.sliverCoins)
    ImageView sliverCoins;
    @BindView(R.id.strCoins)
    TextView strCoins;
    @BindView(R.id.btnRecharge)
    LinearLayout btnRecharge;
    @BindView(R.id.btnSendGift)
    TextView btnSendGift;
    @BindView(R.id.giftView)
    RelativeLayout giftView;
    @BindView(R.id.timeCount)
    TextView strTimeCount;
    @BindView(R.id.layoutTimeCount)
    LinearLayout layoutTimeCount;
    @BindView(R.id.rootView)
    RelativeLayout rootView;

    /**
     * Room from the "data" argument. Without arguments it is null, and the gift button then shows
     * an empty name.
     */
    private RoomListParcelable currentRoom;
    /**
     * Host uid from "SenderId". The gift button always targets it, while sendMessage can target
     * any uid.
     */
    private String senderId;
    /**
     * 送礼对象的 uid（默认是主播）
     */
    private String receiverUid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_room_bottom_menu, container, false);
        unbinder = ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            currentRoom = bundle.getParcelable("data");
            senderId = bundle.getString("SenderId");
        }
        // Starts as the host, so gifts go to the host until sendMessage sets another uid.
        receiverUid = senderId;
        // Every overlay starts hidden whatever the layout sets, leaving footerBar as the only
        // visible bar.
        newPot.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        shareMenu.setVisibility(View.GONE);
        giftView.setVisibility(View.GONE);
        btnCloseLinkMac.setVisibility(View.GONE);
        // Only these five views route clicks to this fragment. All other bound views get no
        // listener here.
        clickView.setOnClickListener(this);
        btnMsg.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnGift.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first. This switch reacts only to the five ids registered
        // in onCreateView.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnMsg:
                // The input replaces the footer instead of covering it. closePanels brings the
                // footer back.
                footerBar.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                edit.requestFocus();
                Utility.showSoftInput(edit, getContext());
                break;
            case R.id.btnSend:
                sendChatMessage();
                break;
            case R.id.btnShare:
                // Toggles only the share menu and leaves the other panels as they are.
                shareMenu.setVisibility(shareMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.btnGift:
                // Opens the gift panel for the host. Without a room, the name shown is empty.
                sendMessage(senderId, currentRoom != null ? currentRoom.getHost().getUsername() : "", "");
                break;
            case R.id.clickView:
                closePanels();
                break;
        }
    }

    /**
     * 发送聊天消息：本地显示一行，并发到房间
     */
    private void sendChatMessage() {
        // Input that is only whitespace counts as empty. It just shows a toast and leaves the
        // panel open.
        String text = edit.getText().toString().trim();
        if (text.isEmpty()) {
            ToastUtils.showToast(getContext(), getString(R.string.tips_context_isempty));
            return;
        }
        NewChatLink chatLink = chatLink();
        // Outside a RoomFragment there is no chatLink. The text is then dropped, but the field is
        // still cleared and the panels closed.
        if (chatLink != null) {
            chatLink.sendSystemMessage(260, text);
            chatLink.roomManager.sendCmd(260, App.currentUser, text);
        }
        edit.setText("");
        closePanels();
    }

    private void closePanels() {
        // Hides the keyboard, then every panel, so any open state returns to the footer bar alone.
        Utility.hideSoftInput(edit, getContext());
        editLayout.setVisibility(View.GONE);
        shareMenu.setVisibility(View.GONE);
        giftView.setVisibility(View.GONE);
        footerBar.setVisibility(View.VISIBLE);
    }

    /**
     * 房间里的 NewChatLink（与本页同在 RoomFragment 中）
     */
    private NewChatLink chatLink() {
        // Works only when this fragment is a child of RoomFragment. instanceof also rejects a null
        // parent.
        if (getParentFragment() instanceof RoomFragment) {
            return ((RoomFragment) getParentFragment()).chatLink;
        }
        return null;
    }

    public void showMessage(String msg) {
        ToastUtils.showToast(getContext(), msg);
    }

    public void showUnreadDot() {
        // The null check lets callers use this after onDestroyView. It then does nothing.
        if (newPot != null) {
            newPot.setVisibility(View.VISIBLE);
        }
    }

    public void hideUnreadDot() {
        if (newPot != null) {
            newPot.setVisibility(View.GONE);
        }
    }

    /**
     * 打开送礼面板，送给 uid（nickName 显示在面板上）
     */
    public void sendMessage(String uid, String nickName, String avatar) {
        // receiverUid is updated even after the views are unbound. Only the panel change is
        // skipped then.
        receiverUid = uid;
        // A null SenderName means unbind has run, and the other views are null as well.
        if (SenderName != null) {
            SenderName.setText(nickName);
            footerBar.setVisibility(View.GONE);
            giftView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 给主播送一个"火箭"
     */
    public void sendRocket(final String hostUid) {
        // Each grab named 火箭 in App.grabBeans is bought with its own id and silver flag. With no
        // match, nothing is sent.
        for (final GiftModel2.DataBean.GrabsBean bean : App.grabBeans) {
            if (!bean.getGrab_name().equals("火箭")) {
                continue;
            }
            HttpAction.getInstance().requestGrab(AppConfig.buyGrabUrl, hostUid, true, App.currentUser.uid, App.currentUser.token, bean.getId(), "1", bean.getSilver(), new HttpBusinessCallback() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    final CommonParseModel<GiftAnimationModel.DataBean> model = JsonUtil.getInstance().fromJson(result, new TypeToken<CommonParseModel<GiftAnimationModel.DataBean>>() {
                    }.getType());
                    // A reply that does not parse, or one that arrives after the fragment has left
                    // its activity, is dropped before any UI work.
                    if (model == null || getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed code only shows the server message. Balances and animation
                            // stay untouched.
                            if (!HttpFunction.isSuccessCode(model.code)) {
                                ToastUtils.showToast(getContext(), model.message);
                                return;
                            }
                            // The bean's silver flag picks which balance the remaining coins
                            // replace: "1" updates sliver, anything else updates coin. The user's
                            // cache entry is updated to match.
                            if (bean.getSilver().equals("1")) {
                                App.currentUser.sliver = model.data.getRemainCoins();
                                CacheDataManager.getInstance().update("sliver", App.currentUser.sliver, App.currentUser.uid);
                            } else {
                                App.currentUser.coin = model.data.getRemainCoins();
                                CacheDataManager.getInstance().update("coin", App.currentUser.coin, App.currentUser.uid);
                            }
                            // Built after the balance update. The same model is played here and
                            // sent to the room as JSON with code 257.
                            GiftAnimationModel value = new GiftAnimationModel().makeGiftAnimationModel(model.data, bean, App.currentUser, "1", 1, "0", bean.getSilver());
                            NewChatLink chatLink = chatLink();
                            if (chatLink != null) {
                                chatLink.playGiftAnimation(value);
                                chatLink.roomManager.sendCustomCmd(257, JsonUtil.getInstance().toJson(value));
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, all bound fields are null, which is why showUnreadDot, hideUnreadDot and
        // sendMessage check their views first.
        unbinder.unbind();
    }
}

/*
 * Runs the viewer side of a live chat room screen: it binds the header, the online-member strip,
 * the chat list and five danmaku channels, joins the room through TCCRoomManager, and reacts to
 * the room, C2C, presenter and dialog callbacks it implements. Room commands arrive in
 * onUserEntered as numeric actions, and world broadcasts arrive in onMessageReceived; each is
 * routed to the chat list, a danmaku manager, the gift animation or a dialog. Chat lines are
 * filtered on a worker pool, then appended to the adapter's list on the UI thread. The members,
 * chatLines and currentRoom fields are shared by all these paths, and changeRoom quits the old
 * room before it replaces currentRoom.
 */
package com.calrovel.live.fragment.newChatRoom;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.NewRoomActivity;
import com.calrovel.live.activity.mgr.TCChatRoomMgr;
import com.calrovel.live.adapter.ChatMsgAdapter;
import com.calrovel.live.adapter.GridViewAdapter2;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.fragment.BackpackFragment;
import com.calrovel.live.fragment.BaseFragment;
import com.calrovel.live.fragment.PersonalInfoFragmengDailog;
import com.calrovel.live.fragment.PrivateChatFragment2;
import com.calrovel.live.fragment.VIPAnimation;
import com.calrovel.live.fragment.WebViewFishFragment;
import com.calrovel.live.funaction.AdapterCallBack;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.model.AllDanmuModel;
import com.calrovel.live.model.AllWorldModel;
import com.calrovel.live.model.AlltransferModel;
import com.calrovel.live.model.ChatLineModel;
import com.calrovel.live.model.DanmakuEntity;
import com.calrovel.live.model.EntenModel;
import com.calrovel.live.model.FishGroupModel;
import com.calrovel.live.model.FishModel;
import com.calrovel.live.model.GiftAnimationModel;
import com.calrovel.live.model.GiftModel2;
import com.calrovel.live.model.HotrankModel;
import com.calrovel.live.model.LiveModel;
import com.calrovel.live.model.MamberModel;
import com.calrovel.live.model.MsgModel;
import com.calrovel.live.model.RoomListParcelable;
import com.calrovel.live.model.SeedCoinModel;
import com.calrovel.live.model.UinfoModel;
import com.calrovel.live.model.UsepropConfigModel;
import com.calrovel.live.presenter.ChatRoomPresenter;
import com.calrovel.live.utils.DebugLogs;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.PausableThreadPoolExecutor;
import com.calrovel.live.utils.PriorityRun;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.UserMemberLevel;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.utils.string.security.Base64Utils;
import com.calrovel.live.view.BubbleView;
import com.calrovel.live.view.CommDialog;
import com.calrovel.live.view.DialogHotRank;
import com.calrovel.live.view.danmu.DanmuBase.DanmakuActionManager;
import com.calrovel.live.view.danmu.DanmuBase.DanmakuActionManagerBigGift;
import com.calrovel.live.view.danmu.DanmuBase.DanmakuActionManagerLuckGift;
import com.calrovel.live.view.danmu.DanmuBase.DanmakuActionManagercs;
import com.calrovel.live.view.danmu.DanmuBase.DanmakuActionManagerfishGroup;
import com.calrovel.live.view.danmu.DanmuBase.DanmakuBigGift;
import com.calrovel.live.view.danmu.DanmuBase.DanmakuChannel;
import com.calrovel.live.view.danmu.DanmuBase.DanmakuLuckGift;
import com.calrovel.live.view.danmu.DanmuBase.Danmakuchuansong;
import com.calrovel.live.view.danmu.DanmuBase.DanmakufishGroup;
import com.calrovel.live.view.danmu.DanmuBase.DanmuOnClick;
import com.calrovel.live.viewfeatures.ChatRoomView;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed to the header views as their click listener in initViews, so their taps are dispatched by
 * onClick below.
 */
public class NewChatLink extends BaseFragment implements TCChatRoomMgr.C2CListener, BackpackFragment.backpackListener, PersonalInfoFragmengDailog.PersonalClickMoreNOSpeek, ChatRoomListener, AdapterCallBack, DanmuOnClick, ChatRoomView {

    //**********************************MAIN VEVIEWS***********************************
    @BindView(R.id.adminUserName)
    TextView adminUserName;
    //礼物特效
    private GiftAminFragment giftAnimFragment;
    // 当前加入的房间
    private RoomListParcelable currentRoom;
    @BindView(R.id.liveTime)
    Chronometer liveTime;
    //头像
    @BindView(R.id.headImg)
    ImageView headImg;
    @BindView(R.id.chatLine)
    XRecyclerView chatLine;
    @BindView(R.id.layout_head)
    RelativeLayout layoutHead;

    //添加关注按钮
    @BindView(R.id.btnAddFavor)
    View btnAddFavor;
    //手形背景
    @BindView(R.id.handImg_bg)
    ImageView handImgBg;
    //手势
    @BindView(R.id.hander)
    ImageView hander;
    // 当前房间成员
    @BindView(R.id.grid_online)
    RecyclerView gridOnline;
    @BindView(R.id.btnClose)
    ImageView btnClose;
    @BindView(R.id.headLayout)
    LinearLayout headLayout;
    //热力值
    @BindView(R.id.hotRank)
    TextView hotRank;

    @BindView(R.id.showHostId)
    TextView showHostId;

    @BindView(R.id.watchNum)
    TextView watchNum;
    @BindView(R.id.strDate)
    TextView strDate;

    @BindView(R.id.strMyCoins)
    TextView strMyCoins;
    //跳动桃心
    @BindView(R.id.heart_layout)
    BubbleView bubbleView;

    // 弹幕
    @BindView(R.id.danmu)
    DanmakuChannel danmu;
    @BindView(R.id.danmu_big_gift) //世界大喊
            DanmakuBigGift danmuBigGift;
    @BindView(R.id.danmu_luck_gift) //世界大喊
            DanmakuLuckGift danmuLuckGift;
    @BindView(R.id.danmu_fishGroup) //鱼圈小广播
            DanmakufishGroup danmuFishGroup;
    @BindView(R.id.danmu_quanzhan) //全站小广播
            Danmakuchuansong danmuQuanzhan;

    @BindView(R.id.btnFollow)
    Button btnFollow;

    @BindView(R.id.iconVip)
    ImageView iconVip;

    @BindView(R.id.iconVVip)
    ImageView iconVVip;
    @BindView(R.id.icon_official)
    ImageView iconOfficial;

    /**
     * Each of the five managers owns the one channel view it is linked to in initViews, and
     * leaveRoom resets the idle channels of all five.
     */
    private DanmakuActionManager danmakuManager;
    private DanmakuActionManagercs csDanmakuManager;
    private DanmakuActionManagerBigGift bigGiftDanmakuManager;
    private DanmakuActionManagerLuckGift luckGiftDanmakuManager;
    private DanmakuActionManagerfishGroup fishGroupDanmakuManager;
    /**
     * Static, so the values stored by showUsepropConfig outlive this fragment and are shared by
     * every instance and any class that reads them.
     */
    public static String barrageConfig, broadcastConfig, transferConfig;
    private FragmentManager fragmentManager;
    /**
     * Worker pool used only by addChatLine; waiting tasks sit in a PriorityBlockingQueue, so they
     * are ordered by their PriorityRun value rather than purely by arrival.
     */
    private PausableThreadPoolExecutor executor;
    //鱼webview
    private WebViewFishFragment webViewFragment;
    private LinearLayoutManager chatLayoutManager;
    private GridViewAdapter2 onlineAdapter;
    private ChatMsgAdapter chatAdapter;
    /**
     * Created in initViews with this fragment registered as both its chat room listener and its
     * C2C listener; it is released in leaveRoom.
     */
    public TCCRoomManager roomManager;
    /**
     * A new instance is created on every loadRoomInfo, so after a room change this points at the
     * newest menu.
     */
    public RoomBottomMenuFragment bottomMenuFragment;
    public ChatRoomPresenter presenter;
    /**
     * members and chatLines are the same list objects the adapters were given, so they are always
     * cleared and refilled in place rather than reassigned.
     */
    private ArrayList<MamberModel> members;
    private ArrayList<ChatLineModel> chatLines;
    private ArrayList<RoomListParcelable> roomList;
    /**
     * addChatLine drops lines from this user; onHideMessages sets it and changeRoom resets it.
     */
    private String lastSpeakerId = "";
    private long enterCount = 0;
    /**
     * Keeps showEndLiveDialog to one open dialog at a time; both dialog callbacks clear it.
     */
    private boolean endLiveDialogShowing = false;
    @BindView(R.id.strDoubleLevelDates)
    TextView tvDoubleLevelDate;
    /**
     * Created on the first showMemberList call and cancelled in onDestroyView.
     */
    private TimeCount timeCount;
    private NewRoomActivity roomActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_chatroom, container, false);
        // Binding must happen before initViews, because initViews reads the bound views straight
        // away.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        // Runs after initViews because initViews creates the members list that the online adapter
        // wraps.
        initOnlineList();
        return view;
    }

    private void initOnlineList() {
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getContext());
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        gridOnline.setLayoutManager(gridLayoutManager);
        // The adapter holds the members list itself, so showMemberList's clear and addAll become
        // visible after notifyDataSetChanged.
        onlineAdapter = new GridViewAdapter2(getContext(), R.layout.item_member_list, members);
        gridOnline.setAdapter(onlineAdapter);
        onlineAdapter.notifyDataSetChanged();
        onlineAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes members directly, and the room host's uid is passed as the
                // second argument to the profile dialog.
                showPersonalInfo(members.get(position).getUid(), currentRoom.getHost().getUid());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void initViews() {
        members = new ArrayList<>();
        chatLines = new ArrayList<>();
        roomList = new ArrayList<>();
        fragmentManager = getFragmentManager();
        // Pool size follows the core count: 4 cores give 5 core threads and a maximum of 9, with a
        // keep-alive of zero seconds.
        int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
        executor = new PausableThreadPoolExecutor(NUMBER_OF_CORES + 1, NUMBER_OF_CORES * 2 + 1, 0, TimeUnit.SECONDS
                , new PriorityBlockingQueue<Runnable>());
        chatLayoutManager = new LinearLayoutManager(getContext());
        chatLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Stacking from the end keeps the newest chat line at the bottom of the visible list.
        chatLayoutManager.setStackFromEnd(true);
        chatLine.setLayoutManager(chatLayoutManager);
        chatLine.setLoadingMoreEnabled(false);
        chatLine.setLoadingMoreEnabled(false);
        // The adapter gets this fragment as its AdapterCallBack, so actions taken inside chat
        // lines come back to this fragment's callback methods.
        chatAdapter = new ChatMsgAdapter(getContext(), R.layout.item_chat_line, chatLines, this);
        chatLine.setAdapter(chatAdapter);
        presenter = new ChatRoomPresenter(getActivity(), this, new HttpAction());
        roomManager = new TCCRoomManager();
        roomManager.setChatRoomListener(this);
        roomManager.setC2CListener(this);
        // The host activity must be a NewRoomActivity, because its currentRoom seeds this
        // fragment's room before loadRoomInfo runs.
        roomActivity = (NewRoomActivity) getActivity();
        currentRoom = roomActivity.currentRoom;
        //设置跳动心
        bubbleView.useDefaultHearts();

        //加载配置
        presenter.loadUsepropConfig();

        //普通弹幕管理器
        danmakuManager = new DanmakuActionManager();
        // Each channel view and its manager are linked both ways: the view gets the manager as its
        // action, and the manager gets the view as a channel.
        danmu.setDanAction(danmakuManager);
        danmakuManager.addChannel(danmu);
        //奢华弹幕管理器
        bigGiftDanmakuManager = new DanmakuActionManagerBigGift();
        danmuBigGift.setDanAction(bigGiftDanmakuManager);
        bigGiftDanmakuManager.addChannel(danmuBigGift);

        //幸运礼物弹幕管理器
        luckGiftDanmakuManager = new DanmakuActionManagerLuckGift();
        danmuLuckGift.setDanAction(luckGiftDanmakuManager);
        luckGiftDanmakuManager.addChannel(danmuLuckGift);

        // 鱼圈大广播
        fishGroupDanmakuManager = new DanmakuActionManagerfishGroup();
        danmuFishGroup.setDanAction(fishGroupDanmakuManager);
        fishGroupDanmakuManager.addChannel(danmuFishGroup);

        //全网系统小广播弹幕管理器
        csDanmakuManager = new DanmakuActionManagercs(this);
        danmuQuanzhan.setDanAction(csDanmakuManager);
        csDanmakuManager.addChannel(danmuQuanzhan);

        hotRank.setOnClickListener(this);
        strMyCoins.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        layoutHead.setOnClickListener(this);
        btnFollow.setOnClickListener(this);
        // Runs last, after every danmaku manager exists, because room messages are routed to those
        // managers.
        loadRoomInfo();
    }

    public void changeRoom(RoomListParcelable currentRoom, ArrayList<RoomListParcelable> roomList) {
        members.clear();
        onlineAdapter.notifyDataSetChanged();
        chatLines.clear();
        chatAdapter.notifyDataSetChanged();
        lastSpeakerId = "";
        // Must use this.currentRoom before it is overwritten below, so the old room is quit and
        // loadRoomInfo then joins the new one.
        roomManager.quitRoom(this.currentRoom.getChatRoomId());
        this.roomList = roomList;
        this.currentRoom = currentRoom;
        loadRoomInfo();
    }

    private void loadRoomInfo() {
        // showGiftAnimation calls replace on contentFrame, which removes fragments already there,
        // such as the previous bottom menu. It must therefore run before showBottomMenu adds the
        // fresh menu.
        showGiftAnimation();
        showBottomMenu();
        // The join uses the chat room id, while onUserEntered filters incoming events by the AV
        // room id.
        roomManager.joinRoom(currentRoom.getChatRoomId());
        showHostId.setText(String.format("%s%s", getString(R.string.app_userId), currentRoom.getHost().getUid()));
        // The header date is the device's current time at load, formatted, and not a time taken
        // from the room.
        strDate.setText(Utility.formatTimestamp(String.valueOf(System.currentTimeMillis())));
        // Clearing first cancels any pending load from the previous room, so that room's avatar
        // cannot land in the view after a switch.
        Glide.clear(headImg);
        Glide.with(headImg.getContext())
                .load(currentRoom.getHost().getAvatar())
                .placeholder(R.drawable.defult_crop)
                .error(R.drawable.defult_crop)
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(headImg.getContext())})
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(headImg);
        // Each session tag is posted as a system line with action 10 after its last two characters
        // are cut off, so each tag must be at least two characters long; "abcd" becomes "ab".
        for (int i = 0; i < App.sessionTags.size(); i++) {
            String str = App.sessionTags.get(i);
            str = str.substring(0, str.length() - 2);
            sendSystemMessage(10, str);
        }
    }

    private void showVipAnimation(String data) {
        // Committed allowing state loss, so a VIP entry that arrives after state is saved still
        // shows, though the transaction is not restored later.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        VIPAnimation enterFragment = new VIPAnimation();
        Bundle bd = new Bundle();
        bd.putString("data", data);
        enterFragment.setArguments(bd);
        transaction.add(R.id.contentFrame, enterFragment, "vipAnimation");
        transaction.commitAllowingStateLoss();
    }

    private void showBottomMenu() {
        // Each call adds a new bottom menu that carries the room parcel and the host uid as
        // arguments, and repoints bottomMenuFragment at it.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        bottomMenuFragment = new RoomBottomMenuFragment();
        Bundle bd = new Bundle();
        bd.putParcelable("data", currentRoom);
        bd.putString("SenderId", currentRoom.getHost().getUid());
        bottomMenuFragment.setArguments(bd);
        transaction.add(R.id.contentFrame, bottomMenuFragment, "RoomBottomMenuFragment");
        transaction.commitAllowingStateLoss();
    }

    private void showGiftAnimation() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        giftAnimFragment = new GiftAminFragment();
        transaction.replace(R.id.contentFrame, giftAnimFragment, "GiftAminFragment");
        transaction.commitAllowingStateLoss();
    }

    public void playGiftAnimation(GiftAnimationModel model) {
        // Uses giftAnimFragment from the last showGiftAnimation, so it needs loadRoomInfo to have
        // run.
        giftAnimFragment.showGrandPrize(model);
    }

    @Override
    public void onClick(View v) {
        // super runs first so that BaseFragment's own click handling still happens.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnClose: // 关闭
                // leaveRoom runs before finish, so the leave request and the danmaku resets happen
                // while the fragment is still intact.
                leaveRoom();
                getActivity().finish();
                break;
            case R.id.hotRank: // 热力
                // Request source 1 makes showHotRank open the hot-rank dialog; the timer and
                // reconnect paths pass 0, which only refreshes the label.
                presenter.loadHotRank(currentRoom.getHost().getUid(), 1);
                break;
            case R.id.btnFollow: //关注
                presenter.followUser(currentRoom.getHost().getUid());
                break;
            case R.id.layout_head:// 个人主页
                // Tapping the head area passes the host uid as both the user to show and the host.
                showPersonalInfo(currentRoom.getHost().getUid(), currentRoom.getHost().getUid());
                break;
            case R.id.strMyCoins:// 守护榜
                Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "GuardianRankingFragment");
                intent.putExtra("fragmentData", currentRoom.getHost().getUid());
                startActivity(intent);
                break;
        }
    }

    private void showPersonalInfo(String userid, String HostId) {
        // The dialog is shown first and only then told which user to load and which room it
        // belongs to; the room id given is the AV room id.
        PersonalInfoFragmengDailog fragment = new PersonalInfoFragmengDailog();
        fragment.setListener(this);
        fragment.show(fragmentManager, "dialog");
        fragment.loadUserInfo(userid, HostId);
        fragment.setRoomId(currentRoom.getAvRoomId());
    }

    /**
     * 添加聊天行
     */
    public void addChatLine(final ChatLineModel chatLine) {
        // Lines from the hidden speaker are skipped on the worker, and the JSON payload is checked
        // there for a super-manager flag. The list change itself is posted to the UI thread, where
        // the adapter's list is modified.
        if (executor != null) {
            executor.execute(new PriorityRun(0) {
                @Override
                public void runTask() {
                    // A line whose userId equals lastSpeakerId is dropped without notice; a line
                    // with a null userId never matches and is kept.
                    if (!lastSpeakerId.equals(chatLine.userId)) {
                        if (chatLines != null) {
                            // chatLine.msg is parsed as a MsgModel, and if isManagerStr equals
                            // "是超管" the member list is reloaded so the online strip is refreshed.
                            MsgModel msgModel = JsonUtil.getInstance().fromJson(chatLine.msg, MsgModel.class);
                            if (msgModel != null && msgModel.isManagerStr != null) {
                                if (msgModel.isManagerStr.equals("是超管")) {
                                    presenter.loadMemberList(currentRoom.getChatRoomId(), currentRoom.getHost().getUid());
                                }
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // If the current last line is an entry notice (action 261),
                                    // the new line replaces it, so a burst of entries shows only
                                    // the newest one; for example [chat, enter A] plus enter B
                                    // gives [chat, enter B].
                                    if (chatLines.size() > 0) {
                                        ChatLineModel lastMsg = chatLines.get(chatLines.size() - 1);
                                        if (lastMsg.userAction == 261) {
                                            chatLines.remove(lastMsg);
                                        }
                                    }
                                    chatLines.add(chatLine);
                                    if (chatAdapter != null) {
                                        chatAdapter.notifyDataSetChanged();
                                        // Scrolling to the list size, one past the last index,
                                        // together with stackFromEnd keeps the newest line in
                                        // view.
                                        chatLayoutManager.scrollToPositionWithOffset(chatLines.size(), 0);
                                        chatLayoutManager.setStackFromEnd(true);
                                    }
                                }
                            });

                        }
                    }
                }
            });
        }
    }

    public void sendSystemMessage(int userAction, String userMsg) {
        // Builds a local line as the current user and sends it through addChatLine, so it is
        // skipped too if the current user's id is the one in lastSpeakerId.
        ChatLineModel chatLine = new ChatLineModel();
        chatLine.userAction = userAction;
        chatLine.userId = App.currentUser.uid;
        chatLine.headPic = App.currentUser.avatar;
        chatLine.nickName = App.currentUser.nickname;
        chatLine.vipLevel = App.currentUser.vip_level;
        chatLine.normal_Msg = userMsg;
        chatLine.honuorImg = App.currentUser.honourImg;
        // msg is stored as the JSON of a MsgModel, the same shape that addChatLine parses back for
        // the super-manager check.
        MsgModel msg = new MsgModel(String.valueOf(App.currentUser.level), App.currentUser.vip_level, userMsg, App.currentUser);
        chatLine.msg = JsonUtil.getInstance().toJson(msg);
        addChatLine(chatLine);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the timer first stops a pending onFinish from sending presenter requests for
        // a room that is being left.
        if (timeCount != null) {
            timeCount.cancel();
        }
        leaveRoom();
        unbinder.unbind();
    }

    private void leaveRoom() {
        // Sends a request for the current chat room id, then releases the room manager and resets
        // the idle channels of each danmaku manager.
        presenter.sendSimpleRequest(currentRoom.getChatRoomId());
        roomManager.release();
        if (bigGiftDanmakuManager != null) {
            bigGiftDanmakuManager.resetIdleChannels();
        }
        if (luckGiftDanmakuManager != null) {
            luckGiftDanmakuManager.resetIdleChannels();
        }
        if (fishGroupDanmakuManager != null) {
            fishGroupDanmakuManager.resetIdleChannels();
        }
        if (danmakuManager != null) {
            danmakuManager.resetIdleChannels();
        }
        if (csDanmakuManager != null) {
            csDanmakuManager.resetIdleChannels();
        }
    }

    @Override
    public void onEnterRoomResult(EntenModel entenModel) {
        // The coin label is the str_coins text followed by the number; case 257 in onUserEntered
        // splits on that same text, so the two formats must stay in step.
        strMyCoins.setText(String.format("%s%s", getString(R.string.str_coins), String.valueOf(entenModel.getGiftValue())));
        if (entenModel.isFollowed()) {
            btnFollow.setVisibility(View.GONE);
            btnFollow.setEnabled(false);
        }
        // vipLevel must be a numeric string; a level above zero selects the asset vip_<level>.png,
        // so "3" loads vip_3.png. The icon is not hidden here when the level is zero.
        if (Integer.parseInt(entenModel.getVipLevel()) > 0) {
            iconVip.setVisibility(View.VISIBLE);
            Glide.with(iconVip.getContext())
                    .load("file:///android_asset/vip/vip_" + entenModel.getVipLevel() + ".png")
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(iconVip);
        }
        // The VVIP badge depends on the host's uid, not on the entering user's level.
        if (UserMemberLevel.isVVip(currentRoom.getHost().getUid())) {
            iconVVip.setVisibility(View.VISIBLE);
        } else {
            iconVVip.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateCoinBalance(String msg) {
        // Relies on bottomMenuFragment already being set by showBottomMenu.
        bottomMenuFragment.showMessage(msg);
    }

    @Override
    public void showMemberList(List<MamberModel> models, long watchCount, long firstInxTime) {
        // clear and addAll keep the adapter's list object, so the adapter sees the new members
        // after notifyDataSetChanged.
        if (members != null) {
            members.clear();
            members.addAll(models);
        }
        onlineAdapter.notifyDataSetChanged();
        watchNum.setText(String.format(getString(R.string.str_watching), watchCount));
        liveTime.setVisibility(View.GONE);
        // firstInxTime is the countdown length in milliseconds, ticking each second. A later call
        // restarts the existing timer with its first duration, so a new firstInxTime is not
        // applied.
        if (timeCount == null) {
            timeCount = new TimeCount(firstInxTime, 1000); // 参数依次为总时长,和计时的时间间隔
            timeCount.start();
        } else {
            timeCount.cancel();
            timeCount.start();
        }

    }

    @Override
    public void onUserEntered(int action, String msg, TIMUserProfile userProfile, String chatRoomId) {
        // Events are handled only when chatRoomId equals the current room's AV room id; all others
        // are ignored.
        if (chatRoomId.equals(currentRoom.getAvRoomId())) {
            ChatLineModel newMember = null;
            // msg is parsed as a ChatLineModel for every action, and the cases below either reuse
            // that result or parse msg again into their own model.
            newMember = JsonUtil.getInstance().fromJson(msg, ChatLineModel.class);
            switch (action) {
                case 257://送礼打赏
                    GiftAnimationModel model1 = JsonUtil.getInstance().fromJson(msg, GiftAnimationModel.class);
                    if (model1 != null) {
                        model1.setUid(userProfile.getIdentifier());
                        if (strMyCoins != null) {
                            // The current total is read back from the label: with the label text
                            // followed by "100", a gift of price 10 and amount 3 makes it 130.
                            long Coins = Long.parseLong(strMyCoins.getText().toString().split(getString(R.string.str_coins))[1]);
                            Coins += model1.getPrice() * model1.getGiftAmount();
                            strMyCoins.setText(String.format("%s%s", getString(R.string.str_coins), String.valueOf(Coins)));
                        }
                        giftAnimFragment.showGrandPrize(model1);
                    }
                    break;
                case 258:
                    DanmakuEntity danmakuEntity = JsonUtil.getInstance().fromJson(msg, DanmakuEntity.class);
                    if (danmakuEntity != null && danmakuEntity.msg != null && !danmakuEntity.msg.isEmpty()) {
                        // Type 0 marks a room barrage, while world broadcasts in onMessageReceived
                        // use type 1; a copy of the entity is enqueued.
                        danmakuEntity.setType(0);
                        danmakuManager.enqueue(new DanmakuEntity(danmakuEntity));
                    }
                    break;
                case 260: //发送普通聊天消息
                    addChatLine(newMember);
                    break;

                case 261://进入房间
                    // enterCount counts entry notices, and addChatLine then collapses consecutive
                    // entry lines into one.
                    enterCount++;
                    addChatLine(newMember);
                    break;

                case 263:
                    // Action 263 only floats a heart, while 265 floats one and also adds the chat
                    // line.
                    bubbleView.showBubble(bubbleView.getWidth(), bubbleView.getHeight());
                    break;
                case 265:
                    bubbleView.showBubble(bubbleView.getWidth(), bubbleView.getHeight());
                    addChatLine(newMember);
                    break;
                case 266:
                    addChatLine(newMember);
                    break;
                case 267://踢出用户
                    // A kick applies only when the command's msg field holds the current user's
                    // uid; here finish runs before leaveRoom, the reverse of the close button.
                    if (newMember != null && newMember.msg.equals(App.currentUser.uid)) {
                        ToastUtils.showToast(getContext(), getString(R.string.toast_kick_tips));
                        getActivity().finish();
                        leaveRoom();
                    }
                    break;
                case 268://vip全服广播用户进入
                    // A VIP entry reloads the member list and plays the VIP animation with the raw
                    // command JSON.
                    presenter.loadMemberList(currentRoom.getChatRoomId(), currentRoom.getHost().getUid());
                    showVipAnimation(msg);
                    break;
                case 269:
                    if (newMember.userId.equals(App.currentUser.uid)) {

                    }
                    break;
                case 270: //超管处理
                    // Super-manager commands are handled only when addressed to the current user;
                    // reused ChatLineModel fields carry the data, and msg names the operation.
                    if (newMember.userId.equals(App.currentUser.uid)) {
                        switch (newMember.msg) {
                            case "禁言":
                                String renewText = "";
                                // A nickName of "是全局" selects the global case. headPic then holds
                                // either one fixed string, which shows a set tip, or a number of
                                // seconds turned into whole minutes: "600" gives 10 and "90" gives
                                // 1.
                                if (newMember.nickName.equals("是全局")) {
                                    if (newMember.headPic.equals("4294967296")) {
                                        renewText = getString(R.string.superManager_nospeek_tips);
                                    } else {
                                        int timeLeft = Integer.parseInt(newMember.headPic) / 60;
                                        renewText = String.format(getString(R.string.superManager_nospeek_time), timeLeft);
                                    }
                                } else {
                                    // Outside the global case, a fixed string resource is shown
                                    // with no time.
                                    renewText = getString(R.string.superManager_link_official);
                                }
                                CommDialog dialogFragment = new CommDialog();
                                // The dialog is passed a null callback.
                                dialogFragment.showCustomDialog(getActivity(), getString(R.string.superManager_onspeek_title), renewText, true, R.color.main_red, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), null);
                                break;
                            case "踢人":
                                break;
                            case "封号":
                                break;
                        }
                    }
                    break;
                case 271:
                    // Action 271 carries a FishModel as JSON inside the line's msg field, in the
                    // map shape that onSeedCoinResult broadcasts.
                    FishModel model = JsonUtil.getInstance().fromJson(newMember.msg, FishModel.class);
                    showFishGame(model);
                    break;
            }
        }
    }

    //倒计时类
    private class TimeCount extends CountDownTimer {
        private TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {//计时完毕时触发
            presenter.loadEntenInfo(currentRoom.getHost().getUid(), currentRoom.getChatRoomId(), "");
            presenter.loadHotRank(currentRoom.getHost().getUid(), 0);
        }

    }


    @Override
    public void onCountChanged(int count) {
        // Any count change opens the end-live dialog; the count value itself is not read.
        showEndLiveDialog();
    }

    @Override
    public void onReconnect() {
        // Reloads the entry info, hot rank and members, sets the host name, broadcasts entry
        // command 261 and adds the user's own entry line locally.
        presenter.loadEntenInfo(currentRoom.getHost().getUid(), currentRoom.getChatRoomId(), "");
        presenter.loadHotRank(currentRoom.getHost().getUid(), 0);
        presenter.loadMemberList(currentRoom.getChatRoomId(), currentRoom.getHost().getUid());
        adminUserName.setText(currentRoom.getHost().getUsername());
        roomManager.sendCmd(261, App.currentUser, "进入了直播间");
        ChatLineModel model = new ChatLineModel();
        addChatLine(model.setEnterRoomMedel(App.currentUser));
        String vipLevel = App.currentUser.vip_level;
        // Only VIP levels 1 to 8 play the local animation and broadcast command 268; "0" and "9"
        // or higher skip it, and an empty string is checked before parsing.
        if (!vipLevel.isEmpty() && Integer.parseInt(vipLevel) > 0 && Integer.parseInt(vipLevel) < 9) {
            showVipAnimation(JsonUtil.getInstance().toJson(model.setVVipModel(App.currentUser)));
            roomManager.sendTextCmd(268, vipLevel, App.currentUser);
        }
    }

    @Override
    public void onRoomJoined() {
        // Joining the room also opens the end-live dialog, through the same single-dialog guard.
        showEndLiveDialog();
    }

    @Override
    public void onBackpackClosed() {
    }

    private void showEndLiveDialog() {
        // The flag blocks a second dialog while one is open; confirming leaves the room and
        // finishes, and the other callback only clears the flag.
        if (!endLiveDialogShowing) {
            endLiveDialogShowing = true;
            CommDialog fragment = new CommDialog();
            fragment.showCustomDialog(getActivity(), getString(R.string.dialog_endLive_tips), getString(R.string.dialog_endlive), true, R.color.color_ff7800, getString(R.string.dialog_btn_confirm), "", new CommDialog.Callback() {
                @Override
                public void onExit() {
                    endLiveDialogShowing = false;
                }

                @Override
                public void onRelogin() {
                    endLiveDialogShowing = false;
                    leaveRoom();
                    getActivity().finish();
                }
            });
        }
    }


    //********************************弹幕使用****************************************

    @Override
    public void onPropUse(int cmdCode, String msg) {
    }

    @Override
    public void onDoubleExpUsed() {
    }

    @Override
    public void onUserClick(String userId) {
        // A tap on a danmaku user opens that user's profile, with the current host as the second
        // argument.
        showPersonalInfo(userId, currentRoom.getHost().getUid());
    }

    @Override
    public void switchRoom(final LiveModel liveModel) {
        CommDialog dialogFragment = new CommDialog();
        // On confirm, the current activity finishes and a new NewRoomActivity starts with the
        // chosen LiveModel and the stored room list, rather than switching in place through
        // changeRoom.
        dialogFragment.showCustomDialog(getActivity(), getString(R.string.dialog_title_tips), getString(R.string.dialog_boolean_exit), false, R.color.color_ff9600, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
            @Override
            public void onExit() {

            }

            @Override
            public void onRelogin() {
                roomActivity.finish();
                final Intent intent = new Intent(getContext(), NewRoomActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("chatRoomMsg", liveModel);
                bundle.putParcelableArrayList("roomList", roomList);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });


    }

    @Override
    public void onC2CMessage(TIMMessage message) {
        if (bottomMenuFragment != null) {
            // The unread dot shows only when the conversation has unread messages and a non-empty
            // peer; every other case hides it.
            if (message.getConversation().getUnreadMessageNum() > 0) {
                if (!message.getConversation().getPeer().isEmpty()) {
                    bottomMenuFragment.showUnreadDot();
                } else {
                    bottomMenuFragment.hideUnreadDot();
                }
            } else {
                bottomMenuFragment.hideUnreadDot();
            }
        }
    }

    @Override
    public void onLevelUp() {
    }

    @Override
    public void showUsepropConfig(UsepropConfigModel usepropConfigModel) {
        // Written to static fields, so these values outlive this instance.
        barrageConfig = usepropConfigModel.barrage;
        broadcastConfig = usepropConfigModel.broadcast;
        transferConfig = usepropConfigModel.transfer;
    }

    @Override
    public void onFollowResult(String hostUid) {
        sendSystemMessage(266, getString(R.string.tips_follow_host));
        btnFollow.setVisibility(View.GONE);
        btnFollow.setEnabled(false);
        roomManager.sendFollowCmd(266, "关注了主播", App.currentUser, currentRoom.getHost().getUid());
    }


    @Override
    public void onSeedCoinResult(SeedCoinModel model, long mount) {
        // The new balance is written both to App.currentUser and to the coin cache under the
        // current uid.
        App.currentUser.coin = String.valueOf(model.getRemain());
        CacheDataManager.getInstance().update("coin", String.valueOf(model.getRemain()), String.valueOf(App.currentUser.uid));

        final long inx = model.getInx();
        final String apiUrl = AppConfig.baseUrl + "/q101/getseedcoin";
        // The game fragment is looked up by its container id on each call, not kept from an
        // earlier call.
        webViewFragment = (WebViewFishFragment) getFragmentManager().findFragmentById(R.id.webViewfish);
        Map<String, String> data = new HashMap<>();
        data.put("inx", String.valueOf(inx));
        data.put("uid", App.currentUser.uid);
        // uid, suid and auid all get the current user here; receivers rebuild the map in
        // showFishGame using their own uid and the sender's auid.
        data.put("suid", App.currentUser.uid);
        data.put("auid", App.currentUser.uid);
        data.put("headImg", App.currentUser.avatar);
        data.put("nickName", App.currentUser.nickname);
        data.put("apiurl", apiUrl);
        data.put("mount", String.valueOf(mount));
        webViewFragment.startGame(data);
        // The same map is broadcast as command 271, so other clients in the room start the game
        // too.
        roomManager.sendTextCmd(271, JsonUtil.getInstance().mapToJson(data), App.currentUser);
    }

    public void showFishGame(FishModel msg) {
        // Starts the game for a remote sender from a 271 command; the map matches
        // onSeedCoinResult's map except that mount is absent.
        webViewFragment = (WebViewFishFragment) getFragmentManager().findFragmentById(R.id.webViewfish);
        Map data = new HashMap();
        data.put("inx", String.valueOf(msg.getInx()));
        data.put("uid", App.currentUser.uid);
        data.put("suid", msg.getAuid());
        data.put("auid", msg.getAuid());
        data.put("headImg", msg.getHeadImg());
        data.put("nickName", msg.getNickName());
        data.put("apiurl", AppConfig.baseUrl + "/q101/getseedcoin");
        webViewFragment.startGame(data);
    }

    @Override
    public void showHotRank(final HotrankModel model, final int reqeastFrom) {
        hotRank.setVisibility(View.VISIBLE);
        // The label is str_hot, the current index, a space and the charm value; for example, index
        // 3 and charm 1200 give that text followed by "3 1200".
        hotRank.setText(String.format("%s%s %s", getString(R.string.str_hot), String.valueOf(model.getCurrent().getInx()), String.valueOf(model.getCurrent().getCharm_val())));
        boolean isAdmin;
        // isAdmin is true only when the viewer is the host, and it is passed on to the dialog.
        isAdmin = currentRoom.getHost().getUid().equals(App.currentUser.uid);
        // Only source 1, the hot-rank click, opens the dialog; the other sources just update the
        // label.
        if (reqeastFrom == 1) {
            new DialogHotRank(getActivity(), model, isAdmin, new DialogHotRank.CallBack() {
                @Override
                public void onConfirm() {
                    // One rocket is sent for each grab entry whose name equals "火箭", so several
                    // matching entries in App.grabBeans send several rockets.
                    for (GiftModel2.DataBean.GrabsBean bean : App.grabBeans) {
                        if (bean.getGrab_name().equals("火箭")) {
                            bottomMenuFragment.sendRocket(currentRoom.getHost().getUid());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onUsePropResult(String msgType, String msgBody, UsepropConfigModel usepropStatus) {
        // A barrage is shown locally at once with type 0 and broadcast as command 258, which
        // receivers enqueue in onUserEntered.
        if (msgType.equals("barrage")) {
            DanmakuEntity danObj = new DanmakuEntity().Danmaku(App.currentUser, msgBody, 0);
            danmakuManager.enqueue(new DanmakuEntity(danObj));
            roomManager.sendCustomCmd(258, JsonUtil.getInstance().toJson(danObj));
        }
        // The balance is updated for every prop type, not only for barrage.
        App.currentUser.coin = usepropStatus.remainCoins;
        CacheDataManager.getInstance().update("coin", App.currentUser, App.currentUser.uid);
    }

    private void sendUserActionMessage(String nickName, int action) {
        // Builds a bare line with only a nickname and an action and no userId, so the
        // lastSpeakerId check never matches it.
        ChatLineModel chatLineModel = new ChatLineModel();
        chatLineModel.userAction = action;
        chatLineModel.nickName = nickName;
        addChatLine(chatLineModel);
    }

    @Override
    public void onMessageReceived(String msg) {
        DebugLogs.error("-----系统世界消息--------->" + msg);
        try {
            // Two formats are accepted. Pipe-separated text with exactly three fields uses the
            // second field to choose action 255, 256 or 257 and shows the third field as the
            // nickname.
            if (msg.contains("|")) {
                String[] data = msg.split("\\|");
                if (data.length == 3) {
                    switch (data[1]) {
                        case "weixin":
                            sendUserActionMessage(data[2], 255);
                            break;
                        case "qq":
                            sendUserActionMessage(data[2], 256);
                            break;
                        case "weibo":
                            sendUserActionMessage(data[2], 257);
                            break;
                    }
                }
            } else if (Base64Utils.isBase64(msg)) {
                byte[] decode = Base64Utils.decode(msg);
                msg = new String(decode, "UTF-8");
                try {
                    JSONObject json = new JSONObject(msg);
                    String type = json.optString("type");
                    String msgBody = json.optString("msgBody");
                    int messageType = -1;
                    switch (type) {
                        case "normal_transfer": // 全站
                            messageType = 2;
                            break;
                        case "normal_bigGrab":
                            messageType = 0;
                            break;
                        case "normal_luckGrab":
                            messageType = 1;
                            break;
                        case "normal_broadcast":
                            messageType = 3;
                            break;
                        case "normal_geocaching":
                            messageType = 5;
                            break;
                        case "normal_fishGroup":
                            messageType = 4;
                            break;
                        case "normal_waplogin": // 顶号
                            messageType = 6;
                            break;
                    }
                    // Codes 0 to 2 go to the big-gift, luck-gift and transfer managers, 3 becomes
                    // a type 1 barrage, 4 and 5 go to the fish-group manager as kinds 1 and 2, and
                    // 6 ends the session.
                    switch (messageType) {
                        case 0:
                            AllWorldModel allWorldModel = JsonUtil.getInstance().fromJson(msgBody, AllWorldModel.class);
                            if (allWorldModel != null) {
                                bigGiftDanmakuManager.enqueue(allWorldModel);
                            }
                            break;
                        case 1:
                            AllWorldModel allWorldModel2 = JsonUtil.getInstance().fromJson(msgBody, AllWorldModel.class);
                            if (allWorldModel2 != null) {
                                luckGiftDanmakuManager.enqueue(allWorldModel2);
                            }
                            break;
                        case 2:
                            AlltransferModel alltransferModel = JsonUtil.getInstance().fromJson(msgBody, AlltransferModel.class);
                            if (alltransferModel != null) {
                                csDanmakuManager.enqueue(alltransferModel);
                            }
                            break;
                        case 3:
                            AllDanmuModel allDanmuModel = JsonUtil.getInstance().fromJson(msgBody, AllDanmuModel.class);
                            DanmakuEntity danmakuEntity = new DanmakuEntity();
                            danmakuEntity.setHeadPic(allDanmuModel.getAvatar());
                            danmakuEntity.setMsg(allDanmuModel.getContents());
                            danmakuEntity.setUserId(allDanmuModel.getUid());
                            danmakuEntity.setLevel(allDanmuModel.getLevel());
                            danmakuEntity.setNickName(allDanmuModel.getNickname());
                            danmakuEntity.setType(1);
                            danmakuManager.enqueue(danmakuEntity);
                            break;
                        case 4: // 鱼圈大喇叭
                            FishGroupModel model = JsonUtil.getInstance().fromJson(msgBody, FishGroupModel.class);
                            danmakuEntity = new DanmakuEntity();
                            danmakuEntity.setHeadPic(model.getAvatar());
                            danmakuEntity.setMsg(model.getContents().getAnnounce());
                            danmakuEntity.setUserId(model.getUid());
                            danmakuEntity.setLevel(model.getLevel());
                            danmakuEntity.setNickName(model.getNickname());
                            danmakuEntity.setType(1);
                            fishGroupDanmakuManager.enqueue(danmakuEntity, 1);
                            break;
                        case 5:
                            FishGroupModel geocachingModel = JsonUtil.getInstance().fromJson(msgBody, FishGroupModel.class);
                            danmakuEntity = new DanmakuEntity();
                            danmakuEntity.setHeadPic(geocachingModel.getAvatar());
                            danmakuEntity.setMsg(geocachingModel.getContents().getAnnounce());
                            danmakuEntity.setUserId(geocachingModel.getUid());
                            danmakuEntity.setLevel(geocachingModel.getLevel());
                            danmakuEntity.setNickName(geocachingModel.getNickname());
                            danmakuEntity.setType(1);
                            fishGroupDanmakuManager.enqueue(danmakuEntity, 2);
                            break;
                        case 6: // 顶号处理
                            JSONObject wifiJson = new JSONObject(msgBody);
                            String userId = wifiJson.optString("uid");
                            // Only the client whose current uid matches leaves the room and closes
                            // the screen; every other client ignores the message.
                            if (userId.equals(App.currentUser.uid)) {
                                leaveRoom();
                                getActivity().finish();
                            }
                            break;
                    }
                } catch (JSONException e) {
                    // A malformed JSON body is logged and the message is otherwise ignored.
                    e.printStackTrace();
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this catch exists only because the String constructor
            // declares the exception.
            e.printStackTrace();
        }
    }

    @Override
    public void onAtUser(UinfoModel userModel, String hostId) {

    }

    @Override
    public void onHideMessages(String userId) {
        // Only one user can be hidden at a time: hiding another replaces the previous one, and
        // changeRoom clears it.
        lastSpeakerId = userId;
    }

    @Override
    public void onPrivateChat(UinfoModel userModel, String hostId) {
        PrivateChatFragment2 chatFragment = new PrivateChatFragment2();
        // The dialog is shown before startChat is given the user and the host.
        chatFragment.show(fragmentManager, "dialog");
        chatFragment.startChat(userModel, hostId);
    }

    @Override
    public void onFollowOwner(boolean isFollowed) {
        // isFollowed is not read; this always requests a follow of the host.
        presenter.followUser(currentRoom.getHost().getUid());
    }

    @Override
    public void onUnfollowOwner() {
        if (btnFollow != null) {
            // Shows the follow button again and enables it, undoing what onFollowResult and
            // onEnterRoomResult set.
            btnFollow.setVisibility(View.VISIBLE);
            btnFollow.setEnabled(true);
        }
    }

    @Override
    public void onSendMessage(String userId, String toUserId, String senderId) {
        // Forwards to the bottomMenuFragment created by the last showBottomMenu.
        bottomMenuFragment.sendMessage(userId, toUserId, senderId);
    }
}

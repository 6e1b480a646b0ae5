/*
 * Runs one live room screen in two modes chosen in initData: with a LiveModel extra it plays the
 * room's FLV stream and rejoins that room's chat group, and with an avRoomId extra it creates a
 * group, waits for a push URL from WatchFragment and streams the camera. Chat-group callbacks,
 * HTTP callbacks and SDK events often arrive off the UI thread, so they are turned into numbered
 * uiHandler messages handled in doHandler, or posted as Runnables. A link-mic exchange runs
 * through TCLinkMicMgr: the playing side asks, the pushing side answers in LinkMacDialog, and then
 * linkPusher and linkPlayer carry the extra streams. The flags isLinking, isPushPaused and
 * isLinkRequesting, together with the linkedUsers map, are shared by all these paths, and exitRoom
 * and onDestroy tear everything down.
 */
package com.calrovel.live.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.activity.base.TCFrequeControl;
import com.calrovel.live.activity.mgr.TCChatRoomMgr;
import com.calrovel.live.activity.mgr.TCLinkMicMgr;
import com.calrovel.live.activity.mgr.TCLoginMgr;
import com.calrovel.live.adapter.MyFragmentPagerAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.db.model.UserInfoDBModel;
import com.calrovel.live.fragment.ChatLinkFragment;
import com.calrovel.live.fragment.EndLiveFragment;
import com.calrovel.live.fragment.WatchFragment;
import com.calrovel.live.fragment.WebViewFragment;
import com.calrovel.live.funaction.ChatLinkListener;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.AllDanmuModel;
import com.calrovel.live.model.AllWorldModel;
import com.calrovel.live.model.ChatLineModel;
import com.calrovel.live.model.DanmakuEntity;
import com.calrovel.live.model.EntenModel;
import com.calrovel.live.model.FishGroupModel;
import com.calrovel.live.model.FishModel;
import com.calrovel.live.model.GeocachingpriceModel;
import com.calrovel.live.model.GiftAnimationModel;
import com.calrovel.live.model.LiveModel;
import com.calrovel.live.model.MangerModel;
import com.calrovel.live.model.PushUrlModel;
import com.calrovel.live.model.UinfoModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.model.endLiveModel;
import com.calrovel.live.utils.DebugLogs;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.TCUtils;
import com.calrovel.live.utils.TXPhoneStateListener;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.utils.string.security.Base64Utils;
import com.calrovel.live.view.CommDialog;
import com.calrovel.live.view.LinkMacDialog;
import com.calrovel.live.view.TCHeartLayout;
import com.calrovel.live.view.TCVideoView;
import com.calrovel.live.view.danmu.DanmuBase.DanmakuActionManager;
import com.calrovel.live.view.danmu.DanmuBase.DanmakuActionManagerBigGift;
import com.calrovel.live.view.danmu.DanmuBase.DanmakuActionManagerLuckGift;
import com.calrovel.live.view.danmu.DanmuBase.DanmakuActionManagerfishGroup;
import com.calrovel.live.view.danmu.DanmuBase.DanmakuBigGift;
import com.calrovel.live.view.danmu.DanmuBase.DanmakuChannel;
import com.calrovel.live.view.danmu.DanmuBase.DanmakuLuckGift;
import com.calrovel.live.view.danmu.DanmuBase.DanmakufishGroup;
import com.calrovel.live.view.danmu.DanmuBase.DanmuPrizeManager;
import com.calrovel.live.view.danmu.DanmuBase.DanmukuPrize;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.umeng.analytics.MobclickAgent;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面｜观众界面。。。
 */
public class ChatRoomActivity extends BaseLacalBroadActivity implements TCChatRoomMgr.C2CListener
        , TCChatRoomMgr.TCChatRoomListener, TCLinkMicMgr.TCLinkMicListener, TCLoginMgr.TCLoginCallback
        , WatchFragment.PushListener, ChatLinkListener, ITXLivePlayListener, ITXLivePushListener {

    // 连麦推流者和连麦播放者
    private TXLivePusher linkPusher;
    /**
     * Plays the other party's link stream into smallPlayerView. Its events go to the inner
     * TXLivePlayListener, not to this activity, so a link ending does not reach onPlayEvent.
     */
    private TXLivePlayer linkPlayer;
    // 弹幕
    private DanmakuActionManager danmakuManager;
    /**
     * Each danmaku manager is paired with its channel view in initData, fed mainly from
     * onGroupCustomInfo and onCommand, and released in onDestroy.
     */
    private DanmakuActionManagerBigGift bigGiftManager;
    private DanmakuActionManagerLuckGift luckGiftManager;
    private DanmakuActionManagerfishGroup fishGroupManager;
    private DanmuPrizeManager prizeManager;
    // Model
    private LiveModel liveModel;
    /**
     * Non-null only when the intent carried "chatAvRoomId". Its presence makes isAudience true and
     * also narrows the room filter in onCommand.
     */
    private String avRoomId;
    // Adapter
    private ArrayList<Fragment> fragments;
    /**
     * Backed by the fragments list, which starts with watchFragment alone. chatLinkFragment is
     * appended later, so page 1 exists only after a group join (message 6) or onStartLiveSuccess.
     */
    private MyFragmentPagerAdapter pagerAdapter;
    // Fragment
    private WatchFragment watchFragment;
    private EndLiveFragment endLiveFragment;
    // Data

    private Bitmap pauseBitmap;
    // Dialog
    private CommDialog endLiveDialog;
    // View
    TCVideoView playerView;
    TCHeartLayout heartLayout; //点赞动画
    DanmakuChannel danmuChannel; //聊天消息（弹幕）
    DanmakuBigGift bigGiftDanmu; //大礼物（弹幕）
    DanmakuLuckGift luckGiftDanmu; //幸运礼物（弹幕）
    DanmakufishGroup fishGroupDanmu;
    DanmukuPrize prizeDanmu;
    ViewPager viewPager;
    ImageView faceImage;
    Button closeButton;
    RelativeLayout rootLayout;
    TCVideoView smallPlayerView;
    ImageView linkMacCloseButton;
    // Manager
    public TXLivePusher livePusher; //直播推流 SDK对象
    public TCChatRoomMgr chatRoomMgr; //聊天管理器
    public TCLinkMicMgr linkMicMgr; //连麦管理器
    public EntenModel entenModel;
    public UserInfoDBModel userInfo;
    public ChatLinkFragment chatLinkFragment;
    private TXLivePlayer livePlayer; // 腾讯云的直播播放器SDK对象
    /**
     * Reconfigured with a 1–5 s auto-adjusting cache each time startStreamPlayback runs, then
     * handed to livePlayer.
     */
    private TXLivePlayConfig playConfig = new TXLivePlayConfig(); //播放器的配置项
    /**
     * Configuration of the main pusher. It is also touched by camera switches and by the 1103
     * fallback in onPushEvent, which re-applies it with setConfig.
     */
    protected TXLivePushConfig pushConfig = new TXLivePushConfig(); //直播推流的配置项
    public final String[] filterNames = new String[]{"Fair001", "Pink003", "YingKe", "Brilliantly04",
            "Paul001", "Coral001", "Vivid001"};
    //美颜处理
    private int beautyLevel = 0; //美颜 默认0级
    private int whitenessLevel = 0; //美白 默认0级
    private int ruddyLevel = 0; //红润 默认0级
    private int smoothLevel = 0; //磨皮 默认0级
    /**
     * Session id taken from the msg of a type-1 link response. Case 285 formats it into a mix
     * parameter string.
     */
    private String sessionId;//连麦号
    private boolean paused = false; //是否停止
    /**
     * Maps a linked user's uid to that user's play URL. onAccept puts an empty value first, and
     * onMemberNotify fills in the URL later. A size of at least 1 blocks any further accept.
     */
    private Map<String, String> linkedUsers = new HashMap<String, String>(); //已经连麦成功的用户id
    /**
     * Uids refused with onProhibit. onLinkMicRequest answers these users with a refusal at once,
     * without showing a dialog. A uid may appear more than once, and the membership test needs
     * only one match.
     */
    private ArrayList<String> rejectedUsers = new ArrayList<>(); //被禁止连麦的用户id
    /**
     * True while a link session is active. It decides whether lifecycle methods pause or resume
     * the link pusher and player, and whether the main stream may restart.
     */
    private boolean isLinking = false; //是否是连麦状态
    /**
     * Cleared by onResume and endLinkSession. Every restart of main playback or link playback
     * first checks that it is false.
     */
    protected boolean isPushPaused = false;
    /**
     * Uid of the most recent link requester. Each onLinkMicRequest overwrites it, so the dialog
     * callbacks and rejectLinkRequest always act on the latest requester.
     */
    private String linkUserId = ""; //要连麦的用户id
    private String playUrl; //播放的地址
    /**
     * Counts main-player disconnects (-2301). It resets on play begin (2004) and again when the
     * network dialog appears on the second disconnect.
     */
    private int netDisconnectCount; //网络连接断开的次数
    /**
     * Built lazily in showHeartAnimation and configured with init(2, 1). canTrigger() decides
     * which local likes are broadcast as 263 messages.
     */
    private TCFrequeControl frequencyControl;
    /**
     * Makes only the first local like in the room add a system line and send message 265.
     */
    private boolean isFirstHeart = true; //是否第一次点赞
    /**
     * Room managers loaded through loadManagerList. addAll appends, so a second load adds the same
     * entries again. Entries are promoted to Admin when present in the group or when they enter
     * the room.
     */
    private ArrayList<MangerModel> managers = new ArrayList<>();
    private boolean isNetworkDialogShowing = false;
    /**
     * True on the pushing side, the one started with an avRoomId. It selects between group
     * deletion and leaving, between the two close-button behaviours, and the early return in
     * onGroupDeleted.
     */
    private boolean isAudience = false;
    /**
     * Set by onStartLiveSuccess. While true, the close button and the back key ask for
     * confirmation instead of calling exitRoom directly.
     */
    private boolean canEndLive = false;
    private CommDialog alertDialog; //断网后显示的对话框
    /**
     * Stops onStartLiveSuccess from appending chatLinkFragment to the pager a second time.
     */
    private boolean hasAddedLinkFragment = false;
    // 连麦的控制
    private boolean isLinkRequesting = false;
    private boolean isLinkRejected = false;
    // 点赞数
    private int likeCount = 0;
    public long watchCount = 0;
    /**
     * Counts chat-group join failures (message 7). The confirm dialog appears only when the count
     * equals exactly 2, and the count is never reset.
     */
    private int endLiveRequestCount = 0;
    private int zoomLevel = 0;
    /**
     * Starts true and is flipped by switchCamera and onCameraSwitched. It is copied into
     * pushConfig so later configurations keep the chosen camera.
     */
    private boolean frontCamera = true;
    /**
     * 点击与会者连麦Dialog的回调接口
     */
    private LinkMacDialog.setListener linkCallbackListener = new LinkMacDialog.setListener() {
        @Override
        public void onAccept() {
            // Only one link is allowed at a time. With one user already linked, the request is
            // refused with the first reason. With a request still pending, it is refused with the
            // second reason. Otherwise the current uid is sent as acceptance and the requester is
            // recorded.
            if (linkedUsers.size() >= 1) {
                linkMicMgr.sendLinkResponse(linkUserId, 2, getString(R.string.toast_linkmac_reject1));
            } else if (isLinkRequesting) {
                linkMicMgr.sendLinkResponse(linkUserId, 2, getString(R.string.toast_linkmac_reject2));
            } else {
                isLinkRequesting = true;
                linkMicMgr.sendLinkResponse(linkUserId, 1, App.currentUser.uid);
                linkedUsers.put(linkUserId, "");
                // In the normal path the map has just gone from 0 to 1 entries. The pending flag
                // is cleared and the main pusher switches to quality 4 with both flags true;
                // rejectLinkRequest or onNotify later drops it back to 2.
                if (linkedUsers.size() == 1) {
                    isLinkRequesting = false;
                    livePusher.setVideoQuality(4, true, true);
                }
            }
        }

        @Override
        public void onRefuse() {

            // Refuses the request, then lets rejectLinkRequest remove any entry for linkUserId. If
            // no link remains, it stops the link player and restores quality 2.
            linkMicMgr.sendLinkResponse(linkUserId, 2, getString(R.string.toast_linkmac_refuse));
            rejectLinkRequest();
        }

        @Override
        public void onProhibit() {
            // The uid is added to the list before replying, so any later request from this user is
            // refused automatically in onLinkMicRequest.
            rejectedUsers.add(linkUserId);
            linkMicMgr.sendLinkResponse(linkUserId, 2, getString(R.string.toast_linkmac_refuse));
            rejectLinkRequest();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before setContentView. App.roomClosed is cleared before initData
        // can join a group, because onCommand quits the group while it is true. initViews must run
        // before initData, which uses the views.
        super.onCreate(savedInstanceState);
        // From API 21 the layout draws behind a transparent status bar. adjustRootLayoutMargin
        // then pushes the root down by the status bar height, but only on those versions. Older
        // versions use plain fullscreen, where no margin is needed.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 设置系统UI的显示行为。
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        //整个窗口保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_play);
        App.roomClosed = false;
        initViews(); //初始化布局
        isFirstHeart = true;
        initData(); //初始化数据
        adjustRootLayoutMargin();
    }

    /**
     * Creates the main pusher early so that startLivePush, switchCamera and setVideoQuality always
     * find it. The beauty arguments come from TCUtils.divideByRatio. The views are looked up once
     * here and used throughout.
     */
    private void initViews() {
        // 直播推流初始化
        if (livePusher == null) {
            livePusher = new TXLivePusher(this);
        }
        livePusher.setBeautyFilter(0, TCUtils.divideByRatio(9, 100, 50),
                TCUtils.divideByRatio(3, 100, 0), 0); //设置美颜的参数
        livePusher.setConfig(pushConfig); //推流的配置
        playerView = findViewById(R.id.video_view);
        playerView.setRenderMode(0);
        smallPlayerView = (TCVideoView) findViewById(R.id.small_video_view);
        heartLayout = findViewById(R.id.heart_layout);
        danmuChannel = findViewById(R.id.danmu);
        bigGiftDanmu = findViewById(R.id.danmu_big_gift);
        luckGiftDanmu = findViewById(R.id.danmu_luck_gift);
        fishGroupDanmu = findViewById(R.id.danmu_fishGroup);
        prizeDanmu = findViewById(R.id.danmuPrize);
        viewPager = findViewById(R.id.mAbSlidingTabView); //加载的View
        faceImage = findViewById(R.id.imageFace); //头像
        closeButton = findViewById(R.id.btnClose); //关闭
        linkMacCloseButton = findViewById(R.id.btnCloseLinkMac);
        rootLayout = findViewById(R.id.rl_play_root);
    }

    private void initData() {
        // The cached user must have a uid, or no chat or link manager is created below and the
        // room is never joined.
        userInfo = CacheDataManager.getInstance().loadUser();
        alertDialog = new CommDialog(); //断网后提示用户的窗口
        fragments = new ArrayList<Fragment>(); //具体界面的集合
        // The extras carry either a played room (LiveModel), a room to create (avRoomId), or both.
        // Without extras both stay null and neither branch below runs.
        if (getIntent().getExtras() != null) {
            liveModel = (LiveModel) getIntent().getSerializableExtra("chatRoomMsg");
            avRoomId = getIntent().getStringExtra("chatAvRoomId");
            entenModel = (EntenModel) getIntent().getSerializableExtra("entenModel");
        }
        // The pager starts with watchFragment alone on page 0. chatLinkFragment is only created
        // here and is added as page 1 once a group join or live start succeeds.
        watchFragment = new WatchFragment();
        chatLinkFragment = new ChatLinkFragment(); //聊天界面
        fragments.add(watchFragment);
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments); //设置viewPager的适配器
        viewPager.setAdapter(pagerAdapter);
        switchPage(true); //界面切换
        pagerAdapter.notifyDataSetChanged();
        // Each danmaku view and its manager are linked both ways: the view gets the manager
        // through setDanAction, and the manager gets the view through addChannel or addPrize.
        danmakuManager = new DanmakuActionManager(); //普通弹幕的管理者
        danmuChannel.setDanAction(danmakuManager); //设置普通弹幕的控制
        danmakuManager.addChannel(danmuChannel);
        bigGiftManager = new DanmakuActionManagerBigGift(); //大礼物管理者
        bigGiftDanmu.setDanAction(bigGiftManager); //设置大礼物控制
        bigGiftManager.addChannel(bigGiftDanmu);
        luckGiftManager = new DanmakuActionManagerLuckGift();
        luckGiftDanmu.setDanAction(luckGiftManager);
        luckGiftManager.addChannel(luckGiftDanmu);
        fishGroupManager = new DanmakuActionManagerfishGroup();
        fishGroupDanmu.setDanAction(fishGroupManager);
        fishGroupManager.addChannel(fishGroupDanmu);
        prizeManager = new DanmuPrizeManager();
        prizeDanmu.setDanAction(prizeManager);
        prizeManager.addPrize(prizeDanmu);
        closeButton.setOnClickListener(this);
        linkMacCloseButton.setOnClickListener(this);
        // A missing uid leaves chatRoomMgr and linkMicMgr null. Only a busy toast is shown.
        if (userInfo.uid == null) {
            showToast(getString(R.string.Toast_onbusy));
        } else {
            chatRoomMgr = new TCChatRoomMgr(); //聊天 管理
            linkMicMgr = new TCLinkMicMgr(); //连麦管理
            chatRoomMgr.setRoomListener((TCChatRoomMgr.TCChatRoomListener) this);
            chatRoomMgr.setC2CListener(this);
            linkMicMgr.setLinkMicListener(this);
            initLinkPusherAndPlayer(); //连麦推流者和连麦播放者
            // Playing side: the cover image shows until playback begins (message 259). The stream
            // starts before the chat room is entered, because a rejected stream URL makes
            // startStreamPlayback call exitRoom.
            if (liveModel != null) {
                isAudience = false;
                Glide.with(faceImage.getContext()).load(liveModel.getCover())
                        .priority(Priority.HIGH)
                        .override(500, 500).thumbnail(0.1f).into(faceImage);
                startStreamPlayback();
                if (!isFinishing()) enterChatRoom(); // a refused stream has already left the room
            }
            // Pushing side: WatchFragment reports its push URL and start events back through this
            // activity, and joinAvRoom creates the chat group. If both extras are present, both
            // branches run and isAudience ends up true.
            if (avRoomId != null) {
                isAudience = true;
                if (watchFragment != null) {
                    watchFragment.setPushListener(this);
                }
                joinAvRoom(avRoomId);
            }
        }
    }

    public void registerC2CListener() {
        // onDestroy sets the C2C listener to null, and this lets callers attach the activity
        // again.
        chatRoomMgr.setC2CListener(this);
    }

    /**
     * Checked as a set before a link request on Android M and later. Request code 1 ties the
     * system answer to onRequestPermissionsResult.
     */
    private static final String[] requiredPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    private void requestLinkPermissions() {
        // permissionStatus stays 0, the value of PERMISSION_GRANTED, only if every permission is
        // granted. For example, camera granted but audio denied gives -1, so all three are
        // requested. When all are granted, the link request goes out at once.
        int permissionStatus = 0;
        for (String permission : requiredPermissions) {
            if (PermissionChecker.checkSelfPermission(ChatRoomActivity.this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionStatus = -1;
            }
        }
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, requiredPermissions, 1);
        } else {
            linkMicMgr.sendLinkRequest(liveModel.getHost().getUid());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For request code 1, any non-empty result sends the link request, even when a permission
        // was denied; denials are only logged. An empty result, as when the request is cancelled,
        // sends nothing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            if (Manifest.permission.CAMERA.equals(permissions[i])) {
                                DebugLogs.debug("----------->照相机权限");
                            } else if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                                DebugLogs.debug("----------->麦克风权限");
                            }
                        }
                    }
                    linkMicMgr.sendLinkRequest(liveModel.getHost().getUid()); //连麦请求
                }
                break;
            default:
                break;
        }
    }

    private void initLinkPusherAndPlayer() {
        // Builds a separate pusher and player for link sessions. The local pushConfig shadows the
        // field and applies only to linkPusher: 48 kHz audio, echo cancellation, and a 100–300
        // bitrate range. The pause image is decoded as RGB_565 and kept in pauseBitmap, which
        // startLivePush reuses and onDestroy recycles.
        try {
            linkPusher = new TXLivePusher(this);
            TXLivePushConfig pushConfig = new TXLivePushConfig();
            smallPlayerView.disableLog(true);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            pauseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.star_go_out, options);
            pushConfig.setPauseImg(pauseBitmap);
            pushConfig.setPauseFlag(3);
            pushConfig.enableAEC(true);

            pushConfig.setHardwareAcceleration(1);
            pushConfig.setAudioSampleRate(48000);
            pushConfig.setVideoResolution(6);
            pushConfig.setMinVideoBitrate(100);
            pushConfig.setMaxVideoBitrate(300);
            pushConfig.setBeautyFilter(TCUtils.divideByRatio(9, 100, 50),
                    TCUtils.divideByRatio(3, 100, 0),
                    TCUtils.divideByRatio(9, 100, 50));
            linkPusher.setPushListener(this);
            linkPusher.setConfig(pushConfig);
            linkPusher.setMicVolume(2);
            // The link player uses a 1–5 s adaptive cache, echo cancellation and software
            // decoding. It reports to the inner TXLivePlayListener so that link failures stay
            // apart from main-stream events.
            linkPlayer = new TXLivePlayer(this);
            TXLivePlayConfig linkPlayConfig = new TXLivePlayConfig();
            linkPlayConfig.setAutoAdjustCacheTime(true);
            linkPlayConfig.setMinAutoAdjustCacheTime(1f);
            linkPlayConfig.setMaxAutoAdjustCacheTime(5f);
            linkPlayConfig.enableAEC(true);
            linkPlayer.setConfig(linkPlayConfig);
            linkPlayer.setPlayListener(new TXLivePlayListener());
            linkPlayer.enableHardwareDecode(false);
        } catch (ArrayIndexOutOfBoundsException e) {
            DebugLogs.debug("--->ArrayIndexOutOfBoundsException-");
        }
    }

    /**
     * 进入聊天室
     */
    public void enterChatRoom() {
        // The join result comes back through onGroupJoin as message 6 on success or 7 on failure.
        // onLoginSuccess also calls this after an IM re-login.
        chatRoomMgr.rejoinGroup(liveModel.getAvRoomId());
        MobclickAgent.onEvent(this, "enter_room");
    }

    /**
     * 进入房间
     */
    public void joinAvRoom(final String avRoomId) {
        // Group creation runs on a new thread after a 200 ms sleep. Its result comes back through
        // onResult as message 11 or 12. An interrupt during the sleep skips createGroup entirely.
        if (userInfo == null || userInfo.uid == null) {
            exitRoom(); //离开房间！
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                    chatRoomMgr.createGroup(avRoomId, userInfo.uid);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 顶部导航栏被隐藏,调整layout的布局
     */
    private void adjustRootLayoutMargin() {
        // Replaces the root's layout params with WRAP_CONTENT in both directions plus a top margin
        // of App.statusBarHeight. The margin matches the layout-fullscreen flags that onCreate
        // sets on API 21 and later.
        if (Build.VERSION.SDK_INT >= 21) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, App.statusBarHeight, 0, 0);
            rootLayout.setLayoutParams(params);
        }
    }

    @Override
    public void doHandler(Message msg) {
        // Runs on the UI thread. Its message codes come from onGroupJoin (6, 7), onResult (11,
        // 12), play begin (259), loadManagerList (261), the link-mic callbacks (285, 286, 306) and
        // a like (271).
        super.doHandler(msg);
        switch (msg.what) {
            // On a successful group join, chatLinkFragment becomes page 1 and is shown, then
            // receives the room, role and like count plus uiHandler. When liveModel.isShow() is
            // true, the manager list is loaded next, leading to case 261.
            case 6:
                // 加入群聊（聊天室聊天）
                if (chatLinkFragment != null) {
                    fragments.add(chatLinkFragment);
                    pagerAdapter.notifyDataSetChanged();
                    switchPage(false);
                    chatLinkFragment.setupRoom(liveModel, isAudience, likeCount);  //设置数据
                    chatLinkFragment.setChatLinkListener(uiHandler, this);
                }
                if (liveModel.isShow()) {
                    loadManagerList();
                }
                break;
            case 7:
                // Only the second join failure opens the dialog, and its confirm button leaves the
                // room. A first failure does nothing visible, and a third or later failure also
                // stays silent.
                endLiveRequestCount++;
                if (endLiveRequestCount == 2) {
                    CommDialog dialog = new CommDialog();
                    dialog.showCustomDialog(ChatRoomActivity.this, getString(R.string.dialog_title_tips), getString(R.string.dialog_context_endlive), true, R.color.color_ff9600,
                            getString(R.string.dialog_btn_confirm),
                            getString(R.string.dialog_btn_cancel),
                            new CommDialog.Callback() {
                                @Override
                                public void onExit() {

                                }

                                @Override
                                public void onRelogin() {
                                    exitRoom();
                                }
                            });
                }
                break;
            // Group creation succeeded, so WatchFragment shows its start panel for avRoomId. The
            // close button is hidden until onStartLiveSuccess shows it again.
            case 11:
                if (watchFragment != null) {
                    watchFragment.showStartPanel(avRoomId);
                    closeButton.setVisibility(View.GONE);
                }
                break;
            case 12:
                // arg1 carries the error code from onResult. Code 500 offers a dialog whose
                // confirm quits through onQuitLive. Any other code calls recreateGroup, whose
                // result returns through onResult again.
                if (msg.arg1 == 500) {
                    CommDialog dialog = new CommDialog();
                    dialog.showCustomDialog(ChatRoomActivity.this, "错误", "服务器连接失败请重试！", true, R.color.main_red,
                            getString(R.string.dialog_btn_confirm),
                            getString(R.string.dialog_btn_cancel),
                            new CommDialog.Callback() {
                                @Override
                                public void onExit() {

                                }

                                @Override
                                public void onRelogin() {
                                    onQuitLive();
                                }
                            });
                } else {
                    chatRoomMgr.recreateGroup(avRoomId, App.currentUser.uid); //重新登录
                }
                break;
            case 259:
                // Queued 200 ms after each play-begin event. Removing pending copies keeps
                // repeated begin events from piling up before the cover image is hidden.
                uiHandler.removeMessages(259);
                if (faceImage != null) {
                    faceImage.setVisibility(View.GONE);
                }
                break;
            case 261: // 获取房间管理员
                // The body comes from the manager-list request. On a success code the managers are
                // stored and the group's current members are fetched; groupMembersCallback then
                // promotes the managers it finds there to Admin.
                CommonListResult<MangerModel> result = (CommonListResult<MangerModel>)
                        JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<MangerModel>>() {
                        }.getType());
                if (result != null && HttpFunction.isSuccessCode(result.code)) {
                    managers.addAll(result.data);
                    TIMGroupManager.getInstance().getGroupMembers(liveModel.getAvRoomId(), groupMembersCallback);
                }
                break;
            case 271: // 点赞
                // The first local like also adds a system chat line and sends message 265. Every
                // like then animates, counts and may broadcast through showHeartAnimation(false).
                if (isFirstHeart) {
                    isFirstHeart = false;
                    chatLinkFragment.addSystemMessage(265, "点亮了爱心", 0);
                    chatRoomMgr.sendLikeMessage(265, userInfo);
                }
                showHeartAnimation(false);
                break;
            case 285:
                // msg.obj is the push URL fetched in onLinkMicResponse. The main player is stopped
                // first because startLinkPush previews the camera into the same playerView. After
                // that, the host's play URL is requested, and link playback starts when it arrives
                // if the link is still active and not paused.
                String s = msg.obj.toString();
                // 拼接的结果未被使用，推流仍使用原地址
                new StringBuilder(s).append(String.format("&mix=layer:s;t_id:1;session_id:%s", sessionId));
                stopLinkPlayer();
                startLinkPush(s); //开启主播连麦推流
                HttpAction.getInstance().requestFollowByMuid(AppConfig.rtmpAccUrl,
                        liveModel.getHost().getUid(), App.currentUser.uid, App.currentUser.token,
                        new HttpBusinessCallback() {
                            @Override
                            public void onSuccess(String data) {
                                super.onSuccess(data);
                                CommonParseModel<PushUrlModel> model = (CommonParseModel<PushUrlModel>)
                                        JsonUtil.getInstance().fromJson(data, new TypeToken<CommonParseModel<PushUrlModel>>() {
                                        }.getType());
                                if (model != null && HttpAction.isSuccess(model.code)) {
                                    playUrl = model.data.getPlayUrl(); //获取拉流地址
                                    if (isLinking && !isPushPaused && uiHandler != null) {
                                        startLinkPlayback();
                                    }
                                }
                            }
                        });
                if (linkMacCloseButton != null) {
                    linkMacCloseButton.setVisibility(View.VISIBLE);
                }
                break;
            case 286:
                // Fetching the link push URL failed, so the link state is dropped and its close
                // button hidden. Main playback is not restarted here.
                isLinking = false;
                DebugLogs.debug("拉取连麦推流地址失败");
                if (linkMacCloseButton != null) {
                    linkMacCloseButton.setVisibility(View.GONE);
                }
                break;
            case 306: // 拉取连麦成功拉流播放
                // The body comes from onMemberNotify's request for a linked member's play URL.
                // isLinking is set just before the test, so only isPushPaused can stop playback
                // from starting.
                CommonParseModel<PushUrlModel> model = (CommonParseModel<PushUrlModel>)
                        JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<PushUrlModel>>() {
                        }.getType());
                if (model != null && HttpAction.isSuccess(model.code)) {
                    playUrl = model.data.getPlayUrl(); //获取播放地址
                    isLinking = true;
                    if (isLinking && !isPushPaused) {
                        startLinkPlayback();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // On the playing side (isAudience false) the close-link button ends this user's link and
        // resumes the main stream. On the pushing side it kicks the linked user, and
        // rejectLinkRequest restores the single-stream state.
        switch (v.getId()) {
            case R.id.btnCloseLinkMac:
                if (!isAudience) {
                    endLinkSession(); //结束连麦会话 结束推流者和播放者对象 资源释放
                    startStreamPlayback();
                } else {
                    // The linked user, not the last one who asked: only one user is linked at a time.
                    String linkedUid = linkedUsers.isEmpty() ? linkUserId : linkedUsers.keySet().iterator().next();
                    linkMicMgr.kickLinkUser(linkedUid);
                    linkedUsers.remove(linkedUid);
                    rejectLinkRequest();
                }
                break;
            case R.id.btnClose:
                showEndLiveConfirm();
                break;
            default:
                break;
        }
    }

    private void showEndLiveConfirm() {
        // Only the pushing side with a started live gets a confirmation. Confirming clears
        // canEndLive and asks chatLinkFragment to report the end with the like and watch counts.
        // Every other case leaves at once through exitRoom.
        if (isAudience && canEndLive) {
            CommDialog dialog = new CommDialog();
            dialog.showCustomDialog(ChatRoomActivity.this,
                    getString(R.string.dialog_title_endlive),
                    getString(R.string.dialog_content_end_live),
                    false, R.color.font_b,
                    getString(R.string.dialog_btn_confirm),
                    getString(R.string.dialog_btn_cancel),
                    new CommDialog.Callback() {
                        @Override
                        public void onExit() {
                        }

                        @Override
                        public void onRelogin() {
                            canEndLive = false;
                            if (chatLinkFragment != null) {
                                chatLinkFragment.reportLiveEnd(likeCount, watchCount);
                            }
                        }
                    });
        } else {
            exitRoom();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both fragments receive every result whatever the requestCode, so each must ignore codes
        // that are not its own.
        super.onActivityResult(requestCode, resultCode, data);
        if (watchFragment != null) {
            watchFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (chatLinkFragment != null) {
            chatLinkFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void showHeartAnimation(boolean isMyself) {
        // isMyself true means a like received from the room (263 or 265), which only animates.
        // false means a local like, which also increments likeCount and broadcasts 263 when
        // canTrigger allows it, so rapid taps send fewer messages than hearts shown.
        if (heartLayout != null) {
            MobclickAgent.onEvent(ChatRoomActivity.this, "interact_anchor"); //活动--互动（送心）-主播
            heartLayout.addHeart();
        }
        if (!isMyself) {
            likeCount++;
            if (frequencyControl == null) {
                frequencyControl = new TCFrequeControl();
                frequencyControl.init(2, 1);
            }
            if (frequencyControl.canTrigger()) {
                chatRoomMgr.sendLikeMessage(263, userInfo);
            }
        }
    }

    // 观众端开始拉流播放直播
    protected void startStreamPlayback() {
        String url = null;
        for (String steamUrl : liveModel.getSteamurl()) {
            if (steamUrl.indexOf(".flv") > 0) {
                url = steamUrl;
            }
        }
        if (url == null || TextUtils.isEmpty(url)) {
            DebugLogs.debug("--拉流地址为空-->");
            return;
        }
        // The player is created once and reused, so restarts after a disconnect or a link end only
        // reconfigure it.
        if (livePlayer == null) {
            livePlayer = new TXLivePlayer(this);
        }
        livePlayer.setPlayerView(playerView);
        livePlayer.setRenderRotation(0);
        livePlayer.setRenderMode(0);
        livePlayer.setPlayListener(ChatRoomActivity.this);
        playConfig.setAutoAdjustCacheTime(true);
        playConfig.setMinAutoAdjustCacheTime(1f);
        playConfig.setMaxAutoAdjustCacheTime(5f);
        livePlayer.setConfig(playConfig);
        playerView.setVisibility(View.VISIBLE);
        int result = livePlayer.startPlay(url, 1);
        // A non-zero startPlay result ends the session: the view is paused, the main player
        // stopped and exitRoom called, which finishes the activity. This is why initData checks
        // isFinishing() before entering the chat room.
        if (result != 0) {
            Intent rstData = new Intent();
            rstData.putExtra("activity_result", "非腾讯云链接，若要放开限制请联系腾讯云商务团队");
            playerView.onPause();
            stopLinkPlayer();
            exitRoom();
        }
    }

    // 开启直播推流
    protected void startLivePush(String pushUrl) {
        // The pause image, beauty levels, 44.1 kHz stereo audio and hardware mode are applied to
        // pushConfig before setConfig. Quality 2 here is the same level restored whenever links
        // end. The preview is stopped and restarted into playerView before startPusher. Push
        // events arrive in onPushEvent.
        if (livePusher == null) {
            livePusher = new TXLivePusher(this);
        }
        livePusher.setPushListener(this); // 设置推流回调
        pushConfig.enableScreenCaptureAutoRotate(false);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        pushConfig.setPauseImg(pauseBitmap);
        pushConfig.setPauseFlag(3);
        livePusher.setBeautyFilter(
                beautyLevel, whitenessLevel, ruddyLevel, smoothLevel); // 直播推流设置美颜参数
        pushConfig.setHardwareAcceleration(2);
        pushConfig.setAudioSampleRate(44100);
        pushConfig.setAudioChannels(2);
        livePusher.setConfig(pushConfig); // 设置推流配置参数
        livePusher.setVideoQuality(2, false, false);
        livePusher.stopCameraPreview(false);
        if (playerView != null) {
            playerView.setVisibility(View.VISIBLE);
            playerView.clearLog();
            livePusher.startCameraPreview(playerView); // 主播开始摄像头预览
        }
        livePusher.startPusher(pushUrl); // 开始推流
        // A new call-state listener wrapping livePusher is registered on every call of this
        // method.
        TXPhoneStateListener listener = new TXPhoneStateListener(livePusher); //处理来电 注意添加READ_PHONE_STATE权限
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Service.TELEPHONY_SERVICE);
        if (tm != null) {
            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * 关闭直播推流
     */
    protected void stopLivePush() {
        // The listener is removed before stopPusher, so stopping the push raises no further
        // onPushEvent calls.
        if (livePusher != null) {
            livePusher.stopCameraPreview(false);
            livePusher.setPushListener(null);
            livePusher.stopPusher();
        }
    }

    /**
     * Stops livePlayer, the main stream player. The listener is detached first so that the stop
     * raises no onPlayEvent, which would hide playerView.
     */
    private void stopLinkPlayer() {
        if (livePlayer != null) {
            livePlayer.setPlayListener(null);
            livePlayer.stopPlay(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playerView != null) {
            playerView.onResume();
        }
        if (livePlayer != null) {
            livePlayer.resume();
        }
        if (smallPlayerView != null) {
            smallPlayerView.onResume();
        }
        if (chatLinkFragment != null) {
            chatLinkFragment.refreshCoins();
        }
        // Resumes what onStop paused during a link: the link pusher and link playback. Then
        // isPushPaused is cleared so other restart paths may run again.
        if (isLinking) {
            linkPusher.resumePusher();
            startLinkPlayback();
            isPushPaused = false;
        }
    }

    @Override
    protected void onPause() {
        // Only the main player and the render views pause here. Link streams keep running until
        // onStop, so a partly covered screen does not interrupt a link.
        super.onPause();
        playerView.onPause();
        if (livePlayer != null) {
            livePlayer.pause(); // 暂停播放
        }
        if (smallPlayerView != null) {
            smallPlayerView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isLinking) {
            linkPusher.pausePusher();
            stopLinkPlayback();
        }
    }


    @Override
    protected void onDestroy() {
        // Teardown order matters. The danmaku queues are released first, and the fragment's
        // handler and listener are detached so it stops posting. The fragments are removed with
        // state loss allowed, since the state may already be saved.
        if (bigGiftManager != null) {
            bigGiftManager.release();
        }
        if (luckGiftManager != null) {
            luckGiftManager.release();
        }
        if (fishGroupManager != null) {
            fishGroupManager.release();
        }
        if (danmakuManager != null) {
            danmakuManager.release();
        }
        if (prizeManager != null) {
            prizeManager.release();
        }
        if (chatLinkFragment != null) {
            chatLinkFragment.setChatLinkListener((Handler) null, (ChatLinkListener) null);
            chatLinkFragment.releaseResources();
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        List<Fragment> oldFragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : oldFragments) {
            if (fragment != null) {
                ft.remove(fragment);
            }
        }
        ft.commitAllowingStateLoss();
        setContentView(R.layout.view_null);
        if (linkPlayer != null) {
            linkPlayer.setPlayListener(null);
            linkPlayer.stopPlay(true);
        }
        oldFragments.clear();
        if (pauseBitmap != null) {
            pauseBitmap.recycle();
            pauseBitmap = null;
        }
        if (chatRoomMgr != null) {
            chatRoomMgr.setC2CListener(null);
        }
        // HTTP and SDK callbacks test uiHandler for null, and that is how they notice that the
        // activity is gone.
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler = null;
        Utility.fixInputMethodLeak(this);
        if (linkMicMgr != null) {
            linkMicMgr.release();
        }
        // The link pusher is stopped and dropped here. endLinkSession below then finds it null and
        // only stops the link player and hides the button.
        if (linkPusher != null) {
            linkPusher.stopPusher();
            linkPusher.setPushListener(null);
            linkPusher = null;
        }
        super.onDestroy();
        endLinkSession();
        if (heartLayout != null) {
            heartLayout.removeAllViews();
            heartLayout.clearAnimation();
        }
        if (pushConfig != null) {
            pushConfig.setPauseImg(null);
        }
        playerView.removeAllViews();
        playerView.onDestroy();
        if (livePlayer != null) {
            livePlayer.stopPlay(true);
        }
        if (smallPlayerView != null) {
            smallPlayerView.removeAllViews();
            smallPlayerView.onDestroy();
        }
        stopLivePush();
        // Set last so that onCommand, if still called for this group, quits it instead of staying
        // joined.
        App.roomClosed = true;
    }

    private void clearRoomState() {
        // liveModel is null afterwards, so callers must not read it after this call. exitRoom can
        // run again without repeating the server request.
        chatRoomMgr.quitGroup(liveModel.getChatRoomId());
        liveModel = null;
    }

    @Override
    public void onPlayEvent(int event, Bundle param) { //FLV 视频拉流地址回调接口
        DebugLogs.error("++++++++eventeventeventevent+++++++++++" + event);
        // Events of the main player only; link-player events go to the inner listener. For 2004,
        // which the log names as play begin, the cover hide is scheduled, the disconnect count
        // reset and any end-live dialog dismissed, since the stream came back.
        switch (event) {
            case 2001:
                showPlayerView();
                break;
            case 2004: // 播放视频状态--开始播放
                DebugLogs.error("--播放视频状态->TXLiveConstants.PLAY_EVT_PLAY_BEGIN");
                uiHandler.sendEmptyMessageDelayed(259, 200);
                netDisconnectCount = 0;
                if (endLiveDialog != null) {
                    endLiveDialog.dismiss();
                }
                break;
            case 2006: // 播放视频状态--播放结束
                // 关闭播放界面
                hidePlayerView();
                DebugLogs.error("--播放视频状态->TXLiveConstants.PLAY_EVT_PLAY_END");
                break;
            case -2301:
                // 播放视频状态--网络连接断开
                DebugLogs.error("--播放视频状态->TXLiveConstants.PLAY_ERR_NET_DISCONNECT");
                // On the first disconnect, playback restarts at once if the user is not paused or
                // linked. On the second, the count resets to 0, a dialog offers retry or exit, and
                // the server is notified. So the sequence is: disconnect, count 1, retry;
                // disconnect, count 2, dialog, count 0.
                hidePlayerView();
                netDisconnectCount++;
                if (alertDialog != null && !isNetworkDialogShowing && netDisconnectCount == 2) {
                    isNetworkDialogShowing = true;
                    netDisconnectCount = 0;
                    setResult(Activity.RESULT_CANCELED);
                    alertDialog.showCustomDialog(this, getString(R.string.dialog_title_tips),
                            getString(R.string.dialog_content_network), false, R.color.color_ff7800,
                            getString(R.string.dialog_btn_confirm),
                            getString(R.string.dialog_btn_cancel),
                            new CommDialog.Callback() {
                                @Override
                                public void onExit() {
                                    if (!isPushPaused && !isLinking) {
                                        startStreamPlayback();
                                    }
                                    isNetworkDialogShowing = false;
                                }

                                @Override
                                public void onRelogin() {
                                    exitRoom();
                                    isNetworkDialogShowing = false;
                                }
                            });
                    HttpAction.getInstance().requestAuidRid(liveModel.getHost().getUid(), liveModel.getAvRoomId(),
                            App.currentUser.uid, App.currentUser.token, null);
                } else {
                    if (!isPushPaused && !isLinking) {
                        startStreamPlayback();
                    }
                    isNetworkDialogShowing = false;
                }
                break;
            case 2007:
                // 播放视频状态--正在加载视频
                DebugLogs.error("--播放视频状态->TXLiveConstants.PLAY_EVT_PLAY_LOADING");
                break;
            case 2103:
                DebugLogs.error("--播放视频状态->TXLiveConstants.PLAY_WARNING_RECONNECT");
                showToast(getString(R.string.dialog_content_network));
                break;
            default:
                break;
        }
    }

    /**
     * true shows page 0 (watch) and false shows page 1 (chat). Before chatLinkFragment is appended
     * only page 0 exists, and ViewPager clamps the index.
     */
    public void switchPage(boolean isMine) {
        if (viewPager != null) {
            if (isMine) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    public void requestLinkMic() {
        // Repeat requests are refused while linked. From Android M the runtime permissions are
        // checked first, and the request is sent from requestLinkPermissions or
        // onRequestPermissionsResult.
        if (isLinking) {
            showToast("您已经处于连麦状态中，请勿重复操作！");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestLinkPermissions();
            } else {
                linkMicMgr.sendLinkRequest(liveModel.getHost().getUid()); // 聊天室连麦请求
            }
        }

    }


    @Override
    public void switchCamera() {
        // The switch is applied to the live pusher only while it pushes. pushConfig always records
        // the choice, so the next setConfig keeps the same camera.
        frontCamera = !frontCamera;
        if (livePusher.isPushing()) {
            livePusher.switchCamera();
        }
        pushConfig.setFrontCamera(frontCamera);
    }

    public void setCameraPreviewEnabled(boolean value) {
        if (livePusher != null && playerView != null) {
            if (value) {
                livePusher.startCameraPreview(playerView);
            } else {
                livePusher.stopCameraPreview(true);
            }
        }
    }

    /**
     * The price request is asynchronous, so message 12 reaches chatLinkFragment's handler before
     * the prices and the game start arrive.
     */
    public void refreshPriceAndNotify() {
        // 拉取价格参数
        fetchGeocachingPrices();
        chatLinkFragment.getHandler().obtainMessage(12).sendToTarget();
    }
    // 拉取价格参数
    private void fetchGeocachingPrices() {
        HttpAction.getInstance()
                .requestWithToken(AppConfig.geoCachingPriceUrl,
                        App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
                            @Override
                            public void onSuccess(String data) {
                                super.onSuccess(data);
                                CommonListResult<GeocachingpriceModel> result = (CommonListResult<GeocachingpriceModel>)
                                        JsonUtil.getInstance().fromJson(data, new TypeToken<CommonListResult<GeocachingpriceModel>>() {
                                        }.getType());
                                // Expects at least three price entries and joins the first three
                                // in order. Prices 10, 20 and 30 become "10,20,30", and the free
                                // values are joined the same way. Both strings and the host's
                                // username start the game in the WebViewFragment placed at
                                // R.id.webView.
                                if (result != null && HttpFunction.isSuccessCode(result.code) && result.data != null) {
                                    String price = String.format("%s,%s,%s",
                                            result.data.get(0).getPrice(),
                                            result.data.get(1).getPrice(),
                                            result.data.get(2).getPrice());
                                    String free = result.data.get(0).getFree() + ","
                                            + result.data.get(1).getFree() + ","
                                            + result.data.get(2).getFree();
                                    WebViewFragment webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webView);
                                    webViewFragment.startGame(App.currentUser, price, free, liveModel.getHost().getUsername());
                                }
                            }
                        });

    }

    @Override
    public void onMirrorChanged(boolean isMirror) {
        if (pushConfig != null) {
            livePusher.setMirror(isMirror);
        }
    }

    @Override
    public void onLiveEnd(LiveModel chatRoomMessage, endLiveModel endLiveMsg,
                          Chronometer actualPlayTimeValue) {
        // Called by WatchFragment when the live ends, with the elapsed-time Chronometer.
        showEndLiveFragment(chatRoomMessage, endLiveMsg, actualPlayTimeValue); //主播结束直播，显示直播结束界面
    }

    //主播结束直播，显示直播结束界面
    private void showEndLiveFragment(LiveModel chatRoomMessage,
                                     endLiveModel endLiveMessage, Chronometer chronometer) {
        // Stops pushing and chat, then replaces the contentF container with EndLiveFragment. Its
        // arguments are the room, the end summary, the elapsed time text and watchCount.
        // canEndLive is cleared so back and close leave without confirmation, and the state-loss
        // commit tolerates a late callback.
        stopLivePush(); //停止直播推流
        if (chatRoomMgr != null) {
            chatRoomMgr.destroy();
        }
        if (chatLinkFragment != null) {
            chatLinkFragment.releaseResources();
        }
        closeButton.setVisibility(View.GONE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        endLiveFragment = new EndLiveFragment();
        ft.replace(R.id.contentF, endLiveFragment, "EndLiveFragment");
        Bundle bundle = new Bundle();
        bundle.putSerializable("liveModel", chatRoomMessage);
        bundle.putSerializable("endLiveModel", endLiveMessage);
        bundle.putString("liveTime", chronometer.getText().toString());
        bundle.putLong("watchCount", watchCount);
        endLiveFragment.setArguments(bundle);
        canEndLive = false;
        ft.commitAllowingStateLoss();
    }

    private synchronized void endLinkSession() { //结束连麦会话 结束推流者和播放者对象 资源释放
        // Runs on the activity's monitor. The end notice goes to the host only while linked and
        // when the host uid is known. The button is always hidden and both link objects stopped,
        // so calling it without a link only does the cleanup.
        isPushPaused = false;
        if (isLinking && liveModel.getHost().getUid() != null) {
            isLinking = false;
            linkMicMgr.sendLinkEnd(liveModel.getHost().getUid(), TCLoginMgr.getInstance().getUserInfo().identifier);
        }
        if (linkMacCloseButton != null) {
            linkMacCloseButton.setVisibility(View.GONE);
        }
        stopLinkPlayback(); //关闭观众端连麦播放者
        stopLinkPusher(); //结束主播点连麦端推流者对象（主播端资源释放）
    }

    private void startLinkPush(String streamId) {
        // The link push previews into playerView, the same view the main player used, so case 285
        // stops main playback first. Quality 5 applies to this link pusher only.
        if (linkPusher != null) {
            playerView.setVisibility(View.VISIBLE);
            linkPusher.setVideoQuality(
                    5, false, false);
            linkPusher.startCameraPreview(playerView);
            linkPusher.startPusher(streamId);
        }
    }

    private void stopLinkPusher() {
        if (linkPusher != null) {
            linkPusher.stopCameraPreview(true);
            linkPusher.stopPusher();
        }
    }

    /**
     * 开启连麦播放
     */
    private void startLinkPlayback() {
        // Posted because HTTP and SDK callbacks call it from other threads. playUrl is read when
        // the Runnable runs, so the latest value set by case 285 or 306 is played.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (linkPlayer != null) {
                    smallPlayerView.setVisibility(View.VISIBLE);
                    linkMacCloseButton.setVisibility(View.VISIBLE);
                    linkPlayer.setPlayerView(smallPlayerView);
                    linkPlayer.startPlay(playUrl, 5);
                }
            }
        });
    }

    private void stopLinkPlayback() {
        // Hides the small view and the close button only when the link player exists.
        if (linkPlayer != null) {
            smallPlayerView.setVisibility(View.GONE);
            linkMacCloseButton.setVisibility(View.GONE);
            linkPlayer.stopPlay(true);
        }
    }

    private void showLinkEndToast(String msg) {
        // After the link is torn down, main playback restarts from a posted Runnable, and only
        // when the link flag really cleared and nothing is paused.
        showToast(msg);
        endLinkSession();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isPushPaused && !isLinking) {
                    startStreamPlayback();
                }
            }
        });
    }

    @Override
    public void onReceiveMessage(TIMMessage message) {
    }

    @Override
    public void onLinkMicRequest(final String uid, String msg) {
        // Pushing side. The requester is recorded and checked against the prohibited list. The
        // loop does not break, so a uid listed twice is refused twice.
        linkUserId = uid;
        isLinkRejected = false;
        for (String rejectedUid : rejectedUsers) {
            if (rejectedUid.equals(linkUserId)) {
                isLinkRejected = true;
                linkMicMgr.sendLinkResponse(uid, 2, getString(R.string.toast_linkmac_reject));
            }
        }
        if (!isLinkRejected) {
            // The requester's profile is fetched first, and the dialog opens on the UI thread only
            // on a success code while the activity is alive. The dialog takes linkUserId when it
            // is shown, so a newer request in between changes its target.
            HttpAction.getInstance()
                    .requestMuidToken(AppConfig.userInfoUrl,
                            App.currentUser.uid, linkUserId, App.currentUser.token, new HttpBusinessCallback() {
                                @Override
                                public void onSuccess(String data) {
                                    super.onSuccess(data);
                                    final CommonParseModel<UinfoModel> userInfoResult = (CommonParseModel<UinfoModel>)
                                            JsonUtil.getInstance().fromJson(data, new TypeToken<CommonParseModel<UinfoModel>>() {
                                            }.getType());
                                    if (userInfoResult != null && HttpFunction.isSuccessCode(userInfoResult.code) && uiHandler != null) {
                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                LinkMacDialog linkMacDialog = new LinkMacDialog();
                                                linkMacDialog.show(ChatRoomActivity.this, userInfoResult.data, linkUserId, linkCallbackListener);
                                            }
                                        });
                                    }
                                }
                            });
        }
    }

    private void rejectLinkRequest() {
        // Removes the current requester from the links. When none remain, the link state clears,
        // the link player stops, the button hides and the main pusher returns to quality 2.
        isLinkRequesting = false;
        linkedUsers.remove(linkUserId);
        if (linkedUsers.size() == 0) {
            isLinking = false;
            linkPlayer.stopPlay(true);
            linkMacCloseButton.setVisibility(View.GONE);
            livePusher.setVideoQuality(2, false, false);
        }
    }

    @Override
    public void onLinkMicResponse(String key, final int type, final String msg) {
        DebugLogs.debug("---------收到连麦通知-->" + type);
        // Playing side, receiving the host's answer. Type 1 with a non-empty session id starts the
        // link and asks the server for a link push URL, which leads to message 285 or 286. Type 2
        // shows the reason and restarts main playback.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (1 == type) {
                    sessionId = msg; //连麦ID
                    if (sessionId != null && sessionId.length() != 0) {
                        isLinking = true;
                        Toast.makeText(getApplicationContext(),
                                R.string.toast_linkmac_starlink, Toast.LENGTH_SHORT).show();
                        MobclickAgent.onEvent(ChatRoomActivity.this, "interact_anchor");
                        HttpAction.getInstance().requestCrossFollow(AppConfig.smPushUrl,
                                liveModel.getHost().getUid(), App.currentUser.uid, App.currentUser.token,
                                0, new HttpBusinessCallback() {
                                    @Override
                                    public void onSuccess(String data) {
                                        super.onSuccess(data);
                                        CommonParseModel<PushUrlModel> result = (CommonParseModel<PushUrlModel>)
                                                JsonUtil.getInstance().fromJson(data, new TypeToken<CommonParseModel<PushUrlModel>>() {
                                                }.getType());
                                        if (result != null && uiHandler != null) {
                                            if (HttpAction.isSuccess(result.code)) {
                                                uiHandler.obtainMessage(285, result.data.getPushUrl()).sendToTarget();
                                            } else {
                                                uiHandler.obtainMessage(286).sendToTarget();
                                            }
                                        }
                                    }
                                });
                    }
                } else if (2 == type) {
                    if (msg != null && msg.length() > 0) {
                        showToast(msg);
                    }
                    ChatRoomActivity.this.isLinking = false;
                    isPushPaused = false;
                    // This code already runs on the UI thread; the nested post defers the playback
                    // restart until after the current message has finished.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isPushPaused && !isLinking) {
                                startStreamPlayback();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onLinkMicStop() {
        // The host ended the link. This side tears the link down and goes back to the main stream
        // unconditionally.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), R.string.toast_linkmac_hostrefuse, Toast.LENGTH_SHORT).show();
                endLinkSession();
                startStreamPlayback();
            }
        });
    }

    @Override
    public void onMemberNotify(final String userId, final String playURL) {
        // Pushing side. An empty user id or URL is ignored. The URL is stored only for users
        // already accepted, but the accelerated play URL is requested for any user, and its reply
        // plays through message 306.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(playURL)) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (linkedUsers.containsKey(userId)) {
                    linkedUsers.put(userId, playURL);
                    linkMacCloseButton.setVisibility(View.VISIBLE);
                }
            }
        });
        HttpAction.getInstance().requestUserFollow(AppConfig.rtmpAccUrl,
                liveModel.getHost().getUid(), "suid", userId, App.currentUser.uid, App.currentUser.token,
                new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        if (uiHandler != null) {
                            uiHandler.obtainMessage(306, data).sendToTarget();
                        }
                    }
                });
    }

    @Override
    public void onNotify(final String userId) {
        // A linked member left. Both link flags are cleared, the link player stops, and the pusher
        // returns to quality 2 once no link remains.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                isLinkRequesting = false;
                isLinking = false;
                linkedUsers.remove(userId);
                linkPlayer.stopPlay(true);
                linkMacCloseButton.setVisibility(View.GONE);
                if (linkedUsers.size() == 0) {
                    livePusher.setVideoQuality(2, false, false);
                }
            }
        });
    }

    @Override
    public void onPushEvent(int event, Bundle param) {
        // Shared by the main pusher and linkPusher, and isLinking tells the two apart. For 1002,
        // which the log names as push begin, during a link the host gets this side's stream URL
        // through sendLinkStreamUrl, and link playback starts unless paused.
        if (event == 1002 && isLinking) {
            DebugLogs.debug("--------->TXLiveConstants.PUSH_EVT_PUSH_BEGIN");
            linkMicMgr.sendLinkStreamUrl(liveModel.getHost().getUid(), TCLoginMgr.getInstance().getUserInfo().identifier, playUrl);
            if (isLinking && !isPushPaused) {
                startLinkPlayback();
            }
        } else if (event == -1307) {
            DebugLogs.debug("--------->TXLiveConstants.PUSH_ERR_NET_DISCONNECT" + isLinking);
            // A push disconnect (-1307) during a link ends the link with a toast. Otherwise it
            // offers to stop pushing and leave.
            if (isLinking) {
                showLinkEndToast(getString(R.string.toast_linkend_stream_stop));
            } else {
                alertDialog.showCustomDialog(this, getString(R.string.dialog_title_tips), getString(R.string.toast_live_end), true, R.color.color_ff7800,
                        getString(R.string.dialog_btn_confirm),
                        getString(R.string.dialog_btn_cancel),
                        new CommDialog.Callback() {
                            @Override
                            public void onExit() {
                            }

                            @Override
                            public void onRelogin() {
                                stopLivePush();
                                exitRoom();
                            }
                        });
            }
        } else if (event == -1301) {
            if (isLinking) {
                showLinkEndToast(getString(R.string.toast_permission_camera));
            }
        } else if (event == -1302) {
            if (isLinking) {
                showLinkEndToast(getString(R.string.toast_permission_mac));
            }
        } else if (event == 1103) {
            DebugLogs.debug("当前机型不支持视频硬编码");
            pushConfig.setVideoResolution(0);
            pushConfig.setVideoBitrate(700);
            pushConfig.setHardwareAcceleration(0);
            livePusher.setConfig(pushConfig);
        } else if (event == 3004) {
            showToast("服务器拒绝推流");
        }
    }

    @Override
    public void onPushUrlReceived(String url) {
        // WatchFragment delivered the push URL, so the main push starts with mirroring on.
        startLivePush(url); // 开启直播推流
        if (livePusher != null) {
            livePusher.setMirror(true);
        }
    }

    @Override
    public void onQuitLive() {
        // Only the pushing side acts here. The push stops, the group is deleted, and a 262 leave
        // message is sent, the same code onCommand treats as leaving, before exitRoom.
        if (isAudience) {
            stopLivePush();
            chatRoomMgr.deleteGroup(avRoomId);
            // 离开了
            chatRoomMgr.sendMessage(262, "离开了", userInfo);
            exitRoom();
        }
    }
    // 主播开启直播
    @Override
    public void onStartLiveSuccess(LiveModel liveModel, EntenModel entenModel) {
        // The parameters shadow the fields, and the fields are assigned only the first time,
        // inside the guarded block. The isShow check below uses the parameter, so managers may
        // load on every call.
        canEndLive = true;
        closeButton.setVisibility(View.VISIBLE);
        if (chatLinkFragment != null && !hasAddedLinkFragment) {
            hasAddedLinkFragment = true;
            fragments.add(chatLinkFragment);
            pagerAdapter.notifyDataSetChanged();
            switchPage(false); // 切换到聊天界面
            this.liveModel = liveModel;
            this.entenModel = entenModel;
            chatLinkFragment.setupRoom(liveModel, isAudience, likeCount); // 设置聊天界面数据
            chatLinkFragment.setChatLinkListener(uiHandler, this); // 初始化handler和listener
        }
        if (liveModel.isShow()) {
            loadManagerList();
        }
    }

    @Override
    public void setMirror(boolean isMirror) {
        if (pushConfig != null) {
            livePusher.setMirror(isMirror);
        }
    }

    @Override
    public void onCameraSwitched() {
        // Same toggle as switchCamera. The flag flips, the live pusher switches only while
        // pushing, and pushConfig keeps the choice.
        if (frontCamera) {
            frontCamera = false;
        } else {
            frontCamera = true;
        }
        if (livePusher.isPushing()) {
            livePusher.switchCamera();
        }
        pushConfig.setFrontCamera(frontCamera);
    }


    public void hideLinkMacButton() {
        linkMacCloseButton.setVisibility(View.GONE);
    }

    public void showLinkMacButton() {
        // The close-link button is shown only during a link, so outside callers cannot reveal it
        // when no link exists.
        if (isLinking) {
            linkMacCloseButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {
    }

    private void showPlayerView() {
        playerView.setVisibility(View.VISIBLE);
    }

    private void hidePlayerView() {
        playerView.setVisibility(View.GONE);
    }

    @Override
    public void onResult(int code, String result) {
        // Result of createGroup from joinAvRoom or recreateGroup. Code 0 becomes message 11 with
        // the result text. Any other code becomes 12 with the code in arg1, where 500 is handled
        // apart.
        if (uiHandler == null) {
            return;
        }
        if (code == 0) {
            uiHandler.obtainMessage(11, result).sendToTarget();
        } else {
            uiHandler.obtainMessage(12, code, 0, result).sendToTarget();
        }
    }

    @Override
    public void onGroupJoin(int code, String errInfo) {
        if (uiHandler == null) {
            return;
        }
        // Code 0 becomes message 6 to add the chat page, and anything else becomes 7, the failure
        // counter.
        if (code == 0) {
            uiHandler.obtainMessage(6, errInfo).sendToTarget();
        } else {
            // 聊天室加入不成功，需要退出
            uiHandler.obtainMessage(7, errInfo).sendToTarget();
        }
    }

    @Override
    public void onMessage(int code, TIMMessage msg) {
        if (msg == null) {
            return;
        }
        if (code == 0) {
            // Send results are only logged. The element type is read from the first element of the
            // message.
            TIMElemType type = msg.getElement(0).getType();
            if (type == TIMElemType.Text) {
                DebugLogs.debug("onSendTextMsgsuccess:" + msg);
            } else if (type == TIMElemType.Custom) {
                DebugLogs.debug("onSendCustomMsgsuccess:" + code);
            }
        } else {
            DebugLogs.debug("onSendMsgfail:" + code + " msg:" + msg.getMsgId());
        }
    }

    @Override
    public void onCommand(int code, String msg, TIMUserProfile senderProfile, String chatRoomId) { // 收到聊天groupId的消息
        // code 代表消息类型
        if (avRoomId == null || (chatRoomId.equals(avRoomId) && chatRoomId.equals(liveModel.getAvRoomId()))) {
            if (App.roomClosed) {
                TIMGroupManager.getInstance().quitGroup(chatRoomId, null);
            }
            if (chatRoomId.equals(liveModel.getAvRoomId())) {
                // The body is parsed once as a ChatLineModel and shared by most cases. Gift,
                // danmaku, fish and red-packet cases parse it again into their own types.
                ChatLineModel temp = JsonUtil.getInstance().fromJson(msg, ChatLineModel.class);
                switch (code) {
                    case 257: // 接收礼物消息。。。
                        GiftAnimationModel giftAnimation =
                                JsonUtil.getInstance().fromJson(msg, GiftAnimationModel.class);
                        if (giftAnimation != null) {
                            // The sender's identifier overrides any uid in the body, so the
                            // animation is credited to the actual sender.
                            giftAnimation.setUid(senderProfile.getIdentifier()); //设置userId
                            chatLinkFragment.showGiftAnimation(giftAnimation); // 设置礼物的动画。。。
                        }
                        break;
                    case 258:// 接收弹幕消息
                        DanmakuEntity entity = JsonUtil.getInstance().fromJson(msg, DanmakuEntity.class);
                        if (entity != null && entity.msg != null && !entity.msg.isEmpty()) {
                            entity.setType(0);
                            // Room danmaku is type 0. Broadcasts from onGroupCustomInfo use type
                            // 1.
                            danmakuManager.enqueue(new DanmakuEntity(entity));
                        }
                        break;
                    case 260:
                        if (temp.userId != null) {
                            chatLinkFragment.addChatLine(temp);
                        }
                        break;
                    case 261: // 进入房间
                        // Each entry adds one to watchCount, which is later reported when the live
                        // ends. A listed manager who enters a show room is promoted to Admin at
                        // once.
                        watchCount++;
                        chatLinkFragment.addChatLine(temp);
                        if (liveModel.isShow() && temp != null && managers != null) {
                            for (MangerModel mangerItem : managers) {
                                if (mangerItem.getUid().equals(temp.userId)) {
                                    chatRoomMgr.setMemberRole(liveModel.getAvRoomId(), mangerItem.getUid(), TIMGroupMemberRoleType.Admin);
                                }
                            }
                        }
                        break;
                    case 262: // 离开房间
                        chatLinkFragment.removeMemberById(temp.userId);
                        break;
                    case 263:
                        // 接收点赞消息
                        showHeartAnimation(true);
                        break;
                    case 265: // 第一次 点赞动画
                        showHeartAnimation(true);
                        chatLinkFragment.addChatLine(temp);
                        break;
                    case 266:
                        chatLinkFragment.addChatLine(temp);
                        break;
                    case 267: // 踢用户出直播间
                        // Only the user whose uid is in msg is removed from the room.
                        if (temp != null && temp.msg.equals(App.currentUser.uid)) {
                            showToast(getString(R.string.toast_kick_tips));
                            exitRoom();
                        }
                        break;
                    case 268:
                        if (chatLinkFragment.isAdded()) {
                            chatLinkFragment.showVipEnterAnimation(msg);
                        }
                        break;
                    case 269: // 超管关闭直播
                        // Only the addressed user is stopped. All streams end before the dialog,
                        // and its confirm destroys chat and leaves.
                        if (temp.userId.equals(App.currentUser.uid)) {
                            stopLivePush();
                            stopLinkPlayback();
                            endLinkSession();
                            stopLinkPlayer();
                            CommDialog dialog = new CommDialog();
                            dialog.showCustomDialog(ChatRoomActivity.this,
                                    getString(R.string.dialog_title_tips), getString(R.string.superManager_closeLive), true,
                                    R.color.main_red, getString(R.string.dialog_btn_confirm),
                                    getString(R.string.dialog_btn_cancel),
                                    new CommDialog.Callback() {
                                        @Override
                                        public void onExit() {
                                        }

                                        @Override
                                        public void onRelogin() {
                                            stopLivePush();
                                            if (chatRoomMgr != null) {
                                                chatRoomMgr.destroy();
                                            }
                                            exitRoom();
                                            canEndLive = false;
                                        }
                                    });
                        }
                        break;
                    case 270:
                        if (temp.userId.equals(App.currentUser.uid)) {
                            // Branches on the action text in temp.msg, and applies only when
                            // userId is the current user. The first branch shows a notice only.
                            // The other two stop every stream before their dialogs appear.
                            switch (temp.msg) {
                                case "禁言":
                                    String tips = null;
                                    if (!temp.nickName.equals("是全局")) {
                                        tips = getString(R.string.superManager_link_official);
                                    } else {
                                        tips = getString(R.string.superManager_nospeek_tips);
                                        // headPic is parsed as an integer and divided by 60 for
                                        // the message, so "600" shows 10. The exact value
                                        // "4294967296" keeps the generic notice.
                                        if (!temp.headPic.equals("4294967296")) {
                                            tips = String.format(getString(R.string.superManager_nospeek_time), Integer.parseInt(temp.headPic) / 60);
                                        }
                                    }
                                    CommDialog dialog2 = new CommDialog();
                                    dialog2.showCustomDialog(ChatRoomActivity.this,
                                            getString(R.string.superManager_onspeek_title), tips, true,
                                            R.color.main_red, getString(R.string.dialog_btn_confirm),
                                            getString(R.string.dialog_btn_cancel), null);
                                    break;
                                case "踢人":
                                    stopLivePush();
                                    stopLinkPlayback();
                                    endLinkSession();
                                    stopLinkPlayer();
                                    CommDialog dialog = new CommDialog();
                                    dialog.showCustomDialog(ChatRoomActivity.this,
                                            getString(R.string.dialog_title_tips), getString(R.string.superManager_Kick_off_room), true,
                                            R.color.main_red, getString(R.string.dialog_btn_confirm),
                                            getString(R.string.dialog_btn_cancel),
                                            new CommDialog.Callback() {
                                                @Override
                                                public void onExit() {
                                                }

                                                @Override
                                                public void onRelogin() {
                                                    exitRoom();
                                                }
                                            });
                                    break;
                                case "封号":
                                    stopLivePush();
                                    stopLinkPlayback();
                                    endLinkSession();
                                    stopLinkPlayer();
                                    CommDialog dialog3 = new CommDialog();
                                    dialog3.showCustomDialog(ChatRoomActivity.this, getString(R.string.superManager_Title_tips), getString(R.string.superManager_Title_link_official), true,
                                            R.color.main_red, getString(R.string.dialog_btn_confirm),
                                            getString(R.string.dialog_btn_cancel),
                                            new CommDialog.Callback() {
                                                @Override
                                                public void onExit() {
                                                }

                                                @Override
                                                public void onRelogin() {
                                                    // Confirming clears the whole session: it leaves the
                                                    // room on the server, sends a leave message, logs
                                                    // out of IM, deletes the cached data, starts
                                                    // StartActivity and ends the process.
                                                    endLinkSession();
                                                    stopLinkPlayer();
                                                    HttpAction.getInstance()
                                                            .requestRid(AppConfig.outRoomUrl,
                                                                    liveModel.getChatRoomId(),
                                                                    App.currentUser.uid, App.currentUser.token, null);
                                                    chatRoomMgr.sendMessage(262, "离开了", userInfo);
                                                    chatRoomMgr.destroy();
                                                    clearRoomState();
                                                    TCLoginMgr.getInstance().logout(); // 安全退出IM
                                                    // 注销
                                                    CacheDataManager.getInstance().deleteAll();
                                                    Intent i = new Intent(ChatRoomActivity.this, StartActivity.class);
                                                    startActivity(i);
                                                    System.exit(0);
                                                    App.currentUser = null;
                                                }
                                            });
                                    break;
                            }
                        }
                        break;
                    case 271: // 处理点鱼消息
                        FishModel fishModel = JsonUtil.getInstance().fromJson(temp.msg, FishModel.class);
                        chatLinkFragment.showFishGame(fishModel);
                        break;
                    case 275:
                        chatLinkFragment.addChatLine(temp);
                        break;
                    case 276:
                        chatLinkFragment.addChatLine(temp);
                        break;
                    case 277:
                        chatLinkFragment.handleRedPacketMessage(msg);
                        break;
                    case 278:
                        try {
                            JSONObject jsondata = new JSONObject(temp.msg);
                            String uid = jsondata.optString("uid");
                            // isNoSpeek 1 turns the mute flag on for the current user, and any
                            // other value turns it off. A missing field makes getInt throw, and
                            // the exception is only printed.
                            int isNoSpeek = jsondata.getInt("isNoSpeek");
                            if (uid.equals(App.currentUser.uid)) {
                                if (isNoSpeek == 1) {
                                    entenModel.setIsnowords(true);
                                } else {
                                    entenModel.setIsnowords(false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    }

    public void exitRoom() {
        // On the pushing side the chat group is deleted. Both sides then end links, stop the main
        // player and announce leaving. With a room still held, they destroy chat, notify
        // outRoomUrl and clear the room. The null liveModel afterwards keeps a repeat call from
        // redoing the server steps.
        if (liveModel != null && liveModel.getChatRoomId() != null) {
            if (isAudience && chatRoomMgr != null) {
               chatRoomMgr.deleteGroup(liveModel.getChatRoomId());
            }
        }
        canEndLive = false;
        endLinkSession(); //结束连麦会话 结束推流者和播放者对象 资源释放
        stopLinkPlayer();
        if (chatRoomMgr != null) {
            chatRoomMgr.sendMessage(262, "离开了", userInfo);
            chatRoomMgr.release();
        }
        if (liveModel != null) {
            if (chatRoomMgr != null) {
                chatRoomMgr.destroy();
            }
            HttpAction.getInstance().requestRid(AppConfig.outRoomUrl, liveModel.getChatRoomId(), App.currentUser.uid, App.currentUser.token, null);
            clearRoomState();
        }
        finish();
    }

    @Override
    public void onGroupDeleted(String groupId) {
        // Only the playing side reacts, when the host's group is deleted. An open network dialog
        // gives way to the end-live dialog, and a later play begin (2004) dismisses it if the
        // stream resumes.
        if (isAudience) {
            return;
        }
        if (groupId.equals(liveModel.getChatRoomId())) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            endLiveDialog = new CommDialog();
            endLiveDialog.showCustomDialog(this, getString(R.string.dialog_endLive_tips), getString(R.string.dialog_endlive),
                    true, R.color.color_ff7800,
                    getString(R.string.dialog_btn_confirm), "",
                    new CommDialog.Callback() {
                        @Override
                        public void onExit() {
                        }

                        @Override
                        public void onRelogin() {
                            exitRoom();
                        }
                    });
        }
    }

    @Override
    public void onGroupCustomInfo(String json) {
        try {
            // Two payload forms are handled. "openlogin|kind|nickname" must split into exactly
            // three parts, so "openlogin|qq|nick" shows action 256 for "nick". Otherwise a Base64
            // JSON object is routed by its "type" with "msgBody". Text in neither form is ignored.
            if (json.contains("openlogin|")) {
                String[] loginMsg = json.split("\\|");
                if (loginMsg.length == 3) {
                    switch (loginMsg[1]) {
                        case "weixin":
                            showUserAction(loginMsg[2], 255);
                            break;
                        case "qq":
                            showUserAction(loginMsg[2], 256);
                            break;
                        case "weibo":
                            showUserAction(loginMsg[2], 257);
                            break;
                    }
                }
            } else if (Base64Utils.isBase64(json)) {
                byte[] data = Base64Utils.decode(json);
                String os = new String(data, "UTF-8");
                try {
                    JSONObject jsonObject = new JSONObject(os);
                    String type = jsonObject.optString("type");
                    String msgBody = jsonObject.optString("msgBody");
                    switch (type) {
                        // Gift, luck and prize notices go to their own danmaku managers. Transfers
                        // and red packets go to chatLinkFragment's queue.
                        case "normal_bigGrab":
                            AllWorldModel danWorlddanmuModelAll = JsonUtil.getInstance().fromJson(msgBody, AllWorldModel.class);
                            if (danWorlddanmuModelAll != null) {
                                bigGiftManager.enqueue(danWorlddanmuModelAll);
                            }
                            break;
                        case "normal_luckGrab": { // 幸运红包
                            AllWorldModel danWorlddanmuModelAll2 = JsonUtil.getInstance().fromJson(msgBody, AllWorldModel.class);
                            if (danWorlddanmuModelAll2 != null) {
                                luckGiftManager.enqueue(danWorlddanmuModelAll2);
                            }
                        }
                        break;
                        case "normal_doll": {  // （娃娃机）
                            AllWorldModel danWorlddanmuModelAll3 = JsonUtil.getInstance().fromJson(msgBody, AllWorldModel.class);
                            if (danWorlddanmuModelAll3 != null) {
                                prizeManager.enqueue(danWorlddanmuModelAll3);
                            }
                        }
                        break;
                        case "normal_transfer":   // 转账
                        case "normal_redpacket":  // 主播发红包
                            if (chatLinkFragment != null) {
                                chatLinkFragment.enqueueTransfer(msgBody);
                            }
                            break;
                        case "normal_broadcast":
                            // Broadcast, fish-group and geocaching notices become type 1 entities.
                            // Geocaching uses lane 2 instead of 1 and refreshes the backpack when
                            // it concerns the current user.
                            AllDanmuModel bc_model = JsonUtil.getInstance().fromJson(msgBody, AllDanmuModel.class);
                            DanmakuEntity bc_entity = new DanmakuEntity();
                            bc_entity.setHeadPic(bc_model.getAvatar());
                            bc_entity.setMsg(bc_model.getContents());
                            bc_entity.setUserId(bc_model.getUid());
                            bc_entity.setLevel(bc_model.getLevel());
                            bc_entity.setNickName(bc_model.getNickname());
                            bc_entity.setType(1);
                            danmakuManager.enqueue(bc_entity);
                            break;
                        case "normal_fishGroup": {
                            FishGroupModel fishGroupModel = JsonUtil.getInstance().fromJson(msgBody, FishGroupModel.class);
                            DanmakuEntity fishGroupEntity = new DanmakuEntity();
                            fishGroupEntity.setHeadPic(fishGroupModel.getAvatar());
                            fishGroupEntity.setMsg(fishGroupModel.getContents().getAnnounce());
                            fishGroupEntity.setUserId(fishGroupModel.getUid());
                            fishGroupEntity.setLevel(fishGroupModel.getLevel());
                            fishGroupEntity.setNickName(fishGroupModel.getNickname());
                            fishGroupEntity.setType(1);
                            fishGroupManager.enqueue(fishGroupEntity, 1);
                        }
                        break;
                        case "normal_geocaching": {
                            FishGroupModel fishGroupModel = JsonUtil.getInstance().fromJson(msgBody, FishGroupModel.class);
                            DanmakuEntity fishGroupEntity = new DanmakuEntity();
                            fishGroupEntity.setHeadPic(fishGroupModel.getAvatar());
                            fishGroupEntity.setMsg(fishGroupModel.getContents().getAnnounce());
                            fishGroupEntity.setUserId(fishGroupModel.getUid());
                            fishGroupEntity.setLevel(fishGroupModel.getLevel());
                            fishGroupEntity.setNickName(fishGroupModel.getNickname());
                            fishGroupEntity.setType(1);
                            fishGroupManager.enqueue(fishGroupEntity, 2);
                            if (App.currentUser.uid.equals(fishGroupModel.getUid())) {
                                if (chatLinkFragment != null) {
                                    chatLinkFragment.loadBackpackProps();
                                }
                            }
                        }
                        break;
                        case "normal_waplogin": {
                            JSONObject waploginData = new JSONObject(msgBody);
                            String uid = waploginData.optString("uid");
                            String showMsg = waploginData.optString("showMsg");
                            // When the notice names the current user, all streams stop, and
                            // onExitApp shows the server's message and leaves through exitRoom.
                            if (uid.equals(App.currentUser.uid)) {
                                stopLivePush();
                                stopLinkPlayback();
                                endLinkSession();
                                stopLinkPlayer();
                                onExitApp(showMsg);

                            }
                        }
                        break;
                        case "normal_noSayOneDay": {
                            JSONObject waploginData = new JSONObject(msgBody);
                            String uid = waploginData.optString("uid");
                            String showMsg = waploginData.optString("showMsg");
                            if (uid.equals(App.currentUser.uid)) {
                                    CommDialog dialog2 = new CommDialog();
                                    dialog2.showCustomDialog(ChatRoomActivity.this,
                                            getString(R.string.superManager_onspeek_title), showMsg, true,
                                            R.color.main_red, getString(R.string.dialog_btn_confirm),
                                            getString(R.string.dialog_btn_cancel), null);

                            }
                        }
                        break;
                        case "normal_sanGuo": { // 三国
                            JSONObject noticeData = new JSONObject(msgBody);
                            // The notice is shown only if the current GMT+08 time formatted as
                            // HHmm equals hourMinute. For example, 20:05 gives "2005", and a
                            // notice arriving in any other minute is dropped.
                            SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
                            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                            String str = sdf.format(new Date());
                            if (str.equals(noticeData.optString("hourMinute"))) {
                                String occasion = noticeData.optString("occasion");
                                String camp = noticeData.optString("camp");
                                String total = noticeData.optString("total");
                                if (chatLinkFragment.sanguoFragment != null) {
                                    chatLinkFragment.sanguoFragment.showNotice(occasion, camp, total);
                                }
                            }
                        }
                        break;
                        case "normal_sanGuoMsg": {
                            JSONObject noticeData = new JSONObject(msgBody);
                            // Builds a prize entry of type "5" by hand from the JSON fields
                            // instead of deserialising msgBody.
                            AllWorldModel sanGuoModel = new AllWorldModel();
                            sanGuoModel.setAmount(noticeData.optString("amount"));
                            sanGuoModel.setUid(noticeData.optString("uid"));
                            sanGuoModel.setNickname(noticeData.optString("nickname"));
                            sanGuoModel.setLevel(noticeData.optString("level"));
                            sanGuoModel.setAvatar(noticeData.optString("avatar"));
                            sanGuoModel.setType("5");
                            prizeManager.enqueue(sanGuoModel);
                        }
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onC2CMessage(TIMMessage msg) {
        if (chatLinkFragment != null) {
            // The unread dot follows the conversation of the incoming message: shown while it has
            // unread messages and a non-empty peer, hidden otherwise.
            if (msg.getConversation().getUnreadMessageNum() > 0 && !msg.getConversation().getPeer().isEmpty()) {
                chatLinkFragment.showUnreadDot();
            } else {
                chatLinkFragment.hideUnreadDot();
            }
        }
    }

    private void showUserAction(String nickname, int type) {
        // Builds a chat line with only the action code and the nickname. The codes 255 to 257 come
        // from the openlogin kind.
        ChatLineModel tempModel = new ChatLineModel();
        tempModel.userAction = type;
        tempModel.nickName = nickname;
        chatLinkFragment.addChatLine(tempModel);
    }

    @Override
    public void onExitApp(String quitApp) {
        super.onExitApp(quitApp);
        exitRoom();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key order: close an open panel, then let a loaded end-live screen exit, then ask
        // for confirmation on a running live. Otherwise exitRoom finishes the activity and the key
        // still reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (chatLinkFragment.hasOpenPanel()) {
                chatLinkFragment.closeOpenPanels();
                return true;
            } else if (endLiveFragment != null && endLiveFragment.isDataLoaded()) {
                endLiveFragment.exitLiveRoom();
                return true;
            } else {
                if (isAudience && canEndLive) {
                    showEndLiveConfirm();
                    return true;
                } else {
                    exitRoom();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showDanmaku(DanmakuEntity entity) {
        // A new entity built from the given one is enqueued, as case 258 does, so the queue does
        // not hold the caller's instance.
        DanmakuEntity entityCopy = new DanmakuEntity(entity);
        danmakuManager.enqueue(entityCopy);
    }

    private void loadManagerList() {
        // Page 1 of the manager list is requested, and the body reaches doHandler as message 261
        // only while the handler exists.
        HttpAction.getInstance()
                .requestCpiInfo(AppConfig.myManagerGroupUrl,
                        1, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
                            @Override
                            public void onSuccess(String data) {
                                super.onSuccess(data);
                                if (uiHandler != null) {
                                    uiHandler.obtainMessage(261, data).sendToTarget();
                                }
                            }
                        });
    }

    @Override
    public void onLoginSuccess() {
        enterChatRoom();
    }

    /**
     * Errors are ignored. On success, every stored manager found among the group's members is
     * promoted to Admin, which compares every manager with every member.
     */
    private TIMValueCallBack<List<TIMGroupMemberInfo>> groupMembersCallback
            = new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
        @Override
        public void onError(int i, String s) {
        }

        @Override
        public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
            handleGroupMembers(timGroupMemberInfos);
        }

        private void handleGroupMembers(List<TIMGroupMemberInfo> timGroupMemberInfos) {
            for (MangerModel manager : managers) {
                for (TIMGroupMemberInfo user : timGroupMemberInfos) {
                    if (user.getUser().equals(manager.getUid()))
                        chatRoomMgr.setMemberRole(liveModel.getAvRoomId(), manager.getUid(), TIMGroupMemberRoleType.Admin);
                }
            }
        }
    };

    @Override
    public void onLoginFailed(int code, String notice) {
    }

    private class TXLivePlayListener implements ITXLivePlayListener {

        @Override
        public void onPlayEvent(int event, Bundle param) {
            // 连麦播放结束或断网
            if (event == 2006
                    || event == -2301) {
                showLinkEndToast(getString(R.string.toast_endlive_stop));
                linkedUsers.clear();
                isLinkRequesting = false;
                isLinking = false;
                linkPlayer.stopPlay(true);
                linkMacCloseButton.setVisibility(View.GONE);
                if (linkedUsers.size() == 0) {
                    livePusher.setVideoQuality(2, false, false);
                }
            }
        }

        @Override
        public void onNetStatus(Bundle bundle) {
        }
    }
}

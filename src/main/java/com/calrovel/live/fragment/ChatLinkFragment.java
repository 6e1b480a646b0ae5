/*
 * Drives the overlay of a live-stream room for both the host and a viewer: the chat line, the
 * member strip, gifts and their combo countdown, danmu input, VIP entry banners, big-win
 * animations and many dialogs. Network replies from HttpAction mostly come back as numbered
 * messages on the fragment's handler, and doHandler applies them to the views. Message 270, sent
 * at the end of setupRoom, starts the per-room loading chain: members, banners, prop prices, hot
 * rank, level and guard state. State is shared through fields such as liveModel, receiverUid,
 * currentGift and the combo counters, and through App statics like App.currentUser, the prop
 * counts and App.backpackProps. setupRoom writes into the views that initViews binds, so it must
 * run after onCreateView; releaseResources later stops the timers and players and sets the lists
 * to null.
 */
package com.calrovel.live.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.opensource.svgaplayer.SVGAImageView;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.activity.mgr.TCChatRoomMgr;
import com.calrovel.live.adapter.ChatMsgAdapter;
import com.calrovel.live.adapter.EmotionAdapter;
import com.calrovel.live.adapter.GridViewAdapter1;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.fragment.FaceView.GlobalOnItemClickManager;
import com.calrovel.live.fragment.newChatRoom.GiftAminViewFragment;
import com.calrovel.live.fragment.sanguo.SanguoFragment;
import com.calrovel.live.funaction.AdapterCallBack;
import com.calrovel.live.funaction.ChatLinkListener;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.AlltransferModel;
import com.calrovel.live.model.BannerModel;
import com.calrovel.live.model.ChatLineModel;
import com.calrovel.live.model.DailyTasksModel;
import com.calrovel.live.model.DanmakuEntity;
import com.calrovel.live.model.DiceModel;
import com.calrovel.live.model.EntenModel;
import com.calrovel.live.model.FishModel;
import com.calrovel.live.model.GiftAnimationModel;
import com.calrovel.live.model.GiftModel2;
import com.calrovel.live.model.HotrankModel;
import com.calrovel.live.model.IntentModel;
import com.calrovel.live.model.LiveModel;
import com.calrovel.live.model.MamberModel;
import com.calrovel.live.model.MangerModel;
import com.calrovel.live.model.MsgModel;
import com.calrovel.live.model.PackbackPropModel;
import com.calrovel.live.model.RedpacketModel;
import com.calrovel.live.model.UinfoModel;
import com.calrovel.live.model.UsepropConfigModel;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.model.endLiveModel;
import com.calrovel.live.utils.AnimationFactory;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.NetWorkGlideImageGetter;
import com.calrovel.live.utils.PausableThreadPoolExecutor;
import com.calrovel.live.utils.SVGAPlayUtil;
import com.calrovel.live.utils.ScreenUtils;
import com.calrovel.live.utils.SharedPreferencesTool;
import com.calrovel.live.utils.SlidingTab.SlidingTabLayout;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.UserMemberLevel;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.view.BackpackUptoAnimation;
import com.calrovel.live.view.ChoosePlay;
import com.calrovel.live.view.CircleProgressBarView;
import com.calrovel.live.view.CommDialog;
import com.calrovel.live.view.DialogDice;
import com.calrovel.live.view.DialogHotRank;
import com.calrovel.live.view.LoadingDialog;
import com.calrovel.live.view.SceneAnimation;
import com.calrovel.live.view.ThirdShareDialog;
import com.calrovel.live.view.danmu.DanmuBase.DanmakuActionManagercs;
import com.calrovel.live.view.danmu.DanmuBase.Danmakuchuansong;
import com.calrovel.live.view.danmu.DanmuBase.DanmuOnClick;
import com.tencent.TIMConversation;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.umeng.analytics.MobclickAgent;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interfaces of the backpack, the personal-info dialog, the private chat
 * list, the prize claw, the chat adapter and the danmu view, so those children call back into this
 * fragment directly. Most of those callbacks end up in the same panels, requests and handler
 * messages as the button clicks in onClick.
 */
@SuppressLint("DefaultLocale")
public class ChatLinkFragment extends BaseFragment implements BackpackFragment.backpackListener, PersonalInfoFragmengDailog.PersonalClickMoreNOSpeek, PrivateChatListFragment.closePrivateChatList, WebViewPrizeClaw.OnPrizeListener, AdapterCallBack, DanmuOnClick {

    RelativeLayout footBar;
    RelativeLayout contextLayout;
    RelativeLayout rootLayout;
    LinearLayout dotLayout;
    View giftViewOnClick;
    View addFavorButton;
    LinearLayout rechargeLayout;
    TextView coinsText;
    TextView nameText;
    TextView taskPotText;
    ImageView animImage;
    ImageView sliverCoinsImage;
    ImageView dailyTaskButton;
    RelativeLayout relativeLayout;
    RelativeLayout marginLayout;
    ImageView danmuButton;
    ImageView worldButton;
    ImageView protalButton;
    ImageView giftHeadImage;
    TextView fromUserText;
    ImageView giftIcon2;
    TextView giftNameText;
    ImageView giftImage;
    TextView numText;
    RelativeLayout giftViewLayout;
    ImageView giftHeadImageS;
    TextView strJiangCText;
    TextView strJiangDText;
    TextView timeCountText;
    LinearLayout timeCountLayout;
    ImageView giftPicImage;
    RelativeLayout timeCountLayout2;
    TextView goldText;
    ImageView vipImage;
    SVGAImageView bigGiftSvga;
    RelativeLayout grandViewLayout;
    ImageView bigGiftHeadImage;
    ImageView bigGiftVipIcon;
    ImageView bigGiftVVipIcon;
    TextView bigGiftUserIdText;
    TextView bigGiftContentText;
    RelativeLayout bigGiftLayout;
    ImageView bigGiftIcon;
    ImageView bigGiftIconS;
    ImageView bigGiftIconC;
    ImageView bigGiftIconD;
    ImageView messageButton;
    ImageView linkMicButton;
    ImageView newPotImage;
    ImageView beautyClickButton;
    ImageView cameraButton;
    ImageView mirrorButton;
    ImageView giftHeadImageC;
    ImageView giftHeadImageD;
    TextView fromUserTextS;
    TextView fromUserTextC;
    TextView fromUserTextD;
    ImageView giftIcon2S;
    ImageView giftIcon2C;
    ImageView giftIcon2D;
    TextView giftNameTextS;
    TextView giftNameTextC;
    TextView giftNameTextD;
    ImageView imgGiftS;
    ImageView imgGiftC;
    ImageView imgGiftD;
    TextView numTextS;
    TextView numTextC;
    TextView numTextD;
    RelativeLayout giftViewLayoutS;
    RelativeLayout giftViewLayoutC;
    RelativeLayout giftViewLayoutD;
    ImageView iconTitle2;
    ImageView iconTitle2S;
    ImageView iconTitle2C;
    ImageView iconTitle2D;
    TextView strJiangText;
    TextView strJiangTextS;
    ImageView ivHitBg;
    ImageView ivHitBgC;
    ImageView ivHitBgD;
    /**
     * Set by the game picker in showGameManager; closeOpenPanels and releaseResources call
     * exitGame on it when it is non-null.
     */
    public SanguoFragment sanguoFragment;
    ImageView uptoUserImg;
    ImageView uptoAnim;
    RelativeLayout uptoAnimLayout;
    TextView uptoToast;
    private LinearLayout grandBeishuLayout;
    private MediaPlayer mediaPlayer;
    private SVGAImageView svgaImageView;
    /**
     * The room being shown. setupRoom stores it only when the host has a username, and most
     * handlers dereference it without a null check, so they depend on setupRoom having run.
     */
    private LiveModel liveModel;
    /**
     * Room picked in switchRoom, kept for messages 305 and 309, which arrive only after the
     * network replies.
     */
    private LiveModel targetLiveModel;
    /**
     * Countdown that reloads the member strip when it finishes; message 269 creates it on first
     * use and restarts it after every member reply.
     */
    private TimeCount memberTimer;
    ImageView beautyButton;
    ImageView gameTipsImage;
    ImageView switchBeautyButton;
    ImageView faceButton;
    LinearLayout beautyLayout;
    LinearLayout danmuLayout;
    Chronometer liveTimeChronometer;
    LinearLayout shareMenu;
    TextView inviteUsersButton;
    TextView liveSharingButton;
    Button tipToast;
    RelativeLayout emotionLayout;
    Danmakuchuansong danmuView;
    ImageView bgImgGiftS;
    ImageView bgImgGift;
    ImageView bgImgGiftC;
    ImageView bgImgGiftD;
    RelativeLayout giftInfoS;
    RelativeLayout giftInfo;
    RelativeLayout giftInfoC;
    RelativeLayout giftInfoD;
    LinearLayout llBeishuS;
    LinearLayout llBeishu;
    LinearLayout llBeishuC;
    LinearLayout llBeishuD;
    ImageView ivHitBgS;
    private Vibrator vibrator;
    private AnimationFactory animationFactory;
    /**
     * Filled by getWindowVisibleDisplayFrame on every layout pass of the keyboard listener.
     */
    private Rect visibleRect;
    /**
     * Set only for the host; DoHeart sends it with each heartbeat report.
     */
    private String liveId;
    private DanmakuActionManagercs danmakuManager;
    /**
     * Built in initListeners; addChatLine refuses to run while it is null, so chat lines only
     * appear after the listeners are set up.
     */
    private PausableThreadPoolExecutor threadPool;
    private ShowbiggrabWebFragment bigGrabFragment;
    private SceneAnimation sceneAnimation;
    private WebViewFishFragment fishFragment;
    private FragmentManager fragmentManager;
    private LinearLayoutManager chatLayoutManager;
    private GridViewAdapter1 memberAdapter;
    /**
     * Viewer's join time in seconds since the epoch; startLiveTimer subtracts it from the current
     * second count to get the watch time.
     */
    private long liveStartTime;
    /**
     * Repeating honour check started by startLiveTimer; message 261 cancels it once the server
     * confirms the honour.
     */
    private Timer honourTimer;
    /**
     * One-second ticker started by startHeartbeatTimer for viewers; it drives the guide tips and
     * the daily watch counter.
     */
    private Timer secondTimer;
    /**
     * Epoch second at which double experience ends; message 270 takes it from the server and
     * onDoubleExpUsed moves it forward.
     */
    private long doubleLevelExpire;
    private TextView doubleLevelText;
    /**
     * Viewer count from the last member reply; message 269 shows it.
     */
    private long memberCount;
    private ChatMsgAdapter chatAdapter;
    private ArrayList<MamberModel> members;
    /**
     * Height of the visible window frame at the last layout pass; 0 means no pass has been
     * measured yet.
     */
    private int lastVisibleHeight;
    /**
     * Handler given by the activity through setChatLinkListener; only message 271 is sent to it
     * here.
     */
    private Handler roomHandler;
    private ChatLinkListener chatLinkListener;
    private Animation vipAnimation;
    private AnimationDrawable vipAnimDrawable;
    /**
     * Last text sent, including any @ prefix. sendChatMessage compares against it to reject an
     * identical repeat from limited users.
     */
    private String lastMessage;
    /**
     * Danmu prices filled by loadPropConfig; until that reply arrives they are null and the price
     * hints are formatted with that null.
     */
    private String barragePrice;
    private String broadcastPrice;
    private String transferPrice;
    private ImageView gameButton;
    private BackpackUptoAnimation uptoAnimation;
    private CircleProgressBarView circleProgressBar;
    /**
     * Count and gift of the last sendGift call; the combo buttons resend them through
     * sendGiftThrottled.
     */
    private String giftCount;
    private GiftModel2.DataBean.GrabsBean currentGift;
    /**
     * Created once by openGiftPanel and afterwards only hidden and shown. resetGiftTimer,
     * trySendGift and GiftTimeCount.onFinish call into it, so they need the panel to have been
     * opened.
     */
    private GiftAminViewFragment giftFragment;
    /**
     * Created once by showBannerPager; later replies only replace its arguments.
     */
    private ViewpageFragment bannerFragment;
    private View onClickOut;
    private TextView rankSixText;
    /**
     * Host activity, cast in onCreate; many paths use it without a null check.
     */
    private ChatRoomActivity chatRoomActivity;
    /**
     * Countdown shown in doubleLevelText; onDoubleExpUsed replaces it whenever the expiry changes.
     */
    private DoubleLevelCountDownTimer doubleLevelTimer;
    ImageView handImage;
    ImageView headImage;
    TextView adminUserNameText;
    TextView watchNumText;
    RelativeLayout headLayout;
    RecyclerView onlineGrid;
    ImageButton followButton;
    ImageButton guardButton;
    TextView myCoinsText;
    TextView hostIdText;
    TextView dateText;
    TextView hotRankText;
    XRecyclerView chatLine;
    LinearLayout footerBar;
    LinearLayout editLayout;
    ImageView editButton2;
    ImageView shareButton;
    ImageView giftButton;
    ImageView backpackButton;
    ImageView roomButton;
    EditText editText;
    Button sendButton;
    /**
     * Uid that gifts go to: the host by default, or a user picked through onSendMessage.
     */
    private String receiverUid = "";
    private String receiverName = "";
    /**
     * Handler codes for keyboard shown and hidden; the layout listener and doHandler use the same
     * literals 14 and 12.
     */
    private final int keyboardShowWhat = 14;
    private final int keyboardHideWhat = 12;
    /**
     * Length of the member refresh countdown in ms, replaced by frequence × 1000 from each member
     * reply; a frequence of 30 gives 30000.
     */
    private long memberRefreshInterval = 20000L;
    /**
     * Combo window in ms. It is also the progress bar maximum, so the bar goes from full to empty
     * as the countdown runs.
     */
    private int giftComboDuration = 3000;
    /**
     * How long a guide tip stays visible, in ms, before message 303 hides it.
     */
    private int tipDuration = 5000;
    /**
     * Backing list of chatAdapter. releaseResources sets it to null, which is why addChatLine
     * checks it.
     */
    private ArrayList<ChatLineModel> chatLines = new ArrayList<>();
    /**
     * Packets handed to the red envelope child. onFinished removes them, and openRedEnvelope
     * allows a new one only while two or fewer are held.
     */
    private ArrayList<RedpacketModel> redPackets = new ArrayList<>();
    /**
     * Own big wins waiting to play; index 0 is the one currently playing.
     */
    private ArrayList<GiftAnimationModel> bigGiftQueue = new ArrayList<>();
    /**
     * Set by onHideMessages; addChatLine drops every line whose userId equals it.
     */
    private String lastSpeakerId = "";
    private boolean isAnchor = false;
    private boolean mirrorSync = true;
    /** 弹幕类型: 聊天0、一般弹幕1、世界弹幕2、传送门弹幕3 */
    private int danmuType = 0;
    /**
     * Pattern for Vibrator.vibrate: alternating off and on durations in ms, starting with a 100 ms
     * wait. showMultiplier passes repeat -1, so it plays once.
     */
    long[] vibratePattern = new long[]{100L, 10L, 100L, 1000L};
    private long watchOffset = App.watchOffset;
    private long watchGoal = 720000L;
    /**
     * Watch time still needed before the honour query, in the unit of App.roomWatchSeconds, which
     * startLiveTimer fills in seconds. It is watchGoal minus the two App statics, computed once
     * when the fragment object is built; with both statics at 0 it is 720000.
     */
    private long watchRemaining = watchGoal - App.roomWatchSeconds - watchOffset;
    /**
     * True between message 270 and the next onDoubleExpUsed call; it tells that call the expiry
     * came from the server and must be kept, not extended.
     */
    private boolean doubleLevelFirst = false;
    /**
     * These public panel flags are read by hasOpenPanel and cleared by closeOpenPanels or the
     * matching close callbacks.
     */
    public boolean backpackShowing = false;
    public boolean privateChatShowing = false;
    public boolean prizeClawShowing = false;
    public boolean sanguoShowing = false;
    /**
     * Set by message 14. The layout listener sends message 12 only while this is true.
     */
    private boolean keyboardShowing = false;
    /**
     * Cleared by the first successful gift; the 180-second gift tip only shows while it is still
     * set.
     */
    private boolean noGiftSent = true;
    /**
     * Set by onAtUser and cleared by btnEdit2; while set, sendChatMessage puts the hint text in
     * front of the typed text.
     */
    private boolean atMode = false;
    private boolean isFollowed = false;
    /**
     * Set when a plain chat message is sent; the 300-second tip only shows while it is false.
     */
    private boolean hasSpoken = false;
    /**
     * Both guard flags come from the group detail in message 270. Gifts of category "5" need
     * isGuardOfHost, and the guard button shows only when hasGuard is set and the user follows the
     * host.
     */
    private boolean hasGuard = false;
    private boolean isGuardOfHost = false;
    /**
     * Toggled by btnRoom; hideDanmuPanel clears it.
     */
    private boolean danmuOpen = false;
    private boolean emotionShowing = false;
    /**
     * Stops switchRoom from starting a second enter request while one is pending; message 309
     * clears it.
     */
    private boolean entering = false;
    /** 送礼频率（ms） */
    int giftInterval = 200;
    /** 上一次送礼时间（ms） */
    private long lastGiftTime = 0L;
    /** 主播引导类型: 关注1 礼物2 留言3 */
    private int tipType = 0;
    public boolean giftPanelShowing = false;
    /**
     * Seconds counted by the per-second timer for viewers; the guide tips fire when it reaches 60,
     * 180 and 300.
     */
    private int elapsedSeconds = 0;
    /**
     * Image of the guide gift, taken from entenModel in message 270 and used when the gift tip is
     * tapped.
     */
    private String freeGiftImg = "";
    public String wapUrl = "";
    /**
     * Guard tag set in message 270 and passed to the guard dialog.
     */
    public String guardTag = "";
    /** 监听软键盘的收起和打开 */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            rootLayout.getWindowVisibleDisplayFrame(visibleRect);
            int rootHeight = rootLayout.getRootView().getHeight();
            int visibleHeight = visibleRect.height();
            // The keyboard height is the root height minus the visible frame. For a 2000 px root
            // with a visible frame from 0 to 1200 it is 800, above 2000 / 5 = 400, so message 14
            // carries 800.
            int keyboardHeight = rootHeight - (visibleRect.bottom - visibleRect.top);
            // The first pass only records the height, so the initial layout is never taken as a
            // keyboard change.
            if (lastVisibleHeight == 0) {
                lastVisibleHeight = visibleHeight;
            } else if (lastVisibleHeight != visibleHeight) {
                lastVisibleHeight = visibleHeight;
                if (keyboardHeight > rootHeight / 5) {
                    getHandler().obtainMessage(14, Integer.valueOf(keyboardHeight)).sendToTarget();
                } else if (keyboardShowing) {
                    getHandler().obtainMessage(12).sendToTarget();
                }
            }
        }
    };
    /**
     * Passed to the red envelope child with each packet. Removing the finished packet lowers the
     * count that openRedEnvelope checks.
     */
    private ChatRoomRedEnvelopesFragment.onRedPacketFinished redPacketFinishedListener = new ChatRoomRedEnvelopesFragment.onRedPacketFinished() {
        @Override
        public void onFinished(RedpacketModel model) {
            if (redPackets != null && redPackets.size() > 0) {
                redPackets.remove(model);
            }
        }
    };
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
    /**
     * A 10-second countdown that restarts itself in onFinish, which makes it a repeating
     * heartbeat. setupRoom starts it, and message 289 and releaseResources stop it.
     */
    DoHeart heartBeat = new DoHeart(10000L, 1000L);
    /**
     * True while the combo countdown runs. It decides whether handleGiftResponse adds to
     * comboCount and whether the combo button comes back when a panel closes.
     */
    private boolean comboActive = false;
    /**
     * Combo countdown of giftComboDuration ms that ticks every 100 ms; sendGiftRequest restarts it
     * for each gift with cid "1".
     */
    private GiftTimeCount giftTimeCount = new GiftTimeCount(giftComboDuration, 100L);
    private int comboCount = 1;
    /**
     * comboFirst marks the first gift of a combo run; comboRandom is 0 or 1, drawn once per run
     * and sent with every gift animation of that run.
     */
    private boolean comboFirst = true;
    private int comboRandom = 1;
    private Random random = new Random();
    /**
     * Whether the last gift request went to the host; handleGiftResponse uses it to pick which
     * makeGiftAnimationModel overload to call.
     */
    private boolean sendToHost = true;
    /**
     * Number of finished tasks, recounted by loadDailyTaskCount for each reply.
     */
    private int finishedTaskCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is cast here because most other paths call ChatRoomActivity members; the
        // fragment only works inside that activity.
        if (getActivity() != null) {
            chatRoomActivity = (ChatRoomActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chatlink, container, false);
        // Views are bound first because initListeners and setupMemberList use the fields that
        // initViews fills. setupMemberList also needs the members list that initListeners creates.
        initViews(view);
        initListeners(view);
        setupMemberList();
        // Resets the stored daily watch counter when the stored date is not today.
        setupDateFormat();
        return view;
    }

    /**
     * Copies the backpack quantities of the three danmu props into the App statics, which count
     * their free uses: smallHornCount (小喇叭) for the ordinary danmu, voiceCharmCount (传音符) for
     * the world one and transportCharmCount (传送符) for the portal one. A prop that is missing
     * from the list leaves its old count unchanged.
     */
    private void updatePropCounts() {
        // When a prop name appears more than once, the last entry's count wins.
        for (int i = 0; i < App.backpackProps.size(); i++) {
            if ("小喇叭".equals(App.backpackProps.get(i).getProp())) {
                App.smallHornCount = App.backpackProps.get(i).getNum();
            }
            if ("传音符".equals(App.backpackProps.get(i).getProp())) {
                App.voiceCharmCount = App.backpackProps.get(i).getNum();
            }
            if ("传送符".equals(App.backpackProps.get(i).getProp())) {
                App.transportCharmCount = App.backpackProps.get(i).getNum();
            }
        }
    }

    /**
     * Reloads the backpack from the server and refreshes App.backpackProps and the three danmu
     * prop counts. Nothing happens without a logged-in user.
     */
    public void loadBackpackProps() {
        if (App.currentUser != null) {
            HttpAction.getInstance().requestUserGet(AppConfig.rucksackUrl, App.currentUser.token, App.currentUser.uid,
                    new HttpBusinessCallback() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            try {
                                // An empty array "[]" has length 2, so a reply without props is
                                // skipped and the old list and counts stay.
                                if (new JSONObject(result).optString("data").length() > 2) {
                                    final CommonListResult model = (CommonListResult) JsonUtil.getInstance()
                                            .fromJson(result, new TypeToken<CommonListResult<PackbackPropModel>>() {
                                            }.getType());
                                    // The shared list is changed on the UI thread, where the
                                    // backpack's pages read it.
                                    if (model != null && HttpFunction.isSuccessCode(model.code) && getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                App.backpackProps.clear();
                                                App.backpackProps.addAll(model.data);
                                                // The list is sorted by the props' own ordering
                                                // before the counts are copied out of it.
                                                Collections.sort(App.backpackProps);
                                                updatePropCounts();
                                            }
                                        });
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Binds every view field by id. The rank-six image is a local variable because after loading
     * only its click is used.
     */
    private void initViews(View view) {
        fragmentManager = getFragmentManager();
        gameButton = (ImageView) view.findViewById(R.id.btnGame);
        onClickOut = view.findViewById(R.id.onClickOut);
        headLayout = (RelativeLayout) view.findViewById(R.id.layout_head);
        footBar = (RelativeLayout) view.findViewById(R.id.footbar);
        contextLayout = (RelativeLayout) view.findViewById(R.id.contextLayout);
        marginLayout = (RelativeLayout) view.findViewById(R.id.marginLayout);
        bigGiftLayout = (RelativeLayout) view.findViewById(R.id.BigGiftView);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rootView);
        timeCountLayout2 = (RelativeLayout) view.findViewById(R.id.layoutTimeCount2);
        giftViewLayout = (RelativeLayout) view.findViewById(R.id.ly_gift_view);
        giftViewLayoutS = (RelativeLayout) view.findViewById(R.id.ly_gift_view_s);
        giftViewLayoutC = (RelativeLayout) view.findViewById(R.id.ly_gift_view_c);
        giftViewLayoutD = (RelativeLayout) view.findViewById(R.id.ly_gift_view_d);
        grandViewLayout = (RelativeLayout) view.findViewById(R.id.grandView1);
        footerBar = (LinearLayout) view.findViewById(R.id.footerBar);
        timeCountLayout = (LinearLayout) view.findViewById(R.id.layoutTimeCount);
        dotLayout = (LinearLayout) view.findViewById(R.id.ll_dot);
        beautyLayout = (LinearLayout) view.findViewById(R.id.layouBeauty);
        editLayout = (LinearLayout) view.findViewById(R.id.editLayout);
        handImage = (ImageView) view.findViewById(R.id.handImg_bg);
        giftButton = (ImageView) view.findViewById(R.id.btnGift);
        backpackButton = (ImageView) view.findViewById(R.id.btnBackpack);
        giftIcon2S = (ImageView) view.findViewById(R.id.icon2_s);
        giftIcon2C = (ImageView) view.findViewById(R.id.icon2_c);
        giftIcon2D = (ImageView) view.findViewById(R.id.icon2_d);
        messageButton = (ImageView) view.findViewById(R.id.btnMessage);
        sendButton = (Button) view.findViewById(R.id.btnSend);
        beautyButton = (ImageView) view.findViewById(R.id.btnBeauty);
        switchBeautyButton = (ImageView) view.findViewById(R.id.btn_Switch_beauty);
        beautyClickButton = (ImageView) view.findViewById(R.id.btnBeautyClick);
        shareButton = (ImageView) view.findViewById(R.id.btnShare);
        bigGiftVipIcon = (ImageView) view.findViewById(R.id.BigGif_iconVip);
        animImage = (ImageView) view.findViewById(R.id.animImage);
        dailyTaskButton = (ImageView) view.findViewById(R.id.dailtBtn);
        taskPotText = (TextView) view.findViewById(R.id.taskPot);
        giftIcon2 = (ImageView) view.findViewById(R.id.icon2);
        iconTitle2 = (ImageView) view.findViewById(R.id.icon_title2);
        iconTitle2S = (ImageView) view.findViewById(R.id.icon_title2_s);
        iconTitle2C = (ImageView) view.findViewById(R.id.icon_title2_c);
        iconTitle2D = (ImageView) view.findViewById(R.id.icon_title2_d);
        bigGiftSvga = (SVGAImageView) view.findViewById(R.id.BigGift);
        newPotImage = (ImageView) view.findViewById(R.id.newPot);
        vipImage = (ImageView) view.findViewById(R.id.iconVVip_);
        bigGiftVVipIcon = (ImageView) view.findViewById(R.id.BigGif_iconVVip);
        cameraButton = (ImageView) view.findViewById(R.id.btnCamera);
        linkMicButton = (ImageView) view.findViewById(R.id.btnLinkMic);
        mirrorButton = (ImageView) view.findViewById(R.id.btnMirror);
        watchNumText = (TextView) view.findViewById(R.id.watchNum);
        bigGiftContentText = (TextView) view.findViewById(R.id.BigGif_content);
        bigGiftIcon = (ImageView) view.findViewById(R.id.icon_bigGift);
        bigGiftIconS = (ImageView) view.findViewById(R.id.icon_bigGift_s);
        bigGiftIconC = (ImageView) view.findViewById(R.id.icon_bigGift_c);
        bigGiftIconD = (ImageView) view.findViewById(R.id.icon_bigGift_d);
        editButton2 = (ImageView) view.findViewById(R.id.btnEdit2);
        timeCountText = (TextView) view.findViewById(R.id.timeCount);
        danmuButton = (ImageView) view.findViewById(R.id.btnDanmu);
        bigGiftUserIdText = (TextView) view.findViewById(R.id.BigGif_userId);
        roomButton = (ImageView) view.findViewById(R.id.btnRoom);
        strJiangText = (TextView) view.findViewById(R.id.strJiang);
        rechargeLayout = (LinearLayout) view.findViewById(R.id.btnRecharge);
        sliverCoinsImage = (ImageView) view.findViewById(R.id.sliverCoins);
        giftNameTextS = (TextView) view.findViewById(R.id.txt_gift_name_s);
        giftNameTextC = (TextView) view.findViewById(R.id.txt_gift_name_c);
        giftNameTextD = (TextView) view.findViewById(R.id.txt_gift_name_d);
        goldText = (TextView) view.findViewById(R.id.strGold);
        coinsText = (TextView) view.findViewById(R.id.strCoins);
        protalButton = (ImageView) view.findViewById(R.id.btnProtal);
        myCoinsText = (TextView) view.findViewById(R.id.strMyCoins);
        dateText = (TextView) view.findViewById(R.id.strDate);
        hostIdText = (TextView) view.findViewById(R.id.showHostId);
        numText = (TextView) view.findViewById(R.id.numText);
        numTextS = (TextView) view.findViewById(R.id.numText_s);
        numTextC = (TextView) view.findViewById(R.id.numText_c);
        numTextD = (TextView) view.findViewById(R.id.numText_d);
        strJiangTextS = (TextView) view.findViewById(R.id.strJiangS);
        strJiangCText = (TextView) view.findViewById(R.id.strJiangC);
        strJiangDText = (TextView) view.findViewById(R.id.strJiangD);
        nameText = (TextView) view.findViewById(R.id.StrName);
        fromUserTextS = (TextView) view.findViewById(R.id.txt_from_user_s);
        fromUserTextC = (TextView) view.findViewById(R.id.txt_from_user_c);
        fromUserTextD = (TextView) view.findViewById(R.id.txt_from_user_d);
        worldButton = (ImageView) view.findViewById(R.id.btnWorld);
        giftNameText = (TextView) view.findViewById(R.id.txt_gift_name);
        fromUserText = (TextView) view.findViewById(R.id.txt_from_user);
        hotRankText = (TextView) view.findViewById(R.id.hotRank);
        adminUserNameText = (TextView) view.findViewById(R.id.adminUserName);
        headImage = (ImageView) view.findViewById(R.id.headImg);
        giftHeadImage = (ImageView) view.findViewById(R.id.gif_img_head);
        giftHeadImageS = (ImageView) view.findViewById(R.id.gif_img_head_s);
        giftHeadImageC = (ImageView) view.findViewById(R.id.gif_img_head_c);
        giftHeadImageD = (ImageView) view.findViewById(R.id.gif_img_head_d);
        giftPicImage = (ImageView) view.findViewById(R.id.giftPic);
        giftImage = (ImageView) view.findViewById(R.id.img_gift);
        imgGiftS = (ImageView) view.findViewById(R.id.img_gift_s);
        imgGiftC = (ImageView) view.findViewById(R.id.img_gift_c);
        imgGiftD = (ImageView) view.findViewById(R.id.img_gift_d);
        bigGiftHeadImage = (ImageView) view.findViewById(R.id.BigGif_head);
        onlineGrid = (RecyclerView) view.findViewById(R.id.grid_online);
        chatLine = (XRecyclerView) view.findViewById(R.id.ChatLine);
        // Stacking from the end keeps the newest lines at the bottom, next to the input bar.
        chatLayoutManager = new LinearLayoutManager(context);
        chatLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatLayoutManager.setStackFromEnd(true);
        chatLine.setLayoutManager(chatLayoutManager);
        editText = (EditText) view.findViewById(R.id.edit);
        giftViewOnClick = view.findViewById(R.id.giftViewOnClick);
        addFavorButton = view.findViewById(R.id.btnAddFavor);
        followButton = (ImageButton) view.findViewById(R.id.btnFollow);
        guardButton = (ImageButton) view.findViewById(R.id.btnGuard);
        liveTimeChronometer = (Chronometer) view.findViewById(R.id.liveTime);
        shareMenu = (LinearLayout) view.findViewById(R.id.shareMenu);
        inviteUsersButton = (TextView) view.findViewById(R.id.inviteUsers);
        liveSharingButton = (TextView) view.findViewById(R.id.liveSharing);
        danmuView = (Danmakuchuansong) view.findViewById(R.id.danmu_quanzhan);
        bgImgGiftS = (ImageView) view.findViewById(R.id.bg_img_gift_s);
        bgImgGiftC = (ImageView) view.findViewById(R.id.bg_img_gift_c);
        bgImgGiftD = (ImageView) view.findViewById(R.id.bg_img_gift_d);
        bgImgGift = (ImageView) view.findViewById(R.id.bg_img_gift);
        giftInfoS = (RelativeLayout) view.findViewById(R.id.gift_info_s);
        giftInfoC = (RelativeLayout) view.findViewById(R.id.gift_info_c);
        giftInfoD = (RelativeLayout) view.findViewById(R.id.gift_info_d);
        giftInfo = (RelativeLayout) view.findViewById(R.id.gift_info);
        llBeishuS = (LinearLayout) view.findViewById(R.id.ll_beishu_s);
        llBeishuC = (LinearLayout) view.findViewById(R.id.ll_beishu_c);
        llBeishuD = (LinearLayout) view.findViewById(R.id.ll_beishu_d);
        llBeishu = (LinearLayout) view.findViewById(R.id.ll_beishu);
        ivHitBgS = (ImageView) view.findViewById(R.id.iv_hit_bg_s);
        ivHitBgC = (ImageView) view.findViewById(R.id.iv_hit_bg_c);
        ivHitBgD = (ImageView) view.findViewById(R.id.iv_hit_bg_d);
        ivHitBg = (ImageView) view.findViewById(R.id.iv_hit_bg);
        grandBeishuLayout = (LinearLayout) view.findViewById(R.id.ll_grand_prix_beishu1);
        doubleLevelText = (TextView) view.findViewById(R.id.strDoubleLevelDate);
        tipToast = (Button) view.findViewById(R.id.tipToast);
        rankSixText = (TextView) view.findViewById(R.id.rankSix_top);
        danmuLayout = (LinearLayout) view.findViewById(R.id.danmuLayout);
        gameTipsImage = (ImageView) view.findViewById(R.id.gameTips);
        ImageView rankSixImageView = (ImageView) view.findViewById(R.id.rankSix);
        faceButton = (ImageView) view.findViewById(R.id.btnFace);
        emotionLayout = (RelativeLayout) view.findViewById(R.id.emotion_layout);
        svgaImageView = (SVGAImageView) view.findViewById(R.id.svgaImageView);
        uptoUserImg = (ImageView) view.findViewById(R.id.fr_upto_user_img);
        uptoAnim = (ImageView) view.findViewById(R.id.iv_upto_anim);
        uptoAnimLayout = (RelativeLayout) view.findViewById(R.id.rl_upto_anim);
        uptoToast = (TextView) view.findViewById(R.id.tv_upto_toast);

        // The rank image loads from the resource server and shows a bundled drawable while loading
        // and on error.
        Glide.with(rankSixImageView.getContext()).load(AppConfig.resourceUrl + "/static/img/sixranking.png")
                .error(R.drawable.sixhour)
                .placeholder(R.drawable.sixhour)
                .into(rankSixImageView);
        rankSixImageView.setOnClickListener(this);
        rankSixText.setOnClickListener(this);
        faceButton.setOnClickListener(this);
    }

    /**
     * Creates the helpers that later code uses without null checks (danmaku manager, animation
     * factory, chat adapter, media player, thread pool) and sends all clicks to onClick.
     */
    private void initListeners(View view) {
        visibleRect = new Rect();
        // The danmu view gets the manager and is also registered as one of its channels, so
        // enqueueTransfer feeds this view.
        danmakuManager = new DanmakuActionManagercs(this);
        danmuView.setDanAction(danmakuManager);
        danmakuManager.addChannel(danmuView);
        animationFactory = new AnimationFactory(context);
        // Binds the four gift lanes to the factory; enqueueGiftAnimation passes every gift to the
        // factory that owns these lanes.
        animationFactory.bindLane1Views(giftViewLayoutS, iconTitle2S, giftIcon2S, fromUserTextS, giftNameTextS, bigGiftIconS, numTextS,
                strJiangTextS, imgGiftS, giftHeadImageS, bgImgGiftS, giftInfoS, llBeishuS, ivHitBgS);
        animationFactory.bindLane2Views(giftViewLayout, iconTitle2, giftIcon2, fromUserText, giftNameText, bigGiftIcon, numText,
                strJiangText, giftImage, giftHeadImage, bgImgGift, giftInfo, llBeishu, ivHitBg);
        animationFactory.bindLane3Views(giftViewLayoutC, iconTitle2C, giftIcon2C, fromUserTextC, giftNameTextC, bigGiftIconC, numTextC,
                strJiangCText, imgGiftC, giftHeadImageC, bgImgGiftC, giftInfoC, llBeishuC, ivHitBgC);
        animationFactory.bindLane4Views(giftViewLayoutD, iconTitle2D, giftIcon2D, fromUserTextD, giftNameTextD, bigGiftIconD, numTextD,
                strJiangDText, imgGiftD, giftHeadImageD, bgImgGiftD, giftInfoD, llBeishuD, ivHitBgD);
        uptoAnimation = new BackpackUptoAnimation(uptoAnim, uptoUserImg, uptoToast, 50);
        circleProgressBar = (CircleProgressBarView) view.findViewById(R.id.circleProgressBar);
        // With the maximum equal to the combo duration, setProgress(millisUntilFinished) shows a
        // full circle at 3000 ms left and an empty one at 0.
        circleProgressBar.setMax(giftComboDuration);
        timeCountLayout2.setVisibility(View.GONE);
        members = new ArrayList<>();
        editText.setLongClickable(false);
        onClickOut.setOnClickListener(this);
        myCoinsText.setOnClickListener(this);
        hotRankText.setOnClickListener(this);
        editButton2.setOnClickListener(this);
        followButton.setOnClickListener(this);
        guardButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        handImage.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        backpackButton.setOnClickListener(this);
        headLayout.setOnClickListener(this);
        giftViewOnClick.setOnClickListener(this);
        addFavorButton.setOnClickListener(this);
        roomButton.setOnClickListener(this);
        dailyTaskButton.setOnClickListener(this);
        timeCountLayout2.setOnClickListener(this);
        timeCountLayout.setOnClickListener(this);
        danmuButton.setOnClickListener(this);
        worldButton.setOnClickListener(this);
        liveSharingButton.setOnClickListener(this);
        protalButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        inviteUsersButton.setOnClickListener(this);
        gameButton.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        linkMicButton.setOnClickListener(this);
        beautyClickButton.setOnClickListener(this);
        mirrorButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        switchBeautyButton.setOnClickListener(this);
        chatLine.setLoadingMoreEnabled(false);
        chatLine.setPullRefreshEnabled(false);
        sceneAnimation = new SceneAnimation();
        // The adapter holds chatLines itself, so addChatLine only edits that list and then
        // notifies.
        chatAdapter = new ChatMsgAdapter(context, R.layout.item_chat_line, chatLines, this);
        chatLine.setAdapter(chatAdapter);
        chatAdapter.notifyDataSetChanged();
        // Created once here; showMultiplier starts it and playBigGiftAnimation stops it after a
        // big win.
        mediaPlayer = MediaPlayer.create(context, R.raw.bei_music);
        // Registered here, after visibleRect exists, because the listener writes into it on every
        // pass.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        vibrator = (Vibrator) chatRoomActivity.getSystemService("vibrator");
        int cpuNum = Runtime.getRuntime().availableProcessors();
        // Sized from the CPU count: 4 cores give 5 core threads and 9 at most. onPause and
        // onResume pause and resume it.
        threadPool = new PausableThreadPoolExecutor(cpuNum + 1, cpuNum * 2 + 1, 0L, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
        tipToast.setOnClickListener(this);
        /** 输入内容不为空时显示发送按钮 */
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is visible only while the input holds text.
                if (s.length() > 0) {
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Action id 4 is EditorInfo.IME_ACTION_SEND; returning false leaves the keyboard's
                // default handling in place.
                if (actionId == 4) {
                    sendChatMessage();
                }
                return false;
            }
        });
        initEmotionPanel(view);
    }

    /**
     * Stores the activity's handler and callbacks. This must come before btnAddFavor is tapped,
     * since that case uses roomHandler without a null check.
     */
    public void setChatLinkListener(Handler handler, ChatLinkListener listener) {
        this.chatLinkListener = listener;
        this.roomHandler = handler;
    }

    @SuppressLint("SetTextI18n")
    public void setupRoom(LiveModel liveModel, boolean isAnchor, int liveId) {
        try {
            if (liveModel != null && liveModel.getHost().getUsername() != null) {
                this.liveModel = liveModel;
                this.isAnchor = isAnchor;
                // Restarting the heartbeat here makes its first beat ten seconds after room setup.
                if (heartBeat != null) {
                    heartBeat.cancel();
                    heartBeat.start();
                }
                if (getFragmentManager() != null) {
                    bigGrabFragment = (ShowbiggrabWebFragment) getFragmentManager().findFragmentById(R.id.webbiggrab);
                }
                // The host gets the beauty and backpack buttons and a running chronometer.
                // Following, gifts, link mic, tasks and games are hidden for the host.
                if (isAnchor) {
                    this.liveId = String.valueOf(liveId);
                    linkMicButton.setVisibility(View.GONE);
                    giftButton.setVisibility(View.GONE);
                    backpackButton.setVisibility(View.VISIBLE);
                    beautyClickButton.setVisibility(View.VISIBLE);
                    watchNumText.setVisibility(View.GONE);
                    followButton.setVisibility(View.GONE);
                    dailyTaskButton.setVisibility(View.GONE);
                    gameButton.setVisibility(View.GONE);
                    liveTimeChronometer.start();
                    TCChatRoomMgr.getInstance().modifyGroupNotification(liveModel.getChatRoomId(), liveModel.getGuardtag());
                } else {
                    // Viewers record their join second. The honour timer starts only while watch
                    // time remains; the per-second timer always starts.
                    liveStartTime = System.currentTimeMillis() / 1000L;
                    if (watchRemaining > 0L) {
                        startLiveTimer();
                    }
                    startHeartbeatTimer();
                    followButton.setVisibility(View.VISIBLE);
                    linkMicButton.setVisibility(View.VISIBLE);
                    beautyClickButton.setVisibility(View.GONE);
                    giftButton.setVisibility(View.VISIBLE);
                    backpackButton.setVisibility(View.VISIBLE);
                    liveTimeChronometer.setVisibility(View.GONE);
                    dailyTaskButton.setVisibility(View.VISIBLE);
                    if (App.gameEnabled) {
                        gameButton.setVisibility(View.VISIBLE);
                    } else {
                        gameButton.setVisibility(View.GONE);
                    }
                }
                // Message 270 reads chatRoomActivity.entenModel itself and starts the enter-room
                // chain, so the activity must have set that model already.
                handler.obtainMessage(270, chatRoomActivity.entenModel).sendToTarget();
                receiverUid = liveModel.getHost().getUid();
                hostIdText.setText(getString(R.string.app_userId) + receiverUid);
                dateText.setText(Utility.formatTimestamp(String.valueOf(System.currentTimeMillis())));
                receiverName = liveModel.getHost().getUsername();
                adminUserNameText.setText(liveModel.getHost().getUsername());
                Glide.with(headImage.getContext()).load(liveModel.getHost().getAvatar()).placeholder(R.drawable.defult_crop)
                        .error(R.drawable.defult_crop)
                        .bitmapTransform(new Transformation[]{new CropCircleTransformation(headImage.getContext())}).into(headImage);
                sliverCoinsImage.setImageResource(R.drawable.icon_gold_coin);
                coinsText.setText(App.currentUser.coin);
                // Each session tag becomes a system line with its last two characters cut, so a
                // tag of length 7 shows its first 5.
                for (int i = 0; i < App.sessionTags.size(); i++) {
                    String tag = App.sessionTags.get(i);
                    addSystemMessage(10, tag.substring(0, tag.length() - 2), 0);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the chronometer and reports its seconds with the given time and uid. The reply goes to
     * message 289, which ends or exits the room. Nothing is sent if the views were never bound.
     */
    public void reportLiveEnd(int time, long uid) {
        if (liveTimeChronometer != null) {
            liveTimeChronometer.stop();
            HttpAction.getInstance().reportLiveStatsV1(AppConfig.endLiveUrl, String.valueOf(uid), String.valueOf(time),
                    Utility.getChronometerSeconds(liveTimeChronometer), App.currentUser.uid, App.currentUser.token,
                    new HttpBusinessCallback() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            if (result != null) {
                                handler.obtainMessage(289, result).sendToTarget();
                            }
                        }
                    });
        }
    }

    /** 查询未读私聊信息 */
    private void checkPrivateMsgUnread() {
        // Looks only at the last message of each C2C conversation. The first one with unread
        // messages and non-empty text shows the dot and stops the scan; otherwise every checked
        // message hides it, so the dot ends hidden. With no C2C conversations the dot is left as
        // it was.
        for (TIMConversation conversation : chatRoomActivity.linkMicMgr.getConversationList()) {
            if (conversation.getType().name().equals("C2C")) {
                for (TIMMessage msg : conversation.getLastMsgs(1L)) {
                    String content = new String(msg.msg.getElem(0L).getText().getContent());
                    if (conversation.getUnreadMessageNum() > 0L && !content.isEmpty() && (Utility.isChineseOnly(content) || !Utility.isChineseOnly(content))) {
                        showUnreadDot();
                        return;
                    }
                    hideUnreadDot();
                }
            }
        }
    }

    public void addChatLine(ChatLineModel chatLineModel) {
        try {
            // Lines from the user set by onHideMessages are dropped. The threadPool and chatLines
            // checks stop this method before initListeners and after releaseResources.
            if (threadPool != null && !lastSpeakerId.equals(chatLineModel.userId) && chatLines != null) {
                /* 如果上一条消息是进入房间则删除 */
                if (chatLines.size() > 0) {
                    ChatLineModel model = chatLines.get(chatLines.size() - 1);
                    // Only the last line is checked, so a burst of enter notices collapses into
                    // one line, the newest.
                    if (model != null && model.userAction == 261) {
                        chatLines.remove(model);
                    }
                }
                chatLines.add(chatLineModel);
                // The refresh is posted to the view, so it runs after the list has changed. The
                // adapter is not notified in a layout pass, which avoids the RecyclerView exception
                // for changes made during layout.
                chatLine.post(new Runnable() {
                    @Override
                    public void run() {
                        if (chatAdapter != null) {
                            if (!chatLine.isComputingLayout()) {
                                chatAdapter.notifyDataSetChanged();
                            }
                            chatLayoutManager.scrollToPositionWithOffset(chatLines.size(), 0);
                            chatLayoutManager.setStackFromEnd(true);
                        }
                    }
                });
                // The line's msg is parsed again to look for the fixed super-manager marker; a
                // line that carries it reloads the member strip.
                MsgModel msgModel = JsonUtil.getInstance().fromJson(chatLineModel.msg, MsgModel.class);
                if (msgModel != null && msgModel.isManagerStr != null && msgModel.isManagerStr.equals("是超管")) {
                    loadRoomMembers();
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * 系统生成消息
     * 0：文字消息
     * 1：礼物消息
     * 其他：原样内容
     */
    public void addSystemMessage(int userAction, String content, int type) {
        // Every system line is built from App.currentUser, so it shows as if the current user sent
        // it. It then goes through addChatLine, which applies the same speaker filter.
        ChatLineModel chatLineModel = new ChatLineModel();
        chatLineModel.userAction = userAction;
        chatLineModel.userId = App.currentUser.uid;
        chatLineModel.headPic = App.currentUser.avatar;
        chatLineModel.nickName = App.currentUser.nickname;
        chatLineModel.vipLevel = App.currentUser.vip_level;
        chatLineModel.normal_Msg = content;
        chatLineModel.honuorImg = App.currentUser.honourImg;
        // Type 0 wraps the plain text in a MsgModel with the user's level, VIP, honour and guard
        // data.
        if (type == 0) {
            MsgModel bean = new MsgModel(String.valueOf(App.currentUser.level), App.currentUser.vip_level, content, App.currentUser, App.currentUser.uid, App.currentUser.vipOnimg, App.currentUser.honourOnimg, App.currentUser.adorable, App.currentUser.guardName);
            chatLineModel.msg = JsonUtil.getInstance().toJson(bean);
        } else if (type == 1) {
            try {
                // For type 1 the content is JSON carrying giftName and giftUrl. Content that is
                // not JSON leaves msg unset, and the line is still added.
                JSONObject json = new JSONObject(content);
                String giftName = json.optString("giftName");
                String giftUrl = json.optString("giftUrl");
                MsgModel bean = new MsgModel(String.valueOf(App.currentUser.level), App.currentUser.vip_level, content, App.currentUser, App.currentUser.uid, App.currentUser.vipOnimg, App.currentUser.honourOnimg, App.currentUser.adorable, giftName, giftUrl, App.currentUser.guardName);
                chatLineModel.msg = JsonUtil.getInstance().toJson(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            chatLineModel.msg = content;
        }
        addChatLine(chatLineModel);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Opens the pay page in WebActivity with the host uid, but only when the configured
            // url is not empty.
            case R.id.btnRecharge: {
                WebTransportModel model = new WebTransportModel();
                model.url = AppConfig.wxPayUrl;
                model.title = getString(R.string.title_str_recharge);
                model.auid = liveModel.getHost().getUid();
                if (!model.url.isEmpty()) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("msgBanner", model);
                    intent.putExtras(bundle);
                    chatRoomActivity.startActivity(intent);
                }
                break;
            }
            case R.id.hotRank:
                requestHotRank(1);
                break;
            case R.id.btnSend:
                sendChatMessage();
                break;
            case R.id.btnFollow:
                followHost();
                break;
            case R.id.btnCamera:
                if (chatLinkListener != null) {
                    chatLinkListener.switchCamera();
                }
                break;
            case R.id.btnMessage:
                // The host always reaches the private chat list. A viewer needs a valid VIP level,
                // otherwise the upgrade dialog shows.
                if (!isAnchor && !UserMemberLevel.isValidLevel(App.currentUser.vip_level)) {
                    showRechargeDialog(getString(R.string.privateChat_tips_updata));
                    break;
                }
                showPrivateChatList();
                break;
            case R.id.btnLinkMic:
                // Link mic needs the host uid and a valid VIP level. With a valid level a confirm
                // dialog shows; without one the upgrade dialog shows.
                if (liveModel.getHost() != null && liveModel.getHost().getUid() != null) {
                    if (UserMemberLevel.isValidLevel(App.currentUser.vip_level)) {
                        showChatLinkConfirm(getString(R.string.linkMac_to_host), getString(R.string.dialog_btn_confirm));
                        break;
                    }
                    showRechargeDialog(getString(R.string.linkmac_tips_updata));
                }
                break;
            case R.id.btnShare:
                // The host gets the share menu toggled together with the tap-out overlay; a viewer
                // goes straight to the share dialog.
                if (liveModel.getHost().getUid().equals(App.currentUser.uid)) {
                    if (shareMenu.getVisibility() == View.VISIBLE) {
                        shareMenu.setVisibility(View.GONE);
                        onClickOut.setVisibility(View.GONE);
                        break;
                    }
                    shareMenu.setVisibility(View.VISIBLE);
                    onClickOut.setVisibility(View.VISIBLE);
                    break;
                }
                new ThirdShareDialog(chatRoomActivity, liveModel).show();
                break;
            case R.id.btnBackpack:
                showBackpack();
                footBar.setVisibility(View.GONE);
                break;
            case R.id.btnGift:
                // Opens the panel for the host and resets the receiver to the host. Chat lines and
                // the footer are hidden until hideGiftAnimView shows them again.
                openGiftPanel(liveModel.getHost().getUsername(), liveModel.getHost().getAvatar());
                receiverUid = liveModel.getHost().getUid();
                chatLine.setVisibility(View.INVISIBLE);
                footBar.setVisibility(View.GONE);
                receiverName = liveModel.getHost().getUsername();
                break;
            case R.id.btnBeautyClick:
                if (beautyLayout.getVisibility() == View.VISIBLE) {
                    beautyLayout.setVisibility(View.GONE);
                    onClickOut.setVisibility(View.GONE);
                    beautyClickButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.btn_live_beauty_bg));
                    chatRoomActivity.showLinkMacButton();
                    break;
                }
                beautyLayout.setVisibility(View.VISIBLE);
                onClickOut.setVisibility(View.VISIBLE);
                beautyClickButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.btn_live_close_bg));
                chatRoomActivity.hideLinkMacButton();
                break;
            // Each mode button lights its own icon, dims the other two and sets danmuType. The
            // hint shows the free uses of the matching prop when that count is positive, otherwise
            // the price from loadPropConfig.
            case R.id.btnDanmu:
                danmuButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_danmu_danmu_on));
                worldButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_danmu_sj_off));
                protalButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_danmu_cs_off));
                danmuType = 1;
                editText.setText("");
                if (App.smallHornCount > 0) {
                    editText.setHint(String.format(getString(R.string.packback_gratis_num), "" + App.smallHornCount));
                    break;
                }
                editText.setHint(String.format(getString(R.string.danmuTips_danmu), barragePrice));
                break;
            case R.id.btnWorld:
                danmuType = 2;
                danmuButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_danmu_danmu_off));
                worldButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_danmu_sj_on));
                protalButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_danmu_cs_off));
                editText.setText("");
                if (App.voiceCharmCount > 0) {
                    editText.setHint(String.format(getString(R.string.packback_gratis_num), "" + App.voiceCharmCount));
                    break;
                }
                editText.setHint(String.format(getString(R.string.danmuTips_world), broadcastPrice));
                break;
            case R.id.btnProtal:
                danmuButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_danmu_danmu_off));
                worldButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_danmu_sj_off));
                protalButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_danmu_cs_on));
                danmuType = 3;
                editText.setText("");
                if (App.transportCharmCount > 0) {
                    editText.setHint(String.format(getString(R.string.packback_gratis_num), "" + App.transportCharmCount));
                    break;
                }
                editText.setHint(String.format(getString(R.string.danmuTips_protal), transferPrice));
                break;
            case R.id.btnRoom:
                // Toggles the danmu row. Opening it starts in ordinary danmu mode (1); closing it
                // restores the plain chat hint and mode 0.
                danmuOpen = !danmuOpen;
                editText.setFocusable(true);
                if (danmuOpen) {
                    editText.setText("");
                    danmuType = 1;
                    danmuLayout.setVisibility(View.VISIBLE);
                    danmuButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_danmu_danmu_on));
                    worldButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_danmu_sj_off));
                    protalButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_danmu_cs_off));
                    roomButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.danmu_on));
                    if (App.smallHornCount > 0) {
                        editText.setHint(String.format(getString(R.string.packback_gratis_num), "" + App.smallHornCount));
                        break;
                    }
                    editText.setHint(String.format(getString(R.string.danmuTips_danmu), barragePrice));
                    break;
                }
                editText.setText("");
                editText.setHint(R.string.xml_hint_message);
                hideDanmuPanel();
                break;
            case R.id.inviteUsers: {
                WebTransportModel model = new WebTransportModel();
                model.url = AppConfig.baseUrl + "/webview/invitationenter";
                model.title = getString(R.string.title_str_invitationenter);
                model.auid = liveModel.getHost().getUid();
                if (!model.url.isEmpty()) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("msgBanner", model);
                    intent.putExtras(bundle);
                    chatRoomActivity.startActivity(intent);
                }
                if (shareMenu.getVisibility() == View.VISIBLE) {
                    shareMenu.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.liveSharing:
                new ThirdShareDialog(chatRoomActivity, liveModel).show();
                if (shareMenu.getVisibility() == View.VISIBLE) {
                    shareMenu.setVisibility(View.GONE);
                }
                break;
            case R.id.btnAddFavor:
                if (!isAnchor) {
                    // Only a viewer can add the room to favourites; the request goes to the
                    // activity's handler as message 271.
                    roomHandler.obtainMessage(271).sendToTarget();
                }
                break;
            case R.id.dailtBtn:
                new DailyTasksFragment().show(fragmentManager, "DailyTasksFragment");
                break;
            // Both combo areas and the panel's send button go through the throttle, so fast taps
            // send at most one request per giftInterval.
            case R.id.layoutTimeCount2:
                sendGiftThrottled();
                break;
            case R.id.layout_head:
                showPersonalInfo(liveModel.getHost().getUid(), liveModel.getHost().getUid());
                break;
            case R.id.btnSendGift:
                sendGiftThrottled();
                break;
            case R.id.layoutTimeCount:
                sendGiftThrottled();
                break;
            // The transparent overlay closes whatever input, beauty or share menu is open and
            // restores the full-screen content layout.
            case R.id.onClickOut:
                if (footerBar.getVisibility() == View.GONE) {
                    footerBar.setVisibility(View.VISIBLE);
                }
                if (editLayout.getVisibility() == View.VISIBLE) {
                    editLayout.setVisibility(View.GONE);
                    editText.setFocusable(false);
                }
                if (beautyLayout.getVisibility() == View.VISIBLE) {
                    beautyLayout.setVisibility(View.GONE);
                    beautyClickButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.btn_live_beauty_bg));
                }
                if (shareMenu.getVisibility() == View.VISIBLE) {
                    shareMenu.setVisibility(View.GONE);
                }
                hideDanmuPanel();
                onClickOut.setVisibility(View.GONE);
                resetLayoutParams();
                Utility.hideSoftInput(editText, context);
                break;
            case R.id.btnGuard: {
                DialogGuardFragment guardFragment = new DialogGuardFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("LiveModel", liveModel);
                bundle.putString("guard", guardTag);
                bundle.putSerializable("EntenModel", chatRoomActivity.entenModel);
                guardFragment.setArguments(bundle);
                guardFragment.show(fragmentManager, "guardFragment");
                break;
            }
            case R.id.btnFace:
                // The face button toggles between the emoji panel and the soft keyboard. Opening
                // the panel hides the keyboard and makes sure the edit bar is visible.
                if (emotionShowing) {
                    hideEmotionPanel();
                    Utility.showSoftInput(editText, context);
                    break;
                }
                faceButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_keyboard));
                emotionLayout.setVisibility(View.VISIBLE);
                Utility.hideSoftInput(editText, context);
                if (editLayout.getVisibility() == View.GONE) {
                    editLayout.setVisibility(View.VISIBLE);
                }
                emotionShowing = true;
                chatRoomActivity.hideLinkMacButton();
                break;
            case R.id.btnEdit2:
                // Opens the input for plain chat: @ mode and danmu mode are cleared. The text is
                // reset only if the edit bar was hidden.
                atMode = false;
                danmuType = 0;
                if (footerBar.getVisibility() == View.VISIBLE) {
                    footerBar.setVisibility(View.GONE);
                }
                if (editLayout.getVisibility() == View.GONE) {
                    editLayout.setVisibility(View.VISIBLE);
                    editText.setText("");
                    editText.setHint(R.string.xml_hint_message);
                    editText.setFocusable(true);
                }
                Utility.showSoftInput(editText, context);
                break;
            case R.id.btnGame:
                showGameManager();
                break;
            case R.id.btnMirror:
                // Flips mirroring, tells the activity's listener and shows which mode is now
                // active.
                mirrorSync = mirrorSync ? false : true;
                if (chatLinkListener != null) {
                    chatLinkListener.setMirror(mirrorSync);
                }
                if (mirrorSync) {
                    ToastUtils.showToast(context, getString(R.string.tips_audience_sync));
                    break;
                }
                ToastUtils.showToast(context, getString(R.string.tips_audience_contrary));
                break;
            case R.id.tipToast:
                // The action depends on tipType from message 304: follow the host, send the guide
                // gift with id 84 and cid "1", or put a random greeting into the input. The tip
                // hides afterwards in every case.
                switch (tipType) {
                    case 1:
                        followHost();
                        MobclickAgent.onEvent(getActivity(), "guide_follow");
                        break;
                    case 2:
                        MobclickAgent.onEvent(getActivity(), "guide_sendGif");
                        sendFakeGift(84, "1", "么么哒", freeGiftImg);
                        break;
                    case 3: {
                        MobclickAgent.onEvent(getActivity(), "guide_SendTxt");
                        int index = new Random().nextInt(App.chatGreetings.size());
                        String str = App.chatGreetings.get(index);
                        editText.setText(str);
                        editText.setFocusable(true);
                        editText.setSelection(str.length());
                        Utility.showSoftInput(editText, context);
                        break;
                    }
                    default:
                        tipToast.setVisibility(View.GONE);
                        break;
                }
                tipToast.setVisibility(View.GONE);
                break;
            case R.id.handImg_bg:
                showPersonalInfo(liveModel.getHost().getUid(), liveModel.getHost().getUid());
                break;
            case R.id.strMyCoins: {
                // Opens the guardian ranking for this host in a transparent activity.
                Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "GuardianRankingFragment");
                intent.putExtra("fragmentData", liveModel.getHost().getUid());
                startActivity(intent);
                break;
            }
            case R.id.rankSix: {
                WebTransportModel model = new WebTransportModel();
                model.url = AppConfig.baseUrl + "/webview/ranking";
                model.title = "主播排行榜";
                model.auid = liveModel.getHost().getUid();
                if (!model.url.isEmpty()) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("msgBanner", model);
                    intent.putExtras(bundle);
                    chatRoomActivity.startActivity(intent);
                }
                break;
            }
            default:
                break;
        }
    }

    /** 限制连击送礼的频率 */
    private void sendGiftThrottled() {
        long now = Calendar.getInstance().getTimeInMillis();
        if (now - lastGiftTime > giftInterval) {
            lastGiftTime = now;
            // Resends the gift and count stored by the last sendGift call to the current receiver.
            trySendGift(currentGift, giftCount, receiverUid);
        }
    }

    /**
     * Returns the input to plain chat (danmuType 0) and hides the mode row.
     */
    private void hideDanmuPanel() {
        danmuOpen = false;
        danmuType = 0;
        roomButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.danmu_off));
        danmuLayout.setVisibility(View.GONE);
    }

    /**
     * Restores the content layout to the full display size after message 14 shrank it, then closes
     * the emoji panel.
     */
    private void resetLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.height = App.displayMetrics.heightPixels;
        params.width = App.displayMetrics.widthPixels;
        contextLayout.setLayoutParams(params);
        hideEmotionPanel();
    }

    /**
     * Also gives the link-mic button back to the activity, which the panel had hidden.
     */
    private void hideEmotionPanel() {
        emotionShowing = false;
        emotionLayout.setVisibility(View.GONE);
        faceButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_face));
        chatRoomActivity.showLinkMacButton();
    }

    private void initEmotionPanel(View view) {
        // Emoji picks reach editText through the global click manager; the pages come from
        // EmotionAdapter on this fragment's manager.
        GlobalOnItemClickManager.getInstance().attachToEditText(editText, context);
        EmotionAdapter adapter = new EmotionAdapter(getFragmentManager());
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setCustomTabView(R.layout.widget_tab_indicator, R.id.text);
        slidingTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(context, R.color.color_d8d8d8));
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(viewPager);
    }

    private void sendChatMessage() {
        // The input UI is closed first, so the keyboard hides even when the message is then
        // rejected or empty.
        if (footerBar.getVisibility() == View.GONE) {
            footerBar.setVisibility(View.VISIBLE);
        }
        if (editLayout.getVisibility() == View.VISIBLE) {
            editLayout.setVisibility(View.GONE);
            editText.setFocusable(false);
        }
        resetLayoutParams();
        Utility.hideSoftInput(editText, context);
        // Only viewers without a valid VIP level and below level 3 are limited: no exact repeat of
        // the last message and at most 20 characters.
        if (!isAnchor && !UserMemberLevel.isValidLevel(App.currentUser.vip_level) && App.currentUser.level < 3) {
            /** 防止连续发送相同信息 */
            if (lastMessage != null && lastMessage.equals(editText.getText().toString().trim())) {
                ToastUtils.showToast(getActivity(), getString(R.string.tips_member_onspeek_));
                return;
            }
            if (editText.getText().length() > 20) {
                ToastUtils.showToast(getActivity(), getString(R.string.tips_member_not_20));
                return;
            }
        }
        // In @ mode the hint, such as "@nick:", is placed in front of the typed text. lastMessage
        // is stored before sending, so it holds the text even if sending fails.
        lastMessage = (atMode ? editText.getHint().toString().trim() : "") + editText.getText().toString().trim();
        if (!lastMessage.isEmpty()) {
            // danmuType picks the channel: 0 sends a plain chat message, and 1 to 3 pass the
            // matching prop name to consumeProp.
            switch (danmuType) {
                case 0:/** 聊天*/
                    hasSpoken = true;
                    sendTextMessage(lastMessage, true);
                    break;
                case 1:/** 一般弹幕*/
                    consumeProp("barrage", lastMessage);
                    break;
                case 2:/** 世界弹幕*/
                    consumeProp("broadcast", lastMessage);
                    break;
                case 3:/** 传送门弹幕*/
                    consumeProp("transfer", lastMessage);
                    break;
                default:
                    break;
            }
            // Every non-empty send returns the input to plain chat mode.
            hideDanmuPanel();
        }
    }

    /**
     * onRelogin opens the membership page; onExit does nothing.
     */
    private void showRechargeDialog(String content) {
        new CommDialog().showCustomDialog(getActivity(), getString(R.string.dialog_title_tips), content, false, R.color.color_ff7800, getString(R.string.dialog_confirm_updata), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
            @Override
            public void onExit() {
            }

            @Override
            public void onRelogin() {
                Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "MemberAristocratFragment");
                startActivity(intent);
            }
        });
    }

    /**
     * onRelogin asks the activity's listener to request link mic; onExit does nothing.
     */
    private void showChatLinkConfirm(String content, String btnTxt) {
        new CommDialog().showCustomDialog(getActivity(), getString(R.string.dialog_title_tips), content, false, R.color.color_ff7800, btnTxt, getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
            @Override
            public void onExit() {
            }

            @Override
            public void onRelogin() {
                if (chatLinkListener != null) {
                    chatLinkListener.requestLinkMic();
                }
            }
        });
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void doHandler(Message msg) {
        // Applies the numbered messages sent to the fragment's handler. Network callbacks post
        // their results here instead of touching the views directly.
        super.doHandler(msg);
        switch (msg.what) {
            case 12:
                // Keyboard closed: if the emoji panel is up it stays as the input; otherwise the
                // edit bar gives way to the footer, the layout is restored and the danmu mode
                // resets.
                keyboardShowing = false;
                if (marginLayout != null) {
                    marginLayout.setVisibility(View.VISIBLE);
                }
                if (emotionShowing) {
                    emotionLayout.setVisibility(View.VISIBLE);
                } else {
                    if (editLayout.getVisibility() == View.VISIBLE) {
                        editLayout.setVisibility(View.GONE);
                        footerBar.setVisibility(View.VISIBLE);
                    }
                    onClickOut.setVisibility(View.GONE);
                    resetLayoutParams();
                    hideDanmuPanel();
                }
                // Scrolls to the last item only when the adapter holds at least two.
                if (chatAdapter.getItemCount() - 1 > 0) {
                    chatLine.scrollToPosition(chatAdapter.getItemCount() - 1);
                }
                editText.clearFocus();
                Utility.hideSoftInput(editText, context);
                break;
            case 14: {
                // Keyboard opened: the content layout shrinks to the space above the keyboard and
                // the edit bar replaces the footer.
                keyboardShowing = true;
                int statusBarHeight = ScreenUtils.getStatusBarHeight(chatRoomActivity);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // On API 21 and later the status bar height is added back. For example 1920 − 800
                // + 60 = 1180 px.
                if (Build.VERSION.SDK_INT >= 21) {
                    layoutParams.height = App.displayMetrics.heightPixels - ((Integer) msg.obj).intValue() + statusBarHeight;
                } else {
                    layoutParams.height = App.displayMetrics.heightPixels - ((Integer) msg.obj).intValue();
                }
                layoutParams.width = App.displayMetrics.widthPixels;
                contextLayout.setLayoutParams(layoutParams);
                if (editLayout.getVisibility() == View.GONE) {
                    editLayout.setVisibility(View.VISIBLE);
                    footerBar.setVisibility(View.GONE);
                }
                onClickOut.setVisibility(View.VISIBLE);
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                if (marginLayout != null) {
                    marginLayout.setVisibility(View.GONE);
                }
                hideEmotionPanel();
                break;
            }
            case 261:
                // Honour query, sent once the watch time is reached. A "200" code shows the
                // achievement dialog and cancels honourTimer; any other code leaves the timer
                // running, so the query repeats 10 s later.
                HttpAction.getInstance().requestWithToken(AppConfig.zsCallbackUrl, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        try {
                            if (new JSONObject(result).optString("code").equals("200")) {
                                chatRoomActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new CommDialog().showCustomDialog(getActivity(), getString(R.string.dialog_title_tips), getString(R.string.honour_text_content_senior), false, R.color.color_ff9600,
                                                getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                                                    @Override
                                                    public void onExit() {
                                                    }

                                                    @Override
                                                    public void onRelogin() {
                                                        Intent intent = new Intent(context, FragmentTransparentActivtiy.class);
                                                        intent.putExtra("FRAGMENTNAME", "MyAchievementFragment");
                                                        startActivity(intent);
                                                    }
                                                });
                                        if (honourTimer != null) {
                                            honourTimer.cancel();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case 266: {/** 关注*/
                MobclickAgent.onEvent(getActivity(), "interact_anchor");
                // msg.obj must be a Boolean; followHost and onFollowOwner both send one.
                boolean isMedal = (Boolean) msg.obj;
                isFollowed = true;
                if (isMedal) {
                    new CommDialog().showCustomDialog(getActivity(), getString(R.string.dialog_title_tips), getString(R.string.honour_text_content), false, R.color.color_ff9600,
                            getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                                @Override
                                public void onExit() {
                                }

                                @Override
                                public void onRelogin() {
                                    Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                                    intent.putExtra("FRAGMENTNAME", "MyAchievementFragment");
                                    startActivity(intent);
                                }
                            });
                }
                // After following, the task badge is reloaded, the follow button hides and the
                // guard button appears if a guard exists. A chat line is added locally and a peer
                // message goes to the host.
                loadDailyTaskCount();
                followButton.setVisibility(View.GONE);
                if (hasGuard) {
                    guardButton.setVisibility(View.VISIBLE);
                }
                addSystemMessage(266, getString(R.string.tips_follow_host), 0);
                chatRoomActivity.chatRoomMgr.sendMessageWithPeer(266, "关注了主播", App.currentUser, liveModel.getHost().getUid());
                break;
            }
            case 269:
                // The countdown length is read only when the timer is first built; later replies
                // restart the same timer with its original length.
                if (memberTimer == null) {
                    memberTimer = new TimeCount(memberRefreshInterval, 1000L);
                    memberTimer.start();
                } else {
                    memberTimer.cancel();
                    memberTimer.start();
                }
                // The members were swapped by a runnable posted to the same handler before this
                // message, so the adapter sees the new list.
                memberAdapter.notifyDataSetChanged();
                if (watchNumText != null && isAdded()) {
                    watchNumText.setText(String.format(getString(R.string.str_watching), Long.valueOf(memberCount)));
                    // obj is sixrank from the member reply. "0" shows the not-ranked text; any
                    // other value goes into the rank text, so 3 shows as third place.
                    if (msg.obj != null && msg.obj.toString().equals("0")) {
                        rankSixText.setText("未入榜");
                        break;
                    }
                    rankSixText.setText(String.format("第%s名", msg.obj));
                }
                break;
            case 270: {/** VIP返回信息*/
                // Message 270: applies the enter-room reply that the activity holds and starts
                // each per-room request.
                final EntenModel entenModel = chatRoomActivity.entenModel;
                if (entenModel != null) {
                    // The VIP entry image and level are copied into App.currentUser and the cache;
                    // a null image is stored as an empty string.
                    if (entenModel.getOnimg() != null) {
                        App.currentUser.vipOnimg = entenModel.getOnimg();
                        CacheDataManager.getInstance().update("vipOnimg", App.currentUser.vipOnimg, App.currentUser.uid);
                    } else {
                        App.currentUser.vipOnimg = "";
                        CacheDataManager.getInstance().update("vipOnimg", "", App.currentUser.uid);
                    }
                    App.currentUser.vip_level = entenModel.getVipLevel();
                    // Packets still pending in the room replace the held list.
                    if (entenModel.getRedpacketqueue() != null && entenModel.getRedpacketqueue().size() > 0) {
                        setRedPackets(entenModel.getRedpacketqueue());
                    }
                    CacheDataManager.getInstance().update("vip_level", App.currentUser.vip_level, App.currentUser.uid);
                    // Each of these starts its own request, and each reply is handled separately.
                    loadRoomMembers();
                    loadGiftTaskBanner();
                    loadPropConfig();
                    checkPrivateMsgUnread();
                    requestHotRank(0);
                    loadUserLevel(App.currentUser.uid);
                    doubleLevelExpire = entenModel.getExpireDoubleLevel();
                    doubleLevelFirst = true;
                    // A positive expiry from the server starts the double-exp countdown.
                    // doubleLevelFirst makes onDoubleExpUsed keep that expiry instead of extending it.
                    if (doubleLevelExpire > 0L) {
                        onDoubleExpUsed();
                    }
                    if (myCoinsText != null) {
                        myCoinsText.setText(String.valueOf(entenModel.getGiftValue()));
                        isFollowed = entenModel.isFollowed();
                        if (isFollowed) {
                            followButton.setVisibility(View.GONE);
                            followButton.setEnabled(false);
                        }
                        // When anchorGuard's anchor is "0", guardTag comes from the group
                        // notification and hasGuard is set if that tag is non-empty. Otherwise the
                        // user counts as this host's guard only when that anchor equals the host
                        // uid, and guardTag comes from anchorGuard.
                        TCChatRoomMgr.getInstance().fetchGroupDetail(liveModel.getChatRoomId(), new TCChatRoomMgr.GroupDetailInfo() {
                            @Override
                            public void onNotification(String tag) {
                                if (entenModel.getAnchorGuard().getAnchor().equals("0")) {
                                    guardTag = tag;
                                    hasGuard = tag.isEmpty() ? false : true;
                                    isGuardOfHost = false;
                                    App.currentUser.guardName = "";
                                } else {
                                    if (entenModel.getAnchorGuard().getAnchor().equals(liveModel.getHost().getUid())) {
                                        hasGuard = true;
                                        isGuardOfHost = true;
                                        guardTag = entenModel.getAnchorGuard().getTag();
                                    } else {
                                        hasGuard = false;
                                        isGuardOfHost = false;
                                        guardTag = entenModel.getAnchorGuard().getTag();
                                    }
                                    App.currentUser.guardName = guardTag;
                                }
                                CacheDataManager.getInstance().update("guardName", App.currentUser.guardName, String.valueOf(App.currentUser.uid));
                                if (isFollowed && hasGuard) {
                                    guardButton.setVisibility(View.VISIBLE);
                                }
                                // Only viewers add their own enter line and announce it to the
                                // room.
                                if (!isAnchor) {
                                    ChatLineModel chatLineModel = new ChatLineModel();
                                    addChatLine(chatLineModel.setEnterRoomMedel(App.currentUser));
                                    chatRoomActivity.chatRoomMgr.sendMessage(261, "进入了直播间", App.currentUser);
                                    String vip_level = App.currentUser.vip_level;
                                    // VIP levels 1 to 8 also broadcast command 268 and play the
                                    // entry animation locally; "5" qualifies, "0" and "9" do not.
                                    if (!vip_level.isEmpty() && Integer.parseInt(vip_level) > 0 && Integer.parseInt(vip_level) < 9) {
                                        chatRoomActivity.chatRoomMgr.sendRoomCommand(268, vip_level, App.currentUser);
                                        showVipEnterAnimation(JsonUtil.getInstance().toJson(chatLineModel.setVVipModel(App.currentUser)));
                                    }
                                }
                            }
                        });
                        // Only a viewer gets the chest set up and the wap url and adorable value
                        // stored.
                        if (!liveModel.getHost().getUid().equals(App.currentUser.uid)) {
                            ((ChestFragment) getChildFragmentManager().findFragmentById(R.id.ChestFragment)).setup(entenModel.getWapurl(), liveModel);
                            wapUrl = entenModel.getWapurl();
                            App.currentUser.adorable = entenModel.getAdorable();
                            CacheDataManager.getInstance().update("adorable", App.currentUser.adorable, App.currentUser.uid);
                        }
                    }
                    freeGiftImg = entenModel.getFreeGift();
                    // The game tip shows only while the preference is true. Message 279 hides it 3
                    // s later and stores false, so it appears once unless the preference is
                    // cleared.
                    if (SharedPreferencesTool.getBoolean2(context, "tips", "gameTips", true)) {
                        gameTipsImage.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gameTipsImage.getLayoutParams();
                        // The margin follows the game button from the right edge: a 1080 px screen
                        // with the button's left at 900 gives 1080 − 900 + 48 = 228.
                        layoutParams.leftMargin = ScreenUtils.getScreenWidth(context) - gameButton.getLeft() + 48;
                        gameTipsImage.setLayoutParams(layoutParams);
                        handler.sendEmptyMessageDelayed(279, 3000L);
                    }
                }
                break;
            }
            case 275:
                // Ends the VIP entry banner that showVipEnterAnimation scheduled 5 s earlier and
                // stops whichever animation it used.
                relativeLayout.setVisibility(View.GONE);
                if (vipAnimation != null) {
                    vipAnimation.cancel();
                    vipAnimation = null;
                }
                if (vipAnimDrawable != null) {
                    vipAnimDrawable.stop();
                    vipAnimDrawable = null;
                }
                break;
            case 276:
                try {
                    // Plays a gift sent by handleGiftResponse or sendFakeGift, loads its icon and,
                    // if the reply carries medals, offers the achievement page.
                    GiftAnimationModel value = (GiftAnimationModel) msg.obj;
                    if (value != null) {
                        showGiftAnimation(value);
                        Glide.with(giftPicImage.getContext()).load(value.img)
                                .placeholder(R.drawable.defult_crop)
                                .error(R.drawable.defult_crop)
                                .override(50, 50)
                                .bitmapTransform(new Transformation[]{new CropCircleTransformation(giftPicImage.getContext())})
                                .thumbnail(0.1F)
                                .into(giftPicImage);
                        /** 更新头衔 */
                        if (value.data.getMedals() != null && !value.data.getMedals().isEmpty()) {
                            new CommDialog().showCustomDialog(getActivity(), getString(R.string.dialog_title_tips), String.format(getString(R.string.honour_title), value.data.getMedals()),
                                    false, R.color.color_ff9600, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                                        @Override
                                        public void onExit() {
                                        }

                                        @Override
                                        public void onRelogin() {
                                            Intent intent = new Intent(context, FragmentTransparentActivtiy.class);
                                            intent.putExtra("FRAGMENTNAME", "MyAchievementFragment");
                                            startActivity(intent);
                                        }
                                    });
                        }
                    }
                    // The panel's coin display is updated for currentGift. A NullPointerException
                    // anywhere in this case ends it quietly, without this step.
                    if (giftFragment != null) {
                        giftFragment.showCoinsForGift(currentGift);
                    }
                    break;
                } catch (NullPointerException e) {
                    break;
                }
            case 279:
                SharedPreferencesTool.put(context, "tips", "gameTips", Boolean.valueOf(false));
                gameTipsImage.setVisibility(View.GONE);
                break;
            // Parses the end-of-live reply. An errorCode of "0" leaves the IM group and passes the
            // summary to the listener; any other code exits the room. The heartbeat stops either
            // way.
            case 289: {
                CommonParseModel baseModel = (CommonParseModel) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<endLiveModel>>() {
                }.getType());
                if (baseModel != null) {
                    if (baseModel.errorCode.equals("0")) {
                        chatRoomActivity.chatRoomMgr.quitGroup(liveModel.getAvRoomId());
                        Utility.hideSoftInput(editText, context);
                        chatLinkListener.onLiveEnd(liveModel, (endLiveModel) baseModel.data, liveTimeChronometer);
                    } else {
                        chatRoomActivity.exitRoom();
                    }
                }
                if (heartBeat != null) {
                    heartBeat.cancel();
                }
                break;
            }
            case 291:
                ToastUtils.showToast(context, msg.obj.toString());
                break;
            case 292:
                if (isAdded()) {
                    HotrankModel detail = (HotrankModel) msg.obj;
                    hotRankText.setVisibility(View.VISIBLE);
                    if (detail.getCurrent() != null && detail.getCurrent().getCharm_val() != null) {
                        // Only the integer part of the charm value is shown: "1234.56" becomes
                        // "1234".
                        String val = detail.getCurrent().getCharm_val().split("\\.").length > 0 ? detail.getCurrent().getCharm_val().split("\\.")[0] : detail.getCurrent().getCharm_val();
                        hotRankText.setText(String.format("%s%s %s", getString(R.string.str_hot), detail.getCurrent().getInx(), val));
                    }
                    boolean isHost = liveModel.getHost().getUid().equals(App.currentUser.uid);
                    // arg1 comes from requestHotRank: 1 opens the rank dialog. Its confirm sends
                    // one of every gift whose name equals the fixed name in the code, to the host.
                    if (msg.arg1 == 1) {
                        new DialogHotRank(getActivity(), detail, isHost, new DialogHotRank.CallBack() {
                            @Override
                            public void onConfirm() {
                                for (GiftModel2.DataBean.GrabsBean bean : App.grabBeans) {
                                    if (bean.getGrab_name().equals("火箭")) {
                                        trySendGift(bean, "1", liveModel.getHost().getUid());
                                    }
                                }
                            }
                        });
                    }
                }
                break;
            case 293:
                // Shows the silver balance when the last gift used silver ("1"), and gold
                // otherwise or when no gift was chosen yet.
                if (currentGift != null && currentGift.getSilver() != null) {
                    if (currentGift.getSilver().equals("1")) {
                        updateCoinDisplay(App.currentUser.sliver, R.drawable.icon_silver_coin);
                        break;
                    }
                    updateCoinDisplay(App.currentUser.coin, R.drawable.icon_gold_coin);
                    break;
                }
                if (coinsText != null) {
                    updateCoinDisplay(App.currentUser.coin, R.drawable.icon_gold_coin);
                }
                break;
            case 301:
                if (dailyTaskButton != null) {
                    // A positive count shows it in the task badge; 0 hides the badge.
                    if (Integer.parseInt(msg.obj.toString()) > 0) {
                        taskPotText.setText(msg.obj.toString());
                        taskPotText.setVisibility(View.VISIBLE);
                        break;
                    }
                    taskPotText.setVisibility(View.GONE);
                }
                break;
            case 302: {
                CommonListResult result = (CommonListResult) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<BannerModel>>() {
                }.getType());
                if (result != null && HttpFunction.isSuccessCode(result.code)) {
                    showBannerPager((ArrayList) result.data);
                }
                break;
            }
            case 303:
                tipToast.setVisibility(View.GONE);
                break;
            case 304:
                // Stores tipType for the tip's click and sets the text for types 1 to 3. Any other
                // type shows the button with its previous text.
                tipType = msg.arg1;
                switch (msg.arg1) {
                    case 1:
                        tipToast.setText("喜欢主播吗，关注一下吧。");
                        break;
                    case 2:
                        tipToast.setText("主播好厉害，送个礼物吧!");
                        break;
                    case 3:
                        tipToast.setText("主播好孤单呀，撩ta一下吧!");
                        break;
                    default:
                        break;
                }
                tipToast.setVisibility(View.VISIBLE);
                break;
            case 305: {
                CommonListResult resultData = (CommonListResult) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<MangerModel>>() {
                }.getType());
                // Room-entry check from checkRoomEntry. With arg1 1 and countNum 0 the user may
                // enter: a secret room asks for a password first. Any other count shows the
                // entry-denied dialog; a failure code shows the server message.
                if (resultData != null) {
                    int type = msg.arg1;
                    if (HttpFunction.isSuccessCode(resultData.code)) {
                        switch (type) {
                            case 1:
                                if (resultData.countNum == 0) {
                                    if (targetLiveModel.isSecret()) {
                                        new ChoosePlay(getActivity()).showSecretDialog(new ChoosePlay.SCallback() {
                                            @Override
                                            public void onPasswordEntered(String password) {
                                                requestEnterRoom(targetLiveModel, password);
                                            }
                                        });
                                        break;
                                    }
                                    requestEnterRoom(targetLiveModel, "");
                                    break;
                                }
                                new CommDialog().showCustomDialog(getActivity(), getString(R.string.dailog_prohibit_goin), getString(R.string.dialog_content_prohibit_goin), true, R.color.main_red,
                                        getString(R.string.dialog_btn_confirm), "", null);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    ToastUtils.showToast(getActivity(), resultData.message);
                }
                break;
            }
            case 309: {
                CommonParseModel enterModel = (CommonParseModel) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<EntenModel>>() {
                }.getType());
                // A successful enter fills an empty stream url list from the reply, leaves this
                // room and starts a new ChatRoomActivity with both models. On every reply the
                // entering flag and the loading dialog are cleared.
                if (enterModel != null && HttpFunction.isSuccessCode(enterModel.code)) {
                    targetLiveModel.setShow(false);
                    if (targetLiveModel.getSteamurl() != null && targetLiveModel.getSteamurl().size() == 0) {
                        targetLiveModel.setSteamurl(((EntenModel) enterModel.data).getSteamurl());
                    }
                    chatRoomActivity.exitRoom();
                    Intent intent = new Intent(getActivity(), ChatRoomActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("chatRoomMsg", targetLiveModel);
                    bundle.putSerializable("entenModel", (Serializable) enterModel.data);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (enterModel != null) {
                    ToastUtils.showToast(getContext(), enterModel.message);
                }
                entering = false;
                LoadingDialog.getInstance().dismiss();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Writes the same amount to both coin texts and sets the coin icon to resId, with 2 dp padding
     * on goldText.
     */
    private void updateCoinDisplay(String coins, int resId) {
        coinsText.setText("");
        goldText.setText("");
        sliverCoinsImage.setImageResource(resId);
        coinsText.setText(coins);
        goldText.setText(coins);
        Drawable leftDrawable = ContextCompat.getDrawable(context, resId);
        goldText.setCompoundDrawablePadding(ScreenUtils.dp2px(context, 2.0F));
        goldText.setCompoundDrawables(leftDrawable, null, null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 200 with result 3 stores "3" as adorable and clears the chest's url.
        if (requestCode == 200 && resultCode == 3) {
            App.currentUser.adorable = String.valueOf(resultCode);
            ((ChestFragment) getChildFragmentManager().findFragmentById(R.id.ChestFragment)).setup("", liveModel);
            CacheDataManager.getInstance().update("adorable", resultCode, App.currentUser.uid);
        }
        // Request 300 returns a new red packet: it is added, a free-danmu line is sent and the
        // packet goes to the room as command 277.
        if (requestCode == 300 && resultCode == 300 && data.getExtras() != null) {
            RedpacketModel result = (RedpacketModel) data.getExtras().getSerializable("data");
            addRedPacket(result);
            sendBarrageMessage(String.format(getString(R.string.free_danmu), App.currentUser.nickname));
            if (result != null) {
                chatRoomActivity.chatRoomMgr.sendSimpleCommand(277, result.toString());
            }
        }
        // Coins are refreshed after any result, because a recharge or red packet can change them.
        refreshCoins();
    }

    /** 会员进场动画：6、7、8级交给SVGA播放，1~5级在本页显示 */
    public void showVipEnterAnimation(String s) {
        try {
            int type = 0;
            JSONObject dataJsonObj = new JSONObject(s);
            String level = dataJsonObj.optString("msg");
            String userName = dataJsonObj.optString("nickName");
            // Levels other than "6", "7" and "8" use the local banner, hidden by message 275 after
            // 5000 ms; those three are queued to the SVGA player child.
            if (!level.equals("6") && !level.equals("7") && !level.equals("8")) {
                handler.sendEmptyMessageDelayed(275, 5000L);
                relativeLayout.setVisibility(View.VISIBLE);
                Glide.with(vipImage.getContext()).load("file:///android_asset/vip/vip_" + level + ".png").diskCacheStrategy(DiskCacheStrategy.RESULT).into(vipImage);
                loadRoomMembers();
                // Levels "1" to "5" map to types 0 to 4. Any other level, such as "9" or "", gives
                // -1 and hides the banner again.
                switch (level) {
                    case "1":
                        break;
                    case "2":
                        type = 1;
                        break;
                    case "3":
                        type = 2;
                        break;
                    case "4":
                        type = 3;
                        break;
                    case "5":
                        type = 4;
                        break;
                    default:
                        type = -1;
                        break;
                }
                switch (type) {
                    case 0: {
                        relativeLayout.setBackgroundResource(R.drawable.animation1_bg);
                        animImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.animation1));
                        vipAnimation = AnimationUtils.loadAnimation(context, R.anim.vip_animation1);
                        animImage.startAnimation(vipAnimation);
                        CharSequence charSequence = buildWelcomeText(R.string.str_tips_welcome, userName);
                        nameText.setText(charSequence);
                        break;
                    }
                    case 1: {
                        relativeLayout.setBackgroundResource(R.drawable.animation2_bg);
                        animImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.animation2));
                        vipAnimation = AnimationUtils.loadAnimation(context, R.anim.vip_animation1);
                        animImage.startAnimation(vipAnimation);
                        CharSequence charSequence = buildWelcomeText(R.string.str_tips_welcome, userName);
                        nameText.setText(charSequence);
                        break;
                    }
                    case 2: {
                        relativeLayout.setBackgroundResource(R.drawable.animation3_bg);
                        animImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.animation3));
                        vipAnimation = AnimationUtils.loadAnimation(context, R.anim.vip_animation1);
                        animImage.startAnimation(vipAnimation);
                        CharSequence charSequence = buildWelcomeText(R.string.str_tips_baron, userName);
                        nameText.setText(charSequence);
                        break;
                    }
                    case 3: {
                        relativeLayout.setBackgroundResource(R.drawable.animation4_bg);
                        animImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.animation4));
                        vipAnimation = AnimationUtils.loadAnimation(context, R.anim.vip_animation1);
                        animImage.startAnimation(vipAnimation);
                        CharSequence charSequence = buildWelcomeText(R.string.str_tips_viscount, userName);
                        nameText.setText(charSequence);
                        break;
                    }
                    case 4: {
                        // Type 4 uses a frame animation from the drawable instead of a view
                        // animation; message 275 stops it.
                        animImage.setImageResource(R.drawable.animation5);
                        vipAnimDrawable = (AnimationDrawable) animImage.getDrawable();
                        vipAnimDrawable.start();
                        relativeLayout.setBackgroundResource(R.drawable.animation5_bg);
                        CharSequence charSequence = buildWelcomeText(R.string.str_tips_count, userName);
                        nameText.setText(charSequence);
                        break;
                    }
                    default:
                        relativeLayout.setVisibility(View.GONE);
                        break;
                }
                if (vipAnimation != null) {
                    // When the view animation ends, the image is cleared so the banner background
                    // stays alone until message 275.
                    vipAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (vipAnimation != null) {
                                vipAnimation.cancel();
                            }
                            if (animImage != null) {
                                animImage.clearAnimation();
                                animImage.setImageDrawable(null);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            } else {
                ((SVGAplayer) getChildFragmentManager().findFragmentById(R.id.svagFragment)).enqueue(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private CharSequence buildWelcomeText(int txtResId, String name) {
        // Fills the name into the string resource and parses the result as HTML; from API 24 the
        // flag overload is used.
        return Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(String.format(getString(txtResId), name), Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(String.format(getString(txtResId), name));
    }

    @SuppressLint("SetTextI18n")
    public void showGiftAnimation(GiftAnimationModel value) {
        if (value != null) {
            // For gold gifts ("0") without another receiver name, the host-coins label grows by
            // price × amount: 520 + 10 × 3 = 550. This relies on the label holding a plain number.
            if (myCoinsText != null && value.getOtherName() == null && value.getCoinType() != null
                    && value.getCoinType().equals("0") && !myCoinsText.toString().isEmpty() && !myCoinsText.getText().equals("")) {
                long coinsLong = Long.parseLong(myCoinsText.getText().toString()) + value.getPrice() * value.getGiftAmount();
                myCoinsText.setText(String.valueOf(coinsLong));
            }
            // Gifts with cid "2" play the full-screen scene and refresh the hot rank; all others
            // go to the lane queue.
            if (value.getCid().equals("2")) {
                requestHotRank(0);
                sceneAnimation.show(context, bigGiftSvga, bigGiftHeadImage, bigGiftUserIdText, bigGiftVipIcon, bigGiftVVipIcon, bigGiftContentText, value, bigGiftLayout, bigGrabFragment);
            } else {
                enqueueGiftAnimation(value);
            }
        }
    }

    /** 发送引导礼物 */
    public void sendFakeGift(int giftId, String cid, String grabName, String giftImg) {
        GiftAnimationModel data = new GiftAnimationModel();
        data.setId("p" + giftId);
        data.setGiftCount(1);
        data.setIs_luck(false);
        data.setMulti_click(false);
        data.setCoinType("0");
        data.setIsUp("1");
        data.setCategory(cid);
        data.setCid(cid);
        data.setImg(giftImg);
        data.setName(grabName);
        data.setSvga(AppConfig.resourceUrl + "/static/img/grab/qbt.svga");
        data.setUserName(App.currentUser.nickname);
        data.setUserIconUrl(App.currentUser.avatar);
        data.setVipLevel(App.currentUser.vip_level);
        data.setUid(App.currentUser.uid);
        data.setLevel(String.valueOf(App.currentUser.level));
        GiftAnimationModel.DataBean dataBean = new GiftAnimationModel.DataBean();
        dataBean.setMedals("");
        dataBean.setAnnounce("");
        dataBean.setMutil("");
        dataBean.setRemainCoins("");
        dataBean.setShowMsg("");
        data.setData(dataBean);
        handler.obtainMessage(276, data).sendToTarget();
        chatRoomActivity.chatRoomMgr.sendCustomCommand(257, JsonUtil.getInstance().toJson(data));
    }

    private void enqueueGiftAnimation(GiftAnimationModel value) {
        int multi = -1;
        // A missing or empty multiplier stays -1, so the big-win branch is skipped.
        if (value.data != null && value.data.getMutil() != null && !value.data.getMutil().isEmpty()) {
            multi = Integer.parseInt(value.data.getMutil());
        }
        /** 自己送出的500倍以上大奖排队播放 */
        if (value.data != null && multi > 0 && value.uid.equals(App.currentUser.uid) && multi >= 500) {
            bigGiftQueue.add(value);
            // Only the first queued win starts playback; later ones wait until
            // playBigGiftAnimation chains to them.
            if (bigGiftQueue.size() == 1) {
                playBigGiftAnimation(value, multi);
            }
        }
        // Every gift, big win or not, also goes to the lane animations.
        if (animationFactory != null) {
            animationFactory.enqueueGift(value);
        }
    }

    private void playBigGiftAnimation(final GiftAnimationModel value, final int multi) {
        // Only own wins are played: the overlay shows and the bundled 500bei.svga plays, with its
        // frame callbacks driving the rest.
        if (value.getUid().equals(App.currentUser.uid)) {
            grandViewLayout.setVisibility(View.VISIBLE);
            SVGAPlayUtil.getInstance().play(getContext(), svgaImageView, "500bei.svga");
            SVGAPlayUtil.getInstance().setCallback(new SVGAPlayUtil.SSVAGCallback() {
                @Override
                public void onStart() {
                    showMultiplier(multi, grandBeishuLayout);
                }

                @Override
                public void onStep(int frame, double percentage) {
                    // Frame 1000 ends this win: the multiplier and overlay hide, the queue head is
                    // removed, the next win starts if there is one, and vibration and sound stop.
                    if (frame == 1000) {
                        if (grandBeishuLayout != null) {
                            grandBeishuLayout.removeAllViews();
                            grandBeishuLayout.setVisibility(View.GONE);
                            grandViewLayout.setVisibility(View.GONE);
                        }
                        if (bigGiftQueue != null) {
                            bigGiftQueue.remove(0);
                            if (bigGiftQueue.size() > 0) {
                                GiftAnimationModel next = bigGiftQueue.get(0);
                                playBigGiftAnimation(next, Integer.parseInt(next.data.getMutil()));
                            }
                        }
                        if (vibrator != null) {
                            vibrator.cancel();
                        }
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                    } else if (frame == 70) {
                        ScaleAnimation animation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                        animation.setDuration(450L);
                        grandBeishuLayout.startAnimation(animation);
                    }
                }
            });
        }
    }

    /** 用数字图片拼出倍数 */
    private void showMultiplier(int multi, LinearLayout layout) {
        layout.removeAllViews();
        // Each digit becomes its own image: 520 gives shuzi5, shuzi2 and shuzi0, then the
        // multiplier image. The empty check skips a leading empty string that split("") can
        // return.
        String[] digits = String.valueOf(multi).split("");
        StringBuilder builder = new StringBuilder();
        for (String s : digits) {
            if (!s.isEmpty()) {
                builder.append("<img src='file:///android_asset/medal/shuzi").append(s).append(".png").append("'>");
            }
        }
        StringBuilder html = builder.append("<img src='file:///android_asset/medal/beishu.png'>");
        TextView textView = new TextView(context);
        NetWorkGlideImageGetter imgGetter = new NetWorkGlideImageGetter(context, textView);
        Spanned spanned = Html.fromHtml(html.toString(), imgGetter, null);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        textView.setText(spanned);
        layout.addView(textView);
        layout.setVisibility(View.VISIBLE);
        // The number grows in over 300 ms after a 1000 ms delay, and the sound starts at the same
        // 1000 ms mark.
        ScaleAnimation animation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(300L);
        animation.setStartOffset(1000L);
        layout.startAnimation(animation);
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                        }
                    });
                }
            }
        }, 1000L);
        // Plays vibratePattern once, alongside the number.
        vibrator.vibrate(vibratePattern, -1);
    }

    private void followHost() {
        // Follows the host. A "200" reply posts message 266 with the yaMedals flag, which decides
        // whether the medal dialog shows.
        HttpAction.getInstance().modifyFollow(AppConfig.followUrl, "follow", liveModel.getHost().getUid(), "", App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.optString("code");
                        boolean hasMedal = json.optBoolean("yaMedals");
                        if (code.equals("200")) {
                            handler.obtainMessage(266, Boolean.valueOf(hasMedal)).sendToTarget();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void requestHotRank(final int showDialog) {
        // showDialog becomes arg1 of message 292: 1 opens the rank dialog, 0 only updates the
        // label.
        HttpAction.getInstance().requestUserDefault(AppConfig.hotRankUrl, liveModel.getHost().getUid(), App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CommonParseModel model = (CommonParseModel) JsonUtil.getInstance().fromJson(result, new TypeToken<CommonParseModel<HotrankModel>>() {
                }.getType());
                if (model != null && HttpFunction.isSuccessCode(model.code)) {
                    handler.obtainMessage(292, showDialog, 0, model.data).sendToTarget();
                }
            }
        });
    }

    /** 取得目前金币和银币数 */
    public void refreshCoins() {
        if (isAdded()) {
            HttpAction.getInstance().requestModelUid(AppConfig.myCoinRemainUrl, App.currentUser, new HttpBusinessCallback() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    try {
                        JSONObject obj = new JSONObject(result);
                        String code = obj.optString("code");
                        String data = obj.optString("data");
                        JSONObject dataObj = new JSONObject(data);
                        long remainCoins = dataObj.optLong("coin_ramin");
                        long remainSliver = dataObj.optLong("silver_ramin");
                        // Balances are stored only when the code succeeds and the fragment is
                        // still attached; message 293 then redraws the coin display.
                        if (HttpFunction.isSuccessCode(code) && App.currentUser.uid != null && isAdded()) {
                            App.currentUser.coin = String.valueOf(remainCoins);
                            App.currentUser.sliver = String.valueOf(remainSliver);
                            CacheDataManager.getInstance().update("coin", remainCoins, String.valueOf(App.currentUser.uid));
                            CacheDataManager.getInstance().update("sliver", remainSliver, String.valueOf(App.currentUser.uid));
                            handler.obtainMessage(293, Long.valueOf(remainCoins)).sendToTarget();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void loadRoomMembers() {
        // Loads the room's members and viewer count and takes the refresh interval from the reply.
        HttpAction.getInstance().requestRoomCpi(AppConfig.roomMemberUrl, liveModel.getHost().getUid(), liveModel.getAvRoomId(), App.currentUser.uid, App.currentUser.token, "1", new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CommonListResult listResult = (CommonListResult) JsonUtil.getInstance().fromJson(result, new TypeToken<CommonListResult<MamberModel>>() {
                }.getType());
                if (isAdded() && listResult != null && HttpFunction.isSuccessCode(listResult.code)) {
                    try {
                        final List<MamberModel> loaded = listResult.data;
                        // The list is swapped on the UI thread, where the member strip lays it
                        // out; message 269 then tells the adapter.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (members != null) {
                                    members.clear();
                                    members.addAll(loaded);
                                }
                            }
                        });
                        // These fields are written on the callback's thread before message 269
                        // reads them.
                        memberCount = listResult.count;
                        // frequence is in seconds: 20 gives 20000 ms.
                        memberRefreshInterval = listResult.frequence * 1000L;
                        if (handler != null) {
                            handler.obtainMessage(269, listResult.sixrank).sendToTarget();
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void removeMemberById(String userId) {
        // Removes members whose uid equals userId and redraws the strip.
        if (members != null && members.size() > 0) {
            for (int i = 0; i < members.size(); i++) {
                if (userId.equals(members.get(i).getUid())) {
                    members.remove(i);
                }
            }
            if (memberAdapter != null) {
                memberAdapter.notifyDataSetChanged();
            }
        }
    }

    /** 加载弹幕价格 */
    private void loadPropConfig() {
        HttpAction.getInstance().requestUserDetail(AppConfig.allPriceUrl, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    CommonParseModel prop = (CommonParseModel) JsonUtil.getInstance().fromJson(result, new TypeToken<CommonParseModel<UsepropConfigModel>>() {
                    }.getType());
                    // Checks the code with HttpAction.isSuccess; on failure the old prices stay.
                    if (prop != null && HttpAction.isSuccess(prop.code)) {
                        barragePrice = ((UsepropConfigModel) prop.data).barrage;
                        broadcastPrice = ((UsepropConfigModel) prop.data).broadcast;
                        transferPrice = ((UsepropConfigModel) prop.data).transfer;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadGiftTaskBanner() {
        // The raw reply goes to message 302, which parses it and shows the banner pager.
        HttpAction.getInstance().requestRoomUser(AppConfig.bannerUrl, liveModel.getHost().getUid(), App.currentUser.uid, App.currentUser.token, AppConfig.configRevision, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                handler.obtainMessage(302, result).sendToTarget();
            }
        });
    }

    public void loadUserLevel(final String userId) {
        // Caches the level under userId but also assigns it to App.currentUser, so it is meant for
        // the current user's uid, as message 270 passes it.
        HttpAction.getInstance().requestMuidToken(AppConfig.userInfoUrl, App.currentUser.uid, userId, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CommonParseModel model = (CommonParseModel) JsonUtil.getInstance().fromJson(result, new TypeToken<CommonParseModel<UinfoModel>>() {
                }.getType());
                if (model != null && HttpFunction.isSuccessCode(model.code)) {
                    CacheDataManager.getInstance().update("level", ((UinfoModel) model.data).getLevel(), userId);
                    App.currentUser.level = ((UinfoModel) model.data).getLevel();
                }
            }
        });
    }

    private void setupMemberList() {
        // Horizontal strip over the shared members list; tapping an item opens that member's info
        // together with the host uid.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        onlineGrid.setLayoutManager(layoutManager);
        memberAdapter = new GridViewAdapter1(context, R.layout.item_member_list, members);
        onlineGrid.setAdapter(memberAdapter);
        memberAdapter.notifyDataSetChanged();
        memberAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                showPersonalInfo(((MamberModel) members.get(position)).getUid(), liveModel.getHost().getUid());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void onUserClick(String uid) {
        showPersonalInfo(uid, liveModel.getHost().getUid());
    }

    private void showGameManager() {
        // Game types: 1 puts a new sanguo fragment into contentFrame and asks for its start time,
        // 2 loads the prize claw for this host, 3 lets the activity refresh prices.
        GameManagerFragment manager = new GameManagerFragment();
        manager.show(fragmentManager, "GameManagerFragment");
        manager.setGameListener(new GameManagerFragment.setGameLinstener() {
            @Override
            public void onGameSelected(int type) {
                switch (type) {
                    case 1:
                        if (getFragmentManager() != null) {
                            sanguoShowing = true;
                            sanguoFragment = null;
                            if (sanguoFragment == null) {
                                sanguoFragment = new SanguoFragment();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.replace(R.id.contentFrame, sanguoFragment, "sanguoFragment");
                                transaction.show(sanguoFragment);
                                transaction.commitAllowingStateLoss();
                                sanguoFragment.requestStartTime();
                            }
                        }
                        break;
                    case 2:
                        if (getFragmentManager() != null) {
                            prizeClawShowing = true;
                            WebViewPrizeClaw claw = (WebViewPrizeClaw) getFragmentManager().findFragmentById(R.id.prizeClaw);
                            claw.loadPrizePage(liveModel.getHost().getUid());
                            claw.setPrizeListener(ChatLinkFragment.this);
                        }
                        break;
                    case 3:
                        chatRoomActivity.refreshPriceAndNotify();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void shareRoom() {
        // Adds the share notice locally and sends it to the host as a peer message.
        addSystemMessage(266, getString(R.string.tips_share_room), 0);
        chatRoomActivity.chatRoomMgr.sendMessageWithPeer(266, "分享了主播，助力主播攒人气", App.currentUser, liveModel.getHost().getUid());
    }

    private void showPersonalInfo(String uid, String anchorUid) {
        // Registers this fragment as the dialog's listener, then shows it with the user, host and
        // room ids.
        PersonalInfoFragmengDailog dialog = new PersonalInfoFragmengDailog();
        dialog.setListener(this);
        dialog.show(fragmentManager, "dialog");
        dialog.loadUserInfo(uid, anchorUid);
        dialog.setRoomId(liveModel.getAvRoomId());
    }

    private void showBannerPager(ArrayList<BannerModel> bannerData) {
        // The banner fragment is added once; later calls only replace its arguments and show it
        // again.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle args = new Bundle();
        args.putParcelableArrayList("fragmentData", bannerData);
        args.putString("userinfo", liveModel.getHost().getUid());
        if (bannerFragment == null) {
            bannerFragment = new ViewpageFragment();
            bannerFragment.setArguments(args);
            transaction.add(R.id.contentFrame, bannerFragment, "ViewpageFragment").show(bannerFragment);
        } else {
            bannerFragment.setArguments(args);
            transaction.show(bannerFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    public void handleRedPacketMessage(String json) {
        // Reads flag and endTS from the JSON string in the "msg" field. A missing key throws
        // JSONException, which is caught, and the packet is dropped.
        try {
            String msg = new JSONObject(json).getString("msg");
            JSONObject msgObj = new JSONObject(msg);
            String flag = msgObj.getString("flag");
            String endTS = msgObj.getString("endTS");
            RedpacketModel redpacketModel = new RedpacketModel();
            redpacketModel.setEndTS(endTS);
            redpacketModel.setFlag(flag);
            addRedPacket(redpacketModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 抢到红包后在聊天区显示一条系统消息
     */
    public void showOpenPacketMessage(String packetId, String text) {
        // Adds the text as a system line with action 10.
        addSystemMessage(10, text, 0);
    }

    private void addRedPacket(RedpacketModel redpacketModel) {
        // Adds the packet to the held list and hands it to the red envelope child with the
        // finished listener.
        if (redPackets != null) {
            redPackets.add(redpacketModel);
            ((ChatRoomRedEnvelopesFragment) getChildFragmentManager().findFragmentById(R.id.chatRoomRedEnvelopes)).showPacket(redpacketModel, redPacketFinishedListener);
        }
    }

    private void setRedPackets(ArrayList<RedpacketModel> data) {
        if (this.redPackets != null) {
            // The held list becomes data itself, so the finished listener's removals change that
            // same list.
            this.redPackets = data;
            ((ChatRoomRedEnvelopesFragment) getChildFragmentManager().findFragmentById(R.id.chatRoomRedEnvelopes)).showPackets(this.redPackets, redPacketFinishedListener);
        }
    }

    @Override
    public void onHideMessages(String last) {
        this.lastSpeakerId = last;
    }

    @Override
    public void onPrivateChat(UinfoModel userInfo, String currentUid) {
        PrivateChatFragment fragment = new PrivateChatFragment();
        fragment.show(fragmentManager, "dialog");
        fragmentManager.executePendingTransactions();
        fragment.startChat(userInfo, currentUid);
    }

    @Override
    public void onFollowOwner(boolean isFollow) {
        if (handler != null) {
            handler.obtainMessage(266, Boolean.valueOf(isFollow)).sendToTarget();
        }
    }

    @Override
    public void onUnfollowOwner() {
        if (followButton != null) {
            isFollowed = false;
            followButton.setVisibility(View.VISIBLE);
            followButton.setEnabled(true);
        }
    }

    @Override
    public void onSendMessage(String uid, String nickName, String avatar) {
        chatLine.setVisibility(View.INVISIBLE);
        footBar.setVisibility(View.GONE);
        this.receiverUid = uid;
        this.receiverName = nickName;
        openGiftPanel(nickName, avatar);
    }

    @Override
    public void onAtUser(final UinfoModel model, String input) {
        // Switches to @ mode in plain chat. The hint becomes "@" + nickname + ":", which
        // sendChatMessage puts in front of the typed text.
        atMode = true;
        danmuType = 0;
        roomButton.setBackgroundResource(R.drawable.btn_click_manage_bg);
        if (footerBar.getVisibility() == View.VISIBLE) {
            footerBar.setVisibility(View.GONE);
        }
        if (editLayout.getVisibility() == View.GONE) {
            editLayout.setVisibility(View.VISIBLE);
        }
        // The hint, focus and keyboard are set 100 ms after the edit bar is made visible.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setText("");
                editText.setHint("@" + model.getNickname() + ":");
                editText.setFocusable(true);
                Utility.showSoftInput(editText, context);
            }
        }, 100L);
    }

    private void showBackpack() {
        // A new backpack is added to contentFrame each time; closeOpenPanels removes it by its
        // tag.
        chatRoomActivity.hideLinkMacButton();
        backpackShowing = true;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        BackpackFragment backpackFragment = new BackpackFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fragmentData", liveModel.getHost().getUid());
        backpackFragment.setArguments(bundle);
        transaction.add(R.id.contentFrame, backpackFragment, "BackpackFragment");
        backpackFragment.setListener(this);
        transaction.commitAllowingStateLoss();
    }

    private void openGiftPanel(String name, String avatar) {
        // Shows the gift panel with the receiver's name and avatar, creating the panel only once.
        chatRoomActivity.hideLinkMacButton();
        giftPanelShowing = true;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("FRAGMENTNAME", name);
        bundle.putString("avatar", avatar);
        if (giftFragment == null) {
            giftFragment = new GiftAminViewFragment();
            giftFragment.setArguments(bundle);
            transaction.add(R.id.contentFrame, giftFragment, "GiftAminViewFragment").show(giftFragment);
        } else {
            giftFragment.setArguments(bundle);
            transaction.show(giftFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    public void sendGift(String count, GiftModel2.DataBean.GrabsBean data) {
        // Entry point from the gift panel: it stores the count and gift for the combo buttons and
        // sends to receiverUid.
        this.giftCount = count;
        this.currentGift = data;
        trySendGift(this.currentGift, this.giftCount, receiverUid);
    }

    @Override
    public void onPropUse(int myCoins, String propType) {
        // Opens the danmu input in the mode of the used prop: 小喇叭 gives 1, 传音符 gives 2, any other
        // name gives 3.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setText("");
        editText.requestFocus();
        Utility.showSoftInput(editText, context);
        danmuLayout.setVisibility(View.VISIBLE);
        roomButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.danmu_on));
        switch (propType) {
            case "小喇叭":
                danmuType = 1;
                danmuButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_danmu_danmu_on));
                worldButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_danmu_sj_off));
                protalButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_danmu_cs_off));
                // The last argument is the coin balance minus a fixed amount: a balance of "10000"
                // gives 9800 for mode 1.
                setDanmuHint(myCoins, String.format(getString(R.string.str_free), String.valueOf(App.smallHornCount)),
                        String.format(getString(R.string.danmuTips_danmu), barragePrice), Integer.parseInt(App.currentUser.coin) - 200);
                break;
            case "传音符":
                danmuType = 2;
                danmuButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_danmu_danmu_off));
                worldButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_danmu_sj_on));
                protalButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_danmu_cs_off));
                setDanmuHint(myCoins, String.format(getString(R.string.str_free), String.valueOf(App.voiceCharmCount)),
                        String.format(getString(R.string.danmuTips_world), broadcastPrice), Integer.parseInt(App.currentUser.coin) - 8000);
                break;
            default:
                danmuType = 3;
                danmuButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_danmu_danmu_off));
                worldButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_danmu_sj_off));
                protalButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_danmu_cs_on));
                setDanmuHint(myCoins, String.format(getString(R.string.str_free), String.valueOf(App.transportCharmCount)),
                        String.format(getString(R.string.danmuTips_protal), transferPrice), Integer.parseInt(App.currentUser.coin) - 20000);
                break;
        }
    }

    private void setDanmuHint(int myCoins, String hintFree, String hintTips, int consumeCoins) {
        // A positive myCoins shows the free hint. Otherwise the price hint shows and consumeCoins
        // is cached as the coin balance.
        if (myCoins != 0 && myCoins > 0) {
            editText.setHint(hintFree);
        } else {
            editText.setHint(hintTips);
            CacheDataManager.getInstance().update("coin", consumeCoins, String.valueOf(App.currentUser.uid));
        }
    }

    /** 双倍经验倒计时 */
    @Override
    public void onDoubleExpUsed() {
        // An expired timer that is not a server value (a potion was used or doubleLevelFirst is
        // clear) restarts at now + 600. For example, with now 1000 it becomes 1600 and 600 s are
        // shown.
        if (doubleLevelExpire - System.currentTimeMillis() / 1000L <= 0L && (App.doubleExpPotionUsed || !doubleLevelFirst)) {
            doubleLevelExpire = System.currentTimeMillis() / 1000L + 600L;
            if (doubleLevelTimer != null) {
                doubleLevelTimer.cancel();
                doubleLevelTimer = null;
            }
        } else if (doubleLevelFirst) {
            doubleLevelFirst = false;
            if (doubleLevelTimer != null) {
                doubleLevelTimer.cancel();
                doubleLevelTimer = null;
            }
        } else {
            // Any other call adds 600 s to a running timer: an expiry of 1300 with now 1000
            // becomes 1900, and 900 s are shown.
            doubleLevelExpire += 600L;
            if (doubleLevelTimer != null) {
                doubleLevelTimer.cancel();
                doubleLevelTimer = null;
            }
        }
        long currentTime = System.currentTimeMillis() / 1000L;
        long timeLeft = doubleLevelExpire - currentTime;
        // An expiry that has already passed only hides the label; otherwise a fresh timer runs for
        // the remaining seconds × 1000 ms.
        if (timeLeft <= 0L) {
            doubleLevelText.setVisibility(View.GONE);
        } else {
            doubleLevelText.setVisibility(View.VISIBLE);
            if (doubleLevelTimer == null) {
                doubleLevelTimer = new DoubleLevelCountDownTimer(timeLeft * 1000L, 1000L);
            }
            doubleLevelTimer.start();
        }
    }

    @Override
    public void onLevelUp() {
        // Shows the level-up overlay with the user's round avatar, or the default image when the
        // user has no avatar.
        uptoAnimLayout.setVisibility(View.VISIBLE);
        uptoToast.setVisibility(View.VISIBLE);
        if (App.currentUser.avatar != null) {
            Glide.with(getContext()).load(App.currentUser.avatar)
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(getContext())})
                    .thumbnail(0.1F).into(uptoUserImg);
        } else {
            Glide.with(getContext()).load(Integer.valueOf(R.drawable.defult))
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(getContext())})
                    .thumbnail(0.1F).into(uptoUserImg);
        }
        uptoAnimation.start();
    }

    @Override
    public void onChatMessage(String giftName, String iconUrl) {
        // Builds the toy message, adds it locally as a type 1 system line and sends it to the room
        // as command 275.
        HashMap<String, String> map = new HashMap<>();
        map.put("username", App.currentUser.nickname);
        map.put("giftName", giftName);
        map.put("giftUrl", iconUrl);
        map.put("level", String.valueOf(App.currentUser.level));
        map.put("toyMessage", "toyMessage");
        map.put("vip_2", App.currentUser.vipOnimg);
        map.put("onuse_2", App.currentUser.honourOnimg);
        map.put("adorable", App.currentUser.adorable);
        map.put("guardName", App.currentUser.guardName);
        String txt = JsonUtil.getInstance().toJson(map);
        addSystemMessage(275, txt, 1);
        chatRoomActivity.chatRoomMgr.sendRoomCommand(275, txt, App.currentUser);
    }

    @Override
    public void onGoToTasks() {
        new DailyTasksFragment().show(fragmentManager, "DailyTasksFragment");
    }

    @Override
    public void onPrizeStateChanged(boolean isShowing) {
        // Slides the margin layout up 200 px while the claw shows and back down when it closes;
        // fillAfter keeps the end position.
        if (isShowing) {
            marginLayout.clearAnimation();
            TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -200.0F);
            animation.setDuration(500L);
            animation.setFillAfter(true);
            marginLayout.setAnimation(animation);
            animation.startNow();
        } else {
            marginLayout.clearAnimation();
            TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, -200.0F, 0.0F);
            animation.setDuration(500L);
            animation.setFillAfter(true);
            marginLayout.setAnimation(animation);
            animation.startNow();
        }
    }

    private void hideDoubleLevelTimer() {
        // Hides the label and drops the timer, so the next onDoubleExpUsed builds a new one.
        doubleLevelText.setVisibility(View.GONE);
        if (doubleLevelTimer != null) {
            doubleLevelTimer.cancel();
            doubleLevelTimer = null;
        }
    }

    @Override
    public void onBackpackClosed() {
        // Restores the chat, the footer and, while a combo runs, the combo button that the
        // backpack or gift panel had hidden.
        if (chatLine.getVisibility() == View.INVISIBLE) {
            chatLine.setVisibility(View.VISIBLE);
            if (comboActive) {
                timeCountLayout2.setVisibility(View.VISIBLE);
            }
        }
        timeCountLayout.setVisibility(View.GONE);
        footBar.setVisibility(View.VISIBLE);
    }

    private void showPrivateChatList() {
        // A new list is added each time; closeOpenPanels removes it by its tag, and
        // onChatListClosed runs when it closes.
        privateChatShowing = true;
        chatRoomActivity.hideLinkMacButton();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        PrivateChatListFragment privateChatListFragment = new PrivateChatListFragment();
        transaction.add(R.id.contentFrame, privateChatListFragment, "PrivateChatListFragment");
        privateChatListFragment.setCloseListener(this);
        transaction.commitAllowingStateLoss();
    }

    /** 红点显示 */
    public void showUnreadDot() {
        if (newPotImage != null) {
            newPotImage.setVisibility(View.VISIBLE);
            newPotImage.invalidate();
        }
    }

    /** 红点隐藏 */
    public void hideUnreadDot() {
        if (newPotImage != null) {
            newPotImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChatListClosed() {
        if (chatRoomActivity != null) {
            chatRoomActivity.registerC2CListener();
        }
        checkPrivateMsgUnread();
    }

    @Override
    public void switchRoom(final LiveModel newLiveModel) {
        // Picking the current room only shows a toast. Any other room is confirmed first; a
        // manager enters directly with state "1", and everyone else goes through checkRoomEntry.
        if (newLiveModel.getChatRoomId().equals(liveModel.getChatRoomId())) {
            ToastUtils.showToast(context, "您已在当前直播间。");
        } else {
            targetLiveModel = newLiveModel;
            new CommDialog().showCustomDialog(getActivity(), getString(R.string.dialog_title_tips), getString(R.string.dialog_boolean_exit), false, R.color.color_ff9600,
                    getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                        @Override
                        public void onExit() {
                        }

                        @Override
                        public void onRelogin() {
                            if (!entering) {
                                HttpAction.getInstance().requestUserCheck(App.currentUser.uid, App.currentUser.token, null);
                                entering = true;
                                LoadingDialog.getInstance().show(getActivity());
                                if (App.currentUser.ismanager) {
                                    requestEnterRoom(newLiveModel, "1");
                                } else {
                                    checkRoomEntry(newLiveModel, 1, 4, App.currentUser.uid);
                                }
                            }
                        }
                    });
        }
    }

    private void requestEnterRoom(LiveModel model, String state) {
        // state is "1" for managers, "" for an open room and the typed password for a secret one.
        // The reply goes to message 309.
        HttpAction.getInstance().requestRoomSecret(AppConfig.enterRoomUrl, model.getHost().getUid(), model.getAvRoomId(), state, App.currentUser, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                handler.obtainMessage(309, result).sendToTarget();
            }
        });
    }

    public void checkRoomEntry(LiveModel model, final int proUser, int showPass, String userId) {
        if (model.getHost() != null && model.getHost().getUid() != null) {
            // The reply goes to message 305 with proUser as arg1; switchRoom passes 1, the only
            // value that message handles.
            HttpAction.getInstance().manageWordsDelete(AppConfig.groupManageUrl, 0, model.getHost().getUid(), model.getHost().getUid(), App.currentUser.token, proUser, showPass, userId,
                    new HttpBusinessCallback() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            handler.obtainMessage(305, proUser, 0, result).sendToTarget();
                        }
                    });
        }
    }

    public void resetGiftTimer() {
        // Stops the combo and puts its counters back to their start values. It calls into
        // giftFragment, so the gift panel must have been opened before.
        if (giftTimeCount != null) {
            giftTimeCount.cancel();
        }
        timeCountLayout2.setVisibility(View.GONE);
        circleProgressBar.setMax(giftComboDuration);
        if (timeCountLayout != null) {
            timeCountText.setText("0");
            timeCountLayout.setVisibility(View.GONE);
        }
        giftFragment.setSendButtonVisible(false);
        comboActive = false;
        comboFirst = true;
        comboCount = 1;
    }

    private void sendGiftRequest(final GiftModel2.DataBean.GrabsBean grabsBean, final String count, String anchorId) {
        // Only gifts with cid "1" start or extend a combo: the countdown restarts and a new 0 or 1
        // is drawn when the run starts.
        if (grabsBean.getCid().equals("1")) {
            giftTimeCount.cancel();
            giftTimeCount.start();
            circleProgressBar.setMax(giftComboDuration);
            comboActive = true;
            if (comboFirst) {
                comboRandom = random.nextInt(2);
            }
        }
        // A receiver other than the host changes the request and the animation overload that
        // handleGiftResponse picks.
        sendToHost = anchorId.equals(liveModel.getHost().getUid());
        HttpAction.getInstance().requestGrab(AppConfig.buyGrabUrl, anchorId, sendToHost, App.currentUser.uid, App.currentUser.token, grabsBean.getId(), count, grabsBean.getSilver(), new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                handleGiftResponse(result, count, grabsBean);
            }

            @Override
            public void onError(Map<String, ?> map) {
                super.onError(map);
            }
        });
    }

    private void handleGiftResponse(String result, String count, GiftModel2.DataBean.GrabsBean grabsBean) {
        final CommonParseModel commonParseModel = (CommonParseModel) JsonUtil.getInstance().fromJson(result, new TypeToken<CommonParseModel<GiftAnimationModel.DataBean>>() {
        }.getType());
        if (commonParseModel != null && isAdded() && getActivity() != null) {
            if (HttpFunction.isSuccessCode(commonParseModel.code)) {
                noGiftSent = false;
                GiftAnimationModel model = new GiftAnimationModel();
                // Inside a combo the counts add up: three single gifts within the window give 1,
                // 2, 3. Outside a combo the count stays 1.
                if (comboActive) {
                    if (comboFirst) {
                        comboFirst = false;
                        comboCount = Integer.parseInt(count);
                    } else {
                        comboCount += Integer.parseInt(count);
                    }
                } else {
                    comboFirst = true;
                    comboCount = 1;
                }
                GiftAnimationModel value;
                if (sendToHost) {
                    value = model.makeGiftAnimationModel((GiftAnimationModel.DataBean) commonParseModel.data, grabsBean, App.currentUser, count, comboCount, String.valueOf(comboRandom), grabsBean.getSilver());
                } else {
                    value = model.makeGiftAnimationModel((GiftAnimationModel.DataBean) commonParseModel.data, grabsBean, receiverName, App.currentUser, count, comboCount, String.valueOf(comboRandom), grabsBean.getSilver());
                }
                // The server's show text, when present, is added as a system line.
                if (!((GiftAnimationModel.DataBean) commonParseModel.data).getShowMsg().isEmpty()) {
                    addSystemMessage(10, ((GiftAnimationModel.DataBean) commonParseModel.data).getShowMsg(), 0);
                }
                // The remaining balance from the reply goes to silver or gold depending on the
                // gift's coin type, both in App.currentUser and in the cache.
                if (grabsBean.getSilver().equals("1")) {
                    App.currentUser.sliver = ((GiftAnimationModel.DataBean) commonParseModel.data).getRemainCoins();
                    CacheDataManager.getInstance().update("sliver", ((GiftAnimationModel.DataBean) commonParseModel.data).getRemainCoins(), String.valueOf(App.currentUser.uid));
                } else {
                    App.currentUser.coin = ((GiftAnimationModel.DataBean) commonParseModel.data).getRemainCoins();
                    CacheDataManager.getInstance().update("coin", ((GiftAnimationModel.DataBean) commonParseModel.data).getRemainCoins(), String.valueOf(App.currentUser.uid));
                }
                // The animation plays locally through message 276 and is sent to the room as
                // command 257.
                handler.obtainMessage(276, value).sendToTarget();
                chatRoomActivity.chatRoomMgr.sendCustomCommand(257, JsonUtil.getInstance().toJson(value));
            } else if (isAdded() && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(getActivity(), commonParseModel.message);
                    }
                });
            }
        }
    }

    public void enqueueTransfer(String result) {
        // Parses a transfer message and queues it on the danmaku manager, which feeds the danmu
        // view.
        AlltransferModel model = JsonUtil.getInstance().fromJson(result, AlltransferModel.class);
        if (model != null) {
            danmakuManager.enqueue(model);
        }
    }

    public void sendAtMessage(String uid, final String prefix) {
        // Sends prefix + "\"" + nickname + "\"" once the profile for uid is fetched, with no muted
        // toast on failure.
        if (getActivity() != null) {
            chatRoomActivity.chatRoomMgr.fetchUserProfiles(uid, new TCChatRoomMgr.UserInfo() {
                @Override
                public void onProfile(TIMUserProfile profile) {
                    sendTextMessage(prefix + "\"" + profile.getNickName() + "\"", false);
                }
            });
        }
    }

    public void sendTextMessage(final String text, boolean showNoSpeakTip) {
        if (getActivity() != null) {
            // A muted user sends nothing and only sees the toast when showNoSpeakTip is set.
            // Otherwise the line is added locally after the send succeeds, and error code 10017
            // shows the muted toast.
            if (!chatRoomActivity.entenModel.isIsnowords()) {
                chatRoomActivity.chatRoomMgr.sendUserMessage(260, App.currentUser, text, new TIMValueCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        onMessageSent((TIMMessage) o);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if (code == 10017) {
                            ToastUtils.showToast(getActivity(), getString(R.string.tips_chat_message_nospeek));
                        }
                    }

                    public void onMessageSent(TIMMessage message) {
                        addSystemMessage(260, text, 0);
                    }
                });
            } else if (showNoSpeakTip) {
                ToastUtils.showToast(getActivity(), getString(R.string.tips_chat_message_nospeek));
            }
        }
    }

    private void consumeProp(final String propType, final String value) {
        // Spends a danmu prop on the server. On success an ordinary danmu also plays locally, the
        // matching prop count drops by one and the coin balance comes from the reply; on failure
        // the server message shows.
        HttpAction.getInstance().updateAnchorField(AppConfig.usePropUrl, liveModel.getHost().getUid(), propType, value, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                final CommonParseModel model = (CommonParseModel) JsonUtil.getInstance().fromJson(result, new TypeToken<CommonParseModel<UsepropConfigModel>>() {
                }.getType());
                if (model != null && isAdded() && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        @SuppressLint("SetTextI18n")
                        public void run() {
                            if (HttpFunction.isSuccessCode(model.code)) {
                                if (propType.equals("barrage")) {
                                    sendBarrageMessage(value);
                                }
                                switch (propType) {
                                    case "barrage":
                                        App.smallHornCount--;
                                        break;
                                    case "broadcast":
                                        App.voiceCharmCount--;
                                        break;
                                    case "transfer":
                                        App.transportCharmCount--;
                                        break;
                                    default:
                                        break;
                                }
                                App.currentUser.coin = ((UsepropConfigModel) model.data).remainCoins;
                                sliverCoinsImage.setImageResource(R.drawable.icon_silver_coin);
                                coinsText.setText(App.currentUser.coin);
                                CacheDataManager.getInstance().update("coin", ((UsepropConfigModel) model.data).remainCoins, App.currentUser.uid);
                            } else {
                                showToast(model.message);
                            }
                        }
                    });
                }
            }
        });
    }

    private void sendBarrageMessage(String value) {
        // Shows the danmu through the activity's listener and sends it to the room as command 258.
        DanmakuEntity danmakuEntity = new DanmakuEntity().Danmaku(App.currentUser, value, 0);
        if (chatLinkListener != null) {
            chatLinkListener.showDanmaku(danmakuEntity);
        }
        if (chatRoomActivity != null) {
            chatRoomActivity.chatRoomMgr.sendCustomCommand(258, JsonUtil.getInstance().toJson(danmakuEntity));
        }
    }

    public void showFishGame(FishModel fishModel) {
        // Starts the fish game with the fish index, both user ids, the fish owner's head image and
        // nickname, and the seed-coin api url.
        if (getFragmentManager() != null) {
            fishFragment = (WebViewFishFragment) getFragmentManager().findFragmentById(R.id.webViewfish);
            Map params = new HashMap<>();
            params.put("inx", String.valueOf(fishModel.getInx()));
            params.put("uid", App.currentUser.uid);
            params.put("suid", fishModel.getAuid());
            params.put("headImg", fishModel.getHeadImg());
            params.put("nickName", fishModel.getNickName());
            params.put("apiurl", AppConfig.baseUrl + "/q101/getseedcoin");
            fishFragment.startGame(params);
        }
    }

    public void refreshWebViews() {
        // Hides the game web view and, if it was opened, the fish game.
        if (getFragmentManager() != null) {
            ((WebViewFragment) getFragmentManager().findFragmentById(R.id.webView)).hideGame();
            if (fishFragment != null) {
                fishFragment.hideGame();
            }
        }
    }

    public void openRedEnvelope() {
        // A new packet may be opened only while two or fewer are held; with three or more the tip
        // shows instead. The result comes back in onActivityResult with request 300.
        if (redPackets.size() <= 2) {
            IntentModel intentModel = new IntentModel();
            intentModel.setAnickName(liveModel.getHost().getUsername());
            intentModel.setAuid(liveModel.getHost().getUid());
            Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
            intent.putExtra("FRAGMENTNAME", "RedEnvelopesFragment");
            intent.putExtra("entenModel", intentModel);
            startActivityForResult(intent, 300);
            if (giftPanelShowing) {
                hideGiftAnimView();
            }
        } else {
            showToast(getString(R.string.redpacket_tips3));
        }
    }

    /** 送礼前检查：红包、守护礼物、余额、骰子 */
    private void trySendGift(GiftModel2.DataBean.GrabsBean grabsBean, String count, String anchorId) {
        // Gift id 1000 opens the red envelope flow instead of a purchase.
        if (grabsBean.getId().equals("1000")) {
            editText.setFocusable(false);
            openRedEnvelope();
        } else if (grabsBean.getCategory().equals("5") && !isGuardOfHost) {
            ToastUtils.showToast(this.context, "您不是她的守护，暂不能赠送守护礼物！");
            giftFragment.setSendButtonVisible(false);
        } else if (App.currentUser.coin != null && !App.currentUser.coin.isEmpty() && count != null && !grabsBean.getGrab_price().isEmpty()) {
            double userCoins = Double.parseDouble(App.currentUser.coin);
            double userSliver = App.currentUser.sliver != null && !App.currentUser.sliver.isEmpty() ? Double.parseDouble(App.currentUser.sliver) : 0.0;
            // The cost is count × unit price: a count of "10" at "2.5" is 25.0, so a gold balance
            // of 20 with silver "0" opens the recharge dialog.
            double giftPrice = Integer.parseInt(count) * Double.parseDouble(grabsBean.getGrab_price());
            if (giftPrice > userCoins && grabsBean.getSilver().equals("0")) {
                showCoinsInsufficientDialog();
            } else if (giftPrice > userSliver && grabsBean.getSilver().equals("1")) {
                showSliverInsufficientDialog();
            } else {
                MobclickAgent.onEvent(getActivity(), "interact_anchor");
                // Gift id 1001 rolls a dice: the result is sent to the server, and on success the
                // roll is added locally, the coin balance updated and the roll sent to the room as
                // command 276.
                if (grabsBean.getId().equals("1001")) {
                    editText.setFocusable(false);
                    new DialogDice(getActivity(), new DialogDice.onDiceLinstener() {
                        @Override
                        public void onResult(final String diceNum) {
                            HttpAction.getInstance().requestAuidToken(liveModel.getHost().getUid(), App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    super.onSuccess(result);
                                    if (isAdded()) {
                                        MobclickAgent.onEvent(getActivity(), "game_use");
                                        CommonParseModel model = (CommonParseModel) JsonUtil.getInstance().fromJson(result, new TypeToken<CommonParseModel<DiceModel>>() {
                                        }.getType());
                                        if (HttpFunction.isSuccessCode(model.code)) {
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("diceNum", diceNum);
                                            map.put("level", String.valueOf(App.currentUser.level));
                                            map.put("n_diceMsg", App.currentUser.nickname);
                                            map.put("normal_Msg", getString(R.string.game_dice_tips));
                                            map.put("vip_2", App.currentUser.vipOnimg);
                                            map.put("onuse_2", App.currentUser.honourOnimg);
                                            map.put("adorable", App.currentUser.adorable);
                                            map.put("guardName", App.currentUser.guardName);
                                            String txt = JsonUtil.getInstance().toJson(map);
                                            addSystemMessage(276, txt, -1);
                                            App.currentUser.coin = ((DiceModel) model.data).getCoinRemain();
                                            CacheDataManager.getInstance().update("coin", App.currentUser.coin, String.valueOf(App.currentUser.uid));
                                            chatRoomActivity.chatRoomMgr.sendRoomCommand(276, txt, App.currentUser);
                                        }
                                    }
                                }
                            });
                            // Open panels close right after the roll, before the server answers.
                            if (hasOpenPanel()) {
                                closeOpenPanels();
                            }
                        }
                    });
                } else {
                    sendGiftRequest(grabsBean, count, anchorId);
                }
            }
        }
    }

    private void showCoinsInsufficientDialog() {
        // onRelogin opens the pay page for this host, as btnRecharge does.
        new CommDialog().showCustomDialog(getActivity(), getString(R.string.dialog_title_coins_insufficient), getString(R.string.dialog_coins_insufficient_recharge),
                false, R.color.color_ff9600, getString(R.string.dialog_confirm_gorecharge), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                    @Override
                    public void onExit() {
                    }

                    @Override
                    public void onRelogin() {
                        WebTransportModel model = new WebTransportModel();
                        model.url = AppConfig.wxPayUrl;
                        model.title = getString(R.string.title_recharge);
                        model.auid = liveModel.getHost().getUid();
                        if (!model.url.isEmpty()) {
                            Intent intent = new Intent(getActivity(), WebActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("msgBanner", model);
                            intent.putExtras(bundle);
                            chatRoomActivity.startActivity(intent);
                        }
                    }
                });
    }

    private void showSliverInsufficientDialog() {
        // onRelogin opens the daily tasks through onGoToTasks.
        new CommDialog().showCustomDialog(getActivity(), getString(R.string.dialog_title_coins_insufficient), getString(R.string.dialog_coins_sliverTips),
                false, R.color.color_ff9600, getString(R.string.go_to_tasks), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                    @Override
                    public void onExit() {
                    }

                    @Override
                    public void onRelogin() {
                        onGoToTasks();
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the pool while the fragment is not in the foreground; onResume resumes it.
        if (threadPool != null) {
            threadPool.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (threadPool != null) {
            threadPool.resume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases everything as soon as the view is gone, since most resources hold views.
        releaseResources();
    }

    public void releaseResources() {
        // Afterwards members, chatLines, redPackets and bigGiftQueue are null, and the timers,
        // helpers and player are cancelled or released; code that runs later has to check those
        // fields.
        if (editText != null) {
            Utility.hideSoftInput(editText, getContext());
        }
        if (danmakuManager != null) {
            danmakuManager.release();
            danmakuManager = null;
        }
        if (animationFactory != null) {
            animationFactory.destroy();
            animationFactory = null;
        }
        if (marginLayout != null) {
            marginLayout.clearAnimation();
        }
        if (sanguoFragment != null) {
            sanguoFragment.exitGame();
            sanguoFragment = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        // Clears the shared room cache as well, not just this fragment's state.
        App.roomCacheList.clear();
        if (giftTimeCount != null) {
            giftTimeCount.cancel();
            giftTimeCount = null;
        }
        if (memberTimer != null) {
            memberTimer.cancel();
            memberTimer = null;
        }
        if (heartBeat != null) {
            heartBeat.cancel();
            heartBeat = null;
        }
        if (members != null) {
            members.clear();
            members = null;
        }
        if (chatLines != null) {
            chatLines.clear();
            chatLines = null;
        }
        if (redPackets != null) {
            redPackets.clear();
            redPackets = null;
        }
        if (bigGiftQueue != null) {
            bigGiftQueue.clear();
            bigGiftQueue = null;
        }
        if (honourTimer != null) {
            honourTimer.cancel();
            honourTimer = null;
        }
        if (secondTimer != null) {
            secondTimer.cancel();
            secondTimer = null;
        }
        if (doubleLevelTimer != null) {
            doubleLevelTimer.cancel();
            doubleLevelTimer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (uptoAnimation != null) {
            uptoAnimation.hide();
        }
    }

    public boolean hasOpenPanel() {
        // True when any panel flag is set or the gift tap layer, beauty layout or share menu is
        // visible.
        return emotionShowing || sanguoShowing || giftPanelShowing || prizeClawShowing || backpackShowing
                || giftViewOnClick != null && giftViewOnClick.getVisibility() == View.VISIBLE || privateChatShowing
                || beautyLayout != null && beautyLayout.getVisibility() == View.VISIBLE
                || shareMenu != null && shareMenu.getVisibility() == View.VISIBLE;
    }

    public void closeOpenPanels() {
        // Closes each open panel and clears its flag. SVGA playback is stopped in every case, and
        // an open emoji panel is closed with the layout reset.
        FragmentManager fm = getFragmentManager();
        // The backpack is removed rather than hidden, and onBackpackClosed restores the footer and
        // chat.
        if (backpackShowing && fm != null) {
            backpackShowing = false;
            Fragment fragment = fm.findFragmentByTag("BackpackFragment");
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
            onBackpackClosed();
        }
        if (sanguoShowing && sanguoFragment != null) {
            sanguoShowing = false;
            sanguoFragment.exitGame();
        }
        if (sanguoShowing && getFragmentManager() != null) {
            sanguoShowing = false;
            ((WebViewSanguoFragment) getFragmentManager().findFragmentById(R.id.sanGuoView)).closeWebView();
        }
        if (privateChatShowing && fm != null) {
            privateChatShowing = false;
            Fragment fragment = fm.findFragmentByTag("PrivateChatListFragment");
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
        if (giftPanelShowing) {
            hideGiftAnimView();
        }
        if (shareMenu != null && shareMenu.getVisibility() == View.VISIBLE) {
            shareMenu.setVisibility(View.GONE);
        }
        if (prizeClawShowing && getFragmentManager() != null) {
            prizeClawShowing = false;
            ((WebViewPrizeClaw) getFragmentManager().findFragmentById(R.id.prizeClaw)).closeView();
        }
        SVGAPlayUtil.getInstance().stop();
        if (emotionShowing) {
            resetLayoutParams();
        }
    }

    private void hideGiftAnimView() {
        // The gift panel is hidden, not removed, so openGiftPanel can show the same fragment
        // again; nothing happens without a fragment manager.
        if (getFragmentManager() != null) {
            giftPanelShowing = false;
            Fragment fragment = getFragmentManager().findFragmentByTag("GiftAminViewFragment");
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.hide(fragment);
            transaction.commitAllowingStateLoss();
            giftViewOnClick.setVisibility(View.GONE);
            chatLine.setVisibility(View.VISIBLE);
            timeCountLayout.setVisibility(View.GONE);
            // A running combo keeps its small combo button on screen.
            if (comboActive) {
                timeCountLayout2.setVisibility(View.VISIBLE);
            }
            footBar.setVisibility(View.VISIBLE);
        }
    }

    /** 观看时长达到要求后查询荣誉 */
    private void startLiveTimer() {
        honourTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The watch time is written to App.roomWatchSeconds on every run; once it passes
                // watchRemaining, each run sends message 261 until that message cancels the timer.
                if ((App.roomWatchSeconds = System.currentTimeMillis() / 1000L - liveStartTime) > watchRemaining) {
                    handler.obtainMessage(261).sendToTarget();
                }
            }
        };
        // The first check comes 3 s after start and then one every 10 s, on the Timer's own
        // thread.
        honourTimer.schedule(task, 3000L, 10000L);
    }

    @SuppressLint("SimpleDateFormat")
    private void setupDateFormat() {
        // Days are counted in GMT+08; a stored date that differs from today resets and stores the
        // daily watch seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String today = sdf.format(new Date());
        if (!today.equals(SharedPreferencesTool.getString2(context, "timerCount", "DateTime"))) {
            App.todayWatchSeconds = 0L;
            SharedPreferencesTool.put(context, "timerCount", "time", Long.valueOf(App.todayWatchSeconds));
            SharedPreferencesTool.put(context, "timerCount", "DateTime", today);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void startHeartbeatTimer() {
        final SimpleDateFormat timeOfDayFormat = new SimpleDateFormat("HH:mm:ss");
        timeOfDayFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        secondTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The tips only count for viewers while the fragment is attached; each tip is
                // posted to the handler and hidden after tipDuration.
                if (!liveModel.getHost().getUid().equals(App.currentUser.uid) && isAdded()) {
                    elapsedSeconds++;
                    switch (elapsedSeconds) {
                        case 60:/* 关注提示 */
                            if (!isFollowed) {
                                handler.obtainMessage(304, 1, 0, null).sendToTarget();
                                handler.sendEmptyMessageDelayed(303, tipDuration);
                            }
                            break;
                        case 180:/* 送礼提示 */
                            if (noGiftSent && !App.currentUser.adorable.isEmpty() && App.currentUser.adorable.equals("1")) {
                                handler.obtainMessage(304, 2, 0, null).sendToTarget();
                                handler.sendEmptyMessageDelayed(303, tipDuration);
                            }
                            break;
                        case 300:/* 留言提示 */
                            if (!hasSpoken) {
                                handler.obtainMessage(304, 3, 0, null).sendToTarget();
                                handler.sendEmptyMessageDelayed(303, tipDuration);
                            }
                            break;
                        default:
                            break;
                    }
                }
                String dateTime = dateFormat.format(new Date());
                String timeOfDay = timeOfDayFormat.format(new Date());
                // The daily counter resets when the date in GMT+08 changes or the clock reads
                // exactly 00:00:00, then grows by one and is stored every second.
                if (!dateTime.equals(SharedPreferencesTool.getString2(context, "timerCount", "DateTime"))
                        || timeOfDay.equals("00:00:00")) {
                    App.todayWatchSeconds = 0L;
                }
                App.todayWatchSeconds += 1L;
                if (context != null) {
                    SharedPreferencesTool.put(context, "timerCount", "time", Long.valueOf(App.todayWatchSeconds));
                    SharedPreferencesTool.put(context, "timerCount", "DateTime", dateTime);
                }
            }
        };
        secondTimer.schedule(task, 1000L, 1000L);
    }

    public void loadDailyTaskCount() {
        // Counts tasks with status 1 in both the daily and the once lists: 2 daily and 1 once give
        // 3, which message 301 shows.
        if (isAdded() || !App.currentUser.uid.equals(liveModel.getHost().getUid())) {
            if (isAnchor && taskPotText != null) {
                taskPotText.setVisibility(View.GONE);
            }
            finishedTaskCount = 0;
            HttpAction.getInstance().requestWithToken(AppConfig.roomTaskUrl, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    DailyTasksModel model = JsonUtil.getInstance().fromJson(result, DailyTasksModel.class);
                    if (model != null && HttpFunction.isSuccessCode(model.getCode())) {
                        if (model.getData().getDailyTask() != null && model.getData().getDailyTask().size() > 0) {
                            for (int i = 0; i < model.getData().getDailyTask().size(); i++) {
                                if (((DailyTasksModel.DataBean.DailyTaskBean) model.getData().getDailyTask().get(i)).getStatus() == 1) {
                                    finishedTaskCount = finishedTaskCount + 1;
                                }
                            }
                        }
                        if (model.getData().getOnceTask() != null && model.getData().getOnceTask().size() > 0) {
                            for (int i = 0; i < model.getData().getOnceTask().size(); i++) {
                                if (((DailyTasksModel.DataBean.DailyTaskBean) model.getData().getOnceTask().get(i)).getStatus() == 1) {
                                    finishedTaskCount = finishedTaskCount + 1;
                                }
                            }
                        }
                        if (handler != null) {
                            handler.obtainMessage(301, Integer.valueOf(finishedTaskCount)).sendToTarget();
                        }
                    }
                }
            });
        }
    }

    /** 连击送礼倒计时 */
    private class GiftTimeCount extends CountDownTimer {
        private GiftTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The countdown layout shows only while the small combo button is not visible.
            if (timeCountLayout2 != null && timeCountLayout != null && timeCountLayout2.getVisibility() != View.VISIBLE) {
                timeCountLayout.setVisibility(View.VISIBLE);
            }
            // The text shows tenths of a second left: 2500 ms shows "25S".
            timeCountText.setText(String.format("%dS", Long.valueOf(millisUntilFinished / 100L)));
            circleProgressBar.setProgress((int) millisUntilFinished);
            comboActive = true;
        }

        @Override
        public void onFinish() {
            // When the countdown ends the combo closes: the counters reset, both combo views hide
            // and the panel's send button hides.
            comboActive = false;
            comboCount = 0;
            circleProgressBar.setProgress(0);
            timeCountLayout2.setVisibility(View.GONE);
            circleProgressBar.setMax(giftComboDuration);
            giftFragment.setSendButtonVisible(false);
            timeCountLayout.setVisibility(View.GONE);
        }
    }

    /** 每10秒的心跳 */
    private class DoHeart extends CountDownTimer {
        private DoHeart(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // cancel then start restarts the 10 s countdown for the next beat, but only while the
            // fragment is attached; once detached the beat stops.
            heartBeat.cancel();
            if (isAdded()) {
                heartBeat.start();
                requestHotRank(0);
                // The host reports viewer count and live seconds; a viewer reloads the task badge.
                if (isAnchor) {
                    HttpAction.getInstance().reportLiveStats(AppConfig.heartbeatUrl, String.valueOf(chatRoomActivity.watchCount), liveId,
                            Utility.getChronometerSeconds(liveTimeChronometer), App.currentUser.uid, App.currentUser.token, null);
                } else {
                    loadDailyTaskCount();
                }
            }
        }
    }

    /** 定时刷新房间成员 */
    private class TimeCount extends CountDownTimer {
        private TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Reloads members while attached; the member reply restarts this timer through message
            // 269, which makes the refresh repeat.
            if (isAdded()) {
                loadRoomMembers();
            } else if (memberTimer != null) {
                memberTimer.cancel();
            }
        }
    }

    private class DoubleLevelCountDownTimer extends CountDownTimer {
        private DoubleLevelCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the remaining time as "Exp*2" followed by minutes and seconds.
            doubleLevelText.setText(String.format("Exp*2   %s", timeFormat.format(Long.valueOf(millisUntilFinished))));
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the label hides and the timer is dropped.
            hideDoubleLevelTimer();
        }
    }
}

/*
 * Runs the app's main screen, where four tab fragments (home, ranking, private chat, me) share one
 * content frame. Switching tabs hides every fragment, then shows the chosen one or adds it the
 * first time. onCreate binds the views, sets up the fragments, wires clicks, installs an HTTP
 * cache and joins the big chat group. It then sends a version request, and its success callback
 * starts the other startup loads, which fill static App fields. Network callbacks post numbered
 * messages to uiHandler, and doHandler turns them into dialogs or a jump to ChatRoomActivity.
 * Custom system messages can force a logout, which clears local data and finishes every activity
 * in App.activities.
 */
package com.calrovel.live.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.activity.mgr.TCChatRoomMgr;
import com.calrovel.live.activity.mgr.TCLoginMgr;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheAccostManager;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.fragment.HomeFragment;
import com.calrovel.live.fragment.MeFragment;
import com.calrovel.live.fragment.NewChatPrivateFragment;
import com.calrovel.live.fragment.RankingListControlFragment;
import com.calrovel.live.fragment.SignFragment;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.ActiveModel;
import com.calrovel.live.model.FaceModel;
import com.calrovel.live.model.GiftModel2;
import com.calrovel.live.model.LiveModel;
import com.calrovel.live.model.PackbackPropModel;
import com.calrovel.live.model.UpDataModel;
import com.calrovel.live.model.UserInfoModel;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.DebugLogs;
import com.calrovel.live.utils.FaceUtils;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.SPreferencesTool;
import com.calrovel.live.utils.SharedPreferencesTool;
import com.calrovel.live.utils.TCUtils;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.utils.roomSoundState;
import com.calrovel.live.utils.string.security.Base64Utils;
import com.calrovel.live.view.CommDialog;
import com.calrovel.live.view.DialogActive;
import com.calrovel.live.view.DialogPhoneEditeView;
import com.calrovel.live.view.DialogUpdata;
import com.calrovel.live.view.LoadingDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 底部标签主界面
 */

public class TabMenuActivity extends BaseLacalBroadActivity implements TCChatRoomMgr.SystemMessageListener {

    /**
     * The views below are injected by ButterKnife.bind in onCreate, so they are null before that
     * call; the clickable ones get this activity as their click listener in initEvents.
     */
    @BindView(R.id.layout_room)
    LinearLayout layoutRoom;      //首页
    @BindView(R.id.layout_people)
    RelativeLayout layoutPeople;    //我的
    @BindView(R.id.layout_live)
    LinearLayout layoutLive;      //直播
    @BindView(R.id.img_live)
    ImageView imgLive;            //图标
    @BindView(R.id.layout_rank)
    LinearLayout layoutRank;      //排行
    @BindView(R.id.layout_active)
    RelativeLayout layoutActive;    //私信

    /**
     * Banner that asks the user to bind a phone. It is hidden at start and made visible only by
     * switchTab when the me tab opens with a cellphone value whose length is not 11.
     */
    @BindView(R.id.bindPhone)
    LinearLayout bindPhone;
    @BindView(R.id.closeLayout)
    ImageView closeLayout;
    @BindView(R.id.btnBinding)
    Button btnBinding;

    /**
     * Each tab has a label and an icon. resetTabIcons greys all four pairs, and onClick then
     * highlights the selected pair in the accent colour.
     */
    @BindView(R.id.iv_tab_room)
    TextView ivTabRoom;
    @BindView(R.id.home)
    ImageView home;
    @BindView(R.id.iv_tab_rank)
    TextView ivTabRank;
    @BindView(R.id.rank)
    ImageView rank;
    @BindView(R.id.iv_tab_active)
    TextView ivTabActive;
    @BindView(R.id.active)
    ImageView active;
    @BindView(R.id.iv_tab_me)
    TextView ivTabMe;
    @BindView(R.id.me)
    ImageView me;

    /**
     * Assigned in setupFragments and used by switchTab and showSignDialog, so neither may run
     * before setupFragments.
     */
    private FragmentManager fragmentManager = null;
    /**
     * Requested together under request code 1; if any single entry is not granted, the whole array
     * is requested again.
     */
    private static final String[] requiredPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
    /**
     * Cached tab fragments, filled by onAttachFragment when the system reattaches restored
     * fragments, or created in setupFragments and switchTab. A non-null reference is what makes
     * switchTab show a fragment instead of adding a new one.
     */
    private Fragment homeFragment, meFragment, rankFragment, chatFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_menu);
        // Binding must come before hideBindPhone and initEvents, which both touch bound views.
        ButterKnife.bind(this);
        hideBindPhone();

        // Integer.parseInt throws NumberFormatException if the version code text is not numeric.
        // The value is compared with the server's latest code in checkAppUpdate and sent as text
        // to fetchSwitch.
        versionCode = Integer.parseInt(Utility.getVersionCode(this));
        // setupFragments assigns fragmentManager, which showSignDialog needs when message 300,
        // posted from initEvents, selects it.
        setupFragments();
        initEvents();

        try {
            // Installs a response cache of 1024 * 1024 * 128 = 134,217,728 bytes (128 MiB) in the
            // "https" subfolder of App.cacheDir. An IOException is only printed, and startup goes
            // on without the cache.
            HttpResponseCache.install(new File(App.cacheDir, "https"), 1024 * 1024 * 128);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Passes this activity, which implements SystemMessageListener. onDestroy later sets the
        // manager's listener to null and releases the manager.
        TCChatRoomMgr.getInstance().joinBigGroup(this);
        // App.currentUser.uid must be a numeric string, or parseInt throws during onCreate.
        CrashReport.setUserSceneTag(this, Integer.parseInt(App.currentUser.uid));
        //友盟统计
        MobclickAgent.onEvent(this, "view_room");

        // Besides the version check, this shows the honour dialog and, on success, starts every
        // other startup data load.
        checkAppUpdate();

        // The firstLogin flag is read from the "login" preference file and is false when absent.
        if (SharedPreferencesTool.getBoolean2(this, "login", "firstLogin", false)) {
            DialogPhoneEditeView dialogPhoneEditeView = new DialogPhoneEditeView(this);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cached user is reloaded on every resume, so changes saved by other screens are
        // picked up before the profile refresh.
        App.currentUser = CacheDataManager.getInstance().loadUser();
        // Only a user with a uid triggers the server refresh, which rewrites the cached profile
        // fields.
        if (App.currentUser.uid != null) {
            refreshUserInfo();
        }
    }

    /**
     * Shows the achievement notice at most once per uid. The "cj" preference keyed by uid reads as
     * true when absent and is set to false before the dialog opens, so later calls skip it even if
     * the user cancels.
     */
    private void showHonourDialog() {
        if (App.achievementUnlocked) {
            if (SharedPreferencesTool.getBooleanOrTrue(TabMenuActivity.this, "cj", App.currentUser.uid)) {
                SharedPreferencesTool.put(TabMenuActivity.this, "cj", App.currentUser.uid, false);
                // The first button maps to onRelogin and opens the achievement fragment; onExit
                // does nothing.
                new CommDialog().showCustomDialog(TabMenuActivity.this, getString(R.string.dialog_title_tips), getString(R.string.honour_text_content_lasting), false,
                        R.color.color_ff9600, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                            @Override
                            public void onExit() {
                            }

                            @Override
                            public void onRelogin() {
                                Intent intent = new Intent(TabMenuActivity.this, FragmentTransparentActivtiy.class);
                                intent.putExtra("FRAGMENTNAME", "MyAchievementFragment");
                                startActivity(intent);

                            }
                        });
            }

        }
    }

    private void hideBindPhone() {
        bindPhone.setVisibility(View.GONE);
    }

    /**
     * Loads the user, makes this activity the click listener for every tab and banner view, and
     * initialises roomSoundState for this context.
     */
    private void initEvents() {
        App.currentUser = CacheDataManager.getInstance().loadUser();
        layoutRoom.setOnClickListener(this);
        layoutPeople.setOnClickListener(this);
        layoutLive.setOnClickListener(this);
        imgLive.setOnClickListener(this);
        layoutRank.setOnClickListener(this);
        layoutActive.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        btnBinding.setOnClickListener(this);
        bindPhone.setOnClickListener(this);
        roomSoundState.getInstance().init(this);

        // With a loaded user, message 300 is posted so that doHandler later picks between the
        // live-info request and the sign dialog; the push alias is then set to the uid.
        if (App.currentUser != null) {
            if (uiHandler != null) {
                uiHandler.obtainMessage(300).sendToTarget();
            }
            //设置极光推送别名
            JPushInterface.setAlias(this, App.currentUser.uid, null);
        }
    }


    /**
     * Only reached on API 23 and above. One missing permission is enough to request the whole
     * array, and startLive runs straight away only when all three are already granted.
     */
    private void checkPermissions() {
        boolean permission = true;
        for (String per : requiredPermissions) {
            if (PermissionChecker.checkSelfPermission(this, per) != PackageManager.PERMISSION_GRANTED) {
                permission = false;
            }
        }
        if (!permission) {
            ActivityCompat.requestPermissions(this, requiredPermissions, 1);
        } else {
            startLive();
        }
    }

    /**
     * For request code 1, any non-empty result array starts the live flow, whatever was granted. A
     * denied camera (grant value -1, PERMISSION_DENIED) is only logged. An empty array, as when
     * the request is interrupted, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    for (int i = 0; i < permission.length; i++) {
                        if (grantResults[i] == -1 && Manifest.permission.CAMERA.equals(permission[i])) {
                            DebugLogs.debug("----------->照相机权限");
                        }
                    }
                    startLive();
                }
                break;
        }
    }

    /**
     * Every activity result is forwarded to the me fragment only; the other tab fragments do not
     * receive results here. setupFragments creates meFragment, so it is normally present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (meFragment != null) {
            meFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The honour dialog is shown first. All dependent startup loads run only from the success
     * callback, so a failed version request skips them. They are started before the update
     * response itself is parsed.
     */
    private void checkAppUpdate() {
        showHonourDialog();
        // configRevision is turned into text by concatenating it with an empty string.
        HttpAction.getInstance().requestOsInfo(AppConfig.versionUrl, AppConfig.configRevision + "", new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                DebugLogs.debug("----------->" + result);

                // The installed version travels as text, so versionCode 41 is sent as "41".
                fetchSwitch("doll", versionCode + "");  //娃娃机开关接口
                loadActiveInfo();
                loadTagList();                      //标签接口
                loadGifts();                        //礼物接口
                requestPackProps();                 //获取背包道具
                reportDeviceInfo();
                loadFaces();

                // The anonymous TypeToken subclass keeps the generic CommonParseModel<UpDataModel>
                // type so Gson can build the nested data object.
                final CommonParseModel<UpDataModel> model = JsonUtil.getInstance().fromJson(result, new TypeToken<CommonParseModel<UpDataModel>>() {
                }.getType());
                if (null != model && HttpFunction.isSuccessCode(model.code)) {
                    // The download URL is stored globally before the version comparison, so it is
                    // set even when no update dialog appears.
                    App.latestVersionUrl = model.data.getUrl();
                    if (model.data.getCode() != null) {
                        // A non-numeric code makes parseInt throw NumberFormatException inside the
                        // callback.
                        App.latestVersionCode = Integer.parseInt(model.data.getCode());
                    }
                    // A dialog appears only when the server value parsed into
                    // App.latestVersionCode is strictly greater than the installed versionCode.
                    // For example, 42 > 41 shows it, while 41 against 41 does not. If getCode() is
                    // null, the previous value of App.latestVersionCode is kept for this
                    // comparison.
                    if (App.latestVersionCode > versionCode) {
                        // Dialog creation goes through runOnUiThread, which runs at once when
                        // already on the UI thread and is queued on it otherwise.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog receives App.upApkDir and the full update model along
                                // with the URL passed to showUpdateDialog.
                                DialogUpdata dialogUpdata = new DialogUpdata(TabMenuActivity.this, App.upApkDir, model.data);
                                dialogUpdata.showUpdateDialog(App.latestVersionUrl, new DialogUpdata.Callback() {
                                    @Override
                                    public void onOpenPage() {
                                        // onOpenPage reads the URL again from the captured model
                                        // and opens it in WebActivity under the "msgBanner" key,
                                        // but only when the URL is not empty.
                                        WebTransportModel tansportModel = new WebTransportModel();
                                        App.latestVersionUrl = model.data.getUrl();
                                        tansportModel.url = App.latestVersionUrl;
                                        tansportModel.title = getString(R.string.title_chack_updata);
                                        if (!tansportModel.url.isEmpty()) {
                                            Intent intentWeb = new Intent(TabMenuActivity.this, WebActivity.class);
                                            Bundle mBundle = new Bundle();
                                            mBundle.putSerializable("msgBanner", tansportModel);
                                            intentWeb.putExtras(mBundle);
                                            startActivity(intentWeb);

                                        }
                                    }
                                });

                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Picks up fragments that the FragmentManager reattaches after the activity is recreated, so
     * setupFragments and switchTab reuse them instead of adding duplicates. Only the first
     * instance of each type is kept.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (homeFragment == null && fragment instanceof HomeFragment) {
            homeFragment = fragment;

        } else if (meFragment == null && fragment instanceof MeFragment) {
            meFragment = fragment;

        } else if (rankFragment == null && fragment instanceof RankingListControlFragment) {
            rankFragment = fragment;

        } else if (chatFragment == null && fragment instanceof NewChatPrivateFragment) {
            chatFragment = fragment;
        }
    }

    /**
     * Installed version code, set in onCreate and zero until then.
     */
    private int versionCode;

    /**
     * Uses two separate transactions, both committed with commitAllowingStateLoss. That call does
     * not throw after state has been saved, but the change can then be lost on restore.
     */
    private void setupFragments() {
        fragmentManager = getSupportFragmentManager();
        // Add first fragment
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (!homeFragment.isAdded()) {
            // The home fragment is added under the tag "ListFragment"; fragments added later in
            // switchTab get no tag.
            fragmentTransaction.add(R.id.contentFrame, homeFragment, "ListFragment");
            fragmentTransaction.show(homeFragment);
        } else {
            fragmentTransaction.show(homeFragment);
        }
        // Home is committed first, so it is the visible tab when the second transaction hides the
        // others.
        fragmentTransaction.commitAllowingStateLoss();

        if (meFragment == null) {
            // Creating meFragment here means onActivityResult has a target from the start.
            meFragment = new MeFragment();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!meFragment.isAdded()) {
            transaction.add(R.id.contentFrame, meFragment, "MeFragment");
            // The me fragment is added hidden on first setup, so home is the only visible tab at
            // start. If it was already added, it is hidden as well.
            transaction.hide(meFragment);
        } else {
            transaction.hide(meFragment);
        }
        // Tabs restored with the activity are hidden too, so home is the only one shown.
        if (rankFragment != null) transaction.hide(rankFragment);
        if (chatFragment != null) transaction.hide(chatFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns every tab to its unselected icon and grey label; onClick calls it before
     * highlighting the chosen tab.
     */
    private void resetTabIcons() {
        home.setImageDrawable(ContextCompat.getDrawable(TabMenuActivity.this, R.drawable.tab_home));
        me.setImageDrawable(ContextCompat.getDrawable(TabMenuActivity.this, R.drawable.tab_me));
        rank.setImageDrawable(ContextCompat.getDrawable(TabMenuActivity.this, R.drawable.tab_rank));
        active.setImageDrawable(ContextCompat.getDrawable(TabMenuActivity.this, R.drawable.tab_message));
        ivTabRoom.setTextColor(ContextCompat.getColor(this, R.color.font_grey));
        ivTabMe.setTextColor(ContextCompat.getColor(this, R.color.font_grey));
        ivTabActive.setTextColor(ContextCompat.getColor(this, R.color.font_grey));
        ivTabRank.setTextColor(ContextCompat.getColor(this, R.color.font_grey));
    }

    /**
     * index is a tab layout view id, not a position. Any other id still hides all fragments and
     * commits, which leaves nothing shown.
     */
    private void switchTab(int index) {
        //获取Fragment的事务管理器
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        //隐藏所有Fragment
        hideAllFragments(fragmentTransaction);
        //更改不同的tab

        switch (index) {
            case R.id.layout_room://首页
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    //这里第一个参数是整个的根布局id
                    fragmentTransaction.add(R.id.contentFrame, homeFragment);
                } else {
                    ((HomeFragment) homeFragment).onResume();
                    fragmentTransaction.show(homeFragment);
                }
                bindPhone.setVisibility(View.GONE);
                break;
            case R.id.layout_rank://排行
                if (rankFragment == null) {
                    rankFragment = new RankingListControlFragment();
                    fragmentTransaction.add(R.id.contentFrame, rankFragment);
                } else {
                    ((RankingListControlFragment) rankFragment).onResume();
                    fragmentTransaction.show(rankFragment);
                }
                bindPhone.setVisibility(View.GONE);
                break;
            case R.id.layout_active://私信
                if (chatFragment == null) {
                    chatFragment = new NewChatPrivateFragment();
                    fragmentTransaction.add(R.id.contentFrame, chatFragment);
                } else {
                    ((NewChatPrivateFragment) chatFragment).onResume();
                    fragmentTransaction.show(chatFragment);
                }
                bindPhone.setVisibility(View.GONE);
                break;
            case R.id.layout_people://我
                if (meFragment == null) {
                    meFragment = new MeFragment();
                    fragmentTransaction.add(R.id.contentFrame, meFragment);
                } else {
                    ((MeFragment) meFragment).onVisible();
                    fragmentTransaction.show(meFragment);
                }
                // The banner shows only when a cellphone value exists and its length is not 11.
                // For example, an empty string (length 0) shows it, while null or an 11-digit
                // number hides it.
                if (App.currentUser.cellphone != null && App.currentUser.cellphone.length() != 11) {
                    bindPhone.setVisibility(View.VISIBLE);
                } else {
                    bindPhone.setVisibility(View.GONE);
                }
                break;

        }
        // All hides and the single show or add are applied together in this one commit.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Queues a hide for each existing fragment. switchTab then queues the chosen fragment's show
     * later in the same transaction, and because operations run in order, that fragment ends up
     * visible.
     */
    private void hideAllFragments(FragmentTransaction fragmentTransaction) {

        if (homeFragment != null)
            fragmentTransaction.hide(homeFragment);
        if (meFragment != null)
            fragmentTransaction.hide(meFragment);
        if (rankFragment != null)
            fragmentTransaction.hide(rankFragment);
        if (chatFragment != null)
            fragmentTransaction.hide(chatFragment);
    }


    /**
     * Any Throwable is caught and printed, so a bad entry stops the loop and leaves App.faceCodes
     * only partly filled.
     */
    private void loadFaces() {
        try {
            FaceUtils faceUtils = new FaceUtils();
            List<FaceModel> temp = faceUtils.loadFaces(this);
            // App.faces is cleared before the loaded list is added, so each call replaces its
            // previous content.
            App.faces.clear();
            App.faces.addAll(temp);
            for (FaceModel faceText : App.faces) {
                // Removes the last four characters, the extension, so a file "smile.gif" looks up
                // the raw resource "smile". A name shorter than four characters throws
                // StringIndexOutOfBoundsException, which is caught below.
                String fileName = faceText.getFile().substring(0, faceText.getFile().length() - 4);
                // getIdentifier returns 0 when no raw resource matches, and that 0 is stored for
                // the face name.
                int x = getResources().getIdentifier(fileName, "raw", getPackageName());
                App.faceCodes.put(faceText.getName(), x);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the profile with the user's token and writes each field into the local user cache,
     * keyed by the uid the server returned.
     */
    private void refreshUserInfo() {
        HttpAction.getInstance().requestWithToken(AppConfig.settingCenterUrl, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CommonParseModel<UserInfoModel> model = JsonUtil.getInstance().fromJson(result, new TypeToken<CommonParseModel<UserInfoModel>>() {
                }.getType());
                if (null != model && HttpFunction.isSuccessCode(model.code)) {
                    UserInfoModel data = model.data;
                    // Medal images are cached only when onuse is not "vip"; every other field is
                    // updated in all cases.
                    if (!data.getOnuse().equals("vip")) {
                        CacheDataManager.getInstance().update("honourImg", data.getMedals().getImg(), String.valueOf(data.getUid()));
                        CacheDataManager.getInstance().update("honourOnimg", data.getMedals().getOnimg(), String.valueOf(data.getUid()));
                    }

                    CacheDataManager.getInstance().update("coin", data.getCoin(), String.valueOf(data.getUid()));
                    CacheDataManager.getInstance().update("shell", data.getShell(), String.valueOf(data.getUid()));
                    CacheDataManager.getInstance().update("sign", data.getSign(), String.valueOf(data.getUid()));
                    CacheDataManager.getInstance().update("nickname", data.getNickname(), String.valueOf(data.getUid()));
                    CacheDataManager.getInstance().update("avatar", data.getAvatar(), String.valueOf(data.getUid()));
                    CacheDataManager.getInstance().update("level", data.getLevel(), String.valueOf(data.getUid()));
                    CacheDataManager.getInstance().update("cellphone", data.getCellphone(), String.valueOf(data.getUid()));
                    CacheDataManager.getInstance().update("vip_level", data.getVip().getLevelX(), String.valueOf(data.getUid()));

                    // The chat login manager gets the same avatar and nickname so its profile
                    // matches the cache.
                    TCLoginMgr.getInstance().setAvatar(data.getAvatar());
                    TCLoginMgr.getInstance().setNickname(data.getNickname());
                    // The user is reloaded after the cache writes so that App.currentUser reflects the
                    // values just stored.
                    App.currentUser = CacheDataManager.getInstance().loadUser();
                }
            }
        });
    }

    /**
     * Message 1 is posted only when the activity model has a URL; doHandler then decides from the
     * saved date whether the dialog appears.
     */
    private void loadActiveInfo() {
        HttpAction.getInstance().requestUserOnly(AppConfig.onceMsgUrl, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CommonParseModel<ActiveModel> model = JsonUtil.getInstance().fromJson(result, new TypeToken<CommonParseModel<ActiveModel>>() {
                }.getType());
                if (null != model && HttpFunction.isSuccessCode(model.code)) {
                    if (model.data.getUrl() != null) {
                        uiHandler.obtainMessage(1, model.data).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * The raw response text is posted as message 307 and parsed on the handler side.
     */
    private void requestLiveInfo() {
        HttpAction.getInstance().requestFineQualityAnchor(App.currentUser, new HttpBusinessCallback() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // uiHandler comes from the base activity; sending through it hands the result to
                // doHandler.
                uiHandler.obtainMessage(307, result).sendToTarget();
            }
        });
    }


    //    签到
    private void showSignDialog() {
        // The stored date and today are both compared as yyyy-MM-dd strings, so the sign dialog
        // appears whenever they differ.
        String lastLoginTime = SharedPreferencesTool.getString2(this, "LastLoginTime", "LoginTime");
        // SimpleDateFormat uses the device's default time zone, so the day boundary follows the
        // local clock.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentLoginTime = simpleDateFormat.format(new Date());
        if (!lastLoginTime.equals(currentLoginTime)) {
            SignFragment signFragment = new SignFragment();
            // Today's date is handed to SignFragment through setLastLoginTime; this method does
            // not save it itself.
            signFragment.setLastLoginTime(currentLoginTime);
            signFragment.show(fragmentManager, "dialog");
        }
    }

    private void requestChatRoom() {
        // Only an authenticated user gets a room request. A non-null response goes to message 287,
        // which opens the room and dismisses the loading dialog.
        if (App.currentUser == null || !App.currentUser.auth) {
            return;
        }
        HttpAction.getInstance().requestUserSummary(AppConfig.avRoomUrl, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if ((result != null)) {
                    uiHandler.obtainMessage(287, result).sendToTarget();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cast picks the SystemMessageListener overload when passing null; the manager is then
        // released because this activity owns its use on this screen.
        TCChatRoomMgr.getInstance().setSystemMessageListener((TCChatRoomMgr.SystemMessageListener) null);
        TCChatRoomMgr.getInstance().release();
    }

    /**
     * Handles messages posted from initEvents and the network callbacks: 1 shows the activity
     * dialog, 300 is the startup choice, 287 launches the chat room and 307 shows the first-push
     * dialog.
     */
    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        String showDialog = "";
        switch (msg.what) {
            case 1:
                //活动
                final ActiveModel webModel1 = (ActiveModel) msg.obj;
                showDialog = SPreferencesTool.getInstance().get(TabMenuActivity.this, "showDialog");
                // With no saved date (the preference reads ""), the activity dialog always
                // appears. With a saved date, it appears only when isYesterday returns true.
                if (showDialog != null && !showDialog.isEmpty()) {
                    boolean yesterday = TCUtils.isYesterday(showDialog);//true代表是过去某天的一天
                    if (yesterday) {
                        //在一天内不再提醒
                        DialogActive dialogActive = new DialogActive(TabMenuActivity.this, webModel1);
                    }
                } else {
                    DialogActive dialogActive = new DialogActive(TabMenuActivity.this, webModel1);
                }
                break;
            case 300:
                // isShow reads as true when absent, so by default the live-info request runs.
                // Exactly one of the two branches runs per startup message.
                if (SPreferencesTool.getInstance().getBoolean(TabMenuActivity.this, "isShow", true)) {
                    requestLiveInfo();
                } else {
                    showSignDialog();
                }
                break;

            case 287:
                //请求到房间在跳转
                try {
                    // Expects an object whose "data" field holds an object with avRoomId.
                    // optString returns that nested object as JSON text, so parsing it a second
                    // time works.
                    JSONObject object = new JSONObject(msg.obj.toString());
                    String string = object.optString("data");
                    JSONObject object1 = new JSONObject(string);
                    String avRoomId = object1.optString("avRoomId");

                    // The room id goes to ChatRoomActivity under the "chatAvRoomId" bundle key,
                    // and the loading dialog from startLive is dismissed only after that activity
                    // is started.
                    Intent intent = new Intent(TabMenuActivity.this, ChatRoomActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("chatAvRoomId", avRoomId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    LoadingDialog.getInstance().dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 307:
                // Parses the raw response posted by requestLiveInfo into a live model for the
                // first-push dialog.
                final CommonParseModel<LiveModel> bannerModel = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<LiveModel>>() {
                }.getType());
                // Reached from requestLiveInfo through message 307. A null parse result is
                // skipped.
                if (null != bannerModel && HttpFunction.isSuccessCode(bannerModel.code)) {
                    DialogPhoneEditeView dialogPhoneEditeView = new DialogPhoneEditeView();
                    dialogPhoneEditeView.showFirstPushDialog(TabMenuActivity.this, bannerModel.data);
                }
                break;
        }
    }


    /**
     * The base class handles the click first. closeLayout hides the banner, btnBinding opens the
     * phone-bind fragment with the current cellphone, and each tab id resets the icons, switches
     * the fragment and highlights its own icon and label.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.closeLayout://关闭提示绑定手机号
                bindPhone.setVisibility(View.GONE);
                break;
            case R.id.btnBinding://绑定手机号
                Intent intent1 = new Intent(TabMenuActivity.this, FragmentTransparentActivtiy.class);
                intent1.putExtra("FRAGMENTNAME", "PhoneBindFragment");
                intent1.putExtra("fragmentData", App.currentUser.cellphone);
                startActivity(intent1);
                break;
            case R.id.layout_room:
                resetTabIcons();
                switchTab(R.id.layout_room);
                home.setImageDrawable(ContextCompat.getDrawable(TabMenuActivity.this, R.drawable.tab_home_pre));
                ivTabRoom.setTextColor(ContextCompat.getColor(this, R.color.color_f3330e));
                break;
            case R.id.layout_rank:
                resetTabIcons();
                switchTab(R.id.layout_rank);
                rank.setImageDrawable(ContextCompat.getDrawable(TabMenuActivity.this, R.drawable.tab_rank_pre));
                ivTabRank.setTextColor(ContextCompat.getColor(this, R.color.color_f3330e));
                break;
            case R.id.img_live:
                // Users without auth are sent to the identity dialog instead of starting a stream.
                if (App.currentUser.auth) {
                    // Runtime permissions exist from API 23 (M), so older versions start live
                    // directly.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        checkPermissions();
                    else
                        startLive();
                } else {
                    showAuthDialog();
                }
                break;
            case R.id.layout_active:
                resetTabIcons();
                switchTab(R.id.layout_active);
                active.setImageDrawable(ContextCompat.getDrawable(TabMenuActivity.this, R.drawable.tab_message_pre));
                ivTabActive.setTextColor(ContextCompat.getColor(this, R.color.color_f3330e));
                break;
            case R.id.layout_people:
                resetTabIcons();
                switchTab(R.id.layout_people);
                me.setImageDrawable(ContextCompat.getDrawable(TabMenuActivity.this, R.drawable.tab_me_pre));
                ivTabMe.setTextColor(ContextCompat.getColor(this, R.color.color_f3330e));
                break;
            default:
                break;
        }
    }

    /**
     * The shared loading dialog is shown before the room request, and message 287 dismisses it
     * after the room activity starts.
     */
    private void startLive() {
        //开始直播
        LoadingDialog.getInstance().show(TabMenuActivity.this);
        requestChatRoom();
    }

    /**
     * The confirm button maps to onRelogin and opens the identity-auth fragment; the other button
     * does nothing.
     */
    private void showAuthDialog() {
        new CommDialog().showCustomDialog(TabMenuActivity.this, getString(R.string.dialog_title_tips), getString(R.string.identityauth_realName), false,
                R.color.color_ff7800, getString(R.string.authentication), getString(R.string.wait_a_minute), new CommDialog.Callback() {
                    @Override
                    public void onExit() {
                    }

                    @Override
                    public void onRelogin() {
                        Intent intent = new Intent(TabMenuActivity.this, FragmentTransparentActivtiy.class);
                        intent.putExtra("FRAGMENTNAME", "IdentityAuthFragment");
                        startActivity(intent);
                    }
                });
    }

    /**
     * With a null message, the simple dialog's exit button clears all local data and returns to
     * StartActivity with edit "1". Its relogin button logs in again with the stored uid and sig
     * when a user is loaded, and otherwise clears data the same way. With a message, both buttons
     * clear the user, log out, delete the cache and return to StartActivity. That branch leaves
     * accost data, preferences and backpack props untouched.
     */
    @Override
    public void onExitApp(String msg) {
        super.onExitApp(msg);
        CommDialog commDialog = new CommDialog();
        if (null == msg) {
            commDialog.showSimpleDialog(this, null, R.color.color_ff9600, new CommDialog.Callback() {
                @Override
                public void onExit() {
                    TCLoginMgr.getInstance().logout();//sdk 注销
                    // The local user cache and accost data are both deleted before the three
                    // preference files are cleared.
                    CacheDataManager.getInstance().deleteAll();
                    CacheAccostManager.getInstance().deleteAllData();

                    SharedPreferencesTool.clear(TabMenuActivity.this, "beauty");
                    SharedPreferencesTool.clear(TabMenuActivity.this, "firstTime");
                    SharedPreferencesTool.clear(TabMenuActivity.this, "timerCount");
                    //退出登录刷新道具
                    App.backpackProps.clear();
                    App.currentUser = null;
                    // StartActivity is started before finishAllActivities, so the task still has a
                    // screen once the tracked activities finish.
                    Intent intent = new Intent(TabMenuActivity.this, StartActivity.class);
                    intent.putExtra("edit", "1");
                    startActivity(intent);
                    finishAllActivities();//activity移除
                }

                @Override
                public void onRelogin() {
                    if (App.currentUser != null) {
                        TCLoginMgr.getInstance().login(App.currentUser.uid, App.currentUser.sig);
                    } else {
                        TCLoginMgr.getInstance().logout();//sdk 注销
                        CacheDataManager.getInstance().deleteAll();
                        CacheAccostManager.getInstance().deleteAllData();

                        SharedPreferencesTool.clear(TabMenuActivity.this, "beauty");
                        SharedPreferencesTool.clear(TabMenuActivity.this, "firstTime");
                        SharedPreferencesTool.clear(TabMenuActivity.this, "timerCount");
                        //退出登录刷新道具
                        App.backpackProps.clear();
                        App.currentUser = null;
                        Intent intent = new Intent(TabMenuActivity.this, StartActivity.class);
                        startActivity(intent);
                        finishAllActivities();//activity移除
                    }
                }
            });
        } else {
            commDialog.showCustomDialog(TabMenuActivity.this, null,
                    msg, true, R.color.color_ff9600, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel),
                    new CommDialog.Callback() {
                        @Override
                        public void onExit() {
                            App.currentUser = null;
                            TCLoginMgr.getInstance().logout();
                            CacheDataManager.getInstance().deleteAll();
                            Intent intent = new Intent(TabMenuActivity.this, StartActivity.class);
                            startActivity(intent);
                            finishAllActivities();//activity移除
                        }

                        @Override
                        public void onRelogin() {
                            App.currentUser = null;
                            TCLoginMgr.getInstance().logout();
                            CacheDataManager.getInstance().deleteAll();
                            Intent intent = new Intent(TabMenuActivity.this, StartActivity.class);
                            startActivity(intent);
                            finishAllActivities();//activity移除
                        }
                    });
        }
    }

    /**
     * Calls finish on every tracked activity, including this one. finish only schedules
     * destruction, so the loop itself removes nothing from the list.
     */
    public void finishAllActivities() {
        for (Activity item : App.activities) {
            item.finish();
        }
        // clear runs only when the list is already empty; the finished activities leave the list
        // when they are destroyed.
        if (App.activities.size() == 0) {
            App.activities.clear();
        }
    }

    /**
     * Back sends the user to the launcher home screen instead of finishing, so this activity and
     * its fragments stay alive; other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    /**
     * Payloads that contain "openlogin|" or are not Base64 are ignored. The rest are decoded as
     * UTF-8 JSON with a "type" and a "msgBody", and msgBody is itself JSON text parsed a second
     * time. Types other than the two handled below are ignored.
     */
    @Override
    public void onCustomInfo(String data) {
        final String path = "openlogin|";
        try {
            if (!data.contains(path)) {
                if (Base64Utils.isBase64(data)) {
                    byte[] bytes = Base64Utils.decode(data);
                    // The UTF-8 decode can throw UnsupportedEncodingException, which the outer
                    // catch prints.
                    String s = new String(bytes, "UTF-8");
                    try {
                        final JSONObject object = new JSONObject(s);
                        String type = object.optString("type");
                        String msgBody = object.optString("msgBody");
                        switch (type) {
                            case "normal_forceOffline":
                                JSONObject lJSONObject = new JSONObject(msgBody);
                                String uid = lJSONObject.optString("uid");
                                // Only a message naming the current uid forces logout; a message
                                // for another uid is ignored.
                                if (uid.equals(App.currentUser.uid)) {
                                    showToast(getString(R.string.yout_account_prohibited_use));
                                    TCLoginMgr.getInstance().logout();
                                    CacheDataManager.getInstance().deleteAll();
                                    startActivity(new Intent(this, StartActivity.class));
                                    finishAllActivities();//activity移除
                                }
                                break;
                            case "normal_waplogin":
                                JSONObject object1 = new JSONObject(msgBody);
                                String uid1 = object1.optString("uid");
                                String showMsg = object1.optString("showMsg");
                                if (uid1.equals(App.currentUser.uid)) {
                                    // A missing showMsg is still non-null, so onExitApp takes its
                                    // custom-message branch.
                                    onExitApp(showMsg);
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without a user. A successful response replaces App.backpackProps, sorts the
     * props by their own natural order and refreshes the three prop counters.
     */
    private void requestPackProps() {
        if (null == App.currentUser) {
            return;
        }

        HttpAction.getInstance().requestUserGet(AppConfig.rucksackUrl, App.currentUser.token, App.currentUser.uid, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                try {
                    JSONObject object = new JSONObject(result);
                    String data = object.optString("data");
                    // The list is parsed only when the raw data text is longer than 2 characters.
                    // An empty array "[]" (2 characters) or an empty value keeps the previous
                    // props.
                    if (data.length() > 2) {
                        CommonListResult<PackbackPropModel> propModels =
                                JsonUtil.getInstance().fromJson(result, new TypeToken<CommonListResult<PackbackPropModel>>() {
                                }.getType());

                        if (null != propModels && HttpFunction.isSuccessCode(propModels.code)) {
                            App.backpackProps.clear();
                            App.backpackProps.addAll(propModels.data);
                            //排序
                            Collections.sort(App.backpackProps);
                            //更新背包信息
                            updateItemCounts();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies the num of each of three named props into its App counter. A prop missing from the
     * list leaves its counter at the earlier value, and when a name repeats, the last match wins.
     */
    private void updateItemCounts() {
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
     * On success this replaces App.sessionTags with the server's string list; a failed code keeps
     * the old tags.
     */
    private void loadTagList() {
        if (null == App.currentUser) {
            return;
        }
        HttpAction.getInstance().requestUserHome(AppConfig.announceUrl, App.currentUser.token, App.currentUser.uid, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CommonListResult<String> tagList = JsonUtil.getInstance().fromJson(result, new TypeToken<CommonListResult<String>>() {
                }.getType());
                if (null != tagList && HttpFunction.isSuccessCode(tagList.code)) {
                    App.sessionTags.clear();
                    App.sessionTags.addAll(tagList.data);
                }
            }
        });
    }

    private void reportDeviceInfo() {
        // Builds "uid,model,osVersion,deviceId" text, so the parts are joined with commas in that
        // order; a null uid becomes the text "null".
        StringBuilder report = new StringBuilder(String.valueOf(App.currentUser.uid));
        report.append(",")
                .append(Utility.getDeviceModel())
                .append(",")
                .append(Utility.getOsVersion())
                .append(",")
                .append(Utility.getDeviceUniqueId(this));

        // The null callback means the response to this report is not handled.
        HttpAction.getInstance().requestInfoModel(report.toString(), App.currentUser, null);
    }

    /**
     * Each global list is updated only if it already exists; none is created here.
     */
    private void loadGifts() {
        if (null == App.currentUser) {
            return;
        }
        HttpAction.getInstance().requestUserGet(AppConfig.allGrabUrl, App.currentUser.token, App.currentUser.uid, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                GiftModel2 giftModels = JsonUtil.getInstance().fromJson(result, GiftModel2.class);
                if (null != giftModels && HttpFunction.isSuccessCode(giftModels.getCode())) {
                    if (null != App.grabBeans) {
                        App.grabBeans.clear();
                        App.grabBeans.addAll(giftModels.getData().getGrabs());
                        // Inserts a local dice entry at index 2 when there are more than 3 grabs
                        // and the third name lacks the dice string. With 5 grabs and no match, the
                        // dice insert makes 6, the check below then sees the old third entry at
                        // index 3 and inserts the red packet, which gives 7.
                        if (App.grabBeans.size() > 3 && !App.grabBeans.get(2).getGrab_name().contains(getString(R.string.game_of_dice))) {
                            GiftModel2.DataBean.GrabsBean model = new GiftModel2.DataBean.GrabsBean();
                            model.setId("1001");
                            model.setGrab_price(giftModels.getData().getSpecial().getDice());
                            model.setGrab_name("骰子");
                            model.setIs_luck("0");
                            model.setSilver("0");
                            model.setComment("来试试手气吧!");
                            model.setCategory("3");
                            model.setCid("0");
                            if (null != App.grabBeans) {
                                App.grabBeans.add(2, model);
                            }
                        }
                        // This size test runs after any dice insert, so it needs more than 4
                        // entries counting that insert.
                        if (App.grabBeans.size() > 4 && !App.grabBeans.get(3).getGrab_name().contains(getString(R.string.red_packets_of_fish))) {
                            GiftModel2.DataBean.GrabsBean model = new GiftModel2.DataBean.GrabsBean();
                            model.setId("1000");
                            model.setGrab_price("");
                            model.setGrab_name(getString(R.string.red_packets_of_fish));
                            model.setIs_luck("0");
                            model.setComment(getString(R.string.red_packets_of_fish));
                            model.setSilver("0");
                            model.setCategory("3");
                            model.setCid("0");
                            if (null != App.grabBeans) {
                                App.grabBeans.add(3, model);
                            }
                        }
                    }

                    //初始化倍数礼物
                    if (App.giftMultiples != null) {
                        App.giftMultiples.clear();
                        // The list always starts with "1", followed by the server multipliers, so
                        // server values "10" and "99" give "1", "10", "99".
                        App.giftMultiples.add(0, "1");
                        App.giftMultiples.addAll(giftModels.getData().getMultiLick());
                    }
                }
            }
        });
    }

    /**
     * Asks the switch endpoint about one named feature (only "doll" is passed here) for the given
     * version text, and sets App.gameEnabled from the reply.
     */
    private void fetchSwitch(String name, String version) {
        HttpAction.getInstance().requestPosition(AppConfig.switchesUrl, name, App.currentUser.uid, App.currentUser.token, version, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    // optString returns the code as text whether the server sent a number or a
                    // string.
                    String code = object.optString("code");
                    String data = object.optString("data");
                    // "data" is parsed before the code is checked, so a non-object data value
                    // throws JSONException and leaves App.gameEnabled unchanged.
                    boolean aSwitch = new JSONObject(data).optBoolean("switch", false);
                    if (HttpFunction.isSuccessCode(code)) {
                        // App.gameEnabled becomes false only when the app name is "CAASO070" and
                        // the switch is true. Any other success sets it to true, and a failed code
                        // leaves it unchanged.
                        App.gameEnabled = !(AppConfig.appName.equals("CAASO070") && aSwitch);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

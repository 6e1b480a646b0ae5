package com.calrovel.live.application;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

import com.calrovel.live.db.DBConfig;
import com.calrovel.live.db.DatabaseHelper;
import com.calrovel.live.db.model.UserInfoDBModel;
import com.calrovel.live.model.FaceModel;
import com.calrovel.live.model.GiftAnimationModel;
import com.calrovel.live.model.GiftModel2;
import com.calrovel.live.model.PackbackPropModel;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Application: holds the app-wide state the screens share and opens the database.
 */
public class App extends Application {

    private static App instance;

    /**
     * Picks the test server (AppConfig) and the debug game domain.
     */
    public static boolean debugMode = false;

    /**
     * The logged-in user, as loaded from the local database; null when nobody is logged in.
     */
    public static UserInfoDBModel currentUser;

    /**
     * The live activities; BaseActivity adds itself in onCreate and removes itself in onDestroy.
     */
    public static List<Activity> activities = new ArrayList<>();

    public static DatabaseHelper database;

    // Watch-time medal state from the login replies.
    public static long medalWatch;
    public static boolean cjMedals;

    public static long timerCount;

    // Watch-time counters of the room.
    public static long roomWatchSeconds;
    public static long todayWatchSeconds;
    public static long watchOffset;
    // The double-EXP expiry that starting a broadcast reports, and the pearls gained today.
    public static long doubleExpExpiry;
    public static long todayGain;

    // Counts of the three backpack danmu props (小喇叭, 传音符, 传送符).
    public static int smallHornCount;
    public static int voiceCharmCount;
    public static int transportCharmCount;

    public static List<PackbackPropModel> backpackProps = new ArrayList<>();
    public static List<GiftModel2.DataBean.GrabsBean> grabBeans = new ArrayList<>();
    public static List<GiftAnimationModel> giftAnimations = new ArrayList<>();
    public static List<FaceModel> faces = new ArrayList<>();
    /**
     * Face name to the id of its raw image resource (0 when there is none).
     */
    public static Map<String, Integer> faceCodes = new HashMap<>();
    public static List<String> chatGreetings = new ArrayList<>(Arrays.asList("主播好！", "来捧场啦~", "主播加油！"));
    public static List<String> sessionTags = new ArrayList<>();
    public static List<String> shareMessages = new ArrayList<>(Arrays.asList("%s正在直播，快来围观吧！"));
    public static List<String> reportReasons = new ArrayList<>(Arrays.asList("加入黑名单", "色情低俗", "广告骚扰", "侮辱谩骂"));
    /**
     * The room sheet without the three manager-only entries, which PersonalInfoFragmengDailog adds
     * for managers.
     */
    public static List<String> roomBanReasons = new ArrayList<>(Arrays.asList("不看TA发言(重置房间后无效)", "将该用户移出房间", "禁止在房间内发言"));
    public static List<String> muteDurations = new ArrayList<>(Arrays.asList("10分钟禁言", "30分钟禁言", "60分钟禁言", "120分钟禁言", "24小时禁言", "永久禁言"));
    /**
     * Gift combo multipliers; replaced by the gift list reply.
     */
    public static List<String> giftMultiples = new ArrayList<>(Arrays.asList("1"));
    public static Map<String, Object> userCache = new HashMap<>();
    public static List<Object> roomCacheList = new ArrayList<>();

    public static boolean achievementUnlocked;
    // False while a live room is open; a room message that arrives after it closed leaves the group.
    public static boolean roomClosed = true;
    public static boolean gameEnabled;
    public static boolean doubleExpPotionUsed;

    /**
     * Download url of the latest version, from the version reply.
     */
    public static String latestVersionUrl;
    /**
     * Latest version code, from the version reply.
     */
    public static int latestVersionCode;
    public static String upApkDir;
    public static File cacheDir;
    /**
     * Withdrawable cash, as text.
     */
    public static String withdrawableCash = "0";
    /**
     * Height of the status bar, used as the top margin of full-screen pages.
     */
    public static int statusBarHeight;
    public static DisplayMetrics displayMetrics;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        displayMetrics = getResources().getDisplayMetrics();
        int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(statusBarId);
        }
        cacheDir = getCacheDir();
        File externalDir = getExternalFilesDir(null);
        upApkDir = (externalDir != null ? externalDir : getFilesDir()).getPath();

        database = DatabaseHelper.open(this, DBConfig.DB_NAME, DBConfig.DB_VERSION);

        CrashReport.initCrashReport(getApplicationContext());
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}

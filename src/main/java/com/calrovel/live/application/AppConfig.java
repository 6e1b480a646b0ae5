/*
 * Holds the app's client settings as mutable static fields: app identifiers, base hosts, and one
 * full URL per server endpoint, each made by appending a fixed path to a base address. At class
 * load, every endpoint is built on the test base if App.debugMode was true at that moment, and on
 * the release base otherwise; that choice is frozen in useTestServer. Constructing an instance
 * with a new base rewrites most endpoint fields in place, and moves resourceUrl to staticHost if
 * staticHost is already set. The constructor therefore works as a global reconfiguration step
 * rather than producing a separate object. Callers read the fields directly, so the values they
 * see depend on whether, and with which argument, the constructor has run.
 */
package com.calrovel.live.application;

/**
 * Instances hold no state of their own; only the static fields matter. Each new instance
 * overwrites them again, so after building two instances the rebuilt fields reflect the later
 * argument.
 */
public class AppConfig {
    /**
     * Read once during class initialization to seed versionCode. Because the int is copied,
     * assigning a new value here later leaves versionCode unchanged.
     */
    public static int configRevision = 97;
    public static String appName = "liveapp";

    /**
     * Captured from App.debugMode when this class is first initialized and never reassigned in
     * this class. Toggling App.debugMode after that point therefore changes none of the values
     * below, including the ones the constructor rebuilds, since the constructor tests this copy
     * and not App.debugMode.
     */
    private static boolean useTestServer = App.debugMode;

    /**
     * Final and picked once at load by the same flag: the first operand applies on the test
     * server, the second otherwise. Unlike the URL fields, these cannot be changed after load, and
     * the constructor never touches them.
     */
    public static final int appIdPrimary = useTestServer ? 15415 : 5657;
    public static final int appIdSecondary = useTestServer ? 1400039922 : 1400010869;

    /**
     * Chosen by the same flag as the app ids above, so a running process always pairs the test
     * token with the test ids, or the release token with the release ids. The constructor does not
     * switch it.
     */
    public static final String appToken = useTestServer ? "@TGS#b2BJYL6EO" : "@TGS#bBVS5LOER";

    /**
     * A relative path with no host; no base is joined to it anywhere in this class.
     */
    public static String defaultAvatarPath = "default/user-avatar.png";

    /**
     * Used for every endpoint whenever useTestServer is true, both at load and in the constructor.
     * In the constructor it takes precedence over the argument.
     */
    public static String testBaseUrl = "http://test.live-api.example";
    /**
     * Used at load when useTestServer is false. The constructor never reassigns it, so it keeps
     * this value even after apiBaseUrl has moved to another host.
     */
    public static String baseUrl = "http://api.live-api.example";
    /**
     * Not combined with any endpoint path in this class.
     */
    public static String altBaseUrl = "http://alt.game-portal.example";
    /**
     * Initial value of resourceUrl. Nothing in this class reassigns it, so resourceUrl falls back
     * to it only until the constructor finds a non-null staticHost.
     */
    public static String staticBaseUrl = "http://static.media-cdn.example";

    /**
     * Starts equal to baseUrl even on the test server, because this initializer does not consult
     * useTestServer. With useTestServer true, apiBaseUrl therefore names the release base while
     * every endpoint points at the test base. Only the constructor replaces it.
     */
    public static String apiBaseUrl = baseUrl;

    // Hosts handed out by the app-info reply (StartActivity).
    public static String mainHost;
    /**
     * Null until assigned from outside this class. The constructor checks it, so it must be set
     * before an instance is built for resourceUrl to change. mainHost, declared just above, is not
     * read anywhere in this class.
     */
    public static String staticHost;
    // Base of the fixed static assets; the static host once the app-info reply has arrived.
    public static String resourceUrl = staticBaseUrl;
    // Domains handed to the local H5 games.
    public static String debugDomain = testBaseUrl;
    /**
     * debugDomain and releaseDomain copy the string references at load. Later reassignment of
     * testBaseUrl, baseUrl or apiBaseUrl is not reflected in them, and the constructor leaves both
     * untouched.
     */
    public static String releaseDomain = baseUrl;

    public static String channel = "official";
    // The app value sent by the welcome-image and third-party login requests.
    public static int versionCode = configRevision;

    /**
     * Each endpoint is the base plus a fixed path, concatenated with no separator handling, so a
     * base ending in a slash would give a double slash. These fields read testBaseUrl and baseUrl
     * by simple name, so they must stay below those declarations; Java rejects such a forward
     * reference in a static initializer. This load-time value ends in /wxpay with no trailing
     * slash, whereas the constructor rewrites it with one.
     */
    public static String wxPayUrl = (useTestServer ? testBaseUrl : baseUrl) + "/wxpay";
    public static String wxPayBuyVipUrl = (useTestServer ? testBaseUrl : baseUrl) + "/wxpay/buyvip";
    /**
     * The constructor skips this field and newsGrulersUrl on the next line, so both keep the base
     * chosen at load even after apiBaseUrl changes.
     */
    public static String webUserDiamondUrl = (useTestServer ? testBaseUrl : baseUrl) + "/webview/userdiamond";                //我的钻石界面
    public static String newsGrulersUrl = (useTestServer ? testBaseUrl : baseUrl) + "/webview/newsgrulers";
    /**
     * Ends with a slash, unlike almost every other endpoint, so anything appended to it goes
     * directly after that slash.
     */
    public static String shareUrl = (useTestServer ? testBaseUrl : baseUrl) + "/share/";
    public static String contactUsUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q101/contactus";
    public static String sendSmsUrl = (useTestServer ? testBaseUrl : baseUrl) + "/live/sendsms";
    /**
     * Like nearly every field here, the login URLs are plain mutable statics. Any code may
     * reassign them, and the next constructor call overwrites that change with a value built from
     * its own argument.
     */
    public static String loginUrl = (useTestServer ? testBaseUrl : baseUrl) + "/live/login";
    public static String autoLoginUrl = (useTestServer ? testBaseUrl : baseUrl) + "/live/autologin";
    //第三方登录
    public static String openClientLoginUrl = (useTestServer ? testBaseUrl : baseUrl) + "/live/openclientlogin";
    public static String registerUrl = (useTestServer ? testBaseUrl : baseUrl) + "/live/ureg";
    public static String lostPasswordUrl = (useTestServer ? testBaseUrl : baseUrl) + "/live/lostpasswd";
    public static String liveListUrl = (useTestServer ? testBaseUrl : baseUrl) + "/live/livelist";
    public static String homepageUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/homepage";
    public static String settingCenterUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q102/settingcenter";
    public static String myConcernUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/myconcern";
    /**
     * Not reassigned by the constructor, unlike the surrounding follow and fans endpoints, so it
     * stays on the load-time base.
     */
    public static String friendsUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q102/friends";
    public static String myFansUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/myfans";
    public static String searchIntlisUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/searchintlis";
    public static String searchUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/search";
    public static String bannerUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/lunbo";
    public static String uploadImageUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/uploadimg";
    public static String updateUserInfoUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/updateUserInfo";
    public static String getMultInfoUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/getMultInfo";
    public static String followUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/follow";
    // 绑定手机
    public static String bindMobilePhoneUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/bindMobilePhone";
    // 解绑手机
    public static String cancelBindPhoneUrl = (useTestServer ? testBaseUrl : baseUrl) + "/live/cancelBindPhone";
    // 杂七杂八系统消息
    public static String systemMsgUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/systemmsg";
    public static String guardListUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q101/guardList";
    public static String reportUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/report";
    public static String blacklistUrl = (useTestServer ? testBaseUrl : baseUrl) + "/live/blacklist";            //黑名单接口
    public static String deleteBlacklistUrl = (useTestServer ? testBaseUrl : baseUrl) + "/live/dellblacklist";            //解除拉黑接口
    public static String myManagerGroupUrl = (useTestServer ? testBaseUrl : baseUrl) + "/live/mymanagergroup";            //管理员群列表接口
    public static String groupManageUrl = (useTestServer ? testBaseUrl : baseUrl) + "/live/groupmanage";            //获取管理员的群信息
    public static String feedbackUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q101/feedBack";
    public static String vipHonorUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q101/viphonor";
    // 群
    public static String roomMemberUrl = (useTestServer ? testBaseUrl : baseUrl) + "/live/roommember";
    public static String enterRoomUrl = (useTestServer ? testBaseUrl : baseUrl) + "/live/enterroom";
    public static String endLiveUrl = (useTestServer ? testBaseUrl : baseUrl) + "/live/endlive";
    public static String allGrabUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q102/allgrab";
    public static String userInfoUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/uinfo";
    public static String buyGrabUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/buygrab";
    public static String userLevelUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/ulevel";
    public static String buyBarrageUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/buybarrage";
    public static String announceUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/announce";
    public static String outRoomUrl = (useTestServer ? testBaseUrl : baseUrl) + "/live/outroom";
    public static String guideLogUrl = (useTestServer ? testBaseUrl : baseUrl) + "/live/guidelog";
    public static String versionUrl = (useTestServer ? testBaseUrl : baseUrl) + "/live/version";

    public static String smPushUrl = (useTestServer ? testBaseUrl : baseUrl) + "/slive/smpushurl";
    public static String rtmpAccUrl = (useTestServer ? testBaseUrl : baseUrl) + "/slive/rtmpaccurl";
    public static String usePropUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/useprop";
    public static String allPriceUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/allprice";
    public static String switchesUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/switchs";
    //每日任务
    public static String dailyTaskUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/dailyTask";
    public static String completeDailyTaskUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/completeDailyTask";   //完成任务
    // 财富接口
    public static String myCapitalUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/mycapital";
    public static String cashOutApplyUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/cashoutapply";
    public static String cashOutLogUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/cashoutlog";
    public static String shellToCoinUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/shell2coin";                //贝壳换金币
    public static String shellToCoinListUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/shell2coinList";         //贝壳换金币列表
    public static String joinFamilyUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q101/joinfamily";
    public static String identityAuthUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/identityAuth";       //实名认证
    public static String groupAdminUrl = (useTestServer ? testBaseUrl : baseUrl) + "/live/groupadmin";           //管理员操作接口
    public static String avRoomUrl = (useTestServer ? testBaseUrl : baseUrl) + "/live/avroom";
    public static String startLiveUrl = (useTestServer ? testBaseUrl : baseUrl) + "/live/startlive";
    public static String myPushUrl = (useTestServer ? testBaseUrl : baseUrl) + "/slive/mypushurl";
    public static String heartbeatUrl = (useTestServer ? testBaseUrl : baseUrl) + "/live/heartbeat";

    public static String chartUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q101/chart";
    public static String setNoSpeakingUrl = (useTestServer ? testBaseUrl : baseUrl) + "/live/setnospeaking";           //设置禁言
    public static String setNoLoginUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q101/setnologin";             //设置禁止登陆
    public static String hotRankUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q102/hotrank";                   //首页热度排行榜
    public static String onceMsgUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q101/oncemsg";
    /**
     * Not rebuilt by the constructor, so after a base change it still points at the base chosen at
     * load.
     */
    public static String shareCallbackUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q101/sharecallback";                   //分享回调
    public static String activeColumnUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q101/activecolumn";         //活动栏目
    public static String recommendAnchorUrl = (useTestServer ? testBaseUrl : baseUrl) + "/live/recommendanchor";
    public static String seedCoinUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q101/seedcoin";
    public static String thirdAppsUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q101/thirdapps";
    public static String myCoinRemainUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q101/mycoinremain";
    public static String geoCachingPriceUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/geocachingprice";
    public static String medalsUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q101/medals";
    /**
     * Same path as systemMsgUrl, so both fields hold equal strings after load and after every
     * rebuild; the constructor writes both from the same base.
     */
    public static String systemMsgSecondaryUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/systemmsg";           //消息中心
    public static String serviceContactUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q101/servicecontact";         //联系客服
    public static String keywordMaskUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q101/keywordmask";
    public static String zsCallbackUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q101/zscallback";
    public static String wearMedalsUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q101/wearmedals";
    public static String rucksackUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q101/rucksack";
    /**
     * Uses the /q101 prefix, whereas usePropUrl uses /q100. The two share only their final segment
     * and are different paths.
     */
    public static String usePropAltUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q101/useprop";
    /**
     * Same path as enterRoomUrl, so the two hold equal strings after load and again after each
     * rebuild.
     */
    public static String enterRoomAltUrl = (useTestServer ? testBaseUrl : baseUrl) + "/live/enterroom";
    public static String roomTaskUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q102/roomtask";
    public static String finishRoomTaskUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q102/finishroomtask";
    public static String bootImgUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q101/bootimg";
    public static String transferUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q102/transfer";
    public static String apkXztjUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q102/apkxztj";
    public static String diceUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q102/dice";
    public static String addAddressUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/addaddress";                  //寄送奖品，地址表填写
    public static String addressListUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/addresslist";                //地址列表
    public static String deleteAddressUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/deleteaddress";            //删除地址
    public static String addressInfoUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/addressInfo";
    public static String editAddressUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/editaddress";                //修改地址
    public static String awardListUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/awardlist";
    public static String fillAwardInfoUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/fillawardinfo";
    public static String submitAwardUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/submitaward";
    public static String userAwardInfoUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/userawardinfo";
    public static String userDiamondInfoUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/userdiamond";          //钻石等
    public static String googleOrderListUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q102/googleorderlist";
    public static String googlePayTransactionUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q100/googlepaytransaction";
    public static String dollVersionUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q102/dollversion";
    public static String achievementUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q101/achievement";
    public static String walletUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q102/wallet";
    public static String zmAuthUrl = (useTestServer ? testBaseUrl : baseUrl) + "/openauth/zmauth";
    public static String zmAuthStatusUrl = (useTestServer ? testBaseUrl : baseUrl) + "/openauth/zmauthstatus";
    public static String enterExceptionUrl = (useTestServer ? testBaseUrl : baseUrl) + "/live/enterexception";
    public static String signInUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q101/signin";
    public static String signInLogUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q101/signinlog";
    public static String myGuardersUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q102/mygurders";
    //守护标识
    public static String guardTagUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q102/guardtag";
    public static String guardersUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q102/guarders";
    public static String deviceUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q102/device";
    public static String destroyGroupUrl = (useTestServer ? testBaseUrl : baseUrl) + "/live/destroyGroup";
    public static String lyLiveUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q102/lylive";
    public static String redPacketUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q102/redpacket";
    public static String openRedPacketUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q102/openredpacket";
    //精品直播
    public static String fineQualityAnchorUrl = (useTestServer ? testBaseUrl : baseUrl) + "/live/fineQualityAnchor";
    /**
     * This group of five newsg endpoints, and millisecondsUrl below, are never reassigned by the
     * constructor. They keep the load-time base even after apiBaseUrl points elsewhere.
     */
    public static String newsGStartUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q102/newsgstart";
    public static String newsGChipInUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q102/newsgchipin";            //投注
    public static String newsGDisplayUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q102/newsgdisplay";
    public static String newsGLogUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q102/newsglog";
    public static String newsGShowGainUrl = (useTestServer ? testBaseUrl : baseUrl) + "/q102/newsgshowgain";
    /**
     * Sits directly under the base with no module prefix such as /live or /q100, and also stays on
     * the load-time base.
     */
    public static String millisecondsUrl = (useTestServer ? testBaseUrl : baseUrl) + "/milliseconds";
    public static String accountInfoUrl = (useTestServer ? testBaseUrl : baseUrl) + "/live/accostlist";                //搭讪列表

    // Rebuilds most endpoint URLs on top of the given base address.
    public AppConfig(String apiBaseUrl) {
        // Inside this constructor, the bare name apiBaseUrl means the parameter, which shadows the
        // static field, so every line below reads the argument directly. A null argument is stored
        // as-is; with useTestServer false, each concatenation then yields a string starting with
        // the word null, since Java converts a null operand to that text.
        AppConfig.apiBaseUrl = apiBaseUrl;
        // Each rebuild applies the same rule as at load: on the test server the argument is
        // ignored and testBaseUrl is used. Example: with useTestServer false and argument B,
        // shareUrl becomes B followed by /share/; with useTestServer true, it stays equal to its
        // load-time value unless testBaseUrl has been reassigned. Fields are written one at a
        // time, so code reading them before the constructor returns can see some on the old base
        // and some on the new.
        AppConfig.shareUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/share/";
        AppConfig.contactUsUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q101/contactus";
        AppConfig.sendSmsUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/live/sendsms";
        AppConfig.loginUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/live/login";
        AppConfig.autoLoginUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/live/autologin";
        AppConfig.openClientLoginUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/live/openclientlogin";
        AppConfig.registerUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/live/ureg";
        AppConfig.lostPasswordUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/live/lostpasswd";
        AppConfig.liveListUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/live/livelist";
        AppConfig.homepageUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/homepage";
        AppConfig.settingCenterUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q102/settingcenter";
        // friendsUrl is not among the fields reassigned here, so the sequence jumps from
        // myConcernUrl to myFansUrl and friendsUrl keeps its load-time base.
        AppConfig.myConcernUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/myconcern";
        AppConfig.myFansUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/myfans";
        AppConfig.searchIntlisUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/searchintlis";
        AppConfig.searchUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/search";
        AppConfig.bannerUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/lunbo";
        AppConfig.uploadImageUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/uploadimg";
        AppConfig.updateUserInfoUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/updateUserInfo";
        AppConfig.getMultInfoUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/getMultInfo";
        AppConfig.followUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/follow";
        AppConfig.bindMobilePhoneUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/bindMobilePhone";
        AppConfig.cancelBindPhoneUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/live/cancelBindPhone";
        AppConfig.systemMsgUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/systemmsg";
        AppConfig.guardListUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q101/guardList";
        AppConfig.reportUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/report";
        AppConfig.blacklistUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/live/blacklist";
        AppConfig.deleteBlacklistUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/live/dellblacklist";
        AppConfig.myManagerGroupUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/live/mymanagergroup";
        AppConfig.groupManageUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/live/groupmanage";
        AppConfig.feedbackUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q101/feedBack";
        AppConfig.vipHonorUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q101/viphonor";
        AppConfig.roomMemberUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/live/roommember";
        // enterRoomAltUrl is later given this same path, so the two stay equal after the rebuild.
        AppConfig.enterRoomUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/live/enterroom";
        AppConfig.endLiveUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/live/endlive";
        AppConfig.allGrabUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q102/allgrab";
        AppConfig.userInfoUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/uinfo";
        AppConfig.buyGrabUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/buygrab";
        AppConfig.userLevelUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/ulevel";
        AppConfig.buyBarrageUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/buybarrage";
        AppConfig.announceUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/announce";
        AppConfig.outRoomUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/live/outroom";
        AppConfig.guideLogUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/live/guidelog";
        AppConfig.versionUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/live/version";
        AppConfig.smPushUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/slive/smpushurl";
        AppConfig.rtmpAccUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/slive/rtmpaccurl";
        AppConfig.usePropUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/useprop";
        AppConfig.allPriceUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/allprice";
        AppConfig.switchesUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/switchs";
        AppConfig.dailyTaskUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/dailyTask";
        AppConfig.completeDailyTaskUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/completeDailyTask";
        AppConfig.myCapitalUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/mycapital";
        AppConfig.cashOutApplyUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/cashoutapply";
        AppConfig.cashOutLogUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/cashoutlog";
        AppConfig.shellToCoinUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/shell2coin";
        AppConfig.shellToCoinListUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/shell2coinList";
        AppConfig.joinFamilyUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q101/joinfamily";
        AppConfig.identityAuthUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/identityAuth";
        AppConfig.groupAdminUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/live/groupadmin";
        AppConfig.avRoomUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/live/avroom";
        AppConfig.startLiveUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/live/startlive";
        AppConfig.myPushUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/slive/mypushurl";
        AppConfig.heartbeatUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/live/heartbeat";
        AppConfig.chartUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q101/chart";
        AppConfig.setNoSpeakingUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/live/setnospeaking";
        AppConfig.setNoLoginUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q101/setnologin";
        // Rebuilt with a trailing slash, whereas the load-time value has none. Before the first
        // construction the field ends in /wxpay; afterwards it ends in /wxpay/, so code appending
        // to it sees a different form depending on whether an instance has been built.
        AppConfig.wxPayUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/wxpay/";
        AppConfig.medalsUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q101/medals";
        // Written from the same base and path as systemMsgUrl, so the two fields remain identical.
        AppConfig.systemMsgSecondaryUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/systemmsg";
        AppConfig.serviceContactUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q101/servicecontact";
        AppConfig.hotRankUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q102/hotrank";
        AppConfig.onceMsgUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q101/oncemsg";
        AppConfig.activeColumnUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q101/activecolumn";
        AppConfig.recommendAnchorUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/live/recommendanchor";
        AppConfig.seedCoinUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q101/seedcoin";
        AppConfig.thirdAppsUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q101/thirdapps";
        AppConfig.myCoinRemainUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q101/mycoinremain";
        AppConfig.geoCachingPriceUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/geocachingprice";
        AppConfig.keywordMaskUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q101/keywordmask";
        AppConfig.zsCallbackUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q101/zscallback";
        AppConfig.wearMedalsUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q101/wearmedals";
        AppConfig.rucksackUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q101/rucksack";
        // Keeps the /q101 prefix, distinct from usePropUrl, which is rebuilt with /q100.
        AppConfig.usePropAltUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q101/useprop";
        AppConfig.enterRoomAltUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/live/enterroom";
        AppConfig.roomTaskUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q102/roomtask";
        AppConfig.finishRoomTaskUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q102/finishroomtask";
        AppConfig.bootImgUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q101/bootimg";
        AppConfig.transferUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q102/transfer";
        AppConfig.diceUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q102/dice";
        AppConfig.apkXztjUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q102/apkxztj";
        AppConfig.addAddressUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/addaddress";
        AppConfig.addressListUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/addresslist";
        AppConfig.deleteAddressUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/deleteaddress";
        AppConfig.addressInfoUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/addressInfo";
        AppConfig.editAddressUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/editaddress";
        AppConfig.awardListUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/awardlist";
        AppConfig.fillAwardInfoUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/fillawardinfo";
        AppConfig.submitAwardUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/submitaward";
        AppConfig.userAwardInfoUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/userawardinfo";
        AppConfig.userDiamondInfoUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/userdiamond";
        AppConfig.googleOrderListUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q102/googleorderlist";
        AppConfig.googlePayTransactionUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q100/googlepaytransaction";
        AppConfig.dollVersionUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q102/dollversion";
        AppConfig.achievementUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q101/achievement";
        // Rebuilt without a trailing slash, the same form as at load, unlike wxPayUrl above.
        AppConfig.wxPayBuyVipUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/wxpay/buyvip";
        AppConfig.walletUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q102/wallet";
        AppConfig.zmAuthUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/openauth/zmauth";
        AppConfig.zmAuthStatusUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/openauth/zmauthstatus";
        AppConfig.enterExceptionUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/live/enterexception";
        AppConfig.signInUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q101/signin";
        AppConfig.signInLogUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q101/signinlog";
        AppConfig.myGuardersUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q102/mygurders";
        AppConfig.guardTagUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q102/guardtag";
        AppConfig.guardersUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q102/guarders";
        AppConfig.deviceUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q102/device";
        AppConfig.destroyGroupUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/live/destroyGroup";
        AppConfig.lyLiveUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q102/lylive";
        AppConfig.redPacketUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q102/redpacket";
        AppConfig.openRedPacketUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/q102/openredpacket";
        AppConfig.fineQualityAnchorUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/live/fineQualityAnchor";
        // The last endpoint rebuilt. webUserDiamondUrl, newsGrulersUrl, friendsUrl,
        // shareCallbackUrl, the newsg group and millisecondsUrl are never reassigned here, so they
        // stay on the load-time base.
        AppConfig.accountInfoUrl = (useTestServer ? testBaseUrl : apiBaseUrl) + "/live/accostlist";
        // resourceUrl moves only if staticHost was set before this call; with staticHost null, it
        // keeps whatever value it already had, which is staticBaseUrl at first. Once moved, it is
        // never reset here, even if staticHost later becomes null and another instance is built.
        if (staticHost != null) {
            AppConfig.resourceUrl = staticHost;
        }
    }

}

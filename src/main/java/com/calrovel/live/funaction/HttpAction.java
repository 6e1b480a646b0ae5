/*
 * Builds the request parameters for each server call and hands them to the transport methods
 * inherited from HttpFunction. Nearly every method runs the same steps in the same order. It fills
 * a fresh HashMap with the call's fields, then adds AppConfig.configRevision or a caller-supplied
 * id under app. Next it computes _sign from the map as it stands through Md5.signParams. Last, it
 * passes the map with a uid and token pair to postSigned, getSigned or request. A few calls use
 * plain get without that pair, some of them unsigned, and postInThread runs requestFull on its own
 * thread. The only shared state is the lazily created singleton from getInstance and the static
 * AppConfig values read on every call, since each request builds its own map.
 */
package com.calrovel.live.funaction;

import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.model.UserInfoDBModel;
import com.calrovel.live.model.IntentModel;
import com.calrovel.live.utils.Md5;
import com.calrovel.live.utils.Utility;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.HashMap;

/**
 * Action层，与服务器的交互。
 */
public class HttpAction extends HttpFunction {
    /**
     * Returns the single shared instance kept in HttpActionHolder. The holder class is only
     * loaded, and the instance only created, on the first call. The JVM's class initialisation
     * makes that creation happen once even when several threads call at the same time.
     */
    public static HttpAction getInstance() {
        return HttpActionHolder.instance;
    }

    /**
     * Account login. postSigned gets empty strings for uid and token here, so the account and
     * password travel only as entries in the signed map.
     */
    public void loginByAccount(String url, String account, String password, String imei, long watch, HttpBusinessCallback callback) {
        // A new map per call means two requests running at once never share or overwrite each
        // other's parameters.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        params.put("password", password);
        params.put("imei", imei);
        params.put("device", Utility.getDeviceModel());
        params.put("tune", AppConfig.appName);
        // configRevision is turned into text with String.valueOf, so a revision of 12 is sent as
        // "12"; most methods below put the same entry.
        params.put("app", String.valueOf(AppConfig.configRevision));
        // Concatenating with an empty string gives the long's decimal text, so a watch of 1500
        // becomes "1500" and -1 becomes "-1".
        params.put("watch", "" + watch);
        // _sign must be the last put. signParams only sees the entries present when it is called,
        // so a field added after this line would not be in the map when the signature is computed;
        // every method below keeps this order.
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, "", "", callback);
    }

    /**
     * Unsigned lookup. Only tune and app are put, no _sign is computed, and the map goes to the
     * fixed AppConfig.altBaseUrl through get, which takes no uid or token.
     */
    public void requestAppInfo(HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tune", AppConfig.appName);
        params.put("app", String.valueOf(AppConfig.configRevision));
        get(AppConfig.altBaseUrl, params, callback);
    }

    /**
     * Only uid goes into the map; token is passed to postSigned on its own and is not among the
     * entries signParams sees.
     */
    public void checkUidWatch(String url, String uid, String token, long watch, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("tune", AppConfig.appName);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("watch", "" + watch);
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * The caller's app string, not AppConfig.configRevision, is what gets signed and sent, and the
     * signed map goes through get with no uid or token arguments.
     */
    public void requestAppSign(String url, String app, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app", app);
        params.put("_sign", Md5.signParams(params));
        get(url, params, callback);
    }

    /**
     * Carries fixed os and n values beside tune and the revision, with empty uid and token for
     * postSigned.
     */
    public void requestOsInfo(String url, String app, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app", app);
        // os is the literal "android" here; requestDevice sends os as the literal "1" instead.
        params.put("os", "android");
        params.put("n", "new");
        // app is put twice. HashMap.put replaces the earlier value, so the caller's app argument
        // is overwritten by AppConfig.configRevision before signing and is not in the map that is
        // passed on.
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("tune", AppConfig.appName);
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, "", "", callback);
    }

    /**
     * Uses the appId argument for app rather than AppConfig.configRevision, so the caller picks
     * the value; an appId of 3 is sent as "3". The third-party token is an ordinary map entry
     * here, while postSigned still receives empty uid and token.
     */
    public void thirdPartyLogin(String url, String referer, String token, String nickname, String headImgUrl, String sex, String imei, int appId, long watch, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("referer", referer);
        params.put("nickname", nickname);
        params.put("headimgurl", headImgUrl);
        params.put("sex", sex);
        params.put("device", Utility.getDeviceModel());
        params.put("tune", AppConfig.appName);
        params.put("app", String.valueOf(appId));
        params.put("imei", imei);
        // HashMap accepts null values, so a null token or nickname is stored as a null entry and
        // reaches signParams like any other field.
        params.put("token", token);
        params.put("watch", "" + watch);
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, "", "", callback);
    }

    /**
     * Sends no uid or token anywhere, and type is passed through exactly as given. tune and device
     * are not included, unlike the login calls.
     */
    public void requestSmsCode(String url, String cellphone, String type, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cellphone", cellphone);
        params.put("type", type);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, "", "", callback);
    }

    /**
     * Like thirdPartyLogin, app comes from appId. The password is put into the map as given, with
     * no transformation in this method.
     */
    public void registerAccount(String url, String phone, String passwd, String code, String cid, String imei, int appId, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cellphone", phone);
        params.put("password", passwd);
        params.put("code", code);
        params.put("cid", cid);
        params.put("device", Utility.getDeviceModel());
        params.put("imei", imei);
        params.put("tune", AppConfig.appName);
        params.put("app", String.valueOf(appId));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, "", "", callback);
    }

    /**
     * Same fields as registerAccount without device, imei and tune, and app comes from
     * AppConfig.configRevision rather than an argument.
     */
    public void resetPassword(String url, String phone, String passwd, String code, String cid, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cellphone", phone);
        params.put("password", passwd);
        params.put("code", code);
        params.put("cid", cid);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, "", "", callback);
    }

    /**
     * token is carried in two places: once inside the signed map and once as the separate argument
     * to postSigned.
     */
    public void requestWithToken(String url, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * Builds the same map and makes the same postSigned call as requestWithToken, so the url the
     * caller passes is the only difference between the two.
     */
    public void requestUserInfoToken(String url, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * The map carries both uid and muid, but postSigned receives muid with the token, so the
     * identity handed to the transport is not the map's uid.
     */
    public void requestMuidInfo(String url, String uid, String token, String muid, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("muid", muid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, muid, token, callback);
    }

    /**
     * cpi is an int written as decimal text; postSigned receives mid rather than uid alongside the
     * token.
     */
    public void requestMidPage(String url, String uid, String mid, String token, int cpi, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("mid", mid);
        params.put("token", token);
        params.put("cpi", String.valueOf(cpi));
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, mid, token, callback);
    }

    /**
     * person goes only into the map; unlike requestMidPage, postSigned gets uid here.
     */
    public void requestPersonPage(String url, String uid, String person, String token, int cpi, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("person", person);
        params.put("token", token);
        params.put("cpi", String.valueOf(cpi));
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * Same fields as requestWithToken, but sent through getSigned instead of postSigned.
     */
    public void requestUserSync(String url, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        getSigned(url, params, uid, token, callback);
    }

    /**
     * keywords is stored under kws exactly as given; no encoding or trimming happens in this
     * method.
     */
    public void searchKeywords(String url, String uid, String token, String keywords, int cpi, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("kws", keywords);
        params.put("cpi", String.valueOf(cpi));
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * posi is sent as given with cpi; requestPosition sends the same posi key with v and tune
     * added and no cpi.
     */
    public void requestPositionUser(String url, String posi, String uid, String token, int cpi, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("posi", posi);
        params.put("uid", uid);
        params.put("cpi", String.valueOf(cpi));
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * Delegates with a null anchorUid, so requestRoomUser skips the auid and posi entries and the
     * signed map holds only uid, token and app.
     */
    public void requestRoomInfo(String url, String uid, String token, int appId, HttpBusinessCallback callback) {
        requestRoomUser(url, null, uid, token, appId, callback);
    }

    public void requestRoomUser(String url, String anchorUid, String uid, String token, int appId, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        // auid and posi are added together or not at all. Any non-null anchorUid adds both, with
        // posi fixed to "room", and an empty string counts as non-null and adds them too.
        if (anchorUid != null) {
            params.put("auid", anchorUid);
            params.put("posi", "room");
        }
        // app comes from the appId argument here, not from AppConfig.configRevision.
        params.put("app", String.valueOf(appId));
        params.put("_sign", Md5.signParams(params));
        // Goes through getSigned rather than postSigned.
        getSigned(url, params, uid, token, callback);
    }

    public void requestUserStatus(String url, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * type, followUid and rename are all passed through as given. A null rename becomes a null map
     * entry, because HashMap accepts null values.
     */
    public void modifyFollow(String url, String type, String followUid, String rename, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("type", type);
        params.put("followuid", followUid);
        params.put("rename", rename);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * smsId is stored under the lowercase key smsid. Keys are case-sensitive strings, so changing
     * one changes both what is signed and what is sent.
     */
    public void verifySms(String url, String code, String cellphone, String smsId, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("code", code);
        params.put("cellphone", cellphone);
        params.put("smsid", smsId);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * cid travels with code and cellphone, as it does in registerAccount and resetPassword, but
     * here the uid and token of the current user are included too.
     */
    public void bindPhone(String url, String code, String cellphone, String cid, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("code", code);
        params.put("cellphone", cellphone);
        params.put("cid", cid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * Builds the same keys as requestCpiOnly, requestCpiUser, requestCpiUserWith and
     * requestUserCpi; put order does not change a HashMap's contents, so the url is what tells
     * these apart.
     */
    public void requestCpiInfo(String url, int cpi, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("cpi", String.valueOf(cpi));
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * Like requestMidPage with a type entry added; postSigned again receives mid rather than uid.
     */
    public void requestMidType(String url, String type, int cpi, String uid, String mid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("mid", mid);
        params.put("type", type);
        params.put("cpi", String.valueOf(cpi));
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, mid, token, callback);
    }

    public void requestCpiOnly(String url, int cpi, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("cpi", String.valueOf(cpi));
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    public void manageWords(String url, int cpi, String uid, String adminUid, String requestUid, String token, int command, int operation, String dellUid, HttpBusinessCallback callback) {
        //1黑名单，0敏感词
        String co = command == 1 ? "blacklist" : "nowords";
        // command 1 gives blacklist, and every other value, including 0 and 2, gives nowords. tp
        // starts as "search", but the switch below reassigns it on every branch, so that first
        // value is never the one sent.
        String tp = "search";
        // operation 1 maps to add, 2 to del, 3 to get and 4 to search, and any other value, such
        // as 0 or 7, also falls to search.
        switch (operation) {
            case 1:
                tp = "add";
                break;
            case 2:
                tp = "del";
                break;
            case 3:
                tp = "get";
                break;
            case 4:
                tp = "search";
                break;
            default:
                tp = "search";
                break;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("adminUid", adminUid);
        params.put("command", co);
        params.put("type", tp);
        // dellUid is kept under the key dellUid with its capital U, while requestRoomTimeline and
        // requestDelUser use lowercase delluid.
        params.put("dellUid", dellUid);
        params.put("cpi", String.valueOf(cpi));
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        // postSigned receives requestUid, which is not in the map. manageWordsByAdmin and
        // manageWordsDelete build the same map but hand adminUid and dellUid instead.
        postSigned(url, params, requestUid, token, callback);
    }

    /**
     * Same command and operation mapping as manageWords. type is declared without a value and the
     * switch assigns it on every branch, which Java requires before it can be read in the put.
     */
    public void manageWordsByAdmin(String url, int cpi, String uid, String adminUid, String token, int command, int operation, String dellUid, HttpBusinessCallback callback) {
        String co = command == 1 ? "blacklist" : "nowords";
        String type;
        switch (operation) {
            case 1:
                type = "add";
                break;
            case 2:
                type = "del";
                break;
            case 3:
                type = "get";
                break;
            case 4:
                type = "search";
                break;
            default:
                type = "search";
                break;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("adminUid", adminUid);
        params.put("command", co);
        params.put("type", type);
        params.put("dellUid", dellUid);
        params.put("cpi", String.valueOf(cpi));
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        // adminUid is the identity handed to postSigned here, with the same token.
        postSigned(url, params, adminUid, token, callback);
    }

    /**
     * Same map as manageWords; the difference is which uid goes to the transport.
     */
    public void manageWordsDelete(String url, int cpi, String uid, String adminUid, String token, int command, int operation, String dellUid, HttpBusinessCallback callback) {
        String co = command == 1 ? "blacklist" : "nowords";
        String type;
        switch (operation) {
            case 1:
                type = "add";
                break;
            case 2:
                type = "del";
                break;
            case 3:
                type = "get";
                break;
            case 4:
                type = "search";
                break;
            default:
                type = "search";
                break;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("adminUid", adminUid);
        params.put("command", co);
        params.put("type", type);
        params.put("dellUid", dellUid);
        params.put("cpi", String.valueOf(cpi));
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        // dellUid is both a map entry and the identity given to postSigned.
        postSigned(url, params, dellUid, token, callback);
    }

    /**
     * buid is an int sent as decimal text. command is passed through as a string, unlike
     * manageWords, which maps an int to a word.
     */
    public void requestBuidCommand(String url, int buid, String uid, String token, String command, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("buid", String.valueOf(buid));
        params.put("command", command);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * index goes under inx. seq is a long and is written as a long's decimal text, so a seq of
     * 9000000000 stays exact rather than being cut to an int's range.
     */
    public void requestSequence(String url, int index, long seq, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("inx", String.valueOf(index));
        params.put("seq", String.valueOf(seq));
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * Plain uid and token request with the revision, identical in keys to requestUserDetail,
     * requestTaskStatus and several others below.
     */
    public void requestAccountFlag(String url, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * reportedUid is an int turned into text under ruid. is_anchor is always the literal "true",
     * since no parameter feeds it.
     */
    public void reportUser(String url, String uid, String token, int reportedUid, String reason, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("ruid", String.valueOf(reportedUid));
        params.put("reason", reason);
        params.put("is_anchor", "true");
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * contact and content are passed through unchanged, with no length or format check here.
     */
    public void submitFeedback(String url, String uid, String token, String contact, String content, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("contact", contact);
        params.put("content", content);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * The signature argument goes under the key sign, which is a separate entry from the computed
     * _sign, so the two never overwrite each other. sex and nickname are passed through as given.
     */
    public void updateProfile(String url, String uid, String token, String nickname, String birthday, String signature, String sex, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("nickname", nickname);
        // birthday ("yyyy-M-d") goes to a timestamp and back, so age is sent as yyyy-MM-dd; an
        // empty birthday sends age empty.
        params.put("age", Utility.dateToTimestamp(birthday).isEmpty() ? "" : Utility.formatTime("yyyy-MM-dd", Long.parseLong(Utility.dateToTimestamp(birthday))));
        params.put("sign", signature);
        params.put("sex", sex);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * The parameter map is built and signed on the calling thread, and only requestFull runs on
     * the new thread. Each call starts one fresh thread, with no pool or limit, and the method
     * returns right after starting it without waiting.
     */
    public void postInThread(final String connectId, final String uri, final String data, final String uid, final String token, final HttpBusinessCallback callback) {
        // The map and the parameters are final because the anonymous Runnable reads them after
        // this method may already have returned, and Java only lets an inner class capture final
        // locals.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        Thread converThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // HttpAction.this names the enclosing instance, since a plain this inside the
                // Runnable would refer to the Runnable itself.
                HttpAction.this.requestFull(connectId, uri, data, params, uid, token, callback);
            }
        });
        converThread.start();
    }

    /**
     * cpi is a String in this method and is put unchanged. postSigned gets requestUid rather than
     * the map's uid.
     */
    public void requestRoomCpi(String url, String uid, String rid, String requestUid, String token, String cpi, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("rid", rid);
        params.put("cpi", cpi);
        params.put("uid", uid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, requestUid, token, callback);
    }

    /**
     * uid and token for both the map and postSigned come from the user model. A null user throws
     * NullPointerException at the first user field read, after rid, auid and secret are already in
     * the local map.
     */
    public void requestRoomSecret(String url, String anchorUid, String rid, String secret, UserInfoDBModel user, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("rid", rid);
        params.put("auid", anchorUid);
        params.put("secret", secret);
        params.put("uid", user.uid);
        params.put("token", user.token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, user.uid, user.token, callback);
    }

    public void requestRid(String url, String rid, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("rid", rid);
        params.put("uid", uid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * The parameters come in (token, uid) order, the reverse of most methods here. Swapping them
     * at a call site would sign and send each under the other's key.
     */
    public void requestUserGet(String url, String token, String uid, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * muid is the identity given to postSigned, as in requestMuidInfo, while uid stays in the map.
     */
    public void requestMuidFollow(String url, String muid, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("muid", muid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, muid, token, callback);
    }

    /**
     * isLiver becomes "true" or "false" through String.valueOf. num and sp are strings passed
     * through unchanged.
     */
    public void requestGrab(String url, String anchorUid, boolean isLiver, String uid, String token, String grabId, String num, String sp, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("auid", anchorUid);
        params.put("grabid", grabId);
        params.put("num", num);
        params.put("sp", sp);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("isliver", String.valueOf(isLiver));
        params.put("token", token);
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * Also takes (token, uid) order, and sends through getSigned instead of postSigned.
     */
    public void requestUserHome(String url, String token, String uid, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        getSigned(url, params, uid, token, callback);
    }

    /**
     * field and contents are sent as given, together with the anchor's id under auid.
     */
    public void updateAnchorField(String url, String anchorUid, String field, String contents, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("auid", anchorUid);
        params.put("field", field);
        params.put("contents", contents);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * Same keys as requestWithToken and requestUserLevel; only the url passed in differs.
     */
    public void requestUserDetail(String url, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * Sent through request rather than postSigned, with suid as the identity. cross is an int
     * written as decimal text, so 1 is sent as "1".
     */
    public void requestCrossFollow(String url, String muid, String suid, String token, int cross, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("muid", muid);
        params.put("suid", suid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("cross", String.valueOf(cross));
        params.put("_sign", Md5.signParams(params));
        request(url, params, suid, token, callback);
    }

    /**
     * uid goes only to request, not into the map, while muid, suid and user are signed.
     */
    public void requestUserFollow(String url, String muid, String user, String suid, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("muid", muid);
        params.put("suid", suid);
        params.put("user", user);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        request(url, params, uid, token, callback);
    }

    /**
     * Fixes user to the literal "muid" and passes suid as the identity; otherwise the map matches
     * requestUserFollow.
     */
    public void requestFollowByMuid(String url, String muid, String suid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("muid", muid);
        params.put("suid", suid);
        params.put("user", "muid");
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        request(url, params, suid, token, callback);
    }

    /**
     * Passes an empty version, so v is present in the map with an empty value rather than left
     * out.
     */
    public void requestFollowDefault(String url, String posi, String uid, String token, HttpBusinessCallback callback) {
        requestPosition(url, posi, uid, token, "", callback);
    }

    /**
     * v is put on every call, even when version is empty or null, so it is always part of the
     * signed map along with tune.
     */
    public void requestPosition(String url, String posi, String uid, String token, String version, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("posi", posi);
        params.put("uid", uid);
        params.put("token", token);
        params.put("v", version);
        params.put("tune", AppConfig.appName);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    public void requestTaskStatus(String url, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * taskId goes under tid; everything else matches the plain uid and token requests.
     */
    public void requestTaskId(String url, String taskId, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tid", taskId);
        params.put("uid", uid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    public void requestUserLevel(String url, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * money is a String and is sent as given; this method does no parsing or range check on the
     * amount.
     */
    public void requestWithdraw(String url, String uid, String token, String aliAccount, String money, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("aliaccount", aliAccount);
        params.put("money", money);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * Same keys as requestCpiOnly; cpi is an int written as decimal text.
     */
    public void requestUserCpi(String url, String uid, String token, int cpi, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("cpi", String.valueOf(cpi));
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    public void requestUserPoints(String url, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * shell is a String passed through unchanged.
     */
    public void exchangeShell(String url, String uid, String token, String shell, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("shell", shell);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * code travels with the user's uid and token here, unlike requestSmsCode, which sends no
     * identity.
     */
    public void verifyCode(String url, String uid, String token, String code, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("code", code);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * Same operation-to-type mapping as manageWords but with no command entry: 1 add, 2 del, 3
     * get, and 4 or any other value search. cpi is put after app, which does not change the map's
     * contents.
     */
    public void requestTypeAdmin(String url, String uid, String token, int operation, String adminUid, int cpi, HttpBusinessCallback callback) {
        String type;
        switch (operation) {
            case 1:
                type = "add";
                break;
            case 2:
                type = "del";
                break;
            case 3:
                type = "get";
                break;
            case 4:
                type = "search";
                break;
            default:
                type = "search";
                break;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("type", type);
        params.put("adminUid", adminUid);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("cpi", String.valueOf(cpi));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * Routed through request instead of postSigned, with the same uid and token map as
     * requestWithToken.
     */
    public void requestUserSummary(String url, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        request(url, params, uid, token, callback);
    }

    /**
     * Every identity field comes from user, including nickname under username and avatar. latitude
     * and longitude are formatted with String.valueOf, so 31.5 becomes "31.5" and 0 becomes "0.0".
     */
    public void startLiveRoom(String url, String secret, UserInfoDBModel user, String title, String cover, String chatRoomId, String avRoomId, double latitude,
                              double longitude, String address, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", user.uid);
        params.put("token", user.token);
        params.put("username", user.nickname);
        params.put("avatar", user.avatar);
        params.put("secret", secret);
        params.put("title", title);
        params.put("cover", cover);
        params.put("chatRoomId", chatRoomId);
        params.put("avRoomId", avRoomId);
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        params.put("address", address);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        request(url, params, user.uid, user.token, callback);
    }

    /**
     * token is not put in the map, only handed to request, so the signed fields are just uid and
     * app.
     */
    public void requestUserSyncWith(String url, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        request(url, params, uid, token, callback);
    }

    /**
     * Differs from reportLiveStats only by the fixed v entry "v1". The counts and timeSpan are
     * strings passed through unchanged.
     */
    public void reportLiveStatsV1(String url, String watchCount, String admireCount, String timeSpan, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("watchCount", watchCount);
        params.put("admireCount", admireCount);
        params.put("timeSpan", timeSpan);
        params.put("v", "v1");
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        request(url, params, uid, token, callback);
    }

    public void reportLiveStats(String url, String watchCount, String admireCount, String timeSpan, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("watchCount", watchCount);
        params.put("admireCount", admireCount);
        params.put("timeSpan", timeSpan);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        request(url, params, uid, token, callback);
    }

    /**
     * No token entry in the map; token only reaches postSigned.
     */
    public void requestPositionType(String url, String posi, String type, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("posi", posi);
        params.put("type", type);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * dellUid goes under delluid and timeSpan under timespan, both lowercase. requestUid is the
     * identity passed to postSigned while uid stays in the map, and no token is signed.
     */
    public void requestRoomTimeline(String url, String dellUid, String type, String uid, String crid, String timeSpan, String requestUid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("delluid", dellUid);
        params.put("uid", uid);
        params.put("crid", crid);
        params.put("type", type);
        params.put("timespan", timeSpan);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, requestUid, token, callback);
    }

    /**
     * requestUid again separates the transport identity from the map's uid, and token is not in
     * the map.
     */
    public void requestDelUser(String url, String dellUid, String uid, String requestUid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("delluid", dellUid);
        params.put("uid", uid);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, requestUid, token, callback);
    }

    /**
     * Only uid and app are signed. requestUid and token go to postSigned alone.
     */
    public void requestUserDefault(String url, String uid, String requestUid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, requestUid, token, callback);
    }

    /**
     * Unlike requestUserOnly, no token entry is signed; token goes only to getSigned.
     */
    public void requestUserAnchorWith(String url, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        getSigned(url, params, uid, token, callback);
    }

    /**
     * sharer is both a map entry and the identity passed to postSigned, while uid stays in the map
     * without a token.
     */
    public void requestSharer(String url, String uid, String sharer, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("sharer", sharer);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, sharer, token, callback);
    }

    /**
     * cpi is a String and is put unchanged; the request goes through getSigned with no token in
     * the map.
     */
    public void requestCpiCheck(String url, String cpi, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("cpi", cpi);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        getSigned(url, params, uid, token, callback);
    }

    /**
     * Same map as requestWithToken, but sent through getSigned.
     */
    public void requestUserOnly(String url, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        getSigned(url, params, uid, token, callback);
    }

    /**
     * mount is a long sent as decimal text, and anchorNick goes under auidnick.
     */
    public void requestMount(String url, String uid, String anchorUid, String anchorNick, long mount, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("auid", anchorUid);
        params.put("auidnick", anchorNick);
        params.put("mount", String.valueOf(mount));
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * Plain uid and token request; the url chooses the endpoint.
     */
    public void requestUserQuota(String url, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * Reads uid and token from the model for both the map and postSigned. If the model's fields
     * are null, the map gets null entries, since HashMap accepts them.
     */
    public void requestModelUid(String url, UserInfoDBModel user, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", user.uid);
        params.put("token", user.token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, user.uid, user.token, callback);
    }

    /**
     * os is the literal "1" here, where requestOsInfo sends "android". token reaches only
     * postSigned.
     */
    public void requestDevice(String url, String aid, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("os", "1");
        params.put("aid", aid);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * The map is signed, but it is sent through get, which takes no uid or token arguments, so
     * those travel only as map entries.
     */
    public void requestUserRefresh(String url, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        get(url, params, callback);
    }

    /**
     * Identical keys and transport to requestCpiUser directly below.
     */
    public void requestCpiUserWith(String url, String uid, String token, int cpi, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("cpi", String.valueOf(cpi));
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    public void requestCpiUser(String url, String uid, String token, int cpi, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("cpi", String.valueOf(cpi));
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * Same map as requestUserSignInLog; the url passed in is the only difference.
     */
    public void requestUserSignIn(String url, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * medals is passed through as one string, with no splitting or checking here.
     */
    public void submitMedals(String url, String uid, String medals, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("medals", medals);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * prid and the anchor's auid are sent with the caller's uid and token.
     */
    public void requestPrid(String url, String anchorUid, String uid, String prid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("auid", anchorUid);
        params.put("prid", prid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    public void requestUserSignInLog(String url, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * flag is a String passed through unchanged.
     */
    public void requestFlagUser(String url, String uid, String flag, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("flag", flag);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(url, params, uid, token, callback);
    }

    /**
     * Uses the fixed AppConfig.outRoomUrl instead of a url argument. From here on, most methods
     * read their endpoint from an AppConfig field rather than from the caller.
     */
    public void requestUserCheck(String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.outRoomUrl, params, uid, token, callback);
    }

    /**
     * Endpoint fixed to AppConfig.diceUrl, with the anchor's id under auid.
     */
    public void requestAuidToken(String anchorUid, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("auid", anchorUid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.diceUrl, params, uid, token, callback);
    }

    /**
     * isDefault is an int turned into text, so 1 is sent as "1". saveAddress sends the same fields
     * plus id to AppConfig.editAddressUrl.
     */
    public void addAddress(String uid, String token, String name, String phone, String province, String city, String region, String area, int isDefault, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("name", name);
        params.put("phone", phone);
        params.put("province", province);
        params.put("city", city);
        params.put("region", region);
        params.put("area", area);
        params.put("isdefault", String.valueOf(isDefault));
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.addAddressUrl, params, uid, token, callback);
    }

    public void requestDefaultAddress(String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.addressListUrl, params, uid, token, callback);
    }

    /**
     * Sends id to AppConfig.deleteAddressUrl; requestIdToken builds the same keys for
     * AppConfig.addressInfoUrl.
     */
    public void requestIdUser(String id, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("id", id);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.deleteAddressUrl, params, uid, token, callback);
    }

    public void requestIdToken(String id, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("uid", uid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.addressInfoUrl, params, uid, token, callback);
    }

    public void saveAddress(String uid, String token, String id, String name, String phone, String province, String city, String region, String area, int isDefault, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("id", id);
        params.put("name", name);
        params.put("phone", phone);
        params.put("province", province);
        params.put("city", city);
        params.put("region", region);
        params.put("area", area);
        params.put("isdefault", String.valueOf(isDefault));
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.editAddressUrl, params, uid, token, callback);
    }

    /**
     * type and cpi are both strings here and are put unchanged.
     */
    public void requestTypeCpi(String type, String uid, String token, String cpi, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("uid", uid);
        params.put("cpi", cpi);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.awardListUrl, params, uid, token, callback);
    }

    /**
     * awardId goes under the lowercase key awardid, as in requestAwardDetail.
     */
    public void requestAward(String awardId, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("awardid", awardId);
        params.put("uid", uid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.fillAwardInfoUrl, params, uid, token, callback);
    }

    /**
     * isDefault is a String here, unlike addAddress and saveAddress, which take an int, so the
     * caller supplies the exact text that is sent.
     */
    public void submitAwardAddress(String awardId, String addressId, String name, String phone, String province, String city, String region, String area, String uid,
                                   String token, String isDefault, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("awardid", awardId);
        params.put("addressid", addressId);
        params.put("name", name);
        params.put("phone", phone);
        params.put("province", province);
        params.put("city", city);
        params.put("region", region);
        params.put("area", area);
        params.put("isdefault", isDefault);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.submitAwardUrl, params, uid, token, callback);
    }

    public void requestAwardDetail(String awardId, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("awardid", awardId);
        params.put("uid", uid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.userAwardInfoUrl, params, uid, token, callback);
    }

    public void requestUserFan(String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.achievementUrl, params, uid, token, callback);
    }

    public void requestUserGroup(String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.walletUrl, params, uid, token, callback);
    }

    public void requestUserEnter(String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.userDiamondInfoUrl, params, uid, token, callback);
    }

    /**
     * callbackUrl goes under cbk as given. requestRealNameWithType adds authtype and sends to the
     * same AppConfig.zmAuthUrl.
     */
    public void requestRealName(String name, String card, String callbackUrl, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("name", name);
        params.put("card", card);
        params.put("cbk", callbackUrl);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.zmAuthUrl, params, uid, token, callback);
    }

    public void requestRealNameWithType(String authType, String name, String card, String callbackUrl, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("authtype", authType);
        params.put("uid", uid);
        params.put("token", token);
        params.put("name", name);
        params.put("card", card);
        params.put("cbk", callbackUrl);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.zmAuthUrl, params, uid, token, callback);
    }

    /**
     * bizNo keeps its mixed-case key, unlike the lowercase keys used elsewhere, and goes to
     * AppConfig.zmAuthStatusUrl.
     */
    public void queryRealNameResult(String bizNo, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("bizNo", bizNo);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.zmAuthStatusUrl, params, uid, token, callback);
    }

    /**
     * No token entry in the map; token reaches only postSigned.
     */
    public void requestAuidRid(String anchorUid, String rid, String uid, String token, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("auid", anchorUid);
        params.put("rid", rid);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.enterExceptionUrl, params, uid, token, callback);
    }

    /**
     * Both uid and token come from the model, and the endpoint is AppConfig.accountInfoUrl.
     */
    public void requestAccountInfo(UserInfoDBModel user, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", user.uid);
        params.put("token", user.token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.accountInfoUrl, params, user.uid, user.token, callback);
    }

    public void requestFineQualityAnchor(UserInfoDBModel user, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", user.uid);
        params.put("token", user.token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.fineQualityAnchorUrl, params, user.uid, user.token, callback);
    }

    public void requestSignIn(UserInfoDBModel user, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", user.uid);
        params.put("token", user.token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.signInUrl, params, user.uid, user.token, callback);
    }

    /**
     * tag joins the model's uid and token in the signed map.
     */
    public void requestTagged(String tag, UserInfoDBModel user, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", user.uid);
        params.put("token", user.token);
        params.put("tag", tag);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.guardTagUrl, params, user.uid, user.token, callback);
    }

    /**
     * The map's uid is the uid argument, which can differ from user.uid. postSigned gets the
     * model's uid, and the model's token is what goes into the map.
     */
    public void requestUidModel(String uid, UserInfoDBModel user, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", user.token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.guardersUrl, params, user.uid, user.token, callback);
    }

    /**
     * info is a String passed through unchanged to AppConfig.deviceUrl.
     */
    public void requestInfoModel(String info, UserInfoDBModel user, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", user.uid);
        params.put("token", user.token);
        params.put("info", info);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.deviceUrl, params, user.uid, user.token, callback);
    }

    public void requestDestroyGroup(UserInfoDBModel user, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", user.uid);
        params.put("token", user.token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.destroyGroupUrl, params, user.uid, user.token, callback);
    }

    public void requestLyLive(UserInfoDBModel user, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", user.uid);
        params.put("token", user.token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.lyLiveUrl, params, user.uid, user.token, callback);
    }

    /**
     * The anchor id and nickname come from the IntentModel getters. coin and num are strings
     * passed through as given.
     */
    public void sendCoinReward(IntentModel model, String coin, String num, UserInfoDBModel user, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", user.uid);
        params.put("token", user.token);
        params.put("auid", model.getAuid());
        params.put("nick", model.getAnickName());
        params.put("coin", coin);
        params.put("num", num);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.redPacketUrl, params, user.uid, user.token, callback);
    }

    /**
     * flag goes to AppConfig.openRedPacketUrl with the model's uid and token.
     */
    public void requestFlagModel(String flag, UserInfoDBModel user, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", user.uid);
        params.put("token", user.token);
        params.put("flag", flag);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.openRedPacketUrl, params, user.uid, user.token, callback);
    }

    public void requestUserState(UserInfoDBModel user, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", user.uid);
        params.put("token", user.token);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.signInLogUrl, params, user.uid, user.token, callback);
    }

    /**
     * No token in the map; user.token reaches only postSigned. requestNewsGDisplay and
     * requestNewsGShowGain follow the same pattern.
     */
    public void requestNewsGStart(UserInfoDBModel user, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", user.uid);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.newsGStartUrl, params, user.uid, user.token, callback);
    }

    /**
     * Sends an empty, unsigned map by get to AppConfig.millisecondsUrl, with no identity involved.
     */
    public void requestMilliseconds(HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        get(AppConfig.millisecondsUrl, params, callback);
    }

    /**
     * token is not signed here either. camp and amount are strings passed through unchanged.
     */
    public void requestChipin(UserInfoDBModel user, String camp, String amount, boolean isChipIn, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", user.uid);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("camp", camp);
        params.put("amount", amount);
        // isChipIn is sent as "1" or "0", not as the "true" or "false" that String.valueOf
        // produces in requestGrab.
        if (isChipIn) {
            params.put("ischipin", "1");
        } else {
            params.put("ischipin", "0");
        }
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.newsGChipInUrl, params, user.uid, user.token, callback);
    }

    public void requestNewsGDisplay(UserInfoDBModel user, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", user.uid);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.newsGDisplayUrl, params, user.uid, user.token, callback);
    }

    public void requestNewsGShowGain(UserInfoDBModel user, HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", user.uid);
        params.put("app", String.valueOf(AppConfig.configRevision));
        params.put("_sign", Md5.signParams(params));
        postSigned(AppConfig.newsGShowGainUrl, params, user.uid, user.token, callback);
    }

    /**
     * Like requestMilliseconds: an empty, unsigned map sent through get.
     */
    public void requestNewsGLog(HttpBusinessCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        get(AppConfig.newsGLogUrl, params, callback);
    }

    /**
     * Profile of muid as seen by uid; requestMuidInfo with the screens' argument order.
     */
    public void requestMuidToken(String url, String uid, String muid, String token, HttpBusinessCallback callback) {
        // Reorders the arguments into requestMuidInfo's (uid, token, muid) order, so postSigned
        // ends up with muid as its identity.
        requestMuidInfo(url, uid, token, muid, callback);
    }

    /**
     * Initialisation-on-demand holder. Its static field is set when the class is first used, and
     * only getInstance uses it.
     */
    private static class HttpActionHolder {
        private static HttpAction instance = new HttpAction();
    }
}

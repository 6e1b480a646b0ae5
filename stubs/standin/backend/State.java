// Stand-in for the live app's backend server (its database): the state of the stand-in server,
// kept in memory and seeded at start with users, anchors with live rooms, gifts and props.
package standin.backend;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the whole server state in memory as maps and lists of users, rooms, gifts, red packets,
 * gift records, awards, SMS codes and reports, which the constructor seeds with fixed accounts,
 * four anchor rooms (the fourth not live, the second with a secret), seven gifts, one family code
 * and two awards. The seeded gift records are stamped with the current time, except the last,
 * which is moved back 40 days. New users take uids counting up from 50001 and other records take
 * ids from a separate counter, both starting fresh with each instance. Lookups by phone or host,
 * fan counts and gift sums scan every entry on each call. Stream URLs carry a txSecret made from
 * the Java hash of the stream name plus an expiry one day ahead, with that expiry as txTime in
 * upper-case hex.
 */
final class State {
    /** The fixed hosts the app uses; the JVM proxy brings them all to the stand-in server. */
    static final String API = "http://api.live-api.example";
    static final String STATIC = "http://static.media-cdn.example";
    static final String PLAY = "http://play.live-api.example";
    static final String PUSH = "rtmp://push.live-api.example";

    static final SecureRandom RANDOM = new SecureRandom();

    static class User {
        String uid, phone, password, nickname, avatar, sex = "男", age = "", sign = "", token, sig;
        String openid = "", referer = "", familyName = "", guardTag = "", medal = "", authStatus = "3", authName = "";
        int exp;
        long coin, silver, shell, diamond, cash, cashOuted;
        int vipLevel;
        long vipExpire, doubleExpUntil;
        boolean auth, xanchor, manager, banned;
        final Set<String> follows = new LinkedHashSet<>();
        final Set<String> blacklist = new LinkedHashSet<>();
        String lastSignDay = "", lastEnterDay = "", lastShareDay = "";
        int keepOn;
        final Map<String, String> doneTasks = new HashMap<>(); // task flag -> day claimed
        final List<Prop> props = new ArrayList<>();
        final List<Address> addresses = new ArrayList<>();
        final List<long[]> cashOuts = new ArrayList<>(); // {time ms, amount}
        String pendingBizNo = "";
        boolean pendingAuthOk;

        int lev() { return 1 + exp / 1000; }
        /** Experience still wanted for the next level. */
        int nextexp() { return lev() * 1000 - exp; }
    }

    static class Room {
        String rid, hostUid, title, cover, secret = "", address = "深圳";
        boolean live;
        long hot, startedAt;
        int admire, heartbeats;
        final Set<String> viewers = new LinkedHashSet<>();
        final Set<String> admins = new LinkedHashSet<>();
        final Map<String, Long> kicked = new LinkedHashMap<>(); // uid -> time
        final Map<String, Long> muted = new LinkedHashMap<>();  // uid -> until (ms)

        String flv() { return PLAY + "/live/" + rid + ".flv"; }
        String rtmpPlay() { return "rtmp://play.live-api.example/live/" + rid; }
        String push() { return PUSH + "/live/" + rid + sign(rid); }
        /** The low-latency play URL of a link-mic stream (the ACC play type wants txSecret and txTime). */
        String accPlay(String stream) { return "rtmp://play.live-api.example/live/" + stream + sign(stream); }
        String linkPush(String uid) { return PUSH + "/live/" + rid + "_" + uid + sign(rid + "_" + uid); }
    }

    static class Gift {
        String id, name, price, silver, category;
        Gift(String id, String name, String price, String silver, String category) {
            this.id = id; this.name = name; this.price = price; this.silver = silver; this.category = category;
        }
    }

    static class Prop {
        String prid, pid, cateid, name, desc;
        int num;
        Prop(String prid, String pid, String cateid, String name, String desc, int num) {
            this.prid = prid; this.pid = pid; this.cateid = cateid; this.name = name; this.desc = desc; this.num = num;
        }
    }

    static class Address {
        String id, name, phone, province, city, region, area;
        boolean isDefault;
    }

    static class RedPacket {
        String flag, from, auid;
        long left;
        int count;
        long endTs;
        final Set<String> taken = new HashSet<>();
    }

    static class GiftLog {
        String from, to, giftId;
        long coins, time;
        GiftLog(String from, String to, String giftId, long coins) {
            this.from = from; this.to = to; this.giftId = giftId; this.coins = coins; this.time = System.currentTimeMillis();
        }
    }

    static class Award {
        String id, uid, name, desc, postTime = "";
        Address shipTo; // the address given at submission, kept with the prize
        boolean submitted, shipped;
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Room> rooms = new LinkedHashMap<>();
    final Map<String, Boolean> switches = new HashMap<>(); // feature switch -> on (only "sanguo2" is on when unset)
    final List<Gift> gifts = new ArrayList<>();
    final Map<String, RedPacket> redPackets = new LinkedHashMap<>();
    final List<GiftLog> giftLog = new ArrayList<>();
    final Map<String, Award> awards = new LinkedHashMap<>();
    final Map<String, String[]> sms = new HashMap<>(); // phone -> {smsid, code, type}, until used
    final Map<String, String> lastSms = new HashMap<>(); // phone -> the last code sent
    final List<String[]> feedback = new ArrayList<>();
    final List<String[]> reports = new ArrayList<>();
    final List<String[]> apkDownloads = new ArrayList<>(); // {uid, aid}
    final Map<String, String> families = new HashMap<>(); // invitation code -> family name
    String versionCode = "1", versionUrl = API + "/download/app-release.apk", versionText = "新版本";
    String welcomeImage = STATIC + "/static/img/welcome.png";
    int nextUid = 50001, nextId = 1;

    State() {
        User a = user("10001", "13800000001", "123456", "小明", "男", 5000, 4200);
        a.vipLevel = 1; a.vipExpire = System.currentTimeMillis() + 30L * 86400000; a.shell = 300; a.cash = 300; a.diamond = 12;
        a.auth = true; a.authStatus = "4"; a.authName = "张明";
        a.props.add(new Prop("1", "1", "1", "小喇叭", "发送一条弹幕", 3));
        a.props.add(new Prop("2", "2", "1", "传音符", "发送一条世界消息", 1));
        a.props.add(new Prop("3", "3", "1", "传送符", "发送一条传送门消息", 1));
        a.props.add(new Prop("4", "4", "2", "双倍经验药水", "十分钟内经验翻倍", 2));
        a.props.add(new Prop("5", "5", "3", "守护骑士7天", "获得7天守护骑士身份", 1));
        a.props.add(new Prop("6", "6", "4", "直升令", "等级提升一级", 1));
        User b = user("10002", "13800000002", "123456", "小红", "女", 100, 800);
        User admin = user("10009", "13800000009", "123456", "超管", "男", 0, 9000);
        admin.manager = true;
        user("10000", "13800000000", "123456", "官方客服", "女", 0, 0);
        User h1 = user("20001", "13900000001", "123456", "主播小美", "女", 2000, 15000);
        User h2 = user("20002", "13900000002", "123456", "主播阿杰", "男", 1000, 7000);
        User h3 = user("20003", "13900000003", "123456", "主播糖糖", "女", 800, 5000);
        User h4 = user("20004", "13900000004", "123456", "主播小雨", "女", 300, 3000);
        for (User h : new User[]{h1, h2, h3, h4}) { h.xanchor = true; h.auth = true; h.authStatus = "4"; h.sign = "欢迎来到我的直播间"; }
        room(h1, "30001", "晚间聊天", "", true).admins.add("10002");
        room(h2, "30002", "密码房", "888888", true);
        room(h3, "30003", "唱歌给你听", "", true);
        room(h4, "30004", "下播了", "", false);
        a.follows.add("20001");
        b.follows.add("20001");
        b.follows.add("10001");
        gifts.add(new Gift("1", "玫瑰", "1", "0", "1"));
        gifts.add(new Gift("2", "棒棒糖", "10", "0", "1"));
        gifts.add(new Gift("3", "掌声", "5", "1", "1"));
        gifts.add(new Gift("4", "跑车", "500", "0", "2"));
        gifts.add(new Gift("5", "火箭", "10000", "0", "2"));
        gifts.add(new Gift("6", "幸运星", "20", "0", "3"));
        gifts.add(new Gift("7", "守护之心", "100", "0", "5"));
        // gifts of today: four anchors received and four people gave, so every period of both rankings has more than three
        giftLog.add(new GiftLog("10001", "20001", "4", 1000));
        giftLog.add(new GiftLog("10002", "20001", "2", 10));
        giftLog.add(new GiftLog("10001", "20003", "4", 500));
        giftLog.add(new GiftLog("10001", "20001", "7", 100));
        giftLog.add(new GiftLog("10009", "20002", "2", 200));
        giftLog.add(new GiftLog("20003", "20004", "1", 50));
        giftLog.add(new GiftLog("10002", "20001", "4", 500));
        giftLog.get(giftLog.size() - 1).time -= 40 * 86400000L; // an old gift: only in the total ranking
        families.put("FAM888", "星光家族");
        Award w = new Award();
        w.id = "1"; w.uid = "10001"; w.name = "毛绒娃娃"; w.desc = "抓娃娃奖品";
        awards.put(w.id, w);
        Award sent = new Award();
        sent.id = "2"; sent.uid = "10001"; sent.name = "蓝牙音箱"; sent.desc = "签到抽奖奖品";
        sent.submitted = true; sent.shipped = true; sent.postTime = "2026-11-20";
        sent.shipTo = new Address();
        sent.shipTo.id = "0"; sent.shipTo.name = "张明"; sent.shipTo.phone = "13800000001";
        sent.shipTo.province = "广东省"; sent.shipTo.city = "深圳市"; sent.shipTo.region = "南山区"; sent.shipTo.area = "科技园1号";
        awards.put(sent.id, sent);
    }

    private User user(String uid, String phone, String password, String nickname, String sex, long coin, int exp) {
        User u = new User();
        u.uid = uid; u.phone = phone; u.password = password; u.nickname = nickname; u.sex = sex; u.coin = coin; u.exp = exp;
        u.silver = 50; u.avatar = STATIC + "/static/avatar/" + uid + ".png";
        u.token = newToken(); u.sig = "sig-" + uid;
        users.put(uid, u);
        return u;
    }

    private Room room(User host, String rid, String title, String secret, boolean live) {
        Room r = new Room();
        r.rid = rid; r.hostUid = host.uid; r.title = title; r.secret = secret; r.live = live;
        r.cover = STATIC + "/static/cover/" + rid + ".jpg";
        r.hot = 1000L * (rooms.size() + 1); r.startedAt = System.currentTimeMillis();
        rooms.put(rid, r);
        return r;
    }

    User newUser(String phone, String password, String nickname) {
        User u = user(String.valueOf(nextUid++), phone, password, nickname, "男", 0, 0);
        u.avatar = STATIC + "/static/avatar/default.png";
        return u;
    }

    static String sign(String stream) {
        long txTime = System.currentTimeMillis() / 1000 + 86400;
        return "?bizid=1&txSecret=" + Integer.toHexString((stream + txTime).hashCode()) + "&txTime=" + Long.toHexString(txTime).toUpperCase();
    }

    static String newToken() { return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE) + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE); }

    static String today() { return new SimpleDateFormat("yyyy-MM-dd").format(new Date()); }

    String nextId() { return String.valueOf(nextId++); }

    User byPhone(String phone) {
        for (User u : users.values()) if (phone != null && phone.equals(u.phone)) return u;
        return null;
    }

    Room roomOf(String hostUid) {
        for (Room r : rooms.values()) if (r.hostUid.equals(hostUid)) return r;
        return null;
    }

    int fans(String uid) {
        int n = 0;
        for (User u : users.values()) if (u.follows.contains(uid)) n++;
        return n;
    }

    /** Coins a user gave (from=true) or received, since the given time. */
    long giftSum(String uid, boolean from, long since) {
        long s = 0;
        for (GiftLog g : giftLog) if (g.time >= since && uid.equals(from ? g.from : g.to)) s += g.coins;
        return s;
    }
}

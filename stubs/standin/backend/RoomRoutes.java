// Stand-in for the live app's backend server: the live room (access check, enter and leave,
// members, hot rank, balances, danmu props, user card, report and blacklist), gifts and the room's
// economy (gifts, red packets, dice, backpack, tasks), going live and link-mic, moderation,
// identity verification, sharing, and the games' endpoints.
package standin.backend;

import com.calrovel.live.application.AppConfig;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

final class RoomRoutes extends RouteBase {
    static final int DICE_PRICE = 100;
    static final long BARRAGE = 200, BROADCAST = 8000, TRANSFER = 20000;
    static final String GUARD_GIFT = "7";

    RoomRoutes(StandInServer server) {
        super(server);
    }

    @Override
    void register() {
        on("/live/groupmanage", this::groupManage);
        on("/live/enterroom", this::enterRoom);
        on("/live/outroom", this::outRoom);
        on("/live/roommember", this::roomMembers);
        on("/q102/hotrank", this::hotRank);
        on("/q101/mycoinremain", this::coinRemain);
        on("/q100/allprice", r -> ok(prices(me(r))));
        on("/q100/useprop", this::useDanmuProp);
        on("/q101/useprop", this::useBackpackProp);
        on("/q100/uinfo", this::uinfo);
        on("/q100/report", this::report);
        on("/live/dellblacklist", this::blacklistChange);
        on("/q101/zscallback", this::honourCheck);
        on("/q100/buygrab", this::buyGrab);
        on("/q102/redpacket", this::redPacket);
        on("/q102/openredpacket", this::openRedPacket);
        on("/q102/dice", this::dice);
        on("/q102/roomtask", this::roomTasks);
        on("/q102/finishroomtask", r -> finishTask(r, r.p("flag")));
        on("/q100/dailyTask", this::dailyTasks);
        on("/q100/completeDailyTask", r -> finishTask(r, r.p("tid")));
        on("/live/avroom", this::avRoom);
        on("/q100/uploadimg", this::uploadCover);
        on("/live/startlive", this::startLive);
        on("/slive/mypushurl", this::myPushUrl);
        on("/live/endlive", this::endLive);
        on("/live/heartbeat", this::heartbeat);
        on("/live/enterexception", r -> okMsg("ok"));
        on("/live/destroyGroup", r -> okMsg("ok"));
        on("/slive/smpushurl", this::linkPushUrl);
        on("/slive/rtmpaccurl", this::linkPlayUrl);
        on("/live/setnospeaking", this::setNoSpeaking);
        on("/q101/setnologin", this::setNoLogin);
        on("/live/groupadmin", this::groupAdmin);
        on("/live/mymanagergroup", this::myManagerGroups);
        on("/q101/sharecallback", this::shareCallback);
        on("/openauth/zmauth", this::zmAuth);
        on("/openauth/zmauthstatus", this::zmAuthStatus);
        on("/q100/geocachingprice", r -> ok(geocachingPrices()));
        on("/q101/seedcoin", this::seedCoin);
        on("/q102/newsgstart", this::newsGStart);
        on("/q102/newsgchipin", this::newsGChipIn);
        on("/q102/newsgdisplay", this::newsGDisplay);
        on("/q102/newsgshowgain", this::newsGShowGain);
        on("/q102/newsglog", r -> ok(new ArrayList<>(newsLog)));
    }

    private State.Room roomById(String rid) {
        State.Room room = s.rooms.get(rid);
        return room != null ? room : s.roomOf(rid);
    }

    /** May this user manage the host's room (the host, a room admin or a super manager)? */
    private boolean canManage(State.User u, State.Room room) {
        return u.manager || room.hostUid.equals(u.uid) || room.admins.contains(u.uid);
    }

    static boolean isGuard(State s, String uid, String hostUid) {
        return guardEnd(s, uid, hostUid) > System.currentTimeMillis();
    }

    /** When the user's guardianship of the host ends (ms): 30 days after the last guard gift; 0 if never. */
    static long guardEnd(State s, String uid, String hostUid) {
        long end = 0;
        for (State.GiftLog g : s.giftLog) {
            if (g.from.equals(uid) && g.to.equals(hostUid) && GUARD_GIFT.equals(g.giftId)) end = Math.max(end, g.time + 30 * DAY);
        }
        return end;
    }

    private Map<String, Object> managerRow(String uid, long time) {
        State.User x = user(uid);
        return m("uid", uid, "nickname", x == null ? uid : x.nickname, "avatar", x == null ? "" : x.avatar, "join_time", String.valueOf(time / 1000));
    }

    /** The room access check, and the room's blacklist (kicked) and mute lists. */
    private Object groupManage(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        State.Room room = s.roomOf(r.p("uid"));
        if (room == null) return fail("房间不存在");
        Map<String, Long> entries = r.p("command").equals("nowords") ? room.muted : room.kicked;
        String type = r.p("type"), target = r.p("dellUid");
        if (type.equals("add") || type.equals("del")) {
            if (!canManage(u, room)) return fail("没有管理权限");
            if (user(target) == null) return fail("用户不存在");
            if (type.equals("add")) {
                if (target.equals(room.hostUid)) return fail("不能操作主播");
                entries.put(target, r.p("command").equals("nowords") ? Long.MAX_VALUE : System.currentTimeMillis());
                if (entries == room.kicked) room.viewers.remove(target);
            } else {
                entries.remove(target);
            }
            type = "get"; // the reply carries the changed list, which the list screens read
        }
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, Long> e : entries.entrySet()) {
            State.User x = user(e.getKey());
            if (type.equals("search") && !(e.getKey().equals(target) || (x != null && !target.isEmpty() && x.nickname.contains(target)))) continue;
            rows.add(managerRow(e.getKey(), e.getValue() == Long.MAX_VALUE ? System.currentTimeMillis() : e.getValue()));
        }
        Map<String, Object> reply = page(rows, r.p("cpi"));
        reply.put("countNum", rows.size());
        if (!type.equals(r.p("type"))) reply.put("message", "操作成功");
        return reply;
    }

    private Object enterRoom(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        State.Room room = roomById(r.p("rid"));
        if (room == null) room = s.roomOf(r.p("auid"));
        if (room == null) return fail("房间不存在");
        boolean host = room.hostUid.equals(u.uid);
        if (!room.live && !host) return fail("主播已下播");
        if (room.kicked.containsKey(u.uid)) return fail("您已被禁止进入该房间");
        if (!host && !room.secret.isEmpty() && !room.secret.equals(r.p("secret")) && !(u.manager && r.p("secret").equals("1"))) {
            return fail("房间密码错误");
        }
        room.viewers.add(u.uid);
        u.lastEnterDay = State.today();
        State.User h = user(room.hostUid);
        List<String> urls = new ArrayList<>();
        urls.add(room.flv());
        urls.add(room.rtmpPlay());
        List<Object> packets = new ArrayList<>();
        for (State.RedPacket p : s.redPackets.values()) {
            if (p.auid.equals(room.hostUid) && p.endTs > System.currentTimeMillis() / 1000 && p.count > 0) {
                packets.add(m("type", 1, "isOpen", p.taken.contains(u.uid) ? 1 : 0, "flag", p.flag, "endTS", String.valueOf(p.endTs)));
            }
        }
        Long muted = room.muted.get(u.uid);
        long guardEnd = guardEnd(s, u.uid, h.uid);
        boolean guard = guardEnd > System.currentTimeMillis();
        return ok(m("steamurl", urls, "onimg", vipLevel(u) > 0 ? vipImg(u, true) : medalImg(u, true),
                "wapurl", State.API + "/wxpay/firstrecharge", "giftValue", s.giftSum(h.uid, false, 0),
                "followed", u.follows.contains(h.uid), "vipLevel", String.valueOf(vipLevel(u)), "freeGift", "0",
                "ismanager", u.manager || room.admins.contains(u.uid),
                "expireDoubleLevel", u.doubleExpUntil > System.currentTimeMillis() ? u.doubleExpUntil / 1000 : 0,
                "isnowords", muted != null && muted > System.currentTimeMillis(), "adorable", "", "redpacketqueue", packets,
                "anchorGuard", m("guardPage", "/webview/guard?auid=" + h.uid, "guardETS", guard ? String.valueOf(guardEnd) : "0", "anchor", guard ? h.uid : "0",
                        "tag", guard ? u.guardTag : "")));
    }

    private Object outRoom(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        State.Room room = roomById(r.p("rid"));
        if (room != null) room.viewers.remove(u.uid);
        else for (State.Room x : s.rooms.values()) x.viewers.remove(u.uid);
        return okMsg("ok");
    }

    private int hotRankOf(State.Room room) {
        int rank = 1;
        for (State.Room x : s.rooms.values()) if (x.live && x.hot > room.hot) rank++;
        return rank;
    }

    private Object roomMembers(StandInServer.Req r) {
        if (me(r) == null) return denied();
        State.Room room = roomById(r.p("rid"));
        if (room == null) room = s.roomOf(r.p("uid"));
        if (room == null) return fail("房间不存在");
        List<Object> rows = new ArrayList<>();
        for (String uid : room.viewers) {
            State.User x = user(uid);
            rows.add(m("uid", uid, "avatar", x.avatar, "img", vipImg(x, false), "isguarder", isGuard(s, uid, room.hostUid),
                    "vip_level", String.valueOf(vipLevel(x)), "xanchor", x.xanchor ? "1" : "0", "ismanager", room.admins.contains(uid) || x.manager));
        }
        Map<String, Object> reply = ok(rows);
        reply.put("count", rows.size());
        reply.put("frequence", 30);
        int rank = hotRankOf(room);
        reply.put("sixrank", rank <= 10 ? String.valueOf(rank) : "0");
        return reply;
    }

    private Object hotRank(StandInServer.Req r) {
        State.Room room = s.roomOf(r.p("uid"));
        if (room == null) return fail("房间不存在");
        State.Room above = null, below = null;
        for (State.Room x : s.rooms.values()) {
            if (!x.live || x == room) continue;
            if (x.hot >= room.hot && (above == null || x.hot < above.hot)) above = x;
            if (x.hot < room.hot && (below == null || x.hot > below.hot)) below = x;
        }
        long end = (System.currentTimeMillis() / 1000 / 21600 + 1) * 21600;
        int gifts = 0;
        for (State.GiftLog g : s.giftLog) if (g.to.equals(room.hostUid) && g.time >= startOfToday()) gifts++;
        long today = s.giftSum(room.hostUid, false, startOfToday());
        // each detail is "count,value", as the rank dialog reads it
        return ok(m("current", m("charm_val", room.hot + ".00", "inx", String.valueOf(hotRankOf(room)), "hlz", today + "," + room.hot,
                        "mxz", "0," + s.fans(room.hostUid), "hrz", "0," + room.viewers.size(), "xdz", gifts + "," + today,
                        "trs", new ArrayList<>(), "expire_time", String.valueOf(end)),
                "last", m("charm_val", above == null ? "0" : above.hot + ".00", "expire_time", above != null),
                "next", m("charm_val", below == null ? "0" : below.hot + ".00", "expire_time", below != null)));
    }

    private Object coinRemain(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        return ok(m("coin_ramin", u.coin, "silver_ramin", u.silver));
    }

    private static Map<String, Object> prices(State.User u) {
        return m("barrage", String.valueOf(BARRAGE), "broadcast", String.valueOf(BROADCAST), "transfer", String.valueOf(TRANSFER),
                "remainCoins", u == null ? "0" : String.valueOf(u.coin));
    }

    private static State.Prop prop(State.User u, String name) {
        for (State.Prop p : u.props) if (p.name.equals(name) && p.num > 0) return p;
        return null;
    }

    /** Barrage, world (broadcast) and portal (transfer) messages: a prop if one is left, else coins. */
    private Object useDanmuProp(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        String field = r.p("field");
        long price;
        String propName;
        switch (field) {
            case "barrage": price = BARRAGE; propName = "小喇叭"; break;
            case "broadcast": price = BROADCAST; propName = "传音符"; break;
            case "transfer": price = TRANSFER; propName = "传送符"; break;
            default: return fail("未知道具");
        }
        if (r.p("contents").trim().isEmpty()) return fail("内容不能为空");
        Long muted = null;
        State.Room room = s.roomOf(r.p("auid"));
        if (room != null) muted = room.muted.get(u.uid);
        if (muted != null && muted > System.currentTimeMillis()) return fail("您已被禁言");
        State.Prop p = prop(u, propName);
        if (p != null) {
            p.num--;
        } else {
            if (u.coin < price) return fail("金币不足");
            u.coin -= price;
            addExp(u, price);
        }
        if (field.equals("broadcast")) {
            toBigGroup("normal_broadcast", m("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "level", String.valueOf(u.lev()),
                    "contents", r.p("contents")));
        } else if (field.equals("transfer")) {
            toBigGroup("normal_transfer", m("nickname", u.nickname, "avatar", u.avatar, "level", String.valueOf(u.lev()),
                    "contents", m("show_msg", r.p("contents"), "living", room == null ? "" : StandInServer.GSON.toJson(liveModel(room)))));
        }
        return ok(prices(u));
    }

    /** Hands a world or portal message to the IM's big group, as the backend does through the IM service. */
    private static void toBigGroup(String type, Map<String, Object> body) {
        String json = StandInServer.GSON.toJson(m("type", type, "msgBody", StandInServer.GSON.toJson(body)));
        byte[] data = Base64.getEncoder().encode(json.getBytes(StandardCharsets.UTF_8));
        TIMManager.injectMessage(TIMConversationType.Group, AppConfig.appToken, "admin",
                new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO, AppConfig.appToken, data));
    }

    /** A backpack prop used from the backpack: double EXP, VIP trials, level-up. */
    private Object useBackpackProp(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        State.Prop p = null;
        for (State.Prop x : u.props) if (x.prid.equals(r.p("prid")) && x.num > 0) p = x;
        if (p == null) return fail("道具不存在");
        long now = System.currentTimeMillis();
        switch (p.name) {
            case "双倍经验药水": u.doubleExpUntil = Math.max(now, u.doubleExpUntil) + 600000L; break; // 600 s a potion, as the room counts
            case "守护骑士7天": case "守护骑士3天":
                u.vipLevel = Math.max(vipLevel(u), 1); u.vipExpire = Math.max(now, u.vipExpire) + (p.name.contains("7") ? 7 : 3) * DAY; break;
            case "神圣骑士7天": case "神圣骑士3天":
                u.vipLevel = Math.max(vipLevel(u), 2); u.vipExpire = Math.max(now, u.vipExpire) + (p.name.contains("7") ? 7 : 3) * DAY; break;
            case "直升令": u.exp = u.lev() * 1000; break;
            default: break;
        }
        p.num--;
        return okMsg("使用成功");
    }

    private Object uinfo(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        String target = r.p("muid");
        if (target.isEmpty()) return ok(loginData(u, 0)); // one's own profile, read as LoginModel
        State.User x = user(target);
        if (x == null) return fail("用户不存在");
        State.Room room = s.roomOf(r.p("auid"));
        return ok(m("uid", x.uid, "avatar", x.avatar, "rename", "", "nickname", x.nickname, "level", x.lev(),
                "sex", x.sex.equals("女") ? "2" : "1", "sign", x.sign, "gain", String.valueOf(s.giftSum(x.uid, false, 0)),
                "give", String.valueOf(s.giftSum(x.uid, true, 0)), "concern", String.valueOf(x.follows.size()),
                "fans", String.valueOf(s.fans(x.uid)), "xanchor", x.xanchor ? "1" : "0", "vip_level", String.valueOf(vipLevel(x)),
                "myconcern", u.follows.contains(x.uid), "ismanager", x.manager || (room != null && room.admins.contains(x.uid)),
                "medals", m("onimg", medalImg(x, true), "img", medalImg(x, false), "medals", x.medal)));
    }

    private Object report(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        if (user(r.p("ruid")) == null) return fail("用户不存在");
        if (r.p("reason").trim().isEmpty()) return fail("请选择举报原因");
        s.reports.add(new String[]{u.uid, r.p("ruid"), r.p("reason")});
        System.out.println("[stand-in server] report from " + u.uid + " on " + r.p("ruid") + ": " + r.p("reason"));
        return okMsg("举报成功");
    }

    private Object blacklistChange(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        String target = r.p("buid");
        if (user(target) == null || target.equals(u.uid)) return fail("用户不存在");
        if (r.p("command").equals("cancel")) {
            u.blacklist.remove(target);
            return okMsg("已移出黑名单");
        }
        u.blacklist.add(target);
        u.follows.remove(target);
        return okMsg("已加入黑名单");
    }

    /** The senior-honour dialog: once, for a user whose VIP level is 2 or more. */
    private final java.util.Set<String> honoured = new java.util.HashSet<>();

    private Object honourCheck(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        if (vipLevel(u) >= 2 && honoured.add(u.uid)) return okMsg("恭喜获得高级荣誉");
        return fail("204", "暂无荣誉");
    }

    private Object buyGrab(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        State.Gift gift = null;
        for (State.Gift g : s.gifts) if (g.id.equals(r.p("grabid"))) gift = g;
        if (gift == null) return fail("礼物不存在");
        State.User to = user(r.p("auid"));
        if (to == null) return fail("用户不存在");
        if (to.uid.equals(u.uid)) return fail("不能给自己送礼物");
        int n = Math.max(1, num(r.p("num"), 1));
        long cost = num(gift.price, 0) * (long) n;
        boolean silver = gift.silver.equals("1") || r.p("sp").equals("1");
        if (silver) {
            if (u.silver < cost) return fail("银币不足");
            u.silver -= cost;
        } else {
            if (u.coin < cost) return fail("金币不足");
            u.coin -= cost;
            addExp(u, cost);
            to.shell += cost;
            s.giftLog.add(new State.GiftLog(u.uid, to.uid, gift.id, cost));
        }
        State.Room room = s.roomOf(to.uid);
        if (room != null) room.hot += cost;
        String showMsg = cost >= 1000 ? u.nickname + "送出了" + n + "个" + gift.name : "";
        return ok(m("remainCoins", String.valueOf(silver ? u.silver : u.coin), "showMsg", showMsg, "medals", "", "announce", "",
                "mutil", String.valueOf(n)));
    }

    private Object redPacket(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        long coin = lnum(r.p("coin"), 0);
        int count = num(r.p("num"), 0);
        if (count <= 0 || coin < count) return fail("红包金额不能少于红包个数");
        if (u.coin < coin) return fail("金币不足");
        u.coin -= coin;
        State.RedPacket p = new State.RedPacket();
        p.flag = "rp" + s.nextId() + "_" + (System.currentTimeMillis() / 1000); // "rp", the id, "_" and 10 digits
        p.from = u.uid;
        p.auid = r.p("auid");
        p.left = coin;
        p.count = count;
        p.endTs = System.currentTimeMillis() / 1000 + 60;
        s.redPackets.put(p.flag, p);
        return ok(m("type", 1, "isOpen", 0, "flag", p.flag, "endTS", String.valueOf(p.endTs), "remainCoins", String.valueOf(u.coin)));
    }

    private Object openRedPacket(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        State.RedPacket p = s.redPackets.get(r.p("flag"));
        if (p == null) return fail("红包不存在");
        if (p.taken.contains(u.uid)) return fail("您已经抢过这个红包了");
        if (p.count == 0 || p.endTs < System.currentTimeMillis() / 1000) return fail("手慢了，红包已被抢完");
        long share = p.count == 1 ? p.left : 1 + (long) (State.RANDOM.nextDouble() * (2 * p.left / p.count - 1));
        share = Math.min(share, p.left - (p.count - 1));
        p.left -= share;
        p.count--;
        p.taken.add(u.uid);
        u.coin += share;
        return ok(m("coin", String.valueOf(share), "coinRemain", String.valueOf(u.coin), "diamondRemain", String.valueOf(u.diamond)));
    }

    private Object dice(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        if (u.coin < DICE_PRICE) return fail("金币不足");
        u.coin -= DICE_PRICE;
        addExp(u, DICE_PRICE);
        int roll = 1 + State.RANDOM.nextInt(6);
        return ok(m("coinRemain", String.valueOf(u.coin), "diamondRemain", String.valueOf(u.diamond), "coin", String.valueOf(roll), "dice", String.valueOf(roll)));
    }

    // ---- tasks: {flag, desc, coin reward, daily?} ----
    private static final String[][] TASKS = {
            {"sign", "每日签到", "10", "1"}, {"watch", "进入直播间观看直播", "10", "1"}, {"gift", "给主播送出一个礼物", "20", "1"},
            {"recharge", "充值任意金额", "100", "1"}, {"nick", "修改昵称", "30", "0"}, {"cellphone", "绑定手机", "50", "0"},
            {"guarder", "成为主播的守护", "100", "0"}};

    private boolean taskMet(State.User u, String flag) {
        String today = State.today();
        switch (flag) {
            case "sign": return u.lastSignDay.equals(today);
            case "watch": return u.lastEnterDay.equals(today);
            case "gift": return s.giftSum(u.uid, true, startOfToday()) > 0;
            case "nick": return !u.nickname.startsWith("用户");
            case "cellphone": return !u.phone.isEmpty();
            case "guarder":
                for (State.GiftLog g : s.giftLog) if (g.from.equals(u.uid) && GUARD_GIFT.equals(g.giftId)) return true;
                return false;
            default: return false; // recharge: nothing credits a recharge here
        }
    }

    static long startOfToday() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private int taskStatus(State.User u, String[] t) {
        String day = u.doneTasks.get(t[0]);
        if (day != null && (t[3].equals("0") || day.equals(State.today()))) return 2;
        return taskMet(u, t[0]) ? 1 : 0;
    }

    private Object roomTasks(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        List<Object> daily = new ArrayList<>(), once = new ArrayList<>();
        for (String[] t : TASKS) {
            (t[3].equals("1") ? daily : once).add(m("desc", t[1], "coin", t[2], "award", t[2] + "金币", "flag", t[0], "status", taskStatus(u, t)));
        }
        return m("code", "200", "message", "success", "data", m("dailyTask", daily, "onceTask", once));
    }

    private Object dailyTasks(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        List<Object> rows = new ArrayList<>();
        long gained = 0;
        for (String[] t : TASKS) {
            if (!t[3].equals("1")) continue;
            int status = taskStatus(u, t);
            if (status == 2) gained += num(t[2], 0);
            rows.add(m("tid", t[0], "tname", t[1], "shell", t[2], "reward", t[2] + "金币", "status", status));
        }
        Map<String, Object> reply = ok(rows);
        reply.put("todayGain", gained);
        return reply;
    }

    private Object finishTask(StandInServer.Req r, String flag) {
        State.User u = me(r);
        if (u == null) return denied();
        for (String[] t : TASKS) {
            if (!t[0].equals(flag)) continue;
            int status = taskStatus(u, t);
            if (status == 2) return fail("奖励已领取");
            if (status == 0) return fail("任务尚未完成");
            u.doneTasks.put(flag, State.today());
            u.coin += num(t[2], 0);
            return m("code", "200", "message", "领取成功，获得" + t[2] + "金币", "data", String.valueOf(u.coin));
        }
        return fail("任务不存在");
    }

    // ---- going live ----

    private State.Room ownRoom(State.User u) {
        State.Room room = s.roomOf(u.uid);
        if (room == null) {
            room = new State.Room();
            room.rid = String.valueOf(400000 + num(u.uid, 0));
            room.hostUid = u.uid;
            room.title = u.nickname + "的直播间";
            room.cover = u.avatar;
            s.rooms.put(room.rid, room);
        }
        return room;
    }

    private Object avRoom(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        if (!u.auth) return fail("请先完成实名认证");
        return ok(m("avRoomId", ownRoom(u).rid));
    }

    private Object uploadCover(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        if (!hasImage(r)) return fail("请选择图片");
        String url = State.STATIC + "/static/cover/" + u.uid + "_" + s.nextId() + ".jpg";
        return m("code", "200", "message", url, "data", url);
    }

    private Object startLive(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return m("code", "401", "errorCode", "401", "errorInfo", "登录信息已失效，请重新登录");
        if (!u.auth) return m("code", "400", "errorCode", "1", "errorInfo", "请先完成实名认证");
        State.Room room = ownRoom(u);
        room.live = true;
        room.startedAt = System.currentTimeMillis();
        room.heartbeats = 0;
        if (!r.p("title").isEmpty()) room.title = r.p("title");
        if (!r.p("cover").isEmpty()) room.cover = r.p("cover");
        room.secret = r.p("secret");
        if (!r.p("address").isEmpty()) room.address = r.p("address");
        u.xanchor = true;
        Map<String, Object> reply = ok(m("rid", num(room.rid, 0), "guardtag", u.guardTag, "adorable", "", "pushres", room.push(),
                "xanchor", "1", "vip_level", String.valueOf(vipLevel(u)), "onimg", vipImg(u, true), "wapurl", State.API + "/wxpay/firstrecharge",
                "countGainCoins", (int) s.giftSum(u.uid, false, 0), "expireDoubleLevel", u.doubleExpUntil / 1000));
        reply.put("errorCode", "0");
        reply.put("errorInfo", "");
        return reply;
    }

    private Object myPushUrl(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        State.Room room = ownRoom(u);
        return ok(m("pushUrl", room.push(), "playUrl", room.flv()));
    }

    private Object endLive(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return m("code", "401", "errorCode", "401", "errorInfo", "登录信息已失效，请重新登录");
        State.Room room = s.roomOf(u.uid);
        if (room == null || !room.live) return m("code", "400", "errorCode", "1", "errorInfo", "当前没有在直播");
        room.live = false;
        room.viewers.clear();
        int newFans = 0;
        Map<String, Object> reply = ok(m("currentLiveGain", String.valueOf(s.giftSum(u.uid, false, room.startedAt)),
                "todayTimeSpan", r.p("timeSpan").isEmpty() ? "00:00:00" : r.p("timeSpan"), "shareNum", "0", "newFans", String.valueOf(newFans)));
        reply.put("errorCode", "0");
        reply.put("errorInfo", "");
        return reply;
    }

    private Object heartbeat(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        State.Room room = s.roomOf(u.uid);
        if (room == null) return fail("当前没有在直播");
        room.heartbeats++;
        return room.live ? okMsg("ok") : fail("当前没有在直播");
    }

    // ---- link-mic ----

    private Object linkPushUrl(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        State.Room room = s.roomOf(r.p("muid"));
        if (room == null || !room.live) return fail("主播不在直播");
        return ok(m("pushUrl", room.linkPush(u.uid), "playUrl", room.accPlay(room.rid + "_" + u.uid)));
    }

    private Object linkPlayUrl(StandInServer.Req r) {
        if (me(r) == null) return denied();
        State.Room room = s.roomOf(r.p("muid"));
        if (room == null || !room.live) return fail("主播不在直播");
        String url = room.accPlay(r.p("user").equals("muid") ? room.rid : room.rid + "_" + r.p("suid"));
        return ok(m("playUrl", url, "pushUrl", ""));
    }

    // ---- moderation ----

    private Object setNoSpeaking(StandInServer.Req r) {
        State.User u = s.users.get(r.p("delluid"));
        if (u == null || !u.token.equals(r.header("AUTHORIZECODE"))) u = me(r);
        if (u == null) return denied();
        State.User target = user(r.p("uid"));
        if (target == null) return fail("用户不存在");
        long until = System.currentTimeMillis() + Math.min(lnum(r.p("timespan"), 600), 100L * 365 * 86400) * 1000;
        if (r.p("type").equals("globalset")) {
            if (!u.manager) return fail("没有管理权限");
            for (State.Room room : s.rooms.values()) room.muted.put(target.uid, until);
        } else {
            State.Room room = roomById(r.p("crid"));
            if (room == null) return fail("房间不存在");
            if (!canManage(u, room)) return fail("没有管理权限");
            room.muted.put(target.uid, until);
        }
        return okMsg("禁言成功");
    }

    private Object setNoLogin(StandInServer.Req r) {
        State.User u = s.users.get(r.p("delluid"));
        if (u == null || !u.token.equals(r.header("AUTHORIZECODE"))) return denied();
        if (!u.manager) return fail("没有管理权限");
        State.User target = user(r.p("uid"));
        if (target == null) return fail("用户不存在");
        target.banned = true;
        target.token = State.newToken();
        return okMsg("封号成功");
    }

    private Object groupAdmin(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        State.Room room = s.roomOf(r.p("uid"));
        String type = r.p("type"), target = r.p("adminUid");
        if (type.equals("add") || type.equals("del")) {
            if (room == null) room = ownRoom(u);
            if (!room.hostUid.equals(u.uid) && !u.manager) return fail("没有管理权限");
            if (user(target) == null || target.equals(room.hostUid)) return fail("用户不存在");
            if (type.equals("add")) {
                if (room.admins.size() >= 10) return fail("管理员已满");
                room.admins.add(target);
            } else {
                room.admins.remove(target);
            }
            type = "get"; // the reply carries the changed list, which the list screen reads
        }
        List<Object> rows = new ArrayList<>();
        if (room == null) return page(rows, r.p("cpi"));
        for (String uid : room.admins) {
            State.User x = user(uid);
            if (type.equals("search") && !target.isEmpty() && !(uid.equals(target) || x.nickname.contains(target))) continue;
            rows.add(managerRow(uid, room.startedAt));
        }
        Map<String, Object> reply = page(rows, r.p("cpi"));
        if (!type.equals(r.p("type"))) reply.put("message", "操作成功");
        return reply;
    }

    private Object myManagerGroups(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        List<Object> rows = new ArrayList<>();
        for (State.Room room : s.rooms.values()) if (room.admins.contains(u.uid)) rows.add(managerRow(room.hostUid, room.startedAt));
        return page(rows, r.p("cpi"));
    }

    private Object shareCallback(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        boolean first = u.lastShareDay.isEmpty();
        u.lastShareDay = State.today();
        return ok(m("yaMedals", first));
    }

    // ---- identity verification ----

    private Object zmAuth(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        if (r.p("name").trim().isEmpty() || r.p("card").trim().isEmpty()) return fail("请填写姓名和身份证号");
        u.pendingBizNo = "biz" + s.nextId();
        u.pendingAuthOk = r.p("card").trim().matches("\\d{17}[\\dXx]");
        u.authName = r.p("name").trim();
        u.authStatus = "2";
        return ok(m("authURL", State.API + "/openauth/page?bizNo=" + u.pendingBizNo, "bizNo", u.pendingBizNo));
    }

    private Object zmAuthStatus(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        if (u.pendingBizNo.isEmpty() || !u.pendingBizNo.equals(r.p("bizNo"))) return fail("认证记录不存在");
        u.pendingBizNo = "";
        if (!u.pendingAuthOk) {
            u.authStatus = "1";
            return fail("认证失败：身份证号码有误");
        }
        u.auth = true;
        u.authStatus = "4";
        return okMsg("认证成功");
    }

    // ---- games ----

    private static List<Object> geocachingPrices() {
        List<Object> rows = new ArrayList<>();
        rows.add(m("price", "100", "free", "1"));
        rows.add(m("price", "500", "free", "0"));
        rows.add(m("price", "1000", "free", "0"));
        return rows;
    }

    private Object seedCoin(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        long mount = lnum(r.p("mount"), 0);
        if (mount <= 0) return fail("数量不正确");
        if (u.coin < mount) return fail("金币不足");
        u.coin -= mount;
        return ok(m("remain", u.coin, "inx", lnum(s.nextId(), 0)));
    }

    /** The guessing game: two camps, bets taken from the balance, the winning camp doubled. */
    private final long[] camps = new long[2];
    private final Map<String, long[]> bets = new java.util.HashMap<>();
    private final List<Object> newsLog = new ArrayList<>();
    private int newsRound = 1;

    private Object newsGStart(StandInServer.Req r) {
        if (me(r) == null) return denied();
        return ok(m("round", newsRound, "camp1", camps[0], "camp2", camps[1]));
    }

    private Object newsGChipIn(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        int camp = num(r.p("camp"), 1) == 2 ? 1 : 0;
        long amount = lnum(r.p("amount"), 0);
        if (amount <= 0) return fail("下注金额不正确");
        if (u.coin < amount) return fail("金币不足");
        u.coin -= amount;
        camps[camp] += amount;
        bets.computeIfAbsent(u.uid, k -> new long[2])[camp] += amount;
        return ok(m("remainCoins", String.valueOf(u.coin), "camp1", camps[0], "camp2", camps[1]));
    }

    private Object newsGDisplay(StandInServer.Req r) {
        if (me(r) == null) return denied();
        int win = camps[0] >= camps[1] ? 1 : 0; // the camp with the smaller pool wins
        for (Map.Entry<String, long[]> e : bets.entrySet()) user(e.getKey()).coin += e.getValue()[win] * 2;
        newsLog.add(0, m("round", newsRound, "win", win + 1, "camp1", camps[0], "camp2", camps[1]));
        Map<String, Object> result = m("round", newsRound, "win", win + 1, "camp1", camps[0], "camp2", camps[1]);
        lastGain.clear();
        for (Map.Entry<String, long[]> e : bets.entrySet()) lastGain.put(e.getKey(), e.getValue()[win] * 2);
        camps[0] = camps[1] = 0;
        bets.clear();
        newsRound++;
        return ok(result);
    }

    private final Map<String, Long> lastGain = new java.util.HashMap<>();

    private Object newsGShowGain(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        Long gain = lastGain.get(u.uid);
        return ok(m("gain", gain == null ? 0 : gain, "remainCoins", String.valueOf(u.coin)));
    }
}

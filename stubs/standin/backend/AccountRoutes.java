// Stand-in for the live app's backend server: the start flow (app-info, welcome image, version,
// start-up preload), the account endpoints (login, third-party login, SMS, register, reset,
// profile, phone binding) and the home screen (live lists, banners, search, follow, sign-in,
// activities, accost cards, recommended room and anchors).
package standin.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class AccountRoutes extends RouteBase {
    static final int[] SIGN_COINS = {10, 20, 30, 40, 50, 60, 100};

    AccountRoutes(StandInServer server) {
        super(server);
    }

    @Override
    void register() {
        on("/", this::root);
        on("/q101/bootimg", r -> ok(m("image", s.welcomeImage, "href", s.welcomeImage.isEmpty() ? "" : State.API + "/webview/welcome", "title", "欢迎")));
        on("/live/version", r -> ok(m("code", s.versionCode, "url", s.versionUrl, "destxt", s.versionText)));
        on("/live/login", this::login);
        on("/live/autologin", this::autologin);
        on("/live/openclientlogin", this::openClientLogin);
        on("/live/sendsms", this::sendSms);
        on("/live/ureg", this::register);
        on("/live/lostpasswd", this::lostPassword);
        on("/q100/updateUserInfo", this::updateUserInfo);
        on("/q100/bindMobilePhone", this::bindPhone);
        on("/live/cancelBindPhone", this::cancelBindPhone);
        on("/q102/settingcenter", this::settingCenter);
        on("/q100/switchs", this::switchs);
        on("/q102/device", r -> okMsg("ok"));
        on("/q102/apkxztj", this::apkDownload);
        on("/q101/oncemsg", this::onceMsg);
        on("/q100/announce", r -> ok(announcements()));
        on("/q102/allgrab", this::allGrab);
        on("/q101/rucksack", this::rucksack);
        on("/live/livelist", this::liveList);
        on("/q100/lunbo", this::banners);
        on("/q100/search", this::search);
        on("/q100/searchintlis", this::searchSuggestions);
        on("/q100/follow", this::follow);
        on("/q101/signinlog", this::signInLog);
        on("/q101/signin", this::signIn);
        on("/q101/activecolumn", this::activeColumn);
        on("/live/accostlist", this::accostList);
        on("/q102/lylive", this::recommendedRoom);
        on("/live/fineQualityAnchor", this::recommendedRoom);
        on("/live/recommendanchor", this::recommendAnchors);
        on("/q101/thirdapps", this::thirdApps);
    }

    /** The app-info GET on altBaseUrl, or a bare host such as the server-clock request. */
    private Object root(StandInServer.Req r) {
        if (r.host.startsWith("alt.")) {
            return ok(m("main", State.API, "static", State.STATIC, "huangguan", "", "hgstatic", ""));
        }
        return html("stand-in server", "the clock is in the Date header");
    }

    private Object login(StandInServer.Req r) {
        String account = r.p("account");
        State.User u = s.users.get(account);
        if (u == null) u = s.byPhone(account);
        if (account.isEmpty() || u == null) return fail("account does not exist");
        if (!u.password.equals(r.p("password"))) return fail("密码错误");
        if (u.banned) return fail("该账号已被封禁");
        u.token = State.newToken();
        return ok(loginData(u, lnum(r.p("watch"), 0)));
    }

    private Object autologin(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        return ok(loginData(u, lnum(r.p("watch"), 0)));
    }

    private Object openClientLogin(StandInServer.Req r) {
        String referer = r.p("referer"), openid = r.p("token");
        if (referer.isEmpty() || openid.isEmpty()) return fail("授权信息不完整");
        State.User u = null;
        for (State.User x : s.users.values()) if (referer.equals(x.referer) && openid.equals(x.openid)) u = x;
        if (u == null) {
            u = s.newUser("", State.newToken(), r.p("nickname").isEmpty() ? referer + "用户" : r.p("nickname"));
            u.referer = referer;
            u.openid = openid;
            if (!r.p("headimgurl").isEmpty()) u.avatar = r.p("headimgurl");
            u.sex = r.p("sex").equals("2") || r.p("sex").equals("女") ? "女" : "男";
        }
        if (u.banned) return fail("该账号已被封禁");
        u.token = State.newToken();
        return ok(loginData(u, lnum(r.p("watch"), 0)));
    }

    private Object sendSms(StandInServer.Req r) {
        String phone = r.p("cellphone"), type = r.p("type");
        if (!phone.matches("1\\d{10}")) return fail("手机号格式不正确");
        State.User owner = s.byPhone(phone);
        if (type.equals("1") && owner != null) return fail("该手机号已注册");
        if (type.equals("3") && owner == null) return fail("该手机号未注册");
        if (type.equals("4") && owner != null) return fail("该手机号已绑定其他账号");
        if (type.equals("6") && owner == null) return fail("该手机号未绑定");
        String code = String.format("%06d", State.RANDOM.nextInt(1000000));
        String smsid = "sms" + s.nextId();
        s.sms.put(phone, new String[]{smsid, code, type});
        s.lastSms.put(phone, code);
        System.out.println("[stand-in server] SMS to " + phone + ": code " + code + " (smsid " + smsid + ")");
        return ok(m("smsid", smsid));
    }

    /** Checks and uses up the SMS code sent to the phone; null when it matches. */
    private Map<String, Object> checkSms(String phone, String smsid, String code) {
        String[] sms = s.sms.get(phone);
        if (sms == null || !sms[1].equals(code) || (!smsid.isEmpty() && !sms[0].equals(smsid))) return fail("验证码错误");
        s.sms.remove(phone);
        return null;
    }

    private Object register(StandInServer.Req r) {
        String phone = r.p("cellphone");
        if (r.p("password").length() < 6) return fail("密码至少6位");
        if (s.byPhone(phone) != null) return fail("该手机号已注册");
        Map<String, Object> bad = checkSms(phone, r.p("cid"), r.p("code"));
        if (bad != null) return bad;
        State.User u = s.newUser(phone, r.p("password"), "用户" + phone.substring(phone.length() - 4));
        return ok(loginData(u, 0));
    }

    private Object lostPassword(StandInServer.Req r) {
        State.User u = s.byPhone(r.p("cellphone"));
        if (u == null) return fail("该手机号未注册");
        if (r.p("password").length() < 6) return fail("密码至少6位");
        Map<String, Object> bad = checkSms(r.p("cellphone"), r.p("cid"), r.p("code"));
        if (bad != null) return bad;
        u.password = r.p("password");
        return okMsg("密码已重置");
    }

    private Object updateUserInfo(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        if (hasImage(r)) {
            u.avatar = State.STATIC + "/static/avatar/" + u.uid + "_" + s.nextId() + ".png";
            return ok(m("avatar", u.avatar));
        }
        if (r.p("nickname").trim().isEmpty() && r.p("sign").isEmpty() && r.p("age").isEmpty() && r.p("sex").isEmpty()) {
            return fail("昵称不能为空");
        }
        if (!r.p("nickname").trim().isEmpty()) u.nickname = r.p("nickname").trim();
        if (!r.p("sign").isEmpty()) u.sign = r.p("sign");
        if (!r.p("age").isEmpty()) u.age = r.p("age");
        if (!r.p("sex").isEmpty()) u.sex = r.p("sex").equals("1") || r.p("sex").equals("男") ? "男" : "女";
        return okMsg("修改成功");
    }

    private Object bindPhone(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        String phone = r.p("cellphone");
        if (s.byPhone(phone) != null) return fail("该手机号已绑定其他账号");
        Map<String, Object> bad = checkSms(phone, r.p("smsid"), r.p("code"));
        if (bad != null) return bad;
        u.phone = phone;
        return okMsg("绑定成功");
    }

    private Object cancelBindPhone(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        String phone = r.p("cellphone");
        if (!phone.equals(u.phone)) return fail("手机号与绑定的不一致");
        Map<String, Object> bad = checkSms(phone, r.p("cid"), r.p("code"));
        if (bad != null) return bad;
        u.phone = "";
        return okMsg("解绑成功");
    }

    private Object settingCenter(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        List<String> investers = new ArrayList<>();
        for (Map<String, Object> row : MeRoutes.contributors(this, u.uid, 0)) {
            if (investers.size() < 3) investers.add((String) row.get("avatar"));
        }
        String vip = String.valueOf(vipLevel(u));
        return ok(m("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "sign", u.sign, "level", u.lev(),
                "coin", String.valueOf(u.coin), "shell", String.valueOf(u.shell), "silver", String.valueOf(u.silver),
                "cellphone", u.phone, "concern", String.valueOf(u.follows.size()), "fans", String.valueOf(s.fans(u.uid)),
                "invester", investers, "onuse", u.medal,
                "medals", m("img", medalImg(u, false), "onimg", medalImg(u, true), "medals", u.medal),
                "vip", m("level", vip, "levelX", vip, "img", vipImg(u, false), "onimg", vipImg(u, true)),
                "familyname", u.familyName, "authStatus", u.authStatus, "authName", u.authName));
    }

    private Object switchs(StandInServer.Req r) {
        String posi = r.p("posi");
        Boolean on = s.switches.get(posi);
        return ok(m("switch", on != null ? on : posi.equals("sanguo2")));
    }

    private Object onceMsg(StandInServer.Req r) {
        if (me(r) == null) return denied();
        return ok(m("url", State.API + "/webview/activity", "img", State.STATIC + "/static/img/activity.png", "title", "新人活动"));
    }

    static List<String> announcements() {
        List<String> tags = new ArrayList<>();
        tags.add("系统公告：欢迎来到直播间，请文明聊天。。");
        tags.add("系统公告：严禁发布违法违规内容。。");
        return tags;
    }

    private Object allGrab(StandInServer.Req r) {
        State.User u = me(r);
        List<Object> grabs = new ArrayList<>();
        for (State.Gift g : s.gifts) {
            grabs.add(m("cid", g.category, "id", g.id, "grab_name", g.name, "img", State.STATIC + "/static/gift/" + g.id + ".png",
                    "grab_price", g.price, "silver", g.silver, "is_luck", g.category.equals("3") ? "1" : "0", "comment", g.name,
                    "weight", g.id, "category", g.category, "drawableId", "",
                    "svga", num(g.price, 0) >= 500 ? State.STATIC + "/static/svga/" + g.id + ".svga" : ""));
        }
        List<String> multi = new ArrayList<>();
        for (String x : new String[]{"1", "10", "66", "99", "188", "520", "1314"}) multi.add(x);
        return m("code", "200", "message", "success", "data", m(
                "capital", m("silver_remain", u == null ? "0" : String.valueOf(u.silver), "coin_remain", u == null ? "0" : String.valueOf(u.coin),
                        "diamond_remain", u == null ? "0" : String.valueOf(u.diamond)),
                "special", m("dice", String.valueOf(RoomRoutes.DICE_PRICE)), "grabs", grabs, "multiLick", multi));
    }

    private Object rucksack(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        List<Object> items = new ArrayList<>();
        for (State.Prop p : u.props) {
            if (p.num > 0) items.add(m("prid", p.prid, "cateid", p.cateid, "prop", p.name, "img", State.STATIC + "/static/prop/" + p.pid + ".png",
                    "linkurl", "", "desctxt", p.desc, "num", p.num, "newer", "0", "pid", p.pid));
        }
        return ok(items);
    }

    private Object liveList(StandInServer.Req r) {
        State.User u = me(r);
        String posi = r.p("posi");
        List<State.Room> live = new ArrayList<>();
        for (State.Room room : s.rooms.values()) {
            if (!room.live) continue;
            if (posi.equals("gz") && (u == null || !u.follows.contains(room.hostUid))) continue;
            live.add(room);
        }
        if (posi.equals("xx")) live.sort((a, b) -> Long.compare(b.startedAt, a.startedAt));
        else live.sort((a, b) -> Long.compare(b.hot, a.hot));
        List<Object> items = new ArrayList<>();
        for (State.Room room : live) items.add(liveModel(room));
        return page(items, r.p("cpi"));
    }

    private Object banners(StandInServer.Req r) {
        List<Object> items = new ArrayList<>();
        if (r.p("posi").equals("room")) {
            items.add(m("img", State.STATIC + "/static/banner/room1.png", "href", State.API + "/webview/activity", "title", "房间活动"));
        } else {
            items.add(m("img", State.STATIC + "/static/banner/home1.png", "href", State.API + "/webview/activity", "title", "新人福利"));
            items.add(m("img", State.STATIC + "/static/banner/home2.png", "href", "", "title", "直播公告"));
        }
        return ok(items);
    }

    private Map<String, Object> searchRow(State.User me, State.User x) {
        Map<String, Object> row = userRow(x);
        row.put("follow", me != null && me.follows.contains(x.uid));
        return row;
    }

    private Object search(StandInServer.Req r) {
        State.User u = me(r);
        String kws = r.p("kws").trim();
        if (kws.isEmpty()) return fail("请输入搜索内容");
        List<Object> rows = new ArrayList<>();
        for (State.User x : s.users.values()) {
            if (x.uid.equals(kws) || x.nickname.contains(kws)) rows.add(searchRow(u, x));
        }
        return page(rows, r.p("cpi"));
    }

    private Object searchSuggestions(StandInServer.Req r) {
        State.User u = me(r);
        List<Object> rows = new ArrayList<>();
        for (State.User x : s.users.values()) if (x.xanchor && (u == null || !x.uid.equals(u.uid))) rows.add(searchRow(u, x));
        return list(rows, -1);
    }

    private Object follow(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        boolean follow = !r.p("type").equals("cancel");
        boolean first = follow && u.follows.isEmpty();
        int changed = 0;
        for (String target : r.p("followuid").split(",")) {
            target = target.trim();
            if (target.isEmpty() || user(target) == null || target.equals(u.uid)) continue;
            changed += (follow ? u.follows.add(target) : u.follows.remove(target)) ? 1 : 0;
        }
        if (changed == 0 && r.p("followuid").trim().equals(u.uid)) return fail("不能关注自己");
        Map<String, Object> reply = okMsg(follow ? "关注成功" : "已取消关注");
        reply.put("yaMedals", first && changed > 0);
        return reply;
    }

    private static String yesterday() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - DAY));
    }

    /** The streak before today (0..6). */
    private static int streak(State.User u) {
        if (u.lastSignDay.equals(State.today())) return u.keepOn - 1;
        return u.lastSignDay.equals(yesterday()) ? u.keepOn % 7 : 0;
    }

    private Object signInLog(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < 7; i++) items.add(m("days", String.valueOf(i + 1), "coins", String.valueOf(SIGN_COINS[i])));
        boolean today = u.lastSignDay.equals(State.today());
        return m("code", "200", "message", "success", "data",
                m("status", m("todaySignIn", today, "keepOn", String.valueOf(today ? u.keepOn : streak(u))), "items", items));
    }

    private Object signIn(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        if (u.lastSignDay.equals(State.today())) return fail("今天已经签到过了");
        int day = streak(u) + 1;
        u.keepOn = day;
        u.lastSignDay = State.today();
        u.coin += SIGN_COINS[day - 1];
        return okMsg("签到成功，获得" + SIGN_COINS[day - 1] + "金币");
    }

    private Object activeColumn(StandInServer.Req r) {
        long now = System.currentTimeMillis() / 1000;
        List<Object> rows = new ArrayList<>();
        rows.add(m("img", State.STATIC + "/static/active/1.png", "timespan", "进行中", "start_time", String.valueOf(now - 86400),
                "end_time", String.valueOf(now + 7 * 86400), "url", State.API + "/webview/activity?id=1", "title", "新人福利周"));
        rows.add(m("img", State.STATIC + "/static/active/2.png", "timespan", "即将开始", "start_time", String.valueOf(now + 2 * 86400),
                "end_time", String.valueOf(now + 9 * 86400), "url", State.API + "/webview/activity?id=2", "title", "主播争霸赛"));
        rows.add(m("img", State.STATIC + "/static/active/3.png", "timespan", "已结束", "start_time", String.valueOf(now - 30 * 86400),
                "end_time", String.valueOf(now - 20 * 86400), "url", State.API + "/webview/activity?id=3", "title", "春节活动"));
        return page(rows, r.p("cpi"));
    }

    private Object accostList(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        List<Object> rows = new ArrayList<>();
        for (State.User x : s.users.values()) {
            if (x.xanchor && !x.uid.equals(u.uid)) rows.add(m("uid", x.uid, "nickname", x.nickname, "avatar", x.avatar, "type", 0));
        }
        return ok(rows);
    }

    private Object recommendedRoom(StandInServer.Req r) {
        State.Room best = null;
        for (State.Room room : s.rooms.values()) if (room.live && room.secret.isEmpty() && (best == null || room.hot > best.hot)) best = room;
        return best == null ? fail("暂无推荐") : ok(liveModel(best));
    }

    private Object recommendAnchors(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        List<Object> rows = new ArrayList<>();
        for (State.User x : s.users.values()) {
            if (x.xanchor && !u.follows.contains(x.uid) && !x.uid.equals(u.uid)) rows.add(userRow(x));
        }
        return ok(rows);
    }

    /** A download of an app of the app list, counted for the list's owner. */
    private Object apkDownload(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        s.apkDownloads.add(new String[]{u.uid, r.p("aid")});
        return okMsg("ok");
    }

    private Object thirdApps(StandInServer.Req r) {
        List<Object> rows = new ArrayList<>();
        rows.add(m("title", "小游戏大厅", "desctxt", "好玩的小游戏", "icon", State.STATIC + "/static/app/1.png",
                "packagename", "com.example.games", "linkurl", State.STATIC + "/static/app/games.apk", "aid", "1"));
        rows.add(m("title", "棋牌大厅", "desctxt", "经典棋牌", "icon", State.STATIC + "/static/app/2.png",
                "packagename", "com.example.cards", "linkurl", State.STATIC + "/static/app/cards.apk", "aid", "2"));
        return ok(rows);
    }
}

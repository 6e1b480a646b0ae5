// Stand-in for the live app's backend server: messages (service contacts, friends, notices), the
// Me pages (level, VIP, achievements, wallet, profit, exchange, guards, family, blacklist,
// feedback), prizes and addresses, rankings, and the web pages, payment pages and static images
// the app opens (payment pages answer unpaid: nothing here credits a recharge).
package standin.backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MeRoutes extends RouteBase {
    /** A 1x1 PNG for every image the app loads. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static final String[][] SHELL_OPTIONS = {{"1", "100", "10"}, {"2", "500", "50"}, {"3", "1000", "100"}}; // id, shells, coins

    MeRoutes(StandInServer server) {
        super(server);
    }

    @Override
    void register() {
        on("*", this::fallback);
        on("/q101/servicecontact", this::serviceContacts);
        on("/q100/myconcern", this::myConcern);
        on("/q100/myfans", this::myFans);
        on("/q100/systemmsg", this::systemMessages);
        on("/q100/ulevel", this::level);
        on("/q101/viphonor", this::vipHonor);
        on("/q101/achievement", this::achievement);
        on("/q101/wearmedals", this::wearMedal);
        on("/q102/wallet", this::wallet);
        on("/q100/userdiamond", this::diamonds);
        on("/q100/mycapital", this::capital);
        on("/q100/cashoutapply", this::cashOut);
        on("/q100/cashoutlog", this::cashOutLog);
        on("/q100/shell2coinList", this::shellOptions);
        on("/q100/shell2coin", this::shellToCoin);
        on("/q101/guardList", this::guardList);
        on("/q102/mygurders", this::myGuard);
        on("/q102/guardtag", this::guardTag);
        on("/q102/guarders", this::guarders);
        on("/q101/joinfamily", this::joinFamily);
        on("/q101/chart", this::chart);
        on("/live/blacklist", this::blacklist);
        on("/q101/feedBack", this::feedback);
        on("/q100/awardlist", this::awardList);
        on("/q100/userawardinfo", this::awardDetail);
        on("/q100/fillawardinfo", this::fillAwardInfo);
        on("/q100/submitaward", this::submitAward);
        on("/q100/addresslist", this::addressList);
        on("/q100/addaddress", r -> saveAddress(r, null));
        on("/q100/editaddress", r -> saveAddress(r, r.p("id")));
        on("/q100/addressInfo", this::addressInfo);
        on("/q100/deleteaddress", this::deleteAddress);
    }

    /** Images (a tiny PNG), SVGA files, and the web pages the app opens. */
    private Object fallback(StandInServer.Req r) {
        String path = r.path.toLowerCase();
        if (path.matches(".*\\.(png|jpg|jpeg|gif|webp)$")) return new StandInServer.Raw(200, "image/png", PNG);
        if (path.endsWith(".svga")) return new StandInServer.Raw(200, "application/octet-stream", new byte[0]);
        if (path.endsWith(".apk")) return new StandInServer.Raw(200, "application/vnd.android.package-archive", "stand-in apk".getBytes(StandardCharsets.UTF_8));
        if (path.startsWith("/wxpay")) {
            String what = path.contains("buyvip") ? "开通会员" : path.contains("firstrecharge") ? "首充礼包" : "充值";
            return html(what, "订单未支付（stand-in：不提供支付，不会到账）");
        }
        if (path.startsWith("/webview/guard")) return html("守护", "守护价格：1个月 299元 / 3个月 889元 / 6个月 1699元 / 12个月 3398元。订单未支付（stand-in：不提供支付，不会开通守护）");
        if (path.startsWith("/webview/") || path.startsWith("/share/") || path.startsWith("/geocaching") || path.startsWith("/q101/fishgroup")
                || path.startsWith("/q101/contactus") || path.startsWith("/openauth/page") || path.startsWith("/download/")) {
            return html("stand-in page", r.path);
        }
        return null;
    }

    private Object serviceContacts(StandInServer.Req r) {
        if (me(r) == null) return denied();
        List<String> uids = new ArrayList<>();
        for (State.User u : s.users.values()) if (u.uid.equals("10000")) uids.add(u.uid);
        return list(uids, -1);
    }

    /** Whose lists myconcern and myfans give: the user named by mid (a user's page), else the caller. */
    private State.User listOwner(State.User u, StandInServer.Req r) {
        return r.p("mid").isEmpty() ? u : user(r.p("mid"));
    }

    private Object myConcern(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        u = listOwner(u, r);
        if (u == null) return fail("用户不存在");
        String person = r.p("person").trim();
        List<Object> rows = new ArrayList<>();
        for (String uid : u.follows) {
            State.User x = user(uid);
            if (!person.isEmpty() && !(x.nickname.contains(person) || x.uid.equals(person))) continue;
            rows.add(userRow(x));
        }
        return page(rows, r.p("cpi"));
    }

    private Object myFans(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        u = listOwner(u, r);
        if (u == null) return fail("用户不存在");
        List<Object> rows = new ArrayList<>();
        for (State.User x : s.users.values()) if (x.follows.contains(u.uid)) rows.add(userRow(x));
        return page(rows, r.p("cpi"));
    }

    private Object systemMessages(StandInServer.Req r) {
        if (me(r) == null) return denied();
        long now = System.currentTimeMillis() / 1000;
        List<Object> rows = new ArrayList<>();
        rows.add(m("title", "平台公告：文明直播倡议", "href", State.API + "/webview/notice?id=1", "pubtime", String.valueOf(now - 3600),
                "content", "请遵守直播规范", "img", State.STATIC + "/static/notice/1.png"));
        rows.add(m("title", "新功能上线：每日任务", "href", State.API + "/webview/notice?id=2", "pubtime", String.valueOf(now - 86400),
                "content", "完成任务领取金币", "img", State.STATIC + "/static/notice/2.png"));
        return page(rows, r.p("cpi"));
    }

    private Object level(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        return ok(m("exp", u.exp, "lev", u.lev(), "nextexp", u.nextexp()));
    }

    private static final String[] VIP_NAMES = {"守护骑士", "神圣骑士", "荣耀公爵", "至尊君王"};
    private static final String[] HONOR_NAMES = {"青铜", "白银", "黄金", "钻石"};

    /** The tiers' amounts: the recharge that reaches a level, and the monthly one that keeps it. */
    private static long baseRecharge(int level) {
        return 1000L * level;
    }

    private static long moreRecharge(int level) {
        return 500L * level;
    }

    private Object vipHonor(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        List<Object> vips = new ArrayList<>(), honors = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            String img = State.STATIC + "/static/vip/" + (i + 1) + ".png";
            vips.add(m("level", String.valueOf(i + 1), "honor", VIP_NAMES[i], "quarterly_price", String.valueOf(300 * (i + 1)),
                    "semi_annually_price", String.valueOf(550 * (i + 1)), "annually_price", String.valueOf(1000 * (i + 1)), "img", img, "onimg", img));
            honors.add(m("level", String.valueOf(i + 1), "honor", HONOR_NAMES[i], "img", img, "onimg", img,
                    "base_recharge", String.valueOf(baseRecharge(i + 1)), "more_recharge", String.valueOf(moreRecharge(i + 1))));
        }
        int vip = vipLevel(u);
        Map<String, Object> mine = vip == 0 ? null : m("vip_level", String.valueOf(vip), "honor", VIP_NAMES[Math.min(vip, 4) - 1],
                "expire_time", String.valueOf(u.vipExpire / 1000), "more_money", "0");
        return ok(m("viphonor", m("honor", honors, "vip", vips), "vip", mine, "honor", null,
                "keep", vip == 0 ? "0" : String.valueOf((u.vipExpire - System.currentTimeMillis()) / DAY), "next", String.valueOf(1000)));
    }

    private static final String[][] MEDALS = {
            {"newbie", "新人报到", "1"}, {"follower", "关注达人", "1"}, {"giver", "慷慨解囊", "2"}, {"sharer", "分享之星", "3"}};

    private double medalProcess(State.User u, String field) {
        switch (field) {
            case "newbie": return 1;
            case "follower": return Math.min(1, u.follows.size() / 1.0);
            case "giver": return Math.min(1, s.giftSum(u.uid, true, 0) / 1000.0);
            default: return u.lastShareDay.isEmpty() ? 0 : 1;
        }
    }

    private Object achievement(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        List<Object> items = new ArrayList<>();
        for (String[] md : MEDALS) {
            items.add(m("field", md[0], "medals", md[1], "category", md[2], "img", State.STATIC + "/static/medal/" + md[0] + ".png",
                    "onimg", State.STATIC + "/static/medal/" + md[0] + "_on.png", "desctxt", md[1], "process", String.valueOf(medalProcess(u, md[0]))));
        }
        // the VIP honour: the user's VIP tier with that tier's amounts; none without VIP
        int vip = Math.min(vipLevel(u), 4);
        Map<String, Object> vipHonor = vip == 0 ? null : m("level", String.valueOf(vipLevel(u)), "img", vipImg(u, false), "honor", VIP_NAMES[vip - 1],
                "keep", String.valueOf(moreRecharge(vip)), "next", String.valueOf(vip == 4 ? 0 : baseRecharge(vip + 1) - baseRecharge(vip)),
                "base_recharge", String.valueOf(baseRecharge(vip)));
        return m("code", "200", "message", "success", "data", m("onuse", vip == 0 && u.medal.equals("vip") ? "" : u.medal,
                "medalsItems", m("items", items), "vipHonor", vipHonor));
    }

    private Object wearMedal(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        String medal = r.p("medals");
        if (medal.equals("unweare")) {
            u.medal = "";
        } else if (medal.equals("vip")) {
            if (vipLevel(u) == 0) return fail("尚未获得该荣誉");
            u.medal = "vip";
        } else {
            boolean known = false;
            for (String[] md : MEDALS) if (md[0].equals(medal) && medalProcess(u, medal) >= 1) known = true;
            if (!known) return fail("尚未获得该勋章");
            u.medal = medal;
        }
        return okMsg("设置成功");
    }

    private Object wallet(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        return ok(m("coin_remain", String.valueOf(u.coin), "shell_remain", String.valueOf(u.shell), "silver_remain", String.valueOf(u.silver),
                "diamond_remain", String.valueOf(u.diamond)));
    }

    private Object diamonds(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        return ok(m("coinRemain", String.valueOf(u.coin), "diamondRemain", String.valueOf(u.diamond), "coin", String.valueOf(u.coin)));
    }

    private Map<String, Object> capitalData(State.User u) {
        return m("shell", String.valueOf(u.shell), "coin", String.valueOf(u.coin), "cash", String.valueOf(u.cash),
                "cashOuted", String.valueOf(u.cashOuted), "cashouted", String.valueOf(u.cashOuted));
    }

    private Object capital(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        return ok(capitalData(u));
    }

    private Object cashOut(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        if (r.p("aliaccount").trim().isEmpty()) return fail("请填写支付宝账号");
        long money = lnum(r.p("money"), 0);
        if (money <= 0) return fail("提现金额不正确");
        if (money > u.cash) return fail("可提现金额不足");
        u.cash -= money;
        u.cashOuted += money;
        u.cashOuts.add(0, new long[]{System.currentTimeMillis(), money});
        return m("code", "200", "message", "提现申请已提交", "data", String.valueOf(u.cash));
    }

    private Object cashOutLog(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        List<Object> rows = new ArrayList<>();
        for (long[] c : u.cashOuts) rows.add(m("date", c[0] / 1000, "type", "支付宝提现", "money", String.valueOf(c[1])));
        return page(rows, r.p("cpi"));
    }

    private Object shellOptions(StandInServer.Req r) {
        if (me(r) == null) return denied();
        List<Object> rows = new ArrayList<>();
        for (String[] o : SHELL_OPTIONS) rows.add(m("id", o[0], "shell", o[1], "coin", o[2]));
        return ok(rows);
    }

    private Object shellToCoin(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        for (String[] o : SHELL_OPTIONS) {
            if (!o[0].equals(r.p("shell"))) continue;
            if (u.shell < num(o[1], 0)) return fail("贝壳不足");
            u.shell -= num(o[1], 0);
            u.coin += num(o[2], 0);
            return ok(capitalData(u));
        }
        return fail("兑换选项不存在");
    }

    static long since(String type) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(RoomRoutes.startOfToday());
        switch (type) {
            case "daily": return c.getTimeInMillis();
            case "week": c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek()); return c.getTimeInMillis();
            case "month": c.set(Calendar.DAY_OF_MONTH, 1); return c.getTimeInMillis();
            default: return 0;
        }
    }

    /** Who gave coins to a user since the time, biggest first: rows of uid, nickname, avatar, level, numval. */
    static List<Map<String, Object>> contributors(RouteBase base, String toUid, long since) {
        Map<String, Long> sums = new LinkedHashMap<>();
        for (State.GiftLog g : base.s.giftLog) if (g.to.equals(toUid) && g.time >= since) sums.merge(g.from, g.coins, Long::sum);
        return ranked(base, sums);
    }

    private static List<Map<String, Object>> ranked(RouteBase base, Map<String, Long> sums) {
        List<Map.Entry<String, Long>> entries = new ArrayList<>(sums.entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, Long> e : entries) {
            State.User x = base.user(e.getKey());
            rows.add(m("uid", x.uid, "ouid", x.uid, "nickname", x.nickname, "avatar", x.avatar, "level", String.valueOf(x.lev()),
                    "numval", String.valueOf(e.getValue())));
        }
        return rows;
    }

    private Object guardList(StandInServer.Req r) {
        if (me(r) == null) return denied();
        List<Map<String, Object>> rows = contributors(this, r.p("uid"), since(r.p("type")));
        long total = 0;
        for (Map<String, Object> row : rows) total += Long.parseLong((String) row.get("numval"));
        Map<String, Object> reply = page(rows, r.p("cpi"));
        reply.put("total", String.valueOf(total));
        return reply;
    }

    private Object chart(StandInServer.Req r) {
        if (me(r) == null) return denied();
        long since = since(r.p("type"));
        boolean given = !r.p("posi").equals("consume"); // consume: the anchors' income (star list); spend/recharge: the givers (rich list)
        Map<String, Long> sums = new LinkedHashMap<>();
        for (State.GiftLog g : s.giftLog) if (g.time >= since) sums.merge(given ? g.from : g.to, g.coins, Long::sum);
        return ok(ranked(this, sums));
    }

    private Object myGuard(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        return ok(m("tag", u.guardTag));
    }

    private Object guardTag(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        String tag = r.p("tag").trim();
        if (tag.isEmpty() || tag.length() > 4) return fail("守护名称为1到4个字");
        u.guardTag = tag;
        return okMsg("设置成功");
    }

    private Object guarders(StandInServer.Req r) {
        if (me(r) == null) return denied();
        Map<String, Long> until = new LinkedHashMap<>();
        for (State.GiftLog g : s.giftLog) {
            if (g.to.equals(r.p("uid")) && RoomRoutes.GUARD_GIFT.equals(g.giftId)) until.put(g.from, (g.time + 30 * DAY) / 1000);
        }
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, Long> e : until.entrySet()) {
            if (e.getValue() * 1000 < System.currentTimeMillis()) continue;
            State.User x = user(e.getKey());
            rows.add(m("uid", x.uid, "nickname", x.nickname, "avatar", x.avatar, "level", String.valueOf(x.lev()),
                    "expire_time", String.valueOf(e.getValue())));
        }
        return ok(rows);
    }

    private Object joinFamily(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        String family = s.families.get(r.p("code").trim());
        if (family == null) return fail("邀请码无效");
        if (!u.familyName.isEmpty()) return fail("您已加入家族：" + u.familyName);
        u.familyName = family;
        return m("code", "200", "message", "已加入" + family, "data", m("familyname", family));
    }

    private Object blacklist(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        List<Object> rows = new ArrayList<>();
        for (String uid : u.blacklist) rows.add(userRow(user(uid)));
        int p = Math.max(1, num(r.p("inx"), 1));
        int from = Math.min(rows.size(), (p - 1) * 20), to = Math.min(rows.size(), p * 20);
        return ok(m("inx", p + 1, "seq", System.currentTimeMillis() / 1000, "list", new ArrayList<>(rows.subList(from, to))));
    }

    private Object feedback(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        if (r.p("content").trim().isEmpty()) return fail("请填写反馈内容");
        s.feedback.add(new String[]{u.uid, r.p("contact"), r.p("content")});
        System.out.println("[stand-in server] feedback from " + u.uid + ": " + r.p("content"));
        return okMsg("感谢您的反馈");
    }

    // ---- prizes and addresses ----

    private State.Address address(State.User u, String id) {
        for (State.Address a : u.addresses) if (a.id.equals(id)) return a;
        return null;
    }

    private static Map<String, Object> addressRow(State.Address a) {
        return m("id", a.id, "username", a.name, "cellphone", a.phone, "province", a.province, "city", a.city, "region", a.region,
                "area", a.area, "isdefault", a.isDefault ? "1" : "0");
    }

    private State.Address defaultAddress(State.User u) {
        for (State.Address a : u.addresses) if (a.isDefault) return a;
        return u.addresses.isEmpty() ? null : u.addresses.get(0);
    }

    private String awardState(State.Award w) {
        return !w.submitted ? "0" : w.shipped ? "2" : "1";
    }

    private Object awardList(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        String state = r.p("type"); // the tab: 0 without address, 1 waiting for shipment, 2 shipped
        List<Object> rows = new ArrayList<>();
        for (State.Award w : s.awards.values()) {
            if (!w.uid.equals(u.uid) || (!state.isEmpty() && !state.equals(awardState(w)))) continue;
            rows.add(m("id", w.id, "img", State.STATIC + "/static/award/" + w.id + ".png", "award", w.name, "awardname", w.name,
                    "state", awardState(w), "msg", w.submitted ? "已提交，等待发货" : "请填写收货地址", "post_time", w.postTime));
        }
        return page(rows, r.p("cpi"));
    }

    private Object awardDetail(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        State.Award w = s.awards.get(r.p("awardid").isEmpty() ? r.p("id") : r.p("awardid"));
        if (w == null || !w.uid.equals(u.uid)) return fail("奖品不存在");
        State.Address a = w.shipTo;
        return ok(m("awardname", w.name, "desctxt", w.desc, "describes", w.desc, "imgsrc", State.STATIC + "/static/award/" + w.id + ".png",
                "state", awardState(w), "user_info", a == null ? null : m("username", a.name, "cellphone", a.phone, "province", a.province,
                        "city", a.city, "region", a.region, "area", a.area)));
    }

    private Object fillAwardInfo(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        State.Award w = s.awards.get(r.p("awardid"));
        if (w != null && !w.uid.equals(u.uid)) return fail("奖品不存在");
        if (w == null) {
            // a prize won in the claw game now: the server records it for the caller
            w = new State.Award();
            w.id = r.p("awardid").isEmpty() ? s.nextId() : r.p("awardid");
            w.uid = u.uid;
            w.name = "抓娃娃奖品";
            w.desc = "抓娃娃游戏获得的奖品";
            s.awards.put(w.id, w);
        }
        State.Address a = defaultAddress(u);
        return ok(m("isAddress", a == null ? "0" : "1",
                "award", m("id", w.id, "awardname", w.name, "imgsre", State.STATIC + "/static/award/" + w.id + ".png", "describes", w.desc, "desctxt", w.desc),
                "address", a == null ? null : addressRow(a)));
    }

    private Object submitAward(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        State.Award w = s.awards.get(r.p("awardid"));
        if (w == null || !w.uid.equals(u.uid)) return fail("奖品不存在");
        if (w.submitted) return fail("该奖品已提交");
        State.Address a = address(u, r.p("addressid"));
        if (a == null) {
            if (r.p("name").isEmpty() || r.p("phone").isEmpty() || r.p("province").isEmpty()) return fail("请填写完整的收货信息");
            a = newAddress(u, r);
        }
        w.shipTo = new State.Address();
        w.shipTo.id = a.id; w.shipTo.name = a.name; w.shipTo.phone = a.phone; w.shipTo.province = a.province;
        w.shipTo.city = a.city; w.shipTo.region = a.region; w.shipTo.area = a.area;
        w.submitted = true;
        return okMsg("提交成功");
    }

    private State.Address newAddress(State.User u, StandInServer.Req r) {
        State.Address a = new State.Address();
        a.id = s.nextId();
        fill(a, r);
        u.addresses.add(a);
        if (a.isDefault || u.addresses.size() == 1) makeDefault(u, a);
        return a;
    }

    private static void fill(State.Address a, StandInServer.Req r) {
        a.name = r.p("name");
        a.phone = r.p("phone");
        a.province = r.p("province");
        a.city = r.p("city");
        a.region = r.p("region");
        a.area = r.p("area");
        a.isDefault = r.p("isdefault").equals("1") || r.p("isdefault").equals("true");
    }

    private static void makeDefault(State.User u, State.Address a) {
        for (State.Address x : u.addresses) x.isDefault = x == a;
    }

    private Object addressList(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        List<Object> rows = new ArrayList<>();
        for (State.Address a : u.addresses) rows.add(addressRow(a));
        return ok(rows);
    }

    private Object saveAddress(StandInServer.Req r, String id) {
        State.User u = me(r);
        if (u == null) return denied();
        if (r.p("name").trim().isEmpty() || r.p("phone").trim().isEmpty() || r.p("province").isEmpty()) {
            return fail("请填写完整的地址信息");
        }
        if (r.p("area").trim().isEmpty()) return fail("area 不能为空"); // the detail address
        if (id == null) {
            newAddress(u, r);
            return okMsg("添加成功");
        }
        State.Address a = address(u, id);
        if (a == null) return fail("地址不存在");
        fill(a, r);
        if (a.isDefault) makeDefault(u, a);
        return okMsg("保存成功");
    }

    private Object addressInfo(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        State.Address a = address(u, r.p("id"));
        return a == null ? fail("地址不存在") : ok(addressRow(a));
    }

    private Object deleteAddress(StandInServer.Req r) {
        State.User u = me(r);
        if (u == null) return denied();
        State.Address a = address(u, r.p("id"));
        if (a == null) return fail("地址不存在");
        u.addresses.remove(a);
        if (a.isDefault && !u.addresses.isEmpty()) makeDefault(u, u.addresses.get(0));
        return okMsg("删除成功");
    }
}

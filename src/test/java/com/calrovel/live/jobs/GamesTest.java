/*
 * Checks the room's game features by entering a room and driving each game as its page would. The
 * games menu dialog opens a fragment whose WebView loads a local page; the test reads the URL
 * RecordingWebView recorded and checks its query values against the server. js then calls the
 * page's appInterface methods on a thread of their own, waits, rethrows any failure and settles
 * the looper, so the asserts right after it see toasts, dialogs, started intents and
 * App.currentUser. Every recharge case ends in WebActivity at AppConfig.wxPayUrl, checked by
 * assertRechargePage.
 */
package com.calrovel.live.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.model.WebTransportModel;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMTextElem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The room's games menu and its H5 games (三国, 抓娃娃, 寻宝) and the fish group. The pages run no
 * script here: each test checks the URL the app builds and calls the app's JavaScript interface as the page does,
 * on a background thread as the WebView's bridge does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPageTest.RecordingWebView.class)
public class GamesTest {

    @Test
    public void gamesMenuOpensSanguoWithTheUsersValues() {
        ChatRoomActivity room = enterRoom("13800000001", "主播糖糖");
        View game = room.findViewById(R.id.btnGame);
        assertTrue("game button", game.isShown());
        Dialog menu = gamesMenu(room);
        // The sanguo button's visibility follows a server switch, so it is waited for before
        // tapping.
        assertTrue(Host.waitFor(() -> menu.findViewById(R.id.btn_game_sg).isShown(), 5000));
        menu.findViewById(R.id.btn_game_sg).performClick();
        assertTrue(Host.waitFor(() -> room.chatLinkFragment.sanguoFragment != null && room.chatLinkFragment.sanguoFragment.isAdded(), 5000));
        WebView web = webViewIn(room.chatLinkFragment.sanguoFragment.getView());
        assertTrue("page loaded", Host.waitFor(() -> loaded(web, "file:///android_asset/sanguo/index.html"), 5000));
        // The page URL carries uid, token, coin balance and the API base as query values, each
        // compared with the server's data.
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("10001", page.getQueryParameter("uid"));
        assertEquals(Host.server().token("10001"), page.getQueryParameter("token"));
        assertEquals(String.valueOf(Host.server().balance("10001")), page.getQueryParameter("coin"));
        assertEquals(AppConfig.baseUrl, page.getQueryParameter("domain"));
        assertTrue(web.isShown());
        assertTrue(room.chatLinkFragment.sanguoShowing);
    }

    @Test
    public void sanguoCoinCallsLeadToRechargeAndAnswerThePage() {
        ChatRoomActivity room = enterRoom("13800000001", "主播糖糖");
        WebView web = openSanguo(room);
        // The app answers by loading a javascript: URL with the amount first and the type quoted:
        // ("chipin", "2", {camp:1}) becomes Data.getScore(2,'chipin',{"camp":1}).
        js(web, "getScore", "chipin", "2", "{\"camp\":1}");
        assertEquals("javascript:Data.getScore(2,'chipin',{\"camp\":1})", shadowOf(web).getLastLoadedUrl());
        js(web, "refreshCoins", "chipin", "{\"coin\":4900}");
        assertEquals("javascript:Data.payBack('chipin',{\"coin\":4900})", shadowOf(web).getLastLoadedUrl());

        // notEnough with coin stores the amount, 30 here, as App.currentUser.coin and offers
        // recharge; the dialog's btnRelogin opens the recharge page.
        js(web, "notEnough", "coin", "30");
        assertTrue(RoomTest.dialogTexts().contains(room.getString(R.string.dialog_coins_insufficient_recharge)));
        assertEquals("30", App.currentUser.coin);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRelogin).performClick();
        assertRechargePage(room);

        // recharge with coin opens the recharge page with no dialog tap and stores 40 as the coin
        // balance.
        js(web, "recharge", "coin", "40");
        assertRechargePage(room);
        assertEquals("40", App.currentUser.coin);
    }

    @Test
    public void sanguoSilverCallsOfferTasksAndCloseThePage() {
        ChatRoomActivity room = enterRoom("13800000001", "主播糖糖");
        WebView web = openSanguo(room);
        // With silver the amount goes into App.currentUser.sliver, and the dialog's button closes
        // the game: the WebView goes GONE and sanguoShowing drops.
        js(web, "notEnough", "silver", "3");
        assertTrue(RoomTest.dialogTexts().contains(room.getString(R.string.dialog_coins_sliverTips)));
        assertEquals("3", App.currentUser.sliver);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRelogin).performClick();
        assertEquals(View.GONE, web.getVisibility());
        assertTrue(!room.chatLinkFragment.sanguoShowing);

        // Reopened because the dialog tap closed it.
        web = openSanguo(room);
        js(web, "recharge", "silver", "8");
        assertEquals(View.GONE, web.getVisibility());
        assertEquals("8", App.currentUser.sliver);

        WebView again = openSanguo(room);
        js(again, "closeWeb");
        assertEquals(View.GONE, again.getVisibility());
        // closeWeb also loads about:blank into the WebView.
        assertEquals("about:blank", shadowOf(again).getLastLoadedUrl());
        assertTrue(!room.chatLinkFragment.sanguoShowing);
    }

    @Test
    public void sanguoSwitchOffHidesItsButton() {
        Host.server().setSwitch("sanguo2", false);
        try {
            ChatRoomActivity room = enterRoom("13800000001", "主播糖糖");
            Dialog menu = gamesMenu(room);
            assertTrue(Host.waitFor(() -> menu.findViewById(R.id.btn_game_sg).getVisibility() == View.GONE, 5000));
            assertTrue(menu.findViewById(R.id.btn_game_prize).isShown());
            assertTrue(menu.findViewById(R.id.btn_game_xb).isShown());
        } finally {
            // Reset to null in finally so later tests do not inherit the switch turned off.
            Host.server().setSwitch("sanguo2", null);
        }
    }

    @Test
    public void sanguoDrawNoticeOfThisMinuteReachesTheOpenGame() {
        ChatRoomActivity room = enterRoom("13800000001", "主播糖糖");
        openSanguo(room);
        String expected = "三国第3场：魏，总额 1200";
        // At most two broadcasts: a notice sent just as the minute turns names a minute that is no
        // longer current, so one retry with a fresh minute covers it.
        for (int attempt = 0; attempt < 2 && !expected.equals(String.valueOf(ShadowToast.getTextOfLatestToast())); attempt++) {
            // the server's notice names the minute of its draw (Beijing time); the app shows only the current one
            SimpleDateFormat minute = new SimpleDateFormat("HHmm");
            minute.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            RoomChatTest.broadcast("normal_sanGuo", "{\"hourMinute\":\"" + minute.format(new Date()) + "\",\"occasion\":\"3\",\"camp\":\"魏\",\"total\":\"1200\"}");
            Host.waitFor(() -> expected.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 2000);
        }
        assertEquals(expected, ShadowToast.getTextOfLatestToast());

        // 9999 is no HHmm minute, so this notice must be ignored and the latest toast stays the
        // first one.
        RoomChatTest.broadcast("normal_sanGuo", "{\"hourMinute\":\"9999\",\"occasion\":\"4\",\"camp\":\"蜀\",\"total\":\"50\"}");
        Host.settle(1000);
        assertEquals("another minute's notice is not shown", expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void prizeClawFillInfoOpensTheClaimPage() {
        ChatRoomActivity room = enterRoom("13800000001", "主播糖糖");
        WebView web = openGame(room, R.id.btn_game_prize, R.id.prizeClaw, "file:///android_asset/H5PrizeClaw/index.html");
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("10001", page.getQueryParameter("uid"));
        assertEquals(Host.server().token("10001"), page.getQueryParameter("token"));
        assertEquals("20003", page.getQueryParameter("ouid"));
        assertEquals("1", page.getQueryParameter("goldtype"));
        assertTrue(room.chatLinkFragment.prizeClawShowing);

        // The award id the page passes must reach the claim fragment inside fragmentData.
        js(web, "fillInfo", "{\"awardid\":\"7701\"}");
        assertTrue("claim page", Host.waitFor(() -> shadowOf(room).peekNextStartedActivity() != null, 5000));
        Intent claim = shadowOf(room).getNextStartedActivity();
        assertEquals(FragmentTransparentActivtiy.class.getName(), claim.getComponent().getClassName());
        assertEquals("ConfirmationAcceptanceFragment", claim.getStringExtra("FRAGMENTNAME"));
        assertTrue(claim.getStringExtra("fragmentData").contains("7701"));
        FragmentTransparentActivtiy shown = Robolectric.buildActivity(FragmentTransparentActivtiy.class, claim).setup().get();
        assertTrue(Host.waitFor(() -> Host.visibleTexts(shown).stream().anyMatch(t -> t.contains("抓娃娃奖品")), 5000));
    }

    @Test
    public void prizeClawOnCoinsLeadsToRechargeTasksOrATip() {
        ChatRoomActivity room = enterRoom("13800000001", "主播糖糖");
        WebView web = openGame(room, R.id.btn_game_prize, R.id.prizeClaw, "file:///android_asset/H5PrizeClaw/index.html");
        // onCoins 3 gives only a toast, 1 the recharge dialog, and 2 the silver dialog whose
        // button opens DailyTasksFragment and closes the game.
        js(web, "onCoins", "3");
        assertEquals("积分余额不足，攒点积分再来吧", ShadowToast.getTextOfLatestToast());
        js(web, "onCoins", "1");
        assertTrue(RoomTest.dialogTexts().contains(room.getString(R.string.dialog_coins_insufficient_recharge)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRelogin).performClick();
        assertRechargePage(room);
        js(web, "onCoins", "2");
        assertTrue(RoomTest.dialogTexts().contains(room.getString(R.string.dialog_coins_sliverTips)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRelogin).performClick();
        Host.settle(500);
        assertTrue("daily tasks", room.chatLinkFragment.getFragmentManager().findFragmentByTag("DailyTasksFragment") != null);
        assertEquals(View.GONE, web.getVisibility());
        assertTrue(!room.chatLinkFragment.prizeClawShowing);
    }

    @Test
    public void prizeClawGainMoneyOpensRechargeOrTheIntegralPage() {
        ChatRoomActivity room = enterRoom("13800000001", "主播糖糖");
        WebView web = openGame(room, R.id.btn_game_prize, R.id.prizeClaw, "file:///android_asset/H5PrizeClaw/index.html");
        // gainMoney 1 leads to recharge; 3 opens the integral page.
        js(web, "gainMoney", "1");
        assertRechargePage(room);
        js(web, "gainMoney", "3");
        assertTrue("integral page", Host.waitFor(() -> shadowOf(room).peekNextStartedActivity() != null, 5000));
        WebTransportModel integral = (WebTransportModel) shadowOf(room).getNextStartedActivity().getSerializableExtra("msgBanner");
        assertEquals(AppConfig.webUserDiamondUrl, integral.url);
        // The diamond value handed on must equal what userdiamond returns to a plain client for
        // the same user.
        assertEquals(serverReply("/q100/userdiamond", "uid=10001&token=" + Host.server().token("10001"))
                .optJSONObject("data").optString("diamondRemain"), integral.diamond);
    }

    @Test
    public void treasureDigLoadsTheShovelPricesAndCallsBack() {
        ChatRoomActivity room = enterRoom("13800000001", "主播糖糖");
        WebView web = openGame(room, R.id.btn_game_xb, R.id.webView, "file:///android_asset/H5Game/index.html");
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // Both lists are comma-joined, three entries each, in the same order.
        assertEquals("100,500,1000", page.getQueryParameter("shovelgold"));
        assertEquals("1,0,0", page.getQueryParameter("freenum"));
        assertEquals("10001", page.getQueryParameter("uid"));
        assertEquals(Host.server().token("10001"), page.getQueryParameter("token"));
        assertEquals(App.currentUser.coin, page.getQueryParameter("remainCoins"));
        assertEquals("主播糖糖", page.getQueryParameter("anchorNickname"));
        assertTrue(web.isShown());

        // onNoCoins shows the recharge dialog; onTakeRule opens WebActivity at baseUrl plus
        // /geocaching.
        js(web, "onNoCoins");
        assertTrue(RoomTest.dialogTexts().contains(room.getString(R.string.dialog_coins_insufficient_recharge)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRelogin).performClick();
        assertRechargePage(room);
        js(web, "onTakeRule");
        Intent rule = shadowOf(room).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), rule.getComponent().getClassName());
        assertEquals(AppConfig.baseUrl + "/geocaching", ((WebTransportModel) rule.getSerializableExtra("msgBanner")).url);
        js(web, "closeWebview");
        assertEquals(View.GONE, web.getVisibility());
    }

    @Test
    public void aFishGroupFromAnotherUserPlaysAndPaysItsReward() {
        ChatRoomActivity room = enterRoom("13800000001", "主播糖糖");
        // Read before the game, so the reward can be checked as an exact increase.
        long coins = Long.parseLong(App.currentUser.coin);
        // The sender's profile is injected first so the fish layout can show 小红.
        TIMManager.injectProfile("10002", "小红", "");
        // A group message from 10002 built by command(), as another user's app would send it; the
        // room answers it by loading the fish page.
        TIMManager.injectMessage(TIMConversationType.Group, "30003", "10002", command(271,
                "{\"inx\":\"12\",\"auid\":\"10002\",\"headImg\":\"\",\"nickName\":\"小红\"}"));
        android.support.v4.app.Fragment fish = room.getSupportFragmentManager().findFragmentById(R.id.webViewfish);
        WebView web = webViewIn(fish.getView());
        assertTrue("fish page", Host.waitFor(() -> loaded(web, AppConfig.baseUrl + "/q101/fishgroup"), 5000));
        // the page finished loading, as the WebView reports it
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        Host.settle(300);
        assertTrue(fish.getView().findViewById(R.id.fishLayout).isShown());
        assertEquals("10002", ((TextView) fish.getView().findViewById(R.id.fishUid)).getText().toString());
        assertEquals("小红 发了一个捕鱼红包", ((TextView) fish.getView().findViewById(R.id.fishContent)).getText().toString());
        // Later javascript: loads replace the last loaded URL, so the full record is searched
        // newest first.
        String start = lastLoaded("javascript:GameInterface.startAnimation(");
        assertTrue(start, start.contains("\"suid\":\"10002\"") && start.contains("\"inx\":\"12\"")
                && start.contains(AppConfig.baseUrl + "/q101/getseedcoin"));
        assertTrue(web.isShown());

        js(web, "onGameOver", "50");
        // A 50 reward adds exactly 50 to the balance read at the start, e.g. 1000 becomes 1050.
        assertEquals(String.valueOf(coins + 50), App.currentUser.coin);
        assertTrue(RoomTest.dialogTexts().stream().anyMatch(t -> t.contains("50")));
        assertEquals(View.GONE, web.getVisibility());
    }

    // ---- helpers ----

    /** Logs in, taps the host's row on the home list and returns the room the app opened, joined. */
    static ChatRoomActivity enterRoom(String account, String hostNick) {
        return RoomTest.enter(Host.login(account, "123456"), hostNick);
    }

    /** Taps the room's 🎮 button: the games menu (GameManagerFragment's dialog). */
    private static Dialog gamesMenu(ChatRoomActivity room) {
        room.findViewById(R.id.btnGame).performClick();
        // The menu counts as open only when the latest dialog is showing and holds btn_game_sg, so
        // an older dialog is not taken for it.
        assertTrue("games menu", Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.btn_game_sg) != null, 5000));
        return ShadowDialog.getLatestDialog();
    }

    private static WebView openSanguo(ChatRoomActivity room) {
        Dialog menu = gamesMenu(room);
        assertTrue(Host.waitFor(() -> menu.findViewById(R.id.btn_game_sg).isShown(), 5000));
        menu.findViewById(R.id.btn_game_sg).performClick();
        // Waits for the fragment's view because webViewIn searches inside it.
        assertTrue(Host.waitFor(() -> room.chatLinkFragment.sanguoFragment != null && room.chatLinkFragment.sanguoFragment.getView() != null, 5000));
        WebView web = webViewIn(room.chatLinkFragment.sanguoFragment.getView());
        assertTrue("page loaded", Host.waitFor(() -> loaded(web, "file:///android_asset/sanguo/index.html"), 5000));
        return web;
    }

    /** Opens a game from the room's games menu; the WebView of the fragment that shows it, once its page loaded. */
    private static WebView openGame(ChatRoomActivity room, int button, int fragment, String page) {
        Dialog menu = gamesMenu(room);
        menu.findViewById(button).performClick();
        WebView web = webViewIn(room.getSupportFragmentManager().findFragmentById(fragment).getView());
        assertTrue("page " + page, Host.waitFor(() -> loaded(web, page), 5000));
        return web;
    }

    private static void assertRechargePage(ChatRoomActivity room) {
        // Removes the intent it checks, so the next check sees only newer starts.
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppConfig.wxPayUrl, ((WebTransportModel) next.getSerializableExtra("msgBanner")).url);
    }

    private static String lastLoaded(String prefix) {
        // RecordingWebView keeps every loaded URL in order; "" is returned when none matches the
        // prefix.
        List<String> loaded = WebPageTest.RecordingWebView.LOADED;
        for (int i = loaded.size() - 1; i >= 0; i--) {
            if (loaded.get(i).startsWith(prefix)) return loaded.get(i);
        }
        return "";
    }

    /** The stand-in server's reply to a request as another client would send it. */
    private static org.json.JSONObject serverReply(String path, String query) {
        try {
            // A plain GET with the query in the URL; IO and JSON failures become an
            // AssertionError.
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://api.live-api.example" + path + "?" + query).openConnection();
            try (java.io.InputStream in = c.getInputStream()) {
                return new org.json.JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (java.io.IOException | org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** A room command as another user's app sends it (TCChatRoomMgr.sendUserCommand). */
    static TIMTextElem command(int action, String msg) {
        try {
            TIMTextElem elem = new TIMTextElem();
            // userAction carries the command number and msg the payload as a JSON string; the
            // sender fields are fixed to 10002 and 小红.
            elem.setText(new org.json.JSONObject().put("userAction", action).put("userId", "10002").put("uid", "10002")
                    .put("nickName", "小红").put("headPic", "").put("msg", msg).toString());
            return elem;
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The WebView inside a fragment's view (the view of a layout's fragment takes the fragment's id). */
    private static WebView webViewIn(View v) {
        // Depth-first: the first WebView found wins, and null comes back when the tree holds none.
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webViewIn(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    private static boolean loaded(WebView web, String prefix) {
        String last = shadowOf(web).getLastLoadedUrl();
        // A prefix match, since game URLs carry query values after the page path.
        return last != null && last.startsWith(prefix);
    }

    /** Calls a method of the page's "appInterface" object as the page's script does: on the bridge's own thread. */
    private static void js(WebView web, String method, Object... args) {
        // The object the app registered with the WebView under the name appInterface.
        Object bridge = shadowOf(web).getJavascriptInterface("appInterface");
        Method target = null;
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            // the bridge offers the page only the public methods marked @JavascriptInterface
            if (m.getName().equals(method) && m.getParameterCount() == args.length && Modifier.isPublic(m.getModifiers())
                    && m.isAnnotationPresent(JavascriptInterface.class)) target = m;
        }
        // Methods are matched by name and argument count only; with equal counts the last one
        // getDeclaredMethods lists is used.
        assertTrue("interface method " + method, target != null);
        // Lets invoke reach a public method whose declaring class is not itself public.
        target.setAccessible(true);
        final Method call = target;
        Throwable[] failure = new Throwable[1];
        // The call runs off the main thread as a WebView bridge call does, so work the app posts
        // to the UI thread runs only when the looper is settled.
        Thread t = new Thread(() -> {
            try {
                call.invoke(bridge, args);
            } catch (ReflectiveOperationException e) {
                // InvocationTargetException wraps what the method threw; its cause is kept so the
                // assertion shows the real error.
                failure[0] = e.getCause() != null ? e.getCause() : e;
            }
        }, "JavaBridge");
        t.start();
        try {
            // Joins for at most 5 s, then checks the recorded failure.
            t.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) throw new AssertionError(failure[0]);
        // Settles the main looper so work the call posted there has run before the caller's
        // asserts.
        Host.settle(300);
    }
}

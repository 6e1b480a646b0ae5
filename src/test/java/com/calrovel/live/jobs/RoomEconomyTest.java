/*
 * Tests the room's paid features by entering a room through the home list and tapping the real
 * views under Robolectric: gifts with combos, dice, red packets, backpack props, daily tasks, and
 * the guard and first-recharge pages. Each test sets or reads balances, receipts and prop counts
 * on Host.server(), then waits until both the server's value and the text on screen match.
 * Activities that a tap starts are taken from the launching activity's shadow with nextStarted and
 * built by hand, because Robolectric only records them. Other users' actions are simulated by HTTP
 * posts under their own uid and token and by group messages injected into the IM manager. Text
 * lookups walk the view trees of the activity and of every shown dialog.
 */
package com.calrovel.live.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.GuardWebActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.fragment.BackpackFragment;
import com.calrovel.live.fragment.newChatRoom.GiftAminViewFragment;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMTextElem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Gifts and the room's economy, inside a room entered as a user does (a tap on
 * its row of the home list), against the stand-in server and IM.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomEconomyTest {
    /**
     * ME is the logged-in viewer's uid, HOST is the uid whose receipts are checked, and ROOM is
     * the title of the home-list row that is tapped to enter.
     */
    private static final String ME = "10001", HOST = "20003", ROOM = "唱歌给你听";

    /** A gift from the panel takes its price from the sender, credits the host; a combo tap counts up. */
    @Test
    public void giftFromThePanelIsPaidAndComboCountsUp() {
        // With 5000 coins, the gift costs 10: the balance drops to 4990 and the host's receipts
        // rise by 10. A tap on the combo control then sends another one, which gives 4990 - 10 =
        // 4980 and an "x2" count.
        StandInServer server = Host.server();
        server.setBalance(ME, 5000);
        long received = server.received(HOST);
        ChatRoomActivity room = enterRoom(ROOM);
        GiftAminViewFragment panel = openGiftPanel(room);
        pickGift(room, panel, "棒棒糖");
        panel.getView().findViewById(R.id.btnSendGift).performClick();
        // The wait needs both the balance and the gift's line in the room, so the chat display is
        // checked as well as the payment.
        assertTrue(Host.waitFor(() -> server.balance(ME) == 4990 && shows(room, "送出 棒棒糖"), 10000));
        assertEquals(received + 10, server.received(HOST));
        assertTrue(shows(room, "4990"));

        room.chatLinkFragment.getView().findViewById(R.id.layoutTimeCount).performClick();
        assertTrue("the combo did not count up", Host.waitFor(() -> server.balance(ME) == 4980 && shows(room, "x2"), 10000));
    }

    /** The gift's rule: too few coins opens the code's 'insufficient' dialog, sends nothing, offers the recharge page. */
    @Test
    public void tooFewCoinsForAGiftAsksToRecharge() throws Exception {
        // A balance of 5 is below the gift's price of 10 seen in the first test, so sending must
        // fail without touching the balance.
        StandInServer server = Host.server();
        server.setBalance(ME, 5);
        try {
            ChatRoomActivity room = enterRoom(ROOM);
            GiftAminViewFragment panel = openGiftPanel(room);
            pickGift(room, panel, "棒棒糖");
            panel.getView().findViewById(R.id.btnSendGift).performClick();
            Host.settle(1000);
            // The failure message includes the shown dialog texts and the latest toast, which
            // helps explain why the expected text was not found.
            assertTrue(dialogTexts() + " " + ShadowToast.getTextOfLatestToast(), shows(room, "余额不足"));
            assertEquals(5, server.balance(ME));
            clickText(dialogWith("余额不足"), "去充值");
            Intent page = nextStarted(room, WebActivity.class);
            // The recharge page must receive a non-empty msgBanner extra, and the payment page it
            // leads to must read as unpaid.
            assertTrue(page.getSerializableExtra("msgBanner").toString().length() > 0);
            assertTrue(fetch(com.calrovel.live.application.AppConfig.wxPayUrl).contains("未支付"));
        } finally {
            // The balance goes back to 5000 in finally, because the other tests expect to be able
            // to pay.
            server.setBalance(ME, 5000);
        }
    }

    /** The dice take their price on the server and the roll shows in the chat. */
    @Test
    public void diceTakeTheirPriceAndShowTheRoll() {
        StandInServer server = Host.server();
        server.setBalance(ME, 5000);
        ChatRoomActivity room = enterRoom(ROOM);
        GiftAminViewFragment panel = openGiftPanel(room);
        // The dice and the red packet sit under tab_3; the settle lets the grid switch before a
        // gift is picked.
        panel.getView().findViewById(R.id.tab_3).performClick();
        Host.settle(500);
        pickGift(room, panel, "骰子");
        panel.getView().findViewById(R.id.btnSendGift).performClick();
        // The dice cost 100: 5000 - 100 = 4900.
        assertTrue(Host.waitFor(() -> server.balance(ME) == 4900, 10000));
        boolean rolled = false;
        // Every shown dialog is checked, and |= keeps the result true once any of them holds the
        // dice view.
        for (Dialog d : ShadowDialog.getShownDialogs()) rolled |= d.getWindow().getDecorView().findViewById(R.id.dice) != null;
        assertTrue("the dice did not roll", rolled);
    }

    /** A red packet sent from the panel is paid from the balance, shows in the room and is grabbed. */
    @Test
    public void redPacketIsSentAndGrabbed() {
        // A packet of 100 coins in one share takes the balance from 5000 to 4900. The form opens
        // in a separate activity that is built by hand from the captured intent, and its result is
        // handed back to the room with receiveResult. Grabbing the single share returns the 100
        // coins, so the balance ends at 5000.
        StandInServer server = Host.server();
        server.setBalance(ME, 5000);
        ChatRoomActivity room = enterRoom(ROOM);
        GiftAminViewFragment panel = openGiftPanel(room);
        panel.getView().findViewById(R.id.tab_3).performClick();
        Host.settle(500);
        pickGift(room, panel, "捕鱼红包");
        panel.getView().findViewById(R.id.btnSendGift).performClick();
        Intent request = nextStarted(room, FragmentTransparentActivtiy.class);
        assertEquals("RedEnvelopesFragment", request.getStringExtra("FRAGMENTNAME"));
        FragmentActivity form = Robolectric.buildActivity(FragmentTransparentActivtiy.class, request).setup().get();
        ((EditText) form.findViewById(R.id.editGold)).setText("100");
        ((EditText) form.findViewById(R.id.editNum)).setText("1");
        form.findViewById(R.id.btnSendRed).performClick();
        // The form finishes only after the packet is sent, so the balance is checked after that
        // point.
        assertTrue(Host.waitFor(form::isFinishing, 10000));
        assertEquals(4900, server.balance(ME));
        shadowOf(room).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        grabShownPacket(room, () -> shows(room, "恭喜你抢到了"));
        assertTrue(Host.visibleTexts(room).toString(), shows(room, "100金币"));
        assertEquals(5000, server.balance(ME));
    }

    /** The red packet's rule: a packet that others emptied first answers 'too slow'. */
    @Test
    public void emptiedRedPacketIsTooSlow() throws Exception {
        // User 10002 is funded with 100 coins and posts a packet of 20 coins in one share. The
        // response's data object supplies the flag and endTS used for the announcement, and user
        // 10009 opens the packet first. The viewer's tap must then answer with the too-slow toast
        // and leave the balance where it was.
        StandInServer server = Host.server();
        ChatRoomActivity room = enterRoom(ROOM);
        long before = server.balance(ME);
        // 小红 sends a one-share packet into the room and announces it, as her app does; 超管 grabs it first
        server.setBalance("10002", 100);
        JSONObject packet = new JSONObject(post("/q102/redpacket", "10002", "auid=" + HOST + "&nick=x&coin=20&num=1")).getJSONObject("data");
        announcePacket(packet.getString("flag"), packet.getString("endTS"));
        assertTrue(post("/q102/openredpacket", "10009", "flag=" + packet.getString("flag")).contains("\"200\""));

        grabShownPacket(room, () -> "手慢了，红包已被抢完".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, server.balance(ME));
    }

    /** Of two packets in the room, the one whose time runs out first goes alone; the other stays. */
    @Test
    public void aPacketWhoseTimeRunsOutLeavesTheOtherShowing() throws Exception {
        ChatRoomActivity room = enterRoom(ROOM);
        Fragment f = room.chatLinkFragment.getChildFragmentManager().findFragmentById(R.id.chatRoomRedEnvelopes);
        ViewGroup packets = f.getView().findViewById(R.id.redBg);
        // endTS is in seconds: the "late" packet ends 25 seconds from now and the "soon" packet 2
        // seconds from now. Within the 10-second wait only the "soon" one can run out, so exactly
        // one packet must remain and its container must stay shown.
        announcePacket("late", String.valueOf(System.currentTimeMillis() / 1000 + 25));
        assertTrue(Host.waitFor(() -> packets.getChildCount() == 1, 10000));
        announcePacket("soon", String.valueOf(System.currentTimeMillis() / 1000 + 2));
        assertTrue(Host.waitFor(() -> packets.getChildCount() == 2, 10000));
        assertTrue(Host.waitFor(() -> packets.getChildCount() < 2, 10000));
        assertEquals(1, packets.getChildCount());
        assertTrue(packets.isShown());
    }

    /** 小红 announces a red packet to the room, as her app does after sending it. */
    private static void announcePacket(String flag, String endTS) throws Exception {
        // The JSON is built by concatenation, so flag and endTS must not contain quotes or
        // backslashes.
        String json = "{\"flag\":\"" + flag + "\", \"endTS\":\"" + endTS + "\"}";
        TIMTextElem elem = new TIMTextElem();
        // userAction 277 carries the announcement; its msg is the JSON text, sent by user 10002 to
        // group 30003.
        elem.setText(new JSONObject().put("userAction", 277).put("msg", json).toString());
        TIMManager.injectMessage(TIMConversationType.Group, "30003", "10002", elem);
    }

    /** The backpack lists the props; using one applies it (double EXP) and lowers its count on the server. */
    @Test
    public void backpackPropIsUsed() {
        StandInServer server = Host.server();
        // The prop count is read first so that using the prop can be checked as exactly one fewer.
        // The wait also requires the backpack fragment to be removed, and the double-EXP countdown
        // view must show afterwards.
        int count = server.propCount(ME, "双倍经验药水");
        ChatRoomActivity room = enterRoom(ROOM);
        room.chatLinkFragment.getView().findViewById(R.id.btnBackpack).performClick();
        boolean listed = Host.waitFor(() -> shows(room, "小喇叭") && shows(room, "双倍经验药水"), 10000);
        assertTrue(Host.visibleTexts(room).toString(), listed);
        BackpackFragment pack = (BackpackFragment) room.getSupportFragmentManager().findFragmentByTag("BackpackFragment");
        assertTrue(tapCell(room.getWindow().getDecorView(), "双倍经验药水"));
        Host.settle(300);
        pack.getView().findViewById(R.id.btn_use_prop).performClick();
        assertTrue(Host.waitFor(() -> server.propCount(ME, "双倍经验药水") == count - 1 && !pack.isAdded(), 10000));
        assertTrue("Exp*2 countdown", Host.waitFor(() -> room.findViewById(R.id.strDoubleLevelDate).isShown(), 5000));
    }

    /** The daily tasks list their state; a met task's reward is credited once. */
    @Test
    public void dailyTaskRewardIsCreditedOnce() {
        StandInServer server = Host.server();
        // The task's reward is 10, so 5000 becomes 5010. After the dialog is reopened, the row
        // reads as claimed; tapping it must not produce the reward toast, and the balance must
        // stay at 5010.
        server.setBalance(ME, 5000);
        ChatRoomActivity room = enterRoom(ROOM);
        room.chatLinkFragment.getView().findViewById(R.id.dailtBtn).performClick();
        assertTrue(Host.waitFor(() -> rowButton(room, "进入直播间观看直播") != null, 10000));
        View claim = rowButton(room, "进入直播间观看直播");
        assertEquals("领取", ((TextView) claim).getText().toString());
        claim.performClick();
        assertTrue(Host.waitFor(() -> server.balance(ME) == 5010, 10000));
        // The long settle lets the claim's server round trip finish before the dialog is reopened.
        Host.settle(3000);
        // opened again, the task reads as claimed and gives nothing more
        room.chatLinkFragment.getView().findViewById(R.id.dailtBtn).performClick();
        assertTrue(Host.waitFor(() -> rowButton(room, "进入直播间观看直播") != null
                && "已领取".contentEquals(((TextView) rowButton(room, "进入直播间观看直播")).getText()), 10000));
        rowButton(room, "进入直播间观看直播").performClick();
        Host.settle(1000);
        // assertNotEquals compares the toast object itself with the string, so a missing toast
        // also passes.
        assertNotEquals("已领取 claims nothing", "奖励已领取", ShadowToast.getTextOfLatestToast());
        assertEquals(5010, server.balance(ME));
    }

    /** A guard of the host opens the guard page with its prices; it answers unpaid and nothing is charged. */
    @Test
    public void guardPurchasePageAnswersUnpaid() throws Exception {
        StandInServer server = Host.server();
        // The guard button is in a different room. Its dialog must name that room's host, and the
        // page it opens must be the guard page for uid 20001 with the one-month price. That page
        // must read unpaid and leave the balance at 5000.
        server.setBalance(ME, 5000);
        ChatRoomActivity room = enterRoom("晚间聊天");
        View guard = room.chatLinkFragment.getView().findViewById(R.id.btnGuard);
        assertTrue(Host.waitFor(guard::isShown, 10000));
        guard.performClick();
        Host.settle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("主播小美"));
        dialog.getWindow().getDecorView().findViewById(R.id.btnRecharge1).performClick();
        Intent intent = nextStarted(room, GuardWebActivity.class);
        Activity web = Robolectric.buildActivity(GuardWebActivity.class, intent).setup().get();
        // The web activity is built by hand from the captured intent, and the URL it loaded is
        // read from the WebView's shadow.
        String url = shadowOf((android.webkit.WebView) find(web.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://api.live-api.example/webview/guard?auid=20001&time="));
        String page = fetch(url);
        assertTrue(page.contains("1个月 299元") && page.contains("未支付"));
        assertEquals(5000, server.balance(ME));
    }

    /** The first-recharge chest opens the recharge page, which answers unpaid. */
    @Test
    public void firstRechargeChestOpensTheUnpaidPage() throws Exception {
        ChatRoomActivity room = enterRoom(ROOM);
        // The chest must already be shown when the room opens. Its page must mention the first
        // recharge, load the first-recharge payment address, and read unpaid.
        View chest = room.chatLinkFragment.getView().findViewById(R.id.chestImg);
        assertTrue(chest.isShown());
        chest.performClick();
        Intent intent = nextStarted(room, WebActivity.class);
        Activity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertTrue(Host.visibleTexts(web).toString(), Host.visibleTexts(web).toString().contains("首充"));
        String url = shadowOf((android.webkit.WebView) find(web.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://api.live-api.example/wxpay/firstrecharge"));
        assertTrue(fetch(url).contains("未支付"));
    }

    // ---- steps ----

    /** Logs in as 小明 and enters a room as a user does: a tap on its row of the home list (scrolled to). */
    private static ChatRoomActivity enterRoom(String title) {
        TabMenuActivity main = Host.login("13800000001", "123456");
        // Makes up to 30 attempts to find the row. After each miss the list scrolls to i % (item
        // count + 3), so with 10 items the positions run 0 to 12 and then start over at 0.
        View row = null;
        for (int i = 0; i < 30 && row == null; i++) {
            row = rowOf(main.getWindow().getDecorView(), title);
            if (row == null) {
                XRecyclerView list = (XRecyclerView) find(main.getWindow().getDecorView(), XRecyclerView.class);
                if (list != null && list.getAdapter() != null) list.scrollToPosition(i % (list.getAdapter().getItemCount() + 3));
                Host.settle(200);
            }
        }
        assertNotNull("no row of " + title, row);
        // The loop body is empty because getNextStartedActivity removes one entry per call;
        // draining the queue means nextStarted below sees only what the row tap starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen started before (the permission request) is not the room
        }
        row.performClick();
        Intent intent = nextStarted(main, ChatRoomActivity.class);
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
        // The room counts as open once chatLinkFragment is added and has a view; the buttons the
        // tests use live in that view.
        assertTrue("the room's chat did not open", Host.waitFor(() -> room.chatLinkFragment.isAdded() && room.chatLinkFragment.getView() != null, 10000));
        Host.settle(1500);
        // Toasts are reset after the settle so that later toast checks see only the toasts the
        // test itself causes.
        ShadowToast.reset();
        return room;
    }

    private static GiftAminViewFragment openGiftPanel(ChatRoomActivity room) {
        // The panel is found by its fragment tag and must be visible; the settle lets its gift
        // grid lay out before any cell is tapped.
        room.chatLinkFragment.getView().findViewById(R.id.btnGift).performClick();
        assertTrue(Host.waitFor(() -> {
            Fragment f = room.getSupportFragmentManager().findFragmentByTag("GiftAminViewFragment");
            return f != null && f.isVisible();
        }, 5000));
        Host.settle(500);
        return (GiftAminViewFragment) room.getSupportFragmentManager().findFragmentByTag("GiftAminViewFragment");
    }

    private static Intent nextStarted(Activity from, Class<?> type) {
        // The one-element array carries the matched intent out of the lambda. Intents for other
        // classes, and intents without a component, are consumed and dropped while waiting.
        Intent[] found = new Intent[1];
        assertTrue(type.getSimpleName() + " was not started", Host.waitFor(() -> {
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, 10000));
        return found[0];
    }

    /** Taps the red packet shown in the room until it opens (while it counts down a tap only tells to wait). */
    private static void grabShownPacket(ChatRoomActivity room, java.util.function.BooleanSupplier opened) {
        // Taps the last child of the packet container up to 30 times. After each tap it waits up
        // to 300 ms for opened, and it stops early once opened holds or no packet is left.
        Fragment f = room.chatLinkFragment.getChildFragmentManager().findFragmentById(R.id.chatRoomRedEnvelopes);
        ViewGroup packets = f.getView().findViewById(R.id.redBg);
        assertTrue("no red packet shows", Host.waitFor(() -> packets.isShown() && packets.getChildCount() > 0, 10000));
        for (int i = 0; i < 30 && packets.getChildCount() > 0 && !opened.getAsBoolean(); i++) {
            packets.getChildAt(packets.getChildCount() - 1).performClick();
            Host.waitFor(opened, 300);
        }
        assertTrue("the packet did not open", opened.getAsBoolean());
    }

    /** Taps a gift in the panel until the panel shows it picked (its description appears). */
    private static void pickGift(ChatRoomActivity room, GiftAminViewFragment panel, String name) {
        View picked = panel.getView().findViewById(R.id.giftContent);
        // The gift counts as picked when giftContent is shown; a cell is tapped at most three
        // times, with a two-second wait after each tap.
        for (int i = 0; i < 3 && !picked.isShown(); i++) {
            assertTrue("no gift " + name, tapCell(room.getWindow().getDecorView(), name));
            Host.waitFor(picked::isShown, 2000);
        }
        assertTrue(name + " was not picked", picked.isShown());
    }

    /** A tap on the grid cell that shows the given name (gift or prop). */
    private static boolean tapCell(View root, String name) {
        // Only shown GridViews are searched, and only their current child views, so a cell that is
        // not laid out is not found. A cell matches when one of its shown texts equals the name
        // exactly. The click passes the grid's own position and item id, and false means no cell
        // matched.
        for (View v : all(root)) {
            if (!(v instanceof GridView) || !v.isShown()) continue;
            GridView grid = (GridView) v;
            for (int i = 0; i < grid.getChildCount(); i++) {
                View cell = grid.getChildAt(i);
                if (texts(cell).contains(name)) {
                    int pos = grid.getPositionForView(cell);
                    return grid.performItemClick(cell, pos, grid.getItemIdAtPosition(pos));
                }
            }
        }
        return false;
    }

    /** The claim button of the task row with the given text. */
    private static View rowButton(ChatRoomActivity room, String task) {
        // Collects views from showing dialogs and finds the R.id.condition text equal to the task,
        // which is cast as a TextView. It then climbs the parents until one of them holds a
        // submitTask view and returns that button, or null if there is none.
        List<View> views = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) views.addAll(all(d.getWindow().getDecorView()));
        for (View v : views) {
            if (v.getId() == R.id.condition && task.contentEquals(((TextView) v).getText())) {
                for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
                    View button = ((View) p).findViewById(R.id.submitTask);
                    if (button != null) return button;
                }
            }
        }
        return null;
    }

    private static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        // Only dialogs that are still showing count; getShownDialogs also keeps dialogs that were
        // dismissed.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) out.addAll(texts(d.getWindow().getDecorView()));
        return out;
    }

    private static View dialogWith(String text) {
        // Returns the decor view of the first showing dialog that has a shown text equal to the
        // given one, and fails with the text in its message otherwise.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return d.getWindow().getDecorView();
        throw new AssertionError("no dialog reads " + text);
    }

    private static boolean shows(Activity activity, String text) {
        // Matches a substring, first in the activity's visible texts and then in every showing
        // dialog.
        for (String t : Host.visibleTexts(activity)) if (t.contains(text)) return true;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && texts(d.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text))) return true;
        return false;
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // all() also returns hidden views, so only TextViews that are shown are kept.
        for (View v : all(root)) if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        return out;
    }

    private static void clickText(View root, String text) {
        for (View v : all(root)) {
            // Clicks the first TextView in pre-order whose text equals the given one exactly;
            // whether the view is shown is not checked.
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("nothing reads " + text);
    }

    private static List<View> all(View root) {
        List<View> out = new ArrayList<>();
        // Lists the views in pre-order, the root first and then each child's subtree in child
        // order.
        out.add(root);
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i)));
        return out;
    }

    static View find(View root, Class<?> type) {
        // Returns the first shown view of the type in pre-order, or null.
        for (View v : all(root)) if (type.isInstance(v) && v.isShown()) return v;
        return null;
    }

    private static View rowOf(View root, String text) {
        for (View v : all(root)) {
            // From a shown TextView with the exact title, the helper climbs the parents; child
            // always trails p by one level. When p is the XRecyclerView, child is the list's row
            // itself, which is the view that takes the tap.
            if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
                View child = v;
                for (ViewParent p = v.getParent(); p instanceof View; child = (View) p, p = p.getParent()) {
                    if (p instanceof XRecyclerView) return child;
                }
            }
        }
        return null;
    }

    /** A page or request through the proxy, as the web view or another user's app would send it. */
    private static String fetch(String url) throws Exception {
        // A plain request on the opened connection; read() collects the body as UTF-8 text.
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    /** A request of another user (uid) to the API host, with that user's session token. */
    private static String post(String path, String uid, String form) throws Exception {
        // The body starts with the acting user's uid and that user's session token from the
        // server, followed by the caller's form fields, so the server treats the request as coming
        // from that user.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.live-api.example" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("uid=" + uid + "&token=" + Host.server().token(uid) + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        return read(c);
    }

    private static String read(HttpURLConnection c) throws Exception {
        // Bytes are gathered until read returns -1 and are decoded once at the end, so multi-byte
        // characters split across chunks still decode correctly. An error status makes
        // getInputStream throw, and the connection is disconnected in either case.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) buf.write(b, 0, n);
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }
}

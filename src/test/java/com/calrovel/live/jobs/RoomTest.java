/*
 * Tests the live room end to end under Robolectric against the HTTP server that get reaches and
 * the IM SDK's group conversations. It covers entering from the home list, the overlay, member
 * refresh, closing, password and blacklist refusal, switching rooms through a portal message,
 * likes and the hot rank. Each test logs in with Host.login, then tapRow finds a home-list row by
 * its exact text, scrolling the shown lists until it appears. enter builds a ChatRoomActivity from
 * the intent the main screen started, and RoomRechargeTest uses it too. Server state a test
 * changes, such as membership, blacklist, balance or exp, is put back in a finally block.
 */
package com.calrovel.live.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.model.LiveModel;
import com.calrovel.live.model.WebTransportModel;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Entering, watching, switching and leaving a live room; the hot rank. */
@RunWith(RobolectricTestRunner.class)
public class RoomTest {

    @Test
    public void tapOnAHotRowEntersTheRoomAndPlaysItsStream() {
        TabMenuActivity main = Host.login("13800000001", "123456");
        ChatRoomActivity room = enter(main, "主播糖糖");
        // the player stand-in accepted the room's .flv URL and began: the cover gives way to the video
        assertTrue("playing", Host.waitFor(() -> room.findViewById(R.id.imageFace).getVisibility() == View.GONE, 5000));
        assertFalse(room.isFinishing());
        // the overlay: host, online members, hot value and balance from the server
        assertTrue(Host.waitFor(() -> shows(room, "1人在看") && shows(room, "热"), 5000));
        assertTrue(shows(room, "主播糖糖"));
        assertTrue(shows(room, "ID：20003"));
        // The coin label must equal the server's balance as a plain number string, for example
        // 5000 shown as "5000".
        assertEquals(String.valueOf(Host.server().balance("10001")), text(room, R.id.strCoins));
        // Queries the server directly, as another client would, to prove that joining put uid
        // 10001 on the room's member list.
        assertTrue(get("/live/roommember", "rid=30003&uid=10001&token=" + Host.server().token("10001")).contains("\"uid\":\"10001\""));
        // the room's banner opens its page
        assertTrue("room banner", Host.waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("ViewpageFragment") != null, 3000));
        // The banner has no id to click, so the test taps the first view in its tree that has a
        // click listener.
        clickable(room.getSupportFragmentManager().findFragmentByTag("ViewpageFragment").getView()).performClick();
        Intent web = shadowOf(room).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The started intent carries a WebTransportModel under msgBanner, and only the end of its
        // url is checked.
        assertTrue(((WebTransportModel) web.getSerializableExtra("msgBanner")).url.endsWith("/webview/activity"));
    }

    @Test
    public void onlineMembersAreRefreshedEveryFrequenceSeconds() {
        get("/live/outroom", "uid=10002&token=" + Host.server().token("10002") + "&rid=30003");
        ChatRoomActivity room = enter(Host.login("13800000001", "123456"), "主播糖糖");
        assertTrue(Host.waitFor(() -> shows(room, "1人在看"), 5000));
        get("/live/enterroom", "uid=10002&token=" + Host.server().token("10002") + "&rid=30003&auid=20003");
        try {
            Host.settle(2000);
            // Two seconds in, the count must still read 1, which shows the update comes from the
            // periodic refresh and not straight after the join.
            assertTrue("not before the period", shows(room, "1人在看"));
            assertTrue("after frequence (30 s)", Host.waitFor(() -> shows(room, "2人在看"), 20000));
        } finally {
            get("/live/outroom", "uid=10002&token=" + Host.server().token("10002") + "&rid=30003");
        }
    }

    @Test
    public void aStreamThePlayerRefusesClosesTheRoom() {
        TabMenuActivity main = Host.login("13800000001", "123456");
        tapRow(main, "主播糖糖");
        // The row tap starts the room only after the server replies; peek leaves the intent queued
        // for the next line to take.
        assertTrue(Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 8000));
        Intent next = shadowOf(main).getNextStartedActivity();
        LiveModel live = (LiveModel) next.getSerializableExtra("chatRoomMsg");
        // The stream list is replaced by one rtmp URL before the room is built, and the room must
        // then finish itself within 3 s.
        live.setSteamurl(new ArrayList<>(java.util.Collections.singletonList("rtmp://play.live-api.example/live/30003.flv")));
        // The changed model is put back into the intent so the room reads the new stream list.
        next.putExtra("chatRoomMsg", (java.io.Serializable) live);
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, next).setup().get();
        assertTrue("the room's own check of the play result", Host.waitFor(room::isFinishing, 3000));
    }

    @Test
    public void closeButtonLeavesTheRoom() {
        TabMenuActivity main = Host.login("13800000001", "123456");
        ChatRoomActivity room = enter(main, "主播糖糖");
        room.findViewById(R.id.btnClose).performClick();
        assertTrue(Host.waitFor(room::isFinishing, 5000));
        // Gives the outroom request time to reach the server before the member list is queried.
        Host.settle(500);
        assertFalse("outroom took me off the member list",
                get("/live/roommember", "rid=30003&uid=10001&token=" + Host.server().token("10001")).contains("\"uid\":\"10001\""));
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    public void passwordRoomRefusesAWrongSecretAndOpensWithTheRightOne() {
        TabMenuActivity main = Host.login("13800000001", "123456");
        // A four-digit secret is refused by the app itself: the toast is secret_pwd_4 at once,
        // with no wait for the server.
        secret(main, "8888");
        assertEquals(main.getString(R.string.secret_pwd_4), String.valueOf(ShadowToast.getTextOfLatestToast()));
        secret(main, "123456");
        // A six-digit but wrong secret gets past the app's length check and is refused by the
        // server with 房间密码错误, and no room starts.
        assertTrue(Host.waitFor(() -> "房间密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        assertNull(shadowOf(main).getNextStartedActivity());

        secret(main, "888888");
        assertTrue(Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 8000));
        assertEquals(ChatRoomActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the password room's row and types the secret in the dialog it asks with. */
    private static void secret(TabMenuActivity main, String secret) {
        // The earlier dialog is remembered so the wait below accepts only a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        tapRow(main, "主播阿杰");
        // dialogView returns null until a showing dialog contains secret_pwd, so this also waits
        // for the input to exist.
        assertTrue("secret dialog", Host.waitFor(() -> ShadowDialog.getLatestDialog() != before && dialogView(R.id.secret_pwd) != null, 8000));
        ((EditText) dialogView(R.id.secret_pwd)).setText(secret);
        dialogView(R.id.btnConfirm).performClick();
    }

    @Test
    public void aUserOnTheRoomBlacklistIsRefused() {
        // A groupmanage query in which host 20003, acting as admin, targets 10002 on the
        // blacklist; type=add or type=del is appended below.
        String host = "uid=20003&token=" + Host.server().token("20003") + "&adminUid=20003&command=blacklist&dellUid=10002";
        // A quoted "200" in the reply marks success; the finally removes the entry so later tests
        // as 10002 can still enter.
        assertTrue(get("/live/groupmanage", host + "&type=add").contains("\"200\""));
        try {
            TabMenuActivity main = Host.login("13800000002", "123456");
            tapRow(main, "主播糖糖");
            String prohibited = main.getString(R.string.dailog_prohibit_goin);
            // The refusal comes as a dialog holding dailog_prohibit_goin, and no activity may
            // start.
            assertTrue(Host.waitFor(() -> dialogTexts().contains(prohibited), 8000));
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            get("/live/groupmanage", host + "&type=del");
        }
    }

    @Test
    public void aPortalMessageSwitchesToItsRoom() {
        TabMenuActivity main = Host.login("13800000001", "123456");
        ChatRoomActivity room = enter(main, "主播糖糖");
        // The target room's JSON is placed as a quoted string in the message's living field, not
        // as a nested object.
        String living = "{\"avRoomId\":\"30001\",\"chatRoomId\":\"30001\",\"secret\":false,\"steamurl\":[\"http://play.live-api.example/live/30001.flv\"],"
                + "\"host\":{\"uid\":\"20001\",\"username\":\"主播小美\",\"avatar\":\"\"}}";
        List<View> shown = RoomChatTest.laneWatch(room.findViewById(R.id.danmu_quanzhan));
        RoomChatTest.broadcast("normal_transfer", "{\"nickname\":\"小红\",\"avatar\":\"\",\"level\":\"3\",\"contents\":{\"show_msg\":\"快来小美的直播间\",\"living\":"
                + org.json.JSONObject.quote(living) + "}}");
        assertTrue("portal lane shows it", Host.waitFor(() -> !shown.isEmpty(), 3000));
        assertEquals("快来小美的直播间", ((TextView) shown.get(0).findViewById(R.id.content)).getText().toString());
        // Tapping the lane item asks for confirmation first, and btnRelogin confirms it.
        shown.get(0).findViewById(R.id.layout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnRelogin).performClick();
        assertTrue(Host.waitFor(() -> shadowOf(room).peekNextStartedActivity() != null, 8000));
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), next.getComponent().getClassName());
        // Switching finishes this room and starts a new ChatRoomActivity for room 30001, whose
        // overlay must then show that room's host.
        assertTrue(room.isFinishing());
        ChatRoomActivity other = Robolectric.buildActivity(ChatRoomActivity.class, next).setup().get();
        assertTrue(Host.waitFor(() -> shows(other, "主播小美"), 8000));
    }

    @Test
    public void likesFloatHeartsAndGoToTheRoomOverIm() {
        TabMenuActivity main = Host.login("13800000001", "123456");
        ChatRoomActivity room = enter(main, "主播糖糖");
        ViewGroup hearts = room.findViewById(R.id.heart_layout);
        // A one-element array lets the anonymous listener count, since a captured local must be
        // effectively final.
        int[] floated = {0};
        hearts.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Each floating heart is a child added to heart_layout, so every addition counts
                // as one float.
                floated[0]++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        room.findViewById(R.id.btnAddFavor).performClick();
        assertTrue("a heart floats", Host.waitFor(() -> floated[0] > 0, 2000));
        // The like's userAction code 265 must sit at index 0 or 1 of what lastActions returns for
        // the room's group.
        assertTrue("first like went to the room", Host.waitFor(() -> lastActions("30003").indexOf(265) == 0 || lastActions("30003").indexOf(265) == 1, 3000));
    }

    @Test
    public void hotRankLabelOpensTheRankDialogAndSixHourRankingItsPage() {
        // exp is saved before the rocket changes it, and it is restored in finally along with the
        // balance.
        int exp = Host.server().exp("10001");
        // 15000 coins pays for the 10000-coin rocket, so 15000 − 10000 = 5000 is awaited below.
        Host.server().setBalance("10001", 15000);
        try {
            TabMenuActivity main = Host.login("13800000001", "123456");
            ChatRoomActivity room = enter(main, "主播糖糖");
            assertTrue(Host.waitFor(() -> text(room, R.id.hotRank).startsWith("热"), 5000));
            room.findViewById(R.id.hotRank).performClick();
            assertTrue(Host.waitFor(() -> dialogTexts().stream().anyMatch(t -> t.startsWith("本日收取珍珠")), 5000));
            assertTrue(dialogTexts().stream().anyMatch(t -> t.matches("热\\d+")));
            // the rocket costs what the dialog asks
            ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
            assertTrue(dialogTexts().contains("给主播送一枚小火箭，价值10000金币，带TA飞上热门榜"));
            ShadowDialog.getLatestDialog().findViewById(R.id.btnRelogin).performClick();
            assertTrue(Host.waitFor(() -> Host.server().balance("10001") == 5000, 5000));

            room.findViewById(R.id.rankSix).performClick();
            Intent web = shadowOf(room).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(((WebTransportModel) web.getSerializableExtra("msgBanner")).url.endsWith("/webview/ranking"));
        } finally {
            // Reset to a fixed 5000, not to a saved value.
            Host.server().setBalance("10001", 5000);
            Host.server().setExp("10001", exp);
        }
    }

    // ---- helpers ----

    /** Taps the home list row of the given host and returns the room the app opened, started and joined. */
    static ChatRoomActivity enter(TabMenuActivity main, String hostNick) {
        // tapRow waits for the row and clears intents already queued, so the intent read next is
        // the room's.
        tapRow(main, hostNick);
        assertTrue("room started", Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 8000));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, as a launch would.
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, next).setup().get();
        // A present edit field and a shown hotRank are taken as the sign that the chat was joined.
        assertTrue("chat joined", Host.waitFor(() -> room.findViewById(R.id.edit) != null && room.findViewById(R.id.hotRank).isShown(), 8000));
        return room;
    }

    static void tapRow(TabMenuActivity main, String hostNick) {
        // Each pass of the wait scrolls the shown lists again, for up to 8 s.
        assertTrue("row of " + hostNick, Host.waitFor(() -> scrolledTo(main.getWindow().getDecorView(), hostNick) != null, 8000));
        // Drains intents the main screen started earlier, so later getNextStartedActivity calls
        // see only what the tap starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission requests of the main screen
        }
        // The list is already scrolled at this point, so row finds the target without scrolling
        // again.
        row(main.getWindow().getDecorView(), hostNick).performClick();
    }

    /** The list row (a RecyclerView child) that shows the text, on the page shown. */
    static View row(View v, String text) {
        View t = find(v, text);
        if (t == null) return null;
        View child = t;
        while (child.getParent() instanceof View && !(child.getParent() instanceof RecyclerView)) child = (View) child.getParent();
        return child.getParent() instanceof RecyclerView ? child : null;
    }

    /** The row, the shown lists scrolled on until it comes into view. */
    static View scrolledTo(View root, String text) {
        // Tries without scrolling first, so a row already in view costs nothing.
        View r = row(root, text);
        List<RecyclerView> lists = new ArrayList<>();
        shownLists(root, lists);
        for (RecyclerView list : lists) {
            // The loop stops once r is found, moving one adapter position at a time in each list.
            for (int i = 0; r == null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                // Measuring and laying out at the list's current size binds the rows for the new
                // position, so row can see them.
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                r = row(root, text);
            }
        }
        return r;
    }

    private static void shownLists(View v, List<RecyclerView> out) {
        // Hidden subtrees are skipped, and only lists whose layout manager scrolls vertically are
        // kept.
        if (!v.isShown()) return;
        if (v instanceof RecyclerView && ((RecyclerView) v).getLayoutManager() != null && ((RecyclerView) v).getLayoutManager().canScrollVertically()) out.add((RecyclerView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shownLists(((ViewGroup) v).getChildAt(i), out);
    }

    /** The first view with a click listener, depth first. */
    static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = clickable(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    static View find(View v, String text) {
        if (!v.isShown()) return null;
        // Requires the exact full text, not a substring, on a shown view.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    static boolean shows(Activity a, String part) {
        // Unlike find, this matches any visible text that contains part, for example "ID：20003"
        // inside a longer label.
        for (String t : Host.visibleTexts(a)) if (t.contains(part)) return true;
        return false;
    }

    static String text(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    static View dialogView(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // null when there is no dialog or the latest one has been dismissed.
        return d == null || !d.isShowing() ? null : d.getWindow().getDecorView().findViewById(id);
    }

    /** The texts of the latest dialog that shows. */
    static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) collect(d.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Recursion stops at a view that is not VISIBLE, so children of a hidden parent are never
        // collected.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The userAction codes of the last custom messages of the room's IM group. */
    static List<Integer> lastActions(String group) {
        List<Integer> out = new ArrayList<>();
        // Asks for up to 100000 of the latest messages of the group conversation.
        for (TIMMessage m : TIMManager.getInstance().getConversation(TIMConversationType.Group, group).getLastMsgs(100000)) {
            for (int i = 0; i < m.getElementCount(); i++) {
                // Custom elements hold UTF-8 bytes and text elements hold a string; other elements
                // give "", which fails to parse and is skipped.
                String data = m.getElement(i) instanceof TIMCustomElem ? new String(((TIMCustomElem) m.getElement(i)).getData(), StandardCharsets.UTF_8)
                        : m.getElement(i) instanceof TIMTextElem ? ((TIMTextElem) m.getElement(i)).getText() : "";
                try {
                    // Only JSON that has an integer userAction is counted; anything else throws
                    // and is ignored.
                    out.add(new org.json.JSONObject(data).getInt("userAction"));
                } catch (org.json.JSONException e) {
                    // not a room command
                }
            }
        }
        return out;
    }

    /** A request to the stand-in server as another client would send it; the reply's text. */
    static String get(String path, String query) {
        try {
            // Each call opens a new connection, and the user and token travel in the query string.
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.live-api.example" + path + "?" + query).openConnection();
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            // I/O failures, including error statuses that make getInputStream throw, fail the test
            // as assertion errors.
            throw new AssertionError(e);
        }
    }
}

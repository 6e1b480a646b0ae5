/*
 * Drives a logged-in viewer's chat room screen under Robolectric by clicking its real views, then
 * reads back the chat lines, the danmu lanes, toasts and the user-card dialog. Each test logs in
 * and enters the room through helpers shared with RoomTest. It then checks the screen and also the
 * server's side: the actions recorded for the room's IM group, balances, and follow and blacklist
 * state. Other viewers' messages are injected into the IM manager as group messages built by chat
 * or broadcast. Tests that change server state (a mute, a balance, the blacklist, room membership)
 * undo it afterwards so the next test starts from the same data.
 */
package com.calrovel.live.jobs;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.fragment.newChatRoom.GiftAminViewFragment;
import com.calrovel.live.fragment.PrivateChatFragment;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.view.RichText;
import com.tencent.TIMConversationType;
import com.tencent.TIMTextElem;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static com.calrovel.live.jobs.RoomTest.dialogTexts;
import static com.calrovel.live.jobs.RoomTest.enter;
import static com.calrovel.live.jobs.RoomTest.find;
import static com.calrovel.live.jobs.RoomTest.get;
import static com.calrovel.live.jobs.RoomTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat, danmu and the user card in the room. */
@RunWith(RobolectricTestRunner.class)
public class RoomChatTest {

    /**
     * Sends a typed line with an emoticon added, and checks that it shows under the sender's
     * nickname and was recorded on the room's group. It then injects another viewer's line and
     * checks that a frame change of an image inside a line invalidates the line's view.
     */
    @Test
    public void textAndEmoticonsGoToTheRoomAndOthersLinesShow() {
        TabMenuActivity main = Host.login("13800000001", "123456");
        ChatRoomActivity room = enter(main, "主播糖糖");
        room.findViewById(R.id.btnEdit2).performClick();
        room.findViewById(R.id.btnFace).performClick();
        // The grid is looked up only after btnFace is tapped, because firstGrid returns only a
        // grid that is actually shown.
        GridView faces = firstGrid(room.findViewById(R.id.pager));
        assertNotNull("emoticon grid", faces);
        ((EditText) room.findViewById(R.id.edit)).setText("大家好");
        ((EditText) room.findViewById(R.id.edit)).setSelection(3);
        faces.performItemClick(faces.getChildAt(0), 0, 0);
        String typed = text(room, R.id.edit);
        assertTrue("an emoticon was put in", typed.startsWith("大家好") && typed.length() > 3);
        room.findViewById(R.id.btnSend).performClick();
        // typed holds the whole edit text, emoticon included, so the expected line is the
        // nickname, a space and that text; line() drops U+FFFC characters from the shown text
        // before matching.
        assertTrue("my line", Host.waitFor(() -> line(room, "小明 " + typed), 3000));
        // The first entry of the room group's recorded actions must be 260, the same userAction
        // value that chat() puts into another viewer's line.
        assertEquals("it went to the room's group", Integer.valueOf(260), RoomTest.lastActions("30003").get(0));

        // The sender's profile is injected before the message, and the message carries the JSON
        // shape chat() builds for user 10002.
        TIMManager.injectProfile("10002", "小红", "");
        TIMManager.injectMessage(TIMConversationType.Group, "30003", "10002", chat("10002", "小红", "晚上好呀"));
        assertTrue("another viewer's line", Host.waitFor(() -> line(room, "小红 晚上好呀"), 3000));

        // a frame of an animated image in a line redraws the line
        RichText shown = room.findViewById(R.id.tv_content_msg_img);
        // Clearing the flag first means the assertion below only sees an invalidation caused by
        // invalidateDrawable on this view.
        shadowOf(shown).clearWasInvalidated();
        shown.invalidateDrawable(new ColorDrawable());
        assertTrue(shadowOf(shown).wasInvalidated());
    }

    @Test
    public void anEmptyMessageIsNotSentAndAMutedUserIsRefused() {
        TabMenuActivity main = Host.login("13800000001", "123456");
        ChatRoomActivity room = enter(main, "主播糖糖");
        // The number of recorded actions is taken before the empty send, so an unchanged count
        // after it shows that nothing went to the group.
        int before = RoomTest.lastActions("30003").size();
        room.findViewById(R.id.btnEdit2).performClick();
        room.findViewById(R.id.btnSend).performClick();
        // Settling gives any asynchronous send time to reach the server before the count is
        // compared.
        Host.settle(500);
        assertEquals(before, RoomTest.lastActions("30003").size());

        // The host's uid and token authorize the mute; the request mutes user 10002 in this room
        // only, for a timespan of 600.
        String host = "delluid=20003&token=" + Host.server().token("20003");
        assertTrue(get("/live/setnospeaking", host + "&uid=10002&type=oneroom&crid=30003&timespan=600").contains("\"200\""));
        // The finally block lifts the mute through the group-manage call, even when an assertion
        // fails, so other tests can still chat as this user.
        try {
            ChatRoomActivity muted = enter(Host.login("13800000002", "123456"), "主播糖糖");
            muted.findViewById(R.id.btnEdit2).performClick();
            ((EditText) muted.findViewById(R.id.edit)).setText("你好");
            muted.findViewById(R.id.btnSend).performClick();
            // The refusal is compared with the app's own string resource, so the check does not
            // depend on the wording; String.valueOf turns a missing toast into the text "null",
            // which then fails the comparison.
            assertEquals(muted.getString(R.string.tips_chat_message_nospeek), String.valueOf(ShadowToast.getTextOfLatestToast()));
            Host.settle(300);
            assertFalse(line(muted, "你好"));
        } finally {
            get("/live/groupmanage", "uid=20003&adminUid=20003&token=" + Host.server().token("20003") + "&command=nowords&type=del&dellUid=10002");
        }
    }

    /**
     * A second user's first line goes through. Sending the same text again and sending a line
     * longer than twenty characters are each refused with their own toast, and the room's action
     * count stays where it was after the first line.
     */
    @Test
    public void aViewerBelowLevelThreeWithoutMembershipMayNotRepeatNorPassTwentyCharacters() {
        ChatRoomActivity room = enter(Host.login("13800000002", "123456"), "主播糖糖");
        room.findViewById(R.id.btnEdit2).performClick();
        send(room, "第一句");
        assertTrue(Host.waitFor(() -> line(room, "小红 第一句"), 3000));
        // sent is read only after the first line is shown, so the final comparison counts just the
        // two refused sends.
        int sent = RoomTest.lastActions("30003").size();
        room.findViewById(R.id.btnEdit2).performClick();
        send(room, "第一句");
        assertEquals(room.getString(R.string.tips_member_onspeek_), String.valueOf(ShadowToast.getTextOfLatestToast()));
        room.findViewById(R.id.btnEdit2).performClick();
        // This line is well over twenty characters, so it trips the length rule rather than the
        // repeat rule.
        send(room, "这是一句超过了二十个字的很长很长很长很长的话");
        assertEquals(room.getString(R.string.tips_member_not_20), String.valueOf(ShadowToast.getTextOfLatestToast()));
        Host.settle(300);
        assertEquals(sent, RoomTest.lastActions("30003").size());
    }

    /**
     * The balance starts at 30000 and the three paid kinds cost 200, 8000 and 20000: 30000 - 200 =
     * 29800, - 8000 = 21800, - 20000 = 1800. A second world message then needs 8000, which is more
     * than 1800, so it is refused and the balance stays 1800.
     */
    @Test
    public void danmuWorldAndPortalArePaidFromTheBalanceAndShowInTheLanes() {
        Host.server().setBalance("10002", 30000);
        try {
            ChatRoomActivity room = enter(Host.login("13800000002", "123456"), "主播糖糖");
            // Both lanes are watched before any send, because laneWatch records only the children
            // added after its listener is installed.
            java.util.List<View> lane = laneWatch(room.findViewById(R.id.danmu)), portal = laneWatch(room.findViewById(R.id.danmu_quanzhan));
            room.findViewById(R.id.btnRoom).performClick();
            send(room, "弹幕来了");
            assertTrue(Host.waitFor(() -> Host.server().balance("10002") == 29800, 3000));
            assertTrue("barrage lane", Host.waitFor(() -> came(lane, "弹幕来了"), 3000));

            room.findViewById(R.id.btnRoom).performClick();
            room.findViewById(R.id.btnWorld).performClick();
            send(room, "世界你好");
            assertTrue(Host.waitFor(() -> Host.server().balance("10002") == 21800, 3000));
            // The world message is expected in the same lane as the room danmu, and it gets a
            // longer wait than the room danmu.
            assertTrue("world message from the big group", Host.waitFor(() -> came(lane, "世界你好"), 5000));

            room.findViewById(R.id.btnRoom).performClick();
            room.findViewById(R.id.btnProtal).performClick();
            send(room, "传送门开啦");
            assertTrue(Host.waitFor(() -> Host.server().balance("10002") == 1800, 3000));
            assertTrue("portal lane", Host.waitFor(() -> came(portal, "传送门开啦"), 5000));
            // The coin count shown in the room must match the server's balance after the three
            // payments.
            assertEquals("1800", text(room, R.id.strCoins));

            room.findViewById(R.id.btnRoom).performClick();
            room.findViewById(R.id.btnWorld).performClick();
            send(room, "没钱了");
            assertTrue(Host.waitFor(() -> "金币不足".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 3000));
            assertEquals(1800, Host.server().balance("10002"));
        } finally {
            // Whatever the outcome, user 10002's balance goes back to 100 so that other tests see
            // the same starting amount.
            Host.server().setBalance("10002", 100);
        }
    }

    /**
     * Opens the host's card from the room header, closes it and reopens it, then toggles follow
     * twice. Each toggle is checked both by its toast and by the myconcern flag in the server's
     * uinfo. Finally it reports the host and blacklists them through the card's action sheet.
     */
    @Test
    public void hostCardFollowsReportsAndBlacklists() {
        ChatRoomActivity room = enter(Host.login("13800000001", "123456"), "主播糖糖");
        String me = "uid=10001&token=" + Host.server().token("10001");
        room.findViewById(R.id.layout_head).performClick();
        // dialogTexts (from RoomTest) collects the texts of shown dialogs; the card must name the
        // host and show the host's ID.
        assertTrue("uinfo of the host", Host.waitFor(() -> dialogTexts().contains("主播糖糖") && dialogTexts().contains("ID 20003"), 5000));
        // a tap outside the card closes it
        card(room, R.id.view).performClick();
        assertTrue(Host.waitFor(() -> shownCard(room) == null, 3000));
        room.findViewById(R.id.layout_head).performClick();
        assertTrue(Host.waitFor(() -> shownCard(room) != null, 5000));

        card(room, R.id.btnFollow).performClick();
        assertTrue(Host.waitFor(() -> toast(room.getString(R.string.tips_follow_success)), 3000));
        assertTrue(get("/q100/uinfo", me + "&muid=20003").contains("\"myconcern\":true"));
        // A second tap on the same button unfollows, so the follow state ends as it began.
        card(room, R.id.btnFollow).performClick();
        assertTrue(Host.waitFor(() -> toast(room.getString(R.string.tips_cancal_follow)), 3000));
        assertTrue(get("/q100/uinfo", me + "&muid=20003").contains("\"myconcern\":false"));

        card(room, R.id.btnReport).performClick();
        tapSheet("广告骚扰");
        assertTrue(Host.waitFor(() -> toast(room.getString(R.string.dialog_report_success)), 3000));
        card(room, R.id.btnReport).performClick();
        tapSheet("加入黑名单");
        // The blacklist entry is removed in finally so that other tests can still see the host.
        try {
            assertTrue(Host.waitFor(() -> toast(room.getString(R.string.tips_add_blackList)), 3000));
            assertTrue(get("/live/blacklist", me).contains("20003"));
        } finally {
            get("/live/dellblacklist", me + "&buid=20003&command=cancel");
        }

    }

    /**
     * Takes user 10001 out of the room and puts 10002 in, so that the member list holds another
     * viewer. From that viewer's card the test then checks three things: the mention sets the edit
     * hint and prefixes the sent line, the gift button opens the gift panel, and the private
     * button opens a private chat.
     */
    @Test
    public void memberCardHandsAtGiftAndPrivateChatBackToTheRoom() {
        get("/live/outroom", "uid=10001&token=" + Host.server().token("10001") + "&rid=30003");
        get("/live/enterroom", "uid=10002&token=" + Host.server().token("10002") + "&rid=30003&auid=20003");
        ChatRoomActivity room = enter(Host.login("13800000001", "123456"), "主播糖糖");
        openCardOfFirstMember(room);
        assertTrue("uinfo of the member", Host.waitFor(() -> dialogTexts().contains("小红"), 5000));
        card(room, R.id.btnAiTe).performClick();
        // The hint carries the mention while the typed text does not; the sent line then shows the
        // mention in front of the text.
        assertTrue(Host.waitFor(() -> String.valueOf(((EditText) room.findViewById(R.id.edit)).getHint()).equals("@小红:"), 3000));
        send(room, "你好");
        assertTrue(Host.waitFor(() -> line(room, "@小红:你好"), 3000));

        openCardOfFirstMember(room);
        assertTrue(Host.waitFor(() -> dialogTexts().contains("小红"), 5000));
        card(room, R.id.btnSend).performClick();
        assertTrue("gift panel for her", Host.waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("GiftAminViewFragment") instanceof GiftAminViewFragment, 3000));

        openCardOfFirstMember(room);
        assertTrue(Host.waitFor(() -> dialogTexts().contains("小红"), 5000));
        card(room, R.id.btnPrivate).performClick();
        assertTrue("private chat with her", Host.waitFor(() -> room.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof PrivateChatFragment), 3000));
        get("/live/outroom", "uid=10002&token=" + Host.server().token("10002") + "&rid=30003");
    }

    // ---- helpers ----

    /** The views a danmu lane shows from now on (each stays only while it crosses the screen). */
    static java.util.List<View> laneWatch(android.view.ViewGroup lane) {
        // Only additions are recorded and removals are ignored, so a danmu that has already
        // crossed and left the lane can still be found by came(). Setting this listener replaces
        // any hierarchy listener the lane had before.
        java.util.List<View> shown = new java.util.ArrayList<>();
        lane.setOnHierarchyChangeListener(new android.view.ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                shown.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return shown;
    }

    /** Whether a view that came into the lane showed the text. */
    private static boolean came(java.util.List<View> shown, String text) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // The list is copied before walking it, so that children the listener adds during the walk
        // do not disturb the loop; a view's text matches if it contains the wanted text.
        for (View v : new java.util.ArrayList<>(shown)) texts(v, out);
        return out.stream().anyMatch(t -> t.contains(text));
    }

    /** A view of the user card that shows in the room. */
    private static View card(ChatRoomActivity room, int id) {
        // When no card shows, the helper fails with a named AssertionError rather than a
        // NullPointerException on findViewById.
        android.app.Dialog card = shownCard(room);
        if (card == null) throw new AssertionError("no user card");
        return card.findViewById(id);
    }

    /** The user card's dialog while it shows, or null. */
    private static android.app.Dialog shownCard(ChatRoomActivity room) {
        // Scans every fragment of the activity and returns the dialog of the first
        // PersonalInfoFragmengDailog whose dialog exists and is showing; a dismissed card yields
        // null.
        for (android.support.v4.app.Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.calrovel.live.fragment.PersonalInfoFragmengDailog && ((com.calrovel.live.fragment.PersonalInfoFragmengDailog) f).getDialog() != null
                    && ((com.calrovel.live.fragment.PersonalInfoFragmengDailog) f).getDialog().isShowing()) {
                return ((com.calrovel.live.fragment.PersonalInfoFragmengDailog) f).getDialog();
            }
        }
        return null;
    }

    private static boolean toast(String text) {
        // This is an exact comparison with the latest toast; String.valueOf turns a missing toast
        // into "null", so a missing toast never matches.
        return text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    /** Whether a chat line of the room shows the text. */
    static boolean line(ChatRoomActivity room, String text) {
        // Collects the texts of every visible TextView under ChatLine. Each text has U+FFFC
        // removed and is trimmed before the substring match, so a line that holds images still
        // matches its words.
        java.util.List<String> out = new java.util.ArrayList<>();
        texts(room.findViewById(R.id.ChatLine), out);
        for (String t : out) if (t.replace("\uFFFC", "").trim().contains(text)) return true;
        return false;
    }

    private static void texts(View v, java.util.List<String> out) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof android.widget.TextView) out.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    private static void send(ChatRoomActivity room, String text) {
        ((EditText) room.findViewById(R.id.edit)).setText(text);
        room.findViewById(R.id.btnSend).performClick();
    }

    private static void openCardOfFirstMember(ChatRoomActivity room) {
        RecyclerView members = room.findViewById(R.id.grid_online);
        // The first settle lets the member list load; the wait then needs more than one adapter
        // item and at least one laid-out child before the first child is tapped.
        Host.settle(1000);
        assertTrue("members", Host.waitFor(() -> members.getAdapter() != null && members.getAdapter().getItemCount() > 1 && members.getChildCount() > 0, 5000));
        members.getChildAt(0).performClick();
    }

    private static void tapSheet(String item) {
        assertTrue(item, Host.waitFor(() -> dialogTexts().contains(item), 3000));
        // The sheet item is found by its text in the latest dialog's decor view, using RoomTest's
        // find, and the short settle lets the resulting request start.
        View v = find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
        v.performClick();
        Host.settle(200);
    }

    private static GridView firstGrid(View v) {
        // A depth-first search that returns the first GridView that is shown, checking a view
        // itself before its children.
        if (v instanceof GridView && v.isShown()) return (GridView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                GridView g = firstGrid(((android.view.ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        }
        return null;
    }

    /** A chat line of another viewer, as the room's IM group carries it. */
    static TIMTextElem chat(String uid, String nick, String text) {
        TIMTextElem e = new TIMTextElem();
        try {
            // The message body has userAction 260 and the sender id under both userId and uid. Its
            // msg field is a JSON object serialized to a string, not a nested object, and carries
            // level "3" and the text as normal_Msg.
            e.setText(new org.json.JSONObject().put("userAction", 260).put("userId", uid).put("uid", uid).put("nickName", nick).put("headPic", "")
                    .put("msg", new org.json.JSONObject().put("level", "3").put("normal_Msg", text).toString()).toString());
        } catch (org.json.JSONException x) {
            // The checked JSONException is rethrown as an AssertionError so that callers need no
            // throws clause.
            throw new AssertionError(x);
        }
        return e;
    }

    /** What the real server does for a world or portal message: a system message in the big IM group. */
    static void broadcast(String type, String msgBody) {
        try {
            // The type and msgBody pair is serialized as JSON and Base64-encoded. The Base64
            // text's UTF-8 bytes become the custom info of a group system element, which is sent
            // from "admin" to the group whose id is AppConfig.appToken.
            String json = new org.json.JSONObject().put("type", type).put("msgBody", msgBody).toString();
            String data = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
            TIMManager.injectMessage(TIMConversationType.Group, AppConfig.appToken, "admin",
                    new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO, AppConfig.appToken, data.getBytes(StandardCharsets.UTF_8)));
        } catch (org.json.JSONException x) {
            throw new AssertionError(x);
        }
    }
}

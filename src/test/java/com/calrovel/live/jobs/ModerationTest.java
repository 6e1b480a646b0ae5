/*
 * Moderation tests for room 30001 of host 20001. The action tests register a fresh viewer, enter
 * that room through server endpoints, then open the room in the app as a moderating account via
 * LinkMicTest.enterRoomAsViewer and pick an entry from the user card's more sheet. Each result is
 * checked on the server (groupmanage lists, enterroom, login) and among the messages the app sent
 * to the room's IM group. The notice tests inject a group message as if the host's client sent it,
 * and watch the room react. Rooms are closed after every test.
 */
package com.calrovel.live.jobs;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.model.MamberModel;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Moderation from the user card's 'more' sheet, and the IM notices (267/270/278) the room handles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp") // a tall screen, so that every row of the home list is laid out
public class ModerationTest {
    /**
     * Host uid and room id shared by every request and IM message below.
     */
    private static final String HOST = "20001", ROOM = "30001";

    @After
    public void closeRooms() {
        // This runs after every test, also after a failed one.
        GoLiveTest.closeRooms();
    }

    /** A new user, registered through the server's endpoints, who is watching room 30001. Returns {uid, phone}. */
    private static String[] freshViewer() throws Exception {
        String[] user = GoLiveTest.freshUser();
        String uid = user[0];
        // The viewer enters through the server endpoint with an empty secret, so the app's member
        // row can list them.
        GoLiveTest.post("/live/enterroom", "uid", uid, "token", Host.server().token(uid), "auid", HOST, "rid", ROOM, "secret", "");
        return user;
    }

    /** The host's list of room 30001 (nowords or blacklist), as the server answers it. */
    private static String roomList(String command) throws Exception {
        // type "get" reads page 1 (cpi "1") of the chosen list, as the host, and returns the raw
        // reply text.
        return GoLiveTest.post("/live/groupmanage", "uid", HOST, "adminUid", HOST, "token", Host.server().token(HOST),
                "command", command, "type", "get", "cpi", "1");
    }

    /** Taps that viewer in the room's member row: the user card. */
    @SuppressWarnings("unchecked")
    private static Dialog openUserCard(ChatRoomActivity room, String uid) throws Exception {
        RecyclerView grid = room.findViewById(R.id.grid_online);
        int[] at = {-1};
        assertTrue("the member row lists " + uid, Host.waitFor(() -> {
            try {
                // The adapter's private mDatas list is read by reflection. It gives the member's
                // position even when that row has no view laid out.
                Field f = com.zhy.adapter.recyclerview.MultiItemTypeAdapter.class.getDeclaredField("mDatas");
                f.setAccessible(true);
                List<MamberModel> members = (List<MamberModel>) f.get(grid.getAdapter());
                // The last matching index is kept; at[0] stays -1 when the member is absent. It is
                // not reset between polls.
                for (int i = 0; i < members.size(); i++) if (uid.equals(members.get(i).getUid())) at[0] = i;
                // A member in the data without a view holder is scrolled to, and the next poll
                // checks the holder again.
                if (at[0] >= 0 && grid.findViewHolderForAdapterPosition(at[0]) == null) grid.scrollToPosition(at[0]);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            return at[0] >= 0 && grid.findViewHolderForAdapterPosition(at[0]) != null;
        }, 8000));
        grid.findViewHolderForAdapterPosition(at[0]).itemView.performClick();
        Dialog[] card = new Dialog[1];
        // card[0] is set inside the poll. The latest dialog must show strUserid reading "ID " plus
        // the uid, for example "ID 10001".
        assertTrue("the card shows ID " + uid, Host.waitFor(() -> (card[0] = ShadowDialog.getLatestDialog()) != null
                && card[0].findViewById(R.id.strUserid) != null
                && ("ID " + uid).equals(((TextView) card[0].findViewById(R.id.strUserid)).getText().toString()), 5000));
        return card[0];
    }

    /** The card's 'more' button, then the named entry of the sheet. */
    private static void moreSheet(Dialog card, String entry) {
        card.findViewById(R.id.btnMore).performClick();
        // The sheet is the latest dialog after the click, and its entry is matched by exact text.
        View row = GoLiveTest.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry);
        assertNotNull("the sheet offers " + entry, row);
        row.performClick();
    }

    /** A room notice (a text element with userAction) another user's client sends to room 30001. */
    private static void notice(String sender, String json) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(json);
        // The room is passed as the conversation and `sender` as the sender, the same order that
        // say in MessagesTest uses.
        TIMManager.injectMessage(TIMConversationType.Group, ROOM, sender, elem);
    }

    /** Whether the room's group carries a message of the logged-in user holding all these parts. */
    private static boolean sentToRoom(String... parts) {
        for (TIMMessage m : TIMManager.getInstance().getConversation(TIMConversationType.Group, ROOM).getLastMsgs(20)) {
            // Only messages whose first element is text and whose sender is the current IM login
            // are considered.
            if (!TIMManager.getInstance().getLoginUser().equals(m.getSender()) || !(m.getElement(0) instanceof TIMTextElem)) continue;
            String text = ((TIMTextElem) m.getElement(0)).getText();
            boolean all = true;
            // Every part must be a substring of the text. For example, sentToRoom("278", target,
            // "isNoSpeek") needs all three in one message.
            for (String p : parts) all &= text.contains(p);
            if (all) return true;
        }
        return false;
    }

    @Test
    public void roomAdminMutesAViewerFromTheCard() throws Exception {
        String target = freshViewer()[0];
        try {
            ChatRoomActivity room = LinkMicTest.enterRoomAsViewer("13800000002", "主播小美");
            moreSheet(openUserCard(room, target), "禁止在房间内发言");
            assertTrue(Host.waitFor(() -> room.getString(R.string.tips_no_speek_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
            // The mute must reach the server: the host's nowords list holds the target.
            assertTrue(roomList("nowords").contains(target));
            assertTrue("the room hears the mute flag", sentToRoom("278", target, "isNoSpeek"));
        } finally {
            // This lifts the mute and takes the target out of the room, even when an assertion
            // fails.
            GoLiveTest.post("/live/groupmanage", "uid", HOST, "adminUid", HOST, "token", Host.server().token(HOST), "command", "nowords", "type", "del", "dellUid", target);
            GoLiveTest.post("/live/outroom", "uid", target, "token", Host.server().token(target), "rid", ROOM);
        }
    }

    @Test
    public void roomAdminKicksAViewerWhoCannotComeBack() throws Exception {
        String[] target = freshViewer();
        ChatRoomActivity room = LinkMicTest.enterRoomAsViewer("13800000002", "主播小美");
        moreSheet(openUserCard(room, target[0]), "将该用户移出房间");
        assertTrue(Host.waitFor(() -> room.getString(R.string.tips_goPlay_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(roomList("blacklist").contains(target[0]));
        assertTrue(sentToRoom("267", target[0]));
        assertTrue(sentToRoom("270", target[0], "踢人"));
        // Entering again as the kicked user must be refused with 禁止进入 in the reply.
        String again = GoLiveTest.post("/live/enterroom", "uid", target[0], "token", Host.server().token(target[0]), "auid", HOST, "rid", ROOM, "secret", "");
        assertTrue(again.contains("禁止进入"));
    }

    @Test
    public void superManagerBansAnAccount() throws Exception {
        String[] target = freshViewer();
        ChatRoomActivity room = LinkMicTest.enterRoomAsViewer("13800000009", "主播小美");
        moreSheet(openUserCard(room, target[0]), "封停账号");
        assertTrue(Host.waitFor(() -> room.getString(R.string.tips_prohibit_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(sentToRoom("270", target[0], "封号"));
        // After the ban, logging in with the account's phone must not return code "200".
        assertFalse(GoLiveTest.post("/live/login", "account", target[1], "password", "123456").contains("\"code\":\"200\""));
    }

    @Test
    public void kickNoticeTakesTheViewerOutOfTheRoom() {
        ChatRoomActivity room = LinkMicTest.enterRoomAsViewer("13800000001", "主播小美");
        // Notice 267 names the logged-in user 10001 in its msg field, and the room must close for
        // that user.
        notice(HOST, "{\"userAction\":267,\"userId\":\"" + HOST + "\",\"nickName\":\"主播小美\",\"msg\":\"10001\"}");
        assertTrue(Host.waitFor(room::isFinishing, 5000));
        assertEquals(room.getString(R.string.toast_kick_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mutedViewersChatIsRefused() {
        ChatRoomActivity room = LinkMicTest.enterRoomAsViewer("13800000001", "主播小美");
        // msg holds a JSON object as a string (uid 10001, isNoSpeek 1), so its quotes are escaped
        // once for JSON and once for Java.
        notice(HOST, "{\"userAction\":278,\"msg\":\"{\\\"uid\\\":\\\"10001\\\",\\\"isNoSpeek\\\":1}\"}");
        // The notice must set the room model's nowords flag before sending is tried.
        assertTrue(Host.waitFor(() -> room.entenModel.isIsnowords(), 5000));
        ((EditText) room.findViewById(R.id.edit)).setText("我还能说话吗");
        room.findViewById(R.id.btnSend).performClick();
        assertEquals(room.getString(R.string.tips_chat_message_nospeek), ShadowToast.getTextOfLatestToast());
        // Beyond the toast, no message with that text may reach the room's group.
        assertFalse(sentToRoom("我还能说话吗"));
    }
}

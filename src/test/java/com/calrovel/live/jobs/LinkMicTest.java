/*
 * Tests the link-mic exchange between host and viewer by playing the other side through injected
 * IM messages. linkMicFrom delivers a custom C2C element as if the peer had sent it. sentTo then
 * searches the logged-in user's last ten messages in that conversation for the command sent in
 * return. The "linkmic" field carries the step used here: 1 to ask, 2 to accept, 3 to give the
 * stream URL, 4 when the viewer ends and 5 when the host ends. After each test, rooms are closed
 * and uid 10001's live is ended, so no room is left open for the next test.
 */
package com.calrovel.live.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.TabMenuActivity;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Link-mic between a viewer and the host (LinkMacDialog, smpushurl, rtmpaccurl, pusher and player). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp") // a tall screen, so that every row of the home list is laid out
public class LinkMicTest {

    /**
     * Runs after every test, including failed ones, so an open room or a running live from one
     * test does not leak into the next.
     */
    @After
    public void endLive() throws Exception {
        GoLiveTest.closeRooms();
        GoLiveTest.endLive("10001");
    }

    /** A link-mic command as another user's IM client sends it, C2C to the logged-in user. */
    static void linkMicFrom(String sender, String receiver, String json) {
        TIMCustomElem elem = new TIMCustomElem();
        // The JSON is encoded as UTF-8, the same charset sentTo decodes with.
        elem.setData(json.getBytes(StandardCharsets.UTF_8));
        // Sender and receiver are uids; the receiver must be the logged-in user for the app to
        // react.
        TIMManager.injectMessage(TIMConversationType.C2C, receiver, sender, elem);
    }

    /** Whether one of the last link-mic commands the logged-in user sent to peer holds all these parts. */
    static boolean sentTo(String peer, String... parts) {
        // Only the last 10 messages are searched, so a command sent earlier than that is not
        // found.
        List<TIMMessage> msgs = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getLastMsgs(10);
        for (TIMMessage m : msgs) {
            // Only custom elements sent by the logged-in user count. Commands injected from the
            // peer sit in the same conversation and are skipped.
            if (TIMManager.getInstance().getLoginUser().equals(m.getSender()) && m.getElement(0) instanceof TIMCustomElem) {
                String json = new String(((TIMCustomElem) m.getElement(0)).getData(), StandardCharsets.UTF_8);
                boolean all = true;
                // Every part must appear as a substring, for example "\"linkmic\":2" and
                // "\"type\":1" together. Their order and any other fields do not matter.
                for (String part : parts) all &= json.contains(part);
                if (all) return true;
            }
        }
        return false;
    }

    /** Logs in, and enters the live room of that host from the home list as a viewer. */
    static ChatRoomActivity enterRoomAsViewer(String phone, String hostNickname) {
        TabMenuActivity main = Host.login(phone, "123456");
        // Camera, microphone and location are granted in advance, so the room's pusher and player
        // are not held up by permission prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
        View[] card = new View[1];
        // The lambda stores the found card in a one-element array, because a lambda can only
        // capture effectively final locals.
        assertTrue("the home list shows " + hostNickname, Host.waitFor(() -> (card[0] = card(main.getWindow().getDecorView(), hostNickname)) != null, 10000));
        card[0].performClick();
        Intent next = GoLiveTest.started(main, ChatRoomActivity.class, 10000);
        assertNotNull("the room opens", next);
        ChatRoomActivity room = GoLiveTest.openRoom(next);
        // The room counts as ready once the link-mic button exists and is on screen.
        assertTrue("the chat panel shows", Host.waitFor(() -> room.findViewById(R.id.btnLinkMic) != null && room.findViewById(R.id.btnLinkMic).isShown(), 10000));
        return room;
    }

    private static View card(View v, String text) {
        // Searches depth first. In a RecyclerView that is shown, it returns the direct child row
        // that holds the text, so the click lands on the row. Lists that are not shown are
        // skipped.
        if (v instanceof RecyclerView && v.isShown()) {
            RecyclerView list = (RecyclerView) v;
            for (int i = 0; i < list.getChildCount(); i++) if (GoLiveTest.viewWithText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        // Recursion can return a row only from some RecyclerView, so plain views and an unmatched
        // tree give null.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = card(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void hostAcceptsAViewerAndPlaysTheLinkedStream() {
        // Host uid 10001 goes live, so the injected requests arrive at the host side.
        ChatRoomActivity room = GoLiveTest.goLive("13800000001", "连麦测试");
        // Viewer 10002 asks with linkmic 1 and puts its display name in msg, which the dialog
        // shows.
        linkMicFrom("10002", "10001", "{\"linkmic\":1,\"uid\":\"10002\",\"msg\":\"小红\"}");
        Dialog[] request = new Dialog[1];
        // The latest dialog is accepted only if it has the accept button and is showing, since
        // other dialogs may have opened before it.
        assertTrue("the request dialog", Host.waitFor(() -> (request[0] = ShadowDialog.getLatestDialog()) != null
                && request[0].findViewById(R.id.acceptMac) != null && request[0].isShowing(), 5000));
        assertEquals("小红", ((TextView) request[0].findViewById(R.id.strName)).getText().toString());
        assertEquals("ID 10002", ((TextView) request[0].findViewById(R.id.userId)).getText().toString());
        request[0].findViewById(R.id.acceptMac).performClick();
        // Accepting sends linkmic 2 with type 1 back to the viewer.
        assertTrue(sentTo("10002", "\"linkmic\":2", "\"type\":1"));

        // The viewer's play URL arrives as linkmic 3, and the host then plays it in the small
        // view.
        linkMicFrom("10002", "10001", "{\"linkmic\":3,\"uid\":\"10002\",\"url\":\"rtmp://play.live-api.example/live/x\"}");
        assertTrue("the viewer's stream plays in the small view", Host.waitFor(() -> room.findViewById(R.id.small_video_view).isShown()
                && room.findViewById(R.id.btnCloseLinkMac).isShown(), 5000));

        // a second viewer asks and is refused: the running link goes on
        linkMicFrom("10009", "10001", "{\"linkmic\":1,\"uid\":\"10009\",\"msg\":\"超管\"}");
        Dialog[] second = new Dialog[1];
        // Waits for a dialog other than the first request's, so the refusal below does not hit the
        // old one.
        assertTrue("the second request dialog", Host.waitFor(() -> (second[0] = ShadowDialog.getLatestDialog()) != request[0]
                && second[0].findViewById(R.id.refuseMac) != null && second[0].isShowing(), 5000));
        second[0].findViewById(R.id.refuseMac).performClick();
        Host.settle(300);
        // Refusing the second viewer leaves the first link running: the small view and its close
        // button are still shown.
        assertTrue(room.findViewById(R.id.small_video_view).isShown() && room.findViewById(R.id.btnCloseLinkMac).isShown());

        room.findViewById(R.id.btnCloseLinkMac).performClick();
        // When the host ends the link, it sends linkmic 5 to the linked viewer.
        assertTrue(sentTo("10002", "\"linkmic\":5"));
        assertTrue(Host.waitFor(() -> !room.findViewById(R.id.btnCloseLinkMac).isShown(), 3000));
    }

    @Test
    public void viewerLinksWithTheHostAndEndsIt() {
        // Phone 13800000001 here acts as the viewer (uid 10001) in the room of host uid 20001.
        ChatRoomActivity room = enterRoomAsViewer("13800000001", "主播小美");
        room.findViewById(R.id.btnLinkMic).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(room.getString(R.string.linkMac_to_host), ((TextView) confirm.findViewById(R.id.content)).getText().toString());
        // btnRelogin is this dialog's confirm button; confirming sends the request.
        confirm.findViewById(R.id.btnRelogin).performClick();
        assertTrue("the request goes to the host", sentTo("20001", "\"linkmic\":1"));

        // The host's accept arrives as linkmic 2 with type 1.
        linkMicFrom("20001", "10001", "{\"linkmic\":2,\"uid\":\"20001\",\"type\":1,\"msg\":\"20001\"}");
        assertTrue("the host's stream plays in the small view", Host.waitFor(() -> room.findViewById(R.id.small_video_view).isShown()
                && room.findViewById(R.id.btnCloseLinkMac).isShown(), 5000));
        // Once pushing, the viewer sends linkmic 3 with an rtmp play URL to the host.
        assertTrue("pushing, the viewer tells the host where its stream plays",
                Host.waitFor(() -> sentTo("20001", "\"linkmic\":3", "\"url\":\"rtmp:"), 3000));

        room.findViewById(R.id.btnCloseLinkMac).performClick();
        // When the viewer ends the link, it sends linkmic 4.
        assertTrue(sentTo("20001", "\"linkmic\":4"));
        assertTrue(Host.waitFor(() -> !room.findViewById(R.id.small_video_view).isShown(), 3000));
    }

    @Test
    public void nonMemberIsOfferedMembershipInstead() {
        // Phone 13800000002 is a user without membership, so asking to link is refused on the
        // device.
        ChatRoomActivity room = enterRoomAsViewer("13800000002", "主播小美");
        room.findViewById(R.id.btnLinkMic).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(room.getString(R.string.linkmac_tips_updata), ((TextView) offer.findViewById(R.id.content)).getText().toString());
        offer.findViewById(R.id.btnRelogin).performClick();
        // Confirming the offer opens the membership screen instead of sending a request.
        Intent next = GoLiveTest.started(room, FragmentTransparentActivtiy.class, 3000);
        assertEquals("MemberAristocratFragment", next.getStringExtra("FRAGMENTNAME"));
        // No linkmic 1 from uid 10002 reaches the host.
        assertFalse(sentTo("20001", "\"linkmic\":1", "\"uid\":\"10002\""));
    }
}

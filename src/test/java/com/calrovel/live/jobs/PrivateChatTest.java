/*
 * Tests private messaging inside a live room: a member opens the conversation list from the room,
 * opens a chat, sends and receives text, and a viewer without membership gets a membership offer
 * instead. Incoming messages are injected into the TIM manager by textFrom. Rows of the list and
 * of the chat history are found by their text through rowWith, which measures and lays out the
 * list before it scans the children. Rooms are entered through LinkMicTest.enterRoomAsViewer and
 * closed after each test by GoLiveTest.closeRooms.
 */
package com.calrovel.live.jobs;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Private chat inside the room (PrivateChatListFragment, PrivateChatFragment) and its gate. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp") // a tall screen, so that every row of the home list is laid out
public class PrivateChatTest {

    @After
    public void closeRooms() {
        // Runs after every test, whether it passed or failed.
        GoLiveTest.closeRooms();
    }

    private static void textFrom(String sender, String receiver, String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        // The argument order is flipped on the way in: injectMessage takes the receiver before the
        // sender.
        TIMManager.injectMessage(TIMConversationType.C2C, receiver, sender, elem);
    }

    /**
     * The row of a list that holds a view showing this text. Under Robolectric the room's window does not
     * measure a list again once its adapter changes, so the list is measured and laid out here first.
     */
    private static View rowWith(RecyclerView list, String text) {
        // A list not yet laid out has width 0, so at least 320 px is used; its height may grow to
        // 2000 px.
        int width = Math.max(list.getWidth(), 320);
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + list.getMeasuredHeight());
        // Returns the direct child row rather than the matching view, so that a click reaches the
        // row's own handler.
        for (int i = 0; i < list.getChildCount(); i++) if (GoLiveTest.viewWithText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        return null;
    }

    private static List<String> friendsOfMe() {
        List<String> ids = new ArrayList<>();
        // onError adds nothing, so a failed lookup yields an empty list and the caller's contains
        // check fails instead of throwing.
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMUserProfile> list) {
                for (TIMUserProfile p : list) ids.add(p.getIdentifier());
            }
        });
        // The callback is not awaited; a fixed 300 ms pause is allowed, and a later reply leaves
        // the list empty.
        Host.settle(300);
        return ids;
    }

    @Test
    public void memberChatsPrivatelyFromTheRoom() {
        // A random peer from 70000 to 89999 gives each run a fresh conversation; other, one above
        // it, reaches at most 90000.
        String peer = String.valueOf(70000 + new Random().nextInt(20000));
        TIMManager.injectProfile(peer, "悄悄话" + peer, "");
        // This account is uid 10001, the receiver of every injected message.
        ChatRoomActivity room = LinkMicTest.enterRoomAsViewer("13800000001", "主播小美");
        textFrom(peer, "10001", "你好呀");

        room.findViewById(R.id.btnMessage).performClick();
        Host.settle(500);
        Fragment listFragment = room.getSupportFragmentManager().findFragmentByTag("PrivateChatListFragment");
        assertNotNull("the conversation list opens", listFragment);
        RecyclerView list = listFragment.getView().findViewById(R.id.recyclerview);
        View[] row = new View[1];
        // A one-element array carries the row out of the lambda, which can only capture
        // effectively final variables.
        assertTrue(Host.waitFor(() -> (row[0] = rowWith(list, "悄悄话" + peer)) != null, 5000));
        assertNotNull(GoLiveTest.viewWithText(row[0], "你好呀"));
        // a first message from someone else shows in the open list
        String other = String.valueOf(Integer.parseInt(peer) + 1);
        TIMManager.injectProfile(other, "悄悄话" + other, "");
        textFrom(other, "10001", "在吗");
        assertTrue(Host.waitFor(() -> rowWith(list, "悄悄话" + other) != null, 5000));
        // Looked up again, because the arrival of the second conversation can rebind the list's
        // child views.
        row[0] = rowWith(list, "悄悄话" + peer);
        row[0].performClick();
        Host.settle(500);

        // The chat opens as a DialogFragment tagged "dialog", and its views live in that
        // fragment's Dialog.
        Dialog chat = ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertEquals("悄悄话" + peer, ((TextView) chat.findViewById(R.id.title)).getText().toString());
        RecyclerView history = chat.findViewById(R.id.recyclerview);
        assertTrue("the history shows", Host.waitFor(() -> rowWith(history, "你好呀") != null, 3000));

        ((EditText) chat.findViewById(R.id.editPrivateMsg)).setText("你好，我是小明");
        chat.findViewById(R.id.btnSend).performClick();
        assertTrue(Host.waitFor(() -> rowWith(history, "你好，我是小明") != null, 3000));
        boolean sent = false;
        // Any of the last five messages with the peer counts; the |= keeps a single match true.
        for (TIMMessage m : TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getLastMsgs(5)) {
            sent |= "10001".equals(m.getSender()) && "你好，我是小明".equals(((TIMTextElem) m.getElement(0)).getText());
        }
        assertTrue("the text went to the peer", sent);
        // Sending to the peer must also have added the peer as a friend.
        assertTrue("the peer became a friend", friendsOfMe().contains(peer));

        textFrom(peer, "10001", "收到");
        assertTrue("a reply shows while the chat is open", Host.waitFor(() -> rowWith(history, "收到") != null, 3000));

        // to someone not yet a friend while the friend request fails: its error shows
        chat.findViewById(R.id.btnBack).performClick();
        Host.settle(300);
        rowWith(list, "悄悄话" + other).performClick();
        Host.settle(500);
        Dialog otherChat = ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((EditText) otherChat.findViewById(R.id.editPrivateMsg)).setText("在的");
        // Logging out first makes the friend request for this non-friend fail, and its error text
        // is expected as a toast; the finally block logs 10001 back in whatever the outcome.
        TIMManager.getInstance().logout(null);
        try {
            otherChat.findViewById(R.id.btnSend).performClick();
            assertTrue(Host.waitFor(() -> "not logged in".equals(ShadowToast.getTextOfLatestToast()), 3000));
        } finally {
            TIMManager.getInstance().login("10001", "sig-10001", null);
        }
    }

    @Test
    public void nonMemberViewerIsOfferedMembershipInstead() {
        ChatRoomActivity room = LinkMicTest.enterRoomAsViewer("13800000002", "主播小美");
        room.findViewById(R.id.btnMessage).performClick();
        // The offer dialog is shown at once on the click, before any pause.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(room.getString(R.string.privateChat_tips_updata), ((TextView) offer.findViewById(R.id.content)).getText().toString());
        Host.settle(300);
        // Even after 300 ms, no conversation list may have been opened.
        assertNull(room.getSupportFragmentManager().findFragmentByTag("PrivateChatListFragment"));
        offer.findViewById(R.id.btnRelogin).performClick();
        // GoLiveTest.started waits up to 3000 ms for FragmentTransparentActivtiy and returns its
        // intent, whose FRAGMENTNAME extra names the page to show.
        assertEquals("MemberAristocratFragment", GoLiveTest.started(room, FragmentTransparentActivtiy.class, 3000).getStringExtra("FRAGMENTNAME"));
    }
}

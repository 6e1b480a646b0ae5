/*
 * Tests the room owner's management screens as user 20001, logged in with the phone 13900000001:
 * the mute list, the blacklist and the admin list. Entries are set up by posting straight to
 * groupmanage through GoLiveTest.post with fresh users, so no test sees another's entries. The
 * screens are then opened as the Me tab opens them, and each change is checked both in the shown
 * list and in the server's own reply. row only looks at the rows the RecyclerView has laid out,
 * which the h1200dp screen height leaves room for.
 */
package com.calrovel.live.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentMgrActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.application.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Manage my rooms (LiveRoomManagerFragment, ManagerFragment 1/2/3) as the host of room 30001. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ManageRoomsTest {
    /**
     * The owner's uid; openList checks that the screens pass it on as fragmentData.
     */
    private static final String HOST = "20001";

    private static String freshUser() throws Exception {
        // Only the uid, the first element of what GoLiveTest.freshUser returns, is used.
        return GoLiveTest.freshUser()[0];
    }

    /** The host's own list of the room (groupmanage, command nowords or blacklist), as the server answers it. */
    private static String roomList(String command) throws Exception {
        // Reads the list straight from the server with the owner's token, to check that a change
        // made in the screens reached it.
        return GoLiveTest.post("/live/groupmanage", "uid", HOST, "adminUid", HOST, "token", Host.server().token(HOST),
                "command", command, "type", "get", "cpi", "1");
    }

    /** Me tab → 直播间管理: the room list, as MeFragment opens it. */
    private static FragmentMgrActivity openRoomManager() {
        TabMenuActivity main = Host.login("13900000001", "123456");
        main.findViewById(R.id.layout_people).performClick();
        // The button is looked up again on every poll, since the Me tab fills its views in after
        // the click.
        assertTrue(Host.waitFor(() -> main.findViewById(R.id.btn_live_mgr) != null && main.findViewById(R.id.btn_live_mgr).isShown(), 5000));
        main.findViewById(R.id.btn_live_mgr).performClick();
        Intent next = GoLiveTest.started(main, FragmentMgrActivity.class, 3000);
        assertEquals("LiveRoomManagerFragment", next.getStringExtra("FRAGMENTNAME"));
        FragmentMgrActivity rooms = Robolectric.buildActivity(FragmentMgrActivity.class, next).setup().get();
        // The room list counts as loaded once a row shows the current user's nickname.
        assertTrue(Host.waitFor(() -> row(rooms, App.currentUser.nickname) != null, 5000));
        return rooms;
    }

    /** A button of my own row (the owner's) of the room list; opens that ManagerFragment. */
    private static FragmentMgrActivity openList(FragmentMgrActivity rooms, int button) {
        // The owner's row is found by the text that only that row shows; its buttons open the
        // mute, blacklist or admin screen.
        View mine = row(rooms, "房主");
        mine.findViewById(button).performClick();
        Intent next = GoLiveTest.started(rooms, FragmentMgrActivity.class, 3000);
        assertEquals(HOST, next.getStringExtra("fragmentData"));
        return Robolectric.buildActivity(FragmentMgrActivity.class, next).setup().get();
    }

    /** The item row (not the header) of a list that shows this text, or null. */
    private static View row(Activity a, String text) {
        RecyclerView list = a.findViewById(R.id.recyclerview);
        if (list == null) return null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Only children holding a nickname view are item rows, which skips the header; the
            // text match is by contains.
            if (child.findViewById(R.id.nickname) != null && has(child, text)) return child;
        }
        return null;
    }

    private static boolean has(View v, String text) {
        // Searches depth first through every TextView by contains, so the text 1000 would also
        // match a row showing 10001.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void muteListAndBlacklistOfMyRoomLiftAnEntry() throws Exception {
        String muted = freshUser(), kicked = freshUser();
        String token = Host.server().token(HOST);
        // Both entries exist before the screens open, so each list must show its user on first
        // load.
        GoLiveTest.post("/live/groupmanage", "uid", HOST, "adminUid", HOST, "token", token, "command", "nowords", "type", "add", "dellUid", muted);
        GoLiveTest.post("/live/groupmanage", "uid", HOST, "adminUid", HOST, "token", token, "command", "blacklist", "type", "add", "dellUid", kicked);
        FragmentMgrActivity rooms = openRoomManager();

        FragmentMgrActivity muteList = openList(rooms, R.id.btnGag);
        assertTrue(Host.waitFor(() -> row(muteList, muted) != null, 5000));
        // The kicked user must not be on the mute list, so the two lists are kept apart.
        assertEquals(null, row(muteList, kicked));
        // The row's button lifts the entry: the row must go and the server's list must no longer
        // hold that uid.
        row(muteList, muted).findViewById(R.id.btnFollow).performClick();
        assertTrue(Host.waitFor(() -> row(muteList, muted) == null, 5000));
        assertFalse(roomList("nowords").contains(muted));

        FragmentMgrActivity blacklist = openList(rooms, R.id.btnBlackList);
        assertTrue(Host.waitFor(() -> row(blacklist, kicked) != null, 5000));
        row(blacklist, kicked).findViewById(R.id.btnFollow).performClick();
        assertTrue(Host.waitFor(() -> row(blacklist, kicked) == null, 5000));
        assertFalse(roomList("blacklist").contains(kicked));
    }

    @Test
    public void adminIsAddedByUidAndRemoved() throws Exception {
        String newAdmin = freshUser();
        FragmentMgrActivity admins = openList(openRoomManager(), R.id.btnManager);
        // The seeded admin's row shows the admin list has loaded before a uid is typed in.
        assertTrue("the seeded admin 小红", Host.waitFor(() -> row(admins, "小红") != null, 5000));
        ((EditText) admins.findViewById(R.id.edit)).setText(newAdmin);
        admins.findViewById(R.id.btnSearch).performClick();
        assertTrue(Host.waitFor(() -> row(admins, newAdmin) != null, 5000));
        String listed = GoLiveTest.post("/live/groupadmin", "uid", HOST, "token", Host.server().token(HOST), "type", "get", "cpi", "1");
        assertTrue(listed.contains(newAdmin));
        row(admins, newAdmin).findViewById(R.id.btnFollow).performClick();
        assertTrue(Host.waitFor(() -> row(admins, newAdmin) == null, 5000));
        listed = GoLiveTest.post("/live/groupadmin", "uid", HOST, "token", Host.server().token(HOST), "type", "get", "cpi", "1");
        assertFalse(listed.contains(newAdmin));
        // The other admin 10002 stays listed, so removing one admin took out only that one.
        assertTrue(listed.contains("10002"));
    }

    @Test
    public void unknownUidIsNotMadeAdmin() {
        FragmentMgrActivity admins = openList(openRoomManager(), R.id.btnManager);
        assertTrue(Host.waitFor(() -> row(admins, "小红") != null, 5000));
        ((EditText) admins.findViewById(R.id.edit)).setText("99999999");
        admins.findViewById(R.id.btnSearch).performClick();
        assertTrue(Host.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(null, row(admins, "99999999"));
    }
}

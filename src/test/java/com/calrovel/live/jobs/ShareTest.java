/*
 * Checks the host's share flow in a live room against the test server. Each test registers a new
 * user, verifies their identity, starts a broadcast, taps share and then WeChat, and checks
 * whether the first-share medal dialog follows. The @After hook closes the rooms and ends the
 * broadcast for the uid that freshVerifiedUser stored, so freshVerifiedUser must run before goLive
 * in every test.
 */
package com.calrovel.live.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Share the room (ThirdShareDialog through the ShareSDK stand-in, sharecallback, the medal dialog). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Set by freshVerifiedUser. It stays null when a test fails before registering, and endLive
     * then only closes rooms.
     */
    private String uid;

    @After
    public void endLive() throws Exception {
        GoLiveTest.closeRooms();
        if (uid != null) GoLiveTest.endLive(uid);
    }

    /** A new user, registered and verified through the server's own endpoints, who has never shared. Returns the phone. */
    private String freshVerifiedUser() throws Exception {
        String[] user = GoLiveTest.freshUser();
        uid = user[0];
        String token = Host.server().token(uid);
        String auth = GoLiveTest.post("/openauth/zmauth", "uid", uid, "token", token, "name", "赵六", "card", "110101199003074514");
        // The bizNo is taken from the zmauth reply's raw JSON text with a regex. If the reply has
        // no bizNo, replaceAll leaves the whole reply unchanged and posts that instead.
        GoLiveTest.post("/openauth/zmauthstatus", "uid", uid, "token", token, "bizNo", auth.replaceAll(".*\"bizNo\":\"([^\"]+)\".*", "$1"));
        return user[1];
    }

    /** The host's share button, 分享直播, then WeChat in the share sheet. */
    private static void shareToWechat(ChatRoomActivity room) {
        room.findViewById(R.id.btnShare).performClick();
        room.findViewById(R.id.liveSharing).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.shareWeiChat).performClick();
    }

    private static String dialogText(Dialog d) {
        TextView content = d.findViewById(R.id.content);
        // A dialog with no content view gives "", so the medal poll keeps waiting instead of
        // throwing.
        return content == null ? "" : content.getText().toString();
    }

    @Test
    public void firstShareCallsBackAndOffersTheMedal() throws Exception {
        ChatRoomActivity room = GoLiveTest.goLive(freshVerifiedUser(), "分享测试");
        shareToWechat(room);
        assertTrue(Host.waitFor(() -> dialogText(ShadowDialog.getLatestDialog()).contains("有爱称号"), 5000));
        // On the medal dialog, btnRelogin is the confirming button; it should lead to
        // MyAchievementFragment.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRelogin).performClick();
        Intent next = GoLiveTest.started(room, FragmentTransparentActivtiy.class, 3000);
        assertNotNull(next);
        assertEquals("MyAchievementFragment", next.getStringExtra("FRAGMENTNAME"));
    }

    @Test
    public void laterShareGivesNoMedal() throws Exception {
        ChatRoomActivity room = GoLiveTest.goLive(freshVerifiedUser(), "分享测试");
        // Posting sharecallback first records this user as having shared already, so the share
        // tapped next counts as a later one.
        GoLiveTest.post("/q101/sharecallback", "uid", uid, "sharer", uid, "token", Host.server().token(uid));
        shareToWechat(room);
        // The sheet is kept for an identity check: a medal dialog would become the latest dialog
        // and fail assertSame.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(Host.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Waits past the toast so that a medal dialog shown late would still be caught.
        Host.settle(1500);
        assertSame("no medal dialog after the sheet", sheet, ShadowDialog.getLatestDialog());
    }
}

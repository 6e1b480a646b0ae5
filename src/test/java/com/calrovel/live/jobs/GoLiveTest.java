/*
 * Drives the live flow end to end under Robolectric: a user logs in through Host, taps the centre
 * button, and each step follows the intent the previous screen started into a ChatRoomActivity
 * built by hand. Each test then checks both the views and the server's record of the broadcast.
 * The static helpers build on one another: openAnchorRoom feeds goLive, started reads the queued
 * intents, and post calls the server directly. ROOMS is shared static state that openRoom fills
 * and closeRooms empties. The @After hook destroys those rooms before ending 10001's broadcast, so
 * every test starts with the anchor offline.
 */
package com.calrovel.live.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.fragment.EndLiveFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Going live from the centre button, and ending live with its summary; the heartbeat. */
@RunWith(RobolectricTestRunner.class)
public class GoLiveTest {
    /**
     * The uid behind the login 13800000001; centreButtonStartsTheBroadcast checks that the room
     * shows "ID：" followed by this value.
     */
    private static final String ANCHOR = "10001";

    /** Rooms a test opened; destroyed after it, so that their IM listeners hear no later test. */
    private static final List<ActivityController<ChatRoomActivity>> ROOMS = new ArrayList<>();

    /** Leaves the room of 10001 offline as it was seeded, whatever a test did. */
    @After
    public void endLiveOnServer() throws Exception {
        // Rooms are torn down before the server call, and endLive then posts only if the broadcast
        // is still live after that teardown.
        closeRooms();
        endLive(ANCHOR);
    }

    /**
     * setup() moves the activity through its whole start-up lifecycle; the controller is recorded
     * so that closeRooms can destroy it, so test rooms must be opened here rather than with
     * Robolectric.buildActivity directly.
     */
    static ChatRoomActivity openRoom(Intent intent) {
        ActivityController<ChatRoomActivity> c = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup();
        ROOMS.add(c);
        return c.get();
    }

    static void closeRooms() {
        for (ActivityController<ChatRoomActivity> c : ROOMS) {
            try {
                // A room whose lifecycle step throws is skipped so that the remaining rooms still
                // get destroyed.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a room that already went away
            }
        }
        // The list is static, so without clearing it the next test would try to destroy rooms
        // again.
        ROOMS.clear();
    }

    /** A reply of the stand-in server, asked through the proxy as the app asks it. */
    static String post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        // Reads kv as key/value pairs and drops a trailing odd key; only values are URL-encoded,
        // e.g. ("uid","10001","token","a b") gives "uid=10001&token=a+b".
        for (int i = 0; i + 1 < kv.length; i += 2) {
            body.append(body.length() == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.live-api.example" + path).openConnection();
        // With output enabled, HttpURLConnection sends the request as a POST once the body stream
        // is opened; an error status makes getInputStream throw, failing the calling test.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A new user registered through the server's own endpoints (password 123456). Returns {uid, phone}. */
    static String[] freshUser() throws Exception {
        // Eleven digits: "13" plus nextInt's 0..999999999 zero-padded to nine, e.g. 42 gives
        // "13000000042".
        String phone = "13" + String.format("%09d", new Random().nextInt(1000000000));
        Host.server();
        post("/live/sendsms", "cellphone", phone, "type", "1");
        // The order matters: ureg needs the code the server recorded for this phone when sendsms
        // ran.
        String reply = post("/live/ureg", "cellphone", phone, "password", "123456", "code", Host.server().lastSmsCode(phone));
        // Pulls the digits of "uid":"…" out of the reply; if the pattern does not match,
        // replaceAll returns the whole reply unchanged.
        return new String[]{reply.replaceAll(".*\"uid\":\"(\\d+)\".*", "$1"), phone};
    }

    /** Ends a host's broadcast through the server's endpoint when it is still live. */
    static void endLive(String uid) throws Exception {
        // The liveness check keeps endlive from being posted for a host who is not broadcasting.
        if (Host.server().live(uid)) {
            post("/live/endlive", "uid", uid, "token", Host.server().token(uid));
        }
    }

    /** The next activity of that class the given one started, skipping others, or null. */
    static Intent started(Activity from, Class<?> cls, long millis) {
        // A one-element array lets the lambda hand its result out, since a lambda cannot assign a
        // local variable.
        Intent[] found = new Intent[1];
        Host.waitFor(() -> {
            Intent i;
            // Drains the started-activity queue: non-matching intents are consumed and lost, the
            // first match stops the scan and leaves later intents queued, and a timeout returns
            // null.
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, millis);
        return found[0];
    }

    /** Logs in (a verified user) and taps the centre button: the anchor room with its start panel. */
    static ChatRoomActivity openAnchorRoom(String phone) {
        TabMenuActivity main = Host.login(phone, "123456");
        // Granted before the tap, so the app's runtime permission checks for the room already find
        // all three granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
        main.findViewById(R.id.img_live).performClick();
        Intent next = started(main, ChatRoomActivity.class, 10000);
        assertNotNull("the centre button opens the room", next);
        ChatRoomActivity room = openRoom(next);
        assertTrue("the start panel shows", Host.waitFor(() -> room.findViewById(R.id.startPanel).isShown(), 10000));
        return room;
    }

    /** The start panel's title and the start button: the room is live and the chat panel shows. */
    static ChatRoomActivity goLive(String phone, String title) {
        ChatRoomActivity room = openAnchorRoom(phone);
        ((EditText) room.findViewById(R.id.liveTitle)).setText(title);
        room.findViewById(R.id.startLive).performClick();
        // The null check on btnShare comes first so that the isShown call cannot fail while the
        // chat panel is still being inflated.
        assertTrue("the chat panel replaces the start panel", Host.waitFor(() -> !room.findViewById(R.id.startPanel).isShown()
                && room.findViewById(R.id.btnShare) != null && room.findViewById(R.id.btnShare).isShown(), 10000));
        return room;
    }

    /** The shown view under root whose text is exactly this, or null. */
    static View viewWithText(View root, String text) {
        // Pre-order search in child order; a matching TextView that is not shown is skipped.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        // Assumes the id exists and is a TextView; otherwise the cast or the getText call throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void centreButtonStartsTheBroadcast() {
        ChatRoomActivity room = goLive("13800000001", "今晚聊聊天");
        // The broadcast is confirmed three ways: the server's live flag, the pusher's state and
        // the anchor id shown in the room.
        assertTrue(Host.server().live(ANCHOR));
        assertTrue("the pusher pushes the camera", room.livePusher.isPushing());
        assertTrue(Host.visibleTexts(room).contains("AppCompatTextView: ID：" + ANCHOR));
        assertTrue(room.findViewById(R.id.btnClose).isShown());
    }

    @Test
    public void unverifiedUserIsSentToIdentityVerification() {
        TabMenuActivity main = Host.login("13800000002", "123456");
        main.findViewById(R.id.img_live).performClick();
        // 13800000002 is not verified, so the tap shows a dialog instead of starting a room.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnRelogin).performClick();
        Intent next = started(main, FragmentTransparentActivtiy.class, 3000);
        assertNotNull(next);
        assertEquals("IdentityAuthFragment", next.getStringExtra("FRAGMENTNAME"));
        // started() already consumed the queue up to the identity intent, so this 500 ms check
        // looks only at activities started afterwards.
        assertNull(started(main, ChatRoomActivity.class, 500));
    }

    @Test
    public void roomPasswordOutsideSixToEightCharactersIsRefused() {
        ChatRoomActivity room = openAnchorRoom("13800000001");
        ((Switch) room.findViewById(R.id.switch_secret)).setChecked(true);
        ((EditText) room.findViewById(R.id.secret_password)).setText("12345");
        room.findViewById(R.id.startLive).performClick();
        Host.settle(1000);
        assertEquals(room.getString(R.string.secret_pwd_4), ShadowToast.getTextOfLatestToast());
        assertTrue(room.findViewById(R.id.startPanel).isShown());
        // A refused start leaves the server's record offline as well as the start panel on screen.
        assertFalse(Host.server().live(ANCHOR));
    }

    @Test
    public void endLiveShowsTheSummaryAndStopsTheHeartbeat() {
        ChatRoomActivity room = goLive("13800000001", "下播测试");
        // At least one heartbeat must arrive before ending, so that the unchanged count checked
        // later shows the heartbeat stopped rather than never started.
        assertTrue("a heartbeat within 10 s", Host.waitFor(() -> Host.server().heartbeats(ANCHOR) >= 1, 8000));
        room.findViewById(R.id.btnClose).performClick();
        // The close button asks for confirmation; its confirm button carries the id btnRelogin.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRelogin).performClick();
        // The summary fields are read only once the fragment tagged EndLiveFragment reports its
        // data loaded.
        assertTrue(Host.waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("EndLiveFragment") != null
                && ((EndLiveFragment) room.getSupportFragmentManager().findFragmentByTag("EndLiveFragment")).isDataLoaded(), 5000));
        assertFalse(Host.server().live(ANCHOR));
        assertEquals(ANCHOR, text(room, R.id.strUid));
        assertEquals("小明", text(room, R.id.str));
        assertFalse("the pusher stopped", room.livePusher.isPushing());
        // The count is taken after the end and compared five seconds later; any heartbeat in
        // between fails the test.
        int beats = Host.server().heartbeats(ANCHOR);
        Host.settle(5000);
        assertEquals("no heartbeat after the end", beats, Host.server().heartbeats(ANCHOR));
        room.findViewById(R.id.btnConfirm).performClick();
        // Confirming the summary finishes the room.
        assertTrue(room.isFinishing());
    }
}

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

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 45: share the room (ThirdShareDialog through the ShareSDK stand-in, sharecallback, the medal dialog). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private String uid;

    @After
    public void endLive() throws Exception {
        GoLiveTest.closeRooms();
        if (uid != null) GoLiveTest.endLive(uid);
    }

    private static String post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            body.append(body.length() == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.live-api.example" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A new user, registered and verified through the server's own endpoints, who has never shared. Returns the phone. */
    private String freshVerifiedUser() throws Exception {
        String phone = "135" + String.format("%08d", new Random().nextInt(100000000));
        Host.server();
        post("/live/sendsms", "cellphone", phone, "type", "1");
        String reply = post("/live/ureg", "cellphone", phone, "password", "123456", "code", Host.server().lastSmsCode(phone));
        uid = reply.replaceAll(".*\"uid\":\"(\\d+)\".*", "$1");
        String token = Host.server().token(uid);
        String auth = post("/openauth/zmauth", "uid", uid, "token", token, "name", "赵六", "card", "110101199003074514");
        post("/openauth/zmauthstatus", "uid", uid, "token", token, "bizNo", auth.replaceAll(".*\"bizNo\":\"([^\"]+)\".*", "$1"));
        return phone;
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
        return content == null ? "" : content.getText().toString();
    }

    @Test
    public void firstShareCallsBackAndOffersTheMedal() throws Exception {
        ChatRoomActivity room = GoLiveTest.goLive(freshVerifiedUser(), "分享测试");
        shareToWechat(room);
        assertTrue(Host.waitFor(() -> dialogText(ShadowDialog.getLatestDialog()).contains("有爱称号"), 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRelogin).performClick();
        Intent next = GoLiveTest.started(room, FragmentTransparentActivtiy.class, 3000);
        assertNotNull(next);
        assertEquals("MyAchievementFragment", next.getStringExtra("FRAGMENTNAME"));
    }

    @Test
    public void laterShareGivesNoMedal() throws Exception {
        ChatRoomActivity room = GoLiveTest.goLive(freshVerifiedUser(), "分享测试");
        post("/q101/sharecallback", "uid", uid, "sharer", uid, "token", Host.server().token(uid));
        shareToWechat(room);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(Host.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        Host.settle(1500);
        assertSame("no medal dialog after the sheet", sheet, ShadowDialog.getLatestDialog());
    }
}

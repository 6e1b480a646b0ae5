/*
 * Robolectric tests that drive the start screen and the main screen against the server handed out
 * by Host. They check the welcome-image countdown, restoring a stored session, the user-agreement
 * link and the three ways a session is ended from outside. Each test starts logged out with
 * storage and phone-state permissions granted, and tearDown puts back the welcome image and login
 * URL that some tests change. Server system messages are built as Base64 JSON and injected through
 * TIMManager. Started activities are read from Robolectric's shared started-intent list: next
 * skips intents meant for other screens, and drainStarted empties the list before a new screen is
 * built.
 */
package com.calrovel.live.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.StartActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash screen, the user agreement, and being forced offline. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Welcome image that tearDown writes back after every test, so tests that set an empty image
     * do not change what later tests see.
     */
    private static final String WELCOME = "http://static.media-cdn.example/static/img/welcome.png";

    private StandInServer server;
    /**
     * AppConfig.loginUrl as it was before the test. One test overwrites it with an unrelated host
     * and the app rewrites it from app-info, so tearDown restores this value.
     */
    private String loginUrl;

    @Before
    public void setUp() {
        server = Host.server();
        loginUrl = AppConfig.loginUrl;
        // Each test begins with no stored session; tests that need one call Host.login themselves.
        Host.loggedOut();
        // Grants storage and phone-state permissions on the application shadow before any activity
        // is built, since setUp runs ahead of every test.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        // Needed because two tests set an empty welcome image.
        server.setWelcomeImage(WELCOME);
        AppConfig.loginUrl = loginUrl;
    }

    @Test
    public void welcomeImageCountsDownAndSkipShowsTheLoginButtonsOnTheServersHost() {
        server.setWelcomeImage(WELCOME);
        // A host that is not the server's, so the assertions below can show that app-info replaced
        // it.
        AppConfig.loginUrl = "http://stale.example/live/login";
        // setup() runs create, start and resume; the network replies arrive later, which is why
        // the skip button is awaited for up to 8000 ms.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        View skip = start.findViewById(R.id.iv_skip_imgs);
        TextView countdown = start.findViewById(R.id.cdv_time);
        assertTrue("the welcome image's skip button shows", Host.waitFor(() -> skip.getVisibility() == View.VISIBLE, 8000));
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // The countdown text must begin with at least one digit; anything after the digits is
        // accepted.
        assertTrue("countdown shows seconds: " + countdown.getText(), countdown.getText().toString().matches("\\d+.*"));
        // app-info re-pointed the endpoints on the host the server named
        assertEquals("http://api.live-api.example", AppConfig.mainHost);
        assertEquals("http://api.live-api.example/live/login", AppConfig.loginUrl);

        // Skipping while logged out leads to the login buttons rather than the main screen, so
        // btnPhone2 must appear and the skip button must be gone.
        skip.performClick();
        assertTrue(Host.waitFor(() -> start.findViewById(R.id.btnPhone2).getVisibility() == View.VISIBLE, 3000));
        assertEquals(View.GONE, skip.getVisibility());
        assertTrue(Host.visibleTexts(start).contains("AppCompatButton: 微信登录"));
    }

    @Test
    public void storedUserIsCheckedAgainLogsInToImAndSkippingTheWelcomeReachesTheMainScreen() {
        // Host.login stores user 10002 in the cache. Logging out of TIMManager and clearing
        // App.currentUser then leave only the stored record, as on a cold start.
        Host.login("13800000002", "123456");
        TIMManager.getInstance().logout(null);
        App.currentUser = null;
        CacheDataManager.getInstance().update("sig", "", "10002"); // expired: the check hands out a new one
        server.setWelcomeImage(WELCOME);
        // Drops the TabMenuActivity intent that Host.login started; otherwise next would find it
        // and the null check after the countdown would fail.
        drainStarted();

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        View skip = start.findViewById(R.id.iv_skip_imgs);
        assertTrue("after autologin the welcome image counts down", Host.waitFor(() -> skip.getVisibility() == View.VISIBLE, 8000));
        // The main screen has not been started yet, even though autologin has finished, until skip
        // is pressed.
        assertNull(next(start, TabMenuActivity.class));
        skip.performClick();
        assertTrue("skip opens the main screen", Host.waitFor(() -> next(start, TabMenuActivity.class) != null, 2000));
        assertEquals(View.GONE, start.findViewById(R.id.btnPhone2).getVisibility());
        // The session is fully restored: the IM login, the in-memory user, and a cached token
        // equal to the one the server now holds for 10002.
        assertEquals("10002", TIMManager.getInstance().getLoginUser());
        assertEquals("10002", App.currentUser.uid);
        assertEquals(server.token("10002"), CacheDataManager.getInstance().loadUser().token);
    }

    @Test
    public void rejectedStoredSessionIsWipedAndTheLoginButtonsShow() {
        // No welcome image, so the login buttons are expected without a countdown to skip.
        server.setWelcomeImage("");
        Host.login("13800000002", "123456");
        // Replaces the cached token with one the server does not know, so the stored session is
        // refused.
        CacheDataManager.getInstance().update("token", "expired-token", "10002");
        drainStarted();

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(Host.waitFor(() -> start.findViewById(R.id.btnPhone2).getVisibility() == View.VISIBLE, 8000));
        assertNull(next(start, TabMenuActivity.class));
        // A refused session is cleared from both the cache and App.currentUser.
        assertNull(CacheDataManager.getInstance().loadUser());
        assertNull(App.currentUser);
    }

    @Test
    public void storedUserWithNoNetworkGetsTheLoginButtonsAndKeepsTheSession() {
        server.setWelcomeImage("");
        Host.login("13800000002", "123456");
        drainStarted();
        // Host.withNoNetwork runs the block with the server unreachable. Unlike the
        // refused-session case, the cached user must survive here.
        Host.withNoNetwork(() -> {
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            assertTrue(Host.waitFor(() -> start.findViewById(R.id.btnPhone2).getVisibility() == View.VISIBLE, 8000));
            assertEquals("无法连接服务器!请检查网络.", ShadowToast.getTextOfLatestToast());
            assertEquals("10002", CacheDataManager.getInstance().loadUser().uid);
        });
    }

    @Test
    public void agreementLinkOpensTheUserAgreement() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TextView link = start.findViewById(R.id.tvUserAgreement);
        // The agreement TextView must hold exactly one ClickableSpan. Calling its onClick directly
        // is how a tap on the link is simulated.
        ClickableSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.getText().length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(link);

        Intent intent = next(start, FragmentTransparentActivtiy.class);
        assertNotNull(intent);
        // The intent names the fragment in its FRAGMENTNAME extra, and the page is then built from
        // that same intent.
        assertEquals("UserAgreementFragment", intent.getStringExtra("FRAGMENTNAME"));
        FragmentTransparentActivtiy page = Robolectric.buildActivity(FragmentTransparentActivtiy.class, intent).setup().get();
        // Gives the fragment 200 ms to load its text before the text is read.
        Host.settle(200);
        TextView text = page.findViewById(R.id.str);
        assertTrue("the agreement text shows", text.getText().toString().contains("用户协议"));
        // The back arrow must finish the page activity.
        page.findViewById(R.id.iv_user_agreement_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void forceOfflineMessageLogsOutToTheStartScreen() {
        TabMenuActivity main = Host.login("13800000002", "123456");
        // A forceOffline message carrying the uid of the logged-in user.
        systemMessage("normal_forceOffline", "{\"uid\":\"10002\"}");

        // Expected outcome: the app returns to StartActivity, shows the account-prohibited toast,
        // wipes the cached user and finishes the main screen.
        assertTrue(Host.waitFor(() -> next(main, StartActivity.class) != null, 3000));
        assertEquals(main.getString(R.string.yout_account_prohibited_use), ShadowToast.getTextOfLatestToast());
        assertNull(CacheDataManager.getInstance().loadUser());
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginElsewhereShowsTheServersTextAndConfirmLogsOut() {
        TabMenuActivity main = Host.login("13800000002", "123456");
        // uid 10099 is not the logged-in user, so after settling for 300 ms no StartActivity may
        // have been started.
        systemMessage("normal_waplogin", "{\"uid\":\"10099\",\"showMsg\":\"not you\"}");
        Host.settle(300);
        assertNull("a message for another user is ignored", next(main, StartActivity.class));

        // Matching uid: the dialog must show the server's showMsg text exactly as sent.
        systemMessage("normal_waplogin", "{\"uid\":\"10002\",\"showMsg\":\"您的账号已在网页登录\"}");
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的账号已在网页登录", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // In this dialog btnRelogin logs out to the start screen, unlike the IM force-offline
        // dialog, where the same button logs IM back in.
        dialog.findViewById(R.id.btnRelogin).performClick();

        assertNotNull(next(main, StartActivity.class));
        assertNull(CacheDataManager.getInstance().loadUser());
        assertNull(App.currentUser);
    }

    @Test
    public void imForceOfflineOffersRelogin() {
        TabMenuActivity main = Host.login("13800000002", "123456");
        // Has TIMManager report 10002 as kicked offline; the IM login user must be empty while the
        // dialog shows.
        TIMManager.injectForceOffline("10002");
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3000));
        assertEquals("", TIMManager.getInstance().getLoginUser());
        // Relogin must log IM back in as 10002.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRelogin).performClick();
        assertTrue(Host.waitFor(() -> "10002".equals(TIMManager.getInstance().getLoginUser()), 3000));

        // Forgets the first dialog so that the wait below is satisfied only by the dialog of the
        // second kick.
        ShadowDialog.reset();
        TIMManager.injectForceOffline("10002");
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null, 3000));
        // btnExit logs out fully: the start screen is started, the cached user is gone and the
        // main screen finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnExit).performClick();
        assertNotNull(next(main, StartActivity.class));
        assertNull(CacheDataManager.getInstance().loadUser());
        assertTrue(main.isFinishing());
    }

    /** A system message of the big group, as the server sends it: Base64 of {type, msgBody}. */
    private static void systemMessage(String type, String body) {
        // msgBody holds the body JSON as a quoted string, so it is nested as text. For example,
        // type normal_forceOffline with body {"uid":"10002"} gives
        // {"type":"normal_forceOffline","msgBody":"{\"uid\":\"10002\"}"}.
        String json = "{\"type\":\"" + type + "\",\"msgBody\":" + org.json.JSONObject.quote(body) + "}";
        // NO_WRAP keeps the Base64 on one line. The element carries the bytes of the Base64 text,
        // not the raw JSON.
        byte[] data = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP).getBytes(StandardCharsets.UTF_8);
        // Delivered in the group whose id is AppConfig.appToken, from sender admin, as a
        // custom-info group system element.
        TIMManager.injectMessage(TIMConversationType.Group, AppConfig.appToken, "admin",
                new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO, AppConfig.appToken, data));
    }

    /** Forgets the activities asked for so far (Robolectric keeps one list for the whole application). */
    private static void drainStarted() {
        // Each getNextStartedActivity call removes one intent and returns null once none remain,
        // so the loop empties the list.
        while (shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** The first started intent of the activity for the given class, or null; others are passed over. */
    private static Intent next(Activity activity, Class<?> target) {
        Intent intent;
        // peekNextStartedActivity looks without removing, so a matching intent stays queued and
        // calling next again for the same class returns it again.
        while ((intent = shadowOf(activity).peekNextStartedActivity()) != null) {
            // Intents with no component, and intents for other classes, are removed so that the
            // loop can reach later ones.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) {
                return intent;
            }
            shadowOf(activity).getNextStartedActivity();
        }
        return null;
    }
}

/*
 * Drives the login screens under Robolectric against the server from Host and checks where each
 * login ends: the main screen, a toast, or the saved user. setUp calls Host.loggedOut, logs out of
 * the TIM manager, replaces the server's welcome image and grants two permissions; tearDown
 * restores the image. Each test clicks real views, then polls with Host.waitFor for up to 8000 ms.
 * The helpers read Robolectric's list of started intents: next passes over unrelated intents until
 * it finds the wanted activity, and drainStarted empties the list so that an earlier login's
 * intent cannot satisfy a later wait.
 */
package com.calrovel.live.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.LoginActivity;
import com.calrovel.live.activity.StartActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.db.model.UserInfoDBModel;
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

import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with account and password, and through a third-party platform. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String WELCOME = "http://static.media-cdn.example/static/img/welcome.png";

    /**
     * Shared with the tests so they can read the token the server issued for a uid and compare it
     * with the cached one.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = Host.server();
        server.setWelcomeImage("");
        Host.loggedOut();
        TIMManager.getInstance().logout(null);
        // Granted before any activity is built, because every test builds its activities after
        // setUp.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        // Puts back the welcome image that setUp replaced, so the server is left as other tests
        // expect it.
        server.setWelcomeImage(WELCOME);
    }

    @Test
    public void phoneLoginFromTheStartScreenReachesTheMainScreen() {
        LoginActivity login = openLogin();
        enter(login, "13800000001", "123456");

        // next returns null until a TabMenuActivity intent has been started, so this wait ends
        // once the login succeeds.
        assertTrue(Host.waitFor(() -> next(login, TabMenuActivity.class) != null, 8000));
        // The uid 10001 belongs to this phone number; the IM login and the cached user must both
        // carry it, and the cached token must equal the server's.
        assertEquals("10001", TIMManager.getInstance().getLoginUser());
        UserInfoDBModel saved = CacheDataManager.getInstance().loadUser();
        assertEquals("10001", saved.uid);
        assertEquals("小明", saved.nickname);
        assertEquals(server.token("10001"), saved.token);
        // After it starts the main screen, the login activity finishes itself.
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        enter(login, "13800000001", "654321");

        // The toast must be the server's text word for word, and no user may be cached.
        assertTrue(Host.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertNull(next(login, TabMenuActivity.class));
        assertNull(CacheDataManager.getInstance().loadUser());
    }

    @Test
    public void withNoNetworkTheLoginFailsAndItsDialogCloses() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The toast here is the app's own login_error string, not a server message, and the latest
        // dialog must have stopped showing.
        Host.withNoNetwork(() -> {
            enter(login, "13800000001", "123456");
            assertTrue(Host.waitFor(() -> login.getString(R.string.login_error).equals(ShadowToast.getTextOfLatestToast()), 8000));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        });
    }

    /** The code itself checks no field: the server refuses, and its "account" message becomes the tip. */
    @Test
    public void emptyAccountIsRefusedWithTheAccountTip() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        enter(login, "", "123456");

        assertTrue(Host.waitFor(() -> login.getString(R.string.login_account_tips).equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertNull(next(login, TabMenuActivity.class));
        assertNull(App.currentUser);
    }

    @Test
    public void weChatOnTheStartScreenCreatesTheUserAndReachesTheMainScreen() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        View weChat = start.findViewById(R.id.btnWeChat);
        // The button is polled until visible before the click, because it need not be visible
        // right after setup.
        assertTrue(Host.waitFor(() -> weChat.getVisibility() == View.VISIBLE, 8000));
        weChat.performClick();

        assertTrue(Host.waitFor(() -> next(start, TabMenuActivity.class) != null, 8000));
        UserInfoDBModel saved = CacheDataManager.getInstance().loadUser();
        // Uids of 50001 and above are users created by the login; the seeded accounts sit below
        // that.
        assertTrue("a new user, not a seeded one: " + saved.uid, Integer.parseInt(saved.uid) >= 50001);
        assertEquals("Wechat用户", saved.nickname);
        assertEquals(saved.uid, TIMManager.getInstance().getLoginUser());
        assertEquals(server.token(saved.uid), saved.token);
    }

    @Test
    public void qqOnTheLoginScreenCreatesTheUserOnceAndLogsInAgainAsTheSameUser() {
        // The first platform login creates the user; after Host.loggedOut a second one must give
        // back the same uid, so one platform identity maps to one user.
        String first = platformLogin(R.id.btn_login_qq);
        assertTrue("a new user, not a seeded one: " + first, Integer.parseInt(first) >= 50001);
        assertEquals("QQ用户", App.currentUser.nickname);

        Host.loggedOut();
        assertEquals(first, platformLogin(R.id.btn_login_qq));
    }

    private String platformLogin(int button) {
        // Without this, the TabMenuActivity intent from an earlier login stays in the shared list,
        // and the wait would pass at once.
        drainStarted();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        assertTrue(Host.waitFor(() -> next(login, TabMenuActivity.class) != null, 8000));
        return CacheDataManager.getInstance().loadUser().uid;
    }

    /** StartActivity → 手机登录 → LoginActivity, as a person reaches it. */
    private static LoginActivity openLogin() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        View phone = start.findViewById(R.id.btnPhone2);
        assertTrue(Host.waitFor(() -> phone.getVisibility() == View.VISIBLE, 8000));
        phone.performClick();
        // Gives the click's startActivity 100 ms to run before the intents are read.
        Host.settle(100);
        Intent intent = next(start, LoginActivity.class);
        assertNotNull(intent);
        // Built from the intent StartActivity sent, so the login screen gets whatever extras were
        // put on it.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void enter(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.userId)).setText(account);
        ((EditText) login.findViewById(R.id.passWord)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Forgets the activities asked for so far (Robolectric keeps one list for the whole application). */
    private static void drainStarted() {
        // The loop body is empty; each call removes one intent until none is left.
        while (shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** The first started intent of the activity for the given class, or null; others are passed over. */
    private static Intent next(Activity activity, Class<?> target) {
        Intent intent;
        // A matching intent is only peeked, so it stays in the list, while each non-matching one
        // is removed. With [LoginActivity, TabMenuActivity] and target TabMenuActivity, the first
        // is dropped and the second is returned and kept.
        while ((intent = shadowOf(activity).peekNextStartedActivity()) != null) {
            // Intents without a component are passed over as well.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) {
                return intent;
            }
            shadowOf(activity).getNextStartedActivity();
        }
        return null;
    }
}

/*
 * Runs the account flows end to end through real screens against the server from Host.server().
 * Each test builds activities with Robolectric, types into the forms and taps the buttons, then
 * checks toasts, the next started intent, App.currentUser, the cached user and the server's own
 * records. setUp gives every test the same logged-out state, and tearDown restores what setUp
 * changed. newUser and post reach the server directly over HTTP so an account exists without any
 * screen. The started-activity list is shared by the whole application, so drainStarted and next
 * keep older intents from being taken for the one a test looks for.
 */
package com.calrovel.live.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.LoginActivity;
import com.calrovel.live.activity.StartActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.utils.SharedPreferencesTool;
import com.tencent.TIMManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register with an SMS code, reset the password, the first-login nickname, bind and unbind a phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The welcome image tearDown puts back on the server after setUp changed it.
     */
    private static final String WELCOME = "http://static.media-cdn.example/static/img/welcome.png";

    private StandInServer server;

    @Before
    public void setUp() {
        server = Host.server();
        // Changed only for this test's run; tearDown sets WELCOME again.
        server.setWelcomeImage("");
        Host.loggedOut();
        // Clears a messaging login left by an earlier test, so the getLoginUser check in the
        // register test passes only if this registration logged in.
        TIMManager.getInstance().logout(null);
        // firstLogin starts false in every test; registration is expected to turn it on and the
        // nickname prompt to turn it off again.
        SharedPreferencesTool.put(RuntimeEnvironment.getApplication(), "login", "firstLogin", false);
        // Granted up front so the screens run as if the user had allowed these permissions.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS);
        // Drops intents started by earlier tests so next() sees only this test's.
        drainStarted();
    }

    @After
    public void tearDown() {
        // Runs after passing and failing tests alike, since JUnit always calls @After.
        server.setWelcomeImage(WELCOME);
        SharedPreferencesTool.put(RuntimeEnvironment.getApplication(), "login", "firstLogin", false);
    }

    @Test
    public void registerWithTheSmsCodeLogsInAndReachesTheMainScreen() {
        // Every place the login lands is checked below: the phone, the messaging login, the cached
        // token equal to the server's, and firstLogin turned on.
        Intent main = register("13911110001", "pass12345");

        assertNotNull("registering opens the main screen", main);
        assertEquals("13911110001", App.currentUser.cellphone);
        assertEquals(App.currentUser.uid, TIMManager.getInstance().getLoginUser());
        assertEquals(server.token(App.currentUser.uid), CacheDataManager.getInstance().loadUser().token);
        assertTrue(SharedPreferencesTool.getBoolean2(RuntimeEnvironment.getApplication(), "login", "firstLogin", false));
    }

    @Test
    public void wrongSmsCodeShowsTheServersMessage() {
        FragmentTransparentActivtiy page = openRegister();
        sendCode(page, "13911110002");
        // Picks a code that cannot be the one sent: if the server sent 000000 it types 111111,
        // otherwise 000000.
        fill(page, "000000".equals(server.lastSmsCode("13911110002")) ? "111111" : "000000", "pass12345");
        page.findViewById(R.id.btn_login).performClick();

        assertTrue(Host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 8000));
        // A refused code starts no main screen and leaves no current user.
        assertNull(next(page, TabMenuActivity.class));
        assertNull(App.currentUser);
    }

    /** The form's own checks: an account that is no phone number, a password under 8 characters and an empty code go to no server. */
    @Test
    public void shortPasswordAndEmptyCodeAreRefusedOnTheForm() {
        FragmentTransparentActivtiy page = openRegister();
        ((EditText) page.findViewById(R.id.userId)).setText("1376666");
        // The code and password here are valid, so the refusal below can only come from the
        // 7-digit account 1376666.
        fill(page, "123456", "pass12345");
        page.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // The code is sent only after the bad number was refused, so the password and code checks
        // below run against a real code.
        sendCode(page, "13911110003");
        // pass123 has 7 characters, one below the 8 the form requires.
        fill(page, server.lastSmsCode("13911110003"), "pass123");
        page.findViewById(R.id.btn_login).performClick();
        assertEquals(page.getString(R.string.tips_pwd_length), ShadowToast.getTextOfLatestToast());

        fill(page, "", "pass12345");
        page.findViewById(R.id.btn_login).performClick();
        assertEquals(page.getString(R.string.tips_incorrect_code), ShadowToast.getTextOfLatestToast());
        // Gives any request time to go out, so a main screen started in spite of the refusal would
        // be caught by the next line.
        Host.settle(500);
        assertNull(next(page, TabMenuActivity.class));
        // the code was not used up: it still registers
        fill(page, server.lastSmsCode("13911110003"), "pass12345");
        page.findViewById(R.id.btn_login).performClick();
        // Reaching TabMenuActivity after three refusals shows the form kept nothing from them.
        assertTrue(Host.waitFor(() -> next(page, TabMenuActivity.class) != null, 8000));
    }

    @Test
    public void resetPasswordFromTheLoginScreenChangesWhichPasswordLogsIn() throws Exception {
        // The account is made directly on the server, so the test starts at the login screen with
        // a known old password.
        newUser("13911110005", "oldpass123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_forgetPwd).performClick();
        Intent intent = next(login, FragmentTransparentActivtiy.class);
        assertEquals("RegisterFragment", intent.getStringExtra("FRAGMENTNAME"));
        // fragmentData "3" opens RegisterFragment in its reset form, titled 修改密码; openRegister
        // expects "1" and the title 注册.
        assertEquals("3", intent.getStringExtra("fragmentData"));
        FragmentTransparentActivtiy page = Robolectric.buildActivity(FragmentTransparentActivtiy.class, intent).setup().get();
        Host.settle(100);
        assertEquals("修改密码", ((TextView) page.findViewById(R.id.title)).getText().toString());

        sendCode(page, "13911110005");
        fill(page, server.lastSmsCode("13911110005"), "newpass123");
        page.findViewById(R.id.btn_login).performClick();
        assertTrue(Host.waitFor(() -> page.getString(R.string.tips_modify_success).equals(ShadowToast.getTextOfLatestToast()), 8000));
        // Success is a toast followed by the page finishing itself; both are waited for.
        assertTrue(Host.waitFor(page::isFinishing, 3000));

        // A fresh login screen tries the old password first; the server must refuse it with 密码错误
        // before Host.login succeeds with the new one.
        LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) old.findViewById(R.id.userId)).setText("13911110005");
        ((EditText) old.findViewById(R.id.passWord)).setText("oldpass123");
        old.findViewById(R.id.btn_login).performClick();
        assertTrue("the old password no longer logs in", Host.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 8000));
        Host.login("13911110005", "newpass123");
        assertEquals("13911110005", App.currentUser.cellphone);
    }

    @Test
    public void firstLoginAsksForANicknameAndTheServerTakesIt() {
        // Registration turns firstLogin on, so the main screen built from its intent shows the
        // nickname dialog.
        Intent intent = register("13911110007", "pass12345");
        String uid = App.currentUser.uid;
        TabMenuActivity main = Robolectric.buildActivity(TabMenuActivity.class, intent).setup().get();
        Host.settle(300);
        Dialog prompt = nicknamePrompt();
        assertNotNull("the nickname prompt shows", prompt);

        ((EditText) prompt.findViewById(R.id.nickname)).setText("新来的");
        prompt.findViewById(R.id.btnSubmit).performClick();
        // The server's record is checked first; the 2 s wait for App.currentUser is not asserted,
        // and the cached user below is the value checked.
        assertTrue(Host.waitFor(() -> "新来的".equals(server.nickname(uid)), 8000));
        Host.waitFor(() -> "新来的".equals(App.currentUser.nickname), 2000);
        assertEquals("新来的", CacheDataManager.getInstance().loadUser().nickname);
        // The default passed is true, so a missing key would fail; the assert proves false was
        // written.
        assertFalse(SharedPreferencesTool.getBoolean2(main, "login", "firstLogin", true));
        assertFalse(prompt.isShowing());
    }

    @Test
    public void blankNicknameIsRefusedAndTheNameStays() {
        Intent intent = register("13911110006", "pass12345");
        String uid = App.currentUser.uid;
        String before = server.nickname(uid);
        Robolectric.buildActivity(TabMenuActivity.class, intent).setup().get();
        Host.settle(300);
        Dialog prompt = nicknamePrompt();

        ((EditText) prompt.findViewById(R.id.nickname)).setText("   ");
        prompt.findViewById(R.id.btnSubmit).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tips_illegal_string), ShadowToast.getTextOfLatestToast());
        assertTrue(prompt.isShowing());
        // Waits so that a request sent in spite of the refusal would already have changed the
        // server's name.
        Host.settle(300);
        assertEquals(before, server.nickname(uid));
    }

    @Test
    public void unbindAndBindAPhoneFromTheMainScreenBanner() throws Exception {
        String uid = newUser("13911110008", "pass12345");
        TabMenuActivity main = Host.login("13911110008", "pass12345");
        MeTest.openMe(main);
        assertFalse("a bound phone shows no 绑定", main.findViewById(R.id.btnBinding).isShown());

        // bound: the page shows the masked phone; 解绑 opens the form, which sends a type-6 code
        FragmentTransparentActivtiy page = openPhoneBind(main);
        assertEquals(View.VISIBLE, page.findViewById(R.id.IsBind).getVisibility());
        // The mask keeps the first 3 and last 4 digits: 13911110008 shows as 139****0008.
        assertEquals("139****0008", ((TextView) page.findViewById(R.id.strPhone)).getText().toString());
        page.findViewById(R.id.btnUnBind).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.layoutBind).getVisibility());
        sendCode(page, "13911110008");
        ((EditText) page.findViewById(R.id.code)).setText(server.lastSmsCode("13911110008"));
        page.findViewById(R.id.btn_login).performClick();
        assertTrue(Host.waitFor(page::isFinishing, 8000));
        // After unbinding, the server and the current user both hold an empty phone.
        assertEquals("", server.phone(uid));
        assertEquals("", App.currentUser.cellphone);

        // unbound: the 我 tab's banner offers 绑定; the form binds another phone with a type-4 code
        main.findViewById(R.id.layout_people).performClick();
        assertTrue(main.findViewById(R.id.btnBinding).isShown());
        FragmentTransparentActivtiy bind = openPhoneBind(main);
        assertEquals(View.VISIBLE, bind.findViewById(R.id.layoutBind).getVisibility());
        assertEquals(View.GONE, bind.findViewById(R.id.IsBind).getVisibility());
        // A number other than the one unbound, so the checks below show the new binding and not
        // the old phone.
        sendCode(bind, "13911110009");
        ((EditText) bind.findViewById(R.id.code)).setText(server.lastSmsCode("13911110009"));
        bind.findViewById(R.id.btn_login).performClick();
        assertTrue(Host.waitFor(bind::isFinishing, 8000));
        assertEquals("13911110009", server.phone(uid));
        assertEquals("13911110009", CacheDataManager.getInstance().loadUser().cellphone);
    }

    /** StartActivity → 注册 → RegisterFragment "1", the SMS code, the form; returns the main screen's intent or null. */
    private Intent register(String phone, String password) {
        FragmentTransparentActivtiy page = openRegister();
        assertEquals("注册", ((TextView) page.findViewById(R.id.title)).getText().toString());
        sendCode(page, phone);
        fill(page, server.lastSmsCode(phone), password);
        page.findViewById(R.id.btn_login).performClick();
        // The wait's result is ignored; the caller gets null when no main screen started within 8
        // s and asserts on that itself.
        Host.waitFor(() -> next(page, TabMenuActivity.class) != null, 8000);
        return next(page, TabMenuActivity.class);
    }

    private static FragmentTransparentActivtiy openRegister() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        View button = start.findViewById(R.id.btnRegister);
        // StartActivity shows btnRegister only after its startup work, hence the wait before
        // tapping.
        assertTrue(Host.waitFor(() -> button.getVisibility() == View.VISIBLE, 8000));
        button.performClick();
        Intent intent = next(start, FragmentTransparentActivtiy.class);
        assertEquals("RegisterFragment", intent.getStringExtra("FRAGMENTNAME"));
        assertEquals("1", intent.getStringExtra("fragmentData"));
        FragmentTransparentActivtiy page = Robolectric.buildActivity(FragmentTransparentActivtiy.class, intent).setup().get();
        // Lets the fragment in the new page attach before the caller looks up its views.
        Host.settle(100);
        return page;
    }

    /** Types the phone and taps 发送验证码: the code goes out and the 60 s countdown runs on the button. */
    private void sendCode(Activity page, String phone) {
        // Remembering the previous code makes the wait below need a new one, so a code left by an
        // earlier send does not count.
        String before = server.lastSmsCode(phone);
        ((EditText) page.findViewById(R.id.userId)).setText(phone);
        TextView button = page.findViewById(R.id.strCode);
        button.performClick();
        assertTrue("an SMS code went to " + phone, Host.waitFor(() -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(before), 8000));
        // The regex accepts 60 or 50–59, so the countdown is shown to have started within 3 s; the
        // button stays disabled while it runs.
        assertTrue(Host.waitFor(() -> button.getText().toString().matches("5\\d|60"), 3000));
        assertFalse(button.isEnabled());
    }

    private static void fill(Activity page, String code, String password) {
        ((EditText) page.findViewById(R.id.code)).setText(code);
        ((EditText) page.findViewById(R.id.passWord)).setText(password);
    }

    private static FragmentTransparentActivtiy openPhoneBind(TabMenuActivity main) {
        // Clears earlier intents so next() returns the bind page and not something started before.
        drainStarted();
        main.findViewById(R.id.btnBinding).performClick();
        Intent intent = next(main, FragmentTransparentActivtiy.class);
        assertEquals("PhoneBindFragment", intent.getStringExtra("FRAGMENTNAME"));
        FragmentTransparentActivtiy page = Robolectric.buildActivity(FragmentTransparentActivtiy.class, intent).setup().get();
        Host.settle(100);
        return page;
    }

    private static Dialog nicknamePrompt() {
        // getShownDialogs holds every dialog shown so far, so both isShowing and the nickname
        // field are checked to pick the open prompt.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.nickname) != null) {
                return d;
            }
        }
        return null;
    }

    /** A user of this test's own, registered on the server with its SMS code (no screen involved). */
    private String newUser(String phone, String password) throws org.json.JSONException {
        // The smsid from the send reply goes back as cid, with the code the server recorded for
        // that phone.
        String smsid = post("/live/sendsms", "cellphone=" + phone + "&type=1").getJSONObject("data").getString("smsid");
        JSONObject reply = post("/live/ureg", "cellphone=" + phone + "&password=" + password + "&code=" + server.lastSmsCode(phone) + "&cid=" + smsid);
        return reply.getJSONObject("data").getString("uid");
    }

    /**
     * Any HTTP or JSON failure becomes an AssertionError naming the path; a code other than "200"
     * fails the assertEquals directly, since an Error is not caught by catch Exception.
     */
    private static JSONObject post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.live-api.example" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // The \A delimiter makes Scanner return the whole body as one token.
            try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                JSONObject reply = new JSONObject(sc.next());
                assertEquals(reply.toString(), "200", reply.getString("code"));
                return reply;
            }
        } catch (Exception e) {
            throw new AssertionError(path, e);
        }
    }

    /** Forgets the activities asked for so far (Robolectric keeps one list for the whole application). */
    private static void drainStarted() {
        // Each call removes one intent, so the loop ends only when the list is empty.
        while (shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** The first started intent of the activity for the given class, or null; others are passed over. */
    private static Intent next(Activity activity, Class<?> target) {
        // Intents for other classes are removed while searching; the match is only peeked, so a
        // second next() with the same class returns it again.
        Intent intent;
        while ((intent = shadowOf(activity).peekNextStartedActivity()) != null) {
            // Intents with no component, such as implicit ones, are skipped.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) {
                return intent;
            }
            shadowOf(activity).getNextStartedActivity();
        }
        return null;
    }
}

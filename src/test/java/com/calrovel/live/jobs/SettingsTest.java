/*
 * Checks the settings screen reached from the Me page, and the feedback screen behind it.
 * openSettings logs in or reuses a main screen, opens Me through MeTest.openMe, taps the gear and
 * builds the settings activity from the next started intent. Most row tests then read the intent a
 * row started, without launching it. The update test resets the server's version in finally, the
 * cache test resets Glide's static singletons before logging in, and the feedback tests compare
 * the server's stored count before and after a submit.
 */
package com.calrovel.live.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentMgrActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.StartActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.utils.Gilde.GlideCatchUtil;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.utils.Utility;
import com.tencent.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and feedback, from the Me page's ⚙. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Me → ⚙ as the given user. */
    private static FragmentMgrActivity openSettings(String account) {
        // Overload for tests that need only the settings screen; the other one reuses a main
        // screen the caller keeps.
        return openSettings(Host.login(account, "123456"));
    }

    private static FragmentMgrActivity openSettings(TabMenuActivity main) {
        View me = MeTest.openMe(main);
        me.findViewById(R.id.setting).performClick();
        // getNextStartedActivity returns the oldest unread intent, so this expects openMe to leave
        // none queued ahead of the gear's.
        FragmentMgrActivity settings = Robolectric.buildActivity(FragmentMgrActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Host.settle(300);
        return settings;
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        FragmentMgrActivity settings = openSettings("13800000001");
        settings.findViewById(R.id.changePwd).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(FragmentTransparentActivtiy.class.getName(), next.getComponent().getClassName());
        // Each row names its target fragment in the FRAGMENTNAME extra and passes its argument as
        // the string extra fragmentData.
        assertEquals("RegisterFragment", next.getStringExtra("FRAGMENTNAME"));
        assertEquals("3", next.getStringExtra("fragmentData"));

        settings.findViewById(R.id.bindPhone).performClick();
        next = shadowOf(settings).getNextStartedActivity();
        assertEquals("PhoneBindFragment", next.getStringExtra("FRAGMENTNAME"));
        // The bind-phone screen receives the logged-in account.
        assertEquals("13800000001", next.getStringExtra("fragmentData"));

        settings.findViewById(R.id.Feedback).performClick();
        next = shadowOf(settings).getNextStartedActivity();
        assertEquals(FragmentMgrActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FeedbackFragment", next.getStringExtra("FRAGMENTNAME"));

        settings.findViewById(R.id.LinkAS).performClick();
        next = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The web page is handed over as a serializable WebTransportModel under the msgBanner key.
        WebTransportModel page = (WebTransportModel) next.getSerializableExtra("msgBanner");
        assertEquals(AppConfig.contactUsUrl, page.url);
        assertEquals("联系我们", page.title);
    }

    @Test
    public void clearCacheEmptiesTheImageCache() throws Exception {
        // Robolectric gives each test new folders but keeps Glide's singletons: Glide starts anew, as in a new process
        for (Class<?> c : new Class<?>[]{Glide.class, DiskLruCacheWrapper.class}) {
            // Glide keeps its instance in the static field glide and DiskLruCacheWrapper in
            // wrapper; clearing both makes the next use build them again over this test's cache
            // folders.
            java.lang.reflect.Field single = c.getDeclaredField(c == Glide.class ? "glide" : "wrapper");
            single.setAccessible(true);
            single.set(null, null);
        }
        TabMenuActivity main = Host.login("13800000001", "123456");
        FragmentMgrActivity settings = openSettings(main);
        // The home page's banners turn every 3 s and load their image again once it is cleared; the
        // main screen's window goes, as the settings screen covers it, so nothing loads during the check.
        main.getWindowManager().removeViewImmediate(main.getWindow().getDecorView());
        // the home and Me pages' images are in Glide's disk cache
        assertNotEquals("0.0Byte", ((TextView) settings.findViewById(R.id.cacheData)).getText().toString());
        // Clearing needs images already cached, which the assertion just before this line
        // confirms.
        settings.findViewById(R.id.ClearCache).performClick();
        Host.settle(500);
        // The screen shows "0.00B" at once, while GlideCatchUtil reports size in its own "0.0Byte"
        // format.
        assertEquals("0.00B", ((TextView) settings.findViewById(R.id.cacheData)).getText().toString());
        // The disk clear finishes after the click, so the util's size is polled for up to 3 s.
        assertTrue(Host.waitFor(() -> "0.0Byte".equals(GlideCatchUtil.getInstance().getCacheSize()), 3000));
    }

    @Test
    public void checkForUpdatesOpensTheNewVersionOrSaysItIsTheLatest() {
        String installed = Utility.getVersionCode(org.robolectric.RuntimeEnvironment.getApplication());
        // One above the installed code; for example an installed "5" gives "6". The code must
        // parse as an int.
        String newer = String.valueOf(Integer.parseInt(installed) + 1);
        String url = "http://api.live-api.example/download/app-release.apk";
        try {
            // The server first reports the installed version itself, which should give the
            // latest-version toast.
            Host.server().setVersion(installed, url);
            FragmentMgrActivity settings = openSettings("13800000001");
            settings.findViewById(R.id.upData).performClick();
            assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
            // Drains every intent started so far and fails if any opened the web page.
            for (Intent started; (started = shadowOf(settings).getNextStartedActivity()) != null; ) {
                assertFalse(started.getComponent() != null && WebActivity.class.getName().equals(started.getComponent().getClassName()));
            }

            Host.server().setVersion(newer, url);
            // A new settings screen is opened so that the newer version is fetched again.
            settings = openSettings("13800000001");
            settings.findViewById(R.id.upData).performClick();
            Intent next = shadowOf(settings).getNextStartedActivity();
            // Started intents without a component are skipped until the web page's intent is
            // reached.
            while (next != null && next.getComponent() == null) {
                next = shadowOf(settings).getNextStartedActivity();
            }
            assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(url, ((WebTransportModel) next.getSerializableExtra("msgBanner")).url);
        } finally {
            // The version is set back to "1" in finally, even when an assertion fails.
            Host.server().setVersion("1", url);
        }
    }

    @Test
    public void logOutWipesTheUserAndShowsTheLoginButtons() {
        FragmentMgrActivity settings = openSettings("13800000001");
        // The IM login id matches the account's user id before logging out.
        assertEquals("10001", TIMManager.getInstance().getLoginUser());
        settings.findViewById(R.id.LogOut).performClick();
        assertNull(App.currentUser);
        assertNull(CacheDataManager.getInstance().loadUser());
        // After logout the IM login user may be null or empty; both count as logged out.
        assertTrue(TIMManager.getInstance().getLoginUser() == null || TIMManager.getInstance().getLoginUser().isEmpty());
        assertTrue(settings.isFinishing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // StartActivity receives the string extra edit set to "1".
        assertEquals("1", next.getStringExtra("edit"));

        StartActivity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        // The login buttons may appear only after StartActivity's own startup work, hence the 10 s
        // wait.
        assertTrue(Host.waitFor(() -> start.findViewById(R.id.btnPhone2).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.VISIBLE, start.findViewById(R.id.btnRegister).getVisibility());
    }

    /** Me → ⚙ → 意见反馈. */
    private static FragmentMgrActivity openFeedback() {
        // The feedback tests use the account whose server id is 10002, matching the feedbackOf
        // calls.
        FragmentMgrActivity settings = openSettings("13800000002");
        settings.findViewById(R.id.Feedback).performClick();
        FragmentMgrActivity feedback = Robolectric.buildActivity(FragmentMgrActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        Host.settle(300);
        return feedback;
    }

    @Test
    public void feedbackIsStoredWithItsContact() {
        FragmentMgrActivity feedback = openFeedback();
        // Counted first because feedback from earlier runs may already be stored.
        int before = Host.server().feedbackOf("10002").size();
        ((EditText) feedback.findViewById(R.id.editText)).setText("qq 12345");
        ((EditText) feedback.findViewById(R.id.editSign)).setText("礼物动画有点卡");
        // The save button is found by its label through MeTest.withText.
        MeTest.withText(feedback.getWindow().getDecorView(), "保存").performClick();
        assertTrue(Host.waitFor(feedback::isFinishing, 8000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        List<String[]> stored = Host.server().feedbackOf("10002");
        assertEquals(before + 1, stored.size());
        // Each stored entry holds the contact at index 0 and the content at index 1; the newest is
        // last.
        assertEquals("qq 12345", stored.get(stored.size() - 1)[0]);
        assertEquals("礼物动画有点卡", stored.get(stored.size() - 1)[1]);
    }

    @Test
    public void feedbackWithoutContentIsRefused() {
        FragmentMgrActivity feedback = openFeedback();
        int before = Host.server().feedbackOf("10002").size();
        ((EditText) feedback.findViewById(R.id.editText)).setText("qq 12345");
        MeTest.withText(feedback.getWindow().getDecorView(), "保存").performClick();
        // Settles instead of waiting for the screen to finish, because a refused submit leaves it
        // open.
        Host.settle(500);
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        // An unchanged count shows that nothing reached the server.
        assertEquals(before, Host.server().feedbackOf("10002").size());
    }
}

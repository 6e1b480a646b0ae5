/*
 * Checks the main screen after Host.login: switching the four tabs, the refresh on resume, the
 * catalogues loaded at start-up, the version check and its update dialog, and the event,
 * recommended-room and sign-in popups. Each test logs in, then finds dialogs among ShadowDialog's
 * shown dialogs and started activities through nextStarted, waiting with Host.waitFor or
 * Host.settle for the asynchronous replies. Server values such as version and balance are changed
 * through Host.server() and put back by restoreVersion or a finally block, because other tests
 * read the same seeded values. Some checks post straight to the server with HomeTest.post to
 * compare its reply with the app.
 */
package com.calrovel.live.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.activity.FragmentMgrActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.fragment.HomeFragment;
import com.calrovel.live.fragment.MeFragment;
import com.calrovel.live.fragment.NewChatPrivateFragment;
import com.calrovel.live.fragment.RankingListControlFragment;
import com.calrovel.live.fragment.SignFragment;
import com.calrovel.live.model.LiveModel;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.utils.SPreferencesTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen after login: its tabs, the start-up loads, the update check and the start-up popups. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @After
    public void restoreVersion() {
        // Runs after every test, as several raise the server's version to 999 or to the app's own
        // code.
        Host.server().setVersion("1", "http://api.live-api.example/download/app-release.apk");
    }

    // the four tabs switch; settingcenter refreshes coins, level and vip on resume
    @Test
    public void tabsSwitchAndResumeRefreshesTheUser() throws Exception {
        TabMenuActivity main = Host.login("13800000001", "123456");
        // Each tab click is followed by settle(300) so the fragment change has run; shown then
        // asserts that exactly one fragment is visible in contentFrame.
        main.findViewById(R.id.layout_rank).performClick();
        Host.settle(300);
        assertTrue(shown(main) instanceof RankingListControlFragment);
        main.findViewById(R.id.layout_active).performClick();
        Host.settle(300);
        assertTrue(shown(main) instanceof NewChatPrivateFragment);
        main.findViewById(R.id.layout_people).performClick();
        Host.settle(300);
        assertTrue(shown(main) instanceof MeFragment);
        main.findViewById(R.id.layout_room).performClick();
        Host.settle(300);
        assertTrue(shown(main) instanceof HomeFragment);

        StandInServer server = Host.server();
        // The seeded balance is kept so the finally block restores it even when an assertion
        // fails.
        long coins = server.balance("10001");
        try {
            server.setBalance("10001", 4321);
            // Pause then resume runs the activity's resume path, which must fetch the user again
            // and take the new balance 4321 into App.currentUser.coin.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
            assertTrue(Host.waitFor(() -> "4321".equals(App.currentUser.coin), 5000));
            assertEquals("1", App.currentUser.vip_level);
            // Compared as JSON text with the trailing comma: if App.currentUser.level is "3", the
            // reply must contain "level":3, so a level of 30 would not match.
            String center = HomeTest.post("/q102/settingcenter", "uid", "10001", "token", server.token("10001"));
            assertTrue(center, center.contains("\"level\":" + App.currentUser.level + ","));
        } finally {
            server.setBalance("10001", coins);
        }
    }

    // after the version reply, the start-up loads fill the tags, gifts, backpack and counters
    @Test
    public void startUpLoadsFillTheCatalogues() {
        // The shared App collections and counter are emptied first, so the wait below sees this
        // login's loads and not values left from an earlier test.
        App.sessionTags.clear();
        App.grabBeans.clear();
        App.backpackProps.clear();
        App.smallHornCount = 0;
        Host.login("13800000001", "123456");
        assertTrue(Host.waitFor(() -> !App.sessionTags.isEmpty() && !App.grabBeans.isEmpty() && !App.backpackProps.isEmpty(), 5000));
        assertTrue(App.sessionTags.get(0).contains("系统公告"));
        // The positions show the list keeps the server's order, where id 1001 sits at index 2
        // before id 1000 at index 3.
        assertEquals("1001", App.grabBeans.get(2).getId());
        assertEquals("骰子", App.grabBeans.get(2).getGrab_name());
        assertEquals("1000", App.grabBeans.get(3).getId());
        assertEquals("玫瑰", App.grabBeans.get(0).getGrab_name());
        assertEquals(3, App.smallHornCount); // 小喇叭 count
        assertEquals("1", App.giftMultiples.get(0));

        // the main screen of a new login loads the faces again instead of adding them twice
        assertTrue(Host.waitFor(() -> !App.faces.isEmpty(), 5000));
        // The face count is taken after the first load; a second login must leave it unchanged, so
        // the list is refilled rather than appended to.
        int faces = App.faces.size();
        Host.login("13800000001", "123456");
        assertEquals(faces, App.faces.size());
    }

    // a higher version code shows the update dialog; a page URL opens WebActivity
    @Test
    public void higherVersionShowsTheUpdateDialog() {
        Host.server().setVersion("999", "http://api.live-api.example/download/page");
        TabMenuActivity main = Host.login("13800000001", "123456");
        Dialog update = dialogWith(R.id.btnUpdata);
        assertNotNull("update dialog", update);
        update.findViewById(R.id.btnUpdata).performClick();
        // The WebActivity intent carries the download URL in the WebTransportModel extra
        // msgBanner.
        Intent next = nextStarted(main, WebActivity.class);
        assertNotNull(next);
        assertEquals("http://api.live-api.example/download/page",
                ((WebTransportModel) next.getSerializableExtra("msgBanner")).url);
    }

    @Test
    public void apkUpdateDownloadsInsteadOfOpeningAPage() {
        Host.server().setVersion("999", "http://api.live-api.example/download/app-release.apk");
        TabMenuActivity main = Host.login("13800000001", "123456");
        Dialog update = dialogWith(R.id.btnUpdata);
        assertNotNull("update dialog", update);
        update.findViewById(R.id.btnUpdata).performClick();
        assertEquals("安装包后台更新中....", ShadowToast.getTextOfLatestToast());
        // nextStarted takes every started intent while searching, so null means no WebActivity was
        // started at all.
        assertNull(nextStarted(main, WebActivity.class));
    }

    @Test
    public void equalVersionShowsNothingAndSettingsSaysUpToDate() {
        // versionCode reads the installed app's own code, so the server reports exactly that
        // version; equal must count as up to date both at start-up and in settings.
        Host.server().setVersion(String.valueOf(versionCode()), "http://api.live-api.example/download/page");
        Host.login("13800000001", "123456");
        assertNull(dialogWith(R.id.btnUpdata));

        // FragmentMgrActivity picks its fragment from the FRAGMENTNAME extra; the settings screen
        // is built directly here rather than through the Me tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentMgrActivity.class);
        intent.putExtra("FRAGMENTNAME", "SettingFragment");
        FragmentActivity settings = Robolectric.buildActivity(FragmentMgrActivity.class, intent).setup().get();
        Host.settle(300);
        // settle(300) above lets the settings screen finish loading; the button then runs the
        // version check again and only toasts, as nothing newer exists.
        settings.findViewById(R.id.upData).performClick();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsCheckForUpdatesOpensTheNewVersion() {
        Host.server().setVersion("999", "http://api.live-api.example/download/page");
        Host.login("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentMgrActivity.class);
        intent.putExtra("FRAGMENTNAME", "SettingFragment");
        FragmentActivity settings = Robolectric.buildActivity(FragmentMgrActivity.class, intent).setup().get();
        Host.settle(300);
        settings.findViewById(R.id.upData).performClick();
        Intent next = nextStarted(settings, WebActivity.class);
        assertNotNull(next);
        assertEquals("http://api.live-api.example/download/page",
                ((WebTransportModel) next.getSerializableExtra("msgBanner")).url);
    }

    // oncemsg with a url shows DialogActive, once a day
    @Test
    public void eventPopupShowsOnceADay() {
        Host.login("13800000001", "123456");
        Dialog active = activeDialog();
        assertNotNull("event popup", active);
        // The popup is found by the WebView inside it, and that WebView must have last loaded the
        // URL sent with oncemsg.
        assertEquals("http://api.live-api.example/webview/activity", shadowOf(webViewOf(active)).getLastLoadedUrl());

        // Forgetting earlier dialogs lets activeDialog see only what a second main screen shows;
        // settle(1500) gives it time to show one.
        ShadowDialog.reset();
        Robolectric.buildActivity(TabMenuActivity.class).setup();
        Host.settle(1500);
        assertNull("shown again the same day", activeDialog());
    }

    // the recommended room on first start, and entering it
    @Test
    public void firstStartOffersTheRecommendedRoom() {
        TabMenuActivity main = Host.login("13800000001", "123456");
        Dialog offer = dialogWith(R.id.inputRoom);
        assertNotNull("recommended-room popup", offer);
        // Showing the offer must store false under isShow; the read defaults to true, so a missing
        // key fails too.
        assertFalse(SPreferencesTool.getInstance().getBoolean(main, "isShow", true));
        offer.findViewById(R.id.inputRoom).performClick();
        // A one-element array lets the lambda keep the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] room = new Intent[1];
        assertTrue(Host.waitFor(() -> (room[0] = nextStarted(main, ChatRoomActivity.class)) != null, 5000));
        assertEquals("30003", ((LiveModel) room[0].getSerializableExtra("chatRoomMsg")).getAvRoomId());
    }

    // the daily sign-in shows the week and credits the day's coins once
    @Test
    public void dailySignInCreditsCoinsOnce() {
        // Presets isShow to false, the value stored once the recommended-room offer has shown, so
        // that offer does not come up in this login.
        SPreferencesTool.getInstance().put(RuntimeEnvironment.getApplication(), "isShow", false);
        StandInServer server = Host.server();
        long before = server.balance("10009");
        TabMenuActivity main = Host.login("13800000009", "123456");
        // SignFragment is found by the tag dialog in the support fragment manager; the test waits
        // first for the fragment, then for its dialog to be showing.
        assertTrue(Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") != null, 3000));
        SignFragment sign = (SignFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(Host.waitFor(() -> sign.getDialog() != null && sign.getDialog().isShowing(), 3000));
        View btn = sign.getDialog().findViewById(R.id.btnSign);
        // No day marker shows before signing; after the success toast the first day is marked and
        // the second still is not.
        assertEquals("no day signed yet", View.INVISIBLE, sign.getDialog().findViewById(R.id.signDay1Pre).getVisibility());
        btn.performClick();
        assertTrue(Host.waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(View.VISIBLE, sign.getDialog().findViewById(R.id.signDay1Pre).getVisibility());
        assertEquals(View.INVISIBLE, sign.getDialog().findViewById(R.id.signDay2Pre).getVisibility());
        // Any positive amount is accepted: the credit is read as the difference of the server
        // balance, e.g. 120 before and 170 after gives 50.
        long credited = server.balance("10009") - before;
        assertTrue("credited " + credited, credited > 0);

        // A second click must only toast that today is signed already; settle(500) lets any
        // request finish, then the balance must still be before plus the first credit.
        btn.performClick();
        assertTrue(Host.waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()), 3000));
        Host.settle(500);
        assertEquals(before + credited, server.balance("10009"));
        server.setBalance("10009", before); // others may count on the seeded balance
    }

    @Test
    public void signInIsOfferedOnceADay() {
        SPreferencesTool.getInstance().put(RuntimeEnvironment.getApplication(), "isShow", false);
        TabMenuActivity main = Host.login("13800000001", "123456");
        assertTrue(Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") != null, 3000));
        Host.settle(500);
        // A second main screen built the same day must not add the sign-in fragment again after
        // 1500 ms.
        TabMenuActivity again = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        Host.settle(1500);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    // ---- helpers ----

    private static Fragment shown(FragmentActivity activity) {
        // Scans every fragment and keeps the one in contentFrame that is added and not hidden;
        // fails if two qualify and returns null if none does.
        Fragment visible = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.contentFrame && f.isAdded() && !f.isHidden()) {
                assertNull("two tabs shown", visible);
                visible = f;
            }
        }
        return visible;
    }

    private static int versionCode() {
        try {
            // Any lookup failure is rethrown unchecked so callers need no throws clause.
            return RuntimeEnvironment.getApplication().getPackageManager()
                    .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionCode;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Dialog dialogWith(int viewId) {
        // ShadowDialog also lists dialogs already closed, hence the isShowing check; the first
        // showing dialog that holds the view id is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) return d;
        }
        return null;
    }

    private static Dialog activeDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && webViewOf(d) != null) return d;
        }
        return null;
    }

    private static WebView webViewOf(Dialog d) {
        // Breadth-first walk: children are appended to the list while it is being read, so the
        // index loop reaches every view below the decor view and returns the first WebView.
        List<View> all = new ArrayList<>();
        all.add(d.getWindow().getDecorView());
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            if (v instanceof WebView) return (WebView) v;
            if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) all.add(((ViewGroup) v).getChildAt(c));
            }
        }
        return null;
    }

    /** The next started activity of that type, skipping others the screen started first. */
    private static Intent nextStarted(android.app.Activity from, Class<?> type) {
        Intent i;
        // Unlike next in LoginTest this takes every intent it reads, the match included, so a
        // second call will not find the same one.
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }
}

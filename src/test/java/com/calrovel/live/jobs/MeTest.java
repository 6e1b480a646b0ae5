/*
 * Robolectric tests that log in through Host, open the Me page of the main tab screen, and check
 * both what the page shows and which screens its rows start. Every test goes through openMe, which
 * taps the tab and polls the fragment manager until the MeFragment's view exists and its nickname
 * has been filled from the server. Started screens do not run on their own. Tests take the next
 * started intent from the activity's shadow and, where the screen itself is needed, build it from
 * that intent with Robolectric. reply talks to the server directly to set up and undo server
 * state, such as a blacklist entry, apart from the UI.
 */
package com.calrovel.live.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.FollewOrFansActivity;
import com.calrovel.live.activity.FragmentMgrActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.fragment.BlackListMgrFragmnet;
import com.calrovel.live.fragment.MeFragment;
import com.calrovel.live.model.WebTransportModel;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me page and my blacklist, from the 我 tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    /** Taps 我 and waits until the Me page shows the profile from settingcenter. */
    static View openMe(TabMenuActivity main) {
        // The click has to come before polling. The page is then found through the support
        // fragment manager rather than by view id, so the lookup does not depend on which
        // container the tab fills.
        main.findViewById(R.id.layout_people).performClick();
        // This is a one-element array because the lambda can only capture effectively final
        // locals; it carries the page view out of the poll.
        final View[] page = new View[1];
        boolean shown = Host.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MeFragment && f.getView() != null) {
                    page[0] = f.getView();
                    // An empty nickname means the profile has not been applied yet, so the poll
                    // keeps going. Only the first MeFragment that has a view is looked at, because
                    // the loop returns after it either way.
                    return ((TextView) page[0].findViewById(R.id.nickname)).getText().length() > 0;
                }
            }
            // No MeFragment has a view yet, so polling continues until the 10000 ms limit.
            return false;
        }, 10000);
        // On timeout, page[0] may still hold a view whose nickname was empty, so this assertion
        // stops the test before that view is returned.
        assertTrue("the Me page shows the profile", shown);
        return page[0];
    }

    /** The first view under root that shows this text. */
    static View withText(View view, String text) {
        // This is a depth-first, pre-order search: a node is checked before its children, and
        // children are checked left to right. When nested views both match, the outer or earlier
        // one wins. The match is exact on the whole string, and null comes back when nothing
        // matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * This throws ClassCastException when the id is not a TextView, and NullPointerException when
     * no view under root has that id.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void mePageShowsTheProfileFromTheServer() {
        // The account with uid 10001; the expected values below are this account's profile on the
        // server.
        TabMenuActivity main = Host.login("13800000001", "123456");
        View me = openMe(main);
        assertEquals("小明", text(me, R.id.nickname));
        assertEquals("ID：10001", text(me, R.id.me_info));
        assertEquals("1", text(me, R.id.strFollow_size));
        assertEquals("1", text(me, R.id.strFans_size));
        // The coins are compared with the server's current balance for 10001 rather than a fixed
        // number, so the check holds whatever that balance is.
        assertEquals(String.valueOf(Host.server().balance("10001")), text(me, R.id.strCoins));
        assertEquals("张明", text(me, R.id.strAuthentication));
        assertEquals(View.VISIBLE, me.findViewById(R.id.iconAuthentication).getVisibility());
    }

    @Test
    public void anUnverifiedUserSeesNoAnchorRows() {
        // This account's profile carries no verification, so the anchor-only rows must stay
        // hidden.
        View me = openMe(Host.login("13800000002", "123456"));
        // The filled authentication text marks that the profile has been applied; checking the
        // rows before that could pass on an unfinished page. isShown is false when the view or any
        // of its ancestors is not visible.
        assertTrue(Host.waitFor(() -> text(me, R.id.strAuthentication).length() > 0, 5000));
        for (int row : new int[]{R.id.btn_live_mgr, R.id.btnGuard, R.id.btnMyFamily}) {
            assertFalse(me.findViewById(row).isShown());
        }
    }

    @Test
    public void mePageEntriesOpenTheirScreens() {
        TabMenuActivity main = Host.login("13800000001", "123456");
        View me = openMe(main);
        me.findViewById(R.id.setting).performClick();
        // getNextStartedActivity removes the intent from the queue, so each click below is matched
        // with its own intent, in order.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FragmentMgrActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SettingFragment", next.getStringExtra("FRAGMENTNAME"));

        me.findViewById(R.id.btn_item).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(FollewOrFansActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10001", next.getExtras().getString("userinfo"));

        // rows and screens are parallel arrays and must keep the same length and order. For
        // example, rows[0] (btn_blacklist) must start screens[0] ("BlackListMgrFragmnet").
        int[] rows = {R.id.btn_blacklist, R.id.editInfo, R.id.btn_live_mgr, R.id.btnRank, R.id.btn_honour, R.id.btn_level,
                R.id.btnIntegral, R.id.btnNoble, R.id.btnGuard, R.id.btnWinning, R.id.btnMyFamily};
        String[] screens = {"BlackListMgrFragmnet", "EditInfoFragment", "LiveRoomManagerFragment", "GuardianRankingFragment",
                "MyAchievementFragment", "MyLevelFragment", "MyWalletFragment", "MemberAristocratFragment", "MyGuardFragment",
                "LogisticsInformationFragment", "MyFamilyFragment"};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            // If a row starts nothing, getNextStartedActivity returns null and this line fails
            // with a NullPointerException rather than an assertion message.
            assertEquals(screens[i], shadowOf(main).getNextStartedActivity().getStringExtra("FRAGMENTNAME"));
        }
        me.findViewById(R.id.btn_coin).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(AppConfig.wxPayUrl, ((WebTransportModel) next.getSerializableExtra("msgBanner")).url);
        // verification passed: its row opens nothing
        shadowOf(main).clearNextStartedActivities();
        me.findViewById(R.id.btnAuthentication).performClick();
        // This drains every intent the click started. The test passes when none was started, or
        // when none of them names a fragment.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertEquals(null, started.getStringExtra("FRAGMENTNAME"));
        }
    }

    /** The stand-in server's own reply to a request of this user (path with its query). */
    static JSONObject reply(String uid, String pathAndQuery) throws Exception {
        // uid and token are appended with "&" when the path already has a query, and with "?"
        // otherwise. For example, "/live/blacklist?inx=1&seq=0" becomes
        // "...?inx=1&seq=0&uid=10001&token=<token>". Query values are not encoded.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.live-api.example" + pathAndQuery
                + (pathAndQuery.contains("?") ? "&" : "?") + "uid=" + uid + "&token=" + Host.server().token(uid)).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // read returns -1 at end of stream. With a non-empty buffer it never returns 0, so the
            // loop ends only at the end of the body.
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            // The body is decoded as UTF-8 and parsed as one JSON object; a body that is not a
            // JSON object throws and fails the test.
            return new JSONObject(out.toString("UTF-8"));
        }
    }

    @Test
    public void blacklistShowsTheBlockedAndUnblocks() throws Exception {
        // 小明 blocked 主播糖糖 earlier (as a room's user card does)
        reply("10001", "/live/dellblacklist?buid=20003&command=add");
        try {
            TabMenuActivity main = Host.login("13800000001", "123456");
            openMe(main).findViewById(R.id.btn_blacklist).performClick();
            // The screen is built from the intent the blacklist row started, so it gets the same
            // FRAGMENTNAME extra the app set.
            ActivityController<FragmentMgrActivity> screen = Robolectric.buildActivity(FragmentMgrActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup();
            FragmentMgrActivity list = screen.get();
            // The list loads asynchronously, so its visible texts are polled, through their joined
            // string form, until the blocked name appears.
            assertTrue(Host.waitFor(() -> Host.visibleTexts(list).toString().contains("主播糖糖"), 8000));

            list.findViewById(R.id.btn).performClick();
            assertTrue(Host.waitFor(() -> !Host.visibleTexts(list).toString().contains("主播糖糖"), 8000));
            assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
            // This checks the server's list for 10001, not only the UI: the unblock must have
            // reached the server.
            assertEquals(0, reply("10001", "/live/blacklist?inx=1&seq=0").getJSONObject("data").getJSONArray("list").length());

            // a refresh pulled just before leaving the screen ends with it
            for (Fragment f : list.getSupportFragmentManager().getFragments()) {
                // onRefresh is called on the fragment directly. It starts a request that is still
                // running when the activity is destroyed on the next line.
                if (f instanceof BlackListMgrFragmnet) ((BlackListMgrFragmnet) f).onRefresh();
            }
            screen.pause().stop().destroy();
            // The pending request gets 1500 ms to answer after the screen is destroyed, so any
            // failure in handling that answer shows up in this test.
            Host.settle(1500);
        } finally {
            reply("10001", "/live/dellblacklist?buid=20003&command=cancel");
        }
    }
}

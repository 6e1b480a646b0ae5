/*
 * Drives the home screen's tab lists, banner, accost cards and activity centre through Robolectric
 * against the local server that Host starts, with a fresh login in each test. Each test taps real
 * views, then waits with Host.waitFor until a list, dialog, toast or started Intent appears. It
 * checks what appears against what the server returns through post. The helpers find tab fragments
 * by their position argument, walk the view tree breadth-first with all, and read rows by their
 * nickname field. Tests that change follows through post undo them in a finally block, because the
 * one server lives for the whole JVM.
 */
package com.calrovel.live.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.db.CacheAccostManager;
import com.calrovel.live.fragment.ActiveFragment;
import com.calrovel.live.fragment.TabFragment;
import com.calrovel.live.model.LiveModel;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.JsonUtil;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home lists (关注/热门/推荐/最新) with banners, the accost cards and the activity centre. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp") // a tall screen, so that every row of the short lists is laid out
public class HomeTest {

    // 热门 lists the live rooms by heat; a row enters the room
    @Test
    public void hotTabListsLiveRoomsAndARowEntersTheRoom() {
        // No tab is tapped here, so tab() must find the 热门 fragment (position 1) among those
        // already attached to the main screen.
        TabMenuActivity main = Host.login("13800000001", "123456");
        TabFragment hot = tab(main, 1);
        // Rows appear only after the list reply arrives, so this waits for exactly the three
        // seeded live rooms before comparing their heat order.
        assertTrue(Host.waitFor(() -> names(hot).size() == 3, 5000));
        assertEquals(List.of("主播糖糖", "主播阿杰", "主播小美"), names(hot));

        row(hot, "主播小美").performClick();
        // The second tap runs before the looper does, while the first entry's start is still
        // pending.
        row(hot, "主播阿杰").performClick(); // tapped while the first entry is pending
        // awaitStarted takes the earliest ChatRoomActivity start, so room 30001, the room of 主播小美,
        // shows that the first tap is the one that enters.
        Intent room = awaitStarted(main, ChatRoomActivity.class);
        assertEquals("30001", ((LiveModel) room.getSerializableExtra("chatRoomMsg")).getAvRoomId());
    }

    @Test
    public void eachTabAsksForItsOwnList() throws Exception {
        TabMenuActivity main = Host.login("13800000001", "123456");
        // The expected 关注 list is read from the server's follow list rather than fixed, so it
        // matches whatever follows the server holds.
        List<String> followed = followedLiveHosts();
        assertTrue(followed.contains("主播小美")); // seeded: 10001 follows 20001
        // The tab ids count from 1 and the positions from 0: tab_1 is 关注 at position 0, tab_3 is
        // position 2 and tab_4 is position 3.
        main.findViewById(R.id.tab_1).performClick();
        TabFragment follow = tab(main, 0);
        assertTrue(Host.waitFor(() -> names(follow).size() == followed.size(), 5000));
        assertEquals(followed, names(follow));

        main.findViewById(R.id.tab_3).performClick();
        TabFragment recommend = tab(main, 2);
        // 推荐 shows its leaders in the top1 to top3 header slots rather than as rows. So the check
        // reads those nicknames: 主播糖糖 first and 主播小美 third, the same heat order as LIVE_HOSTS.
        assertTrue(Host.waitFor(() -> "主播糖糖".equals(text(recommend.getView(), R.id.top1_nickname)), 5000));
        assertEquals("主播小美", text(recommend.getView(), R.id.top3_nickname));

        main.findViewById(R.id.tab_4).performClick();
        TabFragment newest = tab(main, 3);
        // 最新 holds the same three live rooms, so only the count is checked.
        assertTrue(Host.waitFor(() -> names(newest).size() == 3, 5000));
    }

    @Test
    public void refreshShowsTheServersNewListAndLoadMoreAddsNoDuplicates() throws Exception {
        TabMenuActivity main = Host.login("13800000001", "123456");
        main.findViewById(R.id.tab_1).performClick();
        TabFragment follow = tab(main, 0);
        int before = followedLiveHosts().size();
        assertTrue(Host.waitFor(() -> names(follow).size() == before, 5000));
        String host = null;
        // Picks a seeded live host that 10001 does not follow yet. The whole array is scanned, so
        // the last unfollowed one wins.
        for (String[] h : LIVE_HOSTS) if (!names(follow).contains(h[1])) host = h[0];
        String token = Host.server().token("10001");
        // The follow goes straight to the server, so the list on screen stays stale until
        // onRefresh asks again.
        post("/q100/follow", "uid", "10001", "token", token, "followuid", host, "type", "follow");
        try {
            follow.onRefresh();
            assertTrue(Host.waitFor(() -> names(follow).size() == before + 1, 5000));
            // A load more right after the refresh must not append the same rows again: after two
            // seconds the count is still before + 1.
            follow.onLoadMore();
            Host.settle(2000);
            assertEquals(before + 1, names(follow).size());
        } finally {
            // Cancelling in finally restores the seeded follows even when an assertion fails,
            // since later tests read the same server.
            post("/q100/follow", "uid", "10001", "token", token, "followuid", host, "type", "cancel");
        }
    }

    @Test
    public void bannerOpensItsPage() {
        TabMenuActivity main = Host.login("13800000001", "123456");
        TabFragment hot = tab(main, 1);
        // The banner image sits outside the rows, so it is found by a walk of the whole view tree.
        // Its click must carry the banner's url in the msgBanner extra.
        assertTrue(Host.waitFor(() -> find(hot.getView(), R.id.image) != null, 5000));
        find(hot.getView(), R.id.image).performClick();
        Intent web = awaitStarted(main, WebActivity.class);
        assertEquals("http://api.live-api.example/webview/activity", ((WebTransportModel) web.getSerializableExtra("msgBanner")).url);
    }

    // accost cards from the server; a live host's card enters the room
    @Test
    public void accostCardOfALiveHostEntersTheRoom() throws Exception {
        Host.login("13800000001", "123456");
        FragmentActivity accost = openAccost();
        assertTrue(Host.waitFor(() -> cardName(accost, "主播小美") != null, 5000));
        // The four cards shown are stored in the accost cache, which is why Host.loggedOut clears
        // that cache before each login.
        assertEquals(4, CacheAccostManager.getInstance().loadAll().size()); // kept for the next time
        // maskView is the tappable layer of a card; for a live host it starts ChatRoomActivity
        // with that host's room.
        card(accost, "主播小美").findViewById(R.id.maskView).performClick();
        Intent room = awaitStarted(accost, ChatRoomActivity.class);
        assertEquals("30001", ((LiveModel) room.getSerializableExtra("chatRoomMsg")).getAvRoomId());
    }

    @Test
    public void accostCardOfAnOfflineHostOffersToFollow() throws Exception {
        Host.login("13800000001", "123456");
        FragmentActivity accost = openAccost();
        assertTrue(Host.waitFor(() -> cardName(accost, "主播糖糖") != null, 5000));
        // Pages with btnNext until 主播小雨's card is shown, at most five times.
        for (int i = 0; i < 5 && cardName(accost, "主播小雨") == null; i++) {
            accost.findViewById(R.id.btnNext).performClick();
        }
        String token = Host.server().token("10001");
        try {
            // 主播小雨 (uid 20004, per the follow calls below) is offline, so the tap shows a dialog
            // that offers a follow instead of entering a room.
            card(accost, "主播小雨").findViewById(R.id.maskView).performClick();
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals("主播暂时不在线哦", text(offer.getWindow().getDecorView(), R.id.title));
            offer.getWindow().findViewById(R.id.btnRelogin).performClick();
            assertTrue(Host.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
            // The follow is confirmed on the server's own follow list, not only by the toast.
            assertTrue(post("/q100/myconcern", "uid", "10001", "token", token, "cpi", "1").contains("20004"));
        } finally {
            post("/q100/follow", "uid", "10001", "token", token, "followuid", "20004", "type", "cancel");
        }
    }

    // the activity centre lists activecolumn; a row opens its page
    @Test
    public void activityCentreRowOpensItsPage() {
        TabMenuActivity main = Host.login("13800000001", "123456");
        main.findViewById(R.id.btn_messages).performClick();
        // The click only records the Intent, so the test builds the FragmentTransparentActivtiy
        // that hosts ActiveFragment from that Intent itself.
        Intent intent = awaitStarted(main, FragmentTransparentActivtiy.class);
        assertEquals("ActiveFragment", intent.getStringExtra("FRAGMENTNAME"));
        FragmentActivity centre = Robolectric.buildActivity(FragmentTransparentActivtiy.class, intent).setup().get();
        assertTrue(Host.waitFor(() -> textView(centre.getWindow().getDecorView(), "即将开始") != null, 5000));
        View row = textView(centre.getWindow().getDecorView(), "即将开始");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // The click handler sits on the RecyclerView's child, so the walk above climbs from the
        // text to that row first.
        row.performClick();
        Intent web = awaitStarted(centre, WebActivity.class);
        // The 即将开始 row is the activity with id 2, and its page url carries id=2.
        assertEquals("http://api.live-api.example/webview/activity?id=2", ((WebTransportModel) web.getSerializableExtra("msgBanner")).url);
    }

    // with no network the activity centre's dialog closes; a load more pulled just before leaving ends with the screen
    @Test
    public void activityCentreWithNoNetworkClosesItsDialogAndALoadMoreEndsWithTheScreen() {
        TabMenuActivity main = Host.login("13800000001", "123456");
        main.findViewById(R.id.btn_messages).performClick();
        Intent intent = awaitStarted(main, FragmentTransparentActivtiy.class);
        ActivityController<FragmentTransparentActivtiy> centre = Robolectric.buildActivity(FragmentTransparentActivtiy.class, intent);
        // The screen is created while the proxy points at a dead port, so its first load fails and
        // its loading dialog must still close.
        Host.withNoNetwork(() -> {
            centre.setup();
            Host.loadingDialogCloses();
        });
        // onLoadMore is called once the network is back, and the screen is destroyed at once. The
        // 1500 ms settle lets the pending reply land after destroy, and the test passes only if
        // nothing throws meanwhile.
        for (Fragment f : centre.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof ActiveFragment) ((ActiveFragment) f).onLoadMore();
        }
        centre.pause().stop().destroy();
        Host.settle(1500);
    }

    // ---- helpers ----

    /** The seeded live rooms' hosts (uid, name), hottest first. */
    private static final String[][] LIVE_HOSTS = {{"20003", "主播糖糖"}, {"20002", "主播阿杰"}, {"20001", "主播小美"}};

    /** The live hosts 10001 follows, by the server's own follow list, hottest first. */
    private static List<String> followedLiveHosts() throws Exception {
        // cpi=1 asks for the first page. A host counts as followed when the reply contains its
        // exact "uid":"<id>" pair, and the result keeps LIVE_HOSTS order, hottest first.
        String concern = post("/q100/myconcern", "uid", "10001", "token", Host.server().token("10001"), "cpi", "1");
        List<String> out = new ArrayList<>();
        for (String[] h : LIVE_HOSTS) if (concern.contains("\"uid\":\"" + h[0] + "\"")) out.add(h[1]);
        return out;
    }

    /** Waits for the screen to start an activity of that type (other starts, such as permission requests, are skipped). */
    private static Intent awaitStarted(Activity from, Class<?> type) {
        // A one-slot array lets the lambda keep a match across polls. Each poll drains started
        // intents until one names the wanted class and discards the others, so an earlier
        // unrelated start cannot hide the wanted one.
        Intent[] found = new Intent[1];
        assertTrue("started " + type.getSimpleName(), Host.waitFor(() -> {
            Intent i;
            while (found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null) {
                // Intents with no component, such as implicit ones, never match.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            }
            return found[0] != null;
        }, 5000));
        return found[0];
    }

    /** The accost screen as the home header's button opens it, with the live list it holds. */
    private FragmentActivity openAccost() throws Exception {
        // Opens the accost screen as the home header does, with the 热门 list (posi rm) passed as
        // roomList. The reply is parsed with the app's own JsonUtil into the model type the screen
        // expects.
        String reply = post("/live/livelist", "uid", "10001", "token", Host.server().token("10001"), "posi", "rm", "cpi", "1");
        CommonListResult<LiveModel> list = JsonUtil.getInstance().fromJson(reply, new TypeToken<CommonListResult<LiveModel>>() {
        }.getType());
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FragmentTransparentActivtiy.class);
        intent.putExtra("FRAGMENTNAME", "AccostFragment");
        intent.putExtra("roomList", new ArrayList<>(list.data));
        FragmentActivity accost = Robolectric.buildActivity(FragmentTransparentActivtiy.class, intent).setup().get();
        // A short settle lets the card panel lay out its first cards before the tests look for
        // names.
        Host.settle(300);
        return accost;
    }

    /**
     * Only shown names count, because cards behind the top one can still sit in the tree.
     * contentEquals compares with the CharSequence text directly.
     */
    private static TextView cardName(Activity a, String name) {
        for (View v : all(a.getWindow().getDecorView())) {
            if (v.getId() == R.id.card_user_name && v.isShown() && name.contentEquals(((TextView) v).getText())) return (TextView) v;
        }
        return null;
    }

    /**
     * Climbs from the name until the parent is the view whose class's simple name is
     * CardSlidePanel. That child is the whole card, which holds maskView.
     */
    private static View card(Activity a, String name) {
        View v = cardName(a, name);
        while (v.getParent() != null && v.getParent().getClass().getSimpleName().equals("CardSlidePanel") == false) v = (View) v.getParent();
        return v;
    }

    /**
     * A tab must have a view to count. If none is ready, one 500 ms settle gives the pager time to
     * create it before the test fails.
     */
    private static TabFragment tab(FragmentActivity main, int position) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabFragment && f.getArguments().getInt("position") == position && f.getView() != null) return (TabFragment) f;
        }
        Host.settle(500);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabFragment && f.getArguments().getInt("position") == position && f.getView() != null) return (TabFragment) f;
        }
        throw new AssertionError("tab " + position + " not shown");
    }

    /** The host names of the list rows, in order. */
    private static List<String> names(TabFragment tab) {
        // Only children with a live_cover count as room rows, which leaves out XRecyclerView's
        // header and footer. Only children that are laid out exist, hence the tall screen set in
        // @Config.
        List<String> out = new ArrayList<>();
        XRecyclerView list = (XRecyclerView) tab.getView().findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            String n = text(list.getChildAt(i), R.id.nickname);
            if (n != null && list.getChildAt(i).findViewById(R.id.live_cover) != null) out.add(n);
        }
        return out;
    }

    private static View row(TabFragment tab, String name) {
        XRecyclerView list = (XRecyclerView) tab.getView().findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches the nickname exactly and returns the child itself, the view that carries the
            // row's click.
            if (name.equals(text(list.getChildAt(i), R.id.nickname))) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Returns null instead of throwing when the root or view is missing or is not a TextView, so
     * waitFor conditions can poll before the view exists.
     */
    private static String text(View root, int id) {
        View v = root == null ? null : root.findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    private static View find(View root, int id) {
        // Returns the first match in breadth-first order, so the match nearest the root wins.
        for (View v : all(root)) if (v.getId() == id) return v;
        return null;
    }

    private static View textView(View root, String text) {
        for (View v : all(root)) if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        return null;
    }

    /**
     * Breadth-first walk: the list is also the queue and grows while the loop reads it, which is
     * why the loop uses an index and not an iterator. A null root gives an empty list.
     */
    private static List<View> all(View root) {
        List<View> out = new ArrayList<>();
        if (root == null) return out;
        out.add(root);
        for (int i = 0; i < out.size(); i++) {
            if (out.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) out.get(i);
                for (int c = 0; c < g.getChildCount(); c++) out.add(g.getChildAt(c));
            }
        }
        return out;
    }

    /** A call on the stand-in server's own endpoint (to read or restore its state). */
    static String post(String path, String... kv) throws Exception {
        // Host.server() makes sure the server runs and the proxy properties are set, so the fixed
        // api host reaches it.
        Host.server();
        StringBuilder body = new StringBuilder();
        // Takes the arguments in key, value pairs, and a trailing key without a value is dropped
        // by the i + 1 bound. Only values are URL-encoded. For example "uid", "10001", "cpi", "1"
        // sends uid=10001&cpi=1.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.live-api.example" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // HttpURLConnection throws here on an error status, so a failed call fails the test
        // instead of returning an error body.
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}

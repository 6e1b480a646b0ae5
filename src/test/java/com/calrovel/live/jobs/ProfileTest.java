/*
 * Drives the user page activity under Robolectric for a logged-in session and checks its texts
 * against the server's own uinfo replies. Views are found by the exact text they show, through a
 * depth-first walk of the view tree, so each assertion names what a user would read rather than a
 * view id. One test opens one's own page from the Me tab. Another opens a different user's page by
 * the uid under the "userinfo" extra, then follows and unfollows. The third follows from search
 * and goes through the dialog that the first follow shows. Every follow a test makes is undone by
 * the unfollow tap or by a cancel request, so fan counts return to where they were.
 */
package com.calrovel.live.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.FollewOrFansActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.SreachActivity;
import com.calrovel.live.activity.TabMenuActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's page with follows and fans, and follow and unfollow. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** The uinfo reply about target as seen by uid (the server's own reply). */
    private static JSONObject uinfo(String uid, String target) throws Exception {
        // The target's record as the given uid sees it, so fields such as myconcern and fans
        // reflect that viewer's relation to the target; only the reply's data object is returned.
        return MeTest.reply(uid, "/q100/uinfo?muid=" + target).getJSONObject("data");
    }

    /**
     * Depth-first and pre-order: a view is added before its children, and the one list is filled
     * and returned so all recursive calls share it. Hidden views are kept here; withText filters
     * them out.
     */
    private static List<TextView> texts(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Returns the first visible TextView whose whole text equals the argument, or null. Partial
     * matches don't count, so a search for 关注 does not match a label such as 关注 1.
     */
    private static TextView withText(View root, String text) {
        for (TextView t : texts(root, new ArrayList<>())) {
            if (t.getText().toString().equals(text) && t.getVisibility() == View.VISIBLE) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void ownPageFromMeShowsFollowsAndFans() {
        TabMenuActivity main = Host.login("13800000001", "123456");
        View me = MeTest.openMe(main);
        me.findViewById(R.id.btn_item).performClick();
        FollewOrFansActivity page = Robolectric.buildActivity(FollewOrFansActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View root = page.getWindow().getDecorView();
        // Both nicknames must show before any count is read, because the page fills from the
        // server after setup.
        assertTrue(Host.waitFor(() -> withText(root, "小明") != null && withText(root, "主播小美") != null, 8000));
        assertNotNull(withText(root, "ID：10001"));
        assertNotNull(withText(root, "关注 1"));
        assertNotNull(withText(root, "粉丝： 1"));
        // one's own page offers no follow button
        assertEquals(null, withText(root, "关注"));
        // the fans page lists 小红
        List<RecyclerView> lists = new ArrayList<>();
        // The content view's first child is the layout root. Only its direct children are searched
        // for the pager, so a pager nested deeper would not be reached.
        ViewGroup pager = (ViewGroup) ((ViewGroup) root.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof android.support.v4.view.ViewPager) {
                android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) pager.getChildAt(i);
                // Item 1 of the pager is the fans list; the settle lets its page attach before the
                // wait starts.
                vp.setCurrentItem(1);
                Host.settle(300);
                assertTrue(Host.waitFor(() -> withText(vp, "小红") != null, 5000));
            }
        }
    }

    @Test
    public void followAndUnfollowFromAUsersPage() throws Exception {
        TabMenuActivity main = Host.login("13800000002", "123456");
        // as the lists, search and rankings open it: the uid under "userinfo"
        Intent intent = new Intent(main, FollewOrFansActivity.class);
        Bundle bundle = new Bundle();
        // The uid is stored as a Serializable String under "userinfo", the key the started page
        // reads its target from.
        bundle.putSerializable("userinfo", "20004");
        intent.putExtras(bundle);
        FollewOrFansActivity page = Robolectric.buildActivity(FollewOrFansActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        // The follow button appearing shows the page has loaded and that this viewer does not
        // follow the target yet.
        assertTrue(Host.waitFor(() -> withText(root, "关注") != null, 8000));
        // Read before the tap, so the follow can be checked as exactly one more fan and the
        // unfollow as a return to this number.
        int fans = uinfo("10002", "20004").getInt("fans");

        withText(root, "关注").performClick();
        assertTrue(Host.waitFor(() -> withText(root, "已关注") != null, 8000));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(uinfo("10002", "20004").getBoolean("myconcern"));
        assertEquals(fans + 1, uinfo("10002", "20004").getInt("fans"));
        // the page's lists are 20004's own: 小红 among the fans, and no one followed
        ViewPager pages = (ViewPager) RoomEconomyTest.find(root, ViewPager.class);
        pages.setCurrentItem(1);
        assertTrue(Host.waitFor(() -> withText(pages, "小红") != null, 8000));
        // Child 0 of the pager holds the follows list; an item count of 0 shows it lists the
        // target's own follows, not the viewer's.
        assertEquals(0, ((RecyclerView) pages.getChildAt(0)).getAdapter().getItemCount());

        withText(root, "已关注").performClick();
        assertTrue(Host.waitFor(() -> withText(root, "关注") != null, 8000));
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals(fans, uinfo("10002", "20004").getInt("fans"));
    }

    @Test
    public void aFirstFollowFromSearchShowsTheMedalDialog() throws Exception {
        TabMenuActivity main = Host.login("13800000009", "123456");
        SreachActivity search = Robolectric.buildActivity(SreachActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edit)).setText("小雨");
        search.findViewById(R.id.btnSearch).performClick();
        View root = search.getWindow().getDecorView();
        assertTrue(Host.waitFor(() -> withText(root, "主播小雨") != null, 8000));
        try {
            search.findViewById(R.id.btnFollow).performClick();
            // The dialog is awaited first; the server's myconcern is then checked to show the
            // follow really happened.
            assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 8000));
            assertTrue(uinfo("10009", "20004").getBoolean("myconcern"));
            Dialog medal = ShadowDialog.getLatestDialog();
            withText(medal.getWindow().getDecorView(), search.getString(R.string.dialog_btn_confirm)).performClick();
            // Confirming the dialog starts the transparent host activity, with the achievement
            // fragment named under FRAGMENTNAME.
            Intent next = shadowOf(search).getNextStartedActivity();
            assertEquals(FragmentTransparentActivtiy.class.getName(), next.getComponent().getClassName());
            assertEquals("MyAchievementFragment", next.getStringExtra("FRAGMENTNAME"));
        } finally {
            // Runs even when an assertion fails, so this uid no longer follows the target and the
            // next run sees a first follow again.
            MeTest.reply("10009", "/q100/follow?type=cancel&followuid=20004");
        }
    }
}

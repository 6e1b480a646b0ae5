package com.calrovel.live.jobs;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.FollewOrFansActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.fragment.RankingDetailsFragment;
import com.calrovel.live.fragment.RankingListControlFragment;
import com.calrovel.live.utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 排行 tab of the main screen, the star list (anchors by the coins of the gifts they
 * received) and the rich list (users by the coins they gave), by day, week, month and total: the
 * first three in the header, the rest in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    /** The page of the tab for this list ("consume" star list, "spend" rich list). */
    private static View page(TabMenuActivity main, String list) {
        List<Fragment> all = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (f instanceof RankingDetailsFragment && list.equals(f.getArguments().getString("position")) && f.getView() != null) {
                return f.getView();
            }
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        return null;
    }

    /** What the page shows: "nickname value" of the header's three, then of each row with its rank. */
    private static List<String> shown(View page) {
        List<String> out = new ArrayList<>();
        if (page == null) {
            return out;
        }
        int[][] top = {{R.id.rankName1, R.id.rankNum}, {R.id.rankName2, R.id.rankNum2}, {R.id.rankName3, R.id.rankNum3}};
        for (int[] t : top) {
            out.add(text(page, t[0]) + " " + text(page, t[1]));
        }
        RecyclerView list = page.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.nickname) != null) {
                out.add(text(row, R.id.strRankTop) + ". " + text(row, R.id.nickname) + " " + text(row, R.id.content));
            }
        }
        return out;
    }

    /** The same, computed from the server's own chart reply. */
    private static List<String> expected(String list, String period) throws Exception {
        JSONArray rows = MeTest.reply("10001", "/q101/chart?posi=" + list + "&type=" + period).getJSONArray("data");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            String value = Utility.formatCount(r.getString("numval"));
            out.add(i < 3 ? r.getString("nickname") + " " + value : (i + 1) + ". " + r.getString("nickname") + " 魅力值：" + value);
        }
        return out;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void waitShown(TabMenuActivity main, String list, String period) throws Exception {
        List<String> want = expected(list, period);
        assertTrue(list + " " + period + " shows " + want + ", not " + shown(page(main, list)),
                Host.waitFor(() -> want.equals(shown(page(main, list))), 8000));
    }

    @Test
    public void rankingsShowTheStarAndRichListsByPeriod() throws Exception {
        // the seeded gifts of today, and one of long ago that only the total counts
        try (AutoCloseable longAgo = Host.server().pastGift("10009", "20004", 1000000, 400)) {
            TabMenuActivity main = Host.login("13800000001", "123456");
            main.findViewById(R.id.layout_rank).performClick();
            waitShown(main, "consume", "daily");
            View star = page(main, "consume");
            assertTrue("the top three and the rest", shown(star).size() > 3);
            assertFalse("today's list leaves out the old gift", shown(star).toString().contains(Utility.formatCount("1000050")));

            // the header's period menu
            star.findViewById(R.id.strRank).performClick();
            assertEquals(View.VISIBLE, star.findViewById(R.id.rankMenu).getVisibility());
            star.findViewById(R.id.strTotal).performClick();
            assertEquals("总榜", text(star, R.id.strRank));
            waitShown(main, "consume", "total");
            assertEquals("主播小雨 " + Utility.formatCount("1000050"), shown(star).get(0)); // the old gift and her seeded 50 of today
            star.findViewById(R.id.strWeek).performClick();
            waitShown(main, "consume", "week");
            star.findViewById(R.id.strMonthlyList).performClick();
            waitShown(main, "consume", "month");

            // a row and a head of the header open that user's page
            RecyclerView rows = star.findViewById(R.id.recyclerview);
            View fourth = null;
            for (int i = 0; i < rows.getChildCount() && fourth == null; i++) {
                if (rows.getChildAt(i).findViewById(R.id.nickname) != null) {
                    fourth = rows.getChildAt(i);
                }
            }
            fourth.performClick();
            Intent profile = shadowOf(main).getNextStartedActivity();
            assertEquals(FollewOrFansActivity.class.getName(), profile.getComponent().getClassName());
            assertEquals(expected("consume", "month").get(3).replaceAll("^4\\. | 魅力值：.*$", ""),
                    Host.server().nickname(profile.getExtras().getString("userinfo")));
            star.findViewById(R.id.headImg1).performClick();
            assertEquals(MeTest.reply("10001", "/q101/chart?posi=consume&type=month").getJSONArray("data").getJSONObject(0).getString("uid"),
                    shadowOf(main).getNextStartedActivity().getExtras().getString("userinfo"));

            // the rich list tab
            View tabs = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof RankingListControlFragment) {
                    tabs = f.getView();
                }
            }
            assertEquals("富豪榜", text(tabs, R.id.tab_3));
            tabs.findViewById(R.id.tab_3).performClick();
            waitShown(main, "spend", "daily");
            assertTrue("the givers are ranked", shown(page(main, "spend")).toString().contains("小明 "));

            // with no network a period's loading dialog still closes
            Host.withNoNetwork(() -> {
                page(main, "spend").findViewById(R.id.strWeek).performClick();
                Host.loadingDialogCloses();
            });
        }
    }
}

/*
 * Covers the search screen end to end: the default anchor suggestions, keyword search with refresh
 * and paging, following from a result row, and refusal of a blank keyword. openSearch logs in,
 * taps the home screen's search button and builds the activity from the captured intent. names and
 * row read only the rows the XRecyclerView has laid out, which is why the class asks for a tall
 * screen. The follow test cancels its follow on the server in finally, so every run starts from a
 * first follow.
 */
package com.calrovel.live.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.SreachActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search (SreachActivity): suggestions, search by keyword, follow from a result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp") // a tall screen, so that every row of the short lists is laid out
public class SearchTest {

    // the suggestions, then the users matching a keyword
    @Test
    public void suggestionsThenResultsForAKeyword() {
        SreachActivity search = openSearch("13800000001");
        // The seeded anchors come first; users that other tests made anchors follow them.
        assertTrue(Host.waitFor(() -> names(search).size() >= 4, 5000));
        // Only the first four names are compared, because the list may grow beyond the seeded
        // anchors.
        assertEquals(List.of("主播小美", "主播阿杰", "主播糖糖", "主播小雨"), names(search).subList(0, 4));
        // This prompt text marks suggestion mode; after a search it changes to the results title.
        assertEquals("搜索你感兴趣的主播", ((TextView) search.findViewById(R.id.strToast)).getText().toString());

        ((EditText) search.findViewById(R.id.edit)).setText("小");
        search.findViewById(R.id.btnSearch).performClick();
        assertTrue(Host.waitFor(() -> "搜索结果".contentEquals(((TextView) search.findViewById(R.id.strToast)).getText()), 5000));
        // The keyword matches both ordinary users and anchors whose nicknames contain it, in the
        // order the server returns them.
        assertEquals(List.of("小明", "小红", "主播小美", "主播小雨"), names(search));

        // a word typed but not searched changes nothing that a refresh lists
        ((EditText) search.findViewById(R.id.edit)).setText("糖糖");
        // Refresh searches with the last submitted keyword, not the edit box's current text, so
        // the results do not change.
        search.onRefresh();
        Host.settle(2000);
        assertEquals(List.of("小明", "小红", "主播小美", "主播小雨"), names(search));

        // An empty second page leaves the rows that are already listed in place rather than
        // clearing them.
        search.onLoadMore(); // page 2 holds nothing more
        Host.settle(2000);
        assertEquals(List.of("小明", "小红", "主播小美", "主播小雨"), names(search));
    }

    @Test
    public void followFromAResult() throws Exception {
        SreachActivity search = openSearch("13800000009");
        ((EditText) search.findViewById(R.id.edit)).setText("糖糖");
        search.findViewById(R.id.btnSearch).performClick();
        // Waits for exactly one result row.
        assertTrue(Host.waitFor(() -> names(search).equals(List.of("主播糖糖")), 5000));
        // The token is fetched first so the finally block can call the server directly as this
        // user.
        String token = Host.server().token("10009");
        try {
            View row = row(search, "主播糖糖");
            assertEquals(View.VISIBLE, row.findViewById(R.id.btnFollow).getVisibility());
            row.findViewById(R.id.btnFollow).performClick();
            // The follow button hides once the follow request succeeds.
            assertTrue(Host.waitFor(() -> row.findViewById(R.id.btnFollow).getVisibility() != View.VISIBLE, 5000));
            // a first follow earns the follow medal, which the screen announces
            TextView medal = (TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.content);
            assertEquals(search.getString(R.string.honour_text_content), medal.getText().toString());

            // bound again, the row stays followed
            ((RecyclerView) search.findViewById(R.id.recyclerview)).getAdapter().notifyDataSetChanged();
            Host.settle(300);
            // The row is looked up again because rebinding may move rows to other views.
            assertEquals(View.GONE, row(search, "主播糖糖").findViewById(R.id.btnFollow).getVisibility());

            // searched again, the row carries the server's follow state
            search.findViewById(R.id.btnSearch).performClick();
            Host.settle(1500);
            // After a fresh search the row shows the next view instead of a follow button.
            assertEquals(View.VISIBLE, row(search, "主播糖糖").findViewById(R.id.next).getVisibility());
            // The server's concern list for user 10009 confirms that the follow was stored.
            assertTrue(HomeTest.post("/q100/myconcern", "uid", "10009", "token", token, "cpi", "1").contains("20003"));
        } finally {
            // Cancelling the follow resets the server, so the medal and follow checks work on the
            // next run.
            HomeTest.post("/q100/follow", "uid", "10009", "token", token, "followuid", "20003", "type", "cancel");
        }
    }

    @Test
    public void emptyKeywordIsRefused() {
        SreachActivity search = openSearch("13800000001");
        assertTrue(Host.waitFor(() -> names(search).size() >= 4, 5000));
        ((EditText) search.findViewById(R.id.edit)).setText("   ");
        // A keyword of spaces only counts as empty, so the keyword is checked after trimming.
        search.findViewById(R.id.btnSearch).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        Host.settle(1000);
        // The prompt and the four suggestion rows stay, showing that no search request replaced
        // the list.
        assertEquals("搜索你感兴趣的主播", ((TextView) search.findViewById(R.id.strToast)).getText().toString());
        assertEquals(4, names(search).size());
    }

    // ---- helpers ----

    /** Logs in and taps the home screen's search button, as a person does. */
    private static SreachActivity openSearch(String account) {
        TabMenuActivity main = Host.login(account, "123456");
        main.findViewById(R.id.btn_search).performClick();
        Intent intent;
        // Started intents are taken one by one until the search activity's intent appears; any
        // others are dropped, and if none matches the loop ends and the test fails.
        while ((intent = shadowOf(main).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(SreachActivity.class.getName())) {
                SreachActivity search = Robolectric.buildActivity(SreachActivity.class, intent).setup().get();
                // The short settle lets the first suggestion request start before callers poll.
                Host.settle(300);
                return search;
            }
        }
        throw new AssertionError("search did not open");
    }

    private static List<String> names(Activity search) {
        List<String> out = new ArrayList<>();
        XRecyclerView list = (XRecyclerView) search.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View n = list.getChildAt(i).findViewById(R.id.nickname);
            // Children without a nickname TextView, such as list headers or footers, give null or
            // another view type and are skipped.
            if (n instanceof TextView) out.add(((TextView) n).getText().toString());
        }
        return out;
    }

    private static View row(Activity search, String name) {
        XRecyclerView list = (XRecyclerView) search.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View n = list.getChildAt(i).findViewById(R.id.nickname);
            // contentEquals compares the CharSequence directly, so the text needs no toString.
            if (n instanceof TextView && name.contentEquals(((TextView) n).getText())) return list.getChildAt(i);
        }
        // Failing here reports the missing name instead of causing a NullPointerException later.
        throw new AssertionError("no row " + name);
    }
}

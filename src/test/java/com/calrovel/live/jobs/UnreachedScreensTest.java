/*
 * Opens FragmentTransparentActivtiy directly with the FollowLiveListFragment name and "gz" data,
 * as the 关注 button's intent carries them. It waits for the list to fill from the server's follow
 * data for user 10001, checks that only followed rooms appear, and checks that tapping a row
 * starts ChatRoomActivity for that room. The tall screen qualifier gives the RecyclerView room to
 * lay out many rows, which matters because names and row only read views that have been laid out.
 */
package com.calrovel.live.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.model.LiveModel;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens that only a first-commit FRAGMENTNAME line of an otherwise unopened class names:
 * the follow list that HomeTabFragment's 关注 button opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class UnreachedScreensTest {

    // FollowLiveListFragment "gz", as HomeTabFragment.btnFollow builds the intent
    @Test
    public void followListShowsTheFollowedLiveRoomsAndARowEntersTheRoom() {
        TabMenuActivity main = Host.login("13800000001", "123456"); // seeded: 10001 follows 20001
        Intent intent = new Intent(main, FragmentTransparentActivtiy.class);
        intent.putExtra("FRAGMENTNAME", "FollowLiveListFragment");
        intent.putExtra("fragmentData", "gz");
        FragmentTransparentActivtiy follow = Robolectric.buildActivity(FragmentTransparentActivtiy.class, intent).setup().get();
        XRecyclerView list = (XRecyclerView) follow.findViewById(R.id.recyclerview);
        // names() reads only bound child views, so this waits until the server's reply has been
        // turned into rows.
        assertTrue(Host.waitFor(() -> names(list).contains("主播小美"), 5000));
        assertEquals("关注", ((TextView) follow.findViewById(R.id.title)).getText().toString());
        assertFalse(names(list).contains("主播糖糖")); // a live room 10001 does not follow

        // row throws AssertionError when no laid-out row shows this name.
        row(list, "主播小美").performClick();
        // A one-element array lets the polling lambda store the intent it finds, because a lambda
        // can only use effectively final locals.
        Intent[] room = new Intent[1];
        assertTrue(Host.waitFor(() -> {
            Intent i;
            // Intents for other activities are popped and dropped; the loop stops as soon as the
            // room intent is found.
            while (room[0] == null && (i = shadowOf(follow).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(ChatRoomActivity.class.getName())) room[0] = i;
            }
            return room[0] != null;
        }, 5000));
        // The room id travels inside the LiveModel in the chatRoomMsg extra.
        assertEquals("30001", ((LiveModel) room[0].getSerializableExtra("chatRoomMsg")).getAvRoomId());
    }

    /**
     * Children with no nickname TextView are skipped by the instanceof check.
     */
    private static List<String> names(XRecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View n = list.getChildAt(i).findViewById(R.id.nickname);
            if (n instanceof TextView) out.add(((TextView) n).getText().toString());
        }
        return out;
    }

    private static View row(XRecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View n = list.getChildAt(i).findViewById(R.id.nickname);
            // contentEquals compares against the CharSequence directly, whether or not the text is
            // a String.
            if (n instanceof TextView && name.contentEquals(((TextView) n).getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }
}

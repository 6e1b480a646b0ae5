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
import com.calrovel.live.fragment.MeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 55 (the Me page) and 68 (my blacklist), from the 我 tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    /** Taps 我 and waits until the Me page shows the profile from settingcenter. */
    static View openMe(TabMenuActivity main) {
        main.findViewById(R.id.layout_people).performClick();
        final View[] page = new View[1];
        boolean shown = Host.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MeFragment && f.getView() != null) {
                    page[0] = f.getView();
                    return ((TextView) page[0].findViewById(R.id.nickname)).getText().length() > 0;
                }
            }
            return false;
        }, 10000);
        assertTrue("the Me page shows the profile", shown);
        return page[0];
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void mePageShowsTheProfileFromTheServer() {
        TabMenuActivity main = Host.login("13800000001", "123456");
        View me = openMe(main);
        assertEquals("小明", text(me, R.id.nickname));
        assertEquals("ID：10001", text(me, R.id.me_info));
        assertEquals("1", text(me, R.id.strFollow_size));
        assertEquals("1", text(me, R.id.strFans_size));
        assertEquals(String.valueOf(Host.server().balance("10001")), text(me, R.id.strCoins));
        assertEquals("张明", text(me, R.id.strAuthentication));
        assertEquals(View.VISIBLE, me.findViewById(R.id.iconAuthentication).getVisibility());
    }

    @Test
    public void mePageEntriesOpenTheirScreens() {
        TabMenuActivity main = Host.login("13800000001", "123456");
        View me = openMe(main);
        me.findViewById(R.id.setting).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FragmentMgrActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SettingFragment", next.getStringExtra("FRAGMENTNAME"));

        me.findViewById(R.id.btn_item).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(FollewOrFansActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10001", next.getExtras().getString("userinfo"));

        me.findViewById(R.id.btn_blacklist).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals("BlackListMgrFragmnet", next.getStringExtra("FRAGMENTNAME"));
    }
}

package com.calrovel.live.jobs;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.application.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app list (发现) of the Me page. Its row is hidden whatever the server's thirdapps
 * switch says (MeFragment sets GONE in both branches); its click handler opens the list.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundTest {

    @Test
    public void appListDownloadsAnAppAndRecordsTheDownload() {
        TabMenuActivity main = Host.login("13800000001", "123456");
        View me = MeTest.openMe(main);
        assertEquals(View.GONE, me.findViewById(R.id.btn_fund).getVisibility());
        me.findViewById(R.id.btn_fund).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("FoundFragment", open.getStringExtra("FRAGMENTNAME"));
        FragmentTransparentActivtiy found = Robolectric.buildActivity(FragmentTransparentActivtiy.class, open).setup().get();

        // thirdapps: the apps with their download buttons
        assertTrue(Host.waitFor(() -> Host.visibleTexts(found).toString().contains("小游戏大厅"), 8000));
        assertTrue(Host.visibleTexts(found).toString().contains("好玩的小游戏"));
        File apk = new File(App.upApkDir + "/apk/小游戏大厅.apk");
        apk.delete();
        int before = Host.server().apkDownloads("10001").size();
        TextView button = found.findViewById(R.id.btnDownLoad);
        assertEquals("下载", button.getText().toString());

        // a tap downloads the APK, records the download (apkxztj) and hands the file to the installer
        button.performClick();
        assertTrue(Host.waitFor(() -> Host.server().apkDownloads("10001").size() > before, 8000));
        assertEquals("1", Host.server().apkDownloads("10001").get(before));
        Intent[] install = new Intent[1];
        assertTrue("the installer is asked", Host.waitFor(() -> {
            for (Intent i; install[0] == null && (i = shadowOf(found).getNextStartedActivity()) != null; ) {
                install[0] = Intent.ACTION_VIEW.equals(i.getAction()) ? i : null;
            }
            return install[0] != null;
        }, 8000));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(apk.length() > 0);
        apk.delete();

        // the second app's row, in this same test: the installer's file provider keeps the folder of
        // the first test that used it for the whole run
        File games = apk;
        File cards = new File(App.upApkDir + "/apk/棋牌大厅.apk");
        cards.delete();
        assertTrue(Host.visibleTexts(found).toString().contains("棋牌大厅"));
        View gamesButton = downloadButton(found, "小游戏大厅");
        View cardsButton = downloadButton(found, "棋牌大厅");

        // with no network the download fails: it is told, and no file is left to be offered for install
        Host.withNoNetwork(() -> {
            gamesButton.performClick();
            assertTrue(Host.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()), 8000));
        });
        assertFalse(games.exists());

        // two downloads started one after the other: each file goes to the installer
        shadowOf(found).clearNextStartedActivities();
        gamesButton.performClick();
        cardsButton.performClick();
        List<String> installed = new ArrayList<>();
        Host.waitFor(() -> {
            for (Intent i; (i = shadowOf(found).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) installed.add(new File(i.getData().getPath()).getName());
            }
            return installed.size() >= 2;
        }, 8000);
        assertTrue(installed.toString(), installed.contains("小游戏大厅.apk") && installed.contains("棋牌大厅.apk"));
        assertTrue(games.length() > 0 && cards.length() > 0);
        games.delete();
        cards.delete();
    }

    private static View downloadButton(FragmentTransparentActivtiy found, String title) {
        View row = GoLiveTest.viewWithText(found.getWindow().getDecorView(), title);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row.findViewById(R.id.btnDownLoad);
    }
}

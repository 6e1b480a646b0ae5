/*
 * Opens the honour pages of the 我 tab through WalletTest.openFromMe, each as a seeded account, and
 * checks what they show against the server's replies read with MeTest.reply. Actions taken on
 * screen, such as wearing a medal, naming a guard or joining a family, are confirmed by polling
 * the server until its state changes. Refusals are confirmed by the toast the page shows. Dialogs
 * are reached with ShadowDialog.getLatestDialog, so each check reads the dialog the last tap
 * opened.
 */
package com.calrovel.live.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.FollewOrFansActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.calrovel.live.jobs.WalletTest.openFromMe;
import static com.calrovel.live.jobs.WalletTest.openPaymentPage;
import static com.calrovel.live.jobs.WalletTest.shows;
import static com.calrovel.live.jobs.WalletTest.text;
import static com.calrovel.live.jobs.WalletTest.webPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Level, achievements, VIP and aristocrat, guardian ranking, my guard and family, from the 我 tab. */
@RunWith(RobolectricTestRunner.class)
public class HonoursTest {

    /** The view with this id in the page (fragment) that shows the given text. */
    static View buttonOf(Activity page, String text, int id) {
        View v = MeTest.withText(page.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        // The nearest ancestor that holds the id decides which button is returned. For example the
        // 神圣骑士 title yields that tier's btnRecharge, not 守护骑士's.
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    /** Taps the list row that shows this text, as a finger on the row does. */
    private static void tapRow(View root, String text) {
        View v = MeTest.withText(root, text);
        assertNotNull(text, v);
        // Climbs to the RecyclerView's direct child, because the click listener is on the row and
        // not on its text.
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static JSONObject achievement(String uid) throws Exception {
        // The data object holds medalsItems and onuse, the key of the medal being worn (empty when
        // none is).
        return MeTest.reply(uid, "/q101/achievement").getJSONObject("data");
    }

    @Test
    public void levelShowsExperienceAndWhatTheNextLevelWants() throws Exception {
        FragmentTransparentActivtiy level = openFromMe("13800000001", R.id.btn_level);
        JSONObject mine = MeTest.reply("10001", "/q100/ulevel").getJSONObject("data");
        int exp = mine.getInt("exp"), next = mine.getInt("nextexp");
        assertTrue(shows(level, "升级还需：" + next));
        assertEquals("经验值：" + exp, text(level, R.id.strExp));
        ProgressBar bar = level.findViewById(R.id.pb_progressbar);
        // nextexp is the experience still wanted, not the next level's total, so the bar's max is
        // exp + next. For example exp 300 and nextexp 200 give max 500 and progress 300.
        assertEquals(exp + next, bar.getMax());
        assertEquals(exp, bar.getProgress());
    }

    @Test
    public void aMedalIsWornAndTakenOff() throws Exception {
        FragmentTransparentActivtiy honours = openFromMe("13800000001", R.id.btn_honour);
        assertTrue(shows(honours, "新人报到"));
        // strCoins on this page shows the medal count, compared with the length of the items
        // array.
        assertEquals(String.valueOf(achievement("10001").getJSONObject("medalsItems").getJSONArray("items").length()),
                text(honours, R.id.strCoins));
        // 小明 is VIP 1: his VIP honour says what its tier costs
        honours.findViewById(R.id.icon).performClick();
        Dialog vip = ShadowDialog.getLatestDialog();
        String base = MeTest.reply("10001", "/q101/viphonor").getJSONObject("data").getJSONObject("viphonor").getJSONArray("honor")
                .getJSONObject(0).getString("base_recharge");
        // The tip is built from base_recharge of the first honor entry in the viphonor reply.
        assertEquals("获取方式：每月购买 " + base, ((TextView) vip.getWindow().findViewById(R.id.strTips)).getText().toString());
        vip.dismiss();
        // The settle lets the newly selected list lay out before tapRow searches it for 新人报到.
        honours.findViewById(R.id.tab_2).performClick();
        Host.settle(300);
        tapRow(honours.getWindow().getDecorView(), "新人报到");
        Dialog medal = ShadowDialog.getLatestDialog();
        View card = medal.getWindow().getDecorView();
        assertEquals("— 新人报到 —", ((TextView) card.findViewById(R.id.name)).getText().toString());
        assertEquals("100%", ((TextView) card.findViewById(R.id.tv_honour_progress)).getText().toString());
        TextView wear = card.findViewById(R.id.viewPrivileges);
        assertEquals("立即佩戴", wear.getText().toString());
        wear.performClick();
        // Each poll rereads the server, and a failed read counts as not yet. The medal key must
        // become newbie, and by then the dialog has closed.
        assertTrue(Host.waitFor(() -> {
            try {
                return "newbie".equals(achievement("10001").getString("onuse"));
            } catch (Exception e) {
                return false;
            }
        }, 8000));
        assertFalse(medal.isShowing());

        // cancelHounor is visible only while a medal is worn. After taking it off, onuse is empty
        // and the button is gone.
        View cancel = honours.findViewById(R.id.cancelHounor);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        assertTrue(Host.waitFor(() -> {
            try {
                return achievement("10001").getString("onuse").isEmpty();
            } catch (Exception e) {
                return false;
            }
        }, 8000));
        assertEquals(View.GONE, cancel.getVisibility());
    }

    @Test
    public void aMedalNotYetEarnedCannotBeWorn() throws Exception {
        FragmentTransparentActivtiy honours = openFromMe("13800000002", R.id.btn_honour);
        assertTrue(shows(honours, "新人报到"));
        // 小红 has no VIP: no VIP honour to wear
        assertEquals(View.VISIBLE, honours.findViewById(R.id.tipsLayout).getVisibility());
        assertFalse(honours.findViewById(R.id.onWear).isShown());
        honours.findViewById(R.id.tab_3).performClick();
        Host.settle(300);
        tapRow(honours.getWindow().getDecorView(), "慷慨解囊");
        View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView button = card.findViewById(R.id.viewPrivileges);
        assertEquals("未获得", button.getText().toString());
        // The progress must be one or two digits with %, so a medal not yet earned can never show
        // 100%.
        assertTrue(((TextView) card.findViewById(R.id.tv_honour_progress)).getText().toString().matches("\\d{1,2}%"));
        // Tapping 未获得 sends nothing that wears the medal: after half a second, onuse is still
        // empty on the server.
        button.performClick();
        Host.settle(500);
        assertEquals("", achievement("10002").getString("onuse"));
    }

    @Test
    public void vipTiersShowTheMembershipAndBuyingAnswersUnpaid() throws Exception {
        FragmentTransparentActivtiy noble = openFromMe("13800000001", R.id.btnNoble);
        assertTrue(shows(noble, "— 守护骑士 —"));
        JSONObject mine = MeTest.reply("10001", "/q101/viphonor").getJSONObject("data");
        JSONArray tiers = mine.getJSONObject("viphonor").getJSONArray("vip");
        // Every tier the server lists must show its honor name somewhere on the page.
        for (int i = 0; i < tiers.length(); i++) {
            assertNotNull(MeTest.withText(noble.getWindow().getDecorView(), tiers.getJSONObject(i).getString("honor")));
        }
        View state = buttonOf(noble, "— 守护骑士 —", R.id.strState);
        assertEquals("当前状态：已达成", ((TextView) state).getText().toString());
        // The expected date is formatted with the app's own Utility.formatTime from
        // vip.expire_time, so the check follows whatever unit that method takes.
        String expiry = "保级时间：" + Utility.formatTime("yyyy年MM月dd日", mine.getJSONObject("vip").getLong("expire_time"));
        assertEquals(expiry, ((TextView) buttonOf(noble, "— 守护骑士 —", R.id.keepTime)).getText().toString());
        assertEquals("当前状态：未达成", ((TextView) buttonOf(noble, "— 神圣骑士 —", R.id.strState)).getText().toString());

        View buy = buttonOf(noble, "— 神圣骑士 —", R.id.btnRecharge);
        assertEquals("立即开通", ((TextView) buy).getText().toString());
        // Buying opens the VIP payment web page. Loading it without paying answers 未支付, and
        // vip_level on the server stays 1.
        buy.performClick();
        Intent page = shadowOf(noble).getNextStartedActivity();
        assertEquals(AppConfig.wxPayBuyVipUrl, webPage(page).url);
        assertTrue(openPaymentPage(page).contains("未支付"));
        Host.settle(500);
        assertEquals("1", MeTest.reply("10001", "/q101/viphonor").getJSONObject("data").getJSONObject("vip").getString("vip_level"));
    }

    @Test
    public void guardianRankingListsTheGiversByPeriod() throws Exception {
        FragmentTransparentActivtiy ranking = openFromMe("13900000001", R.id.btnRank);
        // The ranking runs as host 20001 (account 13900000001). The daily reply fixes both the
        // expected first giver and the total shown in strCoins.
        JSONObject daily = MeTest.reply("20001", "/q101/guardList?type=daily&cpi=1&mid=20001");
        assertTrue(shows(ranking, "小明"));
        String first = daily.getJSONArray("data").getJSONObject(0).getString("nickname");
        assertEquals("小明", first);
        assertTrue(Host.waitFor(() -> text(ranking, R.id.strCoins).equals(daily.optString("total")), 5000));

        JSONObject total = MeTest.reply("20001", "/q101/guardList?type=total&cpi=1&mid=20001");
        // The all-time total must exceed the daily one, so switching to tab_4 visibly changes
        // strCoins.
        assertTrue(total.getLong("total") > daily.getLong("total"));
        ranking.findViewById(R.id.tab_4).performClick();
        assertTrue(Host.waitFor(() -> text(ranking, R.id.strCoins).equals(total.optString("total")), 8000));

        tapRow(ranking.getWindow().getDecorView(), "小明");
        Intent profile = shadowOf(ranking).getNextStartedActivity();
        assertEquals(FollewOrFansActivity.class.getName(), profile.getComponent().getClassName());
        // A ranking row opens the giver's profile with the uid in the userinfo extra.
        assertEquals("10001", profile.getExtras().getString("userinfo"));
    }

    @Test
    public void aGuardNameIsSetRenamedAndTheGuardsListed() throws Exception {
        FragmentTransparentActivtiy guard = openFromMe("13900000001", R.id.btnGuard);
        EditText name = guard.findViewById(R.id.editGuardName);
        // no guard name yet: the form, not the card
        assertTrue(Host.waitFor(() -> guard.findViewById(R.id.myGuard).getVisibility() == View.GONE, 8000));
        assertEquals(View.VISIBLE, name.getVisibility());
        name.setText("星光守护者");
        // The field keeps only four characters, so 星光守护者 is cut to 星光守护, within the server's 1 to
        // 4 rule quoted in the toast below.
        assertEquals("星光守护", name.getText().toString());
        guard.findViewById(R.id.btnConfirm).performClick();
        assertTrue(Host.waitFor(() -> guard.findViewById(R.id.myGuard).getVisibility() == View.VISIBLE, 8000));
        assertEquals("星光守护", text(guard, R.id.guardName));
        assertEquals("星光守护", MeTest.reply("20001", "/q102/mygurders").getJSONObject("data").getString("tag"));

        // 改名 with an empty name: the server's message, the name stays
        guard.findViewById(R.id.btnChangeName).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        // The empty name is not stopped on the page: the refusal is the server's message, which is
        // why the check waits for the toast.
        rename.getWindow().findViewById(R.id.btnConfirm).performClick();
        assertTrue(Host.waitFor(() -> "守护名称为1到4个字".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertEquals("星光守护", text(guard, R.id.guardName));

        guard.findViewById(R.id.btnChangeName).performClick();
        rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.getWindow().findViewById(R.id.guardName)).setText("小美之盾");
        rename.getWindow().findViewById(R.id.btnConfirm).performClick();
        assertTrue(Host.waitFor(() -> text(guard, R.id.guardName).equals("小美之盾"), 8000));
        assertEquals("小美之盾", MeTest.reply("20001", "/q102/mygurders").getJSONObject("data").getString("tag"));

        guard.findViewById(R.id.btnRank).performClick();
        Intent next = shadowOf(guard).getNextStartedActivity();
        assertEquals("MyGuardRankFragment", next.getStringExtra("FRAGMENTNAME"));
        // The rank page receives the host's uid as fragmentData.
        assertEquals("20001", next.getStringExtra("fragmentData"));
        FragmentTransparentActivtiy rank = Robolectric.buildActivity(FragmentTransparentActivtiy.class, next).setup().get();
        // The guard count shown must equal the length of the server's guarders list.
        int guards = MeTest.reply("20001", "/q102/guarders").getJSONArray("data").length();
        assertTrue(shows(rank, "守护人数：" + guards));
        assertTrue(Host.visibleTexts(rank).toString().contains("小明"));
        // 小明's guard gift of today lasts 30 days: the row counts the days to its expiry
        assertTrue(Host.visibleTexts(rank).toString().contains("守护时长：29 天"));

        // with no network the guard page's loading dialog still closes
        Host.withNoNetwork(() -> {
            // A second copy of the guard page is built from the same Intent with the network cut,
            // so its first load fails and its dialog must close anyway.
            Robolectric.buildActivity(FragmentTransparentActivtiy.class, guard.getIntent()).setup();
            Host.loadingDialogCloses();
        });
    }

    @Test
    public void aFamilyIsJoinedWithItsCodeAndAWrongCodeGetsTheServersMessage() {
        FragmentTransparentActivtiy family = openFromMe("13900000004", R.id.btnMyFamily);
        family.findViewById(R.id.btnConfirm).performClick();
        // An empty code is refused on the page itself, so the toast is checked at once, with no
        // wait for a reply.
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        EditText code = family.findViewById(R.id.code);
        code.setText("NOSUCH");
        family.findViewById(R.id.btnConfirm).performClick();
        assertTrue(Host.waitFor(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()), 8000));
        // A wrong code leaves the page open; only a valid code such as FAM888 finishes it.
        assertFalse(family.isFinishing());

        code.setText("FAM888");
        family.findViewById(R.id.btnConfirm).performClick();
        assertTrue(Host.waitFor(family::isFinishing, 8000));
        assertEquals("加入家族成功", ShadowToast.getTextOfLatestToast());

        // Logging in again reloads the user, so the 我 page shows the family name. Once the user is
        // in a family, btnMyFamily starts nothing.
        TabMenuActivity main = Host.login("13900000004", "123456");
        View me = MeTest.openMe(main);
        assertEquals("星光家族", MeTest.text(me, R.id.strFamily));
        shadowOf(main).clearNextStartedActivities();
        me.findViewById(R.id.btnMyFamily).performClick();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}

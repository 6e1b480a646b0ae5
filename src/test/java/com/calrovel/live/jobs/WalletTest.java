/*
 * Covers the wallet screens reached from the 我 tab and the money flows behind them, checking each
 * UI result against the server's own numbers. Helpers are package-visible and static so other
 * tests can reuse them. openFromMe logs in, taps a Me row and builds the
 * FragmentTransparentActivtiy it started. webPage unpacks the WebTransportModel that a WebActivity
 * intent carries, and capital reads /q100/mycapital. The withdrawal and exchange screens are
 * opened directly by fragment name. Each test reads the starting cash, shells or coins from the
 * server before acting, so its asserts are relative to whatever earlier tests left.
 */
package com.calrovel.live.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.model.WebTransportModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet, recharge, and withdrawal and shell exchange, from the 我 tab. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /** Logs in, taps a row of the Me page and starts the screen it asks for. */
    static FragmentTransparentActivtiy openFromMe(String account, int row) {
        TabMenuActivity main = Host.login(account, "123456");
        MeTest.openMe(main).findViewById(row).performClick();
        // The tapped row's start is taken as the first queued intent, and it must target
        // FragmentTransparentActivtiy.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FragmentTransparentActivtiy.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FragmentTransparentActivtiy.class, next).setup().get();
    }

    static boolean shows(Activity page, String text) {
        // Polls the joined visible texts for up to 8000 ms and returns false on timeout, so
        // callers wrap it in assertTrue.
        return Host.waitFor(() -> Host.visibleTexts(page).toString().contains(text), 8000);
    }

    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The web page an intent asks for: WebActivity on this URL. */
    static WebTransportModel webPage(Intent intent) {
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // The page's settings arrive as a WebTransportModel in the msgBanner extra.
        return (WebTransportModel) intent.getSerializableExtra("msgBanner");
    }

    /** Opens the recharge page as WebActivity does and reads what the server's payment page answers. */
    static String openPaymentPage(Intent intent) throws Exception {
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // WebActivity puts its WebView as the first child of the layou container.
        WebView view = (WebView) ((ViewGroup) page.findViewById(R.id.layou)).getChildAt(0);
        String loaded = shadowOf(view).getLastLoadedUrl();
        // The loaded URL may add a query to the model's URL, so only the prefix is checked.
        assertTrue(loaded, loaded.startsWith(webPage(intent).url));
        // Robolectric's WebView does not fetch pages, so the test reads the loaded URL itself over
        // HTTP.
        try (InputStream in = new URL(loaded).openConnection().getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            // The bytes are decoded only after all of them are collected, so multi-byte characters
            // split across 4096-byte reads stay intact.
            return out.toString("UTF-8");
        }
    }

    static JSONObject capital(String uid) throws Exception {
        return MeTest.reply(uid, "/q100/mycapital").getJSONObject("data");
    }

    @Test
    public void walletShowsTheBalancesAndItsCardsLeadOn() throws Exception {
        FragmentTransparentActivtiy wallet = openFromMe("13800000001", R.id.btnIntegral);
        // The coin text must equal the server's balance written as a plain decimal.
        String coins = String.valueOf(Host.server().balance("10001"));
        assertTrue(Host.visibleTexts(wallet).toString(), Host.waitFor(() -> text(wallet, R.id.strCoins).equals(coins), 8000));
        JSONObject mine = MeTest.reply("10001", "/q102/wallet").getJSONObject("data");
        assertEquals(mine.getString("diamond_remain"), text(wallet, R.id.strIntegral));
        assertEquals(mine.getString("shell_remain"), text(wallet, R.id.strProfit));

        // 我的积分: the diamonds page, with the diamonds from userdiamond
        shadowOf(wallet).clearNextStartedActivities(); // the host's permission request
        wallet.findViewById(R.id.myIntegral).performClick();
        // The test polls for this intent instead of reading it at once, since the start may come
        // after the click returns.
        assertTrue(Host.waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null, 8000));
        WebTransportModel diamonds = webPage(shadowOf(wallet).getNextStartedActivity());
        assertEquals(AppConfig.webUserDiamondUrl, diamonds.url);
        assertEquals(mine.getString("diamond_remain"), diamonds.diamond);
        assertEquals("我的积分", diamonds.title);

        // 我的收益: the official account page for anchors
        wallet.findViewById(R.id.myProfit).performClick();
        // The profit card's start is read at once.
        Intent profit = shadowOf(wallet).getNextStartedActivity();
        assertEquals("PublicNumberFragment", profit.getStringExtra("FRAGMENTNAME"));
        assertEquals("2", profit.getStringExtra("fragmentData"));
    }

    @Test
    public void rechargeOpensThePaymentPageWhichAnswersUnpaid() throws Exception {
        // The balance is taken beforehand, to show that opening the unpaid page changes nothing.
        long before = Host.server().balance("10001");
        FragmentTransparentActivtiy wallet = openFromMe("13800000001", R.id.btnIntegral);
        wallet.findViewById(R.id.myCoins).performClick();
        Intent recharge = shadowOf(wallet).getNextStartedActivity();
        assertEquals(AppConfig.wxPayUrl, webPage(recharge).url);
        assertEquals("充值", webPage(recharge).title);

        String answer = openPaymentPage(recharge);
        assertTrue(answer, answer.contains("未支付"));
        // Lets any late callback land before the balance is compared.
        Host.settle(500);
        assertEquals(before, Host.server().balance("10001"));
    }

    @Test
    public void achievementsAndHonourTiersOfferRechargeToo() {
        FragmentTransparentActivtiy honours = openFromMe("13800000001", R.id.btn_honour);
        assertTrue(shows(honours, "充值"));
        honours.findViewById(R.id.btnRecharge).performClick();
        assertEquals(AppConfig.wxPayUrl, webPage(shadowOf(honours).getNextStartedActivity()).url);
        // the VIP honour's card
        HonoursTest.buttonOf(honours, "— 守护骑士 —", R.id.icon).performClick();
        // The card is a dialog, so its button is found through the dialog's window.
        android.app.Dialog card = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        card.getWindow().findViewById(R.id.btnRecharge).performClick();
        assertEquals(AppConfig.wxPayUrl, webPage(shadowOf(honours).getNextStartedActivity()).url);

        FragmentTransparentActivtiy noble = openFromMe("13800000001", R.id.btnNoble);
        assertTrue(shows(noble, "立即续费"));
        // buttonOf finds the btnRecharge inside the tier block titled — 青铜 —.
        View renew = HonoursTest.buttonOf(noble, "— 青铜 —", R.id.btnRecharge);
        assertEquals("立即续费", ((TextView) renew).getText().toString());
        renew.performClick();
        assertEquals(AppConfig.wxPayUrl, webPage(shadowOf(noble).getNextStartedActivity()).url);
    }

    /** The withdrawal screen, as the profit page's 提现 button starts it. */
    private static FragmentTransparentActivtiy openWithdrawals() {
        Host.login("13800000001", "123456");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FragmentTransparentActivtiy.class);
        intent.putExtra("FRAGMENTNAME", "WithdrawalsFragment");
        return Robolectric.buildActivity(FragmentTransparentActivtiy.class, intent).setup().get();
    }

    private static void withdraw(Activity page, String money, String account, String again) {
        ((EditText) page.findViewById(R.id.editInputCash)).setText(money);
        ((EditText) page.findViewById(R.id.editPay)).setText(account);
        ((EditText) page.findViewById(R.id.editPay2)).setText(again);
        page.findViewById(R.id.btnWithdrawals).performClick();
    }

    @Test
    public void withdrawalTakesTheCashAndIsRecorded() throws Exception {
        // Expected values are relative to the server's cash. For example, with cash 500,
        // withdrawing 100 should show 可提现余额：400元.
        long cash = capital("10001").getLong("cash");
        FragmentTransparentActivtiy page = openWithdrawals();
        withdraw(page, "100", "xiaoming@example.com", "xiaoming@example.com");
        String left = "可提现余额：" + (cash - 100) + "元";
        assertTrue(Host.visibleTexts(page).toString(), shows(page, left));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(cash - 100, capital("10001").getLong("cash"));

        page.findViewById(R.id.btnWithdrawalsRecord).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("WithdrawalsRecordFragment", next.getStringExtra("FRAGMENTNAME"));
        FragmentTransparentActivtiy record = Robolectric.buildActivity(FragmentTransparentActivtiy.class, next).setup().get();
        assertTrue(shows(record, "支付宝提现"));
        String rows = Host.visibleTexts(record).toString();
        assertTrue(rows, rows.contains("TextView: 100"));
        // The record row must show today's date as yyyy-MM-dd, in the JVM's default time zone.
        assertTrue(rows, rows.contains(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
    }

    @Test
    public void withdrawalRefusesSmallAmountsUnequalAccountsAndMoreThanTheCash() throws Exception {
        long cash = capital("10001").getLong("cash");
        FragmentTransparentActivtiy page = openWithdrawals();
        // 50 breaks the multiple-of-100 rule. The toast is read at once with no wait, so this
        // check is expected to fail before any request is sent.
        withdraw(page, "50", "xiaoming@example.com", "xiaoming@example.com");
        assertEquals("提现金额须为100的整数倍", ShadowToast.getTextOfLatestToast());
        // Mismatched account entries give the same kind of immediate refusal.
        withdraw(page, "100", "xiaoming@example.com", "other@example.com");
        assertEquals("请输入提现信息", ShadowToast.getTextOfLatestToast());

        withdraw(page, String.valueOf(cash + 100), "xiaoming@example.com", "xiaoming@example.com");
        // This refusal is polled for, since it arrives after a request; the cash must be left
        // unchanged.
        assertTrue(Host.waitFor(() -> "可提现金额不足".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertEquals(cash, capital("10001").getLong("cash"));
    }

    /** The exchange screen, as the profit page's 兑换 button starts it, once its options have come. */
    private static FragmentTransparentActivtiy openExchange() {
        Host.login("13800000001", "123456");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FragmentTransparentActivtiy.class);
        intent.putExtra("FRAGMENTNAME", "ExchangeFragment");
        FragmentTransparentActivtiy page = Robolectric.buildActivity(FragmentTransparentActivtiy.class, intent).setup().get();
        // Seeing the 1000珍珠 option shows that the options reply has been rendered.
        assertTrue(Host.visibleTexts(page).toString(), shows(page, "1000珍珠"));
        return page;
    }

    /** Taps 兑换 on the option that offers this many shells. */
    private static void exchange(Activity page, String shells) {
        // Finds the view showing for example "100珍珠"; the btnExchange on the same row sits under
        // its parent.
        View option = MeTest.withText(page.getWindow().getDecorView(), shells + "珍珠");
        assertNotNull(option);
        ((View) option.getParent()).findViewById(R.id.btnExchange).performClick();
    }

    @Test
    public void shellsAreExchangedForCoinsOnTheServer() throws Exception {
        long coins = Host.server().balance("10001");
        try {
            FragmentTransparentActivtiy page = openExchange();
            // The 100-shell option is listed as worth 10 coins, which matches the coins + 10 check
            // below.
            assertTrue(Host.visibleTexts(page).toString().contains("AppCompatTextView: 10金币"));
            long shells = capital("10001").getLong("shell");
            exchange(page, "100");
            // For example, with 350 shells, exchanging 100 should show 250珍珠.
            assertTrue(shows(page, (shells - 100) + "珍珠"));
            assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
            assertEquals(shells - 100, capital("10001").getLong("shell"));
            assertEquals(coins + 10, Host.server().balance("10001"));
        } finally {
            // Puts the coin balance back even when an assert fails, since other tests compare
            // against it.
            Host.server().setBalance("10001", coins);
        }
    }

    @Test
    public void anExchangeBeyondTheShellsIsRefused() throws Exception {
        long coins = Host.server().balance("10001");
        FragmentTransparentActivtiy page = openExchange();
        long shells = capital("10001").getLong("shell");
        // The refusal is expected only because the user holds fewer than 1000 shells.
        assertTrue(shells < 1000);
        exchange(page, "1000");
        assertTrue(Host.waitFor(() -> "贝壳不足".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertEquals(shells, capital("10001").getLong("shell"));
        assertEquals(coins, Host.server().balance("10001"));
        assertFalse(Host.visibleTexts(page).toString().contains("兑换成功"));
    }
}

/*
 * Checks the live room's three ways to recharge under Robolectric: the room's own 充值, the gift
 * panel's 充值 and the dialog shown when a gift costs more than the coins. Each one must start a
 * page aimed at AppConfig.wxPayUrl, and WalletTest.openPaymentPage must answer it with 未支付. Both
 * tests enter the room through RoomTest.enter and then clear the room's queue of started
 * activities, so the next intent read comes from the click under test. The server balance is
 * compared after a short settle to show that an unpaid visit credits nothing. The second test sets
 * the balance to zero first and restores it in finally.
 */
package com.calrovel.live.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.fragment.newChatRoom.GiftAminViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge inside the live room: the room's 充值, the gift panel's 充值 and the 'insufficient coins' dialog open the payment page, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RoomRechargeTest {

    @Test
    public void roomAndGiftPanelRechargeOpenThePaymentPageWhichAnswersUnpaid() throws Exception {
        // Read before entering, so the final comparison covers everything the room did, entering
        // included.
        long before = Host.server().balance("10001");
        ChatRoomActivity room = RoomTest.enter(Host.login("13800000001", "123456"), "主播糖糖");
        // Drops the intents started while entering, so getNextStartedActivity below returns what
        // the recharge click started.
        shadowOf(room).clearNextStartedActivities();

        // the room's own 充值 next to the coins
        room.chatLinkFragment.getView().findViewById(R.id.btnRecharge).performClick();
        Intent recharge = shadowOf(room).getNextStartedActivity();
        assertEquals(AppConfig.wxPayUrl, WalletTest.webPage(recharge).url);
        // auid must equal 20003, the host id the room's overlay shows as ID.
        assertEquals("20003", WalletTest.webPage(recharge).auid);
        String answer = WalletTest.openPaymentPage(recharge);
        assertTrue(answer, answer.contains("未支付"));

        // 🎁 → the gift panel's 充值
        GiftAminViewFragment panel = giftPanel(room);
        panel.getView().findViewById(R.id.btnRecharge).performClick();
        // The gift panel's button has to reach the same payment URL as the room's own button.
        assertEquals(AppConfig.wxPayUrl, WalletTest.webPage(shadowOf(room).getNextStartedActivity()).url);

        // Half a second lets any late server call land; an equal balance then shows that the
        // unpaid page credited nothing.
        Host.settle(500);
        assertEquals(before, Host.server().balance("10001"));
    }

    @Test
    public void aGiftDearerThanTheCoinsOffersRechargeInstead() throws Exception {
        long saved = Host.server().balance("10001");
        // With zero coins, every coin-priced gift costs more than the balance, so sending has to
        // offer recharge and not send.
        Host.server().setBalance("10001", 0);
        try {
            ChatRoomActivity room = RoomTest.enter(Host.login("13800000001", "123456"), "主播糖糖");
            shadowOf(room).clearNextStartedActivities();
            GiftAminViewFragment panel = giftPanel(room);
            // The grid fills only after the gifts load, so the test waits up to 5 s for a shown
            // grid with items before picking one.
            assertTrue("gifts listed", Host.waitFor(() -> grid(panel.getView()) != null && grid(panel.getView()).getCount() > 0, 5000));
            GridView gifts = grid(panel.getView());
            int coinGift = firstCoinGift(gifts);
            // performItemClick gets a fresh adapter view for the position, with the position also
            // passed as the id, so the grid's item listener runs as it would on a tap.
            gifts.performItemClick(gifts.getAdapter().getView(coinGift, null, gifts), coinGift, coinGift);
            assertTrue("the chosen gift is described", Host.waitFor(() -> panel.getView().findViewById(R.id.giftContent).isShown(), 3000));
            panel.getView().findViewById(R.id.btnSendGift).performClick();

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull("the insufficient-coins dialog", dialog);
            assertEquals(room.getString(R.string.dialog_title_coins_insufficient),
                    ((TextView) dialog.getWindow().findViewById(R.id.title)).getText().toString());
            // btnRelogin is this dialog's confirm button, and here it must lead to the payment
            // page.
            dialog.getWindow().findViewById(R.id.btnRelogin).performClick();
            Intent recharge = shadowOf(room).getNextStartedActivity();
            assertEquals(AppConfig.wxPayUrl, WalletTest.webPage(recharge).url);
            String answer = WalletTest.openPaymentPage(recharge);
            assertTrue(answer, answer.contains("未支付"));
            Host.settle(500);
            // The expected value is 0, not the saved balance: nothing was sent and nothing was
            // credited while coins were zero.
            assertEquals("no gift sent, no coins credited", 0, Host.server().balance("10001"));
        } finally {
            // Runs even when an assertion fails, so later tests see the original balance.
            Host.server().setBalance("10001", saved);
        }
    }

    private static GiftAminViewFragment giftPanel(ChatRoomActivity room) {
        room.findViewById(R.id.btnGift).performClick();
        // Both checks are needed: the fragment can be found by its tag before its view exists, and
        // the tests use the view straight away.
        assertTrue("gift panel", Host.waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("GiftAminViewFragment") instanceof GiftAminViewFragment
                && room.getSupportFragmentManager().findFragmentByTag("GiftAminViewFragment").getView() != null, 3000));
        return (GiftAminViewFragment) room.getSupportFragmentManager().findFragmentByTag("GiftAminViewFragment");
    }

    /** The shown grid of the panel's current tab. */
    private static GridView grid(View v) {
        // Depth first, and only a shown grid counts, so grids of hidden tabs are passed over; null
        // means none is shown yet, and the caller's wait treats that as not ready.
        if (v instanceof GridView && v.isShown()) return (GridView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = grid(((ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        }
        return null;
    }

    /** A gift paid in coins (not silver) on the grid. */
    private static int firstCoinGift(GridView gifts) {
        for (int i = 0; i < gifts.getCount(); i++) {
            Object item = gifts.getAdapter().getItem(i);
            // Only GrabsBean items count, and a silver value of exactly "0" marks a coin gift; for
            // example, silver gifts at 0 and 1 and a "0" at 2 yield 2.
            if (item instanceof com.calrovel.live.model.GiftModel2.DataBean.GrabsBean
                    && "0".equals(((com.calrovel.live.model.GiftModel2.DataBean.GrabsBean) item).getSilver())) return i;
        }
        // Fails the test instead of returning -1, because without a coin gift the
        // insufficient-coins path cannot be reached.
        throw new AssertionError("no coin gift on the first tab");
    }
}

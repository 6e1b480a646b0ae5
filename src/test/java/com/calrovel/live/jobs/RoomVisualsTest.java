/*
 * Drives a logged-in live room under Robolectric and checks what the room shows when VIPs enter,
 * when props are used and when a level is gained. Each test enters a room through
 * GamesTest.enterRoom. It then either injects IM group messages through TIMManager or uses a
 * backpack prop through useProp, and polls views with Host.waitFor until the expected state
 * appears or the timeout passes. Two helpers read state the views do not show directly:
 * lastActions parses the group's recent messages for their userAction codes, and playing reads the
 * SVGA drawable's source file by reflection.
 */
package com.calrovel.live.jobs;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.application.App;
import com.opensource.svgaplayer.SVGADrawable;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The VIP entrance banner and SVGA queue, the double-EXP countdown and the level-up animation in the room. */
@RunWith(RobolectricTestRunner.class)
public class RoomVisualsTest {

    /**
     * Checks the welcome banner (relativeLayout) twice, first for the user's own entrance and then
     * for an injected one. The second check needs the first banner gone, or its name text could
     * still be showing.
     */
    @Test
    public void vipEntrancesShowTheWelcomeBanner() {
        // 小明 is VIP1: his own entrance shows at once, and goes to the room as command 268
        ChatRoomActivity room = GamesTest.enterRoom("13800000001", "主播糖糖");
        assertTrue("own entrance", Host.waitFor(() -> room.findViewById(R.id.relativeLayout).isShown()
                && text(room, R.id.StrName).contains("小明"), 5000));
        // The entrance also goes out on the room's IM group "30003". lastActions reads only that
        // group's last 20 messages, so the command must be among them.
        assertTrue(lastActions("30003").contains(268));

        // The 12 s timeout leaves ample margin over the banner's 5 s display while Host polls.
        assertTrue("the banner goes after 5 s", Host.waitFor(() -> !room.findViewById(R.id.relativeLayout).isShown(), 12000));

        // Injected as if user "10002" had sent it to group "30003". The level travels as the
        // string "4" in the command's msg field.
        TIMManager.injectMessage(TIMConversationType.Group, "30003", "10002", vip("10002", "小红", "4"));
        assertTrue("another VIP's entrance", Host.waitFor(() -> room.findViewById(R.id.relativeLayout).isShown()
                && text(room, R.id.StrName).contains("小红"), 5000));
    }

    @Test
    public void highVipEntrancesPlayTheirSvgaInTurn() {
        ChatRoomActivity room = GamesTest.enterRoom("13800000002", "主播糖糖");
        // The SVGA player lives in a child fragment of chatLinkFragment, so it is looked up
        // through that fragment's child manager and not the activity's.
        Fragment player = room.chatLinkFragment.getChildFragmentManager().findFragmentById(R.id.svagFragment);
        ImageView svga = player.getView().findViewById(R.id.svgaImageView);
        TIMManager.injectMessage(TIMConversationType.Group, "30003", "10001", vip("10001", "小明", "7"));
        // The level "7" entrance must reach the player and show advance_gongjue.svga; 8 s allows
        // for the file to load.
        assertTrue("the first plays", Host.waitFor(() -> "svga/advance_gongjue.svga".equals(playing(svga)), 8000));
        // A second high-level entrance arrives while the first is still playing.
        TIMManager.injectMessage(TIMConversationType.Group, "30003", "10009", vip("10009", "超管", "8"));
        Host.settle(300);
        // After 300 ms the player still shows the first file, so the later entrance is queued and
        // does not replace the current one.
        assertEquals("the next waits its turn", "svga/advance_gongjue.svga", playing(svga));
        // High levels play only their SVGA, so the text banner stays hidden.
        assertTrue("not the banner of levels 1-5", !room.findViewById(R.id.relativeLayout).isShown());
    }

    @Test
    public void doubleExpPotionStartsTheCountdown() {
        // The potion is granted on the server before entering, so the backpack list loaded for the
        // room already holds it.
        Host.server().giveProp("10002", "双倍经验药水", 1);
        ChatRoomActivity room = GamesTest.enterRoom("13800000002", "主播糖糖");
        assertEquals(View.GONE, room.findViewById(R.id.strDoubleLevelDate).getVisibility());
        useProp(room, "双倍经验药水");
        assertTrue("Exp*2 countdown", Host.waitFor(() -> room.findViewById(R.id.strDoubleLevelDate).isShown()
                && text(room, R.id.strDoubleLevelDate).startsWith("Exp*2"), 5000));
        // The potion must start only the countdown, not the level-up animation.
        assertTrue(!room.findViewById(R.id.rl_upto_anim).isShown());
        // entered again, the room counts down what the server kept: the potion's 600 s
        ChatRoomActivity again = GamesTest.enterRoom("13800000002", "主播糖糖");
        // The pattern wants "Exp*2", whitespace, then mm:ss with minutes 00 to 10; for example
        // "Exp*2 09:58" matches, and so does anything up to the potion's 600 s.
        assertTrue(Host.waitFor(() -> again.findViewById(R.id.strDoubleLevelDate).isShown()
                && text(again, R.id.strDoubleLevelDate).matches("Exp\\*2\\s+(0\\d|10):\\d\\d"), 5000));
    }

    @Test
    public void levelUpPropPlaysTheUpgradeAnimation() {
        // The server's exp is saved before the prop is used, so the finally block can put it back
        // and later tests start at the same level.
        int exp = Host.server().exp("10002");
        Host.server().giveProp("10002", "直升令", 1);
        try {
            ChatRoomActivity room = GamesTest.enterRoom("13800000002", "主播糖糖");
            // The level is read from the client's App.currentUser after entering, so the
            // comparison below measures only the prop's effect.
            int level = App.currentUser.level;
            assertTrue(!room.findViewById(R.id.rl_upto_anim).isShown());
            useProp(room, "直升令");
            assertTrue("upgrade animation", Host.waitFor(() -> room.findViewById(R.id.rl_upto_anim).isShown(), 5000));
            assertEquals(level + 1, App.currentUser.level);
            // The server side must agree, with level taken as 1 + exp / 1000 in integer division;
            // exp 2500 gives level 3.
            assertEquals(level + 1, 1 + Host.server().exp("10002") / 1000);
        } finally {
            Host.server().setExp("10002", exp);
        }
    }

    // ---- helpers ----

    /** Opens the room's backpack, picks the prop and taps 使用. */
    private static void useProp(ChatRoomActivity room, String name) {
        room.findViewById(R.id.btnBackpack).performClick();
        // grid returns null until the backpack view is shown and its GridView has an adapter, so
        // this wait covers both attaching and laying out.
        assertTrue("backpack", Host.waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("BackpackFragment") != null
                && grid(room.getSupportFragmentManager().findFragmentByTag("BackpackFragment").getView()) != null, 5000));
        View backpack = room.getSupportFragmentManager().findFragmentByTag("BackpackFragment").getView();
        int index = -1;
        // Keeps the last matching index in App.backpackProps; the grid is assumed to list props in
        // the same order.
        for (int i = 0; i < App.backpackProps.size(); i++) if (App.backpackProps.get(i).getProp().equals(name)) index = i;
        // performItemClick below takes the child at the same index. That child matches the adapter
        // position only while the grid is laid out from position 0, which is why the prop must sit
        // within the first eight.
        assertTrue(name + " in the backpack", index >= 0 && index < 8);
        GridView grid = grid(backpack);
        grid.performItemClick(grid.getChildAt(index), index, index);
        // Selecting the item first is what lets the use button act on this prop.
        backpack.findViewById(R.id.btn_use_prop).performClick();
    }

    private static GridView grid(View v) {
        // Null or hidden views give null, so callers that poll keep waiting until the view is on
        // screen.
        if (v == null || !v.isShown()) return null;
        // Searches depth-first and returns the first shown GridView that already has an adapter;
        // one without an adapter is skipped.
        if (v instanceof GridView && ((GridView) v).getAdapter() != null) return (GridView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = grid(((ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        }
        return null;
    }

    /** The room command 268 that a VIP's app sends on entering (TCChatRoomMgr.sendRoomCommand). */
    private static TIMTextElem vip(String uid, String nick, String level) {
        try {
            TIMTextElem elem = new TIMTextElem();
            // userId and uid both carry the same id, headPic is left empty, and the level goes as
            // a string in msg.
            elem.setText(new org.json.JSONObject().put("userAction", 268).put("userId", uid).put("uid", uid)
                    .put("nickName", nick).put("headPic", "").put("msg", level).toString());
            return elem;
        } catch (org.json.JSONException e) {
            // A JSONException is turned into an AssertionError so that a malformed command fails
            // the test at once.
            throw new AssertionError(e);
        }
    }

    /** The SVGA file the player shows now (the stand-in drawable keeps its source). */
    private static String playing(ImageView svga) {
        // Returns null until an SVGADrawable is set, so polling callers comparing against a file
        // name simply keep waiting.
        if (!(svga.getDrawable() instanceof SVGADrawable)) return null;
        try {
            // The file name is reached by reflection: first the drawable's private videoItem
            // field, then that object's source field.
            Field item = SVGADrawable.class.getDeclaredField("videoItem");
            item.setAccessible(true);
            Object entity = item.get(svga.getDrawable());
            Field source = entity.getClass().getDeclaredField("source");
            source.setAccessible(true);
            return (String) source.get(entity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The userAction codes of the last messages of the room's IM group. */
    private static List<Integer> lastActions(String group) {
        List<Integer> out = new ArrayList<>();
        // Only the conversation's last 20 messages are read, so older room commands are not seen.
        for (TIMMessage m : TIMManager.getInstance().getConversation(TIMConversationType.Group, group).getLastMsgs(20)) {
            for (int i = 0; i < m.getElementCount(); i++) {
                // Elements that are not text cannot carry a room command and are skipped.
                if (!(m.getElement(i) instanceof TIMTextElem)) continue;
                try {
                    // Text that is not JSON, or has no userAction key, throws JSONException and is
                    // left out of the list.
                    out.add(new org.json.JSONObject(((TIMTextElem) m.getElement(i)).getText()).getInt("userAction"));
                } catch (org.json.JSONException e) {
                    // not a room command
                }
            }
        }
        return out;
    }

    private static String text(ChatRoomActivity room, int id) {
        // String.valueOf turns the view's CharSequence into a String for equals and contains
        // checks.
        return String.valueOf(((TextView) room.findViewById(id)).getText());
    }
}

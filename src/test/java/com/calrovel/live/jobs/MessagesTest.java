/*
 * Tests of the messages tab, the chat screen, the friends and notice lists, and the account pages
 * under Robolectric. Another party's actions come from TIMManager's static injectors, and the
 * logged-in user's IM state is read back through TIMManager.getInstance(). Many tests call
 * offline() first so that injected messages wait unread, then log in and open the tab. Rows are
 * found by their name TextView among the RecyclerView's current children, so only rows that are
 * laid out are seen. Screens are reached through started(), which pops the next intent and builds
 * that activity. call() posts straight to the server as user 10001 to check or undo server state.
 */
package com.calrovel.live.jobs;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.activity.mgr.TCLoginMgr;
import com.calrovel.live.fragment.NewChatPrivateFragment;
import com.calrovel.live.model.PrivateChatListModel;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.utils.SharedPreferencesTool;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMTextElem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 私信 tab (conversation list), the one-to-one chat, the friends list, the official
 * notices and the official account page. Another user's side is played through the IM stand-in
 * (TIMManager.injectMessage / injectProfile, as that user's client and profile would).
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    // ---- conversation list ----

    @Test
    public void messagesTabListsConversationsWithNameLastMessageTimeAndUnread() {
        // Logging out first makes the two messages below arrive while the user is away, so they
        // wait unread in the conversation.
        offline();
        // The injected profile gives the row a display name; waitForRow and row look rows up by
        // that name, not by uid.
        TIMManager.injectProfile("20003", "主播糖糖", "");
        say("20003", "10001", "今晚几点开播？");
        say("20003", "10001", "记得来哦");
        TabMenuActivity main = Host.login("13800000001", "123456");
        RecyclerView list = openMessagesTab(main);

        View row = waitForRow(list, "主播糖糖");
        assertEquals("记得来哦", text(row, R.id.tv_private_chat_msg));
        // The time is only checked to be non-empty, because its text depends on when the test
        // runs.
        assertFalse(text(row, R.id.tv_private_chat_time).isEmpty());
        // The badge must show exactly the IM conversation's unread count. The next line only
        // requires that count to cover at least the two messages injected above.
        assertEquals(String.valueOf(unread("20003")), text(row, R.id.tv_private_chat_msg_count));
        assertTrue(unread("20003") >= 2);

        // A message that arrives while the list is open moves into its row.
        say("20003", "10001", "八点见");
        // The row is looked up again on every poll, because the RecyclerView may rebind its
        // children. text returns null for a missing row, and equals(null) is false, so the poll
        // simply continues.
        assertTrue(Host.waitFor(() -> "八点见".equals(text(row(list, "主播糖糖"), R.id.tv_private_chat_msg)), 5000));
    }

    @Test
    public void longPressMenuPinsMarksReadAndDeletes() {
        offline();
        TIMManager.injectProfile("20002", "主播阿杰", "");
        TIMManager.injectProfile("20004", "主播小雨", "");
        say("20002", "10001", "老朋友");
        say("20004", "10001", "新朋友");
        TabMenuActivity main = Host.login("13800000001", "123456");
        RecyclerView list = openMessagesTab(main);
        waitForRow(list, "主播阿杰");
        waitForRow(list, "主播小雨");
        // indexOf gives the order of children from top to bottom. The conversation with the later
        // message starts above the other one.
        assertTrue(names(list).indexOf("主播阿杰") > names(list).indexOf("主播小雨"));

        // Pin the older chat: it moves above the newer one and shows the pin mark.
        longPress(list, "主播阿杰");
        // The latest PopupWindow recorded by the application's shadow is the one the long press
        // just opened.
        PopupWindow menu = latestPopup();
        TextView pin = (TextView) menu.getContentView().findViewById(R.id.tv_follow1);
        assertEquals("置顶", pin.getText().toString());
        pin.performClick();
        assertTrue(Host.waitFor(() -> names(list).indexOf("主播阿杰") < names(list).indexOf("主播小雨"), 3000));
        assertEquals(View.VISIBLE, row(list, "主播阿杰").findViewById(R.id.iv_private_chat_is_top).getVisibility());

        // Mark read: the unread count goes.
        assertEquals(View.VISIBLE, row(list, "主播小雨").findViewById(R.id.tv_private_chat_msg_count).getVisibility());
        longPress(list, "主播小雨");
        // The entry clicked for marking read is the view with id tv_add_blacklist1 in this menu.
        latestPopup().getContentView().findViewById(R.id.tv_add_blacklist1).performClick();
        // The poll passes once the badge is GONE or INVISIBLE, since any state other than VISIBLE
        // counts.
        assertTrue(Host.waitFor(() -> row(list, "主播小雨").findViewById(R.id.tv_private_chat_msg_count).getVisibility() != View.VISIBLE, 3000));

        // Delete: the row and the IM conversation go.
        longPress(list, "主播阿杰");
        TextView again = (TextView) latestPopup().getContentView().findViewById(R.id.tv_follow1);
        // The same pin entry now shows 取消置顶, so one view toggles between pinning and unpinning.
        assertEquals("取消置顶", again.getText().toString());
        // The delete entry is the view with id tv_jubao_user1.
        latestPopup().getContentView().findViewById(R.id.tv_jubao_user1).performClick();
        assertTrue(Host.waitFor(() -> row(list, "主播阿杰") == null, 3000));
        // This checks the IM side as well: the SDK's conversation list no longer holds peer 20002,
        // not just the visible list.
        assertFalse(peers(TIMManager.getInstance().getConversationList()).contains("20002"));
        assertTrue(names(list).contains("主播小雨"));
    }

    @Test
    public void aFirstMessageShowsInAnEmptyListAndItsChatIsPinnedAndUnpinned() throws Exception {
        // freshUser returns {uid, phone}. A new account starts with no conversations, so the list
        // begins empty.
        String[] user = GoLiveTest.freshUser();
        offline();
        TIMManager.injectProfile("20004", "主播小雨", "");
        TabMenuActivity main = Host.login(user[1], "123456");
        RecyclerView list = openMessagesTab(main);
        // The message is injected after the tab is open, so its row must appear in a list that was
        // already showing and empty.
        say("20004", user[0], "新朋友");
        waitForRow(list, "主播小雨");

        longPress(list, "主播小雨");
        latestPopup().getContentView().findViewById(R.id.tv_follow1).performClick();
        // pinned returns a boxed Boolean. Boxing a boolean yields the cached Boolean.TRUE or
        // Boolean.FALSE, so == works here. A null result for a missing row compares false, and the
        // poll continues.
        assertTrue(Host.waitFor(() -> pinned(list, "主播小雨") == Boolean.TRUE, 3000));
        longPress(list, "主播小雨");
        latestPopup().getContentView().findViewById(R.id.tv_follow1).performClick();
        assertTrue(Host.waitFor(() -> pinned(list, "主播小雨") == Boolean.FALSE, 3000));
        // After unpinning, the "top_id" list that SharedPreferencesTool stores under this uid must
        // be empty, so the pin does not outlive the UI.
        assertTrue(SharedPreferencesTool.getList(main, user[0], "top_id").isEmpty());
    }

    @Test
    public void searchKeepsTheConversationsWhoseNamePinyinMatches() {
        offline();
        TIMManager.injectProfile("20001", "主播小美", "");
        TIMManager.injectProfile("20003", "主播糖糖", "");
        say("20001", "10001", "欢迎来直播间");
        say("20003", "10001", "在吗");
        TabMenuActivity main = Host.login("13800000001", "123456");
        RecyclerView list = openMessagesTab(main);
        waitForRow(list, "主播小美");
        waitForRow(list, "主播糖糖");

        ((EditText) list.findViewById(R.id.edit_search)).setText("tang");
        assertTrue(Host.waitFor(() -> row(list, "主播小美") == null, 3000));
        // This is not polled: by the time the other row has gone, the filter has already been
        // applied.
        assertNotNull(row(list, "主播糖糖"));
    }

    // ---- one-to-one chat ----

    @Test
    public void chatShowsHistoryAndSendsToThePeersConversationList() {
        offline();
        TIMManager.injectProfile("10002", "小红", "");
        say("10002", "10001", "晚上好");
        TabMenuActivity main = Host.login("13800000001", "123456");
        RecyclerView list = openMessagesTab(main);
        waitForRow(list, "小红").performClick();

        // peek leaves the intent queued so that started() can pop and build it. The intent is kept
        // to hand the chat's result back later.
        Intent opened = shadowOf(main).peekNextStartedActivity();
        assertEquals("FullScreenChatFragment", opened.getStringExtra("FRAGMENTNAME"));
        FragmentTransparentActivtiy chat = started(main, FragmentTransparentActivtiy.class);
        assertEquals("小红", ((TextView) chat.findViewById(R.id.tv_full_chat_title)).getText().toString());
        RecyclerView messages = (RecyclerView) chat.findViewById(R.id.rv_full_chat);
        assertTrue(Host.waitFor(() -> allTexts(messages).contains("晚上好"), 5000));
        // Opening the chat has cleared the unread count of the conversation with 10002.
        assertEquals(0, unread("10002"));
        // an element that is not text is passed over by the chat and the list
        TIMCustomElem picture = new TIMCustomElem();
        picture.setData("图片".getBytes(StandardCharsets.UTF_8));
        // A custom element sits between the text messages. The text sent after it must still
        // appear, so the custom element does not stop later messages.
        TIMManager.injectMessage(TIMConversationType.C2C, "10001", "10002", picture);
        say("10002", "10001", "还在吗");
        assertTrue(Host.waitFor(() -> allTexts(messages).contains("还在吗"), 5000));

        ((EditText) chat.findViewById(R.id.et_private_msg)).setText("你好，小红");
        chat.findViewById(R.id.iv_message_send).performClick();
        assertTrue(Host.waitFor(() -> allTexts(messages).contains("你好，小红"), 5000));
        assertEquals("", ((EditText) chat.findViewById(R.id.et_private_msg)).getText().toString());

        // Back in the list, the row shows what was sent.
        chat.findViewById(R.id.iv_back).performClick();
        assertTrue(chat.isFinishing());
        // Robolectric does not deliver activity results by itself. The chat's result code is
        // passed to main by hand so the list can react to the return.
        shadowOf(main).receiveResult(opened, shadowOf(chat).getResultCode(), null);
        assertTrue(Host.waitFor(() -> "你好，小红".equals(text(row(list, "小红"), R.id.tv_private_chat_msg)), 5000));

        // On 小红's side (her IM client) the message waits, unread, in her conversation with 小明.
        TIMManager.getInstance().login("10002", "sig-10002", null);
        TIMConversation hers = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "10001");
        assertEquals("你好，小红", new String(hers.getLastMsgs(1).get(0).msg.getElem(0).getText().getContent(), StandardCharsets.UTF_8));
        assertTrue(hers.getUnreadMessageNum() > 0);
        // The IM session is logged out again, so 10002's login is not left in place for whatever
        // runs next.
        offline();
    }

    @Test
    public void emptyMessageIsNotSent() {
        Host.login("13800000001", "123456");
        // Up to 1000 recent messages are counted as the conversation's whole history, before and
        // after the tap.
        int before = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "20004").getLastMsgs(1000).size();
        FragmentTransparentActivtiy chat = openChat("20004", "主播小雨");

        chat.findViewById(R.id.iv_message_send).performClick();
        // This gives any send time to happen before the toast and the message count are checked.
        Host.settle(500);
        assertEquals("消息内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "20004").getLastMsgs(1000).size());
    }

    @Test
    public void chatMenuFollowsReportsAndBlacklistsOnTheServer() throws Exception {
        Host.login("13800000001", "123456");
        FragmentTransparentActivtiy chat = openChat("10009", "超管");
        try {
            chat.findViewById(R.id.tv_full_chat_more).performClick();
            View menu = latestPopup().getContentView();
            TextView follow = (TextView) menu.findViewById(R.id.tv_follow);
            assertEquals("关注", follow.getText().toString());
            follow.performClick();
            assertTrue(Host.waitFor(() -> "已关注".equals(follow.getText().toString()), 5000));
            // The follow is confirmed on the server: uinfo for muid 10009 must report myconcern
            // true for 10001.
            assertTrue(call("/q100/uinfo", "muid", "10009").getJSONObject("data").getBoolean("myconcern"));

            menu.findViewById(R.id.tv_jubao_user).performClick();
            assertTrue(Host.waitFor(() -> dialogShows("举报成功"), 5000));

            TextView blacklist = (TextView) menu.findViewById(R.id.tv_add_blacklist);
            blacklist.performClick();
            assertTrue(Host.waitFor(() -> "已拉黑".equals(blacklist.getText().toString()), 5000));
            // Page 1 of 10001's blacklist on the server, as JSON text, must contain uid 10009.
            assertTrue(call("/live/blacklist", "cpi", "1").toString().contains("10009"));
        } finally {
            // The blacklist entry and the follow are undone even on failure, so the menu starts
            // again from 关注 on the next run.
            call("/live/dellblacklist", "buid", "10009", "command", "cancel");
            call("/q100/follow", "type", "cancel", "followuid", "10009", "rename", "");
        }
    }

    // ---- friends list ----

    @Test
    public void friendsListShowsFollowsSearchesAndOpensTheChat() {
        // The follows of this account include both names checked below.
        TabMenuActivity main = Host.login("13800000002", "123456");
        RecyclerView list = openMessagesTab(main);
        ((View) list.findViewById(R.id.iv_my_friends)).performClick();
        FragmentTransparentActivtiy friends = started(main, FragmentTransparentActivtiy.class);
        RecyclerView rows = (RecyclerView) friends.findViewById(R.id.rv_my_concern_list);
        assertTrue(Host.waitFor(() -> allTexts(rows).contains("小明") && allTexts(rows).contains("主播小美"), 5000));

        ((EditText) friends.findViewById(R.id.edit_search_concern)).setText("小明");
        assertTrue(Host.waitFor(() -> !allTexts(rows).contains("主播小美") && allTexts(rows).contains("小明"), 5000));

        rowWithText(rows, "小明").performClick();
        // The friends screen starts the chat itself, so its intent is popped from the friends
        // activity's shadow, not from main.
        FragmentTransparentActivtiy chat = started(friends, FragmentTransparentActivtiy.class);
        assertEquals("小明", ((TextView) chat.findViewById(R.id.tv_full_chat_title)).getText().toString());
        // The chat's menu knows from uinfo that 小红 already follows 小明.
        chat.findViewById(R.id.tv_full_chat_more).performClick();
        assertEquals("已关注", ((TextView) latestPopup().getContentView().findViewById(R.id.tv_follow)).getText().toString());
    }

    // ---- official notices ----

    @Test
    public void officialNoticesOpenTheirPageInWebActivity() {
        TabMenuActivity main = Host.login("13800000001", "123456");
        RecyclerView list = openMessagesTab(main);
        // A click on the view with id tv_private_chat_name1, inside the list, opens the notices
        // screen.
        list.findViewById(R.id.tv_private_chat_name1).performClick();
        FragmentTransparentActivtiy notices = started(main, FragmentTransparentActivtiy.class);
        RecyclerView rows = (RecyclerView) notices.findViewById(R.id.rv_official_notice);
        assertTrue(Host.waitFor(() -> allTexts(rows).contains("平台公告：文明直播倡议"), 5000));

        rowWithText(rows, "平台公告：文明直播倡议").performClick();
        Intent web = shadowOf(notices).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebTransportModel page = (WebTransportModel) web.getSerializableExtra("msgBanner");
        // Only the end of the URL is checked, so the test does not depend on the base address.
        assertTrue(page.url.endsWith("/webview/notice?id=1"));
        assertEquals("平台公告：文明直播倡议", page.title);
    }

    // ---- official account page ----

    @Test
    public void publicAccountCopiesTheAccountAndOpensWeChat() {
        TabMenuActivity main = Host.login("13800000001", "123456");
        RecyclerView list = openMessagesTab(main);
        list.findViewById(R.id.fr_private_chat_head2).performClick();
        Intent intent = shadowOf(main).peekNextStartedActivity();
        // The extra fragmentData "1" goes with the public_number image. The wallet test's "2" goes
        // with public_number_anchor.
        assertEquals("1", intent.getStringExtra("fragmentData"));
        FragmentTransparentActivtiy page = started(main, FragmentTransparentActivtiy.class);
        assertEquals(R.drawable.public_number,
                shadowOf(((ImageView) page.findViewById(R.id.srcImg)).getDrawable()).getCreatedFromResId());

        page.findViewById(R.id.btnGoWx).performClick();
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The account name must be on the clipboard before the next screen is started.
        assertEquals("示例公众号", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());
        Intent wechat = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.LauncherUI", wechat.getComponent().getClassName());
    }

    @Test
    public void walletProfitCardOpensTheAnchorAccountPage() {
        Host.login("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentTransparentActivtiy.class);
        intent.putExtra("FRAGMENTNAME", "MyWalletFragment");
        FragmentTransparentActivtiy wallet = Robolectric.buildActivity(FragmentTransparentActivtiy.class, intent).setup().get();
        Host.settle(500);
        wallet.findViewById(R.id.myProfit).performClick();
        assertEquals("2", shadowOf(wallet).peekNextStartedActivity().getStringExtra("fragmentData"));
        FragmentTransparentActivtiy page = started(wallet, FragmentTransparentActivtiy.class);
        assertEquals(R.drawable.public_number_anchor,
                shadowOf(((ImageView) page.findViewById(R.id.srcImg)).getDrawable()).getCreatedFromResId());
    }

    // ---- helpers ----

    /** The user is offline (the app's own IM logout), so what others send waits in the IM service. */
    private static void offline() {
        // This uses the app's own IM logout, then gives it 100 ms to take effect before anything
        // is injected.
        TCLoginMgr.getInstance().logout();
        Host.settle(100);
    }

    private static void say(String from, String to, String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        // injectMessage takes the conversation peer before the sender, which is the reverse of
        // say's own parameter order; here `to` comes second and `from` third.
        TIMManager.injectMessage(TIMConversationType.C2C, to, from, elem);
    }

    private static long unread(String peer) {
        // This reads the unread count in the current IM login's conversation with that peer.
        return TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getUnreadMessageNum();
    }

    private static List<String> peers(List<TIMConversation> conversations) {
        List<String> out = new ArrayList<>();
        for (TIMConversation c : conversations) {
            out.add(c.getPeer());
        }
        return out;
    }

    /** Taps the 私信 tab and returns the conversation list. */
    private static RecyclerView openMessagesTab(TabMenuActivity main) {
        main.findViewById(R.id.layout_active).performClick();
        NewChatPrivateFragment[] found = new NewChatPrivateFragment[1];
        assertTrue(Host.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof NewChatPrivateFragment && f.getView() != null) {
                    found[0] = (NewChatPrivateFragment) f;
                    return true;
                }
            }
            return false;
        }, 5000));
        // The returned RecyclerView also holds header views such as the search box and the notices
        // entry, which tests find with findViewById on it.
        return (RecyclerView) found[0].getView().findViewById(R.id.recyclerview);
    }

    /** The chat with peer, opened as NewMyConcernFragment and MessageChatFragment build its intent. */
    private static FragmentTransparentActivtiy openChat(String peer, String name) {
        // These are the model fields the chat screen reads from the "chatlist" extra: peer,
        // display name and face URL.
        PrivateChatListModel model = new PrivateChatListModel();
        model.peer = peer;
        model.userName = name;
        model.faceUrl = "";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentTransparentActivtiy.class);
        intent.putExtra("chatlist", model);
        intent.putExtra("FRAGMENTNAME", "FullScreenChatFragment");
        FragmentTransparentActivtiy chat = Robolectric.buildActivity(FragmentTransparentActivtiy.class, intent).setup().get();
        // This gives the chat 500 ms to load its history before the caller looks at it.
        Host.settle(500);
        return chat;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // When nothing was started, this gives a readable failure instead of a
        // NullPointerException on the next line.
        assertNotNull("nothing was started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup drives the activity through create, start, resume and visible, so its views can be
        // used right away.
        T activity = Robolectric.buildActivity(type, next).setup().get();
        Host.settle(800);
        return activity;
    }

    /** Whether the row of that name shows the pin mark, or null when there is no such row. */
    private static Boolean pinned(RecyclerView list, String name) {
        View row = row(list, name);
        // One branch is null, so the conditional has the type Boolean and the boolean is boxed. A
        // missing row therefore gives null rather than an unboxing exception.
        return row == null ? null : row.findViewById(R.id.iv_private_chat_is_top).getVisibility() == View.VISIBLE;
    }

    private static View waitForRow(RecyclerView list, String name) {
        // On timeout, the message lists the names currently shown, to help locate the failure.
        assertTrue("no row " + name + " in " + names(list), Host.waitFor(() -> row(list, name) != null, 5000));
        return row(list, name);
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView n = (TextView) child.findViewById(R.id.tv_private_chat_name);
            // Children without a name view, such as headers, are skipped by the null check.
            if (n != null && name.equals(n.getText().toString())) {
                return child;
            }
        }
        return null;
    }

    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView n = (TextView) list.getChildAt(i).findViewById(R.id.tv_private_chat_name);
            if (n != null) {
                out.add(n.getText().toString());
            }
        }
        return out;
    }

    private static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            List<String> texts = new ArrayList<>();
            collect(child, texts);
            if (texts.contains(text)) {
                return child;
            }
        }
        // This throws instead of returning null, so a missing row fails at the lookup, not at the
        // later click.
        throw new AssertionError("no row with " + text);
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void longPress(RecyclerView list, String name) {
        // performLongClick returns true only when a listener handled it, so this asserts the row
        // has a long-press handler. A missing row fails with a NullPointerException.
        assertTrue(row(list, name).performLongClick());
        Host.settle(200);
    }

    private static String text(View row, int id) {
        // This tolerates a null row or a missing view by returning null, so polls can run before a
        // row exists.
        TextView t = row == null ? null : (TextView) row.findViewById(id);
        return t == null ? null : t.getText().toString();
    }

    private static List<String> allTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Subtrees that are not VISIBLE are skipped, so hidden texts never count as shown.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static boolean dialogShows(String text) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The latest dialog must still be showing, not merely have been created.
        return d != null && d.isShowing() && allTexts(d.getWindow().getDecorView()).toString().contains(text);
    }

    /** Asks the stand-in server as the logged-in user 10001 does, and returns its reply. */
    private static JSONObject call(String path, String... params) throws Exception {
        // params are name/value pairs. For example, call("/live/blacklist", "cpi", "1") posts
        // "uid=10001&token=<token>&cpi=1". Values are URL-encoded but names are not, and an odd
        // count throws ArrayIndexOutOfBoundsException.
        StringBuilder body = new StringBuilder("uid=10001&token=" + Host.server().token("10001"));
        for (int i = 0; i < params.length; i += 2) {
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.live-api.example" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body is written and closed first; getInputStream then sends the request and waits
        // for the reply.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        // The reply is decoded as UTF-8 and must be one JSON object.
        return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    }
}

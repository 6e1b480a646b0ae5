/*
 * Tests the prize screens reached from the Me page: three prize tabs, a shipped prize's detail
 * page, the address book with its add and edit form and city picker, and claiming a won prize.
 * Server state is set up and checked by calling the server helper directly with GET queries for
 * one fixed user id, while the UI is driven by clicks. Each screen the app asks for is built by
 * next from the intent left in Robolectric's started-activity queue, after opened skips intents
 * with no component. Rows are found by the exact text of one view inside a page's RecyclerView,
 * and the after-test hook deletes every address so each test starts with an empty book.
 */
package com.calrovel.live.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.fragment.AwardlistFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 小明's prizes (Me → 中奖/物流) in three tabs, a shipped prize's details, the address book
 * (add with the city picker, edit, delete, the fields the form refuses) and the claim of a won
 * prize with a typed or a chosen address.
 */
@RunWith(RobolectricTestRunner.class)
public class PrizesTest {
    /**
     * Every request made through server is sent as this id.
     */
    private static final String UID = "10001";

    /** 小明's address book is this area's own: every test leaves it empty. */
    @After
    public void emptyTheAddressBook() throws Exception {
        // Reads the book once, then deletes each entry by its id. An empty book deletes nothing.
        JSONArray book = server("/q100/addresslist").getJSONArray("data");
        for (int i = 0; i < book.length(); i++) {
            server("/q100/deleteaddress", "id", book.getJSONObject(i).getString("id"));
        }
    }

    /** The stand-in server's own reply to 小明's request (GET with these fields). */
    private static JSONObject server(String path, String... fields) throws Exception {
        // The fixed app=1 field comes first, so each added field is prefixed with '&'.
        StringBuilder query = new StringBuilder(path + "?app=1");
        // Fields come as name and value pairs. The condition i + 1 < length drops a trailing name
        // with no value, so three arguments give one pair.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            // Only values are URL-encoded as UTF-8, so Chinese text and spaces pass intact; names
            // are appended as given.
            query.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        // The whole query, path included, is sent with the user id, and the parsed JSON reply is
        // returned unchanged.
        return MeTest.reply(UID, query.toString());
    }

    /** The activity that this one asked for, started as the system does. */
    private static ActivityController<FragmentTransparentActivtiy> next(Activity from, String fragmentName) {
        // Only peeks, so the assertion below can report when nothing was opened.
        Intent intent = opened(from);
        assertNotNull("a screen was opened", intent);
        // Removes the intent just peeked, so a later call finds the next screen instead of this
        // one.
        shadowOf(from).getNextStartedActivity();
        assertEquals(fragmentName, intent.getStringExtra("FRAGMENTNAME"));
        // setup() drives the new activity through create, start and resume with the same intent,
        // as a real startActivity would.
        ActivityController<FragmentTransparentActivtiy> c = Robolectric.buildActivity(FragmentTransparentActivtiy.class, intent).setup();
        // Lets the new screen's asynchronous loads settle before the caller reads its views.
        Host.settle(300);
        return c;
    }

    /** The next screen this activity asked for (its start-up permission request aside), left in the queue. */
    private static Intent opened(Activity from) {
        Intent intent;
        // Intents with no component are removed from the queue. The loop stops at the first
        // explicit intent, which stays queued because it is only peeked, or at an empty queue,
        // which gives null.
        while ((intent = shadowOf(from).peekNextStartedActivity()) != null && intent.getComponent() == null) {
            shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    /** Logs in as 小明 and taps 中奖/物流 on the Me page. */
    private static FragmentTransparentActivtiy openPrizes() {
        TabMenuActivity main = Host.login("13800000001", "123456");
        MeTest.openMe(main).findViewById(R.id.btnWinning).performClick();
        // Only the activity is kept; its controller is dropped, since no test pauses the prizes
        // screen.
        return next(main, "LogisticsInformationFragment").get();
    }

    /** The list page of one prize tab ("0", "1", "2"). */
    private static View awardPage(FragmentActivity prizes, String status) {
        // Returns the view of the first fragment, at any depth, that is a list page whose
        // "position" argument equals status and that already has a view. A page not yet created
        // gives null, which row treats as no row.
        for (Fragment f : all(prizes.getSupportFragmentManager())) {
            if (f instanceof AwardlistFragment && status.equals(f.getArguments().getString("position")) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Depth-first: each fragment is added before the fragments of its child manager.
     */
    private static java.util.List<Fragment> all(FragmentManager fm) {
        java.util.List<Fragment> out = new java.util.ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            out.add(f);
            out.addAll(all(f.getChildFragmentManager()));
        }
        return out;
    }

    /** The row of a list that shows this text (in the view with this id). */
    private static View row(View list, int id, String text) {
        // A null page lets callers chain awardPage into row inside waitFor without a separate
        // check.
        if (list == null) {
            return null;
        }
        // Falls back to the xRecyclerView id when the page has no recyclerview. If neither exists,
        // the loop below fails on a null list.
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        if (rv == null) {
            rv = list.findViewById(R.id.xRecyclerView);
        }
        // Only attached children are searched, so a row not yet laid out counts as absent. The
        // text must match exactly.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = (TextView) rv.getChildAt(i).findViewById(id);
            if (t != null && text.equals(t.getText().toString())) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    private static View rowIn(Activity a, int id, String text) {
        // Searching from the decor view covers the activity's whole window.
        return row(a.getWindow().getDecorView(), id, text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the city picker with the form's own button and confirms its choice. */
    private static void pickRegion(Activity form) {
        // Accepts the picker's current choice as is. The tests then expect the region text that
        // this default choice puts in the form.
        usePicker(form, "确定");
    }

    /** Opens the city picker and taps its confirm or cancel button. */
    private static void usePicker(Activity form, String button) {
        form.findViewById(R.id.selectAddress).performClick();
        // The picker is a PopupWindow and is found as the latest one the application shadow
        // recorded.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the city picker shows", picker != null && picker.isShowing());
        // The button is found by its label, so the argument must match the picker's text exactly.
        MeTest.withText(picker.getContentView(), button).performClick();
        Host.settle(100);
    }

    /** Fills the address form (recipient, phone, region from the picker, detail). */
    private static void fillForm(Activity form, String name, String phone, String detail) {
        ((EditText) form.findViewById(R.id.theRecipient)).setText(name);
        ((EditText) form.findViewById(R.id.strPhone)).setText(phone);
        pickRegion(form);
        ((EditText) form.findViewById(R.id.detailAddress)).setText(detail);
    }

    @Test
    public void prizeTabsListThePrizesByStateAndShowTheShippedOne() {
        FragmentTransparentActivtiy prizes = openPrizes();
        // Tab "0" loads when the screen opens, and the wait covers its network request.
        assertTrue(Host.waitFor(() -> row(awardPage(prizes, "0"), R.id.goodsName, "毛绒娃娃") != null, 8000));
        // An unclaimed prize on the first tab shows its choose-address button.
        assertEquals(View.VISIBLE, row(awardPage(prizes, "0"), R.id.goodsName, "毛绒娃娃").findViewById(R.id.choiceAddress).getVisibility());
        // The shipped prize must not appear on the first tab.
        assertEquals(null, row(awardPage(prizes, "0"), R.id.goodsName, "蓝牙音箱"));

        // tab_3 shows page "2", since page positions count from zero.
        prizes.findViewById(R.id.tab_3).performClick();
        assertTrue(prizes.findViewById(R.id.tab_3).isSelected());
        assertTrue(Host.waitFor(() -> row(awardPage(prizes, "2"), R.id.goodsName, "蓝牙音箱") != null, 8000));
        View shipped = row(awardPage(prizes, "2"), R.id.goodsName, "蓝牙音箱");
        // The shipped row shows its shipping time in goodsDescribe after a fixed label.
        assertEquals("发货时间: 2026-11-20", ((TextView) shipped.findViewById(R.id.goodsDescribe)).getText().toString());
        assertEquals(null, row(awardPage(prizes, "2"), R.id.goodsName, "毛绒娃娃"));

        // a tap on the shipped prize opens its details with the address it went to (userawardinfo)
        shipped.performClick();
        // The details screen may open only after a request returns, so the test waits for an
        // explicit intent in the queue.
        assertTrue(Host.waitFor(() -> opened(prizes) != null, 8000));
        FragmentTransparentActivtiy details = next(prizes, "DetailsGoodsFragment").get();
        assertEquals("蓝牙音箱", text(details, R.id.goodsName));
        assertEquals("张明", text(details, R.id.name));
        assertEquals("13800000001", text(details, R.id.phone));
        // The address shown is province, city, region and detail joined by single spaces.
        assertEquals("广东省 深圳市 南山区 科技园1号", text(details, R.id.detailAddressTips));
    }

    @Test
    public void addressBookAddsEditsAndDeletesAnAddress() throws Exception {
        FragmentTransparentActivtiy prizes = openPrizes();
        prizes.findViewById(R.id.btnAddress).performClick();
        // The controller is kept so the book screen can later be paused and resumed to reload its
        // list.
        ActivityController<FragmentTransparentActivtiy> bookScreen = next(prizes, "AddressFragment");
        FragmentTransparentActivtiy book = bookScreen.get();

        // add: a new address with the region from the city picker
        book.findViewById(R.id.toAddress).performClick();
        FragmentTransparentActivtiy add = next(book, "AddNewAddressFragment").get();
        assertEquals("新增地址", text(add, R.id.title));
        // The delete button stays hidden while the form adds a new address.
        assertEquals(View.GONE, add.findViewById(R.id.btnDelete).getVisibility());
        fillForm(add, "李雷", "13912345678", "文三路1号");
        assertEquals("浙江省 杭州市 西湖区", text(add, R.id.strAddress));
        // toAddress is the save button on the form, the same id as the book's add button.
        add.findViewById(R.id.toAddress).performClick();
        assertTrue("the form closes when saved", Host.waitFor(add::isFinishing, 8000));
        // The entry is read back from the server; index 0 is the new one because the book starts
        // each test empty.
        JSONObject stored = server("/q100/addresslist").getJSONArray("data").getJSONObject(0);
        assertEquals("李雷", stored.getString("username"));
        assertEquals("西湖区", stored.getString("region"));
        assertEquals("1", stored.getString("isdefault"));

        // back on the list, which reloads; edit opens the form filled from addressInfo
        bookScreen.pause().resume();
        assertTrue(Host.waitFor(() -> rowIn(book, R.id.name, "李雷") != null, 8000));
        rowIn(book, R.id.name, "李雷").findViewById(R.id.btnEdit).performClick();
        Intent edit = opened(book);
        // The edit intent carries "2--" followed by the address id, so id 7 gives "2--7".
        assertEquals("2--" + stored.getString("id"), edit.getStringExtra("fragmentData"));
        FragmentTransparentActivtiy form = next(book, "AddNewAddressFragment").get();
        // The form fills its fields only after loading the address, hence the wait on the
        // recipient text.
        assertTrue(Host.waitFor(() -> "李雷".equals(((EditText) form.findViewById(R.id.theRecipient)).getText().toString()), 8000));
        assertEquals("编辑地址", text(form, R.id.title));
        assertEquals("浙江省 杭州市 西湖区", text(form, R.id.strAddress));
        ((EditText) form.findViewById(R.id.detailAddress)).setText("文三路2号");
        form.findViewById(R.id.toAddress).performClick();
        assertTrue(Host.waitFor(form::isFinishing, 8000));
        // The detail line is stored in the server's "area" field.
        assertEquals("文三路2号", server("/q100/addresslist").getJSONArray("data").getJSONObject(0).getString("area"));

        // delete from the list
        bookScreen.pause().resume();
        // The row joins province, city, region and detail into one space-separated string.
        assertTrue(Host.waitFor(() -> rowIn(book, R.id.detailAddress, "浙江省 杭州市 西湖区 文三路2号") != null, 8000));
        rowIn(book, R.id.name, "李雷").findViewById(R.id.btnDelete).performClick();
        // The row disappears after the delete without a manual reload.
        assertTrue(Host.waitFor(() -> rowIn(book, R.id.name, "李雷") == null, 8000));
        assertEquals(0, server("/q100/addresslist").getJSONArray("data").length());
    }

    @Test
    public void theAddressFormRefusesAMissingField() throws Exception {
        FragmentTransparentActivtiy prizes = openPrizes();
        prizes.findViewById(R.id.btnAddress).performClick();
        FragmentTransparentActivtiy book = next(prizes, "AddressFragment").get();
        book.findViewById(R.id.toAddress).performClick();
        FragmentTransparentActivtiy add = next(book, "AddNewAddressFragment").get();

        add.findViewById(R.id.toAddress).performClick();
        // The form checks fields in a fixed order: recipient, then phone, then region. Each check
        // stops the save with its own toast.
        assertEquals("请输入收货人", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.theRecipient)).setText("李雷");
        ((EditText) add.findViewById(R.id.strPhone)).setText("12345");
        add.findViewById(R.id.toAddress).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.strPhone)).setText("13912345678");
        add.findViewById(R.id.toAddress).performClick();
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        // a region chosen, then the picker cancelled: no region again
        pickRegion(add);
        usePicker(add, "取消");
        assertEquals("", text(add, R.id.strAddress));
        add.findViewById(R.id.toAddress).performClick();
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());

        // the detail address is the server's to refuse; the form names the field
        pickRegion(add);
        // The detail is still empty, so the form sends the request and the refusal arrives later
        // as a toast.
        add.findViewById(R.id.toAddress).performClick();
        assertTrue(Host.waitFor(() -> "请填写详细地址".equals(ShadowToast.getTextOfLatestToast()), 8000));
        // A refused save keeps the form open and stores nothing.
        assertFalse(add.isFinishing());
        assertEquals(0, server("/q100/addresslist").getJSONArray("data").length());
    }

    /** 小明's book holds his own address (the default) and his mother's, as saved earlier. */
    private static void twoAddresses() throws Exception {
        // Adds two addresses before the UI opens, and only the first has isdefault "1". The test
        // below relies on them being at indices 0 and 1 of addresslist in this order.
        server("/q100/addaddress", "name", "张明", "phone", "13800000001", "province", "广东省", "city", "深圳市",
                "region", "南山区", "area", "科技园1号", "isdefault", "1");
        server("/q100/addaddress", "name", "张妈妈", "phone", "13800000005", "province", "江苏省", "city", "南京市",
                "region", "玄武区", "area", "中山路5号", "isdefault", "0");
    }

    @Test
    public void theBookSetsTheDefaultAndTheEditFormDeletes() throws Exception {
        twoAddresses();
        FragmentTransparentActivtiy prizes = openPrizes();
        prizes.findViewById(R.id.btnAddress).performClick();
        FragmentTransparentActivtiy book = next(prizes, "AddressFragment").get();
        assertTrue(Host.waitFor(() -> rowIn(book, R.id.name, "张妈妈") != null, 8000));

        // Tapping choiceDefault on the second row makes that address the default.
        rowIn(book, R.id.name, "张妈妈").findViewById(R.id.choiceDefault).performClick();
        // Polls the server until index 1 is the default. A JSON error counts as not yet, so
        // polling goes on until the timeout.
        assertTrue(Host.waitFor(() -> {
            try {
                return "1".equals(server("/q100/addresslist").getJSONArray("data").getJSONObject(1).getString("isdefault"));
            } catch (Exception e) {
                return false;
            }
        }, 8000));
        // Setting a new default clears the flag on the old one.
        assertEquals("0", server("/q100/addresslist").getJSONArray("data").getJSONObject(0).getString("isdefault"));

        rowIn(book, R.id.name, "张明").findViewById(R.id.btnEdit).performClick();
        FragmentTransparentActivtiy form = next(book, "AddNewAddressFragment").get();
        // In edit mode the delete button shows, unlike in the add form.
        assertEquals(View.VISIBLE, form.findViewById(R.id.btnDelete).getVisibility());
        form.findViewById(R.id.btnDelete).performClick();
        assertTrue(Host.waitFor(form::isFinishing, 8000));
        JSONArray left = server("/q100/addresslist").getJSONArray("data");
        assertEquals(1, left.length());
        assertEquals("张妈妈", left.getJSONObject(0).getString("username"));
    }

    /** 小明 has just won a prize in the claw game (the server records it as the game's fillInfo does). */
    private static String wonPrize() throws Exception {
        // nanoTime gives each call its own prize id, so repeated runs never share a prize.
        String id = "claw" + System.nanoTime();
        // Records an unclaimed prize for the user, which the first tab then lists under the name
        // the claim helper waits for.
        server("/q100/fillawardinfo", "awardid", id);
        return id;
    }

    /** Opens the claim page of the won prize from its row on the first prize tab. */
    private static FragmentTransparentActivtiy claim(FragmentTransparentActivtiy prizes) {
        assertTrue(Host.waitFor(() -> row(awardPage(prizes, "0"), R.id.goodsName, "抓娃娃奖品") != null, 8000));
        // The choose-address button on the unclaimed row opens the claim page.
        row(awardPage(prizes, "0"), R.id.goodsName, "抓娃娃奖品").findViewById(R.id.choiceAddress).performClick();
        assertTrue(Host.waitFor(() -> opened(prizes) != null, 8000));
        return next(prizes, "ConfirmationAcceptanceFragment").get();
    }

    @Test
    public void aWonPrizeIsClaimedWithATypedAddress() throws Exception {
        String prize = wonPrize();
        FragmentTransparentActivtiy confirm = claim(openPrizes());
        assertEquals("抓娃娃奖品", text(confirm, R.id.goodsName));
        // no address in the book yet: the form to type one
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.addressRoot).getVisibility());
        assertEquals(View.GONE, confirm.findViewById(R.id.addressLayout).getVisibility());

        fillForm(confirm, "韩梅梅", "13911112222", "西溪路8号");
        // toAddress submits the claim with the typed address.
        confirm.findViewById(R.id.toAddress).performClick();
        assertTrue("the claim page closes when submitted", Host.waitFor(confirm::isFinishing, 8000));

        // After a claim the prize has state "1", and the address is copied into its user_info.
        JSONObject award = server("/q100/userawardinfo", "awardid", prize).getJSONObject("data");
        assertEquals("1", award.getString("state"));
        assertEquals("韩梅梅", award.getJSONObject("user_info").getString("username"));
        assertEquals("浙江省", award.getJSONObject("user_info").getString("province"));
        assertEquals("西溪路8号", award.getJSONObject("user_info").getString("area"));
    }

    @Test
    public void aChosenAddressIsReturnedAndSentWithThePrize() throws Exception {
        twoAddresses();
        String prize = wonPrize();
        FragmentTransparentActivtiy confirm = claim(openPrizes());
        // the default address is offered
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.addressLayout).getVisibility());
        assertEquals("张明", text(confirm, R.id.name));

        confirm.findViewById(R.id.addressLayout).performClick();
        // The intent is kept so the chooser's result can be paired with this request below.
        Intent choose = opened(confirm);
        FragmentTransparentActivtiy chooser = next(confirm, "ChioceAddressFragment").get();
        assertTrue(Host.waitFor(() -> rowIn(chooser, R.id.name, "张妈妈") != null, 8000));
        assertEquals(View.VISIBLE, rowIn(chooser, R.id.name, "张明").findViewById(R.id.choiceDefault).getVisibility());
        assertEquals(View.GONE, rowIn(chooser, R.id.name, "张妈妈").findViewById(R.id.choiceDefault).getVisibility());
        // Tapping a row selects it and finishes the chooser at once, within the click.
        rowIn(chooser, R.id.name, "张妈妈").performClick();
        assertTrue(chooser.isFinishing());
        // The chooser answers with result code 2, not RESULT_OK.
        assertEquals(2, shadowOf(chooser).getResultCode());
        // The result is handed to the claim page explicitly, keyed by the original intent, because
        // it is not delivered between these two activities on its own.
        shadowOf(confirm).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("张妈妈", text(confirm, R.id.name));
        assertEquals("江苏省 南京市 玄武区 中山路5号", text(confirm, R.id.detailAddressTips));

        confirm.findViewById(R.id.toAddress).performClick();
        assertTrue(Host.waitFor(confirm::isFinishing, 8000));
        // The claim sends the chosen address, not the default one first offered.
        JSONObject award = server("/q100/userawardinfo", "awardid", prize).getJSONObject("data");
        assertEquals("1", award.getString("state"));
        assertEquals("张妈妈", award.getJSONObject("user_info").getString("username"));
    }
}

/*
 * Edits the profile of account 10009 through the Me page's edit screens and checks each change
 * against the server's own replies. openEditInfo logs in, opens the Me page, waits for its
 * requests, taps 编辑资料 and waits until the screen shows 超管, the nickname every test expects at the
 * start. restore puts the nickname and sex back on the server after each test through server().
 * Sub-screens are built from the intent the previous screen started, via next, and dialog choices
 * are made by tapping a label in the latest dialog.
 */
package com.calrovel.live.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentMgrActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.db.CacheDataManager;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit profile (EditInfoFragment, EditNameFargment) from the Me page's 编辑资料, as 超管 (10009). */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    /**
     * Requests built by server() go out under this uid through MeTest.reply.
     */
    private static final String UID = "10009";

    @After
    public void restore() throws Exception {
        // Puts back what the tests change so the wait for 超管 in openEditInfo holds in the next
        // test.
        server("/q100/updateUserInfo", "nickname", "超管", "sex", "1");
    }

    /**
     * Builds path?k1=v1&k2=v2& from pairs with URL-encoded values, e.g. ("/p", "a", "b c") gives
     * "/p?a=b+c&"; the i + 1 < length bound drops an unpaired last key.
     */
    private static JSONObject server(String path, String... kv) throws Exception {
        StringBuilder q = new StringBuilder(path + "?");
        for (int i = 0; i + 1 < kv.length; i += 2) {
            q.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
        }
        return MeTest.reply(UID, q.toString());
    }

    /** Me → 编辑资料: the edit screen, filled from uinfo. */
    private static FragmentMgrActivity openEditInfo() {
        return openEditInfo(Host.login("13800000009", "123456"));
    }

    private static FragmentMgrActivity openEditInfo(TabMenuActivity main) {
        View me = MeTest.openMe(main);
        Host.settle(1000); // the Me page's own requests, which store the user's fields, are in before 编辑资料 is tapped
        me.findViewById(R.id.editInfo).performClick();
        FragmentMgrActivity info = Robolectric.buildActivity(FragmentMgrActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The field holding 超管 shows the user's data arrived, not just that the layout inflated.
        assertTrue(Host.waitFor(() -> info.findViewById(R.id.nickname) != null
                && ((TextView) info.findViewById(R.id.nickname)).getText().toString().equals("超管"), 8000));
        return info;
    }

    /** Opens the next screen the given one asked for. */
    private static FragmentMgrActivity next(Activity from) {
        // Takes and removes the oldest queued intent, so each call has to follow the tap that
        // started the wanted screen.
        return Robolectric.buildActivity(FragmentMgrActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static void tapInLatestDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Finds the view showing that text in the dialog's window and taps it, so choices are made
        // by label.
        MeTest.withText(dialog.getWindow().getDecorView(), text).performClick();
    }

    /** 编辑资料 → 昵称: types the nickname and taps 保存. */
    private static FragmentMgrActivity saveNickname(String nickname) {
        FragmentMgrActivity info = openEditInfo();
        info.findViewById(R.id.layout_nickname).performClick();
        FragmentMgrActivity name = next(info);
        ((EditText) name.findViewById(R.id.editText)).setText(nickname);
        MeTest.withText(name.getWindow().getDecorView(), "保存").performClick();
        return name;
    }

    @Test
    public void nicknameIsSavedThroughUpdateUserInfo() throws Exception {
        FragmentMgrActivity name = saveNickname("超管新名");
        assertTrue(Host.waitFor(name::isFinishing, 8000));
        assertEquals("超管新名", App.currentUser.nickname);
        // Read from the server after the screen closed, so the save is shown to have reached it
        // and not only App.currentUser.
        assertEquals("超管新名", server("/q102/settingcenter").getJSONObject("data").getString("nickname"));
    }

    @Test
    public void anEmptyNicknameIsRefused() throws Exception {
        // An empty name must be refused on the screen: the toast, the screen kept open, and the
        // server still holding 超管.
        FragmentMgrActivity name = saveNickname("");
        Host.settle(500);
        assertEquals("昵称含有非法字符", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
        assertEquals("超管", server("/q102/settingcenter").getJSONObject("data").getString("nickname"));
    }

    @Test
    public void signatureIsSavedThroughUpdateUserInfo() throws Exception {
        TabMenuActivity main = Host.login("13800000009", "123456");
        FragmentMgrActivity info = openEditInfo(main);
        info.findViewById(R.id.layout_sign).performClick();
        FragmentMgrActivity sign = next(info);
        ((EditText) sign.findViewById(R.id.editSign)).setText("今天也要开心");
        MeTest.withText(sign.getWindow().getDecorView(), "保存").performClick();
        assertTrue(Host.waitFor(sign::isFinishing, 8000));
        assertEquals("今天也要开心", server("/q102/settingcenter").getJSONObject("data").getString("sign"));

        // reopened, the screen and the stored user keep it once the uinfo fetch is in, and saving the sex alone keeps it
        FragmentMgrActivity again = openEditInfo(main);
        // The wait in openEditInfo returns as soon as 超管 shows, so this extra settle lets the
        // reopened screen's fetch finish before the sign is compared.
        Host.settle(1000);
        assertEquals("今天也要开心", ((TextView) again.findViewById(R.id.signContent)).getText().toString());
        assertEquals("今天也要开心", CacheDataManager.getInstance().loadUser(UID).sign);
        again.findViewById(R.id.layout_sign).performClick();
        // The sign screen opened again starts with the stored sign in its field.
        assertEquals("今天也要开心", ((EditText) next(again).findViewById(R.id.editSign)).getText().toString());
        // Only the sex changes now; the uinfo check below shows this save left the sign on the
        // server.
        again.findViewById(R.id.layout_six).performClick();
        tapInLatestDialog("女");
        MeTest.withText(again.getWindow().getDecorView(), "保存").performClick();
        assertTrue(Host.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
        JSONObject me = server("/q100/uinfo").getJSONObject("data");
        assertEquals("女", me.getString("sex"));
        assertEquals("今天也要开心", me.getString("sign"));
    }

    @Test
    public void sexAndBirthdayAreSavedFromTheEditScreen() throws Exception {
        FragmentMgrActivity info = openEditInfo();
        info.findViewById(R.id.layout_six).performClick();
        tapInLatestDialog("女");
        info.findViewById(R.id.layout_birthday).performClick();
        Host.settle(200);
        // The date is set on the picker fragment directly and its listener fired, instead of
        // tapping the calendar.
        DatePickerDialog picker = (DatePickerDialog) info.getFragmentManager().findFragmentByTag("datepicker");
        // The month is 0-based: 4 is May, so 1995/4/20 shows as 1995-5-20 and the server stores
        // 1995-05-20.
        picker.onDayOfMonthSelected(1995, 4, 20);
        picker.notifyOnDateListener();
        assertEquals("1995-5-20", ((TextView) info.findViewById(R.id.birthday)).getText().toString());
        // to the nickname screen and back: what was picked and not yet saved stays
        info.findViewById(R.id.layout_nickname).performClick();
        // Pauses and resumes the edit screen as leaving for the nickname screen and coming back
        // would, without building that screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(info);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(info);
        Host.settle(500);
        // The unsaved sex choice survives the pause and resume.
        assertEquals("女", ((TextView) info.findViewById(R.id.six)).getText().toString());
        MeTest.withText(info.getWindow().getDecorView(), "保存").performClick();
        assertTrue(Host.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
        JSONObject me = server("/q100/uinfo").getJSONObject("data");
        assertEquals("女", me.getString("sex"));
        assertEquals("1995-05-20", me.getString("age"));
    }

    @Test
    public void aNewAvatarFromTheGalleryIsUploadedAndShown() throws Exception {
        String before = server("/q102/settingcenter").getJSONObject("data").getString("avatar");
        FragmentMgrActivity info = openEditInfo();
        info.findViewById(R.id.layout_head).performClick();
        tapInLatestDialog("从相册选择");
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked file is never written; only its URI goes into the result.
        File picked = new File(info.getCacheDir(), "picked.jpg");
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // the crop screen writes the cropped picture where it was asked to
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The app names the crop output in EXTRA_OUTPUT; an 80×80 red JPEG is written at that path
        // so the upload has a real image.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        // The result carries no data; the picture is the file written at the output path.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // The avatar changes only after the upload's reply, hence the wait before comparing with
        // the server's value.
        assertTrue(Host.waitFor(() -> !before.equals(App.currentUser.avatar), 8000));
        String now = server("/q102/settingcenter").getJSONObject("data").getString("avatar");
        assertNotEquals(before, now);
        assertEquals(now, App.currentUser.avatar);
    }
}

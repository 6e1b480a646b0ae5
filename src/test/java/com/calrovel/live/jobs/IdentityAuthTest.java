/*
 * Runs identity verification through the FragmentTransparentActivtiy that hosts
 * IdentityAuthFragment. A fresh user is created and logged in, then the name and ID fields are
 * filled and confirmed, and the web verification page must open. Pausing and resuming the screen
 * mimics coming back from that page, which is when the result is fetched. Outcomes are checked in
 * three places: the toast, App.currentUser.auth, and whether the server now lets the user open a
 * live room.
 */
package com.calrovel.live.jobs;

import android.content.Intent;
import android.widget.EditText;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.model.WebTransportModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Identity verification (IdentityAuthFragment, zmauth and its status query). */
@RunWith(RobolectricTestRunner.class)
public class IdentityAuthTest {

    /** A new, unverified user, logged in. Returns the uid. */
    private static String freshUserLoggedIn() throws Exception {
        // freshUser returns an array whose element 1 is the phone number used to log in.
        String[] user = GoLiveTest.freshUser();
        Host.login(user[1], "123456");
        return App.currentUser.uid;
    }

    /** The screen as TabMenuActivity and MeFragment open it. */
    private static ActivityController<FragmentTransparentActivtiy> openAuthScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentTransparentActivtiy.class);
        // This fragment-name extra is how the host activity chooses which fragment to show.
        intent.putExtra("FRAGMENTNAME", "IdentityAuthFragment");
        return Robolectric.buildActivity(FragmentTransparentActivtiy.class, intent).setup();
    }

    /** Fills name and ID number, confirms, and comes back from the verification page. */
    private static FragmentTransparentActivtiy verify(String name, String idNumber) {
        ActivityController<FragmentTransparentActivtiy> screen = openAuthScreen();
        FragmentTransparentActivtiy a = screen.get();
        ((EditText) a.findViewById(R.id.relName)).setText(name);
        ((EditText) a.findViewById(R.id.strCdCard)).setText(idNumber);
        // The button is enabled only when the fields are long enough, so a too-short ID fails
        // here, before any click.
        assertTrue(a.findViewById(R.id.btnConfirm).isEnabled());
        a.findViewById(R.id.btnConfirm).performClick();
        // Waits up to 5 seconds for a WebActivity intent; a null result means it never started.
        Intent page = GoLiveTest.started(a, WebActivity.class, 5000);
        assertNotNull("the verification page opens", page);
        WebTransportModel model = (WebTransportModel) page.getSerializableExtra("msgBanner");
        // The URL carries a bizNo parameter that comes from the server's verification request.
        assertTrue(model.url.contains("bizNo="));
        assertEquals("芝麻认证", model.title);
        // Pausing and resuming mimics returning from the web page, which triggers the status
        // query.
        screen.pause().resume();
        return a;
    }

    @Test
    public void verifiedIdentityUnlocksGoingLive() throws Exception {
        String uid = freshUserLoggedIn();
        assertFalse(App.currentUser.auth);
        FragmentTransparentActivtiy a = verify("李雷", "110101199003074514");
        assertTrue(Host.waitFor(a::isFinishing, 5000));
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(App.currentUser.auth);
        // The avroom request succeeds only for a verified user. This is the server's own check,
        // separate from the client's auth flag.
        assertTrue(GoLiveTest.post("/live/avroom", "uid", uid, "token", Host.server().token(uid)).contains("\"code\":\"200\""));
    }

    @Test
    public void malformedIdNumberFails() throws Exception {
        String uid = freshUserLoggedIn();
        // A 19-character ID still enables the button, so the request is sent and the failure comes
        // back from the server.
        FragmentTransparentActivtiy a = verify("韩梅梅", "11010119900307451X9");
        assertTrue(Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("认证失败"), 5000));
        assertFalse(a.isFinishing());
        assertFalse(App.currentUser.auth);
        assertFalse(GoLiveTest.post("/live/avroom", "uid", uid, "token", Host.server().token(uid)).contains("\"code\":\"200\""));
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() throws Exception {
        freshUserLoggedIn();
        FragmentTransparentActivtiy a = openAuthScreen().get();
        EditText name = a.findViewById(R.id.relName);
        EditText id = a.findViewById(R.id.strCdCard);
        // With a 14-character ID the button stays off, even though a name is filled in.
        id.setText("11010119900307");
        name.setText("王五");
        assertFalse("fewer than 15 ID characters keep the button off", a.findViewById(R.id.btnConfirm).isEnabled());
        // A name of spaces with a full-length ID leaves the button on, but the click is refused
        // with the real-name prompt. So the name is checked for content, not only for length.
        name.setText("   ");
        id.setText("110101199003074514");
        a.findViewById(R.id.btnConfirm).performClick();
        assertEquals(a.getString(R.string.identity_input_realname), ShadowToast.getTextOfLatestToast());
        name.setText("王五");
        // Fifteen spaces pass the length rule but are refused with the ID prompt.
        id.setText("               ");
        a.findViewById(R.id.btnConfirm).performClick();
        assertEquals(a.getString(R.string.identity_input_cdcard), ShadowToast.getTextOfLatestToast());
        // No verification page starts within a second, so no request left the device.
        assertNull(GoLiveTest.started(a, WebActivity.class, 1000));
    }
}

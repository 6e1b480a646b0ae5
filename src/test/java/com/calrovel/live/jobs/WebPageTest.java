/*
 * Tests WebActivity as the settings 联系我们 entry opens it, using a WebView shadow installed by
 * @Config that records every loadUrl, including the javascript: calls the activity makes.
 * openContactUs clears that record just before building WebActivity, so each test sees only that
 * page's loads. Tests check the first load's URL, Referer and user agent, the script calls made
 * after onPageFinished, and the appInterface bridge methods, which are invoked on a separate
 * thread as JavaScript would invoke them. They also check which links shouldOverrideUrlLoading
 * hands to outside apps.
 */
package com.calrovel.live.jobs;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrovel.live.Host;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentMgrActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.model.WebTransportModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In-app web pages (WebActivity), opened as the settings' 联系我们 opens one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPageTest.RecordingWebView.class)
public class WebPageTest {

    /** The WebView as Robolectric has it, keeping every URL the app loads into it (the page's JavaScript calls too). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static, so it is shared by every WebView and every test; only openContactUs clears it.
         */
        static final List<String> LOADED = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            LOADED.add(url);
            // Still delegates, so the shadow's getLastLoadedUrl and header getters keep working.
            super.loadUrl(url);
        }

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            LOADED.add(url);
            super.loadUrl(url, headers);
        }
    }

    /** Me → ⚙ → 联系我们: the web page, started and resumed. */
    private static WebActivity openContactUs() {
        TabMenuActivity main = Host.login("13800000001", "123456");
        MeTest.openMe(main).findViewById(R.id.setting).performClick();
        FragmentMgrActivity settings = Robolectric.buildActivity(FragmentMgrActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.LinkAS).performClick();
        Intent web = shadowOf(settings).getNextStartedActivity();
        // Cleared after the settings screen and before WebActivity, so only the web page's own
        // loads are recorded.
        RecordingWebView.LOADED.clear();
        return Robolectric.buildActivity(WebActivity.class, web).setup().get();
    }

    private static WebView webView(Activity page) {
        return (WebView) ((ViewGroup) page.findViewById(R.id.layou)).getChildAt(0);
    }

    /** Calls a method of the page's "appInterface" as the page's JavaScript does: on the WebView's bridge thread. */
    private static void fromPage(WebView view, String method, Object... args) throws Exception {
        Object bridge = shadowOf(view).getJavascriptInterface("appInterface");
        assertNotNull(bridge);
        Method m = null;
        // Matches a method by name and argument count only; if several match, the last one listed
        // wins. For example, fromPage(view, "load", "88") picks a one-argument load.
        for (Method candidate : bridge.getClass().getDeclaredMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                m = candidate;
            }
        }
        // Only methods with @JavascriptInterface can be reached from a page's JavaScript, so the
        // test insists on the annotation.
        assertTrue(method + " is offered to the page", m.isAnnotationPresent(android.webkit.JavascriptInterface.class));
        // The bridge class may not be public, so reflection needs access turned on.
        m.setAccessible(true);
        final Method call = m;
        final Throwable[] failure = new Throwable[1];
        // Runs on its own thread named JavaBridge, so any work the method must post to the main
        // thread is tested as it would be in a real WebView.
        Thread bridgeThread = new Thread(() -> {
            try {
                call.invoke(bridge, args);
            } catch (Throwable t) {
                failure[0] = t;
            }
        }, "JavaBridge");
        bridgeThread.start();
        // Waits at most 5000 ms. If the call is still running after that, failure is still empty
        // and the test goes on.
        bridgeThread.join(5000);
        if (failure[0] != null) {
            throw new AssertionError(method + " failed", failure[0]);
        }
        // Lets main-thread work posted by the bridge method run before the asserts.
        Host.settle(200);
    }

    @Test
    public void pageLoadsWithItsTimeAndRefererAndGetsTheUser() {
        WebActivity page = openContactUs();
        WebView view = webView(page);
        String loaded = shadowOf(view).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(AppConfig.contactUsUrl + "?time="));
        assertEquals("http://web.example", shadowOf(view).getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(view.getSettings().getUserAgentString().endsWith("livemeng_android"));
        assertEquals("联系我们", page.getSupportActionBar().getTitle());

        // Robolectric does not load pages, so the page-finished callback is fired by hand to
        // trigger the script calls.
        shadowOf(view).getWebViewClient().onPageFinished(view, loaded);
        Host.settle(200);
        List<String> calls = RecordingWebView.LOADED;
        assertTrue(calls.toString(), calls.contains("javascript:buy(10001,null)"));
        assertTrue(calls.toString(), calls.contains("javascript:login(10001)"));
        assertTrue(calls.toString(), calls.stream().anyMatch(u -> u.startsWith("javascript:uinfo(\"10001\",") && u.contains("\"小明\"")));
        assertTrue(calls.toString(), calls.stream().anyMatch(u -> u.contains("function invite(str)")));
    }

    @Test
    public void thePageCallsTheAppThroughItsInterface() throws Exception {
        WebActivity page = openContactUs();
        WebView view = webView(page);

        // The string "88" must come back as the unquoted argument in javascript:load(88).
        fromPage(view, "load", "88");
        assertTrue(RecordingWebView.LOADED.contains("javascript:load(88)"));

        fromPage(view, "userInfo");
        assertTrue(RecordingWebView.LOADED.stream().anyMatch(u -> u.startsWith("javascript:uinfo(\"10001\"")));

        // showDetail should copy its text to the clipboard and start an activity in the
        // com.tencent.mm package.
        fromPage(view, "showDetail", "kefu_wx");
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("kefu_wx", clip.getPrimaryClip().getItemAt(0).getText().toString());
        Intent wechat = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());

        fromPage(view, "invite", "{\"finish\":false,\"person\":3,\"title\":\"邀请好友\",\"content\":\"一起来玩\",\"link\":\"http://api.live-api.example/share/invite\"}");
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        fromPage(view, "closeWebview");
        assertTrue(page.isFinishing());
        // closeWebview finishes the page with result code 3.
        assertEquals(3, shadowOf(page).getResultCode());
    }

    @Test
    public void paymentMailPhoneLinksAndDownloadsGoToOutsideApps() {
        WebActivity page = openContactUs();
        WebView view = webView(page);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Each of these schemes must be claimed by the client and passed on as an ACTION_VIEW
        // intent carrying the same URI.
        for (String link : new String[]{"weixin://wap/pay?prepayid=1", "alipays://platformapi/startApp?appId=1", "mailto:kefu@example.com", "tel:10086"}) {
            assertTrue(link, client.shouldOverrideUrlLoading(view, link));
            Intent outside = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, outside.getAction());
            assertEquals(Uri.parse(link), outside.getData());
        }
        // A plain http link returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(view, "http://api.live-api.example/webview/notice?id=1"));

        // A download is handed on as an outside intent with the file's URL as its data.
        shadowOf(view).getDownloadListener().onDownloadStart("http://api.live-api.example/download/app-release.apk", "", "", "application/vnd.android.package-archive", 100);
        assertEquals(Uri.parse("http://api.live-api.example/download/app-release.apk"), shadowOf(page).getNextStartedActivity().getData());
    }
}

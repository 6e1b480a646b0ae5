package com.calrovel.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.calrovel.live.activity.LoginActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.db.CacheAccostManager;
import com.calrovel.live.db.CacheDataManager;

import org.robolectric.Robolectric;

import standin.backend.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and the start command: the stand-in server, the proxy setting that points the
 * app's fixed hosts at it, bounded waits on the main looper and the network threads, and what a screen shows.
 */
public final class Host {
    private static StandInServer server;

    private Host() {
    }

    /** Starts the stand-in server once and points every HTTP request of the JVM at it. */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            System.setProperty("http.nonProxyHosts", "");
        }
        return server;
    }

    /** Runs the main looper (and its delayed tasks, by steps of 100 ms) until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() < end) {
            looper.idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            looper.idleFor(Duration.ofMillis(100));
        }
        looper.idle();
        return condition.getAsBoolean();
    }

    /**
     * Robolectric keeps the app's statics and its open database from one test to the next: this wipes the stored
     * user as the app's own logout does, so that a test starts logged out.
     */
    public static void loggedOut() {
        server();
        if (App.getInstance() != null) {
            CacheDataManager.getInstance().deleteAll();
            CacheAccostManager.getInstance().deleteAllData();
        }
        App.currentUser = null;
    }

    /**
     * Logs in as a seeded user the way a person does: LoginActivity, account and password, the login button.
     * Returns the TabMenuActivity the app asked for, started and settled.
     */
    public static TabMenuActivity login(String account, String password) {
        loggedOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userId)).setText(account);
        ((EditText) login.findViewById(R.id.passWord)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        if (!waitFor(() -> App.currentUser != null && shadowOf(login).peekNextStartedActivity() != null, 10000)) {
            throw new AssertionError("login as " + account + " did not reach the main screen");
        }
        Intent next = shadowOf(login).getNextStartedActivity();
        TabMenuActivity main = Robolectric.buildActivity(TabMenuActivity.class, next).setup().get();
        settle(1500);
        return main;
    }

    /** Runs the step with every HTTP request failing: the proxy port points where nothing listens. */
    public static void withNoNetwork(Runnable step) {
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            step.run();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** The loading dialog that was shown last closes within eight seconds. */
    public static void loadingDialogCloses() {
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading.findViewById(R.id.dialog_loading_title));
        assertTrue(waitFor(() -> !loading.isShowing(), 8000));
    }

    /** Lets the main looper and the network threads settle for the given time. */
    public static void settle(long millis) {
        waitFor(() -> false, millis);
    }

    /** The texts of the visible TextViews (buttons included) of an activity's window. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(view.getClass().getSimpleName() + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}

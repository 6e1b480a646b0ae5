/*
 * Drives one launch of the app for a manual look, with no assertions: Host.server() has to run
 * before the activity is built so the app's first requests reach the server. Host.settle(8000)
 * gives the start screen time to finish its work before its visible texts and any requested next
 * activity are printed.
 */
package com.calrovel.live;

import android.app.Activity;
import android.content.Intent;

import com.calrovel.live.activity.StartActivity;
import com.calrovel.live.application.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test; surefire leaves it out): `mvn -q test -Dtest=StartApp`.
 * Starts the stand-in server, points the app's hosts at it, launches StartActivity with App as the
 * application, lets the main looper and the network threads settle, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class StartApp {

    @Test
    public void start() {
        Host.server();
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Host.settle(8000);
        System.out.println("== Screen: " + activity.getClass().getName());
        for (String line : Host.visibleTexts(activity)) {
            System.out.println("   " + line);
        }
        // Peeking leaves the intent queued; null means no other activity was asked for within the
        // wait.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null) {
            System.out.println("== Started next: " + next);
        }
    }
}

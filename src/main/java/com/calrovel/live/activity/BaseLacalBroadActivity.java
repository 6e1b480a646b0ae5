package com.calrovel.live.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * An activity that listens, through a local broadcast, for the request to leave the app (for
 * example when the account is logged in elsewhere) and passes it to onExitApp.
 */
public abstract class BaseLacalBroadActivity extends BaseActivity {

    public static final String ACTION_EXIT_APP = "com.calrovel.live.action.EXIT_APP";
    public static final String EXTRA_MESSAGE = "msg";

    private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onExitApp(intent.getStringExtra(EXTRA_MESSAGE));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver, new IntentFilter(ACTION_EXIT_APP));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
        super.onDestroy();
    }

    public void onExitApp(String msg) {

    }
}

package com.calrovel.live.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.calrovel.live.application.App;
import com.calrovel.live.utils.Handler.CommonDoHandler;
import com.calrovel.live.utils.Handler.CommonHandler;
import com.calrovel.live.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the app's activities: a handler that delivers to doHandler, click handling, toasts, and
 * the app-wide activity list.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, CommonDoHandler {

    protected CommonHandler<BaseActivity> uiHandler = new CommonHandler<>(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.activities.add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // uiHandler may have been set to null by a subclass.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        App.activities.remove(this);
        super.onDestroy();
    }

    @Override
    public void doHandler(Message msg) {

    }

    @Override
    public void onClick(View v) {

    }

    protected void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }
}

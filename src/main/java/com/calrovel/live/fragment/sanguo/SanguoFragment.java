/*
 * Game panel fragment that starts in two steps. A start request is first recorded in
 * startRequested and is sent only once a view exists. The server's success reply is then routed
 * through the handler to loadGame. exitGame clears the flag so that a reply still in flight no
 * longer loads the game, then closes the web view and removes the fragment.
 */
package com.calrovel.live.fragment.sanguo;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import com.calrovel.live.application.App;
import com.calrovel.live.fragment.WebViewSanguoFragment;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.utils.ToastUtils;
import com.telmevik.web.handle.HttpBusinessCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间里打开的三国游戏面板：由 WebViewSanguoFragment 运行 H5 游戏，
 * requestStartTime() 向服务器请求开局（newsgstart），成功后加载游戏页面，exitGame() 关闭并移除面板，showNotice() 显示群消息里的开奖通知。
 */
public class SanguoFragment extends WebViewSanguoFragment {

    /**
     * True from requestStartTime until exitGame; it gates both the deferred request and the game
     * load.
     */
    private boolean startRequested;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers requestStartTime being called before the view existed. It also re-sends the
        // request if the view is recreated while the flag is still set.
        if (startRequested) {
            requestStart();
        }
    }

    /**
     * 开始游戏：页面已创建时立即请求开局，否则在页面创建后请求
     */
    public void requestStartTime() {
        startRequested = true;
        if (getView() != null) {
            requestStart();
        }
    }

    private void requestStart() {
        HttpAction.getInstance().requestNewsGStart(App.currentUser, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (HttpFunction.isSuccessCode(jsonObject.optString("code"))) {
                        // Posted through the handler rather than loading directly, so loadGame
                        // runs on the handler's thread and startRequested is checked again at that
                        // point.
                        handler.obtainMessage(291).sendToTarget();
                    } else {
                        handler.obtainMessage(284, jsonObject.optString("message")).sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        // Every message, including 284, has already gone to the base class through the super call
        // above; this branch adds only the game load.
        if (msg.what == 291 && startRequested) {
            loadGame();
        }
    }

    public void exitGame() {
        startRequested = false;
        if (isAdded() && getFragmentManager() != null) {
            closeWebView();
            // commitAllowingStateLoss lets the removal go through even after state has been saved.
            // When the fragment is not added, nothing is closed or removed, but the flag is still
            // cleared.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * 三国开奖通知：第 occasion 场，camp 阵营，总额 total
     */
    public void showNotice(String occasion, String camp, String total) {
        if (getContext() != null) {
            // For example, showNotice("3", "A", "500") shows 三国第3场：A，总额 500.
            ToastUtils.showToast(getContext(), "三国第" + occasion + "场：" + camp + "，总额 " + total);
        }
    }
}

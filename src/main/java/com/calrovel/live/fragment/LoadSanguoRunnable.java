/*
 * Builds the game page URL from the current user's id, token, server domain, balances and config
 * revision, then loads it into the fragment's WebView and makes the view visible. The fragment
 * field must be set before run is called.
 */
package com.calrovel.live.fragment;

import android.net.Uri;
import android.view.View;

import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.utils.JsonUtil;

import java.util.HashMap;

class LoadSanguoRunnable implements Runnable {
    WebViewSanguoFragment fragment;
    @Override
    public void run() {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", App.currentUser.uid);
        // Only token and domain pass through Uri.encode; uid, silver, coin and app go into
        // buildUrl unchanged.
        param.put("token", Uri.encode(App.currentUser.token));
        param.put("domain", Uri.encode(App.debugMode ? AppConfig.testBaseUrl : AppConfig.baseUrl));
        param.put("silver", App.currentUser.sliver);
        param.put("coin", App.currentUser.coin);
        param.put("app", String.valueOf(AppConfig.configRevision));

        String urlMake = JsonUtil.getInstance().buildUrl("file:///android_asset/sanguo/index.html", param);
        fragment.webView.loadUrl(urlMake);
        fragment.webView.setVisibility(View.VISIBLE);
    }
}

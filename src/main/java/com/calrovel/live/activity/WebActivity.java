/*
 * Shows a web page described by a WebTransportModel intent extra, inside a WebView that the
 * activity creates itself. onCreate builds a URL with a time parameter added, and onResume loads
 * or posts it. The page talks back through AppInterface, which is registered as "appInterface".
 * After each page finishes loading, the WebViewClient pushes user, purchase and diamond data into
 * the page as javascript: calls. Some URL schemes and all downloads are handed to outside apps.
 * Back and Up step through WebView history, or close the screen.
 */
package com.calrovel.live.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.model.ShareInvite;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.view.ThirdShareDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class WebActivity extends BaseActivity {

    /**
     * Built once in onCreate, so every reload from onResume or keyBack reuses the same time value.
     */
    private String url = null;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private LinearLayout layout;
    /**
     * Cleared after the first load, so a URL containing "adorable" is not reloaded on later
     * resumes.
     */
    private boolean isfisrt = true; //第一次进入
    /**
     * Extra request headers for the loadUrl calls in onResume; the postUrl and keyBack loads do
     * not send them.
     */
    private Map<String, String> map;
    private AppInterface appInterface;  //js调用类

    /**
     * Supplies the url, title, auid and diamond used throughout the activity.
     */
    private WebTransportModel mWebTransportModel;

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // initView must run before setView, because setView configures mWebView and registers
        // appInterface, and both are created in initView.
        initView();
        setView();
        if (getIntent().getExtras() != null) {
            mWebTransportModel = (WebTransportModel) getIntent().getSerializableExtra("msgBanner");
        }
        if (mWebTransportModel.url.contains("?") && !mWebTransportModel.url.contains("wxpay")) {
            url = mWebTransportModel.url + "&" + "time=" + System.currentTimeMillis();
        } else {
            url = mWebTransportModel.url + "?" + "time=" + System.currentTimeMillis();
        }
        map = new HashMap<>();
        map.put("Referer", "http://web.example");
        setupBackAsUp(mWebTransportModel.title);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if(url.contains("invitationenter")) {
            String url2 = mWebTransportModel.url+"?uid="+ App.currentUser.uid;
            mWebView.postUrl(url2 , url2.getBytes());
        }else {
            if (!url.contains("adorable")) {  //adorable 页面只在第一次加载
                // Other pages reload on every resume, so coming back from another screen, such as
                // a payment app, refreshes them.
                mWebView.loadUrl(url, map);

            } else {
                if (isfisrt) {
                    mWebView.loadUrl(url, map);
                    isfisrt = false;
                }
            }
        }
    }


    private void initView() {
        mProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        appInterface = new AppInterface(WebActivity.this);
        layout = (LinearLayout) findViewById(R.id.layou);
        // The WebView is built in code and added to the layout so that onDestroy can detach and
        // destroy it.
        mWebView = new WebView(WebActivity.this);
        layout.addView(mWebView);
    }

    public void setupBackAsUp(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(title);
            Drawable upArrowDrawable = getResources().getDrawable(R.drawable.nav_back_golden);
            // SRC_ATOP keeps the arrow's shape and replaces its colour with the tint.
            upArrowDrawable.setColorFilter(getResources().getColor(R.color.color_d8b97b), PorterDuff.Mode.SRC_ATOP);
            ab.setHomeAsUpIndicator(upArrowDrawable);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(false);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the toolbar shows no menu entries.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up in the toolbar runs the same history logic as the hardware back key.
        return (item.getItemId() == android.R.id.home) ? keyBack() : super.onOptionsItemSelected(item);
    }

    /**
     * webView设置
     */
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void setView() {
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the bridge as window.appInterface and can call the methods annotated
        // with @JavascriptInterface.
        mWebView.addJavascriptInterface(appInterface, "appInterface");
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        // Downloads are never saved here; each one is opened in an outside app.
        mWebView.setDownloadListener(new MyWebViewDownLoadListener()); // web下载接口

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.setBackgroundColor(Color.TRANSPARENT); // 使其透明显示
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mWebView.getSettings().setDomStorageEnabled(true);
        // The marker is appended with no separator, so a user agent ending in "Safari/537.36"
        // becomes "Safari/537.36livemeng_android".
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + "livemeng_android"); // web识别平台

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // User data is pushed only to pages on the same host as the model URL. buy and
                // login2 are also skipped when there is no uid. Long.parseLong throws if the uid
                // is not numeric.
                if (isSameHost(url)) {
                    if (App.currentUser.uid != null) {
                        appInterface.buy(Long.parseLong(App.currentUser.uid));
                        appInterface.login2();
                    }
                    appInterface.userInfo(); //设置用户信息
                }
                // The diamond count is pushed after every finished page, whatever its host.
                if (mWebTransportModel.diamond != null && !mWebTransportModel.diamond.isEmpty()) { //加载钻石数
                    appInterface.load(mWebTransportModel.diamond);
                }
                // Defines a global invite(str) in the page that forwards to the bridge, so page
                // scripts can call it without the appInterface prefix.
                mWebView.loadUrl("javascript:" +
                        "function invite(str) {window.appInterface.invite(str)}");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL; false lets it load the
                // URL itself.
                boolean isHandToClient = false;
                try {
                    // The WebView cannot open these schemes, so they go to an installed app
                    // through ACTION_VIEW. The recharge event is logged before the launch is
                    // tried.
                    if (url != null && (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto:") || url.startsWith("tel:"))) {

                        MobclickAgent.onEvent(WebActivity.this, "top_up_recharge");  //充值统计

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        isHandToClient = true;
                    }
                } catch (Exception e) {
                    showToast(getString(R.string.ailpay_install));
                }
                return isHandToClient;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        // 设置WebChromeClient类
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onRequestFocus(WebView view) {
                super.onRequestFocus(view);
            }

            // 设置加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                // Once hidden at 100, the bar is never shown again, so later page loads on this
                // screen show no progress.
                if (newProgress == 100) { // 如果加载完成 则隐藏
                    mProgressBar.setVisibility(View.GONE);
                }
            }

        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown errors are only printed, so a failure while detaching the WebView cannot crash
        // onDestroy. It does skip App.removeActivity, though.
        try {
            if (mWebView != null) {
                mWebView.removeAllViews();
                mWebView.destroy();
                // mWebView is null from here on, so any bridge runnable still queued after destroy
                // would find no view.
                mWebView = null;
            }
            if (layout != null) {
                layout.removeAllViews();
            }
            App.removeActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // The user agent, content type and length are ignored; only the URL is passed on.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        }
    }


    /**
     * 复制文本并打开微信
     */
    private void openWechat(String number) {
        // The text is copied to the clipboard even when WeChat is not installed and only the toast
        // is shown.
        onClickCopy(number);
        if (!ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
            showToast(getString(R.string.wchat_install));
        } else {
            Intent intent = new Intent();
            // Opens WeChat's launcher screen directly by package and class name.
            // FLAG_ACTIVITY_NEW_TASK puts it in its own task.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivityForResult(intent, 0);
        }
    }

    public void onClickCopy(String ah) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // setText replaces whatever the clipboard held before.
        cmb.setText(ah);
    }


    /**
     * 设置webview回退
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return keyBack();
        }
        // Other keys are reported as unhandled, and super.onKeyDown is not called for them.
        return false;

    }

    private boolean isSameHost(String pageUrl) {
        String host = Uri.parse(mWebTransportModel.url).getHost();
        // Hosts are compared case-insensitively. A null pageUrl, or a URL with no host such as
        // "about:blank", gives false.
        return pageUrl != null && host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    private boolean keyBack() {
        if (mWebView.canGoBack() && !mWebView.getUrl().contains(mWebTransportModel.url)) {
            String url_alipays = "https://mclient.alipay.com/home/";
            // On the Alipay mobile page, history is cleared and the original timestamped url is
            // reloaded, rather than stepping back into the payment flow.
            if (mWebView.getUrl().contains(url_alipays)) {
                mWebView.clearHistory();
                mWebView.loadUrl(url);
            } else {
                mWebView.goBack(); // goBack()表示返回WebView的上一页面
            }
        } else {
            finish(); //关闭页面
        }
        // Always true, so the key or menu event counts as handled in every branch.
        return true;
    }


    /**
     * Holds the methods the page calls, which also run directly from onPageFinished. Page calls
     * arrive on a bridge thread, not the UI thread, so each method that touches mWebView reposts
     * its work to the UI thread.
     */
    class AppInterface {
        private Context context;

        private AppInterface(Context context) {
            this.context = context;
        }

        /**
         * 把当前用户 uid 和 auid 传给页面
         */
        @JavascriptInterface
        private void buy(final long uid) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both values are inserted unquoted, so uid 7 and auid 9 produce buy(7,9) with
                    // numeric arguments.
                    mWebView.loadUrl("javascript:buy(" + uid + "," + mWebTransportModel.auid + ")");  //uid 当前用户
                }
            });
        }

        /**
         * 当前钻石
         */
        @JavascriptInterface
        public void load(final String diamond) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The diamond string is pasted in as a JavaScript expression: "120" gives
                    // load(120), while a non-numeric value is evaluated as code.
                    mWebView.loadUrl("javascript:load(" + diamond + ")");
                }
            });
        }

        /**
         * 关闭页面
         */
        @JavascriptInterface
        public void closeWebview() {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // Result code 3 tells the calling activity that the page closed itself.
                    setResult(3);
                    finish();
                }
            });

        }

        /**
         * 设置用户信息
         */
        @JavascriptInterface
        public void userInfo() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each value is wrapped in double quotes. Example: uid 7, avatar "a.png",
                    // nickname "Bo" and auid 9 give uinfo("7","a.png","Bo","9").
                    String uinfo = "\"" + App.currentUser.uid + "\",\"" + App.currentUser.avatar + "\",\"" + App.currentUser.nickname + "\",\"" + mWebTransportModel.auid + "\"";
                    mWebView.loadUrl("javascript:uinfo(" + uinfo + ")");
                }
            });

        }

        /**
         * 用户登录
         */
        public void login2() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The uid is inserted unquoted, so the page receives login(7).
                    mWebView.loadUrl("javascript:login(" + App.currentUser.uid + ")");
                }
            });
        }

        /**
         * 复制文本并打开微信
         */
        @JavascriptInterface
        public void showDetail(String w) {
            openWechat(w);
        }

        /**
         * 分享邀请
         */
        @JavascriptInterface
        public void invite(String shre) {
            // shre is a JSON string parsed into a ShareInvite. Nothing happens when it reports
            // finished or when person is 50 or more.
            final ShareInvite shareInfo = JsonUtil.getInstance().fromJson(shre, ShareInvite.class);
            if (shareInfo.isFinish())
                return;
            if (shareInfo.getPerson() < 50) {
                // the page calls in on the WebView's bridge thread: the dialog is shown on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new ThirdShareDialog(WebActivity.this, shareInfo, App.currentUser.uid).show();
                    }
                });
            } else
                return;
        }
    }

}

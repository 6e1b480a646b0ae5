/*
 * Shows a web page inside a WebView created in code, for a page described by a WebTransportModel
 * passed as the "msgBanner" extra. onCreate builds the views, configures the WebView with its
 * clients and JavaScript bridge, then loads the model's URL with a time parameter and a Referer
 * header. After each page on the model's host finishes, the activity calls the page's JavaScript
 * buy function with the model's uid, auid, money and months. Payment-app, mail and phone links go
 * to external apps. The back key walks the web history until the opening page, then closes the
 * screen.
 */
package com.calrovel.live.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.model.WebTransportModel;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GuardWebActivity extends BaseActivity
{
    /**
     * Set from the intent in onCreate and read again by onPageFinished and onKeyDown, which
     * compare pages against its url.
     */
    private WebTransportModel transportModel;

    private WebView webView;
    private ProgressBar progressBar;
    private LinearLayout container;
    private AppInterface appInterface;
    /**
     * Holds the loaded URL including the time parameter; onKeyDown reloads exactly this URL after
     * an Alipay H5 page.
     */
    private String currentUrl=null;//用来标识当前的URL

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initViews();
        // setupWebView must follow initViews, which creates the WebView and the AppInterface that
        // setupWebView registers.
        setupWebView();
        if (getIntent().getExtras() != null){
            transportModel = (WebTransportModel) getIntent().getSerializableExtra("msgBanner");
        }

        // The time parameter makes each opening a distinct URL. Example: a url ending in "?a=1"
        // and not containing "wxpay" becomes that url plus "&time=" and the current milliseconds;
        // a url with no "?", or any url containing "wxpay", gets "?time=" appended instead.
        if (transportModel.url.contains("?") && !transportModel.url.contains("wxpay")) {
            currentUrl=transportModel.url+"&time="+System.currentTimeMillis();
        }else {
            currentUrl=transportModel.url+"?time="+System.currentTimeMillis();
        }
        // The Referer header goes only with this first load; the reload in onKeyDown calls loadUrl
        // without these headers.
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", "http://i.streaming-app.example");
        setupToolbar(transportModel.title);
        webView.loadUrl(currentUrl,extraHeaders);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        appInterface =new AppInterface();
        container = (LinearLayout) findViewById(R.id.layou);
        // The WebView is built here and added to the layout container rather than inflated, so
        // onDestroy removes it from that container before destroying it.
        webView = new WebView(this);
        container.addView(webView);
    }


    /**
     * 设置标题
     */
    public void setupToolbar(String title){
        // Installs the layout's Toolbar as the action bar, titles it with the given text and tints
        // the back arrow with color_d8b97b; taps on that arrow reach onOptionsItemSelected as
        // android.R.id.home.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setTitle(title);
            Drawable mDrawable = getResources().getDrawable(R.drawable.nav_back_golden);
            mDrawable.setColorFilter(getResources().getColor(R.color.color_d8b97b), android.graphics.PorterDuff.Mode.SRC_ATOP);
            actionBar.setHomeAsUpIndicator(mDrawable);
            actionBar.setDisplayHomeAsUpEnabled(true);

            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows no items besides the home
        // arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen at once, without stepping back through web history the
        // way the back key does.
        boolean flag = false;
        int id = item.getItemId();
        //导航返回值监听
        if (id == android.R.id.home) {
            finish();
            flag = true;
        }else{
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }


    /**
     * Webview 设置
     */
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void setupWebView() {
        // 滚动条样式
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // 是否启用JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes AppInterface to page scripts under the name appInterface; this activity itself
        // calls its buy method from onPageFinished.
        webView.addJavascriptInterface(appInterface,"appInterface");
        // 播放插件
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        // 支持viewport
        webView.getSettings().setUseWideViewPort(true);
        // 缩放至屏幕的大小 当页面宽度大于WebView宽度时,缩小使页面宽度等于WebView宽度
        webView.getSettings().setLoadWithOverviewMode(true);
        // 背景透明
        webView.setBackgroundColor(0);
        // 使用软件渲染
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 启用支持localStorage API
        webView.getSettings().setDomStorageEnabled(true);
        // 在UA末尾追加标识
        String ua = webView.getSettings().getUserAgentString();
        // Appends a marker to the default user agent, with no separator, so pages can tell they
        // are running inside this app.
        webView.getSettings().setUserAgentString(ua + "livemeng_android");

        // 设置Web视图
        webView.setWebViewClient(new WebViewClient() {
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
                // buy() goes only to pages on the host the screen was opened for, not to every page
                // that loads after a redirect or link.
                String host = Uri.parse(transportModel.url).getHost();
                // Hosts compare case-insensitively and ignore scheme, path and query, so a
                // redirect to another path on the same host still triggers buy, while a page with
                // no host, or a model url with none, does not. Because this runs on every finished
                // load, a reload or a back navigation to such a page calls buy again.
                if (url != null && host != null && host.equalsIgnoreCase(Uri.parse(url).getHost())) {
                    appInterface.buy(transportModel.uid,transportModel.auid,transportModel.money,transportModel.months);
                }
            }


            //判断url是否为微信、支付宝、邮件或电话链接,是则交给外部应用打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null){
                    try {
                        // Only these exact prefixes match, so http and https pages stay in the
                        // WebView. On a match, the event top_up_recharge is recorded and the URL
                        // is handed to whichever app handles it through ACTION_VIEW; returning
                        // true stops the WebView from loading it.
                        if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto://") || url.startsWith("tel://")) {
                            MobclickAgent.onEvent(GuardWebActivity.this,"top_up_recharge");
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            return true;
                        }
                    } catch (Exception e) {
                        // startActivity throws when no installed app handles the scheme; the toast
                        // reports this, and returning false lets the WebView try the URL itself.
                        showToast(getString(R.string.ailpay_install));
                        return false;
                    }
                }
                return false;
            }

            //Webvideiw 加载失败监听
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onRequestFocus(WebView view) {
                super.onRequestFocus(view);
            }

            // Activity中加载网页时进度条变化
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The bar follows load progress from 0 to 100 and is hidden at 100; nothing in
                // this class makes it visible again, so later page loads show no progress.
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });


    }





    /**
     * --------------------------------------------------------------------------------------------------------
     * 生命周期
     * --------------------------------------------------------------------------------------------------------
     */

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The WebView is detached from its container before destroy() and the field is then
            // nulled; the catch only prints a failure during this teardown.
            if (webView != null) {
                webView.removeAllViews();
                if (container != null) {
                    container.removeView(webView);
                }
                webView.destroy();
                webView = null;
            }
            if (container != null) {
                container.removeAllViews();
            }
            // Runs only if the WebView and container steps above finish without throwing.
            App.removeActivity(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * --------------------------------------------------------------------------------------------------------
     * 公用
     * --------------------------------------------------------------------------------------------------------
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean noLessenFlag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key steps back through history only while the current page URL does not
            // contain the model url. The opening page's URL is that url plus the time parameter,
            // so it always contains it. Example: on the opening page the check fails and finish()
            // runs.
            if (webView.canGoBack() && !webView.getUrl().contains(transportModel.url)) {
                if (webView.getUrl().contains("https://mclient.alipay.com/home/")){ //判断是否支付宝H5支付页面
                    // From an Alipay H5 payment page, the history is cleared and the timestamped
                    // opening URL is reloaded, so back returns to the start page instead of
                    // walking through the payment steps; this reload carries no Referer header.
                    webView.clearHistory();
                    webView.loadUrl(currentUrl);
                }else {
                    webView.goBack(); // goBack()表示返回WebView的上一页面
                }
            }else {
                finish();
            }

        } else {
            // Keys other than back return false without calling super, which leaves them unhandled
            // here.
            noLessenFlag = false;
        }
        return noLessenFlag;
    }

    private static String toJsArgument(String value) {
        if (value == null) {
            return "null";
        }
        try {
            Double.parseDouble(value);
            return value;
        } catch (NumberFormatException e) {
            return JSONObject.quote(value).replace("%", "\\u0025");
        }
    }

    /**
     * Bridge object registered with the WebView; buy may be called from any thread because it
     * posts its work to the UI thread, where WebView calls must run.
     */
    class AppInterface
    {
        private AppInterface(){}

        @JavascriptInterface
        private void buy(final String uid,final String auid,final String money,final String months){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Calls the page's global buy function with four arguments in the order uid,
                    // auid, money, months, each converted by toJsArgument.
                    webView.loadUrl("javascript:buy("+toJsArgument(uid)+","+toJsArgument(auid)+","+toJsArgument(money)+","+toJsArgument(months)+")");
                }
            });
        }
    }
}

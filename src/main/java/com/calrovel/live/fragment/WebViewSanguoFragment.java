/*
 * Hosts a local HTML game page in a WebView and links it to the app. loadGame posts
 * LoadSanguoRunnable, which builds the page URL from the current user and loads it. The page then
 * calls the AppInterface methods, exposed to script as appInterface. Those methods post their work
 * to the UI thread, where they update App.currentUser balances and the cache, show top-up dialogs,
 * or run JavaScript functions on the page. closeWebView hides and blanks the view and clears
 * sanguoShowing on the host ChatRoomActivity. The webView field is shared by the bridge, the
 * runnable and the lifecycle methods, and is nulled in onDestroy.
 */
package com.calrovel.live.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.view.CommDialog;
import com.calrovel.live.view.LoadingDialog;

public class WebViewSanguoFragment extends BaseFragment {

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent window format and the transparent WebView background set in
        // initWebSettings let what lies behind the page show through. The soft-input mode resizes
        // the window for the keyboard and keeps the keyboard hidden at start.
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run before loadGame, because loadGame posts to webView and that field is
        // null until initViews assigns it.
        View view = inflater.inflate(R.layout.fragment_prize_claw, container, false);
        initViews(view);
        return view;
    }
    /**
     * Created in initViews and registered with the WebView; its methods act through the outer
     * fragment's fields and methods.
     */
    private AppInterface jsInterface;

    @SuppressLint("AddJavascriptInterface")
    private void initViews(final View container) {
        jsInterface = new AppInterface(getContext());
        webView = (WebView) container.findViewById(R.id.webView);
        if (Build.VERSION.SDK_INT >= 19) {
            // Remote debugging of page content is switched on only when the app is built
            // debuggable, read from the FLAG_DEBUGGABLE bit of its ApplicationInfo.
            WebView.setWebContentsDebuggingEnabled((container.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        //可以调试数据

        initWebSettings();
        webView.setScrollContainer(false);
        webView.setScrollbarFadingEnabled(false);
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above, a page from a secure origin may not load content from an
            // insecure origin.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);//不允许https和http混合
        }
        // Script reaches the bridge as window.appInterface, and only methods marked
        // @JavascriptInterface can be called from it.
        webView.addJavascriptInterface(jsInterface, "appInterface");
        webView.getSettings().setDefaultTextEncodingName("utf-8");
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        // super.doHandler runs first for every message; only codes 284 and 290 get extra handling
        // here, and msg.obj must be non-null for both.
        switch (msg.what) {
            case 284:
                ToastUtils.showToast(getContext(),msg.obj.toString());
                break;
            case 290:
                // Starts the transparent host activity with the fragment name and msg.obj as
                // string extras, then dismisses the shared loading dialog.
                Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "ConfirmationAcceptanceFragment");
                intent.putExtra("fragmentData", msg.obj.toString());
                startActivity(intent);
                LoadingDialog.getInstance().dismiss();
                break;
        }
    }

    /**
     * 气币不足
     */
    private void showRechargeDialog() {
        // Shown when the page reports too few coins. The onRelogin callback opens the recharge
        // page in WebActivity, and onExit does nothing.
        CommDialog dialog = new CommDialog();
        dialog.showCustomDialog(getActivity(), getString(R.string.dialog_title_coins_insufficient), getString(R.string.dialog_coins_insufficient_recharge), false, R.color.color_ff9600, getString(R.string.dialog_confirm_gorecharge), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
            @Override
            public void onExit() {
            }

            @Override
            public void onRelogin() {
                WebTransportModel msgBanner = new WebTransportModel();
                msgBanner.url = AppConfig.wxPayUrl;
                msgBanner.title = getString(R.string.title_recharge);
                // When wxPayUrl is empty, no activity is started.
                if (!msgBanner.url.isEmpty()) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("msgBanner", msgBanner);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    /**
     * 银币不足
     */
    private void showTasksDialog() {
        // Shown for a silver shortfall. Its onRelogin callback only closes the game view and does
        // not navigate anywhere.
        CommDialog dialog = new CommDialog();
        dialog.showCustomDialog(getActivity(), getString(R.string.dialog_title_coins_insufficient), getString(R.string.dialog_coins_sliverTips), false, R.color.color_ff9600, getString(R.string.go_to_tasks), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
            @Override
            public void onExit() {

            }

            @Override
            public void onRelogin() {
                closeWebView();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        // Replaces the default user agent with one fixed string, so every device sends the same
        // value.
        webView.getSettings().setUserAgentString(  "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/42.0.2307.2 Safari/537.360123456789101112131415161718192021222324252627282930313233343536373839404142434445464748495051525354555657585960616263646566676869707172737475767778798081828384858687888990919293949596979899100101102103104105106107108109110111112113114115116117118119120121122123124125126127128129130131132133134135136137138139140141142143144145146147148149150151152153154155156157158159160161162163164165166167168169170171172173174175176177178179180181182183184185186187188189190191192193194195196197198199");
        if (Build.VERSION.SDK_INT >= 16) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            webView.getSettings().setAllowFileAccessFromFileURLs(true);
        }
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE ignores the HTTP cache, so each resource is loaded fresh on every load.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 0 is fully transparent ARGB, which matches the translucent window format set in
        // onCreate.
        webView.setBackgroundColor(0);
        // 设置可以使用localStorage
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                // Any request whose URL contains this substring gets an empty response with a null
                // MIME type, encoding and body, so it is answered locally instead of fetched.
                // Returning null lets every other request load normally.
                if (url.contains("adpro.cn")) {
                    return new WebResourceResponse(null, null,
                            null);
                } else {
                    return null;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A page title containing 404 is treated as a failed load and closes the game
                // view. Any title with that substring, such as "Room 404", would close it too.
                if (title.contains("404")) {
                    closeWebView();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops queued messages and runnables so that doHandler does not touch views after they
        // are gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // removeAllViews detaches child views before destroy. Nulling the field makes
            // closeWebView, refreshCoins and getScore skip the view afterwards.
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The WebView calls these methods on a background thread, not the UI thread, so each one posts
     * its work to webView to run on the UI thread.
     */
    private class AppInterface {
        private Context context;

        private AppInterface(Context context) {
            this.context = context;
        }


        @JavascriptInterface
        public void closeWeb() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    closeWebView();
                }
            });
        }

        @JavascriptInterface
        public void bet() {
            webView.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        @JavascriptInterface
        public void winMoney(String type, String win) {
            webView.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }


        @JavascriptInterface
        public void notEnough(String type, String amount) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // type names the balance that ran short; values other than silver and coin are
                    // ignored. amount replaces the stored balance as given. For example,
                    // notEnough("coin", "12") shows the recharge dialog and sets coin to "12" both
                    // in memory and in the cache under the current uid.
                    switch (type) {
                        case "silver":
                            showTasksDialog();
                            App.currentUser.sliver = amount;
                            // The cache key is spelled sliver, matching the App.currentUser field,
                            // so any lookup of this balance must use that same key.
                            CacheDataManager.getInstance().update("sliver", App.currentUser.sliver, App.currentUser.uid);
                            break;
                        case "coin":
                            showRechargeDialog();
                            App.currentUser.coin = amount;
                            CacheDataManager.getInstance().update("coin", App.currentUser.coin, App.currentUser.uid);
                            break;
                    }
                }
            });
        }


        @JavascriptInterface
        public void recharge(String type, String amount) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    switch (type) {
                        case "silver":
                            // For silver, the listener is told of success first, then the view is
                            // closed and the new balance is stored. A null webviewListener is
                            // skipped.
                            if (webviewListener != null) {
                                webviewListener.onRechargeSuccess();
                            }
                            closeWebView();
                            App.currentUser.sliver = amount;
                            CacheDataManager.getInstance().update("sliver", App.currentUser.sliver, App.currentUser.uid);
                            break;
                        case "coin":
                            // For coin, the recharge page opens in WebActivity when wxPayUrl is
                            // non-empty, and the coin balance is stored either way.
                            WebTransportModel msgBanner = new WebTransportModel();
                            msgBanner.url = AppConfig.wxPayUrl;
                            msgBanner.title = getString(R.string.title_recharge);
                            if (!msgBanner.url.isEmpty()) {
                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("msgBanner", msgBanner);
                                intent.putExtras(bundle);
                                getActivity().startActivity(intent);

                            }
                            App.currentUser.coin = amount;
                            CacheDataManager.getInstance().update("coin", App.currentUser.coin, App.currentUser.uid);
                            break;
                    }
                }
            });
        }

        @JavascriptInterface
        public void refreshCoins(String action, String params) {
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // action is passed as a quoted JavaScript string and params unquoted, so
                        // params must already be a JavaScript expression. For example, action pay
                        // with params {"n":1} runs Data.payBack('pay',{"n":1}).
                        webView.loadUrl("javascript:Data.payBack('" + action + "'," + params + ")");
                    }
                });
            }
        }

        @JavascriptInterface
        public void getScore(String action, String param, String params) {
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // param and params are inserted raw and action is quoted, producing
                        // Data.getScore(param,'action',params) on the page.
                        webView.loadUrl("javascript:Data.getScore(" + param + ",'" + action + "'," + params + ")");
                    }
                });
            }
        }


    }

    /**
     * Hides the view and loads a blank page, which replaces the game page, then clears
     * sanguoShowing. The host activity must be a ChatRoomActivity, because it is cast without a
     * check.
     */
    public void closeWebView() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.loadUrl("about:blank");
        }
        ((ChatRoomActivity) getActivity()).chatLinkFragment.sanguoShowing = false;

    }

    /**
     * 加载三国游戏页面（带上用户、域名和余额参数）
     */
    protected void loadGame() {
        // fragment is set before posting so that run can reach webView. Posting puts the load on
        // the UI thread, behind any view work already queued.
        LoadSanguoRunnable loader = new LoadSanguoRunnable();
        loader.fragment = this;
        webView.post(loader);
    }

    /**
     * Package-visible so that LoadSanguoRunnable can load into it. It is null before initViews and
     * after onDestroy.
     */
    WebView webView;

    /**
     * Notified when a silver recharge succeeds. It may be null, and recharge checks for that
     * before calling it.
     */
    private OnWebviewListener webviewListener;


    public interface OnWebviewListener {
         void onRechargeSuccess();
    }


}

/*
 * Runs a treasure game bundled in the app assets inside a transparent WebView. startGame builds a
 * query string from the user's token, uid and coin balance, the server domain and the game
 * options, then loads the local index.html with it. When a page finishes while state is 1, the
 * WebView is shown and message 2 closes the loading dialog 800 ms later. The page calls back
 * through AppInterface to open the rules page, ask for a recharge, echo a start status or close
 * itself.
 */
package com.calrovel.live.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.calrovel.live.R;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.model.UserInfoDBModel;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.view.CommDialog;
import com.calrovel.live.view.LoadingDialog;

import java.util.HashMap;

/***
 * Hosts the bundled H5 treasure game in a WebView.
 */
public class WebViewFragment extends BaseFragment {

    private WebView webView;
    private AppInterface appInterface;

    /**
     * Starts at -1 and becomes 1 in startGame. Nothing here sets it back, so every later page
     * finish shows the WebView and schedules message 2 again.
     */
    private int state = -1;

    private RelativeLayout fishLayout;

    private CountDownTimer hideTimer = new CountDownTimer(5500, 500) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            fishLayout.setVisibility(View.GONE);
            hideTimer.cancel();
        }
    };

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview1, container, false);
        initViews(view);

        return view;
    }

    @SuppressLint("AddJavascriptInterface")
    private void initViews(View view) {
        appInterface = new AppInterface(getContext());
        webView = (WebView) view.findViewById(R.id.webView);
        fishLayout = (RelativeLayout) view.findViewById(R.id.fishLayout);
        setupWebView();
        webView.setScrollContainer(false);
        webView.setScrollbarFadingEnabled(false);
        // Registers the bridge as appInterface for page scripts. Only methods marked
        // @JavascriptInterface are reachable.
        webView.addJavascriptInterface(appInterface, "appInterface");
        webView.getSettings().setDefaultTextEncodingName("utf-8");
    }


    /**
     * Runs on the WebView thread by posting. It blanks the current page, sets state 1 and builds
     * the game URL from the asset index.html. domain and ruleurl use the test or live base URL
     * depending on App.debugMode. token, uid and remainCoins come from user, while shovelgold,
     * freenum and anchorNickname are passed through unchanged.
     */
    public void startGame(final UserInfoDBModel user, final String shovelGold, final String freeNum, final String anchorNickname) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("about:blank");
                state = 1;
                HashMap<String, String> args = new HashMap<>();
                args.put("domain", (App.debugMode ? AppConfig.testBaseUrl : AppConfig.baseUrl));
                args.put("token", user.token);
                args.put("uid", user.uid);
                args.put("remainCoins", user.coin);
                args.put("anchorNickname", anchorNickname);
                args.put("ruleurl", App.debugMode ? AppConfig.testBaseUrl : AppConfig.baseUrl);
                args.put("shovelgold", shovelGold);
                args.put("freenum", freeNum);
                args.put("app", String.valueOf(AppConfig.configRevision));
                // Math.random is in [0,1), so the value ranges from 0.0 to 1000.0 and keeps a .0
                // suffix. For example, 0.4567 times 1000 is 456.7, which ceil turns into 457.0.
                args.put("time", String.valueOf(Math.ceil(Math.random() * 1000)));
                String url = JsonUtil.getInstance().buildUrl("file:///android_asset/H5Game/index.html", args);
                webView.loadUrl(url);
                webView.setVisibility(View.VISIBLE);
                LoadingDialog.getInstance().dismiss();
                // Any earlier spinner is closed before a new one opens. Message 2 closes this one
                // after the page loads.
                LoadingDialog.getInstance().show(getActivity());
            }
        });
    }

    /**
     * 显示充值窗口
     */
    private void showRechargeDialog() {
        // The confirm button opens the pay URL in WebActivity when it is not empty. The cancel
        // button does nothing.
        new CommDialog().showCustomDialog(getActivity(), getString(R.string.dialog_title_coins_insufficient), getString(R.string.dialog_coins_insufficient_recharge), false, R.color.color_ff9600, getString(R.string.dialog_confirm_gorecharge), getString(R.string.dialog_btn_cancel),
                new CommDialog.Callback() {
                    @Override
                    public void onRelogin() {
                        WebTransportModel data = new WebTransportModel();
                        data.url = AppConfig.wxPayUrl;
                        data.title = getString(R.string.title_recharge);

                        if (!data.url.isEmpty()) {
                            Intent intent = new Intent(getActivity(), WebActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("msgBanner", data);
                            intent.putExtras(bundle);
                            getActivity().startActivity(intent);
                        }
                    }

                    @Override
                    public void onExit() {

                    }
                });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.getSettings().setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= 16) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            webView.getSettings().setAllowFileAccessFromFileURLs(true);
        }

        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Color 0 is transparent, so only the game draws over the screen beneath it.
        webView.setBackgroundColor(0);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                switch (state) {
                    // Shows the page and keeps the spinner up for 800 ms more, until doHandler
                    // receives message 2.
                    case 1:
                        webView.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessageDelayed(2, 800);
                        break;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError e) {
                super.onReceivedError(view, request, e);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title containing 404 closes the spinner and hides the WebView.
                if (title.contains("404")) {
                    LoadingDialog.getInstance().dismiss();
                    hideGame();
                }
            }
        });
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        // Only message 2 is handled here: it closes the loading dialog.
        switch (msg.what) {
            case 2:
                LoadingDialog.getInstance().dismiss();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes a pending delayed message 2 so it cannot fire after the view is gone.
        handler.removeCallbacksAndMessages(null);
        if (hideTimer != null) hideTimer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the WebView once and nulls the field. Any teardown exception is only printed.
        try {
            if (null != webView) {
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only hides the view: the page, the state and any open dialog stay as they are. The null
     * check lets it run after onDestroy.
     */
    public void hideGame() {
        if (webView != null) webView.setVisibility(View.GONE);
    }

    /**
     * Page calls arrive on a WebView background thread, so each method posts its work to the
     * WebView's thread before touching views or the fragment.
     */
    private class AppInterface {
        private Context context;

        private AppInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void onTreasureOver() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    hideGame();
                }
            });
        }

        @JavascriptInterface
        public void onTakeRule() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    WebTransportModel data = new WebTransportModel();
                    data.url = AppConfig.baseUrl + "/geocaching";
                    data.title = "游戏规则";
                    if (!data.url.isEmpty()) {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("msgBanner", data);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onNoCoins() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    showRechargeDialog();
                }
            });
        }

        @JavascriptInterface
        public void showStart(final int status) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:showStart(" + status + ")");
                }
            });
        }

        @JavascriptInterface
        public void closeWebview() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    hideGame();
                }
            });
        }
    }
}

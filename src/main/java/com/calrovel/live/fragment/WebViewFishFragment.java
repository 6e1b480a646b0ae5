/*
 * Plays a server-hosted fish-group animation in a transparent WebView and overlays a banner that
 * names the sender. startGame stores the caller's parameter map, turns it into JSON, captures the
 * hosting activity and loads the page. When that page finishes while state is 0, onPageFinished
 * sends message 1 so doHandler fills the banner from the map, starts the hide timer, switches the
 * chat room page and pushes the JSON into the page's GameInterface. The page reports a reward, the
 * end of the game, a rules request or a lack of coins back through AppInterface. hideGame returns
 * the fragment to the idle state -1.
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
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.view.CommDialog;
import com.calrovel.live.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Shows the fish-group H5 animation together with a banner for its sender.
 */
public class WebViewFishFragment extends BaseFragment {

    private WebView webView;
    private AppInterface appInterface;

    /**
     * Page phase: -1 is idle and 0 means a startGame load or animation is running. onPageFinished
     * acts only on 0, so the about:blank load that hideGame starts after clearing the state does
     * nothing.
     */
    private int state = -1;

    private RelativeLayout fishLayout;
    private ImageView fishHandler,fishL;
    private TextView fishUid,fishContent;
    private CommDialog commDialog;
    private ChatRoomActivity chatRoomActivity;

    /**
     * Holds the map from the last startGame call. doHandler reads the suid, headImg and nickName
     * keys from it.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * JSON form of params, inserted unchanged as the argument of GameInterface.startAnimation.
     */
    private String animationArgs;



    /**
     * Hides the sender banner 5500 ms after it starts. It ticks every 500 ms, but onTick does
     * nothing, so only onFinish has an effect.
     */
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
        // A translucent window format lets the transparent WebView background show the activity
        // content beneath it.
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }


    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview_fish, container, false);
        initViews(view);
        return view;
    }

    @SuppressLint("AddJavascriptInterface")
    private void initViews(View view) {
        appInterface = new AppInterface(getContext());
        webView = (WebView) view.findViewById(R.id.webView);
        webView.setScrollContainer(false);
        webView.setScrollbarFadingEnabled(false);

        fishLayout = (RelativeLayout) view.findViewById(R.id.fishLayout);
        fishHandler = (ImageView) view.findViewById(R.id.fishHandler);
        fishL = (ImageView) view.findViewById(R.id.fishL);
        fishUid = (TextView) view.findViewById(R.id.fishUid);
        fishContent = (TextView) view.findViewById(R.id.fishContent);

        setupWebView();
        // Exposes the bridge to page scripts under the name appInterface. Only methods marked
        // @JavascriptInterface can be called from JavaScript.
        webView.addJavascriptInterface(appInterface, "appInterface");
        webView.getSettings().setDefaultTextEncodingName("utf-8");
    }


    /**
     * Posting to the WebView means the body runs on its thread, so callers on any thread may use
     * this method. The cast requires the hosting activity to be a ChatRoomActivity. The current
     * time in the query string gives every load a distinct URL.
     */
    public void startGame(final Map<String, String> map) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Must be set before loadUrl so that onPageFinished for this load runs the start
                // sequence.
                state = 0;
                params = map;
                chatRoomActivity = (ChatRoomActivity) getActivity();
                commDialog = new CommDialog();
                animationArgs = JsonUtil.getInstance().mapToJson(map);

                String url = AppConfig.baseUrl + "/q101/fishgroup?time=" + System.currentTimeMillis();
                webView.loadUrl(url);
                // Dismissing first prevents a spinner from an earlier call from stacking under the
                // new one. onPageFinished in state 0, or a title containing 404, closes it again.
                LoadingDialog.getInstance().dismiss();
                LoadingDialog.getInstance().show(getActivity());
            }
        });
    }

    /**
     * 显示充值窗口
     */
    private void showRechargeDialog() {
        // The confirm button opens the pay URL from AppConfig in WebActivity, passed as the
        // msgBanner extra, but only when that URL is not empty. The cancel button does nothing.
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

        // JavaScript is needed both for the page to call appInterface and for the javascript: URLs
        // that drive GameInterface.
        webView.getSettings().setJavaScriptEnabled(true);

        // The file-URL access flags exist from API 16 onward. Here they, and plain file access,
        // are all off, since the page comes from AppConfig.baseUrl.
        if (Build.VERSION.SDK_INT >= 16) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }

        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Skipping the cache means every startGame fetches the page again.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Color 0 is fully transparent, so only the animation itself draws over the chat room.
        webView.setBackgroundColor(0);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Only state 0 runs the start sequence. Every other load, such as about:blank from
                // hideGame, falls through.
                switch (state) {
                    case 0:
                        // Message 1 goes through the fragment handler to doHandler, which fills in
                        // and shows the sender banner.
                        handler.obtainMessage(1).sendToTarget();

                        // hide the sender banner once the countdown finishes
                        hideTimer.start();
                        chatRoomActivity.switchPage(true);
                        appInterface.reset();
                        // The reset is posted before the start, so the page clears any earlier run
                        // before the new animation begins. Both run after this callback returns.
                        appInterface.startAnimation(animationArgs);
                        LoadingDialog.getInstance().dismiss();
                        webView.setVisibility(View.VISIBLE);
                        break;
                }

            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title containing 404 is treated as a failed load: the spinner closes and the
                // game is hidden.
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

        switch (msg.what) {
            case 1:
                // suid is parsed as a long, so it must hold a decimal number. A value below 7 also
                // makes the fishL image visible.
                String uid = params.get("suid");
                String headImg = params.get("headImg");
                String nickName = params.get("nickName");

                fishLayout.setVisibility(View.VISIBLE);

                if (Long.parseLong(uid) < 7L){
                    fishL.setVisibility(View.VISIBLE);
                }

                fishUid.setText(uid);

                // send_fish_package is a format string with one placeholder for the nickname.
                // Html.fromHtml renders any markup it contains, so the result is set as styled
                // text.
                Spanned spanned = Html.fromHtml(String.format(getString(R.string.send_fish_package), nickName));
                fishContent.setText(spanned);

                // Loads the avatar cropped to a circle, first at 10% size as a thumbnail.
                // defult_crop is shown while loading and on error.
                Glide.with(fishHandler.getContext()).load(headImg).placeholder(R.drawable.defult_crop).error(R.drawable.defult_crop).bitmapTransform(new CropCircleTransformation(fishHandler.getContext())).thumbnail(0.1f).into(fishHandler);

                fishLayout.postInvalidate();
                break;
            case 2:
                // Message 2 only closes the loading dialog.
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
        // Drops pending handler messages and stops the timer, so neither touches the banner views
        // after they are gone.
        handler.removeCallbacksAndMessages(null);
        if (hideTimer != null) hideTimer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches and destroys the WebView, then nulls the field so hideGame's null check skips
        // it. Any exception during teardown is only printed.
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
     * Needs chatRoomActivity and commDialog, which are set in startGame, so it must follow a
     * startGame call. Both the stored balance and the reward must be decimal integer strings. For
     * example, a coin balance of 120 and a reward of 30 give 150, which is written both to
     * App.currentUser and to the coin field cached under the user's uid. The dialog's buttons do
     * nothing.
     */
    private void showReward(String reward) {
        long finalCoins = Integer.parseInt(App.currentUser.coin) + Integer.parseInt(reward);
        appInterface.reset();
        webView.setVisibility(View.GONE);
        chatRoomActivity.switchPage(false);

        App.currentUser.coin = String.valueOf(finalCoins);
        CacheDataManager.getInstance().update("coin", String.valueOf(finalCoins), App.currentUser.uid);

        commDialog.showCustomDialog(getActivity(), getString(R.string.dialog_fish_reward), getString(R.string.dialog_content_fish_reward) + reward + getString(R.string.coins), true, R.color.color_ff9600, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel),
                new CommDialog.Callback() {
                    @Override
                    public void onRelogin() {

                    }

                    @Override
                    public void onExit() {

                    }
                });
    }

    /**
     * Safe to call from any state and more than once: the page is reset only if an animation was
     * running. State is cleared before about:blank loads, so that load's onPageFinished is
     * ignored. Every member is null-checked because startGame may never have run.
     */
    public void hideGame() {
        if (state == 0) appInterface.reset();
        state = -1;
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.loadUrl("about:blank");
        }
        if (chatRoomActivity != null) chatRoomActivity.switchPage(false);
        if (commDialog != null) commDialog.dismiss();
    }

    /**
     * Calls from page JavaScript arrive on a WebView background thread, so every method posts its
     * work to the WebView's own thread. startAnimation and reset are also called from Java to push
     * calls into the page.
     */
    private class AppInterface {
        private Context context;

        private AppInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        void startAnimation(final Object value) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:GameInterface.startAnimation(" + value + ")");
                }
            });
        }

        @JavascriptInterface
        void reset() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:GameInterface.reset()");
                }
            });
        }

        @JavascriptInterface
        public void onGameOver(final String reward) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    showReward(reward);
                }
            });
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
                    data.title = getString(R.string.title_game_rule);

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

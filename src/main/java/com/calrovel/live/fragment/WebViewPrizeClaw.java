/*
 * Hosts an HTML prize-claw game from the app's assets inside a WebView and bridges it to native
 * screens. A host calls setPrizeListener and then loadPrizePage, which builds the asset URL from
 * the current user's uid and token, a domain and the target ouid. The page calls back through the
 * JavaScript object registered as "appInterface" to close itself, post a chat message, claim an
 * award, or ask for recharge, tasks or the points page. Award results come back through the
 * handler codes 284 and 290 that doHandler turns into UI. prizeVisible is set on load and cleared
 * on close, and it decides whether onResume pushes a coin refresh into the page.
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
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.DiceModel;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.view.CommDialog;
import com.calrovel.live.view.LoadingDialog;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewPrizeClaw extends BaseFragment {
    /**
     * Assigned in initView and set to null in onDestroy; only refreshCoins checks it for null
     * before posting.
     */
    private WebView webView;
    private AppInterface appInterface;
    private OnPrizeListener prizeListener;
    /**
     * True from the posted run in loadPrizePage until closeToyView runs; read only by onResume.
     */
    private boolean prizeVisible = false;

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Changes the host activity's window rather than just this fragment, so every view in that
        // activity is affected; the input mode resizes the window for the keyboard and keeps it
        // hidden at start.
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prize_claw, container, false);
        // initView assigns webView here, so loadPrizePage, which dereferences webView immediately,
        // may only be called after onCreateView.
        initView(view);
        return view;
    }

    @SuppressLint("AddJavascriptInterface")
    private void initView(View view) {
        // Created only once the view exists, which is why onResume checks appInterface for null
        // before using it.
        appInterface = new AppInterface(getContext());
        webView = (WebView) view.findViewById(R.id.webView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging follows the FLAG_DEBUGGABLE bit of the app's own flags, so it is on
            // only for debuggable builds.
            WebView.setWebContentsDebuggingEnabled((view.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // Must come after webView is assigned, because initWebSettings dereferences it on its
        // first line.
        initWebSettings();
        webView.setScrollContainer(false);
        webView.setScrollbarFadingEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // The page reaches the bridge methods through this global name; they are invoked off the
        // UI thread, which is why each one posts its work to webView.
        webView.addJavascriptInterface(appInterface, "appInterface");
        webView.getSettings().setDefaultTextEncodingName("utf-8");
    }

    /**
     * closeView clears this listener, so it has to be set again before another loadPrizePage if
     * callbacks are still wanted.
     */
    public void setPrizeListener(OnPrizeListener prizeListener) {
        this.prizeListener = prizeListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pushes "javascript:update(1)" into the page on return only while the game is showing;
        // before onCreateView appInterface is null.
        if (appInterface != null && prizeVisible) {
            appInterface.refreshCoins(1);
        }
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 284:
                LoadingDialog.getInstance().dismiss();
                ToastUtils.showToast(getContext(), msg.obj.toString());
                break;
            case 290:
                Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "ConfirmationAcceptanceFragment");
                intent.putExtra("fragmentData", msg.obj.toString());
                startActivity(intent);
                LoadingDialog.getInstance().dismiss();
                break;
        }
    }

    /**
     * Shows the loading dialog, then requests the award with the current user's uid and token; the
     * outcome is decided by HttpFunction.isSuccess on the response's "code" field.
     */
    private void claimPrize(String awardId) {
        LoadingDialog.getInstance().show(getActivity());
        HttpAction.getInstance().requestAward(awardId, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String code = jsonObject.optString("code");
                    String msg = jsonObject.optString("message");
                    if (HttpFunction.isSuccess(code)) {
                        // Results go through the handler so the toast and startActivity run in
                        // doHandler. If the body is not valid JSON, nothing is posted, so
                        // doHandler never runs and the dialog is not dismissed from here.
                        handler.obtainMessage(290, str).sendToTarget();
                    } else {
                        handler.obtainMessage(284, msg).sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void openIntegralPage() {
        // Uses a fresh HttpAction rather than getInstance. Nothing here shows the loading dialog,
        // yet the success path dismisses it.
        HttpAction httpAction = new HttpAction();
        httpAction.requestUserEnter(App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(final String json) {
                super.onSuccess(json);
                // The response can arrive after the fragment is detached; getActivity is then null
                // and the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.getInstance().dismiss();
                        // The TypeToken keeps the generic CommonParseModel<DiceModel> type so Gson
                        // fills data as a DiceModel; the cast is unchecked.
                        CommonParseModel<DiceModel> dice = (CommonParseModel<DiceModel>) JsonUtil.getInstance().fromJson(json, new
                                TypeToken<CommonParseModel<DiceModel>>() {}.getType());
                        if (HttpFunction.isSuccess(dice.code)) {
                            final WebTransportModel webTransportModel = new WebTransportModel();
                            webTransportModel.url = AppConfig.webUserDiamondUrl;
                            webTransportModel.diamond = dice.data.getDiamondRemain();
                            webTransportModel.title = getString(R.string.str_my_integral);
                            // With an empty configured URL nothing opens and no message is shown.
                            if (!webTransportModel.url.isEmpty()) {
                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("msgBanner", webTransportModel);
                                intent.putExtras(bundle);
                                getActivity().startActivity(intent);
                            }
                        } else {
                            ToastUtils.showToast(getContext(), dice.message);
                        }
                    }
                });
            }
        });
    }

    public void loadPrizePage(final String ouid) {
        // Posting defers the work to the UI thread through webView's queue; webView itself must
        // already be non-null when this is called.
        webView.post(new Runnable() {
            @Override
            public void run() {
                prizeVisible = true;
                HashMap<String, String> params = new HashMap<>();
                params.put("uid", App.currentUser.uid);
                params.put("token", App.currentUser.token);
                // App.debugMode chooses which configured domain the page is given; goldtype is
                // always "1".
                params.put("domain", App.debugMode ? AppConfig.debugDomain : AppConfig.releaseDomain);
                params.put("goldtype", "1");
                params.put("ouid", ouid);
                String url = JsonUtil.getInstance().buildUrl("file:///android_asset/H5PrizeClaw/index.html", params);
                webView.loadUrl(url);
                // Made visible only once loading starts; closeView hides it again and replaces the
                // page with about:blank.
                webView.setVisibility(View.VISIBLE);
            }
        });
    }

    private class AppInterface {
        private Context context;

        private AppInterface(Context context) {
            this.context = context;
        }

        /**
         * Called by the page to close the game; prizeVisible is cleared first so a later onResume
         * sends no refresh.
         */
        @android.webkit.JavascriptInterface
        public void closeToyView() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    prizeVisible = false;
                    closeView();
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void chatMessage(final String json) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Reads giftName and giftUrl; a missing key becomes an empty string
                        // through optString, and malformed JSON is logged and dropped without
                        // reaching the listener.
                        JSONObject object = new JSONObject(json);
                        String giftname = object.optString("giftName");
                        String giftUrl = object.optString("giftUrl");
                        if (prizeListener != null) {
                            prizeListener.onChatMessage(giftname, giftUrl);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void fillInfo(final String json) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject(json);
                        // The key is lowercase "awardid"; if it is missing, an empty id is still
                        // passed to claimPrize and sent to the server.
                        String awardId = object.optString("awardid");
                        claimPrize(awardId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void onCoins(final String code) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // "1" opens the recharge dialog, "2" the tasks dialog, "3" shows a fixed
                    // toast; any other code is ignored.
                    switch (code) {
                        case "1":
                            showRechargeDialog();
                            break;
                        case "2":
                            showTasksDialog();
                            break;
                        case "3":
                            ToastUtils.showToast(getContext(), "积分余额不足，攒点积分再来吧");
                            break;
                    }
                }
            });
        }

        @android.webkit.JavascriptInterface
        void refreshCoins(final Object value) {
            // onDestroy sets webView to null, so this check stops a refresh after the view is
            // destroyed.
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:update(" + String.valueOf(value) + ")");
                    }
                });
            }
        }

        @android.webkit.JavascriptInterface
        public void gainMoney(final String code) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // "1" opens the recharge page directly, the same page the recharge dialog
                    // opens; "2" hands off to the listener's task flow; "3" loads the user's
                    // balance and opens the points page.
                    switch (code) {
                        case "1":
                            WebTransportModel webTransportModel = new WebTransportModel();
                            webTransportModel.url = AppConfig.wxPayUrl;
                            webTransportModel.title = getString(R.string.title_recharge);
                            if (!webTransportModel.url.isEmpty()) {
                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("msgBanner", webTransportModel);
                                intent.putExtras(bundle);
                                getActivity().startActivity(intent);
                            }
                            break;
                        case "2":
                            if (prizeListener != null) {
                                prizeListener.onGoToTasks();
                            }
                            // The listener is called before closeView because closeView sets
                            // prizeListener to null.
                            closeView();
                            break;
                        case "3":
                            openIntegralPage();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Shown when the page reports code "1" through onCoins. onRelogin opens the same recharge page
     * as gainMoney "1", onExit does nothing, and the false argument is passed through to
     * showCustomDialog unchanged.
     */
    private void showRechargeDialog() {
        CommDialog commDialog = new CommDialog();
        commDialog.showCustomDialog(getActivity(), getString(R.string.dialog_title_coins_insufficient), getString(R.string
                .dialog_coins_insufficient_recharge), false, R.color.color_ff9600, getString(R.string
                .dialog_confirm_gorecharge), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
            @Override
            public void onRelogin() {
                WebTransportModel webTransportModel = new WebTransportModel();
                webTransportModel.url = AppConfig.wxPayUrl;
                webTransportModel.title = getString(R.string.title_recharge);
                if (!webTransportModel.url.isEmpty()) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("msgBanner", webTransportModel);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
            }

            @Override
            public void onExit() {}
        });
    }

    /**
     * Same dialog layout with tasks text; onRelogin notifies the listener and then closes the
     * game, in that order because closeView clears the listener.
     */
    private void showTasksDialog() {
        CommDialog commDialog = new CommDialog();
        commDialog.showCustomDialog(getActivity(), getString(R.string.dialog_title_coins_insufficient), getString(R.string
                .dialog_coins_sliverTips), false, R.color.color_ff9600, getString(R.string.go_to_tasks),
                getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {

                    @Override
                    public void onRelogin() {
                        if (prizeListener != null) {
                            prizeListener.onGoToTasks();
                        }
                        closeView();
                    }

                    @Override
                    public void onExit() {}
                });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/42.0.2307.2 Safari/537.360123456789101112131415161718192021222324252627282930313233343536373839404142434445464748495051525354555657585960616263646566676869707172737475767778798081828384858687888990919293949596979899100101102103104105106107108109110111112113114115116117118119120121122123124125126127128129130131132133134135136137138139140141142143144145146147148149150151152153154155156157158159160161162163164165166167168169170171172173174175176177178179180181182183184185186187188189190191192193194195196197198199");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // These settings apply to pages loaded from file URLs, such as the asset index.html
            // that loadPrizePage opens.
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            webView.getSettings().setAllowFileAccessFromFileURLs(true);
        }
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes every load go to the network or asset instead of the HTTP cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Color 0 is fully transparent ARGB, so whatever lies behind the WebView shows through the
        // page.
        webView.setBackgroundColor(0);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only a URL containing "index.html" reports true; the about:blank that closeView
                // loads does not, so closing never triggers a loaded callback here.
                if (url.contains("index.html") && prizeListener != null) {
                    prizeListener.onPrizeStateChanged(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Requests whose URL contains this substring get an empty response with no MIME
                // type, encoding or data; returning null lets the WebView load every other request
                // normally.
                if (url.contains("adpro.cn")) {
                    WebResourceResponse noAd = new WebResourceResponse(null, null, null);
                    return noAd;
                }
                return null;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Any page title containing "404" closes the game through closeView, the same way
                // closeToyView does.
                if (title.contains("404")) {
                    closeView();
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
        // Drops pending 284 and 290 messages so doHandler does not start activities or toasts
        // after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (webView != null) {
                // Child views are removed before destroy, and the field is nulled afterwards so
                // refreshCoins skips any later call.
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The host activity must be a ChatRoomActivity, since the cast is unconditional. The listener
     * gets false and is then cleared, so a second closeView call reports nothing.
     */
    public void closeView() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.loadUrl("about:blank");
        }
        ((ChatRoomActivity) getActivity()).chatLinkFragment.prizeClawShowing = false;
        if (prizeListener != null) {
            prizeListener.onPrizeStateChanged(false);
            prizeListener = null;
        }
    }

    /**
     * Callbacks to the host: loaded state changes (true after index.html finishes, false on
     * close), gift chat messages from the page, and a request to go to tasks.
     */
    public interface OnPrizeListener {
        void onPrizeStateChanged(boolean loaded);

        void onChatMessage(String giftname, String giftUrl);

        void onGoToTasks();
    }
}

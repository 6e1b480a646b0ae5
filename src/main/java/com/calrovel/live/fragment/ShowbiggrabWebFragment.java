/*
 * Shows a web page in a transparent WebView and hands it two start parameters once it has loaded.
 * loadShowbiggrab stores the parameters, sets pageState to 2 and loads the test or production base
 * URL followed by "/webview/showbiggrab". When a page finishes in that state, the WebViewClient
 * calls the page's JavaScript showStart with both parameters quoted. The page can call
 * closeWebview through the "appInterface" bridge, and a title containing "404" has the same
 * effect: the view is hidden, the state is reset and the registered CallBack gets onError. The
 * WebView exists only after onCreateView, so loading and hiding need the view first.
 */
package com.calrovel.live.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.view.MyWebView;

import org.json.JSONObject;

public class ShowbiggrabWebFragment extends BaseFragment {
    private MyWebView webView;
    private AppInterface appInterface;
    /**
     * Only -1 and 2 are ever assigned, and only 2 triggers showStart.
     */
    private int pageState = -1;// -1 初始化 2 页面加载完成后调用 showStart
    /**
     * May be null, and each use checks it before calling onError.
     */
    private CallBack callback;
    /**
     * The parameters are kept in fields because the page finishes loading later, in
     * onPageFinished.
     */
    private String startParamOne;
    private String startParamTwo;


    @SuppressLint("AddJavascriptInterface")

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // These settings change the host activity's window: a translucent pixel format, and a
        // keyboard that starts hidden and resizes the window when shown.
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        initWebView(view);
        return view;
    }

    @SuppressLint("AddJavascriptInterface")
    private void initWebView(View view) {
        appInterface = new AppInterface(getContext());
        webView = (MyWebView)view.findViewById(R.id.webView);
        webView.setScrollContainer(false);
        webView.setScrollbarFadingEnabled(false);
        configureWebView();
        // Exposes the AppInterface object to page JavaScript under the name "appInterface".
        webView.addJavascriptInterface(appInterface, "appInterface");
        webView.getSettings().setDefaultTextEncodingName("utf-8") ;// 设置网页代码编码
    }

    public void setCallback(CallBack callback) {
        this.callback = callback;
    }

    //在 WebView 中加载 showbiggrab 页面，加载完成后调用 showStart
    public  void loadShowbiggrab(final String startParamOne, final String startParamTwo) {
        // Posting runs the work on the UI thread. The state and parameters are set before loadUrl,
        // so onPageFinished sees them.
        webView.post(new Runnable() {
            @Override
            public void run() {
                pageState = 2;
                ShowbiggrabWebFragment.this.startParamOne = startParamOne;
                ShowbiggrabWebFragment.this.startParamTwo = startParamTwo;
                // App.debugMode chooses between the test base URL and the production one.
                String urlStr = App.debugMode ? AppConfig.testBaseUrl : AppConfig.baseUrl;
                urlStr += "/webview/showbiggrab";
                webView.loadUrl(urlStr);
                webView.setVisibility(View.VISIBLE);
            }
        });
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {

        //设置滚动条样式
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // 设置WebView属性，能够执行Javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        //不使用缓存，只从网络获取数据
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Colour 0 is fully transparent, so whatever lies behind the WebView shows through the
        // page.
        webView.setBackgroundColor(0);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Any page finishing in state 2 triggers showStart, including later reloads;
                // hideWebView resets the state before it loads about:blank.
                switch (pageState) {
                    case 2:
                        appInterface.showStart(startParamOne, startParamTwo);
                        break;
                }
                // Forces a redraw once each page has finished.
                webView.invalidate();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Any page title containing "404", for example "404 Not Found", counts as a
                // failure: the view is hidden and onError fires.
                if (title.contains("404")) {
                    hideWebView();
                    if (callback != null) {
                        callback.onError();
                    }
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
        // Drops every pending callback and message on BaseFragment's handler, so none runs after
        // the view is gone.
        handler.removeCallbacksAndMessages(null);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The null check and reset make a second call do nothing. Teardown exceptions are
            // printed and ignored.
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bridge object is bound to this fragment's webView and callback fields.
     */
    private class AppInterface {

        private Context context;

        private AppInterface(Context context){
            this.context = context;
        }

        @JavascriptInterface
        private void showStart(final String startParamOne, final String startParamTwo) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // 参数转为 JS 字符串字面量后再拼接
                    webView.loadUrl("javascript:showStart(" + JSONObject.quote(String.valueOf(startParamOne)) + "," + JSONObject.quote(String.valueOf(startParamTwo)) + ")");
                }
            });
        }

        @JavascriptInterface
        public void closeWebview(){
            // Bridge calls from the page arrive on a background thread, so the work is posted to
            // the UI thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    hideWebView();
                    if (callback != null) {
                        callback.onError();
                    }
                }
            });
        }
    }

    public void hideWebView() {
        // The state is reset before about:blank loads, so that page finishing does not call
        // showStart.
        pageState = -1;
        webView.setVisibility(View.GONE);
        webView.loadUrl("about:blank");
    }

    /**
     * onError is used both when the page reports a 404 title and when the page asks to close.
     */
    public interface CallBack{
        void onError();
    }

}

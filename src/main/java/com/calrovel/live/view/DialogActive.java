package com.calrovel.live.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrovel.live.R;
import com.calrovel.live.model.ActiveModel;
import com.calrovel.live.utils.SPreferencesTool;
import com.calrovel.live.utils.TCUtils;

import java.util.Date;

/**
 * 活动弹窗：构造时即弹出，显示活动页面（ActiveModel.url），点击外部关闭；
 * 并记下今天的日期（"showDialog"），一天只提示一次。
 */
public class DialogActive {

    private final Dialog dialog;

    public DialogActive(Activity activity, ActiveModel model) {
        dialog = new Dialog(activity, R.style.NormalDialog);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        dialog.setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(true);
        if (model != null && model.getUrl() != null) {
            webView.loadUrl(model.getUrl());
        }
        SPreferencesTool.getInstance().put(activity, "showDialog", TCUtils.getDateFormat().format(new Date()));
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}

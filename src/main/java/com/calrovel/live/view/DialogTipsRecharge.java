package com.calrovel.live.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calrovel.live.R;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.model.WebTransportModel;

/**
 * 提示充值（开通头衔需要充值），确认后打开充值页面。
 */
public class DialogTipsRecharge {

    private final Activity activity;

    public DialogTipsRecharge(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        if (activity == null) {
            return;
        }
        new CommDialog().showCustomDialog(activity, activity.getString(R.string.dialog_title_tips),
                activity.getString(R.string.dialog_coins_insufficient_recharge), false, R.color.color_ff9600,
                activity.getString(R.string.dialog_confirm_gorecharge), activity.getString(R.string.dialog_btn_cancel),
                new CommDialog.Callback() {
                    @Override
                    public void onRelogin() {
                        WebTransportModel model = new WebTransportModel();
                        model.url = AppConfig.wxPayUrl;
                        model.title = activity.getString(R.string.title_recharge);
                        Intent intent = new Intent(activity, WebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("msgBanner", model);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onExit() {
                    }
                });
    }
}

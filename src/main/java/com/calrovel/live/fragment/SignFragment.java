/*
 * Shows a centered daily sign-in dialog with seven day markers, fetches the user's sign-in status
 * and signs the user in on request. onCreateDialog builds the dialog, binds the views, gathers the
 * seven marker views into signDayPreViews and starts the status request. Each HTTP callback only
 * posts its raw result to handler, which parses it and changes the views. Message 261 carries the
 * status reply and decides whether the dialog stays open and how many markers show. Message 284
 * carries a toast text, and the sign-in success text also credits coins and marks today; both it
 * and the sign button read the signList kept from 261.
 */
package com.calrovel.live.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.SignList;
import com.calrovel.live.model.base.CommonModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.SharedPreferencesTool;
import com.calrovel.live.utils.ToastUtils;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.ArrayList;

public class SignFragment extends DialogFragment implements View.OnClickListener {

    @BindView(R.id.imageView5)
    ImageView imageView5;
    @BindView(R.id.signDay1)
    ImageView signDay1;
    @BindView(R.id.signDay1Pre)
    ImageView signDay1Pre;
    @BindView(R.id.signDay2)
    ImageView signDay2;
    @BindView(R.id.signDay2Pre)
    ImageView signDay2Pre;
    @BindView(R.id.signDay3)
    ImageView signDay3;
    @BindView(R.id.signDay3Pre)
    ImageView signDay3Pre;
    @BindView(R.id.signDay4)
    ImageView signDay4;
    @BindView(R.id.signDay4Pre)
    ImageView signDay4Pre;
    @BindView(R.id.signDay5)
    ImageView signDay5;
    @BindView(R.id.signDay5Pre)
    ImageView signDay5Pre;
    @BindView(R.id.signDay6)
    ImageView signDay6;
    @BindView(R.id.signDay6Pre)
    ImageView signDay6Pre;
    @BindView(R.id.signDay7)
    ImageView signDay7;
    @BindView(R.id.signDay7Pre)
    ImageView signDay7Pre;
    @BindView(R.id.btnSign)
    ImageView btnSign;
    @BindView(R.id.signClose)
    ImageView signClose;
    Unbinder unbinder;

    private Dialog dialog;
    private SignList signList;
    private ImageView[] signDayPreViews;
    private String lastLoginTime;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns the field as it stands, which is null unless an earlier call built a dialog.
        if (getActivity() == null || !isAdded()) {
            return dialog;
        }
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_sign, null);
        // 初始化对话框
        dialog = new Dialog(getActivity(),
                R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);// 设置内容
        dialog.setCanceledOnTouchOutside(false); //不可以这个对话框关闭掉
        setCancelable(true);//可以用“返回键”去取消
        Window w = dialog.getWindow();
        assert w != null;
        w.setGravity(Gravity.CENTER); //设置对话框显示的位置

        // Binding must come before the array below, since the array copies the bound view
        // references.
        unbinder = ButterKnife.bind(this, view);

        // Index i holds the marker for day i+1, so a streak of n lights indexes 0 to n-1.
        signDayPreViews = new ImageView[]{
                signDay1Pre,
                signDay2Pre,
                signDay3Pre,
                signDay4Pre,
                signDay5Pre,
                signDay6Pre,
                signDay7Pre,
        };
        btnSign.setOnClickListener(this);
        signClose.setOnClickListener(this);
        // The request goes out on every dialog build; whether the dialog stays shown is settled
        // later in the 261 branch.
        loadSignStatus();
        return dialog;
    }

    /**
     * Posts the raw status JSON to handler as 261 without parsing it, leaving parsing and all view
     * work to handleMessage.
     */
    private void loadSignStatus() {
        HttpAction.getInstance().requestUserState(App.currentUser, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                handler.obtainMessage(261, response).sendToTarget();
            }
        });
    }

    /**
     * Sends the sign-in request and maps the reply to a single 284 message: the sign_success
     * string on a success code, otherwise the server's message.
     */
    private void signIn() {
        HttpAction.getInstance().requestSignIn(App.currentUser, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // getString needs an attached fragment, so a reply that arrives after detach is
                // dropped.
                if (!isAdded()) return;
                CommonModel signInResult = JsonUtil.getInstance().fromJson(response, CommonModel.class);
                if (HttpFunction.isSuccessCode(signInResult.code)) {
                    handler.obtainMessage(284, getString(R.string.sign_success)).sendToTarget();
                } else {
                    handler.obtainMessage(284, signInResult.message).sendToTarget();
                }
            }
        });
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 261:
                    signList = JsonUtil.getInstance().fromJson(msg.obj.toString(), SignList.class);
                    // Stores whatever setLastLoginTime supplied, on every status reply whatever
                    // its code, and null if it was never called.
                    SharedPreferencesTool.put(getContext(), "LastLoginTime", "LoginTime", lastLoginTime);
                    // A refused status request closes the dialog, as a signed day does.
                    if (!HttpFunction.isSuccessCode(signList.getCode())) {
                        if (dialog != null) dialog.dismiss();
                        break;
                    }
                    // Only a day not yet signed keeps the dialog visible; a day already signed
                    // dismisses it.
                    if (!signList.getData().getStatus().isTodaySignIn()) {
                        if (dialog != null) {
                            dialog.show();
                            if (HttpFunction.isSuccessCode(signList.getCode())) {
                                // keepOn is a decimal string; the markers are capped at the seven
                                // days.
                                int keep = Integer.parseInt(signList.getData().getStatus().getKeepOn());
                                // For example, keepOn "3" shows the markers for days 1 to 3, "9"
                                // shows all seven, and "0" or a negative value shows none.
                                if (keep > 0) {
                                    for (int i = 0; i < keep && i < signDayPreViews.length; i++) {
                                        if (signDayPreViews[i] != null) {
                                            signDayPreViews[i].setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        dialog.dismiss();
                    }
                    break;
                case 284:
                    String successStr = getString(R.string.sign_success);
                    // Success is recognised by comparing the text with sign_success, so the 212
                    // text, and any server message that differs from it, only produce the toast.
                    if (msg.obj.toString().equals(successStr)) {
                        // This is the streak after today's sign-in, kept as a string so it can
                        // match item days: keepOn "2" gives "3".
                        String keep = String.valueOf((Integer.parseInt(signList.getData().getStatus().getKeepOn()) + 1));
                        ArrayList<SignList.DataBean.ItemsBean> items = (ArrayList<SignList.DataBean.ItemsBean>) signList.getData().getItems();
                        // Each item whose days equals that string adds its coins to the user's
                        // coin string and caches it under the uid. For example, coin "100" plus
                        // coins "10" gives "110", and several matching items add several times.
                        for (SignList.DataBean.ItemsBean item : items) {
                            if (item.getDays().equals(keep)) {
                                App.currentUser.coin = String.valueOf(Integer.parseInt(App.currentUser.coin) + Integer.parseInt(item.getCoins()));
                                CacheDataManager.getInstance().update("coin", App.currentUser.coin, String.valueOf(App.currentUser.uid));
                            }
                        }
                        // Same old-streak-plus-one count; marks every signed day including today,
                        // e.g. 3 markers for keepOn "2", capped at the seven markers.
                        int keepDay = Integer.parseInt(signList.getData().getStatus().getKeepOn()) + 1;
                        if (keepDay > 0) {
                            for (int i = 0; i < keepDay && i < signDayPreViews.length; i++) {
                                if (signDayPreViews[i] != null) {
                                    signDayPreViews[i].setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                    // Every 284 message ends as a toast, whether it is the success text, a failure
                    // message or the already-signed text.
                    ToastUtils.showToast(getContext(), msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder stays null when onCreateDialog returned early, so it is checked before use.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSign:
                // Reads the status from the last 261 reply; a day already signed only produces a
                // toast through the 284 branch and sends no request.
                if (signList.getData().getStatus().isTodaySignIn()) {
                    handler.obtainMessage(284, "已经签到无需签到！").sendToTarget();
                } else {
                    signIn();
                }
                break;
            case R.id.signClose:
                if (dialog != null) dialog.dismiss();
                break;
        }
    }


    /**
     * Must be called before the status reply arrives, or nothing but null is stored by the 261
     * branch.
     */
    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }
}

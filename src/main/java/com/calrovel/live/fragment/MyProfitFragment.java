/*
 * Shows the user's shell balance and cashed-out amount, and opens the withdrawal and exchange
 * screens. Each onResume calls loadProfit, which requests the balances for the current uid. On
 * success it posts the raw reply to the fragment's handler as message 261. doHandler parses that
 * reply, writes the balances into App.currentUser, App.withdrawableCash and the cache, and fills
 * the two labels. Views are bound in bindViews through ButterKnife and released in onDestroyView
 * through the stored unbinder.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.GoogleConinsModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.telmevik.web.handle.HttpBusinessCallback;

/**
 * 我的收益
 */
public class MyProfitFragment extends BaseFragment {

    /**
     * These fields are assigned by ButterKnife.bind in bindViews and set back to null by unbind,
     * so they hold views only between onCreateView and onDestroyView.
     */
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btnProfitRecord)
    TextView btnProfitRecord;
    @BindView(R.id.layout_bar)
    LinearLayout layoutBar;
    /**
     * strShell shows the shell balance and strCoins the cashed-out amount; doHandler fills both
     * through format strings from resources.
     */
    @BindView(R.id.strShell)
    TextView strShell;
    @BindView(R.id.strCoins)
    TextView strCoins;
    @BindView(R.id.btnConfirm)
    Button btnConfirm;
    @BindView(R.id.btnExchange)
    Button btnExchange;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profit, container, false);
        bindViews(view);
        return view;
    }

    /**
     * Stores the unbinder that onDestroyView needs, and routes four clicks to this fragment's
     * onClick.
     */
    private void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
        btnBack.setOnClickListener(this);
        btnProfitRecord.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnExchange.setOnClickListener(this);
        // On API 21 and up, the bar gets new params: full width, wrapped height and a top margin
        // of App.statusBarHeight. On older versions the layout's own params stay.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams wrapFillTitles = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            wrapFillTitles.setMargins(0, App.statusBarHeight, 0, 0);
            layoutBar.setLayoutParams(wrapFillTitles);
        }
    }

    /**
     * Handles message 261, posted by loadProfit; msg.obj holds the raw JSON string, parsed into
     * CommonParseModel<GoogleConinsModel>. Other codes get only the superclass handling.
     */
    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what){
            case 261://获取用户的余额
                CommonParseModel<GoogleConinsModel> myProfit = JsonUtil.getInstance().fromJson(msg.obj.toString(),
                        new TypeToken<CommonParseModel<GoogleConinsModel>>() {
                        }.getType());
                // A reply that does not parse ends handling with no feedback.
                if(myProfit == null)
                    return;
                // On success the global user, the withdrawable cash and the local cache are all
                // updated from the same response, so they stay in step.
                if (HttpFunction.isSuccessCode(myProfit.code)){
                    // The balances are kept as strings on the shared user; a shell of 120, for
                    // example, is stored as "120".
                    App.currentUser.shell = String.valueOf(myProfit.data.getShell());
                    App.currentUser.coin = String.valueOf(myProfit.data.getCoin());
                    App.withdrawableCash = String.valueOf(myProfit.data.getCash());
                    strShell.setText(String.format(getString(R.string.shell_Pearl2), myProfit.data.getShell()));
                    // The strCoins label shows getCashOuted, not the coin count that was just
                    // stored.
                    strCoins.setText(String.format(getString(R.string.shell_rmb), myProfit.data.getCashOuted()));
                    // Cache rows are keyed by the uid turned into a string.
                    CacheDataManager.getInstance().update("coin", myProfit.data.getCoin(), String.valueOf(App.currentUser.uid));
                    CacheDataManager.getInstance().update("shell", myProfit.data.getShell(), String.valueOf(App.currentUser.uid));
                }else{
                    // On an error code the server's message appears as a toast and the labels keep
                    // their earlier text.
                    ToastUtils.showToast(getContext(),myProfit.message);
                }
                return;
        }
    }

    /**
     * Back closes the host activity. Withdraw and exchange each open FragmentTransparentActivtiy,
     * naming the screen to show in the FRAGMENTNAME extra.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                getActivity().finish();
                break;
            case R.id.btnConfirm: //提现
                Intent intentCoins = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intentCoins.putExtra("FRAGMENTNAME", "WithdrawalsFragment");
                startActivity(intentCoins);
                break;
            case R.id.btnExchange://兑换
                Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "ExchangeFragment");
                startActivity(intent);
                break;
        }
    }

    /**
     * Balances are requested again each time the fragment resumes, including after the withdrawal
     * or exchange screen closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadProfit();
    }

    /**
     * Releases the bindings made in bindViews; a second unbind on the same binder throws.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * No request is sent while uid is null.
     */
    private void loadProfit() {
        if (App.currentUser.uid != null) {
            HttpAction.getInstance().requestUserLevel(AppConfig.myCapitalUrl, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
                @Override
                public void onSuccess(String msg) {
                    super.onSuccess(msg);
                    // The reply goes to the handler as message 261, so parsing and view updates
                    // happen in doHandler rather than inside this callback.
                    handler.obtainMessage(261, msg).sendToTarget();
                }
            });
        }
    }
}

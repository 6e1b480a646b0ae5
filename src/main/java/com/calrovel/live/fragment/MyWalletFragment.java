/*
 * Wallet home screen: shows the coin, diamond and shell remainders and opens the recharge, diamond
 * and public-number screens. onCreateView styles the status bar, binds the views and calls
 * loadWallet. loadWallet reloads App.currentUser from the cache and requests the wallet summary,
 * whose reply returns through the handler as message 261 and fills three labels. Tapping
 * myIntegral starts a second request; its reply arrives as 276 and opens WebActivity with the
 * diamond remainder. The summary loads only when the view is created.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.DiceModel;
import com.calrovel.live.model.MyWalletModel;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.telmevik.web.handle.HttpBusinessCallback;

/**
 * 我的钱包首页
 */
public class MyWalletFragment extends BaseFragment {

    /**
     * These fields are valid from ButterKnife.bind in onCreateView until unbind in onDestroyView;
     * the three CardViews take clicks and the three TextViews show balances.
     */
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.strCoins)
    TextView strCoins;
    @BindView(R.id.myCoins)
    CardView myCoins;
    @BindView(R.id.strIntegral)
    TextView strIntegral;
    @BindView(R.id.myIntegral)
    CardView myIntegral;
    @BindView(R.id.strProfit)
    TextView strProfit;
    @BindView(R.id.myProfit)
    CardView myProfit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // API 21 and up lays the layout under a white status bar, API 19 and 20 OR
        // FLAG_TRANSLUCENT_STATUS into the window attribute flags, and older versions change
        // nothing. These calls act on the host activity's window, not only on this fragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(),R.color.white));
        }else if(Build.VERSION.SDK_INT >= 19){
            WindowManager.LayoutParams localLayoutParams = getActivity().getWindow()
                    .getAttributes();
            localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags;
        }
        View view = inflater.inflate(R.layout.fragment_my_wallet, container, false);
        // Binding must come before the listener calls, because the fields stay null until
        // ButterKnife.bind assigns them.
        unbinder = ButterKnife.bind(this, view);
        btnBack.setOnClickListener(this);
        myCoins.setOnClickListener(this);
        myProfit.setOnClickListener(this);
        myIntegral.setOnClickListener(this);
        // The request starts before the view is returned, and doHandler applies its reply later.
        loadWallet();
        return view;
    }

    /**
     * App.currentUser is replaced by the cached user before the uid check, so the request uses the
     * cached uid and token; with a null uid nothing is sent.
     */
    private void loadWallet() {
        App.currentUser = CacheDataManager.getInstance().loadUser();
        if (App.currentUser.uid != null) {
            HttpAction.getInstance().requestUserGroup(App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
                @Override
                public void onSuccess(String msg) {
                    super.onSuccess(msg);
                    // Posted as 261 so that parsing and label updates run in doHandler.
                    handler.obtainMessage(261, msg).sendToTarget();
                }
            });
        }
    }

    /**
     * Dispatches on msg.what: 261 fills the balance labels and 276 opens the diamond web page; in
     * both, msg.obj is the raw JSON string.
     */
    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        CommonParseModel<MyWalletModel> wallet;
        switch (msg.what){
            case 261: // 钱包首页信息加载
                 wallet = JsonUtil.getInstance().fromJson(msg.obj.toString(),
                        new TypeToken<CommonParseModel<MyWalletModel>>() {
                        }.getType());
                // Only a success code updates the labels; a failure or an unparsable reply on 261
                // shows nothing.
                if (wallet != null && HttpFunction.isSuccessCode(wallet.code)){
                    strCoins.setText(wallet.data.getCoin_remain());//猪豆剩余数量
                    strIntegral.setText(wallet.data.getDiamond_remain());//映票剩余数量
                    strProfit.setText(wallet.data.getShell_remain());
                }
                break;
            case 276://映票的跳转链接
                CommonParseModel<DiceModel> enterModel = JsonUtil.getInstance().fromJson(msg.obj.toString(),
                        new TypeToken<CommonParseModel<DiceModel>>() {
                        }.getType());
                // On success, a WebTransportModel carries three values to WebActivity under the
                // msgBanner key: the URL from AppConfig, the diamond remainder from the reply and
                // the localized title.
                if(HttpFunction.isSuccessCode(enterModel.code)){
                    WebTransportModel model = new WebTransportModel();
                    model.url =  AppConfig.webUserDiamondUrl;
                    model.diamond = enterModel.data.getDiamondRemain();
                    model.title = getString(R.string.str_my_integral);
                    // If the configured URL is empty, the launch is skipped with no message.
                    if(!model.url.isEmpty()) {
                        Intent intentDialogWeb = new Intent(getActivity(), WebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("msgBanner", model);
                        intentDialogWeb.putExtras(bundle);
                        getActivity().startActivity(intentDialogWeb);
                    }
                }else{
                    // A non-success code shows the server's message as a toast.
                    ToastUtils.showToast(getContext(),enterModel.message);
                }
                break;
        }
    }

    /**
     * myCoins opens the recharge page directly and myIntegral first fetches data through
     * loadIntegral. myProfit opens PublicNumberFragment in the transparent host with fragmentData
     * set to "2".
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                getActivity().finish();
                break;
            case R.id.myCoins://充值猪豆
                WebTransportModel model = new WebTransportModel();
                model.url = AppConfig.wxPayUrl;
                model.title = getString(R.string.title_recharge);
                // Same empty-URL guard as in the 276 branch: no page opens when AppConfig.wxPayUrl
                // is empty.
                if (!model.url.isEmpty()) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("msgBanner", model);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.myIntegral://进入我的钻石映票
                loadIntegral();
                break;
            case R.id.myProfit://进入我的个人公众号
                Intent intentProfit = new Intent(getContext(), FragmentTransparentActivtiy.class);
                intentProfit.putExtra("fragmentData", "2");
                intentProfit.putExtra("FRAGMENTNAME", "PublicNumberFragment");
                startActivity(intentProfit);
                break;
        }
    }

    /**
     * Sends the current uid and token; the callback drops the reply when handler or msg is null,
     * and otherwise posts it as 276.
     */
    private void loadIntegral() {
        HttpAction.getInstance().requestUserEnter(App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String msg) {
                super.onSuccess(msg);
                if(handler == null || msg == null) return;
                handler.obtainMessage(276, msg).sendToTarget();
            }
        });
    }

    /**
     * Releases the bindings made in onCreateView; a second unbind on the same binder throws.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}

/*
 * Lets the user request a cash withdrawal to an account typed twice. onClick checks the amount and
 * that both account fields match, then submitWithdrawal sends the request. The reply comes back
 * through the fragment's handler to doHandler as message 261. On success, loadCapital fetches the
 * balances, which arrive as message 275 and update App.currentUser, App.withdrawableCash, the
 * shown balance and the cache. ButterKnife binds the views in onCreateView, and they are released
 * in onDestroyView.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class WithdrawalsFragment extends BaseFragment {


    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btnWithdrawalsRecord)
    TextView btnWithdrawalsRecord;
    @BindView(R.id.layout_bar)
    LinearLayout layoutBar;
    @BindView(R.id.editInputCash)
    EditText editInputCash;
    @BindView(R.id.strCash)
    TextView strCash;
    @BindView(R.id.editPay)
    EditText editPay;
    @BindView(R.id.editPay2)
    EditText editPay2;
    @BindView(R.id.btnWithdrawals)
    Button btnWithdrawals;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating through a clone wrapped in AppTheme makes the layout use that theme whatever
        // theme the host activity has.
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater newInflater = inflater.cloneInContext(themeWrapper);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, the layout is drawn under a white status bar. On KitKat, the
            // translucent-status flag is added to the window attributes instead.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.white));//设置状态栏背景色
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getActivity().getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }

        View view = newInflater.inflate(R.layout.fragment_withdrawals, container, false);
        // The unbinder is kept for onDestroyView. Binding must happen before setupViews touches
        // the fields.
        unbinder = ButterKnife.bind(this, view);
        setupViews();
        return view;
    }


    private void setupViews() {
        btnBack.setOnClickListener(this);
        btnWithdrawals.setOnClickListener(this);
        btnWithdrawalsRecord.setOnClickListener(this);
        // Shows App.withdrawableCash as it stood on entry; it is refreshed only after a successful
        // withdrawal, in doHandler.
        strCash.setText(String.format(getString(R.string.str_cash), App.withdrawableCash));// 可提现余额
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);


        switch (view.getId()) {
            case R.id.btn_back:
                // Back finishes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.btnWithdrawalsRecord://提现记录
                Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "WithdrawalsRecordFragment");
                startActivity(intent);
                break;
            case R.id.btnWithdrawals://提现
                String strInputCash = editInputCash.getText().toString().trim();//输入的提现金额
                String strAlipayAccount = editPay.getText().toString().trim();//输入的支付宝账号
                String strAlipayAccount2 = editPay2.getText().toString().trim();//再次输入的支付宝账号

                // Empty input and amounts under 100 get the same tip. For example, "50" stops
                // here, while "150" goes on to the account check.
                if (strInputCash.isEmpty()) {
                    ToastUtils.showToast(getContext(), getString(R.string.tips_withdrawals_100));
                    break;
                }

                long lInputCash = Long.parseLong(strInputCash);

                if (lInputCash < 100) {
                    ToastUtils.showToast(getContext(), getString(R.string.tips_withdrawals_100));
                    break;
                }


                //判断两次支付宝账号----验证支付宝账号
                if (!strAlipayAccount.equals(strAlipayAccount2) || strAlipayAccount.isEmpty() || strAlipayAccount2.isEmpty()) {//判断两次支付宝账号

                    ToastUtils.showToast(getContext(), getString(R.string.tips_confirm_withdrawals));
                    break;
                } else {
                    if (lInputCash >= 100 && strAlipayAccount.equals(strAlipayAccount2)) {// 发起提现申请
                        // The amount is sent as the trimmed text the user typed, not as the parsed
                        // long.
                        submitWithdrawal(strAlipayAccount2, strInputCash);
                    }
                    return;
                }


        }


    }


    /**
     * A non-null reply is posted to the handler as message 261, so parsing and UI updates happen
     * in doHandler. A null reply posts nothing and leaves the screen unchanged.
     */
    private void submitWithdrawal(String strAlipayAccount2, String strInputCash) {
        HttpAction.getInstance().requestWithdraw(AppConfig.cashOutApplyUrl, App.currentUser.uid, App.currentUser.token, strAlipayAccount2, strInputCash, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (response != null) {
                    WithdrawalsFragment.this.handler.obtainMessage(261, response).sendToTarget();
                }

            }

        });
    }


    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 261:
                // Parses the withdrawal reply. On a success code the balances are reloaded so the
                // shown withdrawable cash reflects the request; otherwise the server's message is
                // shown as a toast.
                CommonParseModel<String> commonParseModel1 = (CommonParseModel<String>) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<String>>() {
                }.getType());
                if (HttpFunction.isSuccessCode(commonParseModel1.code)) {
                    ToastUtils.showToast(getContext(), getString(R.string.tips_submit_successful));
                    loadCapital();
                } else {
                    ToastUtils.showToast(getContext(), commonParseModel1.message);
                }

                break;

            case 275://财富信息
                // Balance reply from loadCapital. Shell, coin and withdrawable cash are copied to
                // App as strings and displayed, but only coin and shell are written to the cache,
                // keyed by uid. A null parse result is ignored.
                CommonParseModel<GoogleConinsModel> commonParseModel = (CommonParseModel<GoogleConinsModel>) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<GoogleConinsModel>>() {
                }.getType());
                if (commonParseModel != null) {
                    if (HttpFunction.isSuccessCode(commonParseModel.code)) {
                        App.currentUser.shell = String.valueOf(commonParseModel.data.getShell());
                        App.currentUser.coin = String.valueOf(commonParseModel.data.getCoin());
                        App.withdrawableCash = String.valueOf(commonParseModel.data.getCash());

                        strCash.setText(String.format(getString(R.string.str_cash), App.withdrawableCash));// 可提现余额


                        CacheDataManager.getInstance().update("coin", commonParseModel.data.getCoin(), String.valueOf(App.currentUser.uid));//气币
                        CacheDataManager.getInstance().update("shell", commonParseModel.data.getShell(), String.valueOf(App.currentUser.uid));//贝壳

                    } else {
                        ToastUtils.showToast(getContext(), commonParseModel.message);
                    }
                }
                break;
        }
    }

    /**
     * 获取财富信息
     */
    private void loadCapital() {
        // Always posts message 275, even when the response is null.
        HttpAction.getInstance().requestUserLevel(AppConfig.myCapitalUrl, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                WithdrawalsFragment.this.handler.obtainMessage(275, response).sendToTarget();
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. A second unbind would throw, so this must remain the only
        // call.
        unbinder.unbind();

    }


}

/*
 * Shows the user's shell balance and a list of options for exchanging shells. loadShellList
 * requests the options, and the reply comes back to doHandler as message 261, which fills the
 * list. Each row reports a choice to onExchange, which calls exchangeShell; that reply comes back
 * as message 265. On success it overwrites the balances in App, refreshes the label and writes the
 * cache. The back button closes the activity.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.adapter.Shell2coinListAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.Shell2CoinsModel;
import com.calrovel.live.model.Shell2coinListModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.ArrayList;
import java.util.List;

public class ExchangeFragment extends BaseFragment implements Shell2coinListAdapter.CallBack {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.layout_bar)
    LinearLayout layoutBar;
    @BindView(R.id.strShell)
    TextView strShell;
    @BindView(R.id.listView)
    ListView listView;

    private Shell2coinListAdapter adapter;
    /**
     * Starts empty and is replaced with the server's list on each successful 261 reply.
     */
    private List<Shell2coinListModel> shellList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_exchange, container, false);
        unbinder = ButterKnife.bind(this, v);
        shellList = new ArrayList<>();
        initViews();
        return v;
    }

    private void initViews() {
        // The shell balance is formatted into the label using the shell_Pearl string.
        strShell.setText(String.format(getString(R.string.shell_Pearl), App.currentUser.shell));
        btnBack.setOnClickListener(this);
        loadShellList();
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);

        switch (msg.what) {
            case 261:
                // A reply that fails to parse is null and changes nothing.
                final CommonListResult<Shell2coinListModel> data = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<Shell2coinListModel>>() {
                }.getType());

                // Each successful reply builds a new adapter; the fragment is passed as its
                // CallBack, so row actions reach onExchange.
                if (data != null && HttpFunction.isSuccessCode(data.code)) {
                    shellList = data.data;
                    adapter = new Shell2coinListAdapter(getContext(), R.layout.item_shell2coins, shellList, this);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast(getContext(), data.message);
                }

                break;
            case 265:
                // The type token parses data as Shell2CoinsModel, which allows the casts below.
                CommonParseModel result = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<Shell2CoinsModel>>() {
                }.getType());
                if (HttpFunction.isSuccessCode(result.code)) {
                    // On success the server's balances replace the local shell and coin values,
                    // and the cash value is stored in App.withdrawableCash.
                    App.currentUser.shell = String.valueOf(((Shell2CoinsModel) result.data).getShell());
                    App.currentUser.coin = String.valueOf(((Shell2CoinsModel) result.data).getCoin());
                    App.withdrawableCash = String.valueOf(((Shell2CoinsModel) result.data).getCash());
                    strShell.setText(String.format(getString(R.string.shell_Pearl), App.currentUser.shell));
                    ToastUtils.showToast(getContext(), getString(R.string.tips_seccessful_exchange));
                    // Both cache updates are keyed by the uid as a string and store the server's
                    // coin and shell values.
                    CacheDataManager.getInstance().update("coin", ((Shell2CoinsModel) result.data).getCoin(), String.valueOf(App.currentUser.uid));
                    CacheDataManager.getInstance().update("shell", ((Shell2CoinsModel) result.data).getShell(), String.valueOf(App.currentUser.uid));
                } else {
                    ToastUtils.showToast(getContext(), result.message);
                }
                break;
        }
    }

    private void loadShellList() {
        // Null responses are dropped, so no message is posted and the list stays empty.
        HttpAction.getInstance().requestUserPoints(AppConfig.shellToCoinListUrl, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (response != null) {
                    handler.obtainMessage(261, response).sendToTarget();
                }
            }
        });
    }

    /**
     * id is the option chosen in the list, passed in through onExchange.
     */
    public void exchangeShell(String id) {
        HttpAction.getInstance().exchangeShell(AppConfig.shellToCoinUrl,
                App.currentUser.uid, App.currentUser.token, id,
                new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        if (response != null) {
                            handler.obtainMessage(265, response).sendToTarget();
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_back:
                getActivity().finish();
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Called by the adapter when a row asks for an exchange.
     */
    @Override
    public void onExchange(String id) {
        exchangeShell(id);
    }
}

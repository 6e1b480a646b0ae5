/*
 * List screen for the user's saved addresses, backed by one ArrayList that the adapter shares by
 * reference. onResume fetches the whole list each time the screen comes forward, so changes made
 * in the editor appear on return. Results reach doHandler as message 261 carrying a list, or as
 * 266 carrying an error text. Row actions from the adapter arrive in onAddressAction, which opens
 * the editor, deletes an address or marks a default. Delete and set-default change the shared list
 * locally and then post 261 with no list, which only refreshes the adapter.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.adapter.AddressListAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.AddressModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.model.base.CommonModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.view.LoadingDialog;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.ArrayList;

/**
 * 功能：地址列表
 */

public class AddressFragment extends BaseFragment implements AddressListAdapter.ClickListener {
    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.layout)
    RelativeLayout layout;
    @BindView(R.id.toAddress)
    Button toAddress;
    @BindView(R.id.xRecyclerView)
    XRecyclerView xRecyclerView;


    private AddressListAdapter adapter;
    /**
     * Created once in onCreateView and handed to the adapter. Later updates change its contents in
     * place instead of replacing it, so the adapter keeps seeing them.
     */
    private ArrayList<AddressModel> addresses;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //透明状态栏
        if (Build.VERSION.SDK_INT >= 21) {
            // API 21 and up lay the content behind a white status bar; API 19 and 20 only set the
            // translucent status flag.
            View decorView = getActivity().getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |  //内容延伸到状态栏下方
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE; //保持布局稳定
            decorView.setSystemUiVisibility(option);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.white)); //设置窗口状态栏的背景色
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams winParams = getActivity().getWindow().getAttributes();
            final int statusbar = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;//透明状态栏
            winParams.flags |= statusbar;
        }

        View view = inflater.inflate(R.layout.fragment_address, container, false);
        unbinder = ButterKnife.bind(this, view);
        addresses = new ArrayList<>();

        //监听事件
        toAddress.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        //列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        xRecyclerView.setLayoutManager(layoutManager);
        //关闭加载更多和下拉刷新
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setPullRefreshEnabled(false);
        // This fragment is passed as the ClickListener, so row taps come back through
        // onAddressAction.
        adapter = new AddressListAdapter(getContext(), R.layout.item_address, addresses, this);
        xRecyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the list is fetched when the screen opens
        // and again after returning from the editor.
        loadAddresses();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btnBack:
                getActivity().finish();
                break;
            //增加地址，进入地址编辑界面。
            case R.id.toAddress:
                // Mode "1" opens the editor empty. With no id attached, the editor's save takes
                // the create path.
                Intent intent_Latest = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent_Latest.putExtra("FRAGMENTNAME", "AddNewAddressFragment");
                intent_Latest.putExtra("fragmentData", "1");
                startActivity(intent_Latest);
                break;
        }
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what){
            //数据加载完成
            case 261:
                // 261 is posted after the addresses list has changed, or carries a loaded list
                // that is swapped in here; the adapter is refreshed on the handler's thread.
                if (msg.obj != null) {
                    addresses.clear();
                    addresses.addAll((ArrayList<AddressModel>) msg.obj);
                }
                adapter.notifyDataSetChanged();
                LoadingDialog.getInstance().dismiss();
                break;
            //数据加载失败
            case 266:
                // The error text is shown and the dialog is dismissed. The list keeps whatever it
                // held before.
                showToast(msg.obj.toString());
                LoadingDialog.getInstance().dismiss();
                break;
        }
    }

    /**
     * 获取全部地址
     */
    private void loadAddresses(){
        LoadingDialog.getInstance().show(getActivity());
        // Requests the whole list. A success code posts a copy of the parsed data as 261, and any
        // other code posts the server message as 266.
        HttpAction.getInstance().requestDefaultAddress(App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // The TypeToken carries the generic type CommonListResult<AddressModel> to Gson.
                CommonListResult<AddressModel> source = JsonUtil.getInstance().fromJson(s,
                        new TypeToken<CommonListResult<AddressModel>>(){}.getType());
                if (HttpFunction.isSuccessCode(source.code)){
                    // The loaded list goes to the handler, which swaps it in on the UI thread.
                    handler.obtainMessage(261, new ArrayList<>(source.data)).sendToTarget();
                }
                else{
                    handler.obtainMessage(266,source.message).sendToTarget();
                }
            }
        });
    }

    /**
     * 删除地址
     */
    private void deleteAddress(final String id){
        LoadingDialog.getInstance().show(getActivity());
        HttpAction.getInstance().requestIdUser(id, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                CommonModel source = JsonUtil.getInstance().fromJson(s, CommonModel.class);
                if (HttpFunction.isSuccessCode(source.code)){
                    // On a success code, entries whose id matches are removed from the shared list
                    // without a reload. An empty 261 then refreshes the adapter.
                    for (int i=0;i<addresses.size();i++){
                        if (addresses.get(i).getId().equals(id)){
                            addresses.remove(i);
                        }
                    }
                    handler.obtainMessage(261).sendToTarget();
                }
                else{
                    handler.obtainMessage(266,source.message).sendToTarget();
                }
            }
        });
    }

    /**
     * 设置默认地址
     */
    private void updateAddress(String id,String realName,String phone,String prov,
                               String city,String dist,String addr,int isDefault){
        // Sends every field of the row unchanged except isDefault. A success posts an empty 261
        // only to refresh, because the list was already updated before the request.
        LoadingDialog.getInstance().show(getActivity());
        HttpAction.getInstance().saveAddress(App.currentUser.uid, App.currentUser.token,
                id, realName, phone, prov, city, dist, addr,
                isDefault, new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        CommonModel source = JsonUtil.getInstance().fromJson(s, CommonModel.class);
                        if (HttpFunction.isSuccessCode(source.code)){
                            handler.obtainMessage(261).sendToTarget();
                        }
                        else{
                            handler.obtainMessage(266,source.message).sendToTarget();
                        }
                    }
                });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * mode comes from the adapter: 1 edits, 2 deletes and 3 sets the default. Any other value is
     * ignored.
     */
    @Override
    public void onAddressAction(int mode, String addressId, AddressModel data) {
        switch(mode){
            //编辑地址
            case 1:
                Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "AddNewAddressFragment");
                // Example: id "42" gives "2--42", which the editor splits into mode "2" and
                // address id "42".
                intent.putExtra("fragmentData", "2--"+addressId);
                startActivity(intent);
                break;
            //删除地址
            case 2:
                deleteAddress(addressId);
                break;
            //设置默认值
            case 3:
                // Afterwards only one entry holds isdefault "1", the one chosen, and all others
                // hold "0". The change is shown at once, before the server answers.
                for (int i=0;i<addresses.size();i++){
                    if (addresses.get(i).getId().equals(addressId)){
                        addresses.get(i).setIsdefault("1");
                    }
                    else{
                        addresses.get(i).setIsdefault("0");
                    }
                }
                adapter.notifyDataSetChanged();
                // Only the chosen row is sent, with isDefault 1. The "0" values on the other rows
                // are applied locally by this code alone.
                updateAddress(data.getId(),data.getUsername(),data.getCellphone(),
                        data.getProvince(),data.getCity(),data.getRegion(),data.getArea(),1);
                break;
        }
    }
}

/*
 * Lists the user's saved addresses so one can be picked and returned to the calling activity. The
 * id of the currently chosen address arrives through newInstance and is read in onCreate; each
 * onResume reloads the list over HTTP, marks only entries with that id as default, and hands the
 * result to the handler as message 261, which refills the adapter's list. Tapping a row returns
 * that address with result code 2 and finishes; going back with an empty list sets result code 1.
 * The add button and the adapter's onAddressSelected callback open AddNewAddressFragment with
 * fragmentData "1" or "2--" plus an id.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.adapter.ChioceAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.AddressModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.view.LoadingDialog;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 选择地址
 */
public class ChioceAddressFragment extends BaseFragment implements ChioceAdapter.ClickListener {

    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;
    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.toAddress)
    Button toAddress;

    private ChioceAdapter adapter;

    private ArrayList<AddressModel> addresses;

    /**
     * Id compared with each loaded address in loadAddresses, so it must not be null when a load
     * succeeds.
     */
    private String selectedId;

    /**
     * @param data 传递选中的地址id
     */
    public static ChioceAddressFragment newInstance(String data) {
        ChioceAddressFragment fragment = new ChioceAddressFragment();
        Bundle bundle = new Bundle();
        // Stored as a Serializable String, which onCreate reads back with getString.
        bundle.putSerializable("fragmentData", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedId = bundle.getString("fragmentData");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        //手机通台为五一后的手机选择状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //21表示5.0
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            // These calls change the host activity's window, not only this fragment's view.
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.white));

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //19表示4.4
            //添加FLAG_TRANSLUCENT_STATUS属性。
            WindowManager.LayoutParams localLayoutParams = getActivity().getWindow().getAttributes();
            // Adds the translucent status flag while keeping the window's existing flags.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);

        }

        //手机通台为五以后的手机设置状态颜色 ----
        View view = inflater.inflate(R.layout.fragment_choice_address, container, false);
        unbinder = ButterKnife.bind(this, view);

        //填充地址列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        // Both pull gestures are off; the list reloads only in onResume.
        recyclerview.setLoadingMoreEnabled(false);
        recyclerview.setPullRefreshEnabled(false);
        addresses = new ArrayList<>();
        // The adapter shares the addresses list, so doHandler refills that same list in place.
        adapter = new ChioceAdapter(getContext(), R.layout.item_choice_address, addresses, this);
        recyclerview.setAdapter(adapter);

        btnBack.setOnClickListener(this);
        toAddress.setOnClickListener(this);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent result = new Intent();
                // Positions are one ahead of the list index, so position 1 returns
                // addresses.get(0); AddressModel must be Serializable for this cast.
                result.putExtra("data", (Serializable) addresses.get(position - 1));
                // Result code 2 carries the chosen address under the "data" extra.
                getActivity().setResult(2, result);
                getActivity().finish();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume also refreshes the list after returning from the add-address
        // screen.
        loadAddresses();
    }

    public void finishWithResult() {
        // Result code 1 is set only for an empty list; otherwise the activity finishes with
        // whatever result was set before.
        if (addresses.size() == 0) {
            getActivity().setResult(1);
        }
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnBack:
                if (addresses.size() == 0) {
                    getActivity().setResult(1);
                }
                getActivity().finish();
                break;
            case R.id.toAddress:
                Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "AddNewAddressFragment");
                // The value "1" is sent without an id, unlike the one from onAddressSelected.
                intent.putExtra("fragmentData", "1");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 261:
                addresses.clear();
                // Replaced in place so the adapter's reference sees the new entries.
                addresses.addAll((ArrayList<AddressModel>) msg.obj);
                adapter.notifyDataSetChanged();
                // The loading dialog shown by loadAddresses is dismissed on both outcomes.
                LoadingDialog.getInstance().dismiss();
                break;
            case 266:
                String des = msg.obj.toString();
                ToastUtils.showToast(getContext(), des);
                LoadingDialog.getInstance().dismiss();
                break;
        }
    }

    private void loadAddresses() {
        LoadingDialog.getInstance().show(getActivity());
        HttpAction.getInstance().requestDefaultAddress(App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CommonListResult<AddressModel> model = JsonUtil.getInstance().fromJson(result, new TypeToken<CommonListResult<AddressModel>>() {
                }.getType());
                if (HttpFunction.isSuccessCode(model.code)) {
                    // Runs on the network callback thread; a new list is built here and handed to
                    // the handler through message 261, which swaps it into the adapter's list.
                    ArrayList<AddressModel> loaded = new ArrayList<>(model.data);
                    for (int i = 0; i < loaded.size(); i++) {
                        // Each entry whose id matches selectedId gets "1" and every other gets
                        // "0", so any default flag from the server is overwritten.
                        if (selectedId.equals(loaded.get(i).getId())) {
                            loaded.get(i).setIsdefault("1");
                        } else {
                            loaded.get(i).setIsdefault("0");
                        }
                    }
                    handler.obtainMessage(261, loaded).sendToTarget();
                } else {
                    // A non-success code sends the server message to be shown as a toast.
                    handler.obtainMessage(266, model.message).sendToTarget();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    //带上地址id打开AddNewAddressFragment
    @Override
    public void onAddressSelected(String selectedId, AddressModel address) {
        Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
        intent.putExtra("FRAGMENTNAME", "AddNewAddressFragment");
        // The parameter shadows the field, so the id sent is the one the adapter passed; an id of
        // 7 is sent as "2--7".
        intent.putExtra("fragmentData", "2--" + selectedId);
        startActivity(intent);
    }
}

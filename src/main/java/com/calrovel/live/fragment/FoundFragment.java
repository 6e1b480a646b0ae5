/*
 * Shows a single, non-paging list of FoundModel items fetched from AppConfig.thirdAppsUrl with the
 * current user's uid and token. onCreateView binds the views, builds an empty list and its
 * adapter, then starts the request. The success reply is posted to the handler as message 261 and
 * parsed in doHandler, which refills the same list object in place and redraws it.
 */
package com.calrovel.live.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;
import com.calrovel.live.adapter.FoundAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.FoundModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.JsonUtil;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页
 */

public class FoundFragment extends BaseFragment {

    @BindView(R.id.layout_bar)
    LinearLayout layoutBar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;

    private FoundAdapter adapter;
    /**
     * The same list object is handed to the adapter in setupViews, so replies must clear and
     * refill it rather than assign a new list.
     */
    private List<FoundModel> foundList;

    public FoundFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_found, container, false);
        unbinder = ButterKnife.bind(this, inflate);
        // setupViews must run first, because it creates foundList and the adapter that the reply
        // fills.
        setupViews();
        loadFoundList();
        return inflate;
    }

    private void loadFoundList() {
        HttpAction.getInstance()
                .requestUserQuota(AppConfig.thirdAppsUrl, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        // Only success replies are forwarded; on error the list keeps whatever it
                        // held, which is empty on first load.
                        handler.obtainMessage(261, response).sendToTarget();
                    }
                });
    }

    private void setupViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //如果在 API >= 21 的版本，通过这种方式设置状态栏颜色
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Here the status bar takes the font_b colour.
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.font_b));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //如果在 API 19~20 的版本，通过这种方式设置半透明状态栏
            WindowManager.LayoutParams localLayoutParams = getActivity().getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }

        foundList= new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        // Both pull-to-refresh and load-more are off, so the list is fetched once per view
        // creation.
        recyclerview.setLoadingMoreEnabled(false);
        recyclerview.setPullRefreshEnabled(false);
        btnBack.setOnClickListener(this);
        adapter = new FoundAdapter(getContext(), R.layout.item_found, foundList);
        recyclerview.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume only redraws the current items; it does not fetch again.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 261:
                CommonListResult<FoundModel> result = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<FoundModel>>() {
                }.getType());

                // An unparsable reply yields null and keeps the previous items.
                // A failed code keeps the previous items.
                if (result != null && result.code != null && HttpFunction.isSuccessCode(result.code)) {
                    foundList.clear();
                    // Each successful reply becomes the whole list; nothing is appended.
                    foundList.addAll(result.data);
                }
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                // Back closes the hosting activity, not only this fragment.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView and nulls the fragment's view fields.
        unbinder.unbind();

    }
}

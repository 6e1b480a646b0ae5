/*
 * Lists official system notices for the user and opens a tapped notice's link in a web page.
 * onCreateView styles the status bar, binds the views, builds the list in initView and then calls
 * loadNotices. The response is posted as message 297, and doHandler replaces noticeList and
 * refreshes the adapter. Paging and pull-to-refresh are off, so one request fills the list per
 * created view.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.adapter.OfficialNoticeAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.SystemmsgModel;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.JsonUtil;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;

/**
 * 官方通知Fragment
 */
public class OfficialNoticeFragment extends BaseFragment {
    private OfficialNoticeAdapter noticeAdapter;
    private ArrayList<SystemmsgModel> noticeList;
    /**
     * The last tapped notice, set just before it is opened.
     */
    private SystemmsgModel selectedNotice;
    /**
     * Page sent with the request: 1 at first, then the server's npi from a successful result.
     */
    private int page = 1;

    @BindView(R.id.rv_official_notice)
    XRecyclerView rvOfficialNotice;
    @BindView(R.id.iv_official_notice_back)
    ImageView ivOfficialNoticeBcak;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //实现状态栏沉浸
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        View rootView = inflater.inflate(R.layout.fragment_official_notice, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // initView has to run before loadNotices so that noticeList and the adapter exist when
        // message 297 is handled.
        initView();
        loadNotices();
        return rootView;
    }

    private void loadNotices() {
        // Sends the uid, token and page, and posts the raw body as message 297 if the handler is
        // present.
        HttpAction.getInstance().requestCpiUser(AppConfig.systemMsgSecondaryUrl, App.currentUser.uid, App.currentUser.token, page, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String body) {
                super.onSuccess(body);
                if (handler != null) {
                    handler.obtainMessage(297, body).sendToTarget();
                }
            }
        });
    }

    @Override
    public void doHandler(Message message) {
        switch (message.what) {
            case 297:
                CommonListResult<SystemmsgModel> cr = (CommonListResult<SystemmsgModel>) JsonUtil.getInstance().fromJson(message.obj.toString(), new TypeToken<CommonListResult<SystemmsgModel>>() {
                }.getType());
                // A success code replaces the whole list rather than appending to it, and stores
                // npi as the next page.
                if (cr != null && HttpFunction.isSuccessCode(cr.code)) {
                    noticeList.clear();
                    page = cr.npi;
                    noticeList.addAll(cr.data);
                    noticeAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void initView() {
        noticeList = new ArrayList<>();
        ivOfficialNoticeBcak.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvOfficialNotice.setLayoutManager(layoutManager);
        rvOfficialNotice.setPullRefreshEnabled(false);
        rvOfficialNotice.setLoadingMoreEnabled(false);
        noticeAdapter = new OfficialNoticeAdapter(getContext(), R.layout.fragment_official_notice_item, noticeList);
        rvOfficialNotice.setAdapter(noticeAdapter);
        noticeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position - 1 maps the click to a list index; position 1 is noticeList.get(0).
                selectedNotice = noticeList.get(position - 1);
                openNotice(selectedNotice);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

    }

    private void openNotice(SystemmsgModel model) {
        WebTransportModel webTransportModel = new WebTransportModel();
        webTransportModel.url = model.getHref();
        webTransportModel.title = model.getTitle();
        // A notice with an empty href opens nothing; otherwise the url and title go to WebActivity
        // as a serializable under "msgBanner".
        if (!webTransportModel.url.isEmpty()) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("msgBanner", webTransportModel);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_official_notice_back:
                getActivity().finish();
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}

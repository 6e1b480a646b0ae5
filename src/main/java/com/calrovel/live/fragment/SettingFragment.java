/*
 * Settings screen that shows the app version and image-cache size and turns taps on seven rows
 * into actions. onClick first passes the tap to BaseFragment, then picks a branch by view id. The
 * branches open the phone-binding or password screen in a transparent host activity, open feedback
 * in a fragment host, open web pages for contact and update, clear the Glide cache, or log out.
 * Logout signs out of the login manager, empties two local caches and several preference files,
 * clears shared App state, starts the start screen and finishes every tracked activity.
 */
package com.calrovel.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentMgrActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.StartActivity;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.activity.mgr.TCLoginMgr;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheAccostManager;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.utils.Gilde.GlideCatchUtil;
import com.calrovel.live.utils.SharedPreferencesTool;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.Utility;

public class SettingFragment extends BaseFragment {
    @BindView(R.id.changePwd)
    LinearLayout changePwd;
    @BindView(R.id.Feedback)
    LinearLayout Feedback;
    @BindView(R.id.LinkAS)
    LinearLayout LinkAS;
    @BindView(R.id.cacheData)
    TextView cacheData;
    @BindView(R.id.ClearCache)
    LinearLayout ClearCache;
    @BindView(R.id.version)
    TextView version;
    @BindView(R.id.upData)
    LinearLayout upData;
    @BindView(R.id.LogOut)
    LinearLayout LogOut;
    @BindView(R.id.bindPhone)
    LinearLayout bindPhone;
    /**
     * Read once when the view is created. The upData branch compares it with
     * App.latestVersionCode.
     */
    private  int currentVersionCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Every row sends its taps to this fragment's onClick, where the view id chooses the
        // branch.
        changePwd.setOnClickListener(this);
        Feedback.setOnClickListener(this);
        bindPhone.setOnClickListener(this);
        LinkAS.setOnClickListener(this);
        ClearCache.setOnClickListener(this);
        LogOut.setOnClickListener(this);
        upData.setOnClickListener(this);
        version.setText(Utility.getVersionName(getContext()));
        cacheData.setText(GlideCatchUtil.getInstance().getCacheSize());
        // Integer.parseInt throws if the version code string is not a whole number.
        currentVersionCode = Integer.parseInt(Utility.getVersionCode(getContext()));

        return  rootView;
    }



    @Override
    public void onClick(View view) {
        // BaseFragment's click handling runs first, for every tap.
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            case R.id.bindPhone:
                //PhoneBindFragment
                intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "PhoneBindFragment");
                intent.putExtra("fragmentData", App.currentUser.cellphone);
                startActivity(intent);
                break;
            case R.id.changePwd:
                //修改密码
                intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "RegisterFragment");
                intent.putExtra("fragmentData", "3");
                startActivity(intent);
                break;
            case R.id .Feedback:
                //意见反馈
                intent = new Intent(getActivity(), FragmentMgrActivity.class);
                intent.putExtra("FRAGMENTNAME", "FeedbackFragment");
                startActivity(intent);
                break;
            case R.id .LinkAS:
                //联系我们
                WebTransportModel transportModel = new WebTransportModel();
                transportModel.url = AppConfig.contactUsUrl;
                transportModel.title = getString(R.string.title_linkUs);
                if (!transportModel.url.isEmpty()) {
                    Intent intentWeb = new Intent(getActivity(), WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("msgBanner", transportModel );
                    intentWeb.putExtras(bundle);
                    getActivity().startActivity(intentWeb);
                }
                break;
            case R.id .ClearCache:
                //缓存
                GlideCatchUtil.getInstance().clearCache();
                // The label is set to "0.00B" directly instead of measuring the cache again.
                cacheData.setText("0.00B");
                break;
            case R.id.upData:
                // An update is offered only when the App.latestVersionCode value exceeds the
                // installed version code; App.latestVersionUrl serves as the page URL.
                if (App.latestVersionCode > currentVersionCode) {
                    //去更新
                    WebTransportModel transport = new WebTransportModel();
                    transport.url = App.latestVersionUrl;
                    transport.title = getString(R.string.title_chack_updata);
                    // An empty update URL opens nothing, even when a newer version code is known.
                    if (!transport.url.isEmpty()) {
                        Intent intentWeb = new Intent(getActivity(), WebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("msgBanner", transport);
                        intentWeb.putExtras(bundle);
                        getActivity().startActivity(intentWeb);
                    }
                } else {
                    ToastUtils.showToast(getContext(), getString(R.string.tips_no_updata));
                }
                break;
            case R.id.LogOut:
                //注销
                TCLoginMgr.getInstance().logout();

                CacheDataManager.getInstance().deleteAll();
                CacheAccostManager.getInstance().deleteAllData();

                //清除美颜缓存
                SharedPreferencesTool.clear(getContext(), "beauty");
                //清除美颜缓存结束
                SharedPreferencesTool.clear(getContext(),"firstTime");
                SharedPreferencesTool.clear(getContext(),"timerCount");
                App.backpackProps.clear();
                // Clears the shared user, so screens started from here on see no logged-in user.
                App.currentUser = null;
                Intent wintentStart = new Intent(getActivity(), StartActivity.class);
                wintentStart.putExtra("edit", "1");
                startActivity(wintentStart);
                // Runs after startActivity, so the start screen has already been requested when
                // the tracked activities close.
                finishAllActivities();
                break;
        }
    }
    /**
     * Finishes every activity recorded in App.activities. The list is cleared only when it is
     * already empty; the finished activities leave it when they are destroyed.
     */
    public void finishAllActivities() {
        // Calls finish on each tracked activity in list order.
        for(Activity a:App.activities){
            a.finish();
        }

        if (App.activities.size() == 0) {
            App.activities.clear();
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the Butter Knife bindings after the base class tears down the view.
        unbinder.unbind();
    }
}

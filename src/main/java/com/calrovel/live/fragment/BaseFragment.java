/*
 * Base for the app's fragments: it caches the arguments and the attached context, owns a
 * CommonHandler built with this fragment as its CommonDoHandler, and reports pause and resume to
 * MobclickAgent analytics. doHandler and onClick are empty hooks that subclasses override. Handler
 * callbacks and messages still pending when the view is destroyed are dropped.
 */
package com.calrovel.live.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.Unbinder;

import com.calrovel.live.utils.Handler.CommonDoHandler;
import com.calrovel.live.utils.Handler.CommonHandler;
import com.calrovel.live.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * @description 基类
 */

public class BaseFragment extends Fragment implements View.OnClickListener, CommonDoHandler {

    protected Unbinder unbinder;
    protected Bundle arguments;
    protected Context context;

    /**
     * Created with this fragment as its target; subclasses obtain messages from it, as
     * BackpackFragment does for its use-prop replies.
     */
    protected CommonHandler<BaseFragment> handler = new CommonHandler<>(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached at creation, so subclasses can read the arguments through this field.
        arguments = getArguments();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void doHandler(Message msg) {

    }

    @Override
    public void onClick(View v) {

    }

    public void setStatusBarColor2(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        // On Lollipop and later the layout extends under the status bar and the bar color is set
        // from the given color resource id; on KitKat the translucent-status flag is ORed into the
        // window attributes; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            //布局延伸到状态栏
            window.getDecorView().setSystemUiVisibility(option);
            window.setStatusBarColor(ContextCompat.getColor(activity, statusColor));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = window.getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume below to mark each visible period of the hosting
        // activity.
        MobclickAgent.onPause(getActivity()); //统计时长
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every callback and message still pending, so replies queued before
        // the view was destroyed never reach doHandler.
        handler.removeCallbacksAndMessages(null);
    }

    protected void showToast(String value) {

        ToastUtils.showToast(getContext(), value);
    }

    public CommonHandler<BaseFragment> getHandler() {
        return handler;
    }
}

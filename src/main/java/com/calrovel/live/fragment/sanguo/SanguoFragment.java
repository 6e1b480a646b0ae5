package com.calrovel.live.fragment.sanguo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.calrovel.live.fragment.WebViewSanguoFragment;
import com.calrovel.live.utils.ToastUtils;

/**
 * 直播间里打开的三国游戏面板：由 WebViewSanguoFragment 运行 H5 游戏，
 * requestStartTime() 开始游戏，exitGame() 关闭并移除面板，showNotice() 显示群消息里的开奖通知。
 */
public class SanguoFragment extends WebViewSanguoFragment {

    private boolean startRequested;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (startRequested) {
            loadGame();
        }
    }

    /**
     * 开始游戏：页面已创建时立即加载，否则在页面创建后加载
     */
    public void requestStartTime() {
        startRequested = true;
        if (getView() != null) {
            loadGame();
        }
    }

    public void exitGame() {
        startRequested = false;
        if (isAdded() && getFragmentManager() != null) {
            closeWebView();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * 三国开奖通知：第 occasion 场，camp 阵营，总额 total
     */
    public void showNotice(String occasion, String camp, String total) {
        if (getContext() != null) {
            ToastUtils.showToast(getContext(), "三国第" + occasion + "场：" + camp + "，总额 " + total);
        }
    }
}

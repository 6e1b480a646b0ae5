/*
 * Delays a subclass's one-time load until two events have both happened: the activity is created
 * and the fragment first becomes visible through setUserVisibleHint. Each event calls loadOnce,
 * whose first call only sets a flag and whose later calls run onLazyLoad. Later visibility changes
 * go to the empty onVisible, onFirstHidden and onHidden hooks.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

/**
 * @description 懒加载对象
 */
public class BaseLazyFragment extends BaseFragment implements View.OnClickListener {
    private boolean lazyLoaded = false;
    private boolean firstVisible = true;
    private boolean firstHidden = true;

    private boolean firstResume = true;

    public BaseLazyFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadOnce();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is reported to analytics only through BaseFragment, and later resumes
        // also call MobclickAgent.onResume here.
        if (this.firstResume) {
            this.firstResume = false;
        } else {
            MobclickAgent.onResume(this.getActivity());
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // A pause while the fragment is marked visible counts as hiding it.
        if (this.getUserVisibleHint()) {
            this.onHidden();
        }

        MobclickAgent.onPause(this.getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (this.firstVisible) {
                this.firstVisible = false;
                this.loadOnce();
            } else {
                this.onVisible();
            }
        } else if (this.firstHidden) {
            this.firstHidden = false;
            this.onFirstHidden();
        } else {
            this.onHidden();
        }

    }

    /**
     * Synchronized so the check and the set of lazyLoaded cannot interleave; if the fragment
     * becomes visible before its activity is created, the visibility call only marks and
     * onActivityCreated then loads.
     */
    public synchronized void loadOnce() {
        //第一次调用只做标记，之后再次调用时才进行懒加载
        if (this.lazyLoaded) {
            this.onLazyLoad();
        } else {
            this.lazyLoaded = true;
        }
    }

    public void onLazyLoad() {
    }

    public void onVisible() {
    }

    public void onFirstHidden() {
    }

    public void onHidden() {
    }


    @Override
    public void onClick(View v) {

    }
}

/*
 * Binds MyAchievementFragment's twelve views. The constructor looks up each id in the inflated
 * layout and assigns it to the matching field with the expected type, failing on any view that is
 * absent or of another type. unbind clears the same twelve fields so the fragment no longer holds
 * the view hierarchy.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

public class MyAchievementFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; null once unbind has run.
   */
  private MyAchievementFragment target;

  @UiThread
  public MyAchievementFragment_ViewBinding(MyAchievementFragment target, View source) {
    this.target = target;

    // The string argument names the field in the error raised when the view cannot be bound.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.headImg = Utils.findRequiredViewAsType(source, R.id.headImg, "field 'headImg'", ImageView.class);
    target.strCoins = Utils.findRequiredViewAsType(source, R.id.strCoins, "field 'strCoins'", TextView.class);
    target.tab1 = Utils.findRequiredViewAsType(source, R.id.tab_1, "field 'tab1'", TextView.class);
    target.tab2 = Utils.findRequiredViewAsType(source, R.id.tab_2, "field 'tab2'", TextView.class);
    target.tab3 = Utils.findRequiredViewAsType(source, R.id.tab_3, "field 'tab3'", TextView.class);
    target.tab4 = Utils.findRequiredViewAsType(source, R.id.tab_4, "field 'tab4'", TextView.class);
    target.ivBottomLine = Utils.findRequiredViewAsType(source, R.id.iv_bottom_line, "field 'ivBottomLine'", ImageView.class);
    target.mAbSlidingTabView = Utils.findRequiredViewAsType(source, R.id.mAbSlidingTabView, "field 'mAbSlidingTabView'", ViewPager.class);
    target.honourBorder = Utils.findRequiredViewAsType(source, R.id.honourBorder, "field 'honourBorder'", ImageView.class);
    target.cancelHounor = Utils.findRequiredViewAsType(source, R.id.cancelHounor, "field 'cancelHounor'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAchievementFragment target = this.target;
    // Calling unbind twice throws, since target is cleared on the first call and checked here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so a view added to one list must be
    // added to the other.
    target.btnBack = null;
    target.title = null;
    target.headImg = null;
    target.strCoins = null;
    target.tab1 = null;
    target.tab2 = null;
    target.tab3 = null;
    target.tab4 = null;
    target.ivBottomLine = null;
    target.mAbSlidingTabView = null;
    target.honourBorder = null;
    target.cancelHounor = null;
  }
}

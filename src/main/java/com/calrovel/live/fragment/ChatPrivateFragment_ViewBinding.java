/*
 * Looks up the five views that the fragment's layout must contain, namely the two tab labels, the
 * pager, the bottom indicator line and the search icon, and assigns them to the fragment's fields.
 * unbind sets the same fields back to null and detaches this binding from the fragment.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

public class ChatPrivateFragment_ViewBinding implements Unbinder {
  private ChatPrivateFragment target;

  @UiThread
  public ChatPrivateFragment_ViewBinding(ChatPrivateFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so a layout missing any
    // of these fails as soon as it is bound.
    target.tab1 = Utils.findRequiredViewAsType(source, R.id.tab_1, "field 'tab1'", TextView.class);
    target.tab2 = Utils.findRequiredViewAsType(source, R.id.tab_2, "field 'tab2'", TextView.class);
    target.mAbSlidingTabView = Utils.findRequiredViewAsType(source, R.id.mAbSlidingTabView, "field 'mAbSlidingTabView'", ViewPager.class);
    target.ivBottomLine = Utils.findRequiredViewAsType(source, R.id.iv_bottom_line, "field 'ivBottomLine'", ImageView.class);
    target.ivMessageSearch = Utils.findRequiredViewAsType(source, R.id.iv_mseeage_search, "field 'ivMessageSearch'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatPrivateFragment target = this.target;
    // The target is cleared before the fields, so a repeated unbind throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab1 = null;
    target.tab2 = null;
    target.mAbSlidingTabView = null;
    target.ivBottomLine = null;
    target.ivMessageSearch = null;
  }
}

/*
 * Assigns AccostFragment's five annotated view fields from the inflated layout by id, and sets
 * them back to null on unbind. ButterKnife.bind in the fragment's onCreateView yields this binding
 * as the Unbinder.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;
import com.stone.card.library.CardSlidePanel;

public class AccostFragment_ViewBinding implements Unbinder {
  private AccostFragment target;

  @UiThread
  public AccostFragment_ViewBinding(AccostFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type. The quoted
    // field name goes into that error message.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.layoutBar = Utils.findRequiredViewAsType(source, R.id.layout_bar, "field 'layoutBar'", RelativeLayout.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    target.slidePanel = Utils.findRequiredViewAsType(source, R.id.imageSlidePanel, "field 'slidePanel'", CardSlidePanel.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccostFragment target = this.target;
    // A second unbind throws. The target reference is dropped before the fields are cleared, so
    // the binding no longer holds the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.title = null;
    target.layoutBar = null;
    target.btnNext = null;
    target.slidePanel = null;
  }
}

/*
 * Assigns the seven view fields of a MyLevelFragment from its root view, each found by id and cast
 * to its declared type, and nulls them all on unbind. MyLevelFragment binds in onCreateView before
 * setupLevelView reads these fields, and unbinds in onDestroyView.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

public class MyLevelFragment_ViewBinding implements Unbinder {
  private MyLevelFragment target;

  @UiThread
  public MyLevelFragment_ViewBinding(MyLevelFragment target, View source) {
    this.target = target;

    target.frescoRoundView = Utils.findRequiredViewAsType(source, R.id.frescoRoundView, "field 'frescoRoundView'", ImageView.class);
    target.imageLevel = Utils.findRequiredViewAsType(source, R.id.imageLevel, "field 'imageLevel'", ImageView.class);
    target.strExp = Utils.findRequiredViewAsType(source, R.id.strExp, "field 'strExp'", TextView.class);
    target.strNextExp = Utils.findRequiredViewAsType(source, R.id.strNextExp, "field 'strNextExp'", TextView.class);
    // The layout id pb_progressbar differs from the field name; the quoted text names the field in
    // the error thrown if the view is absent.
    target.pbProgressbar = Utils.findRequiredViewAsType(source, R.id.pb_progressbar, "field 'pbProgressbar'", ProgressBar.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
    target.layoutBar = Utils.findRequiredViewAsType(source, R.id.layout_bar, "field 'layoutBar'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyLevelFragment target = this.target;
    // A null target marks a binding already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frescoRoundView = null;
    target.imageLevel = null;
    target.strExp = null;
    target.strNextExp = null;
    target.pbProgressbar = null;
    target.btnBack = null;
    target.layoutBar = null;
  }
}

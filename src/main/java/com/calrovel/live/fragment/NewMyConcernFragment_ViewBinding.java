/*
 * ButterKnife binder for NewMyConcernFragment: it finds the back icon, search box and list by id
 * and assigns them to the fragment. unbind nulls all three, which is what the delayed refresh and
 * load-more runnables check for.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;

public class NewMyConcernFragment_ViewBinding implements Unbinder {
  private NewMyConcernFragment target;

  @UiThread
  public NewMyConcernFragment_ViewBinding(NewMyConcernFragment target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_concern_back, "field 'ivBack'", ImageView.class);
    target.etSearchContent = Utils.findRequiredViewAsType(source, R.id.edit_search_concern, "field 'etSearchContent'", EditText.class);
    target.rvMessageConcern = Utils.findRequiredViewAsType(source, R.id.rv_my_concern_list, "field 'rvMessageConcern'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewMyConcernFragment target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.etSearchContent = null;
    target.rvMessageConcern = null;
  }
}

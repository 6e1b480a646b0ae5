/*
 * ButterKnife binder for OfficialNoticeFragment: the constructor finds the notice list and back
 * icon by id and assigns them to the fragment, and unbind clears both fields and forgets the
 * fragment.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;

public class OfficialNoticeFragment_ViewBinding implements Unbinder {
  private OfficialNoticeFragment target;

  @UiThread
  public OfficialNoticeFragment_ViewBinding(OfficialNoticeFragment target, View source) {
    this.target = target;

    target.rvOfficialNotice = Utils.findRequiredViewAsType(source, R.id.rv_official_notice, "field 'rvOfficialNotice'", XRecyclerView.class);
    target.ivOfficialNoticeBcak = Utils.findRequiredViewAsType(source, R.id.iv_official_notice_back, "field 'ivOfficialNoticeBcak'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfficialNoticeFragment target = this.target;
    // Unbinding twice throws, because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvOfficialNotice = null;
    target.ivOfficialNoticeBcak = null;
  }
}

/*
 * Connects a PersonalInfoFragmengDailog to the views of an inflated layout and later detaches
 * them. The constructor looks up each view by resource id in the given root, checks its type and
 * stores it in the matching field of the target. unbind nulls every one of those fields and
 * forgets the target. The constructor must run on the UI thread before the target uses these
 * fields, and unbind may be called only once.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;
import com.calrovel.live.view.RichText;

public class PersonalInfoFragmengDailog_ViewBinding implements Unbinder {
  /**
   * The dialog whose fields were filled; set in the constructor and cleared by unbind, so null
   * here marks the binding as already released.
   */
  private PersonalInfoFragmengDailog target;

  @UiThread
  public PersonalInfoFragmengDailog_ViewBinding(PersonalInfoFragmengDailog target, View source) {
    // Each lookup requires the id to exist in source and the view to be of the stated class; the
    // quoted field name only labels the error raised when either check fails. The last entry,
    // view, is kept as a plain View with no type check.
    this.target = target;

    target.btnReport = Utils.findRequiredViewAsType(source, R.id.btnReport, "field 'btnReport'", ImageView.class);
    target.headImg = Utils.findRequiredViewAsType(source, R.id.headImg, "field 'headImg'", ImageView.class);
    target.ivIsLinkmic = Utils.findRequiredViewAsType(source, R.id.iv_is_linkmic, "field 'ivIsLinkmic'", ImageView.class);
    target.strUserid = Utils.findRequiredViewAsType(source, R.id.strUserid, "field 'strUserid'", TextView.class);
    target.strName = Utils.findRequiredViewAsType(source, R.id.strName, "field 'strName'", TextView.class);
    target.iconSex = Utils.findRequiredViewAsType(source, R.id.iconSex, "field 'iconSex'", ImageView.class);
    target.iconLV = Utils.findRequiredViewAsType(source, R.id.iconLV, "field 'iconLV'", ImageView.class);
    target.layoutName = Utils.findRequiredViewAsType(source, R.id.layoutName, "field 'layoutName'", LinearLayout.class);
    target.strSign = Utils.findRequiredViewAsType(source, R.id.strSign, "field 'strSign'", TextView.class);
    target.btnFollow = Utils.findRequiredViewAsType(source, R.id.btnFollow, "field 'btnFollow'", TextView.class);
    target.strReceived = Utils.findRequiredViewAsType(source, R.id.strReceived, "field 'strReceived'", TextView.class);
    target.strSend = Utils.findRequiredViewAsType(source, R.id.strSend, "field 'strSend'", TextView.class);
    target.strFollow = Utils.findRequiredViewAsType(source, R.id.strFollow, "field 'strFollow'", TextView.class);
    target.strFans = Utils.findRequiredViewAsType(source, R.id.strFans, "field 'strFans'", TextView.class);
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.infoLayout, "field 'infoLayout'", LinearLayout.class);
    target.tipsLayout = Utils.findRequiredViewAsType(source, R.id.tipsLayout, "field 'tipsLayout'", LinearLayout.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btnSend, "field 'btnSend'", TextView.class);
    target.btnPrivate = Utils.findRequiredViewAsType(source, R.id.btnPrivate, "field 'btnPrivate'", TextView.class);
    target.btnMore = Utils.findRequiredViewAsType(source, R.id.btnMore, "field 'btnMore'", TextView.class);
    target.btnAiTe = Utils.findRequiredViewAsType(source, R.id.btnAiTe, "field 'btnAiTe'", TextView.class);
    target.honour = Utils.findRequiredViewAsType(source, R.id.honour, "field 'honour'", RichText.class);
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field cleared before the views are nulled, so a
    // second call finds null and throws instead of repeating the work.
    PersonalInfoFragmengDailog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the dialog outlive its view hierarchy without holding the
    // views; from here on its view fields read null.
    target.btnReport = null;
    target.headImg = null;
    target.ivIsLinkmic = null;
    target.strUserid = null;
    target.strName = null;
    target.iconSex = null;
    target.iconLV = null;
    target.layoutName = null;
    target.strSign = null;
    target.btnFollow = null;
    target.strReceived = null;
    target.strSend = null;
    target.strFollow = null;
    target.strFans = null;
    target.infoLayout = null;
    target.tipsLayout = null;
    target.btnSend = null;
    target.btnPrivate = null;
    target.btnMore = null;
    target.btnAiTe = null;
    target.honour = null;
    target.view = null;
  }
}

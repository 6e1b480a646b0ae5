/*
 * Connects 42 views of a layout to fields of a RoomBottomMenuFragment, and releases them again.
 * The constructor resolves every view by id under the given root view in one pass and stores each
 * one on the target. unbind() nulls the same set of fields and forgets the target. A binding can
 * be unbound once; a null stored target is what marks it as spent.
 */
package com.calrovel.live.fragment.newChatRoom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;
import com.calrovel.live.view.CircleProgressBarView;

public class RoomBottomMenuFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind(). A null value is the only signal that the
   * bindings were already cleared.
   */
  private RoomBottomMenuFragment target;

  /**
   * source must contain every id below. A missing id, or a view of a class other than the one
   * requested, makes the lookup throw with the field name in the message. Any fields assigned
   * before that point keep their values.
   */
  @UiThread
  public RoomBottomMenuFragment_ViewBinding(RoomBottomMenuFragment target, View source) {
    this.target = target;

    // clickView, danmuClick and giftViewOnClick use the untyped lookup, so the layout may use any
    // view class at these ids.
    target.clickView = Utils.findRequiredView(source, R.id.clickView, "field 'clickView'");
    target.btnCloseLinkMac = Utils.findRequiredViewAsType(source, R.id.btnCloseLinkMac, "field 'btnCloseLinkMac'", ImageView.class);
    target.btnMessage = Utils.findRequiredViewAsType(source, R.id.btnMessage, "field 'btnMessage'", ImageView.class);
    target.newPot = Utils.findRequiredViewAsType(source, R.id.newPot, "field 'newPot'", ImageView.class);
    target.btnLinkMic = Utils.findRequiredViewAsType(source, R.id.btnLinkMic, "field 'btnLinkMic'", ImageView.class);
    target.btnMsg = Utils.findRequiredViewAsType(source, R.id.btnMsg, "field 'btnMsg'", ImageView.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btnShare, "field 'btnShare'", ImageView.class);
    target.btnBackpack = Utils.findRequiredViewAsType(source, R.id.btnBackpack, "field 'btnBackpack'", ImageView.class);
    target.btnGift = Utils.findRequiredViewAsType(source, R.id.btnGift, "field 'btnGift'", ImageView.class);
    target.btnBeautyClick = Utils.findRequiredViewAsType(source, R.id.btnBeautyClick, "field 'btnBeautyClick'", ImageView.class);
    target.footerBar = Utils.findRequiredViewAsType(source, R.id.footerBar, "field 'footerBar'", LinearLayout.class);
    // The id view1 does not match the field name. The same holds for mPager (viewpager), mLlDot
    // (ll_dot) and strTimeCount (timeCount), so these are the ids to search for when changing the
    // layout.
    target.danmuClick = Utils.findRequiredView(source, R.id.view1, "field 'danmuClick'");
    target.strTips = Utils.findRequiredViewAsType(source, R.id.strTips, "field 'strTips'", TextView.class);
    target.btnDanmu = Utils.findRequiredViewAsType(source, R.id.btnDanmu, "field 'btnDanmu'", TextView.class);
    target.btnWorld = Utils.findRequiredViewAsType(source, R.id.btnWorld, "field 'btnWorld'", TextView.class);
    target.btnProtal = Utils.findRequiredViewAsType(source, R.id.btnProtal, "field 'btnProtal'", TextView.class);
    target.layoutDanmu = Utils.findRequiredViewAsType(source, R.id.layoutDanmu, "field 'layoutDanmu'", LinearLayout.class);
    target.btnRoom = Utils.findRequiredViewAsType(source, R.id.btnRoom, "field 'btnRoom'", ImageView.class);
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", EditText.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btnSend, "field 'btnSend'", TextView.class);
    target.editLayout = Utils.findRequiredViewAsType(source, R.id.editLayout, "field 'editLayout'", LinearLayout.class);
    target.linearLayout7 = Utils.findRequiredViewAsType(source, R.id.linearLayout7, "field 'linearLayout7'", LinearLayout.class);
    target.btnCamera = Utils.findRequiredViewAsType(source, R.id.btnCamera, "field 'btnCamera'", ImageView.class);
    target.inviteUsers = Utils.findRequiredViewAsType(source, R.id.inviteUsers, "field 'inviteUsers'", TextView.class);
    target.liveSharing = Utils.findRequiredViewAsType(source, R.id.liveSharing, "field 'liveSharing'", TextView.class);
    target.shareMenu = Utils.findRequiredViewAsType(source, R.id.shareMenu, "field 'shareMenu'", LinearLayout.class);
    target.circleProgressBar = Utils.findRequiredViewAsType(source, R.id.circleProgressBar, "field 'circleProgressBar'", CircleProgressBarView.class);
    target.giftPic = Utils.findRequiredViewAsType(source, R.id.giftPic, "field 'giftPic'", ImageView.class);
    target.strGold = Utils.findRequiredViewAsType(source, R.id.strGold, "field 'strGold'", TextView.class);
    target.layoutTimeCount2 = Utils.findRequiredViewAsType(source, R.id.layoutTimeCount2, "field 'layoutTimeCount2'", RelativeLayout.class);
    target.giftViewOnClick = Utils.findRequiredView(source, R.id.giftViewOnClick, "field 'giftViewOnClick'");
    target.SenderName = Utils.findRequiredViewAsType(source, R.id.SenderName, "field 'SenderName'", TextView.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mPager'", ViewPager.class);
    target.mLlDot = Utils.findRequiredViewAsType(source, R.id.ll_dot, "field 'mLlDot'", LinearLayout.class);
    target.sliverCoins = Utils.findRequiredViewAsType(source, R.id.sliverCoins, "field 'sliverCoins'", ImageView.class);
    target.strCoins = Utils.findRequiredViewAsType(source, R.id.strCoins, "field 'strCoins'", TextView.class);
    target.btnRecharge = Utils.findRequiredViewAsType(source, R.id.btnRecharge, "field 'btnRecharge'", LinearLayout.class);
    target.btnSendGift = Utils.findRequiredViewAsType(source, R.id.btnSendGift, "field 'btnSendGift'", TextView.class);
    target.giftView = Utils.findRequiredViewAsType(source, R.id.giftView, "field 'giftView'", RelativeLayout.class);
    target.strTimeCount = Utils.findRequiredViewAsType(source, R.id.timeCount, "field 'strTimeCount'", TextView.class);
    target.layoutTimeCount = Utils.findRequiredViewAsType(source, R.id.layoutTimeCount, "field 'layoutTimeCount'", LinearLayout.class);
    // rootView is found by its own id under source. It is therefore source itself or a descendant
    // of it, not necessarily the same object that was passed in.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local and nulling the field first turns the null check into a one-shot guard. A
    // second call throws IllegalStateException rather than quietly succeeding.
    RoomBottomMenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the same 42 fields in the same order as the constructor. The two lists must stay in
    // step, because a field missed here keeps its view reachable from the fragment after unbind.
    target.clickView = null;
    target.btnCloseLinkMac = null;
    target.btnMessage = null;
    target.newPot = null;
    target.btnLinkMic = null;
    target.btnMsg = null;
    target.btnShare = null;
    target.btnBackpack = null;
    target.btnGift = null;
    target.btnBeautyClick = null;
    target.footerBar = null;
    target.danmuClick = null;
    target.strTips = null;
    target.btnDanmu = null;
    target.btnWorld = null;
    target.btnProtal = null;
    target.layoutDanmu = null;
    target.btnRoom = null;
    target.edit = null;
    target.btnSend = null;
    target.editLayout = null;
    target.linearLayout7 = null;
    target.btnCamera = null;
    target.inviteUsers = null;
    target.liveSharing = null;
    target.shareMenu = null;
    target.circleProgressBar = null;
    target.giftPic = null;
    target.strGold = null;
    target.layoutTimeCount2 = null;
    target.giftViewOnClick = null;
    target.SenderName = null;
    target.mPager = null;
    target.mLlDot = null;
    target.sliverCoins = null;
    target.strCoins = null;
    target.btnRecharge = null;
    target.btnSendGift = null;
    target.giftView = null;
    target.strTimeCount = null;
    target.layoutTimeCount = null;
    // After this the fragment holds no reference to the old views. Binding a new layout needs a
    // new binding object built with a fresh root.
    target.rootView = null;
  }
}

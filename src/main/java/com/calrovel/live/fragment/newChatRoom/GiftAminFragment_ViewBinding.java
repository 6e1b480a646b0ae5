/*
 * Binds the fragment's view fields to views found by id in the inflated layout and clears them
 * again on unbind. The constructor looks up each field once; unbind nulls the same fields and
 * drops the fragment reference, so a second unbind throws. Every lookup is required: a missing id
 * or a view of another class makes findRequiredViewAsType throw, with the quoted field name in the
 * message.
 */
package com.calrovel.live.fragment.newChatRoom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

public class GiftAminFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private GiftAminFragment target;

  /**
   * Must run on the main thread, where views may be touched; source is the root view inflated in
   * onCreateView.
   */
  @UiThread
  public GiftAminFragment_ViewBinding(GiftAminFragment target, View source) {
    // Kept so that unbind can reach the same fragment later.
    this.target = target;

    // Each line finds the view by id, checks that it is of the given class and assigns it to the
    // field of the same name; the string serves only error messages.
    target.view = Utils.findRequiredViewAsType(source, R.id.view, "field 'view'", TextView.class);
    // First-lane views, the ones handed to bindLane1Views.
    target.bgCircleS = Utils.findRequiredViewAsType(source, R.id.bg_img_gift_s, "field 'bgCircleS'", ImageView.class);
    target.gifImgHeadS = Utils.findRequiredViewAsType(source, R.id.gif_img_head_s, "field 'gifImgHeadS'", ImageView.class);
    target.iconTitle2S = Utils.findRequiredViewAsType(source, R.id.icon_title2_s, "field 'iconTitle2S'", ImageView.class);
    target.txtFromUserS = Utils.findRequiredViewAsType(source, R.id.txt_from_user_s, "field 'txtFromUserS'", TextView.class);
    target.icon2S = Utils.findRequiredViewAsType(source, R.id.icon2_s, "field 'icon2S'", ImageView.class);
    target.txtGiftNameS = Utils.findRequiredViewAsType(source, R.id.txt_gift_name_s, "field 'txtGiftNameS'", TextView.class);
    target.giftInfoS = Utils.findRequiredViewAsType(source, R.id.gift_info_s, "field 'giftInfoS'", RelativeLayout.class);
    target.imgGiftS = Utils.findRequiredViewAsType(source, R.id.img_gift_s, "field 'imgGiftS'", ImageView.class);
    target.ivGiftHitS = Utils.findRequiredViewAsType(source, R.id.iv_hit_bg_s, "field 'ivGiftHitS'", ImageView.class);
    target.numTextS = Utils.findRequiredViewAsType(source, R.id.numText_s, "field 'numTextS'", TextView.class);
    target.iconBigGiftS = Utils.findRequiredViewAsType(source, R.id.icon_bigGift_s, "field 'iconBigGiftS'", ImageView.class);
    target.llCountsS = Utils.findRequiredViewAsType(source, R.id.ll_beishu_s, "field 'llCountsS'", LinearLayout.class);
    target.strJiangS = Utils.findRequiredViewAsType(source, R.id.strJiangS, "field 'strJiangS'", TextView.class);
    target.lyGiftViewS = Utils.findRequiredViewAsType(source, R.id.ly_gift_view_s, "field 'lyGiftViewS'", RelativeLayout.class);
    // Second-lane views, handed to bindLane2Views.
    target.bgCircle = Utils.findRequiredViewAsType(source, R.id.bg_img_gift, "field 'bgCircle'", ImageView.class);
    target.gifImgHead = Utils.findRequiredViewAsType(source, R.id.gif_img_head, "field 'gifImgHead'", ImageView.class);
    target.iconTitle2 = Utils.findRequiredViewAsType(source, R.id.icon_title2, "field 'iconTitle2'", ImageView.class);
    target.txtFromUser = Utils.findRequiredViewAsType(source, R.id.txt_from_user, "field 'txtFromUser'", TextView.class);
    target.icon2 = Utils.findRequiredViewAsType(source, R.id.icon2, "field 'icon2'", ImageView.class);
    target.txtGiftName = Utils.findRequiredViewAsType(source, R.id.txt_gift_name, "field 'txtGiftName'", TextView.class);
    target.giftInfo = Utils.findRequiredViewAsType(source, R.id.gift_info, "field 'giftInfo'", RelativeLayout.class);
    target.imgGift = Utils.findRequiredViewAsType(source, R.id.img_gift, "field 'imgGift'", ImageView.class);
    target.ivGiftHit = Utils.findRequiredViewAsType(source, R.id.iv_hit_bg, "field 'ivGiftHit'", ImageView.class);
    target.numText = Utils.findRequiredViewAsType(source, R.id.numText, "field 'numText'", TextView.class);
    target.iconBigGift = Utils.findRequiredViewAsType(source, R.id.icon_bigGift, "field 'iconBigGift'", ImageView.class);
    target.llCounts = Utils.findRequiredViewAsType(source, R.id.ll_beishu, "field 'llCounts'", LinearLayout.class);
    target.strJiang = Utils.findRequiredViewAsType(source, R.id.strJiang, "field 'strJiang'", TextView.class);
    target.lyGiftView = Utils.findRequiredViewAsType(source, R.id.ly_gift_view, "field 'lyGiftView'", RelativeLayout.class);
    // Big-prize overlay views used by showGrandPrize.
    target.sun = Utils.findRequiredViewAsType(source, R.id.sun, "field 'sun'", ImageView.class);
    target.grandPrix = Utils.findRequiredViewAsType(source, R.id.grand_prix, "field 'grandPrix'", ImageView.class);
    target.grandHander = Utils.findRequiredViewAsType(source, R.id.grand_hander, "field 'grandHander'", ImageView.class);
    target.grandHead = Utils.findRequiredViewAsType(source, R.id.grand_head, "field 'grandHead'", ImageView.class);
    target.grandStar = Utils.findRequiredViewAsType(source, R.id.grand_star, "field 'grandStar'", ImageView.class);
    target.llMyselfWin = Utils.findRequiredViewAsType(source, R.id.ll_grand_prix_beishu, "field 'llMyselfWin'", LinearLayout.class);
    target.grandView = Utils.findRequiredViewAsType(source, R.id.grandView, "field 'grandView'", RelativeLayout.class);
  }

  /**
   * Called from the fragment's onDestroyView after the animation factory is destroyed.
   */
  @Override
  @CallSuper
  public void unbind() {
    GiftAminFragment target = this.target;
    // A second call finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above catches any later call.
    this.target = null;

    // Every field set in the constructor is nulled here, which lets the views be collected and
    // lets checks such as grandView == null in the countdown detect a destroyed view.
    target.view = null;
    target.bgCircleS = null;
    target.gifImgHeadS = null;
    target.iconTitle2S = null;
    target.txtFromUserS = null;
    target.icon2S = null;
    target.txtGiftNameS = null;
    target.giftInfoS = null;
    target.imgGiftS = null;
    target.ivGiftHitS = null;
    target.numTextS = null;
    target.iconBigGiftS = null;
    target.llCountsS = null;
    target.strJiangS = null;
    target.lyGiftViewS = null;
    target.bgCircle = null;
    target.gifImgHead = null;
    target.iconTitle2 = null;
    target.txtFromUser = null;
    target.icon2 = null;
    target.txtGiftName = null;
    target.giftInfo = null;
    target.imgGift = null;
    target.ivGiftHit = null;
    target.numText = null;
    target.iconBigGift = null;
    target.llCounts = null;
    target.strJiang = null;
    target.lyGiftView = null;
    target.sun = null;
    target.grandPrix = null;
    target.grandHander = null;
    target.grandHead = null;
    target.grandStar = null;
    target.llMyselfWin = null;
    target.grandView = null;
  }
}

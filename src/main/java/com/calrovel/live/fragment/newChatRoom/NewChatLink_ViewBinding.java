/*
 * Wires the views of a chat room layout into the fields of a NewChatLink instance, and later
 * clears them again. The constructor looks up each view by its resource id under a given root view
 * and stores it on the target. unbind() nulls those same fields and drops the stored target. The
 * two methods form a pair: a binding is created against one inflated view and can be unbound only
 * once, because a second unbind() throws.
 */
package com.calrovel.live.fragment.newChatRoom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;
import com.calrovel.live.view.BubbleView;
import com.calrovel.live.view.danmu.DanmuBase.DanmakuBigGift;
import com.calrovel.live.view.danmu.DanmuBase.DanmakuChannel;
import com.calrovel.live.view.danmu.DanmuBase.DanmakuLuckGift;
import com.calrovel.live.view.danmu.DanmuBase.Danmakuchuansong;
import com.calrovel.live.view.danmu.DanmuBase.DanmakufishGroup;

public class NewChatLink_ViewBinding implements Unbinder {
  /**
   * Holds the instance whose fields are filled. It stays set from construction until unbind(); a
   * null value afterwards marks the binding as cleared.
   */
  private NewChatLink target;

  /**
   * Runs on the UI thread, with source as the root of the inflated layout. Each lookup throws if
   * its id is not found under source, and the typed lookups also throw if the view is of another
   * class. The quoted field name goes into that error message. Lookups run in order, so a failure
   * part way through leaves the fields assigned before it still set.
   */
  @UiThread
  public NewChatLink_ViewBinding(NewChatLink target, View source) {
    this.target = target;

    target.handImgBg = Utils.findRequiredViewAsType(source, R.id.handImg_bg, "field 'handImgBg'", ImageView.class);
    target.headImg = Utils.findRequiredViewAsType(source, R.id.headImg, "field 'headImg'", ImageView.class);
    target.iconOfficial = Utils.findRequiredViewAsType(source, R.id.icon_official, "field 'iconOfficial'", ImageView.class);
    target.hander = Utils.findRequiredViewAsType(source, R.id.hander, "field 'hander'", ImageView.class);
    target.iconVVip = Utils.findRequiredViewAsType(source, R.id.iconVVip, "field 'iconVVip'", ImageView.class);
    target.iconVip = Utils.findRequiredViewAsType(source, R.id.iconVip, "field 'iconVip'", ImageView.class);
    target.adminUserName = Utils.findRequiredViewAsType(source, R.id.adminUserName, "field 'adminUserName'", TextView.class);
    target.watchNum = Utils.findRequiredViewAsType(source, R.id.watchNum, "field 'watchNum'", TextView.class);
    target.liveTime = Utils.findRequiredViewAsType(source, R.id.liveTime, "field 'liveTime'", Chronometer.class);
    target.layoutHead = Utils.findRequiredViewAsType(source, R.id.layout_head, "field 'layoutHead'", RelativeLayout.class);
    target.gridOnline = Utils.findRequiredViewAsType(source, R.id.grid_online, "field 'gridOnline'", RecyclerView.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btnClose, "field 'btnClose'", ImageView.class);
    target.headLayout = Utils.findRequiredViewAsType(source, R.id.headLayout, "field 'headLayout'", LinearLayout.class);
    // This lookup has no cast, so any view class at this id is accepted.
    target.btnAddFavor = Utils.findRequiredView(source, R.id.btnAddFavor, "field 'btnAddFavor'");
    target.btnFollow = Utils.findRequiredViewAsType(source, R.id.btnFollow, "field 'btnFollow'", Button.class);
    target.strMyCoins = Utils.findRequiredViewAsType(source, R.id.strMyCoins, "field 'strMyCoins'", TextView.class);
    target.showHostId = Utils.findRequiredViewAsType(source, R.id.showHostId, "field 'showHostId'", TextView.class);
    target.strDate = Utils.findRequiredViewAsType(source, R.id.strDate, "field 'strDate'", TextView.class);
    // The field name and the id differ here, as they do for bubbleView (heart_layout). Renaming
    // either side means editing this line to match.
    target.tvDoubleLevelDate = Utils.findRequiredViewAsType(source, R.id.strDoubleLevelDates, "field 'tvDoubleLevelDate'", TextView.class);
    target.hotRank = Utils.findRequiredViewAsType(source, R.id.hotRank, "field 'hotRank'", TextView.class);
    target.danmuBigGift = Utils.findRequiredViewAsType(source, R.id.danmu_big_gift, "field 'danmuBigGift'", DanmakuBigGift.class);
    target.danmuLuckGift = Utils.findRequiredViewAsType(source, R.id.danmu_luck_gift, "field 'danmuLuckGift'", DanmakuLuckGift.class);
    target.danmuFishGroup = Utils.findRequiredViewAsType(source, R.id.danmu_fishGroup, "field 'danmuFishGroup'", DanmakufishGroup.class);
    target.danmu = Utils.findRequiredViewAsType(source, R.id.danmu, "field 'danmu'", DanmakuChannel.class);
    target.danmuQuanzhan = Utils.findRequiredViewAsType(source, R.id.danmu_quanzhan, "field 'danmuQuanzhan'", Danmakuchuansong.class);
    target.bubbleView = Utils.findRequiredViewAsType(source, R.id.heart_layout, "field 'bubbleView'", BubbleView.class);
    target.chatLine = Utils.findRequiredViewAsType(source, R.id.chatLine, "field 'chatLine'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled before anything else is cleared. A
    // repeated call therefore sees null and throws IllegalStateException instead of clearing
    // twice.
    NewChatLink target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset here, so the views stop being reachable through
    // the NewChatLink object. A field added to the constructor needs a matching line in this list.
    target.handImgBg = null;
    target.headImg = null;
    target.iconOfficial = null;
    target.hander = null;
    target.iconVVip = null;
    target.iconVip = null;
    target.adminUserName = null;
    target.watchNum = null;
    target.liveTime = null;
    target.layoutHead = null;
    target.gridOnline = null;
    target.btnClose = null;
    target.headLayout = null;
    target.btnAddFavor = null;
    target.btnFollow = null;
    target.strMyCoins = null;
    target.showHostId = null;
    target.strDate = null;
    target.tvDoubleLevelDate = null;
    target.hotRank = null;
    target.danmuBigGift = null;
    target.danmuLuckGift = null;
    target.danmuFishGroup = null;
    target.danmu = null;
    target.danmuQuanzhan = null;
    target.bubbleView = null;
    target.chatLine = null;
  }
}

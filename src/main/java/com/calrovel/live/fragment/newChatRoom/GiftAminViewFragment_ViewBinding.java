/*
 * Connects each bound view field of GiftAminViewFragment to the view with the matching id in the
 * inflated layout, and sets them all back to null on unbind. The fragment gets this binding from
 * ButterKnife.bind in onCreateView and calls unbind from onDestroyView.
 */
package com.calrovel.live.fragment.newChatRoom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

public class GiftAminViewFragment_ViewBinding implements Unbinder {
    private GiftAminViewFragment target;

    @UiThread
    public GiftAminViewFragment_ViewBinding(GiftAminViewFragment target, View source) {
        this.target = target;

        target.tab1 = Utils.findRequiredViewAsType(source, R.id.tab_1, "field 'tab1'", TextView.class);
        target.tab2 = Utils.findRequiredViewAsType(source, R.id.tab_2, "field 'tab2'", TextView.class);
        target.tab3 = Utils.findRequiredViewAsType(source, R.id.tab_3, "field 'tab3'", TextView.class);
        target.tab4 = Utils.findRequiredViewAsType(source, R.id.tab_4, "field 'tab4'", TextView.class);
        target.linearLayout8 = Utils.findRequiredViewAsType(source, R.id.linearLayout8, "field 'linearLayout8'", LinearLayout.class);
        target.ivBottomLine = Utils.findRequiredViewAsType(source, R.id.iv_bottom_line, "field 'ivBottomLine'", ImageView.class);
        target.headImg = Utils.findRequiredViewAsType(source, R.id.headImg, "field 'headImg'", ImageView.class);
        target.hostName = Utils.findRequiredViewAsType(source, R.id.hostName, "field 'hostName'", TextView.class);
        target.giftContent = Utils.findRequiredViewAsType(source, R.id.giftContent, "field 'giftContent'", TextView.class);
        target.L1 = Utils.findRequiredViewAsType(source, R.id.L1, "field 'L1'", RelativeLayout.class);
        target.mAbSlidingTabView = Utils.findRequiredViewAsType(source, R.id.mAbSlidingTabView, "field 'mAbSlidingTabView'", ViewPager.class);
        target.sliverCoins = Utils.findRequiredViewAsType(source, R.id.sliverCoins, "field 'sliverCoins'", ImageView.class);
        target.strCoins = Utils.findRequiredViewAsType(source, R.id.strCoins, "field 'strCoins'", TextView.class);
        target.btnRecharge = Utils.findRequiredViewAsType(source, R.id.btnRecharge, "field 'btnRecharge'", LinearLayout.class);
        target.btnSendGift = Utils.findRequiredViewAsType(source, R.id.btnSendGift, "field 'btnSendGift'", TextView.class);
        // onClickOut is declared as a plain View, so its lookup needs no type check.
        target.onClickOut = Utils.findRequiredView(source, R.id.onClickOut, "field 'onClickOut'");
    }

    @CallSuper
    @Override
    public void unbind() {
        GiftAminViewFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the old view tree be released while the fragment itself lives
        // on, as it does when only its view is destroyed.
        target.tab1 = null;
        target.tab2 = null;
        target.tab3 = null;
        target.tab4 = null;
        target.linearLayout8 = null;
        target.ivBottomLine = null;
        target.headImg = null;
        target.hostName = null;
        target.giftContent = null;
        target.L1 = null;
        target.mAbSlidingTabView = null;
        target.sliverCoins = null;
        target.strCoins = null;
        target.btnRecharge = null;
        target.btnSendGift = null;
        target.onClickOut = null;
    }
}

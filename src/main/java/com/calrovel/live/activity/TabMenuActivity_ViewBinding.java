/*
 * Binds the tab menu screen's views into fields of a TabMenuActivity and later clears them. The
 * constructor resolves each id inside the source view and casts it to the field's declared type.
 * unbind nulls the same fields and drops the target, so each binding is cleared at most once. Both
 * methods must name the same fields: a field bound but not cleared keeps its view alive after
 * unbind.
 */
package com.calrovel.live.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

public class TabMenuActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null means the bindings are cleared.
     */
    private TabMenuActivity target;

    @UiThread
    public TabMenuActivity_ViewBinding(TabMenuActivity target, View source) {
        this.target = target;

        // Each lookup fails if the id is absent from source or the view is not of the named class.
        // The quoted field name is used in that failure message.
        target.closeLayout = Utils.findRequiredViewAsType(source, R.id.closeLayout, "field 'closeLayout'", ImageView.class);
        target.btnBinding = Utils.findRequiredViewAsType(source, R.id.btnBinding, "field 'btnBinding'", Button.class);
        target.bindPhone = Utils.findRequiredViewAsType(source, R.id.bindPhone, "field 'bindPhone'", LinearLayout.class);
        target.home = Utils.findRequiredViewAsType(source, R.id.home, "field 'home'", ImageView.class);
        // The ivTab fields are bound as TextView, not ImageView, despite their prefix.
        target.ivTabRoom = Utils.findRequiredViewAsType(source, R.id.iv_tab_room, "field 'ivTabRoom'", TextView.class);
        target.layoutRoom = Utils.findRequiredViewAsType(source, R.id.layout_room, "field 'layoutRoom'", LinearLayout.class);
        target.rank = Utils.findRequiredViewAsType(source, R.id.rank, "field 'rank'", ImageView.class);
        target.ivTabRank = Utils.findRequiredViewAsType(source, R.id.iv_tab_rank, "field 'ivTabRank'", TextView.class);
        target.layoutRank = Utils.findRequiredViewAsType(source, R.id.layout_rank, "field 'layoutRank'", LinearLayout.class);
        target.imgLive = Utils.findRequiredViewAsType(source, R.id.img_live, "field 'imgLive'", ImageView.class);
        target.layoutLive = Utils.findRequiredViewAsType(source, R.id.layout_live, "field 'layoutLive'", LinearLayout.class);
        target.active = Utils.findRequiredViewAsType(source, R.id.active, "field 'active'", ImageView.class);
        target.ivTabActive = Utils.findRequiredViewAsType(source, R.id.iv_tab_active, "field 'ivTabActive'", TextView.class);
        // layoutActive and layoutPeople are RelativeLayouts, while the other layout fields are
        // LinearLayouts. Changing either layout type in the XML means changing the class here too.
        target.layoutActive = Utils.findRequiredViewAsType(source, R.id.layout_active, "field 'layoutActive'", RelativeLayout.class);
        target.me = Utils.findRequiredViewAsType(source, R.id.me, "field 'me'", ImageView.class);
        target.ivTabMe = Utils.findRequiredViewAsType(source, R.id.iv_tab_me, "field 'ivTabMe'", TextView.class);
        target.layoutPeople = Utils.findRequiredViewAsType(source, R.id.layout_people, "field 'layoutPeople'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TabMenuActivity target = this.target;
        // Guards against a double unbind by throwing IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are cleared in the same order they were bound, so a missing line is easy to
        // spot against the constructor.
        target.closeLayout = null;
        target.btnBinding = null;
        target.bindPhone = null;
        target.home = null;
        target.ivTabRoom = null;
        target.layoutRoom = null;
        target.rank = null;
        target.ivTabRank = null;
        target.layoutRank = null;
        target.imgLive = null;
        target.layoutLive = null;
        target.active = null;
        target.ivTabActive = null;
        target.layoutActive = null;
        target.me = null;
        target.ivTabMe = null;
        target.layoutPeople = null;
    }
}

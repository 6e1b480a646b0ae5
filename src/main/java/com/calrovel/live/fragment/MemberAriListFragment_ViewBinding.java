/*
 * Binds the views of MemberAriListFragment's layout into the fragment's thirteen view fields and
 * clears them again. The constructor looks up each id under the given root view and assigns the
 * result to the matching field. unbind later nulls the same fields, so the fragment keeps no views
 * once its view is gone. The constructor must run before any of these fields is read, and unbind
 * works only once per binding.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

public class MemberAriListFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment whose fields are filled. It is set to null on the first unbind.
     */
    private MemberAriListFragment target;

    @UiThread
    public MemberAriListFragment_ViewBinding(MemberAriListFragment target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException, with the quoted field name in its message, if
        // the id is absent under source or the view is not of the requested class. A layout
        // missing any of these ids therefore fails at bind time, not at first use.
        target.ariIcon = Utils.findRequiredViewAsType(source, R.id.ari_icon, "field 'ariIcon'", ImageView.class);
        target.ariName = Utils.findRequiredViewAsType(source, R.id.ari_name, "field 'ariName'", TextView.class);
        target.rankTop = Utils.findRequiredViewAsType(source, R.id.rankTop, "field 'rankTop'", TextView.class);
        target.goinSpecial = Utils.findRequiredViewAsType(source, R.id.goinSpecial, "field 'goinSpecial'", TextView.class);
        target.honorable = Utils.findRequiredViewAsType(source, R.id.honorable, "field 'honorable'", TextView.class);
        target.kickOut = Utils.findRequiredViewAsType(source, R.id.kickOut, "field 'kickOut'", TextView.class);
        target.noMessage = Utils.findRequiredViewAsType(source, R.id.noMessage, "field 'noMessage'", TextView.class);
        target.btnMore = Utils.findRequiredViewAsType(source, R.id.btnMore, "field 'btnMore'", TextView.class);
        target.strState = Utils.findRequiredViewAsType(source, R.id.strState, "field 'strState'", TextView.class);
        target.keepExp = Utils.findRequiredViewAsType(source, R.id.keepExp, "field 'keepExp'", TextView.class);
        target.keepTime = Utils.findRequiredViewAsType(source, R.id.keepTime, "field 'keepTime'", TextView.class);
        target.nextExp = Utils.findRequiredViewAsType(source, R.id.nextExp, "field 'nextExp'", TextView.class);
        // Only btnRecharge is looked up as a Button. ariIcon is an ImageView, and the other eleven
        // are TextViews.
        target.btnRecharge = Utils.findRequiredViewAsType(source, R.id.btnRecharge, "field 'btnRecharge'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MemberAriListFragment target = this.target;
        // The target is copied to a local and this.target is nulled before the fields are cleared.
        // A second call therefore throws here instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ariIcon = null;
        target.ariName = null;
        target.rankTop = null;
        target.goinSpecial = null;
        target.honorable = null;
        target.kickOut = null;
        target.noMessage = null;
        target.btnMore = null;
        target.strState = null;
        target.keepExp = null;
        target.keepTime = null;
        target.nextExp = null;
        target.btnRecharge = null;
    }
}

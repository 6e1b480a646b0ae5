/*
 * Assigns five views of an ExchangeFragment from the given root, each by id and required type, and
 * clears all five on unbind. A missing id or a wrong view type makes construction throw, so the
 * layout must contain every one of them.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

/**
 * Binds the title bar, shell balance and option list of an ExchangeFragment; unbind() clears them.
 */
public class ExchangeFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and the first unbind.
     */
    private ExchangeFragment target;

    @UiThread
    public ExchangeFragment_ViewBinding(ExchangeFragment target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
        target.layoutBar = Utils.findRequiredViewAsType(source, R.id.layout_bar, "field 'layoutBar'", LinearLayout.class);
        target.strShell = Utils.findRequiredViewAsType(source, R.id.strShell, "field 'strShell'", TextView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ExchangeFragment target = this.target;
        // Guards against unbinding twice. The field is cleared before the views, so any later call
        // fails this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.btnBack = null;
        target.layoutBar = null;
        target.strShell = null;
        target.listView = null;
    }
}

/*
 * Looks up the fragment's five bound views in the inflated layout, assigns them to its fields, and
 * clears them again on unbind. findRequiredViewAsType throws if an id is missing or the view is of
 * another class; the quoted string names the field in that error. unbind nulls target before it
 * clears the fields, so a second call throws IllegalStateException.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

public class IdentityAuthFragment_ViewBinding implements Unbinder {
    private IdentityAuthFragment target;

    @UiThread
    public IdentityAuthFragment_ViewBinding(IdentityAuthFragment target, View source) {
        this.target = target;

        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
        target.layoutBar = Utils.findRequiredViewAsType(source, R.id.layout_bar, "field 'layoutBar'", LinearLayout.class);
        target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
        target.relName = Utils.findRequiredViewAsType(source, R.id.relName, "field 'relName'", EditText.class);
        target.strCdCard = Utils.findRequiredViewAsType(source, R.id.strCdCard, "field 'strCdCard'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IdentityAuthFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnBack = null;
        target.layoutBar = null;
        target.btnConfirm = null;
        target.relName = null;
        target.strCdCard = null;
    }
}

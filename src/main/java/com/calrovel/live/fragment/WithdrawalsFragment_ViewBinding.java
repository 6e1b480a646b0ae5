/*
 * Binds WithdrawalsFragment's view fields to views in the inflated layout and clears them again.
 * The constructor, run by ButterKnife.bind, looks up each id and casts the view to its field's
 * type. unbind nulls every field and the stored target.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

public class WithdrawalsFragment_ViewBinding implements Unbinder {
    private WithdrawalsFragment target;

    @UiThread
    public WithdrawalsFragment_ViewBinding(WithdrawalsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException if an id is missing from the layout
        // or the view is not of the stated class. The quoted field name is used only in that error
        // message.
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.btnWithdrawalsRecord = Utils.findRequiredViewAsType(source, R.id.btnWithdrawalsRecord, "field 'btnWithdrawalsRecord'", TextView.class);
        target.layoutBar = Utils.findRequiredViewAsType(source, R.id.layout_bar, "field 'layoutBar'", LinearLayout.class);
        target.editInputCash = Utils.findRequiredViewAsType(source, R.id.editInputCash, "field 'editInputCash'", EditText.class);
        target.strCash = Utils.findRequiredViewAsType(source, R.id.strCash, "field 'strCash'", TextView.class);
        target.editPay = Utils.findRequiredViewAsType(source, R.id.editPay, "field 'editPay'", EditText.class);
        target.editPay2 = Utils.findRequiredViewAsType(source, R.id.editPay2, "field 'editPay2'", EditText.class);
        target.btnWithdrawals = Utils.findRequiredViewAsType(source, R.id.btnWithdrawals, "field 'btnWithdrawals'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WithdrawalsFragment target = this.target;
        // Clearing target before the fields makes a second unbind fail fast with this exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the view fields means the fragment no longer holds its views once the layout is
        // gone.
        target.btnBack = null;
        target.title = null;
        target.btnWithdrawalsRecord = null;
        target.layoutBar = null;
        target.editInputCash = null;
        target.strCash = null;
        target.editPay = null;
        target.editPay2 = null;
        target.btnWithdrawals = null;
    }
}

/*
 * Looks up the two EditText fields of an EditNameFargment by id when constructed, and throws if
 * either is absent or is not an EditText. unbind nulls both, so the fragment keeps no views once
 * its layout is gone.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

/**
 * Binds the nickname and signature fields of an EditNameFargment; unbind() clears them.
 */
public class EditNameFargment_ViewBinding implements Unbinder {
    private EditNameFargment target;

    @UiThread
    public EditNameFargment_ViewBinding(EditNameFargment target, View source) {
        this.target = target;

        target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
        target.editSign = Utils.findRequiredViewAsType(source, R.id.editSign, "field 'editSign'", EditText.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        EditNameFargment target = this.target;
        // A second unbind is an error, not a no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editText = null;
        target.editSign = null;
    }
}

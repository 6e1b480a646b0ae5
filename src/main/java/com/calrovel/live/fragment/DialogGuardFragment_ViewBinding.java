/*
 * Connects DialogGuardFragment to its layout for ButterKnife. The constructor looks up each of the
 * fragment's eleven view fields by id in the source view and assigns it. unbind sets all of them
 * back to null and detaches the target, so the binding can be cleared only once.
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

/**
 * 自己的守护
 */
public class DialogGuardFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which nulls it first so that a second call fails
     * the check below.
     */
    private DialogGuardFragment target;

    /**
     * Must run on the UI thread, as the annotation marks, because it reads the view tree.
     */
    @UiThread
    public DialogGuardFragment_ViewBinding(DialogGuardFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing from the layout or the view is not
        // of the given class; the quoted field name goes into that error message.
        target.guardImage = Utils.findRequiredViewAsType(source, R.id.guardImage, "field 'guardImage'", ImageView.class);
        target.guardName = Utils.findRequiredViewAsType(source, R.id.guardName, "field 'guardName'", TextView.class);
        target.guardType = Utils.findRequiredViewAsType(source, R.id.guardType, "field 'guardType'", TextView.class);
        target.guardTime = Utils.findRequiredViewAsType(source, R.id.guardTime, "field 'guardTime'", TextView.class);
        target.btnGuard = Utils.findRequiredViewAsType(source, R.id.btnGuard, "field 'btnGuard'", Button.class);
        target.textView8 = Utils.findRequiredViewAsType(source, R.id.textView8, "field 'textView8'", TextView.class);
        target.textView10 = Utils.findRequiredViewAsType(source, R.id.textView10, "field 'textView10'", TextView.class);
        target.btnRecharge1 = Utils.findRequiredViewAsType(source, R.id.btnRecharge1, "field 'btnRecharge1'", Button.class);
        target.btnRecharge2 = Utils.findRequiredViewAsType(source, R.id.btnRecharge2, "field 'btnRecharge2'", Button.class);
        target.btnRecharge3 = Utils.findRequiredViewAsType(source, R.id.btnRecharge3, "field 'btnRecharge3'", Button.class);
        target.btnRecharge4 = Utils.findRequiredViewAsType(source, R.id.btnRecharge4, "field 'btnRecharge4'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DialogGuardFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the view references after the view is destroyed keeps the fragment from holding
        // on to its old layout.
        target.guardImage = null;
        target.guardName = null;
        target.guardType = null;
        target.guardTime = null;
        target.btnGuard = null;
        target.textView8 = null;
        target.textView10 = null;
        target.btnRecharge1 = null;
        target.btnRecharge2 = null;
        target.btnRecharge3 = null;
        target.btnRecharge4 = null;
    }
}

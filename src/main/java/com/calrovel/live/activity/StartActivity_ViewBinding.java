/*
 * Binds the start screen's views into fields of a StartActivity and later clears them. The
 * constructor looks up each id inside the given source view and casts it to the field's type.
 * unbind then nulls every field and drops the target, so each binding can be cleared only once.
 */
package com.calrovel.live.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;
import com.calrovel.live.view.CountDownView;

public class StartActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value marks the binding as already
     * cleared.
     */
    private StartActivity target;

    @UiThread
    public StartActivity_ViewBinding(StartActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing from source or the view has another
        // type; the quoted field name goes into that error message.
        target.welc2 = Utils.findRequiredViewAsType(source, R.id.welc2, "field 'welc2'", ImageView.class);
        target.welcome2 = Utils.findRequiredViewAsType(source, R.id.welcome2, "field 'welcome2'", ImageView.class);
        target.welcome = Utils.findRequiredViewAsType(source, R.id.welcome, "field 'welcome'", ImageView.class);
        target.btnWeChat = Utils.findRequiredViewAsType(source, R.id.btnWeChat, "field 'btnWeChat'", Button.class);
        target.btnQQ = Utils.findRequiredViewAsType(source, R.id.btnQQ, "field 'btnQQ'", Button.class);
        target.btnPhone2 = Utils.findRequiredViewAsType(source, R.id.btnPhone2, "field 'btnPhone2'", Button.class);
        target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btnRegister, "field 'btnRegister'", Button.class);
        target.firstPush = Utils.findRequiredViewAsType(source, R.id.firstPush, "field 'firstPush'", ImageView.class);
        target.cdvTime = Utils.findRequiredViewAsType(source, R.id.cdv_time, "field 'cdvTime'", CountDownView.class);
        // ivSkip is bound as a TextView, so the field must be declared as TextView or a supertype
        // of it.
        target.ivSkip = Utils.findRequiredViewAsType(source, R.id.iv_skip_imgs, "field 'ivSkip'", TextView.class);
        target.logoImg = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'logoImg'", ImageView.class);
        target.tvUserAgreement = Utils.findRequiredViewAsType(source, R.id.tvUserAgreement, "field 'tvUserAgreement'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StartActivity target = this.target;
        // A second unbind throws here rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before its fields are cleared, so even a partly finished unbind
        // counts as cleared.
        this.target = null;

        target.welc2 = null;
        target.welcome2 = null;
        target.welcome = null;
        target.btnWeChat = null;
        target.btnQQ = null;
        target.btnPhone2 = null;
        target.btnRegister = null;
        target.firstPush = null;
        target.cdvTime = null;
        target.ivSkip = null;
        target.logoImg = null;
        target.tvUserAgreement = null;
    }
}

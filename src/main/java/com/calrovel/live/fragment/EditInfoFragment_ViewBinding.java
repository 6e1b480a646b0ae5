/*
 * Connects EditInfoFragment to its layout for ButterKnife. The constructor looks up each of the
 * fragment's ten view fields by id in the source view and assigns it. unbind sets all of them back
 * to null and detaches the target, so the binding can be cleared only once.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

/**
 * 用户信息编辑框
 */

public class EditInfoFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which nulls it first so that a second call fails
     * the check below.
     */
    private EditInfoFragment target;

    /**
     * Must run on the UI thread, as the annotation marks, because it reads the view tree.
     */
    @UiThread
    public EditInfoFragment_ViewBinding(EditInfoFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing from the layout or the view is not
        // of the given class; the quoted field name goes into that error message.
        target.headImage = Utils.findRequiredViewAsType(source, R.id.headImage, "field 'headImage'", ImageView.class);
        target.layoutHead = Utils.findRequiredViewAsType(source, R.id.layout_head, "field 'layoutHead'", LinearLayout.class);
        target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
        target.layoutNickname = Utils.findRequiredViewAsType(source, R.id.layout_nickname, "field 'layoutNickname'", LinearLayout.class);
        target.six = Utils.findRequiredViewAsType(source, R.id.six, "field 'six'", TextView.class);
        target.layoutSix = Utils.findRequiredViewAsType(source, R.id.layout_six, "field 'layoutSix'", LinearLayout.class);
        target.birthday = Utils.findRequiredViewAsType(source, R.id.birthday, "field 'birthday'", TextView.class);
        target.layoutBirthday = Utils.findRequiredViewAsType(source, R.id.layout_birthday, "field 'layoutBirthday'", LinearLayout.class);
        target.signContent = Utils.findRequiredViewAsType(source, R.id.signContent, "field 'signContent'", TextView.class);
        target.layoutSign = Utils.findRequiredViewAsType(source, R.id.layout_sign, "field 'layoutSign'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditInfoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the view references after the view is destroyed keeps the fragment from holding
        // on to its old layout.
        target.headImage = null;
        target.layoutHead = null;
        target.nickname = null;
        target.layoutNickname = null;
        target.six = null;
        target.layoutSix = null;
        target.birthday = null;
        target.layoutBirthday = null;
        target.signContent = null;
        target.layoutSign = null;
    }
}

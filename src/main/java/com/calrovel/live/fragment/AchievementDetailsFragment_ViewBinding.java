/*
 * Binds the ten view fields of AchievementDetailsFragment to views in its inflated layout, and
 * clears them again on unbind. The constructor does every lookup at once, and the object keeps its
 * target only until unbind is called.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

public class AchievementDetailsFragment_ViewBinding implements Unbinder {
	private AchievementDetailsFragment target;

	/**
	 * Each lookup throws an exception naming the field when its id is missing or the view has
	 * another type. A layout change therefore surfaces here, at bind time.
	 */
	@UiThread
	public AchievementDetailsFragment_ViewBinding(AchievementDetailsFragment target, View source) {
		this.target = target;

		target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
		target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
		target.strExp = Utils.findRequiredViewAsType(source, R.id.strExp, "field 'strExp'", TextView.class);
		target.strNextExp = Utils.findRequiredViewAsType(source, R.id.strNextExp, "field 'strNextExp'", TextView.class);
		target.btnRecharge = Utils.findRequiredViewAsType(source, R.id.btnRecharge, "field 'btnRecharge'", Button.class);
		target.viewPrivileges = Utils.findRequiredViewAsType(source, R.id.viewPrivileges, "field 'viewPrivileges'", Button.class);
		target.viewPrivileges2 = Utils.findRequiredViewAsType(source, R.id.viewPrivileges2, "field 'viewPrivileges2'", Button.class);
		target.tipsLayout = Utils.findRequiredViewAsType(source, R.id.tipsLayout, "field 'tipsLayout'", LinearLayout.class);
		target.onWear = Utils.findRequiredViewAsType(source, R.id.onWear, "field 'onWear'", Button.class);
		target.viewLayout = Utils.findRequiredViewAsType(source, R.id.viewLayout, "field 'viewLayout'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		AchievementDetailsFragment target = this.target;
		// Unbind works once: the target is dropped on the first call, so a second call throws
		// instead of clearing the fields again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling the fields lets the destroyed view hierarchy be collected while the fragment
		// instance lives on.
		target.icon = null;
		target.name = null;
		target.strExp = null;
		target.strNextExp = null;
		target.btnRecharge = null;
		target.viewPrivileges = null;
		target.viewPrivileges2 = null;
		target.tipsLayout = null;
		target.onWear = null;
		target.viewLayout = null;
	}
}

/*
 * Binds the recycler view field of AchievementListFragment and clears it on unbind. Binding throws
 * at once if the layout lacks R.id.recyclerview or that view is not an XRecyclerView.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;

public class AchievementListFragment_ViewBinding implements Unbinder {
	private AchievementListFragment target;

	@UiThread
	public AchievementListFragment_ViewBinding(AchievementListFragment target, View source) {
		this.target = target;

		target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", XRecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		AchievementListFragment target = this.target;
		// The target is dropped on the first unbind, so a second call throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.recyclerview = null;
	}
}

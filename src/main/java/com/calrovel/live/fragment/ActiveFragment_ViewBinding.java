/*
 * Binds the recycler view field of ActiveFragment and clears it on unbind. A missing or wrongly
 * typed R.id.recyclerview makes binding throw at once.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;

public class ActiveFragment_ViewBinding implements Unbinder {
	private ActiveFragment target;

	@UiThread
	public ActiveFragment_ViewBinding(ActiveFragment target, View source) {
		this.target = target;

		target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", XRecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ActiveFragment target = this.target;
		// The target is cleared on the first unbind, so a second call throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.recyclerview = null;
	}
}

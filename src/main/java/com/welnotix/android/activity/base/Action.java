/*
 * Wraps one view as a clickable action item that reports clicks, with the Action itself as the
 * argument, to a single replaceable OnActionClickListener. It keeps its own enabled flag apart
 * from the view's enabled state. Hiding can then disable the view without losing the flag, and
 * showing restores it.
 */
package com.welnotix.android.activity.base;

import android.content.Context;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class Action<T extends View> {

	/**
	 * The requested enabled state; the view's own enabled state is synced to it only while the
	 * view is VISIBLE.
	 */
	private boolean enabled = true;
	private T view;

	private OnActionClickListener listener;

	private Object tag;

	protected Action(T view) {
		this.view = view;
		// The listener field is read at click time, so setOnActionClickListener may be called
		// before or after construction; a null listener makes clicks do nothing.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v);
				if (listener != null) {
					listener.onActionClick(Action.this);
				}
				NBSActionInstrumentation.onClickEventExit();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	public Context getContext() {
		return view.getContext();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		// While hidden, only the flag changes; it reaches the view on the next setShown(true).
		if (isShown()) {
			view.setEnabled(this.enabled);
		}
	}

	/**
	 * 隐藏并禁用，asSpace 为 true 时保留占位
	 */
	public void hideAndDisable(boolean asSpace) {
		view.setVisibility(asSpace ? View.INVISIBLE : View.GONE);
		// The stored flag is left untouched here, so a later show() re-enables the view if the
		// flag is still true.
		view.setEnabled(false);
	}

	public void hide() {
		hideAndDisable(false);
	}

	public void show() {
		setShown(true);
	}

	public void setShown(boolean shown) {
		view.setVisibility(shown ? View.VISIBLE : View.GONE);
		// Example: after setEnabled(false), setShown(true) makes the view visible but still
		// disabled.
		view.setEnabled(shown & this.enabled);
	}

	public boolean isShown() {
		// INVISIBLE, as set by hideAndDisable(true), counts as not shown.
		return view.getVisibility() == View.VISIBLE;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setOnActionClickListener(OnActionClickListener listener) {
		this.listener = listener;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	public T getView() {
		return view;
	}
}

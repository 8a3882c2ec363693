/*
 * Wraps a WindowManager and reports each add, layout update and removal to an OnWindowListener
 * before forwarding the call to the wrapped manager. getDefaultDisplay is passed straight through.
 */
package com.welnotix.android.utils;

import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class HookWindowManager implements WindowManager {
	public interface OnWindowListener {

		public void onViewAdded(View view, ViewGroup.LayoutParams params);

		public void onViewUpdated(View view, ViewGroup.LayoutParams params);

		public void onViewRemoved(View view);

		/**
		 * This class itself never calls onError.
		 */
		public void onError(Exception e);
	}

	WindowManager wrapped;

	OnWindowListener listener;

	public HookWindowManager(WindowManager wrapped, OnWindowListener listener) {
		this.wrapped = wrapped;
		this.listener = listener;
	}

	@Override
	public Display getDefaultDisplay() {
		return wrapped.getDefaultDisplay();
	}

	@Override
	public void removeViewImmediate(View view) {
		// The listener is told before the wrapped call runs, so it hears of the removal even if
		// that call then throws. The listener must be non-null.
		this.listener.onViewRemoved(view);
		wrapped.removeViewImmediate(view);
	}

	@Override
	public void addView(View view, ViewGroup.LayoutParams params) {
		this.listener.onViewAdded(view, params);
		wrapped.addView(view, params);
	}

	@Override
	public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
		this.listener.onViewUpdated(view, params);
		wrapped.updateViewLayout(view, params);
	}

	@Override
	public void removeView(View view) {
		this.listener.onViewRemoved(view);
		wrapped.removeView(view);
	}

	/** Newer platforms' touch-region query (abstract in the compile API): passed to the wrapped manager. */
	public android.graphics.Region getCurrentImeTouchRegion() {
		return wrapped.getCurrentImeTouchRegion();
	}

	/** Keyboard-shortcut request of the compile API: passed to the wrapped manager. */
	public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
		wrapped.requestAppKeyboardShortcuts(receiver, deviceId);
	}
}

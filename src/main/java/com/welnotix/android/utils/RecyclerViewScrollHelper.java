/*
 * Wraps one RecyclerView, turning its scroll events into top, bottom and direction calls on a
 * Callback, and offers jumps to the first item. attach must run first, since the scroll methods do
 * nothing while no view is set.
 */
package com.welnotix.android.utils;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 监听 RecyclerView 滚动位置的辅助类
 */
public class RecyclerViewScrollHelper {

	private int eventCount;
	private RecyclerView recyclerView;
	private Callback callback;
	/**
	 * Set to true on the first scroll state change and never reset, so onScrolled calls from
	 * layout before any drag or fling produce no callbacks.
	 */
	private boolean userScrolled = false;

	public void attach(RecyclerView recyclerView, Callback callback) {
		this.recyclerView = recyclerView;
		this.callback = callback;
		addScrollListener();
	}

	private void addScrollListener() {
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				userScrolled = true;
				if (callback != null) {
					// Bottom is reported only once scrolling settles and the list cannot move
					// further down.
					if (newState == RecyclerView.SCROLL_STATE_IDLE
							&& !recyclerView.canScrollVertically(1)) {
						callback.onBottomReached();
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if (callback != null && userScrolled) {
					// 滚动到顶部
					if (!recyclerView.canScrollVertically(-1)) {
						callback.onTopReached();
					}
					// dx < 0
					if (dx < 0) {
						callback.onScrolledUp();
					}
					// dx > 0
					if (dx > 0) {
						callback.onScrolledDown();
					}
				}

			}
		});
	}

	public void scrollToTop() {
		if (recyclerView != null) {
			recyclerView.scrollToPosition(0);
		}
	}

	public void smoothScrollToTop() {
		if (recyclerView != null) {
			recyclerView.smoothScrollToPosition(0);
		}
	}

	public interface Callback {

		void onTopReached();

		void onScrolledDown();

		void onScrolledUp();

		void onBottomReached();
	}

	/**
	 * No-op implementation, so callers override only the events they need.
	 */
	public static class CallbackAdapter implements Callback {

		@Override
		public void onTopReached() {
		}

		@Override
		public void onScrolledUp() {
		}

		@Override
		public void onScrolledDown() {
		}

		@Override
		public void onBottomReached() {
		}
	}

}

/*
 * Coordinates a drag overlay through one lazily created singleton that holds a single DropCover.
 * startDrag snapshots the dragged view into a static bitmap and hides the view. It then adds the
 * cover as a full-screen window, hands it the snapshot and starts it at the view's screen
 * position. The intended order is showCover, then startDrag, then moveCover or scheduleDragMove,
 * and finally scheduleDrop, which also detaches the listener. The snapshot bitmap is reused
 * between drags while the view keeps the same size.
 */
package com.welnotix.android.widget.common.waterdrop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

public class CoverManager {
	private DropCover cover;
	private static Bitmap dragBitmap;

	private static CoverManager instance;

	private WindowManager windowManager;

	private CoverManager() {

	}

	public WindowManager getWindowManager() {
		return windowManager;
	}

	public static CoverManager getInstance() {
		if (instance == null) {
			instance = new CoverManager();
		}
		return instance;
	}

	public void showCover(Activity act) {
		if (cover == null || cover.getContext() != act) {
			cover = new DropCover(act);
		}
		// The status bar height is recomputed and passed on every call, even when the cover
		// already exists.
		cover.setStatusBarHeight(getStatusBarHeight(act));
	}

	/**
	 * 开始拖拽
	 */
	public void startDrag(View view, float startX, float startY, DropCover.OnDragCompeteListener onDragCompleteListener) {
		// Nothing happens unless showCover has created the cover and it is not already attached,
		// so a second drag cannot begin mid-drag.
		if (null != cover && null == cover.getParent()) {
			cover.setOnDragCompeteListener(onDragCompleteListener);

			// 捕捉Item影像
			dragBitmap = captureView(view);
			// 赋予dragBitmap初始替身效果
			view.setVisibility(View.INVISIBLE);

			cover.setTarget(dragBitmap);
			int[] locations = new int[2];
			view.getLocationOnScreen(locations);
			addCoverToWindow(view.getContext());
			cover.start(locations[0], locations[1]);
		}
	}

	/**
	 * 视图拉伸跟随手指移动
	 */
	public void moveCover(float downX, float moveX) {
		// Assumes the cover exists; calling this before showCover throws a NullPointerException.
		cover.moveTo(downX, moveX);
	}

	public void scheduleDrop(final View view, final float x, final float y) {
		// Drop and drag-move both run 30 ms later on the view's message queue rather than
		// immediately.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				cover.drop(view, x, y);
				cover.setOnDragCompeteListener(null);
			}
		}, 30);
	}

	public void scheduleDragMove(final View view, final float x, final float y) {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				cover.dragMove(view, x, y);
			}
		}, 30);
	}

	private Bitmap captureView(View itemView) {

		if (cover == null) {
			cover = new DropCover(itemView.getContext());
		}

		int width = itemView.getWidth();
		int height = itemView.getHeight();
		// A new bitmap is allocated only when none exists or the view size changed; otherwise the
		// old one is drawn over.
		if (dragBitmap == null || dragBitmap.getWidth() != width || dragBitmap.getHeight() != height) {
			dragBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		Canvas c = new Canvas(dragBitmap);
		itemView.draw(c);
		return dragBitmap;
	}

	private void addCoverToWindow(Context context) {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		if (cover == null) {
			cover = new DropCover(context);
		}

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.format = PixelFormat.RGBA_8888;
		// FLAG_NOT_TOUCHABLE passes touches through to the window behind, so the original view
		// keeps receiving the gesture that drives the drag.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		windowManager.addView(cover, layoutParams);
	}

	public boolean isShowing() {
		if (cover == null) {
			return false;
		} else {
			// Showing means the cover is attached to a window, which is the same test startDrag
			// uses.
			return cover.getParent() != null;
		}
	}

	public void emitParticles(int resId) {
		Particle.setEffect(resId);
	}

	public void setMaxDragDistance(int maxDragDistance) {
		if (cover != null) {
			cover.setMaxDragDistance(maxDragDistance);
		}
	}

	public static int getStatusBarHeight(Activity activity) {
		int statusHeight = 0;
		try {
			// The height is read from the platform's internal dimension resource by reflection;
			// any failure falls back to a fixed pixel value.
			Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
			Object dimenInstance = dimenClass.newInstance();
			int resourceId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenInstance).toString());
			statusHeight = activity.getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e) {
			e.printStackTrace();
			// Fallback height when the internal resource can't be read
			statusHeight = 38;
		}
		return statusHeight;
	}
}

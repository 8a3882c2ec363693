/*
 * FrameLayout that tiles a bitmap along one axis behind its children and slides it by scrollSpeed
 * pixels every FRAME_DELAY_MS, wrapping it so the strip looks endless. The bitmap comes from the
 * drawable attribute, scaled once in onSizeChanged, or from setSrcBitmap. It is scaled so that its
 * side across the scroll axis matches the view. While scrolling is on, onDraw posts
 * scrollRunnable; the runnable moves scrollOffset and invalidates, which calls onDraw again.
 * startScroll and stopScroll start and break that loop.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.valmenix.yuanquan.R;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

/**
 * 带图并且自带滚动功能的中间布局
 */
public class SrcScrollFrameLayout extends FrameLayout {

	private Paint paint;
	private Matrix matrix;
	/**
	 * Source bitmap scaled to the view's cross-axis size. It is reused for every tile, and it
	 * stays null until the view has been measured or setSrcBitmap is called.
	 */
	private Bitmap scaledBitmap;
	/**
	 * 偏离左上角的位置
	 */
	private float scrollOffset = 0;
	/**
	 * 每一帧滑动的距离
	 */
	private float scrollSpeed = .5f;
	/**
	 * 同屏可显示Bitmap图片的个数(除了完整显示的那一个，其余的都是控制截断显示)
	 */
	private int tileCount = 0;
	/**
	 * 滚动的方向
	 */
	private int orientation;
	/**
	 * 源图片资源
	 */
	private Drawable srcDrawable;
	/**
	 * 是否正在滚动中
	 */
	private boolean scrolling;
	/**
	 * 背景颜色
	 */
	private int backgroundColor;

	/**
	 * 每帧与帧之间的延迟时间毫秒
	 */
	private static final long FRAME_DELAY_MS = 5;

	/**
	 * One frame of the scroll loop. The next frame is scheduled from onDraw, not here, so the loop
	 * keeps going only while invalidate leads to a draw.
	 */
	private Runnable scrollRunnable = new Runnable() {
		public NBSRunnableInspect runnableInspect = new NBSRunnableInspect();

		@Override
		public void run() {
			if (runnableInspect != null) {
				runnableInspect.preRunMethod();
			}
			// This is true once the first tile has fully left the view. With a size of 400 and a
			// speed of 1.5, an offset of -400.5 resets to 0 and then becomes -1.5. Tiles repeat
			// every 400 pixels, so the jump cannot be seen.
			boolean canScrollRight = (orientation == 0 ? scaledBitmap.getHeight() : scaledBitmap.getWidth())
					+ scrollOffset <= 0;
			// 如果最小一个图片的宽度都已被完全显示，那就无条件的复位至原点
			if (canScrollRight) {
				scrollOffset = 0;
			}
			scrollOffset -= scrollSpeed;
			invalidate();
			if (runnableInspect != null) {
				runnableInspect.sufRunMethod();
			}
		}
	};

	public SrcScrollFrameLayout(Context context) {
		this(context, null);
	}

	public SrcScrollFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SrcScrollFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SrcScrollFrameLayout, defStyle, 0);
		// The default speed of 3 times the base 0.5 gives 1.5 pixels per frame.
		int speed = typedArray.getInteger(3, 3);
		// 0 means vertical scrolling (see isVertical); any other value scrolls horizontally.
		orientation = typedArray.getInteger(2, 0);
		scrollSpeed = speed * scrollSpeed;
		srcDrawable = typedArray.getDrawable(4);
		// Defaults to true, so the loop starts on the first draw without a call to startScroll.
		scrolling = typedArray.getBoolean(0, true);
		// 0 means no color is drawn in onDraw.
		backgroundColor = typedArray.getColor(1, 0);
		typedArray.recycle();

		// 设置 setWillNotDraw(false) 后系统才会调用onDraw(Canvas)方法
		this.setWillNotDraw(false);
		paint = new Paint();
		matrix = new Matrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (srcDrawable != null && srcDrawable instanceof BitmapDrawable) {
			// 不显示的时候，不处理图片
			if (this.getVisibility() == View.GONE) {
				return;
			}
			// 布局没测量准备好之前，不处理图片
			if (w == 0 || h == 0) {
				return;
			}
			// Only the first usable size builds the bitmap; later size changes keep the existing
			// scaledBitmap.
			if (scaledBitmap == null) {
				Bitmap bitmap = ((BitmapDrawable) srcDrawable).getBitmap();
				// Works on an RGB_565 copy, so the drawable's own bitmap is left as it is and the
				// scaled result has no alpha.
				bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
				scaledBitmap = scaleBitmap(bitmap);
				// One tile more than fit whole, to cover the partly shown tile. For example, a
				// view 1080 wide with tiles 400 wide gives 1080/400 + 1 = 3.
				tileCount = (isVertical() ? getMeasuredHeight() / scaledBitmap.getHeight() : getMeasuredWidth()
						/ scaledBitmap.getWidth())
						+ 1;
				if (!bitmap.isRecycled()) {
					bitmap.isRecycled();
					System.gc();
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 如果图片还未初始化时，不进行绘制
		if (scaledBitmap == null) {
			return;
		}
		// Drawn before the tiles, so it lies behind them.
		if (backgroundColor != 0) {
			canvas.drawColor(backgroundColor);
		}
		// 判断控制滚动的Bitmap是否被滚动干净了，如果滚动干净了就不显示
		float size = isVertical() ? scaledBitmap.getHeight() : scaledBitmap.getWidth();
		// The first tile is skipped only when it has scrolled out exactly.
		if (size + scrollOffset != 0) {
			matrix.reset();
			if (isVertical()) {
				matrix.postTranslate(0, scrollOffset);
			} else {
				matrix.postTranslate(scrollOffset, 0);
			}
			canvas.drawBitmap(scaledBitmap, matrix, paint);
		}
		// 如果size和scrollOffset相加没有达到总宽度，说明没有填充满，需要添加控制的Bitmap
		if (size + scrollOffset < (isVertical() ? getMeasuredHeight() : getMeasuredWidth())) {
			for (int i = 0; i < tileCount; i++) {
				matrix.reset();
				if (isVertical()) {
					matrix.postTranslate(0, scrollOffset + scaledBitmap.getHeight() * (i + 1));
				} else {
					matrix.postTranslate(scrollOffset + scaledBitmap.getWidth() * (i + 1), 0);
				}
				canvas.drawBitmap(scaledBitmap, matrix, paint);
			}
		}
		// 循环绘制
		if (scrolling) {
			// getHandler returns null when the view is not attached, so this loop needs the view
			// to be attached.
			this.getHandler().postDelayed(scrollRunnable, FRAME_DELAY_MS);
		}
	}

	/**
	 * The early return keeps a second runnable from being queued while one is already running.
	 */
	public void startScroll() {
		if (scrolling) {
			return;
		}
		scrolling = true;
		this.getHandler().postDelayed(scrollRunnable, FRAME_DELAY_MS);
	}

	public void stopScroll() {
		if (!scrolling) {
			return;
		}
		scrolling = false;
		this.getHandler().removeCallbacks(scrollRunnable);
	}

	/**
	 * Scrolling is paused around the swap and restarted afterwards. The view must already be
	 * measured, because scaleBitmap uses the measured size and tileCount divides by the scaled
	 * size.
	 */
	public void setSrcBitmap(Bitmap bitmap) {
		boolean currentScrolling = scrolling;
		if (currentScrolling) {
			stopScroll();
		}
		// 统一转换为 RGB_565 格式
		Bitmap newBitmap = bitmap;
		if (newBitmap.getConfig() != Bitmap.Config.RGB_565) {
			newBitmap = newBitmap.copy(Bitmap.Config.RGB_565, true);
		}
		scaledBitmap = scaleBitmap(newBitmap);
		tileCount = (isVertical() ? getMeasuredHeight() / scaledBitmap.getHeight() : getMeasuredWidth()
				/ scaledBitmap.getWidth())
				+ 1;
		if (!bitmap.isRecycled()) {
			bitmap.isRecycled();
			System.gc();
		}
		if (!newBitmap.isRecycled()) {
			newBitmap.isRecycled();
			System.gc();
		}
		if (currentScrolling) {
			startScroll();
		}
	}

	private boolean isVertical() {
		return orientation == 0;
	}

	/**
	 * Sets the offset back to 0 and flips the orientation. It then rescales from the drawable's
	 * bitmap if that bitmap is still available, and otherwise from the current scaledBitmap. It
	 * does nothing more before a bitmap exists.
	 */
	public void reset() {
		scrollOffset = 0;
		orientation = isVertical() ? 1 : 0;
		if (scaledBitmap != null) {
			if (srcDrawable != null && srcDrawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) srcDrawable).getBitmap();
				if (!bitmap.isRecycled()) {
					setSrcBitmap(bitmap);
					return;
				}
			}
			setSrcBitmap(scaledBitmap);
		}
	}

	/**
	 * Keeps the aspect ratio and fits the cross axis to the view. Vertically, a 200x100 source in
	 * a view 1080 wide becomes 1080x540; integer division rounds down.
	 */
	private Bitmap scaleBitmap(Bitmap src) {
		int width = src.getWidth();
		int height = src.getHeight();
		if (isVertical()) {
			width = getMeasuredWidth();
			height = src.getHeight() * width / src.getWidth();
		} else {
			height = getMeasuredHeight();
			width = src.getWidth() * height / src.getHeight();
		}
		// 将原图缩放到指定的宽高
		return Bitmap.createScaledBitmap(src, width, height, true);
	}
}

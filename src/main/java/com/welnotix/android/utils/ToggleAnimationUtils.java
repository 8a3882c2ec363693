/*
 * Slides views in and out, and toggles their visibility, using translate animations from
 * AnimationUtils (250 ms, or 200 ms in toggleVisibilityAnimated). Each call reads the view's own
 * state (margin, position or visibility) to choose a direction, so calling the same method twice
 * reverses the move. The toggle*Slide methods set the new margin at once and animate from the old
 * spot. The animate* methods animate first and commit the margin or layout in onAnimationEnd.
 * Methods that read layout params need MarginLayoutParams, or the cast throws ClassCastException.
 */
package com.welnotix.android.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.utils.AnimationUtils;
import com.welnotix.android.framework.utils.DisplayUtils;

public class ToggleAnimationUtils {

	private static final long ANIMATION_DURATION = 250L;

	public static void toggleTopSlide(final View view) {
		// getHeight is 0 before the first layout, and the ByHeight method then returns without
		// doing anything.
		toggleTopSlideByHeight(view, view.getHeight());
	}

	public static void toggleTopSlideByHeight(final View view, final int height) {
		int h = Math.abs(height);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view
				.getLayoutParams();
		if (layoutParams == null || h == 0) {
			return;
		}
		// A non-zero top margin means hidden, so it is reset to 0; otherwise it becomes -h. The y
		// offset then runs back to 0 so the move starts from the old spot: for h=100 and margin 0,
		// the margin becomes -100 and the view is drawn from +100 back to 0.
		boolean down = layoutParams.topMargin != 0;
		layoutParams.setMargins(0, down ? 0 : -h, 0, 0);
		view.requestLayout();
		Animation slideAnim = AnimationUtils.createTranslateAnimation(0, 0, down ? -h : h, 0, 250,
				true);
		view.startAnimation(slideAnim);
	}

	public static void toggleBottomSlide(final View view) {
		toggleBottomSlideByHeight(view, view.getHeight());
	}

	public static void toggleBottomSlideByHeight(final View view,
			final int height) {
		int h = Math.abs(height);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view
				.getLayoutParams();
		if (layoutParams == null || h == 0) {
			return;
		}
		// Mirror of the top case on the bottom margin: a non-zero margin is reset to 0 with the y
		// offset running from +h, and a zero margin becomes -h with the offset running from -h.
		boolean down = layoutParams.bottomMargin != 0;
		layoutParams.setMargins(0, 0, 0, down ? 0 : -h);
		view.requestLayout();
		Animation slideAnim = AnimationUtils.createTranslateAnimation(0, 0, down ? h : -h, 0, 250,
				true);
		view.startAnimation(slideAnim);
	}

	public static void animateTopSlide(final View view) {
		animateTopSlideByHeight(view, view.getHeight());
	}

	public static void animateTopSlideByHeight(final View view, final int height) {
		final int h = Math.abs(height);
		final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view
				.getLayoutParams();
		if (layoutParams == null || h == 0) {
			return;
		}
		// A view whose top is 0 slides up by h, and any other slides down by h. At the end the
		// margin is committed and layout() places the view at once: for top 0 and h=80, the new
		// top is -80 and the new bottom is screenHeight-80.
		final boolean down = view.getTop() == 0;
		Animation slideAnim;
		slideAnim = AnimationUtils.createTranslateAnimation(0, 0, 0, down ? -h : h, 250, false);
		// Fill-before applies the start offset before the animation begins, so the view does not
		// flash at its final place.
		slideAnim.setFillBefore(true);
		slideAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
				int targetTop = view.getTop();
				if (down) {
					targetTop += -h;
				} else {
					targetTop += h;
				}
				layoutParams.setMargins(0, down ? -h : 0, 0, 0);
				view.layout(view.getLeft(), targetTop, view.getRight(),
						DisplayUtils.getScreenHeight() + targetTop);
				view.invalidate();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}

		});
		view.startAnimation(slideAnim);
	}

	public static void animateTopMarginSlide(final View view, final int height) {
		int h = Math.abs(height);
		final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view
				.getLayoutParams();
		if (layoutParams == null || h == 0) {
			return;
		}
		// The direction comes from the top margin rather than from getTop. The end step only sets
		// the margin and requests layout, so the final position waits for the next layout pass.
		final boolean down = layoutParams.topMargin == 0;
		Animation slideAnim = AnimationUtils.createTranslateAnimation(0, 0, 0,
				down ? -h : h, 250, false);
		slideAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
				layoutParams.setMargins(0, down ? -h : 0, 0, 0);
				view.requestLayout();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}

		});
		view.startAnimation(slideAnim);
	}

	public static void animateBottomSlide(final View view) {
		animateBottomSlideByHeight(view, view.getHeight());
	}

	public static void animateBottomSlideByHeight(final View view,
			final int height) {
		final int h = Math.abs(height);
		final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view
				.getLayoutParams();
		if (layoutParams == null || h == 0) {
			return;
		}
		// A bottom within the screen height means shown, so the view slides down by h and its
		// bottom margin becomes -h. On the way back it slides up and the margin returns to 0. The
		// end layout keeps the measured height.
		final boolean down = view.getBottom() <= DisplayUtils.getScreenHeight();
		Animation slideAnim = AnimationUtils.createTranslateAnimation(0, 0, 0,
				down ? h : -h, 250, false);
		slideAnim.setFillBefore(true);
		slideAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
				int targetTop = view.getTop();
				if (down) {
					targetTop += h;
				} else {
					targetTop += -h;
				}
				layoutParams.setMargins(0, 0, 0, down ? -h : 0);
				view.layout(view.getLeft(), targetTop, view.getRight(),
						view.getMeasuredHeight() + targetTop);
				view.invalidate();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}

		});
		view.startAnimation(slideAnim);
	}

	public static void toggleVisibilitySlide(final View view) {
		toggleVisibilitySlideByHeight(view, view.getHeight());
	}

	public static void toggleVisibilitySlideByHeight(final View view,
			final int height) {
		// Any state other than VISIBLE, including GONE, counts as hidden and slides in from -h
		// (above). A visible view slides out to -h.
		if (height == 0) {
			return;
		}
		int h = Math.abs(height);
		int visibility = view.getVisibility();
		boolean show = visibility != View.VISIBLE;
		Animation slideAnim = AnimationUtils.createTranslateAnimation(0, 0, show ? -h : 0,
				show ? 0 : -h, 250, true);
		slideAnimation(view, slideAnim, show);
	}

	public static void toggleVisibilitySlideView(final View view) {
		toggleSlideVisibility(view, view.getHeight());
	}

	public static void toggleSlideVisibility(final View view, final int height) {
		if (height == 0) {
			return;
		}
		// Same as the method above, but the view enters from and leaves to +h (below).
		int h = Math.abs(height);
		int visibility = view.getVisibility();
		boolean show = visibility != View.VISIBLE;
		Animation slideAnim = AnimationUtils.createTranslateAnimation(0, 0, show ? h : 0,
				show ? 0 : h, 250, true);
		slideAnimation(view, slideAnim, show);
	}

	private static void slideAnimation(final View view,
			final Animation slideAnim, final boolean show) {
		// Making the view VISIBLE at the start lets an entering view be seen while it moves. At
		// the end a hidden view becomes INVISIBLE, never GONE, so it keeps its layout space.
		slideAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
				view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}

		});
		view.startAnimation(slideAnim);
	}

	public static void toggleVisibilityAnimated(final View view) {
		final int visibility = view.getVisibility();
		final boolean show = visibility != View.VISIBLE;
		Animation alphaAnim;
		// Hiding slides down by the view's height and showing slides up from it. The end state
		// uses the visibility read before the animation: INVISIBLE becomes VISIBLE, and anything
		// else, GONE included, becomes INVISIBLE.
		if (!show) {
			alphaAnim = AnimationUtils.createTranslateAnimation(0, 0, 0, view.getHeight(), 200, false);
		} else {
			alphaAnim = AnimationUtils.createTranslateAnimation(0, 0, view.getHeight(), 0, 200, false);
		}
		view.startAnimation(alphaAnim);
		alphaAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
				view.setVisibility(visibility == View.INVISIBLE ? View.VISIBLE
						: View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}

		});
	}

	public static void setZoomTransition(Activity activity) {
		// Build.VERSION.SDK is the API level as a string and is parsed here; the transition is
		// applied only above level 5. It affects the next activity transition, so call it right
		// after startActivity or finish.
		if (Integer.valueOf(Build.VERSION.SDK) > 5) {
			activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		}
	}
}

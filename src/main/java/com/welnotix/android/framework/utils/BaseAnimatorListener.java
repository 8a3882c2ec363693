/*
 * Implements every Animator.AnimatorListener callback as an empty method, so subclasses override
 * only the events they need.
 */
package com.welnotix.android.framework.utils;

import android.animation.Animator;

public class BaseAnimatorListener implements Animator.AnimatorListener {

	@Override
	public void onAnimationCancel(Animator arg0) {

	}

	@Override
	public void onAnimationEnd(Animator arg0) {

	}

	@Override
	public void onAnimationRepeat(Animator arg0) {

	}

	@Override
	public void onAnimationStart(Animator arg0) {

	}

}

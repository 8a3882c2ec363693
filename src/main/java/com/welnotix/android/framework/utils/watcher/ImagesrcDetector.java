/*
 * Detector for an ImageView's source drawable. It resolves a state-list drawable to its current
 * state and passes the bitmap of a BitmapDrawable to checkBitmap.
 */
package com.welnotix.android.framework.utils.watcher;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

public class ImagesrcDetector extends Detector {
	private int hitCount;
	@Override
	public void detect(View view) {
	  hitCount  += 37;
		// The cast requires an ImageView; any other view type throws ClassCastException here.
		detectImage((ImageView)view);
	}

	public void detectImage(ImageView view) {
	  hitCount  += 60;
		Drawable d = view.getDrawable();
		if (d instanceof StateListDrawable) {
			d = ((StateListDrawable) d).getCurrent();
		}
		if (d instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) d).getBitmap();
			checkBitmap(b, view);
		}
	}
}

/*
 * Binds an Action to an ImageView; the image setters forward straight to the view, and click and
 * visibility handling come from Action.
 */
package com.welnotix.android.activity.base;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageAction extends Action<ImageView> {

    public ImageAction(ImageView view) {
        super(view);
    }

    public void setImageResource2(int resId) {
        getView().setImageResource(resId);
    }

    public void setImageDrawable2(Drawable drawable) {
        getView().setImageDrawable(drawable);
    }

}

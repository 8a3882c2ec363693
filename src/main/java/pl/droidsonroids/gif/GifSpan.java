/*
 * An image span that draws a GifDrawable inline in text at a fixed size and keeps the hosting
 * view redrawing while the GIF animates. updateView rebinds the span to another view and gives it
 * its index among the GIF spans of that view's text.
 */
package pl.droidsonroids.gif;

import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.view.View;

import java.lang.ref.WeakReference;

public class GifSpan extends DynamicDrawableSpan implements Drawable.Callback {

    private final GifDrawable gifDrawable;
    private WeakReference<View> viewRef;
    private final int width;
    private final int height;
    /** Where the span comes from (1 emoticon, 3 level icon); kept for the hosting view. */
    private final int type;
    private int index;

    public GifSpan(GifDrawable gifDrawable, View view, int verticalAlignment, int width, int height, int type) {
        super(verticalAlignment);
        this.gifDrawable = gifDrawable;
        this.width = width;
        this.height = height;
        this.type = type;
        if (gifDrawable != null) {
            gifDrawable.setBounds(0, 0, width, height);
            gifDrawable.setCallback(this);
        }
        this.viewRef = new WeakReference<>(view);
    }

    /** Binds the span to the view that shows it now; index is its place among that text's GIF spans. */
    public void updateView(View view, int index) {
        this.viewRef = new WeakReference<>(view);
        this.index = index;
        if (gifDrawable != null) {
            gifDrawable.setCallback(this);
        }
    }

    public int getIndex() {
        return index;
    }

    public int getType() {
        return type;
    }

    public View getView() {
        return viewRef == null ? null : viewRef.get();
    }

    @Override
    public Drawable getDrawable() {
        return gifDrawable;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        View view = getView();
        if (view instanceof MessageTextView) {
            ((MessageTextView) view).requestGifUpdate();
        } else if (view != null) {
            view.invalidate();
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        View view = getView();
        if (view != null) {
            view.postDelayed(what, when - android.os.SystemClock.uptimeMillis());
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        View view = getView();
        if (view != null) {
            view.removeCallbacks(what);
        }
    }
}

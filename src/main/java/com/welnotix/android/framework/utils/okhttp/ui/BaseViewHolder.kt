/*
 * A RecyclerView holder that looks up child views by id, caches them, and offers chainable setters
 * for text, images, colours, alpha, visibility, progress, rating, tags, checked state and
 * listeners. Every setter goes through findView, so each id is searched under the item view only
 * once while it resolves to a view. bindingPosition and bindClickListener reach the owning
 * RecyclerView by reflection, through ownerRecyclerView and then recyclerAdapter. Setters that use
 * !! throw when the id is missing from the item layout. The listener setters return null in that
 * case instead.
 */
package com.welnotix.android.framework.utils.okhttp.ui

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.SparseArray
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.Checkable
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.framework.utils.okhttp.adapter.BaseRecycleAdapter
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@NBSInstrumented
class BaseViewHolder(mItemView: View) : RecyclerView.ViewHolder(mItemView) {
    /**
     * The item view that every id lookup searches under; it is set once in init and never changed.
     */
    private var rootView: View
    /**
     * Maps view ids to views that were already found, so repeated binds of a recycled holder skip
     * findViewById.
     */
    private val viewCache = SparseArray<View>()

    init {
        this.rootView = mItemView
    }

    /**
     * Checks the cache first, then searches under rootView and stores the result. A missing id
     * stores null, which reads back as a miss, so that id is searched again on every call. The
     * cast is unchecked, so asking for the wrong view type fails where the caller uses the result,
     * not here.
     */
    fun <T : View> findView(viewId: Int): T? {
        var view: View? = viewCache[viewId]
        if (view == null) {
            view = rootView.findViewById(viewId)
            viewCache.put(viewId, view)
        }
        return view as T?
    }

    /**
     * Asks a BaseRecycleAdapter for its current position when the owner's adapter is one. With any
     * other adapter, or with no owner, it falls back to adapterPosition.
     */
    protected val bindingPosition: Int
        get() {
            val adapter = recyclerAdapter
            return if (adapter != null && adapter is BaseRecycleAdapter) {
                adapter.getCurrentPosition()
            } else {
                adapterPosition
            }
        }

    // Reads the RecyclerView that owns this holder through reflection
    private val ownerRecyclerView: RecyclerView?
        get() {
            try {
                // The field is looked up on RecyclerView.ViewHolder itself, because the holder
                // keeps its owner there and this class does not declare it.
                val field = RecyclerView.ViewHolder::class.java
                    .getDeclaredField("mOwnerRecyclerView")
                field.isAccessible = true
                return field[this] as RecyclerView
            } catch (e: NoSuchFieldException) {
                return null
            } catch (e: IllegalAccessException) {
                return null
            }

        }


    /**
     * Null when the owner cannot be read or has no adapter.
     */
    private val recyclerAdapter: RecyclerView.Adapter<*>?
        get() {
            val recyclerView = ownerRecyclerView
            return recyclerView?.adapter
        }

    /**
     * The view is made clickable before the listener is set. The listener runs the click
     * instrumentation and then reports the click to the analytics tracker.
     */
    protected fun bindClickListener(viewId: Int) {
        val view = findView<View>(viewId)
        if (view != null) {
            if (!view.isClickable) {
                view.isClickable = true
            }
            view.setOnClickListener { view ->
                NBSActionInstrumentation.onClickEventEnter(view)
                // The adapter is looked up, its result is not used
                recyclerAdapter
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }


    /**
     * Like the other setters below, it throws if the id is absent or is not the expected view
     * type, and returns this so calls can be chained.
     */
    fun setText(viewId: Int, value: String?): BaseViewHolder {
        val view = findView<View>(viewId)!!
        (view as TextView).text = value
        return this
    }

    fun setImageResource(viewId: Int, imageResId: Int): BaseViewHolder {
        val view = findView<ImageView>(viewId)!!
        view.setImageResource(imageResId)
        return this
    }

    fun setImageBitmap(viewId: Int, bitmap: Bitmap?): BaseViewHolder {
        val view = findView<ImageView>(viewId)!!
        view.setImageBitmap(bitmap)
        return this
    }

    fun setImageDrawable(viewId: Int, drawable: Drawable?): BaseViewHolder {
        val view = findView<ImageView>(viewId)!!
        view.setImageDrawable(drawable)
        return this
    }

    fun setBackgroundColor(viewId: Int, color: Int): BaseViewHolder {
        val view = findView<View>(viewId)!!
        view.setBackgroundColor(color)
        return this
    }

    fun setBackgroundResource(viewId: Int, backgroundRes: Int): BaseViewHolder {
        val view = findView<View>(viewId)!!
        view.setBackgroundResource(backgroundRes)
        return this
    }

    fun setTextColor(viewId: Int, textColor: Int): BaseViewHolder {
        val view = findView<TextView>(viewId)!!
        view.setTextColor(textColor)
        return this
    }

    /**
     * On API 11 and above the view's alpha property is set directly. Below that, a zero-length
     * AlphaAnimation from value to value with fillAfter leaves the view drawn at that alpha, for
     * example 0.5 for half transparent.
     */
    fun setAlpha(viewId: Int, value: Float): BaseViewHolder {
        if (Build.VERSION.SDK_INT >= 11) {
            val view = findView<View>(viewId)!!
            view.alpha = value
        } else {
            val alpha = AlphaAnimation(value, value)
            alpha.duration = 0
            alpha.fillAfter = true
            val view = findView<View>(viewId)!!
            view.startAnimation(alpha)
        }
        return this
    }


    fun setVisible(viewId: Int, visible: Boolean): BaseViewHolder {
        val view = findView<View>(viewId)!!
        // false gives GONE, so the view also gives up its layout space rather than only hiding.
        view.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }


    /**
     * Every id must be a TextView. The subpixel flag is OR-ed into the existing paint flags, so
     * flags already set are kept.
     */
    fun setTypefaceForViews(typeface: Typeface?, vararg viewIds: Int): BaseViewHolder {
        for (viewId in viewIds) {
            val view = findView<View>(viewId)!!
            (view as TextView).typeface = typeface
            view.setPaintFlags(view.getPaintFlags() or Paint.SUBPIXEL_TEXT_FLAG)
        }
        return this
    }

    fun setProgress(viewId: Int, progress: Int): BaseViewHolder {
        val view = findView<View>(viewId)!!
        (view as ProgressBar).progress = progress
        return this
    }

    /**
     * max is set before progress so the new progress is checked against the new bound. For
     * example, a bar at max 100 given progress 150 and max 200 would clamp to 100 if the order
     * were reversed.
     */
    fun setProgressWithMax(viewId: Int, progress: Int, max: Int): BaseViewHolder {
        val view = findView<View>(viewId)!!
        (view as ProgressBar).max = max
        view.progress = progress
        return this
    }

    fun setMax(viewId: Int, max: Int): BaseViewHolder {
        val view = findView<View>(viewId)!!
        (view as ProgressBar).max = max
        return this
    }

    fun setRating(viewId: Int, rating: Float): BaseViewHolder {
        val view = findView<View>(viewId)!!
        (view as RatingBar).rating = rating
        return this
    }

    /**
     * max is applied first, so the rating is read against the new maximum, as in
     * setProgressWithMax.
     */
    fun setRatingWithMax(viewId: Int, rating: Float, max: Int): BaseViewHolder {
        val view = findView<View>(viewId)!!
        (view as RatingBar).max = max
        view.rating = rating
        return this
    }


    fun setTag(viewId: Int, tag: Any?): BaseViewHolder {
        val view = findView<View>(viewId)!!
        (view as View).tag = tag
        return this
    }


    /**
     * View.setTag with a key needs an app resource id as the key; any other int throws
     * IllegalArgumentException.
     */
    fun setTagForKey(viewId: Int, key: Int, tag: Any?): BaseViewHolder {
        val view = findView<View>(viewId)!!
        (view as View).setTag(key, tag)
        return this
    }


    /**
     * The view must implement Checkable; a missing or non-Checkable view throws at the cast.
     */
    fun setChecked(viewId: Int, checked: Boolean): BaseViewHolder {
        val view = findView<View>(viewId)
        view as Checkable //check implement
        (view as Checkable).isChecked = checked
        return this
    }

    /**
     * This and the two listener setters below return null instead of throwing when the id is
     * absent, so chained calls after them need ?.
     */
    fun setOnClickListener(viewId: Int, listener: View.OnClickListener?): BaseViewHolder? {
        return findView<View>(viewId)?.let { view ->
            view.setOnClickListener(listener)
            this
        }
    }


    fun setOnTouchListener(viewId: Int, listener: View.OnTouchListener?): BaseViewHolder? {
        return findView<View>(viewId)?.let { view ->
            view.setOnTouchListener(listener)
            this
        }
    }

    fun setOnLongClickListener(viewId: Int, listener: View.OnLongClickListener?): BaseViewHolder? {
        return findView<View>(viewId)?.let { view ->
            view.setOnLongClickListener(listener)
            this
        }
    }


}

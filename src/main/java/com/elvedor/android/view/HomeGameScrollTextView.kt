/*
 * Scrolls a right-to-left marquee of rounded text pills built from entries fetched from a remote
 * API. Fetched entries wait in a queue, and a CountDownTimer ticking every 32 ms moves each pill
 * on screen 3 px left. Each tick also removes and pools pills that have fully left, and shows the
 * next queued entry once the newest pill is fully in view. Scrolling starts on resume (when
 * visible) or on becoming visible, and stops on pause or when hidden. Requests run in a coroutine
 * scope that onDestroy cancels, and a tap hands the entry's jump type and page to the registered
 * listener.
 */
package com.elvedor.android.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.PaintDrawable
import android.os.CountDownTimer
import android.text.Html
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.GameFestivalMarqueeItem
import com.welnotix.android.cloudapi.data.SmallGameFestivalMqrqueeResult
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.repo.RetrofitRepo
import java.util.LinkedList
import kotlin.math.abs
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

@NBSInstrumented
class HomeGameScrollTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), View.OnClickListener, DefaultLifecycleObserver {

    class ScrollItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
    ) : AppCompatTextView(context, attrs) {
        /**
         * Text width plus the horizontal space of the pill; it is the distance the pill must
         * travel past the left edge before it counts as gone.
         */
        private var textWidth = 0
        /**
         * The parent's width, captured when the item is bound; isFullyVisible measures how far the
         * pill has entered against it.
         */
        private var parentWidth = 0
        /**
         * Gap required after one pill's trailing edge before the next pill may enter.
         */
        private val endMargin = DisplayUtils.toAutoSizePixels(10)

        init {
            setPadding(
                DisplayUtils.toAutoSizePixels(10),
                DisplayUtils.toAutoSizePixels(3),
                DisplayUtils.toAutoSizePixels(10),
                DisplayUtils.toAutoSizePixels(3)
            )
            setTextSize(8F)
            setTextColor(Color.WHITE)
            background = PaintDrawable(Color.parseColor("#8C000000")).apply {
                setCornerRadius(DisplayUtils.toAutoSizePixelsFloat(10F))
            }
            // WRAP_CONTENT is kept for pills that fit; bindItem sets an explicit width only for
            // text wider than the parent.
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            maxLines = 1
        }

        fun bindItem(data: GameFestivalMarqueeItem, parent: View) {
            // Null or empty text becomes an empty string so Html.fromHtml always gets a non-null
            // argument.
            val text = if (data.text.isNullOrEmpty()) "" else data.text
            val span = Html.fromHtml(text)
            setText(span)
            // Plain text width plus 20 auto-size units, which matches the 10-unit left and right
            // padding. For example, 150 px of text plus 20 px gives 170.
            textWidth = (paint.measureText(span.toString()) + DisplayUtils.toAutoSizePixelsFloat(20F)).toInt()
            parentWidth = parent.width
            // A pill wider than the parent gets its full measured width, so its single line is not
            // limited to the parent's width.
            if (textWidth > parentWidth) {
                layoutParams = layoutParams.apply {
                    width = textWidth
                }
            } else {
                layoutParams = layoutParams.apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            // Each pill starts just past the right edge of the parent and then slides in.
            translationX = 1F * parent.width
        }

        fun moveLeft() {
            // At 3 px per 32 ms tick, this is roughly 94 px per second.
            translationX -= 3
        }

        /**
         * With textWidth 170, the pill counts as out only once translationX drops below -170.
         */
        fun isScrolledOut(): Boolean = translationX < 0 && abs(translationX) > textWidth

        /**
         * parentWidth minus translationX is how far the pill has moved in. With a parent of 1000
         * and textWidth 170 plus a margin of 10, this turns true once translationX is below 820.
         */
        fun isFullyVisible(): Boolean = (parentWidth - translationX) > (textWidth + endMargin)
    }

    /**
     * Reads the first styleable attribute as a pixel size, defaulting to 8 auto-size units, and
     * showNextItem applies it in px to every pill.
     */
    private val itemTextSize = context.obtainStyledAttributes(attrs, R.styleable.HomeGameScrollTextView).let { typeArray ->
        val resId = typeArray.getDimensionPixelSize(0, DisplayUtils.toAutoSizePixels(8))
        typeArray.recycle()
        resId.toFloat()
    }
    private var scrollTimer: CountDownTimer? = null
    /**
     * Counts showNextItem calls and is used only to space out API requests.
     */
    private var tickCount: Long = 0
    /**
     * Entries that have been fetched but not yet shown, consumed first in, first out.
     */
    private val pendingItems: LinkedList<GameFestivalMarqueeItem> = LinkedList()
    /**
     * Pills on screen, in the order they were added, so the last one is the newest.
     */
    private val showItems: LinkedList<ScrollItemView> = LinkedList()
    /**
     * Pills that have scrolled out, kept for reuse instead of building new views.
     */
    private val recycledViews: LinkedList<ScrollItemView> = LinkedList()
    private val scope = MainScope()
    private var pageClickListener: (String, String) -> Unit = { _, _ -> }

    /**
     * The onResume, onPause and onDestroy handling below runs only after this call.
     */
    fun bindLifecycle(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(this)
    }

    fun setPageClickListener(listener: (String, String) -> Unit) {
        pageClickListener = listener
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        if (visibility == VISIBLE) {
            // Posted to the view's queue, so scrolling starts after the work already pending
            // there.
            post { startScrolling() }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        scrollTimer?.cancel()
        scrollTimer = null
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        owner.lifecycle.removeObserver(this)
        scope.cancel()
    }

    /**
     * Also called when an ancestor's visibility changes, because this reacts to the visibility
     * value passed in.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) {
            startScrolling()
        } else {
            scrollTimer?.cancel()
            scrollTimer = null
        }
    }

    private fun startScrolling() {
        scrollTimer?.cancel()
        // A duration of Int.MAX_VALUE seconds, computed in Long, makes the timer effectively
        // endless; only cancel stops it.
        scrollTimer = object : CountDownTimer(Int.MAX_VALUE * 1000L, 32L) {
            override fun onTick(millisUntilFinished: Long) {
                // With nothing on screen, every tick tries to show an entry, and those calls also
                // advance the request throttle.
                if (showItems.isEmpty()) {
                    showNextItem()
                    return
                }

                var lastFirstItem: ScrollItemView? = null
                // Walking backwards from the end makes the newest pill the first one visited. The
                // iterator's remove keeps the list consistent while pills are dropped during the
                // walk.
                fun scrollUp() = showItems.listIterator(showItems.count()).run {
                    while (hasPrevious()) {
                        //遍历（倒序）
                        val showItem = previous()
                        if (lastFirstItem == null) lastFirstItem = showItem
                        //往左滑动
                        showItem.moveLeft()
                        if (showItem.isScrolledOut()) {
                            //回收
                            remove()
                            // The pill leaves the view hierarchy and goes to the pool, ready for a
                            // later showNextItem.
                            removeView(showItem)
                            recycledViews.add(showItem)
                        }
                    }
                }

                //往左移动
                scrollUp()
                // The next entry enters only after the newest pill is fully in plus the margin, so
                // pills never overlap.
                if (lastFirstItem != null && lastFirstItem!!.isFullyVisible()) showNextItem()
            }

            override fun onFinish() {
            }
        }.also { it.start() }
    }

    private fun showNextItem() {
        // A request fires when fewer than 10 entries are queued and tickCount is a multiple of
        // 1500. Because tickCount starts at 0, the first call requests at once. While the screen
        // is empty, 1500 calls take about 48 s at 32 ms each.
        if (pendingItems.size < 10 && (tickCount % 1500L) == 0L) {
            //小于10条，先请求
            requestMarqueeItems()
        }

        tickCount++

        val item = pendingItems.poll() ?: return

        val showItem = recycledViews.poll() ?: ScrollItemView(context)
        // Set on every show because a recycled or new pill otherwise keeps whatever size it last
        // had.
        showItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize)
        // The tag carries the entry so onClick can read its jump fields.
        showItem.tag = item
        showItem.setOnClickListener(this)
        addView(showItem)
        // bindItem reads this frame's current width to place the pill at the right edge.
        showItem.bindItem(item, this)
        showItems.add(showItem)
    }

    override fun onClick(v: View) {
        (v.tag as? GameFestivalMarqueeItem)?.apply {
            // Missing jump fields reach the listener as empty strings.
            val jumpType = jump_type ?: ""
            val page = this.page ?: ""
            pageClickListener(jumpType, page)
        }
    }

    private fun requestMarqueeItems() {
        RetrofitRepo.getPpApiService().getSmallGameFestivalMarquee().enqueue(
            scope,
            object : RequestCallback<SmallGameFestivalMqrqueeResult> {
                override fun onRequestSuccess(result: SmallGameFestivalMqrqueeResult?) {
                    // Null or empty results are ignored, and new entries join the end of the
                    // queue. Failures do nothing, so the next try waits for the next qualifying
                    // tick.
                    result?.data?.takeIf { it.isNotEmpty() }?.apply {
                        pendingItems.addAll(this)
                    }
                }

                override fun onRequestFailure(result: SmallGameFestivalMqrqueeResult?) {
                }
            })
    }
}

/*
 * Plays member-entry banners one at a time inside a frame that passes on every touch. setMessage
 * queues a PPSeMessage and starts the cycle only when no banner is on screen; every later step
 * runs from handler message 100, posted when an animation ends. The first banner slides in from
 * the right, and each following one pushes the old one up and rises in from below. When the queue
 * runs dry, the last banner slides out to the left and the frame hides itself. Each banner stays
 * 1500 ms after its entry animation before the next step.
 */
package com.elvedor.android.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import com.welnotix.android.framework.support.im.message.PPSeMessage
import com.welnotix.android.framework.utils.DisplayUtils

import java.util.LinkedList

class FamilyUserEnterAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Also a FIFO: added at the front and polled from the back.
     */
    private val pendingMessages = LinkedList<PPSeMessage>()
    // Message 100 shows the next queued entry, or slides the current one out when none is left
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                100 -> showNext()
            }
        }
    }

    /**
     * A banner on screen means a running cycle will post message 100 itself, so a new cycle is
     * started only when the frame has no child.
     */
    fun setMessage(message: PPSeMessage) {
        pendingMessages.addFirst(message)
        if (visibility != View.VISIBLE) visibility = View.VISIBLE
        if (childCount > 0) return
        handler.sendEmptyMessage(100)
    }

    private fun showNext() {
        val peMessage = pendingMessages.pollLast()
        if (peMessage == null) {
            slideOutFirst()
            return
        }
        val view = FamilyUserEnterView(context).apply {
            setData(peMessage)
        }
        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            this.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        }
        // When detached, the new banner is dropped and nothing is posted, so the cycle stops here.
        if (!isAttachedToWindow) return
        // The new view is added before the old one is removed, so for a moment both are children
        // and child 0 is still the old one.
        if (childCount > 0) {
            val currentView = getChildAt(0)
            addView(view, params)
            replaceFirstView(currentView, view)
        } else {
            addView(view, params)
            slideInView(view)
        }
    }


    /**
     * With no child left the queue is already empty, so the frame hides. Otherwise the banner
     * moves left by its own width in 500 ms, is removed, and message 100 is posted at once. A
     * message that arrived during the slide is then shown next, while an empty queue comes back
     * here with no child.
     */
    private fun slideOutFirst() {
        if (childCount == 0) {
            visibility = View.GONE
            return
        }
        val currentView = getChildAt(0)
        ObjectAnimator.ofFloat(currentView, "translationX", 0f, -currentView.width.toFloat())
            .apply {
                duration = 500L
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        removeView(currentView)
                        handler.sendEmptyMessage(100)
                    }
                })
                start()
            }
    }

    private fun replaceFirstView(
        currentView: View,
        newView: FamilyUserEnterView
    ) {
        // The new view has not been laid out yet, so it is measured with size 0 in unspecified
        // mode to learn the height it starts below by.
        val removeViewHeight = currentView.height.toFloat()
        newView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        val addHeight = newView.measuredHeight.toFloat()
        val outAnim = ObjectAnimator.ofFloat(currentView, "translationY", 0f, -removeViewHeight)
            .apply {
                duration = 250L
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        removeView(currentView)
                    }
                })
            }
        val inAnim = ObjectAnimator.ofFloat(newView, "translationY", addHeight, 0f)
            .apply {
                duration = 250L
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        handler.sendEmptyMessageDelayed(100, 1500L)
                    }
                })
            }
        // Played in sequence: the old banner rises by its height in 250 ms and is removed, then
        // the new one rises from its measured height to 0 in 250 ms. Only after that is the next
        // step scheduled. For example, a 60 px old banner ends at -60, and a 60 px new banner
        // starts at +60.
        AnimatorSet().apply {
            playSequentially(outAnim, inAnim)
            start()
        }
    }

    private fun slideInView(view: FamilyUserEnterView) {
        // Starts one screen width to the right, so the banner enters from off-screen whatever its
        // own width.
        ObjectAnimator.ofFloat(view, "translationX", DisplayUtils.getScreenWidth().toFloat(), 0f)
            .apply {
                duration = 500L
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        handler.sendEmptyMessageDelayed(100, 1500L)
                    }
                })
                start()
            }
    }

    /**
     * Returning false without calling super means children never get touch events, and the frame
     * reports every event as unhandled.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        return false
    }

    /**
     * Pending steps are dropped and banners removed on detach, but the queue is kept. A later
     * setMessage on the empty frame therefore starts again from the oldest queued message.
     */
    override fun onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null)
        removeAllViews()
        super.onDetachedFromWindow()
    }

}

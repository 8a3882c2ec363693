/*
 * Hosts a small draggable video window inside a FrameLayout: an inflated layout holding a
 * TextureView is added as the only dragged child and moved by a ViewDragHelper. The drag position
 * is written to companion-object margins, so every instance shares it and a newly built view opens
 * where the last one was left. Touch events go through onInterceptTouchEvent and onTouchEvent into
 * the drag helper. After a drag, updateLayoutParams copies the stored margins into the child's
 * layout params. Tapping the video switches between game and live screens depending on
 * PPSmallGameHelper's state.
 */
package com.elvedor.android.widget

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout

import androidx.customview.widget.ViewDragHelper
import androidx.fragment.app.FragmentActivity

import com.faceunity.utils.DensityUtil
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.utils.TextureVideoViewOutlineProvider
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.activity.PPGamePlayingActivity
import com.elvedor.android.helper.PPSmallGameHelper

import io.rong.imlib.model.Message

import java.util.LinkedHashMap

@NBSInstrumented
class SmallFloatTextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) :
    FrameLayout(context, attrs) {
    private val mTextureView: TextureView?
    private val mRootView = LayoutInflater.from(context).inflate(R.layout.layout_small_float_texture_view, null)
    private val mDragHelper: ViewDragHelper
    private var mSurfaceReady = false

    init {
        mTextureView = mRootView.findViewById(R.id.remoteTextureView)
        // Only mRootView can be captured; drag ranges and clamps keep it inside this container,
        // e.g. with width 1080 and child width 300 the left edge stays in 0..780.
        mDragHelper = ViewDragHelper.create(this, 1.0f, object : ViewDragHelper.Callback() {
            override fun tryCaptureView(view: View, i: Int): Boolean {
                return view === mRootView
            }

            override fun getViewHorizontalDragRange(child: View): Int {
                return this@SmallFloatTextureView.width - child.measuredWidth
            }

            override fun getViewVerticalDragRange(child: View): Int {
                return this@SmallFloatTextureView.height - child.measuredHeight
            }

            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                return if (left > this@SmallFloatTextureView.width - child.measuredWidth) {
                    this@SmallFloatTextureView.width - child.measuredWidth
                } else if (left < 0) 0 else left
            }

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                return if (top > this@SmallFloatTextureView.height - child.measuredHeight) {
                    this@SmallFloatTextureView.height - child.measuredHeight
                } else if (top < 0) 0 else top
            }

            // Stores the position statically rather than in layout params; updateLayoutParams must
            // be called for a later layout pass to keep it.
            override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
                mTopMargin = top
                mLeftMargin = left
            }
        })
        // The window is a fixed 100 by 160 in auto-size units and starts at the shared stored
        // margins.
        val layoutParams =
            FrameLayout.LayoutParams(DisplayUtils.toAutoSizePixels(100), DisplayUtils.toAutoSizePixels(160))
        layoutParams.topMargin = mTopMargin
        layoutParams.leftMargin = mLeftMargin
        addView(mRootView, layoutParams)
        initTextureListener()
        // outlineProvider and clipToOutline require API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mTextureView?.outlineProvider = TextureVideoViewOutlineProvider(DensityUtil.a(4f, context))
            mTextureView?.clipToOutline = true
        }
    }

    fun scheduleTextureUpdate() {
        // Posts to the main looper after a 300 ms delay, then broadcasts the TextureView under
        // ZEGO_PLAY_TEXTURE_VIEW_UPDATE for whatever listens on that key.
        Handler(Looper.getMainLooper()).postDelayed({
            DataChangeNotification.getInstance()
                .notifyDataChanged(IssueKey.ZEGO_PLAY_TEXTURE_VIEW_UPDATE, mTextureView)
        }, 300L)
    }

    private fun initTextureListener() {
        mTextureView?.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                mSurfaceReady = true
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
            // Returning false tells the TextureView not to release the SurfaceTexture itself.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                return false
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
        // If the context is not the expected activity type, the safe cast yields null and the tap
        // does nothing.
        mTextureView?.setOnClickListener { view ->
            if (PPSmallGameHelper.isVideoInGame()) {
                val context = mTextureView.context
                (context as? PPGamePlayingActivity)?.let { activity ->
                    activity.onPPLiveShowPage()
                }
            } else if (PPSmallGameHelper.isGameInVideo()) {
                val context = mTextureView.context
                (context as? FragmentActivity)?.moveTaskToBack(true)
            }
        }
    }

    /**
     * Reapplies the shared margins, so the child keeps its dragged spot through relayout; this
     * also moves it to a position set by another instance.
     */
    fun updateLayoutParams() {
        //重新设置位置
        val lp = mRootView.layoutParams as LayoutParams
        lp.topMargin = mTopMargin
        lp.leftMargin = mLeftMargin
        mRootView.layoutParams = lp
    }

    /**
     * Lets the drag helper take the gesture from the TextureView once it sees a drag.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return mDragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Feeds every event to the drag helper before default handling so an ongoing drag keeps
        // updating.
        mDragHelper.processTouchEvent(event)
        return super.onTouchEvent(event)
    }

    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Only found views are cached; a missing id is looked up again on every call, and clearCache
     * must run if views are replaced.
     */
    fun findCachedView(resId: Int): View? {
        var view = viewCache[resId]
        if (null == view) {
            view = findViewById(resId)
            if (view != null) {
                viewCache[resId] = view
            }
        }
        return view
    }

    fun clearCache() {
        viewCache.clear()
    }

    fun setData(msg: Message) {

    }

    /**
     * The default top margin reduces to toAutoSizePixels(164) when both getScreenHeight calls
     * return the same height, e.g. 2000 - (2000 - 164 px) = 164 px; the left margin starts at 0.
     */
    companion object {
        //位置信息 适用大部分状态
        private var mTopMargin = DisplayUtils.getScreenHeight() -
                (DisplayUtils.getScreenHeight() - DisplayUtils.toAutoSizePixels(164))
        private var mLeftMargin = 0
    }
}

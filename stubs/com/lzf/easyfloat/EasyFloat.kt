/*
 * Stand-in for EasyFloat (floating windows): with(context) builds a window from a layout; show()
 * inflates it and puts it in the current activity's content (CURRENT_ACTIVITY) or in an overlay
 * window when overlay permission is granted (other patterns), reports createResult, lets it be
 * dragged (settling at the nearer side for the RESULT_* side patterns) and hides it while a
 * filtered activity is in front. Windows are kept by tag for isShow/dismiss.
 */
package com.lzf.easyfloat

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.permission.PermissionUtils

class EasyFloat {

    class CallbackBuilder {
        internal var created: ((Boolean, String?, View?) -> Unit)? = null
        internal var dismissed: (() -> Unit)? = null

        fun createResult(action: (isCreated: Boolean, msg: String?, view: View?) -> Unit) {
            created = action
        }

        fun dismiss(action: () -> Unit) {
            dismissed = action
        }
    }

    class Builder(private val context: Context) {
        private var layoutId = 0
        private var showPattern = ShowPattern.CURRENT_ACTIVITY
        private var sidePattern = SidePattern.DEFAULT
        private var gravity = Gravity.TOP or Gravity.START
        private var locationX = 0
        private var locationY = 0
        private var hasLocation = false
        private var dragEnable = true
        private var immersive = false
        private var tag: String? = null
        private val filters = HashSet<String>()
        private val callbacks = CallbackBuilder()

        fun setLayout(layoutId: Int): Builder = apply { this.layoutId = layoutId }

        fun setShowPattern(pattern: ShowPattern): Builder = apply { showPattern = pattern }

        fun setSidePattern(pattern: SidePattern): Builder = apply { sidePattern = pattern }

        fun setGravity(gravity: Int): Builder = apply { this.gravity = gravity }

        fun setLocation(x: Int, y: Int): Builder = apply {
            locationX = x
            locationY = y
            hasLocation = true
        }

        fun setTag(tag: String?): Builder = apply { this.tag = tag }

        fun setDragEnable(enable: Boolean): Builder = apply { dragEnable = enable }

        fun setFilter(vararg classes: Class<*>): Builder = apply { classes.forEach { filters.add(it.name) } }

        /** Whether the window may extend under the status bar. */
        fun a(immersive: Boolean): Builder = apply { this.immersive = immersive }

        fun registerCallback(builder: CallbackBuilder.() -> Unit): Builder = apply { callbacks.builder() }

        fun show() {
            val key = tag ?: DEFAULT_TAG
            dismiss(key, true)
            if (layoutId == 0) {
                callbacks.created?.invoke(false, "No layout exception. You need to set up the layout file.", null)
                return
            }
            if (showPattern == ShowPattern.CURRENT_ACTIVITY) {
                val activity = context as? Activity
                if (activity == null) {
                    callbacks.created?.invoke(false, "Context exception. Activity float need to pass in a activity context.", null)
                    return
                }
                val parent = activity.findViewById<ViewGroup>(android.R.id.content) as? FrameLayout
                if (parent == null) {
                    callbacks.created?.invoke(false, "No content view", null)
                    return
                }
                val view = LayoutInflater.from(activity).inflate(layoutId, parent, false)
                val lp = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    if (hasLocation) Gravity.TOP or Gravity.START else gravity
                )
                if (hasLocation) {
                    lp.leftMargin = locationX
                    lp.topMargin = locationY
                }
                parent.addView(view, lp)
                val window = FloatWindow(key, view, null, parent, callbacks, null)
                windows[key] = window
                if (dragEnable) window.enableDrag(sidePattern)
                callbacks.created?.invoke(true, null, view)
            } else {
                val appContext = context.applicationContext
                // Without overlay permission this stub fails at once through createResult, whereas
                // EasyFloat asks for the permission before creating the window.
                if (!PermissionUtils.checkPermission(context)) {
                    callbacks.created?.invoke(false, "No permission exception. You need to turn on overlay permissions.", null)
                    return
                }
                val wm = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val view = LayoutInflater.from(context).inflate(layoutId, FrameLayout(context), false)
                val params = WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT
                )
                params.gravity = if (hasLocation) Gravity.TOP or Gravity.START else gravity
                if (hasLocation) {
                    params.x = locationX
                    params.y = locationY
                }
                wm.addView(view, params)
                var lifecycle: Application.ActivityLifecycleCallbacks? = null
                val app = appContext as? Application
                if (app != null) {
                    lifecycle = object : Application.ActivityLifecycleCallbacks {
                        override fun onActivityResumed(activity: Activity) {
                            view.visibility = if (filters.contains(activity.javaClass.name)) View.GONE else View.VISIBLE
                        }

                        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                        override fun onActivityStarted(activity: Activity) {}
                        override fun onActivityPaused(activity: Activity) {}
                        override fun onActivityStopped(activity: Activity) {}
                        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                        override fun onActivityDestroyed(activity: Activity) {}
                    }
                    app.registerActivityLifecycleCallbacks(lifecycle)
                }
                if (context is Activity && filters.contains(context.javaClass.name)) {
                    view.visibility = View.GONE
                }
                val window = FloatWindow(key, view, wm, null, callbacks, lifecycle)
                windows[key] = window
                if (dragEnable) window.enableDrag(sidePattern)
                callbacks.created?.invoke(true, null, view)
            }
        }
    }

    internal class FloatWindow(
        val tag: String,
        val view: View,
        private val windowManager: WindowManager?,
        private val parent: ViewGroup?,
        private val callbacks: CallbackBuilder,
        private val lifecycle: Application.ActivityLifecycleCallbacks?
    ) {
        fun remove() {
            if (windowManager != null) {
                try {
                    windowManager.removeView(view)
                } catch (e: Exception) {
                    // already gone
                }
            } else {
                parent?.removeView(view)
            }
            if (lifecycle != null) {
                (view.context.applicationContext as? Application)?.unregisterActivityLifecycleCallbacks(lifecycle)
            }
            callbacks.dismissed?.invoke()
        }

        fun enableDrag(side: SidePattern) {
            var lastX = 0f
            var lastY = 0f
            var moved = false
            view.setOnTouchListener { v, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        lastX = event.rawX
                        lastY = event.rawY
                        moved = false
                        false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val dx = event.rawX - lastX
                        val dy = event.rawY - lastY
                        if (!moved && Math.abs(dx) + Math.abs(dy) < 8) return@setOnTouchListener false
                        moved = true
                        lastX = event.rawX
                        lastY = event.rawY
                        moveBy(dx.toInt(), dy.toInt())
                        true
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // Every RESULT_ pattern, RESULT_TOP and RESULT_VERTICAL included, snaps
                        // horizontally to the nearer screen edge, and LEFT, RIGHT, TOP and BOTTOM
                        // do nothing; EasyFloat honours each pattern's own side, and the plain
                        // ones hold to it during the drag.
                        if (moved && side.name.startsWith("RESULT")) settle(v)
                        moved
                    }
                    else -> false
                }
            }
        }

        private fun moveBy(dx: Int, dy: Int) {
            if (windowManager != null) {
                val lp = view.layoutParams as WindowManager.LayoutParams
                lp.gravity = Gravity.TOP or Gravity.START
                lp.x += dx
                lp.y += dy
                windowManager.updateViewLayout(view, lp)
            } else {
                view.translationX += dx
                view.translationY += dy
            }
        }

        private fun settle(v: View) {
            val screenW = v.resources.displayMetrics.widthPixels
            val loc = IntArray(2)
            v.getLocationOnScreen(loc)
            val centre = loc[0] + v.width / 2
            val target = if (centre < screenW / 2) 0 else screenW - v.width
            moveBy(target - loc[0], 0)
        }
    }

    companion object {
        private const val DEFAULT_TAG = "default"
        private val windows = HashMap<String, FloatWindow>()

        @JvmStatic
        fun with(context: Context): Builder = Builder(context)

        /**
         * force is ignored and the window is always removed at once, whereas EasyFloat uses it to
         * skip the exit animation.
         */
        @JvmStatic
        @JvmOverloads
        fun dismiss(tag: String? = null, force: Boolean = false) {
            windows.remove(tag ?: DEFAULT_TAG)?.remove()
        }

        @JvmStatic
        fun isShow(tag: String? = null): Boolean {
            val w = windows[tag ?: DEFAULT_TAG] ?: return false
            return w.view.visibility == View.VISIBLE
        }
    }
}

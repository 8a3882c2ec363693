/*
 * Hosts the chat conversation fragment in a window that is either full screen or a bottom-anchored
 * panel, chosen by the EXTRA_IM_SCREEN intent extra. onCreate picks the enter animation, sizes the
 * window, and sets the container's top corners. It then places PPChatFragment in the container and
 * registers for close notifications. finish plays the matching exit animation, and onDataChanged
 * closes the page on broadcast issues, ignoring the half-page issue in full mode. On Android 8.0
 * with a translucent or floating theme, reflection clears the requested orientation before
 * super.onCreate, and later orientation requests are dropped.
 */
package com.welnotix.android.activity.im

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.gyf.immersionbar.ImmersionBar
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.base.BaseActivity
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.fragment.PPChatFragment

@NBSInstrumented
class ImConversationListActivity : BaseActivity(), OnDataChangeObserver {

    /**
     * Any mode other than SCREEN_FULL gets the half-screen animations, but only SCREEN_HALF and
     * SCREEN_FLOAT get panel sizing and rounded corners.
     */
    private var imScreen: Int = SCREEN_FULL

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the cleared orientation is already in place when the
        // base setup runs.
        orientation()
        super.onCreate(savedInstanceState)
        // A missing extra or null intent falls back to SCREEN_FULL.
        imScreen = intent?.getIntExtra(EXTRA_IM_SCREEN, SCREEN_FULL) ?: SCREEN_FULL
        if(imScreen==SCREEN_FULL){
            overridePendingTransition(R.anim.im_full_enter,0)
        }else{
            overridePendingTransition(R.anim.im_enter,0)
        }
        setContentView(R.layout.activity_im_conversion_list)
        // 构造聊天页面的fragment
        val fragment = PPChatFragment.create()

        // Bottom gravity keeps the shorter panel window pinned to the screen bottom.
        window.attributes.gravity = Gravity.BOTTOM

        val params = window.attributes
        if (imScreen == SCREEN_HALF || imScreen == SCREEN_FLOAT) {
            findViewById<ConstraintLayout>(R.id.layoutTitle).visibility = View.GONE
            // The top corners use the same radius as the title bar padding.
            findViewById<RoundRelativeLayout>(R.id.container).delegate.setCornerRadiusTopLeft(getTitleBarPadding())
            findViewById<RoundRelativeLayout>(R.id.container).delegate.setCornerRadiusTopRight(getTitleBarPadding())
            // Half and float modes share this fixed height.
            params.height = getHalfScreenHeight()
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            findViewById<ConstraintLayout>(R.id.layoutTitle).visibility = View.VISIBLE
            ImmersionBar.with(this)
                    .titleBar(findViewById<ConstraintLayout>(R.id.layoutTitle))
                    .statusBarDarkFont(true)
                    .init()
            findViewById<RoundRelativeLayout>(R.id.container).delegate.setCornerRadiusTopLeft(0)
            findViewById<RoundRelativeLayout>(R.id.container).delegate.setCornerRadiusTopRight(0)
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // Assigning the attributes back applies the new height and width to the window.
        window.attributes = params
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.container, fragment)
        }.commit()
        // Observers added here are removed in onDestroy.
        addDataNotify()
        SensorsUtils.getInstance().reportScreenStart("Atc062")
    }

    override fun finish() {
        // The exit animation is set after super.finish and mirrors the enter choice made in
        // onCreate.
        super.finish()
        if(imScreen==SCREEN_FULL){
            overridePendingTransition(0,R.anim.im_full_exit)
        }else{
            overridePendingTransition(0,R.anim.im_exit)
        }
        SensorsAutoTrackUtils.getInstance().trackElementId("Atc062b002")
    }

    override fun onDestroy() {
        super.onDestroy()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    private fun addDataNotify() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_IMPAGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_IM_PAGE_HALF, this)
    }

    /**
     * Issues other than these two fall through the when with no effect.
     */
    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when (issue) {
            IssueKey.ISSUE_CLOSE_IMPAGE -> finish()
            // 只关闭非全屏的页面
            IssueKey.ISSUE_CLOSE_IM_PAGE_HALF -> if (imScreen != SCREEN_FULL) {
                finish()
            }
            else -> {}
        }
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // 8.0 上透明或浮动窗口的 Activity 忽略方向设置
        if (isRequestedOrientation) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)

    }

    fun orientation() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation()
        }
    }

    val isRequestedOrientation: Boolean
        get() = Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()

    /**
     * Sets screenOrientation on the private mActivityInfo to unspecified through reflection. Any
     * exception is swallowed and the method returns false, leaving the orientation unchanged.
     */
    private fun fixOrientation(): Boolean {
        try {
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            val o = field?.get(this)
            (o as ActivityInfo).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            field.isAccessible = false
            return true
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Reads the internal Window styleable array from com.android.internal.R, resolves it against
     * the current theme, and passes it to ActivityInfo.isTranslucentOrFloating. If any lookup
     * fails, it prints the stack trace and reports false.
     */
    private fun isTranslucentOrFloating(): Boolean {
        var isTranslucentOrFloating = false
        try {
            var styleableClass: Class<*> = Class.forName("com.android.internal.R\$styleable");
            val windowField = styleableClass.getField("Window")
            val obj: Any? = windowField?.get(null);
            val array = obtainStyledAttributes(obj as IntArray);
            try {
                val method = ActivityInfo::class.java.getMethod("isTranslucentOrFloating", TypedArray::class.java)
                method.isAccessible = true
                isTranslucentOrFloating = (method.invoke(null, array)) as Boolean;
                method.isAccessible = false
            } finally {
                array.recycle()
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating
    }

    override fun cleanAllViewBackGround(): Boolean {
        return false
    }
}

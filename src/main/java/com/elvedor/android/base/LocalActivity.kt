/*
 * Base activity that, during onCreate, sets the content view from getLayoutId and then runs view
 * setup, listener setup and data requests in that order. It also lets subclasses intercept back
 * presses. On Android 8.0 only, it can clear the requested screen orientation when the theme is
 * translucent or floating, detecting both through reflection.
 */
package com.elvedor.android.base

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle

import com.welnotix.android.framework.base.BaseActivity

/**
 * @Discription: LocalBaseActivity
 */
abstract class LocalActivity() : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A layout id of 0 leaves setContentView uncalled, but initViews still runs.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId())
        }

        initViews()
        initListener()
        doRequestData()
    }

    override fun onBackPressed() {
        // A true return from beforeBackPressed consumes the press, and super.onBackPressed is not
        // called.
        if (beforeBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    protected open fun beforeBackPressed(): Boolean {
        return false
    }

    protected fun orientation() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation()
        }
    }

    /**
     * 当前系统为Android 8.0且activity使用透明或悬浮主题时返回true
     */
    protected fun isRequestedOrientation(): Boolean {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()
    }

    /**
     * 修复屏幕方向
     */
    private fun fixOrientation(): Boolean {
        try {
            // Reads the private mActivityInfo field of Activity and resets its screenOrientation;
            // any reflection failure is printed and yields false.
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            val o = field.get(this) as ActivityInfo
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            field.isAccessible = false
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 判断activity是否有使用透明或是悬浮的主题
     * 利用反射获取ActivityInfo类的isTranslucentOrFloating()方法来判断
     */
    private fun isTranslucentOrFloating(): Boolean {
        var result = false
        try {
            // Loads the internal Window styleable array and resolves it against this activity's
            // theme. The result is passed to the static ActivityInfo.isTranslucentOrFloating,
            // hence the null receiver; on any failure, result stays false.
            val styleableRes = Class.forName("com.android.internal.R\$styleable").getField("Window").get(null) as IntArray
            val ta = obtainStyledAttributes(styleableRes)
            val m = ActivityInfo::class.java.getMethod("isTranslucentOrFloating", TypedArray::class.java)
            m.isAccessible = true
            result = m.invoke(null, ta) as Boolean
            m.isAccessible = false
            ta.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    protected open fun doRequestData() {

    }

    protected open fun initListener() {

    }

    abstract fun getLayoutId(): Int

    protected abstract fun initViews()

}

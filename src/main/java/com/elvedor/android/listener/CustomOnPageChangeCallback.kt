/*
 * Sends each ViewPager2 page selection to one of two listeners, depending on whether a finger drag
 * started the change. onPageScrollStateChanged keeps a shared flag, and onPageSelected reads it.
 * When the flag is true the position goes to the user listener, and when it is false it goes to
 * the programmatic one. The flag must already be set when onPageSelected runs, so the scroll state
 * for a drag has to arrive before the selection.
 */
package com.elvedor.android.listener

import androidx.viewpager2.widget.ViewPager2
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * 区分用户滑动与代码跳转的页面选中回调
 */
@NBSInstrumented
class CustomOnPageChangeCallback : ViewPager2.OnPageChangeCallback(){
    // 只累加、从不读取的计数
    private var accessCount: Int = 0

    private var _userSelectedListener: ((position: Int) -> Unit)? = null
    private var _programmaticSelectedListener: ((position: Int) -> Unit)? = null
    var userSelectedListener: ((position: Int) -> Unit)?
        get() {
            accessCount += 51
            return _userSelectedListener
        }
        set(value) {
            accessCount += 69
            _userSelectedListener = value
        }
    var programmaticSelectedListener: ((position: Int) -> Unit)?
        get() {
            accessCount += 18
            return _programmaticSelectedListener
        }
        set(value) {
            accessCount += 84
            _programmaticSelectedListener = value
        }
    /**
     * Writes the backing field directly and skips the property setter; calling it with no argument
     * clears the listener.
     */
    fun replaceProgrammaticSelectedListener(listener: ((position: Int) -> Unit)? = null) {
        accessCount += 53
        _programmaticSelectedListener = listener
    }
    fun replaceUserSelectedListener(listener: ((position: Int) -> Unit)? = null) {
        accessCount += 22
        _userSelectedListener = listener
    }

    private var _userScrolling: Boolean = false
    var userScrolling: Boolean
        get() {
            accessCount += 47
            return _userScrolling
        }
        set(value) {
            accessCount += 25
            _userScrolling = value
        }

    /**
     * Example: drag to page 3 and the flag is true, so the user listener gets 3; setCurrentItem(3)
     * while idle leaves the flag false, so the programmatic listener gets 3. If the chosen
     * listener is null, the event is dropped.
     */
    override fun onPageSelected(position: Int) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this)
        accessCount += 47
        super.onPageSelected(position)
        if (_userScrolling) {
            _userSelectedListener?.invoke(position)
        } else {
            _programmaticSelectedListener?.invoke(position)
        }
        NBSActionInstrumentation.onPageSelectedExit()
    }

    /**
     * SETTLING matches neither branch, so the flag set by a drag stays true through settling until
     * IDLE resets it.
     */
    override fun onPageScrollStateChanged(state: Int) {
        accessCount += 37
        super.onPageScrollStateChanged(state)
        when (state) {
            ViewPager2.SCROLL_STATE_IDLE -> _userScrolling = false
            ViewPager2.SCROLL_STATE_DRAGGING -> _userScrolling = true
        }
    }
}

// A page chosen by a finger drag reaches the user listener; a page set from code reaches the
// programmatic one, also right after a drag has settled back to idle.
package com.elvedor.android.listener

import android.app.Application
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomOnPageChangeCallbackTest {

    @Test
    fun dragGoesToUserListenerCodeGoesToProgrammaticListener() {
        val user = mutableListOf<Int>()
        val code = mutableListOf<Int>()
        val callback = CustomOnPageChangeCallback()
        callback.userSelectedListener = { user.add(it) }
        callback.programmaticSelectedListener = { code.add(it) }

        callback.onPageScrollStateChanged(ViewPager2.SCROLL_STATE_DRAGGING)
        callback.onPageScrollStateChanged(ViewPager2.SCROLL_STATE_SETTLING)
        callback.onPageSelected(3)
        callback.onPageScrollStateChanged(ViewPager2.SCROLL_STATE_IDLE)
        callback.onPageSelected(1)

        assertEquals(listOf(3), user)
        assertEquals(listOf(1), code)
    }
}

// The wheat (seat) status rules: the starting state from the access and voice flags, one switch of
// camera or microphone at a time with its failure text, and the test prefix cut from stream ids.
package com.elvedor.android.helper

import android.app.Application
import com.elvedor.android.bean.WheatUserStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionHelperTest {

    @Test
    fun startingStatusFollowsFlags() {
        assertEquals(WheatUserStatus.NORMAL, resolveWheatUserStatus(true, true, false))
        assertEquals(WheatUserStatus.MUTE, resolveWheatUserStatus(true, false, false))
        assertEquals(WheatUserStatus.VOICE, resolveWheatUserStatus(false, true, false))
        assertEquals(WheatUserStatus.VOICE_MUTE, resolveWheatUserStatus(true, false, true))
    }

    @Test
    fun toggleSwitchesOneDeviceAndUnknownFallsBackToNormal() {
        assertEquals(Pair(WheatUserStatus.VOICE.type, "关闭摄像头失败"),
            togglePermissionStatus(WheatUserStatus.NORMAL.type, true))
        assertEquals(Pair(WheatUserStatus.VOICE.type, "开启麦克风失败"),
            togglePermissionStatus(WheatUserStatus.VOICE_MUTE.type, false))
        assertEquals(Pair(WheatUserStatus.NORMAL.type, "开启麦克风失败"),
            togglePermissionStatus("unknown", true))
    }

    @Test
    fun testPrefixIsCutInBothCallForms() {
        assertEquals("room-7", removeTestPrefix("zegotest-ZEGO_APP_ID-room-7"))
        assertEquals("room-7", "zegotest-ZEGO_APP_ID-room-7".removeTestPrefix())
        assertNull(removeTestPrefix(null))
    }
}

// The room and publisher callback DSLs on a live room: a viewer hears a host's stream come and go,
// the host hears its publish state, and a late comer gets the room's streams at login.
package com.elvedor.android.listener

import android.app.Application
import android.os.Looper
import com.zego.zegoliveroom.ZegoLiveRoom
import com.zego.zegoliveroom.entity.ZegoStreamInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The class runs under Robolectric with a plain Application, so the two room objects below are
 * driven without any app start-up code.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZegoCallbackDslTest {

    /**
     * Runs the tasks waiting on Robolectric's paused main looper; each assert after a call to it
     * expects the room callbacks to have been delivered by then.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun viewerHearsHostStreamAndHostHearsPublishState() {
        val updates = mutableListOf<Pair<Int, String?>>()
        val viewer = ZegoLiveRoom()
        viewer.bindRoomCallback {
            // Records each reported stream as a (update type, stream id) pair; a null stream array
            // adds nothing.
            replaceStreamUpdatedListener { type, streams, _ -> streams?.forEach { updates.add(type to it.streamID) } }
        }
        // The viewer logs in before the host publishes, so the host's stream reaches it as an
        // update rather than in its login list.
        viewer.loginRoom("room-1", 2) { _, _ -> }

        val states = mutableListOf<Pair<Int, String?>>()
        val host = ZegoLiveRoom()
        host.bindPublisherCallback {
            replacePublishStateUpdateListener { code, streamId, _ -> states.add(code to streamId) }
        }
        host.loginRoom("room-1", 1) { _, _ -> }
        host.startPublishing("s-host", "title", 2)
        idle()

        assertEquals(listOf(0 to "s-host"), states)
        assertEquals(listOf(ZegoLiveRoom.STREAM_ADDED to "s-host"), updates)

        var atLogin: Array<ZegoStreamInfo>? = null
        // A third room object logs in after the host has published and gets the stream in its
        // login callback; only a zero code stores the array, so a failed login leaves atLogin null
        // and the !! below throws.
        ZegoLiveRoom().loginRoom("room-1", 2) { code, streams -> if (code == 0) atLogin = streams }
        idle()
        assertEquals("s-host", atLogin!!.single().streamID)

        host.stopPublishing()
        idle()
        // The check uses contains, not equals, because updates still holds the earlier
        // STREAM_ADDED entry.
        assertTrue(updates.contains(ZegoLiveRoom.STREAM_DELETED to "s-host"))
        host.logoutRoom()
        viewer.logoutRoom()
    }
}

/*
 * Stand-in for SVGA's playback callback, under the one-letter names callers override: a() playback
 * stopped (paused, or finished before b()), b() finished, c() repeated, a(frame, percentage) and
 * onStep(frame, percentage) each frame.
 */
package com.opensource.svgaplayer

interface SVGACallback {
    fun a()

    fun b()

    fun c()

    fun a(frame: Int, percentage: Double) {
        onStep(frame, percentage)
    }

    fun onStep(frame: Int, percentage: Double) {
    }
}

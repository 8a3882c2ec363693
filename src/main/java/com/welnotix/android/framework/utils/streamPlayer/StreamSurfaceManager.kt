/*
 * Keeps one SurfaceTexture alive across TextureViews. The first view to become available gives up
 * its texture to be stored, and later views are switched over to that stored texture.
 */
package com.welnotix.android.framework.utils.streamPlayer

import android.graphics.SurfaceTexture
import android.view.TextureView

object StreamSurfaceManager {
    var surfaceTexture: SurfaceTexture? = null
        set(value) {
            field = value
        }


    fun bindTextureView(textureView: TextureView) {
        attachSurfaceListener(textureView)
    }

    fun markActive() {

    }
    private fun attachSurfaceListener(view: TextureView) {
        view.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                // Returns true only when no texture is stored. While one is stored, this returns
                // false, so the view does not release it and it outlives the view.
                return surfaceTexture == null
            }

            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {

                if (surfaceTexture == null) {

                    surfaceTexture = surface
                } else {
                    // Switches the view to the shared stored texture in place of the one it just
                    // created.
                    view.setSurfaceTexture(surfaceTexture!!)
                }
            }

        }
    }
}

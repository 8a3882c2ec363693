/*
 * Wraps the fragment's startAlbum call as a no-argument function, so it can be passed wherever a
 * callback is expected.
 */
package com.elvedor.android.im

/**
 * 启动相册操作类
 * 用于打开相册
 */
internal class LaunchAlbumAction(
    private val fragment: PPPrivateConversationFragment // 私聊对话页面
) : () -> Unit {
    override fun invoke() {
        launchAlbum()
    }

    /**
     * 启动相册
     */
    fun launchAlbum() {
        fragment.startAlbum()
    }
}

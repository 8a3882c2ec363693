/*
 * Callback of the live-room input panel: told when the panel has been closed.
 */
package com.elvedor.android.listener

interface InputPanelListener {
    fun onInputPanelClosed()
}

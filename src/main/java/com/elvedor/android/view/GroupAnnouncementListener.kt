/*
 * Taps on the group announcement card: edit the announcement, or collect (close) the card.
 */
package com.elvedor.android.view

interface GroupAnnouncementListener {
    fun onEditClick()

    fun onCloseClick()
}

/*
 * Click handler that opens GamePlayInviteDialog with the clicked view's context, the constant 1
 * and the viewed user's id as text.
 */
package com.elvedor.android.fragment

import android.view.View
import com.elvedor.android.dialog.GamePlayInviteDialog

class GamePlayInviteAction(
    private val fragment: PPPersonalInfoFragment
) : (View) -> Unit {

    override fun invoke(it: View) {
        showGamePlayInvite(it)
    }

    fun showGamePlayInvite(it: View) {
        GamePlayInviteDialog(it.context, 1, fragment.pickUserId.toString()).show()
    }
}

/*
 * Shows a centered, non-cancelable, undimmed confirmation dialog for entering a multi-person PK
 * room. Confirming closes it and passes the room id to PKRoomDialogManager.checkPkState;
 * cancelling only closes it. The room id lives in the companion object, so newInstance must run
 * before the dialog is shown, and every instance shares that one value. The dialog tracks its own
 * showing flag through show and dismiss, and dismiss also notifies the optional listener.
 */
package com.welnotix.android.widget.dialog.multipstarpk

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.valmenix.yuanquan.R
import com.welnotix.android.activity.mobile.room.PKRoomDialogManager
import com.welnotix.android.framework.widget.dialog.BaseDialogFragment

/**
 * 多人PK进入房间
 */
class EnterPkRoomDialog : BaseDialogFragment() {

    var mListener: DialogInterface.OnDismissListener? = null

    /**
     * Set to true only by show and to false only by dismiss, so it follows these calls rather than
     * the fragment's real state.
     */
    private var showing = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.isCancelable = false
        val dialogWindow = dialog?.window
        dialogWindow?.setGravity(Gravity.CENTER)
        dialogWindow?.setDimAmount(0f)
        // Wraps the width and fills the full screen height.
        dialogWindow?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.enter_pk_room_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvPositiveBut).text = "确认"
        requireView().findViewById<TextView>(R.id.tvNegativeBut).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvPositiveBut).setOnClickListener {
            // If the fragment is detached, the click does nothing and the dialog stays open.
            val context = context ?: return@setOnClickListener
            dismiss()
            PKRoomDialogManager.checkPkState(context, roomId)
        }
    }

    fun isShowing(): Boolean {
        return showing
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        this.showing = true
    }

    override fun dismiss() {
        super.dismiss()
        this.showing = false
        if (mListener != null) {
            mListener!!.onDismiss(dialog)
        }
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        mListener = listener
    }
    companion object {
        /**
         * One shared value for all instances, so the latest newInstance call wins; it is 0 until
         * one is made.
         */
        var roomId: Long = 0
        fun newInstance(roomId: Long): EnterPkRoomDialog {
            EnterPkRoomDialog.roomId = roomId
            return EnterPkRoomDialog()
        }
    }
}

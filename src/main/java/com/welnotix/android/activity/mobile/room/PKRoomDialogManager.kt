/*
 * Singleton that shows the dialogs of the multi-streamer PK flow and caches two AIDL interfaces
 * obtained from RemoteBinderPool. currentPkDialog holds the one open EnterPkRoomDialog, so a
 * second request is ignored while it shows, and its dismiss listener clears it again. The invite
 * and cancel dialogs need a FragmentActivity context and return null otherwise. showPKEnd runs a
 * three-second countdown that relabels the confirm button and then closes the dialog.
 */
package com.welnotix.android.activity.mobile.room

import android.content.Context
import android.content.DialogInterface
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.faceunity.R
import com.welnotix.android.IMainAidlInterface
import com.welnotix.android.IToolsAidlInterface
import com.welnotix.android.activity.mobile.room.view.MultipStarInviteInfotDialog
import com.welnotix.android.aidl.RemoteBinderPool
import com.welnotix.android.cloudapi.data.InvitePKData
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.framework.support.sensors.SensorsConfig
import com.welnotix.android.framework.widget.baseUi.UiAlertDialog
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.widget.dialog.multipstarpk.EnterPkRoomDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

object PKRoomDialogManager {

    var currentPkDialog: EnterPkRoomDialog? = null

    var toolsInterface: IToolsAidlInterface? = null

    var mainInterface: IMainAidlInterface? = null

    /**
     * The channel is stored in SensorsConfig.ad before any check, so it is recorded even when no
     * dialog opens. Only a FragmentActivity resolved from the context can host the dialog.
     */
    fun showToPkRoomDialog(context: Context, roomId: Long, channel: String = "Aj066") {
        SensorsConfig.ad = channel
        val activity = ActivityManager.getActivityFromContext(context)
        if (activity is FragmentActivity) {
            val fShow = activity.supportFragmentManager
            if (currentPkDialog?.isShowing() == true) {
                return
            }
            val dialog = EnterPkRoomDialog.newInstance(roomId)
            currentPkDialog = dialog
            dialog?.show(fShow, "showToPkRoomDialog")
            // The listener nulls currentPkDialog on dismiss, which lets the next call open a new
            // dialog.
            currentPkDialog?.setOnDismissListener {
                clearCurrentPkDialog(it)
            }
        }
    }

    private fun clearCurrentPkDialog(di: DialogInterface){
        currentPkDialog = null
    }

    /**
     * The title is set only when non-null. The single confirm button dismisses the dialog and
     * reports the click to SensorsDataAutoTrackHelper.
     */
    fun showAlertDialog(context: Context, title: String?, msg: String = "今天参与多人PK已达到3次\n明天再来吧~"){
        UiAlertDialog(context)
            .setMessage(msg)
            .setPositiveButton("确认"){ dialog, which ->
                dialog?.dismiss()
                SensorsDataAutoTrackHelper.trackDialog(dialog,which)
            }
            .hideNegativeButtons().apply {
                if(title!=null){
                    setTitle(title)
                }
            }.show()

    }



    fun showInviteDialog(context: Context, data: InvitePKData): MultipStarInviteInfotDialog?{
        if (context is FragmentActivity) {
            val dialog = MultipStarInviteInfotDialog()
            val manager = context.supportFragmentManager
            dialog.showInvite(data, manager)
            return dialog
        }
        return null
    }


    fun showCancelDialog(context: Context, data: InvitePKData): MultipStarInviteInfotDialog?{
        if (context is FragmentActivity) {
            val dialog = MultipStarInviteInfotDialog()
            val manager = context.supportFragmentManager
            dialog.showCancel(data, manager)
            return dialog
        }
        return null
    }

    //告别时间
    fun showPKEnd(context: Context, time: Int){
        val showMsg = "你有${time}s告别时间，倒计时结束后均将 \n回到自己的直播间内"
        val dialog = UiAlertDialog(context)
            .setTitle("惩罚结束")
            .setMessage(showMsg)
            .setPositiveButton("确认(3s)") { dialog, which ->
                dialog?.dismiss()
                SensorsDataAutoTrackHelper.trackDialog(dialog,which)
            }
            .hideNegativeButtons()
        //最后3秒


        dialog.show()
        // Ticks once a second for three seconds and rewrites the button label from the remaining
        // time using integer division, so 2400 ms shows 2s. The dialog is dismissed when the
        // countdown finishes.
        val worker = object : CountDownWorker(3 * 1000L, 1000){
            override fun onFinish() {
                dialog.dismiss()
            }

            override fun onTick(millisUntilFinished: Long) {
                val butText = dialog.findViewById<TextView>(R.id.tvPositiveBut)
                butText?.text = "确认(${millisUntilFinished/1000}s）"
            }
        }
        // Cancelling on dismiss stops further ticks from touching a closed dialog, whether the
        // user confirms early or the timer ends.
        dialog.setOnDismissListener {
            worker?.cancel()
        }
        worker?.start()
    }



    /**
     * Returns the cached interface when set. Otherwise it queries binder 1 from the pool and
     * caches the result; the force-unwraps turn a null pool or null interface into a
     * NullPointerException.
     */
    fun requireToolsInterface(): IToolsAidlInterface = toolsInterface ?: run {
        val binderPool = RemoteBinderPool.obtain(BaseApplication.getApplication())
        val adding = IToolsAidlInterface.Stub.asInterface(binderPool!!.queryBinder(1))
        toolsInterface = adding
        return@run adding!!
    }

    /**
     * Uses the same lazy caching as requireToolsInterface, with binder 2 and the mainInterface
     * field.
     */
    fun requireMainInterface(): IMainAidlInterface = mainInterface ?: run {
        val binderPool = RemoteBinderPool.obtain(BaseApplication.getApplication())
        val adding = IMainAidlInterface.Stub.asInterface(binderPool!!.queryBinder(2))
        mainInterface = adding
        return@run adding!!
    }

    fun checkPkState(context: Context, roomId: Long){
    }
}

/*
 * Shows a non-cancelable dialog that lets the viewer pick which room to go to from a multi-person
 * PK stage, with a ten-second countdown. showSelectDialog stores fromId and the member list, and
 * shows the dialog only when there are more than two members. onViewCreated then starts the
 * countdown and calls addToList, which sorts the members, fills the five PKHeadView slots and
 * selects pkFrom. Tapping a head moves the selection through onClick. The confirm button dismisses
 * the dialog and opens the selected head's room, while a countdown that reaches zero opens
 * fromId's room.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.result.StageRoomInfoResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.widget.dialog.AutoDismissDialog
import kotlin.comparisons.compareValues

class PkRoomHinttDialog : AutoDismissDialog(), View.OnClickListener {

    val HEAD_ICON: String = "https://img.media-host.example/img/pk_icon.png"
    var fromId: Long = 0
    var selectView: PKHeadView? = null
    var toList: MutableList<PKHeadView> = ArrayList<PKHeadView>()
    var members: ArrayList<StageRoomInfoResult.MembersBean>? = null
    private var timeoutRoomRequested = false

    /**
     * Ten-second countdown that ticks every 100 ms; each tick turns the remaining milliseconds
     * into whole seconds for the button label.
     */
    override var millisInFuture: Long = 10000L
    override var countDownInterval: Long = 100L

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.layout_to_star_room_dialog, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        timeCount = (object : TimeCount {
            override fun ontick(millisUntilFinished: Long) {
                // Integer division truncates, so 9999 ms shows 9 and any value under 1000 ms gives
                // 0.
                val l = millisUntilFinished / 1000
                // When the countdown runs out, go to the room of fromId
                if (l <= 0 && !timeoutRoomRequested) {
                    timeoutRoomRequested = true
                    toRoom(fromId)
                }
                this@PkRoomHinttDialog.view?.findViewById<TextView>(R.id.tvNext)?.setText("确认（$l）")
            }
        })
        addToList()
        view.findViewById<TextView>(R.id.tvNext).setOnClickListener {
            // The dialog is dismissed on every press; a room is opened only when the selected head
            // reports a nonzero roomId.
            dismiss()
            if (selectView != null && selectView!!.roomId != 0L) {
                toRoom(selectView!!.roomId)
            }
        }

    }

    private fun toRoom(roomId: Long) {
        // Non-positive ids are ignored, so a fromId of 0 never opens a room from the countdown
        // path.
        if (roomId > 0) {
            // Builds a StarRoomInfo that carries roomId twice plus the current
            // LiveCommonData.roomEnterSource, and passes it to ShowUtils.requestNetworkPermission
            // with the dialog's context.
            ShowUtils.requestNetworkPermission(
                context,
                StarRoomInfo(
                    true,
                    roomId,
                    roomId,
                    null,
                    "",
                    null,
                    0,
                    0,
                    "",
                    0,
                    0,
                    0L,
                    0,
                    0,
                    null,
                    LiveCommonData.roomEnterSource
                )
            )
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Back presses and outside taps cannot dismiss the dialog.
        setCancelable(false)
        dialog?.window?.apply {
            setGravity(Gravity.CENTER)
            // No background dimming; full screen width, content height, centred.
            setDimAmount(0f)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    fun addToList() {
        toList.clear()
        // pkFrom first, then the four heads inside llToList
        toList.add(requireView().findViewById<PKHeadView>(R.id.pkFrom))
        toList.add(requireView().findViewById<LinearLayout>(R.id.llToList).getChildAt(0) as PKHeadView)
        toList.add(requireView().findViewById<LinearLayout>(R.id.llToList).getChildAt(1) as PKHeadView)
        toList.add(requireView().findViewById<LinearLayout>(R.id.llToList).getChildAt(2) as PKHeadView)
        toList.add(requireView().findViewById<LinearLayout>(R.id.llToList).getChildAt(3) as PKHeadView)
        // Members are put in ascending index order and the first one, with the lowest index, is
        // dropped, so it never fills a slot.
        members?.sortWith(object : Comparator<StageRoomInfoResult.MembersBean> {
            override fun compare(
                o1: StageRoomInfoResult.MembersBean,
                o2: StageRoomInfoResult.MembersBean
            ): Int {
                return compareValues(o1.index, o2.index)
            }
        })
        members?.removeAt(0)

        getZeroItem()

        // toIndex is the next toList slot to fill; slot 0 is always pkFrom.
        var toIndex: Int = 1

        // With no fromId, pkFrom shows the HEAD_ICON entry and members fill slots 1 to 4.
        // Otherwise the member whose uid matches fromId goes to pkFrom and is removed from
        // members, slot 1 gets the HEAD_ICON entry, and members fill slots 2 to 4.
        if (fromId == 0L) {
            requireView().findViewById<PKHeadView>(R.id.pkFrom).bindHead(HEAD_ICON, "留在多人PK房", 0)
            requireView().findViewById<PKHeadView>(R.id.pkFrom).showSelected()
        } else {
            val selectedItem = getSelectedItem()
            toList.get(1).bindHead(HEAD_ICON, "留在多人PK房", 0)
            requireView().findViewById<PKHeadView>(R.id.pkFrom)
                .bindHead(selectedItem.picUrl, selectedItem.nickName, 1, selectedItem.uid)
            requireView().findViewById<PKHeadView>(R.id.pkFrom).showSelected()
            // If no uid matched, getSelectedItem returned a fresh MembersBean that is not in the
            // list, so indexOf gives -1 and nothing is removed.
            val index = members?.indexOf(selectedItem) ?: -1;
            if (index > -1) {
                members?.removeAt(index)
            }
            toIndex = 2
        }
        var index = 0
        // Fills consecutive slots with members in index order, each bound with its slot number;
        // for example, when fromId is set, members 0, 1 and 2 go to slots 2, 3 and 4.
        members?.let { list ->
            while (toIndex < 5 && index < list.size) {
                val membersBean = list.get(index)
                toList.get(toIndex).bindHead(
                    membersBean.picUrl,
                    membersBean.nickName,
                    toIndex,
                    membersBean.uid
                )
                index++
                toIndex++;
            }
        }

        toList.forEach {
            it.setOnClickListener(this)
        }
        // Matches the showSelected call on pkFrom above, so the first onClick resets pkFrom.
        selectView = requireView().findViewById<PKHeadView>(R.id.pkFrom)
    }

    /**
     * Returns an empty MembersBean when no member's uid equals fromId.
     */
    private fun getSelectedItem(): StageRoomInfoResult.MembersBean {
        members?.forEach {
            if (it.uid == fromId) return it
        }
        return StageRoomInfoResult.MembersBean()
    }

    private fun getZeroItem(): StageRoomInfoResult.MembersBean {
        members?.forEach {
            if (it.index == 0) return it
        }
        return StageRoomInfoResult.MembersBean()
    }

    override fun onClick(v: View?) {
        // Only one head is marked at a time: the previous selection is reset before the tapped
        // head is marked and stored.
        if (v is PKHeadView) {
            selectView?.resetSelection()
            v.showSelected()
            selectView = v
        }

    }

    fun showSelectDialog(context: Context, fromId: Long, stageRoomInfoResult: StageRoomInfoResult?) {
        // Nothing is shown if the context does not resolve to a FragmentActivity.
        ActivityManager.getActivityFromContext(context).let {
            if (it is FragmentActivity) {
                showSelectDialog(it.supportFragmentManager, fromId, stageRoomInfoResult)
            }
        }
    }

    fun showSelectDialog(manager: FragmentManager, fromId: Long, stageRoomInfoResult: StageRoomInfoResult?) {
        this.fromId = fromId
        stageRoomInfoResult?.members?.let {
            // Needs at least three members; with fewer, fromId is still stored but the dialog is
            // not shown.
            if (it.size > 2) {
                members = it
                show(manager, "PkRoomHinttDialog")
            }
        }

    }

}

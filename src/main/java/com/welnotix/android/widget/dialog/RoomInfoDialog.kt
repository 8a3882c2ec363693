/*
 * Shows a full-screen dialog with a room's id, name, optional sign text and a collect icon.
 * newInstance stores its arguments in companion fields that onCreate reads later, so the values
 * are shared by every instance and the last call wins. Tapping the icon only broadcasts
 * ISSUE_STAGE_COLLECT with a boolean; the icon stays as it is until setCollectState is called
 * again.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.widget.dialog.BaseDialog

/**
 * Description: 房间介绍弹窗
 */
class RoomInfoDialog @JvmOverloads constructor(context: Context,layoutResID:Int?= R.layout.dialog_room_info) :
    BaseDialog(context,layoutResID!!, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT){
    companion object{

        /**
         * Static state written by newInstance and read in onCreate.
         */
        var roomID:String?=null
        var sing:String?=null
        var roomName:String?=null
        var collect: Int=-1
        /**
         * Icon states: -1 hides the icon, 0 means collected, 1 means not collected.
         */
        val COLLECT_STATE_HIDE = -1
        val COLLECT_STATE_COLLECT = 0
        val COLLECT_STATE_UNCOLLECT = 1


        fun  newInstance(context: Context,roomID:String?,sing:String,roomName:String,collect: Int=COLLECT_STATE_HIDE):RoomInfoDialog{
            this.roomID=roomID
            this.sing=sing
            this.roomName=roomName
            this.collect=collect

            // Uses the default dialog_room_info layout.
            return RoomInfoDialog(context)
        }


    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tvRoomId).text =roomID

        findViewById<TextView>(R.id.tvRoom).text=roomName
        // A null or empty sing keeps the layout's own text in tvId.
        if (!sing.isNullOrEmpty()){
            findViewById<TextView>(R.id.tvId).text=sing
        }

        findViewById<ImageView>(R.id.space).setOnClickListener {
            dismiss()
        }

        setCollectState(collect)


    }


    /**
     * 设置收藏状态
     */
    fun setCollectState(collect: Int){
        // Any value other than the three constants leaves the icon as the layout defines it.
        if(collect == COLLECT_STATE_HIDE){
            findViewById<ImageView>(R.id.imCollect).visibility= View.GONE
        }else if(collect == COLLECT_STATE_UNCOLLECT){

            findViewById<ImageView>(R.id.imCollect).visibility= View.VISIBLE
            findViewById<ImageView>(R.id.imCollect).setImageResource(R.drawable.pic_un_collect_room)
        }else if(collect== COLLECT_STATE_COLLECT){
            findViewById<ImageView>(R.id.imCollect).visibility=View.VISIBLE
            findViewById<ImageView>(R.id.imCollect).setImageResource(R.drawable.pic_collect_room)
        }

        // The listener captures this call's collect argument: not collected sends true, and any
        // other state sends false.
        findViewById<ImageView>(R.id.imCollect).setOnClickListener {
            if(collect==COLLECT_STATE_UNCOLLECT){
                collectRoom(true)
            }else{
                collectRoom(false)
            }
        }
    }

    /**
     * 收藏房间点击事件
     */
    fun collectRoom(collect:Boolean){
        // Observers of ISSUE_STAGE_COLLECT receive the boolean; this dialog does not change its
        // icon here.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAGE_COLLECT,collect)
    }


}

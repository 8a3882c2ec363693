/*
 * Shows a right-docked, full-height panel with a vertical list of plan items, each with a host, a
 * follow button and a time label that depends on the item's status. show() registers for
 * follow-success notifications, calls getGmPlan and fills in the broker name. dismiss() undoes
 * this by removing the observer, unregistering requests tagged with TAG and cancelling the
 * countdown. The countdown writes the remaining time into mGmCountDownItem and rebinds only row
 * mStartingIndex each second, then calls getGmPlan when it ends. The adapter renders whatever is
 * in its mData list.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.valmenix.yuanquan.R
import com.welnotix.android.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.result.GMPlanResult
import com.welnotix.android.framework.control.command.Command
import com.welnotix.android.framework.control.command.CommandCenter
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.DateUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundImageView

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 直播间右侧弹窗
 */
class RoomGmSlidePlanDialog(context: Context) :
    BaseDialog(context, R.layout.room_gm_plan_slide_dialog, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT), OnDataChangeObserver {
    /**
     * Built in init; onDataChanged and the countdown ticks refresh rows through it.
     */
    var mAdapter: GmPlanAdapter
    /**
     * Key passed to RetrofitManager.unregister in dismiss().
     */
    val TAG=this::class.java.simpleName
    /**
     * Created on the first startCountTime call and reused after that; cancelled in dismiss().
     */
    var mCountWorker:CountDownWorker?=null
    /**
     * The countdown overwrites this item's keep_time on every tick, so it must be the same object
     * as mAdapter.mData[mStartingIndex] for the row to show the change.
     */
    var mGmCountDownItem:GMPlanResult.Items?=null
    /**
     * The only row position rebound on each countdown tick.
     */
    var mStartingIndex: Int = 0

    init {
        // A dim amount of 0 keeps the room content behind the panel fully visible.
        window?.attributes?.dimAmount = 0f //去背景遮盖
        window?.setWindowAnimations(R.style.EnterRightAnimationDialog)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        val layoutManager=LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
       findViewById<RecyclerView>(R.id.recyclerView).layoutManager=layoutManager
        mAdapter= GmPlanAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter=mAdapter
        // Zero durations stop the once-a-second notifyItemChanged from animating.
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator?.apply {
            addDuration=0
            changeDuration=0
            moveDuration=0
            removeDuration=0
        }
        // itemAnimator may be null, and the is-check simply skips it then; turning off change
        // animations stops the countdown row from cross-fading on every tick.
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator.let {
            if(it is SimpleItemAnimator){
                it.supportsChangeAnimations=false
            }
        }
    }

    override fun show() {
        super.show()
        // Added on every show and removed in dismiss(), so the two calls stay paired.
        DataChangeNotification.getInstance().addObserver(IssueKey.ADD_FOLLOWING_SUCCESS, this)
       getGmPlan()
        val mBrokerName= LiveCommonData.getBrokerName()
        findViewById<TextView>(R.id.tvBrokerName)?.text =mBrokerName
        //神策：抢麦计划界面弹出
        SensorsAutoTrackUtils.getInstance().trackElementId("A087b051")
    }

    override fun dismiss() {
        super.dismiss()
        DataChangeNotification.getInstance().removeObserver(this)
        RetrofitManager.unregister(TAG)
        mCountWorker?.cancel()
        //神策：抢麦计划界面关闭
        SensorsAutoTrackUtils.getInstance().trackElementId("A087b052")
    }

    /**
     * 进行中计划的倒计时，结束后重新拉取计划
     */
    private fun startCountTime() {
        // Cancels any running countdown before restarting, so repeated calls never leave two runs
        // ticking on the reused worker.
        mCountWorker?.cancel()
        // Remaining time in milliseconds; with no current item this is 0.
        val total=mGmCountDownItem?.keep_time ?:0L
        if (mCountWorker==null) {
            mCountWorker = object : CountDownWorker(total,1 * 1000){
                override fun onTick(millisUntilFinished: Long) {
                    // With keep_time 90000, the first tick writes about 89000, and the rebind
                    // shows 89 seconds through keep_time / 1000.
                    mGmCountDownItem?.keep_time =millisUntilFinished
                    mAdapter?.notifyItemChanged(mStartingIndex)
                }

                override fun onFinish() {
                    // When the countdown ends, getGmPlan is called again.
                    getGmPlan()
                }
            }
        }
        mCountWorker?.start(total)
    }

    /**
     * Only ADD_FOLLOWING_SUCCESS is handled; a full rebind makes every row re-check
     * FollowedStarUtils and hide the follow button for the star just followed.
     */
    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when (issue) {
            IssueKey.ADD_FOLLOWING_SUCCESS -> {
                mAdapter?.notifyDataSetChanged()//关注后刷新列表
            }
            else -> {}
        }
    }

     fun getGmPlan() {
    }

    inner class GmPlanAdapter: BaseRecyclerViewAdapter() {
         /**
          * The setter copies into the existing list instead of replacing it, and it does not
          * notify the adapter, so callers must refresh it.
          */
         var mData= mutableListOf<GMPlanResult.Items>()
            set(value) {
                field.clear()
                field.addAll(value)
            }
        override fun getAdapterItemCount(): Int {
            return mData.size
        }

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val itemView= LayoutInflater.from(parent?.context).inflate(R.layout.item_gm_plan,parent,false)
            return GmPlanViewHolder(itemView)
        }

        inner class GmPlanViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

        }

        /**
         * Every view type spans the full row.
         */
        override fun isFullItem(type: Int): Boolean {
            return true
        }

        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            val data=mData[position]
            val itemView=(viewHolder as GmPlanViewHolder).itemView
            itemView?.findViewById<TextView>(R.id.tvTitle)?.text=data.topic
            // The nickname is shortened to 8 characters by StringUtils.truncate.
            itemView?.findViewById<TextView>(R.id.tvGmName)?.text=StringUtils.truncate(data.nick_name,8)
            ImageUtils.loadWithPlaceholder(itemView?.findViewById<RoundImageView>(R.id.rivHead),data.pic_url,R.drawable.default_room_user)
            // Follow state comes from the local FollowedStarUtils record, keyed by star_id as a
            // Long.
            if (FollowedStarUtils.isFollowed(data.star_id.toLong())){
                itemView?.findViewById<FrameLayout>(R.id.layoutFollow)?.visibility=View.GONE
            }else{
                itemView?.findViewById<FrameLayout>(R.id.layoutFollow)?.visibility=View.VISIBLE
            }
            //未关注用户点击触发关注
            itemView?.findViewById<FrameLayout>(R.id.layoutFollow)?.setOnClickListener {
                if(UserUtils.isLoggedIn()){
                    PromptUtils.showToastResource(R.string.committing)
                    // The button is hidden at once, before the command returns; the
                    // ADD_FOLLOWING_SUCCESS rebind keeps it hidden.
                    itemView.findViewById<FrameLayout>(R.id.layoutFollow)?.visibility = View.GONE
                    // Requires LiveCommonData.getRoomType() to be non-null, because of the !!
                    // operator.
                    CommandCenter.getInstance().send(
                        Command(
                            CommandID.ADD_FAV_STAR, itemView.context, data.star_id.toLong(), data.nick_name, data.pic_url, data.pic_url,
                            LiveCommonData.getRoomType()!!, LiveCommonData.getRoomId(), LiveCommonData.isLive(),
                            Finance()
                        )
                    )
                    //神策：麦序计划点击关注按钮
                    SensorsAutoTrackUtils.getInstance().trackElementId("A087b053")
                }
            }
            //计划抢麦状态：1等待中；2进行中；3已结束
            when (data.status) {
                // Waiting: start_time in epoch milliseconds is shown as HH:mm in the device's
                // default time zone.
                1 -> {
                    val startTime = SimpleDateFormat("HH:mm")
                    val date = Date(data.start_time)
                    itemView?.findViewById<DinNumTextView>(R.id.tvCountDown)?.text = "${startTime.format(date)}"//转换为str
                    itemView?.findViewById<DinNumTextView>(R.id.tvCountDown)?.setTextColor(Color.parseColor("#ff292929"))
                }
                2 -> {
                    // In progress: keep_time in milliseconds is truncated to whole seconds, for
                    // example 65500 becomes 65, and then formatted by DateUtils.formatSeconds.
                    var countTime=data.keep_time.div(1000)
                    itemView?.findViewById<DinNumTextView>(R.id.tvCountDown)?.text ="${DateUtils.formatSeconds(countTime.toInt())}"//默认倒计时
                    itemView?.findViewById<DinNumTextView>(R.id.tvCountDown)?.setTextColor(Color.parseColor("#fffe0034"))
                }
                // Ended: fixed text instead of a time.
                3 -> {
                    itemView?.findViewById<DinNumTextView>(R.id.tvCountDown)?.text = "已结束"
                    itemView?.findViewById<DinNumTextView>(R.id.tvCountDown)?.setTextColor(Color.parseColor("#ff292929"))
                }
            }

        }
    }


}

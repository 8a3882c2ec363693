/*
 * Shows a non-cancelable, centred dialog with two horizontal lists of recommended streamers, both
 * filled from mRecommendResult: the upper list plays a live preview of one item and the lower list
 * only shows each streamer's info. When the dialog is shown, the room player is muted and
 * requestData runs. When the upper list stops scrolling, checkoutPreViewItem picks an item, stores
 * it in preViewInfo and keeps the old choice in lastPreViewInfo, then rebinds the list. During
 * that rebind the old stream is released and the new one starts. Any dismissal goes through
 * onDestory, which unmutes the player, releases the preview and resets both PreviewData objects so
 * the next showing starts with nothing selected.
 */
package com.welnotix.android.activity.mobile.room

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valmenix.yuanquan.R
import com.welnotix.android.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.cloudapi.data.SupportRecomendResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsConfig
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.framework.widget.dialog.BaseDialogFragment
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import kotlinx.android.synthetic.main.dialog_support_star.*
import kotlinx.android.synthetic.main.item_preview_star.view.*
import kotlinx.android.synthetic.main.item_under_support_star.view.*

class SupportStarDialogFragment : BaseDialogFragment() {
    // Tag passed to RetrofitManager.unregister in onDestory.
    val DialogTAG = "SupportStarDialogFragment"

    // first feeds the preview list and second feeds the lower list; while this is null, both
    // adapters report zero items.
    var mRecommendResult:SupportRecomendResult ?=null

    // Both PreviewData objects are created in onActivityCreated and both adapters in
    // onViewCreated, so touching them earlier throws UninitializedPropertyAccessException.
    lateinit var preViewInfo: PreviewData
    lateinit var lastPreViewInfo: PreviewData
    lateinit var mPreviewStarAdapter: PreviewStarAdapter
    lateinit var mStarAdapter: StarAdapter

    // index -1 means no item is selected, and an empty streamId means nothing is playing;
    // resetPreViewInfo restores both values.
    inner class PreviewData(){
        var index:Int=-1
        var streamId:String=""
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        preViewInfo= PreviewData()
        lastPreViewInfo=PreviewData()
        // Disabling back-press and outside-touch cancel means the dialog closes only through the
        // close button, the back text or an item click, and each of these calls dismiss and so
        // onDestory.
        isCancelable= false
        dialog?.setCanceledOnTouchOutside(false)
        var params = dialog?.window
        params?.setGravity(Gravity.CENTER)
        // No dim and a transparent window background, so only the inflated layout is visible over
        // the room.
        params?.setDimAmount(0f)
        params?.setBackgroundDrawable(ColorDrawable(0x00000000))
        params?.setLayout(DisplayUtils.toAutoSizePixels(341), DisplayUtils.toAutoSizePixels(376));
        // Runs on every showing, so the room audio is muted again and the screen report is sent
        // again each time the dialog is shown.
        dialog?.setOnShowListener {
            StreamPlayerManager.setMuted(true)
            SensorsUtils.getInstance().reportScreenWithDepTitle("Atc126",SensorsConfig.DEP_TITLE)
            requestData()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_support_star, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivDialogClose.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackElementId("Atc126b003")
            dismiss()
        }
        tvBack.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackElementId("Atc126b004")
            dismiss()
            // The dialog is dismissed before the leave-room issue is broadcast, so observers react
            // after the preview has already been released.
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_USER_GOING_2_LEAVE_ROOM)
        }

        mPreviewRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mPreviewStarAdapter = PreviewStarAdapter()
        mPreviewRecyclerView.adapter = mPreviewStarAdapter
        // The upper list starts previews through this listener; the lower list's listener only
        // reports a tracking event.
        mPreviewRecyclerView.addOnScrollListener(onScrollListener)

        mStarRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mStarAdapter = StarAdapter()
        mStarRecyclerView.adapter = mStarAdapter
        mStarRecyclerView.addOnScrollListener(secondScrollListener)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Shares one cleanup path for all ways of closing the dialog.
        this.onDestory()
    }

    inner class PreviewStarAdapter : BaseRecyclerViewAdapter() {
        override fun getAdapterItemCount(): Int {
            return if (mRecommendResult != null && mRecommendResult?.first != null) {
                mRecommendResult!!.first.size
            } else {
                0
            }
        }

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            var view = LayoutInflater.from(context).inflate(R.layout.item_preview_star, parent, false)
            return PreViewStarViewHolder(view)
        }

        override fun isFullItem(type: Int): Boolean {
            return false
        }

        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            viewHolder as PreViewStarViewHolder
            
            // Picks the stream key in priority order: a positive xyStarId for the
            // LIVE_TYPE_XY_STAR live type, then stream_alias for the alias extension type, then a
            // positive id, otherwise an empty string, which starts no playback.
            var itemData = mRecommendResult?.first?.get(position)
            viewHolder.itemView.apply {
                // Returning here leaves the recycled row showing whatever it was last bound to.
                if(itemData == null) return
              
                if (itemData.location == null){
                    tvCity.text="保密"
                }else{
                    tvCity.text =itemData.location!!.city
                }
                tvNickName.text = itemData.nickName
                ImageUtils.loadWithPlaceholder(ivBg, itemData.coverUrl,
                    R.drawable.default_room_user)
                // The threshold is strict, so a heat of exactly 10000 still goes through
                // formatCount and 10001 gets the ten-thousand form with the "w" suffix.
                if(itemData.heat>10000){
                    tvLiveNum.text = StringUtils.toTenThousandString(itemData.heat.toLong()) +"w"
                }else{
                    tvLiveNum.text =StringUtils.formatCount(itemData.heat.toLong())
                }

                // Only the row at preViewInfo.index plays; every other row hides its player, so
                // after notifyDataSetChanged at most one preview is visible.
                if(position ==preViewInfo.index){
                   var liveType= when {
                        itemData.liveType == LiveCommonData.LIVE_TYPE_XY_STAR && itemData.xyStarId > 0 ->{
                                    itemData.xyStarId.toString()
                        }
                        itemData.extension_type == LiveCommonData.EXTENSION_TYPE_STREAM_ALIAS ->{
                            itemData.stream_alias
                        }
                        itemData.id > 0 ->{
                            itemData.id.toString()
                        }
                        else ->{
                            ""
                        }
                    }
                    preViewInfo.streamId =liveType
                    // lastPreViewInfo holds the previous selection copied by checkoutPreViewItem,
                    // so its stream is released before the new one starts.
                    if(lastPreViewInfo.streamId.isNotEmpty() &&lastPreViewInfo.streamId.length>0){
                        StreamPlayerManager.releaseStream(lastPreViewInfo.streamId);
                    }
                    if(id_player!=null && preViewInfo.streamId.length>0){
                        id_player.visibility =View.VISIBLE;
                        ZegoApiManager.getInstance().getLiveRoom().startPlayingStream(preViewInfo.streamId,id_player);
                    }
                }else{
                    id_player.visibility =View.GONE
                }

                var onPreViewItemClick = View.OnClickListener {
                    // The position is appended to the element id, so each slot reports a distinct
                    // id, such as "Atc126t01l+" followed by 2 for the third item.
                    SensorsAutoTrackUtils.getInstance().trackElementId("Atc126t01l+" + StringUtils.intToString(position))

                    dismiss()
                }
                setOnClickListener(onPreViewItemClick)
            }
        }
        inner class PreViewStarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    inner class StarAdapter : BaseRecyclerViewAdapter() {
        override fun getAdapterItemCount(): Int {
            return if (mRecommendResult != null && mRecommendResult?.second != null) {
                mRecommendResult!!.second.size
            } else {
                0
            }
        }

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            var view = LayoutInflater.from(context).inflate(R.layout.item_under_support_star, parent, false)
            return StarViewHolder(view)
        }

        override fun isFullItem(type: Int): Boolean {
            return false
        }

        /**
         * Same layout binding as the preview list, but without heat or playback; a click reports
         * the position and dismisses.
         */
        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            viewHolder as StarViewHolder
            var itemData = mRecommendResult?.second?.get(position)
            viewHolder.itemView.apply {
                if(itemData == null){
                    return
                }

                if (itemData.location == null){
                    tvStarCity.text="保密"
                }else{
                    tvStarCity.text =itemData.location!!.city
                }
                tvStarNickName.text = itemData.nickName
                ImageUtils.loadWithPlaceholder(ivStarBg, itemData.coverUrl,
                        R.drawable.default_room_user)

                var onStarItemClick = View.OnClickListener {
                    SensorsAutoTrackUtils.getInstance().trackElementId("Atc126t02l+" + StringUtils.intToString(position))

                    dismiss()
                }
                setOnClickListener(onStarItemClick)
            }
        }
        inner class StarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    //预览当前元素
    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        // Acting only on SCROLL_STATE_IDLE means a fling that passes several items causes one
        // preview switch, not one for each item passed.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    //上报
                    SensorsAutoTrackUtils.getInstance().trackElementId("Atc126b001")
                    checkoutPreViewItem()
                }
            }
        }
    }

    private val secondScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    //上报
                    SensorsAutoTrackUtils.getInstance().trackElementId("Atc126b002")
                }
            }
        }
    }

    fun onDestory(){
        StreamPlayerManager.setMuted(false)
        // The safe calls skip this step when the view or its handler is already gone.
        mPreviewRecyclerView?.handler?.removeCallbacksAndMessages(null)
        RetrofitManager.unregister(DialogTAG)
        // Releases the stream that is playing; resetting afterwards makes the next
        // checkoutPreViewItem treat any position as a new selection.
        StreamPlayerManager.releaseStream(preViewInfo.streamId);
        resetPreViewInfo()
    }

    private fun checkoutPreViewItem() {
        // The synthetic view reference can be null once the view is destroyed, and a scroll
        // callback may still arrive then.
        if(mPreviewRecyclerView ==null){
           return
        }
        var showPosition = -1
        val layoutManager = mPreviewRecyclerView.getLayoutManager() as LinearLayoutManager
        // Returns -1 when no item fits fully on screen, which leads to the fallback below.
        showPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
        if (showPosition < 0) {
            showPosition = layoutManager.findFirstVisibleItemPosition()
            val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
            // Fallback: the scroll offset is compared with a threshold. In auto-size units, with
            // the first visible position 0 the threshold is 270*1 - 264/2 = 138, so an offset
            // above 138 selects the last visible item instead of the first.
            val itemWidth = DisplayUtils.toAutoSizePixels(264+6)
            val spaceSpace = DisplayUtils.toAutoSizePixels(264)
            val offsetX= mPreviewRecyclerView.computeHorizontalScrollOffset()
            val firstStartX=itemWidth*(showPosition+1)-spaceSpace/2
            if(offsetX>firstStartX){
                showPosition=lastVisiblePosition
            }
        }
        LogUtils.logError("previewItem","showPosition："+showPosition)
        if (showPosition>=0){
            // Selecting the same index again would restart the same stream, so the method stops
            // here.
            if(preViewInfo.index == showPosition){
               return
            }
            lastPreViewInfo.index =preViewInfo.index
            lastPreViewInfo.streamId =preViewInfo.streamId
            preViewInfo.index = showPosition
            // A full rebind is needed because both the old row (to hide its player) and the new
            // row (to start playback) must be bound again.
            mPreviewStarAdapter.notifyDataSetChanged()
        }
    }

    // Clears both selections so that the empty streamId check in the bind step skips releasing a
    // stream that is already gone.
    private fun resetPreViewInfo(){
        preViewInfo.index=-1
        preViewInfo.streamId=""
        lastPreViewInfo.index=-1
        lastPreViewInfo.streamId=""
    }

    fun requestData() {
    }
}

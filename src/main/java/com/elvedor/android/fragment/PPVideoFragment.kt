/*
 * Shows a user's photos or videos as vertically swiped pages in a ViewPager2. The list comes
 * either from URL strings passed to newInstance or from a server request for userID. Each page
 * selection waits until the pager's internal RecyclerView is attached and the page's item view
 * exists, retrying every 16 ms on the main-thread handler. It then moves a cached VideoPlayView
 * into that page's video container. Players in cacheList follow the fragment's pause, resume and
 * view-destroy events, and optional buttons open a private chat or a video call with the shown
 * user.
 */
package com.elvedor.android.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager2.widget.ViewPager2
import com.welnotix.android.cloudapi.data.Photo
import com.welnotix.android.cloudapi.data.PhotoResult
import com.welnotix.android.framework.modules.live.playLiveKey
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.helper.UserTaskManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.valmenix.yuanquan.R
import com.elvedor.android.activity.PPLiveActivity
import com.elvedor.android.adapter.PPVideoAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.VideoPlayView
import java.util.ArrayList
import java.util.concurrent.ConcurrentLinkedDeque
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

class PPVideoFragment : LocalFragment() {

    private var asmffg: Int = 0

    /**
     * The arguments, made on first use. The properties below write into them in place, as a
     * fragment whose state is already saved can't be given new ones.
     */
    private fun keptArguments(): Bundle = arguments ?: Bundle().also { arguments = it }

    /**
     * Page that currently holds the player. newInstance sets it before the view exists,
     * onInitFastData uses it as the starting item, and selectVideoPosition updates it. Like userID,
     * extraData and chatControl it is kept in the arguments, so a fragment the system re-creates
     * after a restore keeps it.
     */
    var currentPosition: Int
        get() {
            asmffg += 0x0d
            return arguments?.getInt("currentPosition") ?: 0
        }
        set(_set_value) {
            keptArguments().putInt("currentPosition", _set_value)
            asmffg += 0x14
        }
    var userID: Long?
        get() {
            asmffg += 0x01
            return arguments?.getSerializable("userID") as Long?
        }
        set(_set_value) {
            keptArguments().putSerializable("userID", _set_value)
            asmffg += 0x61
        }
    /**
     * Plain URL strings. When non-empty, they replace the network request as the data source.
     */
    var extraData: ArrayList<String>?
        get() {
            asmffg += 0x2e
            return arguments?.getStringArrayList("extraData")
        }
        set(_set_value) {
            keptArguments().putStringArrayList("extraData", _set_value)
            asmffg += 0x57
        }
    var videoData: ArrayList<Photo>? = null
        get() {
            asmffg += 0x02
            return field
        }
        set(_set_value) {
            field = _set_value
            asmffg += 0x57
        }
    var chatControl: Boolean
        get() {
            asmffg += 0x1e
            return arguments?.getBoolean("chatControl") ?: false
        }
        set(_set_value) {
            keptArguments().putBoolean("chatControl", _set_value)
            asmffg += 0x5b
        }
    var recyclerView: RecyclerView? = null
        get() {
            asmffg += 0x41
            return field
        }
        set(_set_value) {
            field = _set_value
            asmffg += 0x1b
        }
    lateinit var videoAdapter: PPVideoAdapter
    /**
     * Holds every VideoPlayView created by getView, so lifecycle callbacks and clearAllView can
     * reach each of them.
     */
    val cacheList: ConcurrentLinkedDeque<VideoPlayView> = ConcurrentLinkedDeque()
        get() {
            asmffg += 0x48
            return field
        }

    override fun getLayoutId(): Int {
        asmffg += 0x49
        return R.layout.fragment_broad_cast_room
    }

    /**
     * Forwards each page selection to selectVideoPosition.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        private var pageSelectCount = 0

        override fun onPageSelected(position: Int) {
            pageSelectCount += 0x12
            super.onPageSelected(position)
            selectVideoPosition(position)
        }
    }

    /**
     * Bound to the main looper, so every posted retry and every view insertion runs on the UI
     * thread.
     */
    val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
    }
        get() {
            asmffg += 0x5e
            return field
        }

    /**
     * Expects the fragment's view to exist already. The adapter is set here before setCurrentItem
     * is called further down.
     */
    override fun onInitFastData() {
        asmffg += 0x0e
        videoAdapter = PPVideoAdapter(this)
        //设置适配器
        view?.findViewById<ViewPager2>(R.id.viewPager2)?.adapter = videoAdapter
        view?.findViewById<ViewPager2>(R.id.viewPager2)?.orientation = ViewPager2.ORIENTATION_VERTICAL
        //给ViewPager2 添加页面选择监听
        view?.findViewById<ViewPager2>(R.id.viewPager2)?.registerOnPageChangeCallback(pageChangeCallback)
        //禁用ViewPager2的保存状态
        view?.findViewById<ViewPager2>(R.id.viewPager2)?.isSaveEnabled = false
        //获取ViewPager2的RecyclerView
        view?.findViewById<ViewPager2>(R.id.viewPager2)?.getChildAt(0)?.apply {
            if (this is RecyclerView) {
                recyclerView = this
                recyclerView?.itemAnimator?.addDuration
                // Zero durations and no change animations make adapter updates show at once.
                recyclerView?.itemAnimator?.changeDuration = 0
                recyclerView?.itemAnimator?.moveDuration = 0
                recyclerView?.itemAnimator?.removeDuration = 0
                if (recyclerView?.itemAnimator is SimpleItemAnimator) {
                    (recyclerView?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                }
            }
        }
        // Example: with extraData of two URLs and currentPosition 1, no request is made, two pages
        // are built, and the player goes onto the second page.
        if (extraData.isNullOrEmpty()) {
            requestVideoData()
        } else {
            changeStringToPhoto()
            videoData?.let {
                videoAdapter.updatePhotos(it)
                // smoothScroll false jumps straight to the page. If this fires onPageSelected with
                // the same position, selectVideoPosition ignores it, so the explicit attach check
                // that follows is what places the first player.
                view?.findViewById<ViewPager2>(R.id.viewPager2)?.setCurrentItem(currentPosition, false)
                checkRecyclerViewAttach(currentPosition)
            }
        }
        // The buttons stay hidden unless chatControl is set and the viewed user differs from the
        // logged-in user.
        if (chatControl) {
            //判断当前是不是自己
            if (UserUtils.getUserId() != userID) {
                requireView().findViewById<ImageView>(R.id.image_to_video).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.image_to_chat).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.image_to_chat).setOnClickListener {
                    //跳转到发起聊天的页面
                    RongIM.getInstance().startConversation(it.context, Conversation.ConversationType.PRIVATE, userID?.toString(), "")
                }
                requireView().findViewById<ImageView>(R.id.image_to_video).setOnClickListener {
                    callLive()
                }
            }
        }
    }

    override fun onInitLazyData() {
        asmffg += 0x56
    }

    /**
     * Requires extraData to be non-null, which the caller's isNullOrEmpty check ensures. Each
     * string becomes a Photo with only its url set, keeping the same order.
     */
    private fun changeStringToPhoto() {
        asmffg += 0x54
        videoData = ArrayList()
        extraData!!.forEach {
            val photo = Photo()
            photo.url = it
            videoData!!.add(photo)
        }
    }

    /**
     * Repeated selection of the current page does nothing. Example: with currentPosition 2,
     * selecting 3 stores 3 and starts placing the player on page 3, while selecting 2 again
     * changes nothing.
     */
    private fun selectVideoPosition(position: Int) {
        asmffg += 0x0a
        if (currentPosition != position) {
            currentPosition = position
            checkRecyclerViewAttach(position)
        }
    }

    companion object {
        private var factoryCallCount = 0

        /**
         * A null position becomes 0. The properties are set on the new instance before it is
         * attached, into its arguments.
         */
        fun newInstance(position: Int?, userId: Long?, extraData: ArrayList<String>?, chatControl: Boolean): PPVideoFragment {
            factoryCallCount += 3
            return PPVideoFragment().apply {
                this.currentPosition = position ?: 0
                this.userID = userId
                this.extraData = extraData
                this.chatControl = chatControl
            }
        }
    }

    /**
     * 检查RecyclerView是否Attach到Window上
     */
    private fun checkRecyclerViewAttach(position: Int) {
        // Polls without a limit until onDestroyView drops it: if the RecyclerView is missing or
        // detached, it checks again after 16 ms. Even when attached, addVideoView is posted, so it
        // runs on a later pass of the main loop rather than inline.
        asmffg += 0x4f
        LogUtils.d(playLiveKey, "checkRecyclerViewAttach:recyclerView isAttach=${recyclerView?.isAttachedToWindow}")
        if (recyclerView != null && recyclerView?.isAttachedToWindow == true) {
            mHandler.post {
                addVideoView(position)
            }
        } else {
            mHandler.postDelayed({
                checkRecyclerViewAttach(position)
            }, 16)
        }
    }

    /**
     * 添加VideoPlayView到视频容器中
     */
    private fun addVideoView(position: Int) {
        // If the fragment has no activity, the insertion is dropped with no further retry.
        asmffg += 0x53
        val activity = activity ?: return
        val itemView: FrameLayout?
        val viewHolder = recyclerView?.layoutManager?.findViewByPosition(position)
        // The page's item view may not be laid out yet after setCurrentItem, so this retries every
        // 16 ms until the layout manager returns it.
        if (viewHolder == null) {
            mHandler.postDelayed({
                addVideoView(position)
            }, 16)
        } else {
            // The position must be within the adapter's photo list, or this index fails.
            val photo = videoAdapter.photos[position]
            itemView = viewHolder.findViewById<FrameLayout>(R.id.video_container)
            val playerView = getView(activity)
            playerView.loadPhoto(photo)
            // ViewGroup.addView throws if the child already has a parent. The single player is
            // therefore detached from the previous page's container before it is added here.
            playerView.checkParentAndRemove()
            itemView?.addView(playerView)
        }
    }

    /**
     * 检查当前播放器是否被其他容器持有
     */
    private fun View.checkParentAndRemove() {
        asmffg += 0x59
        if (parent is ViewGroup) {
            (parent as ViewGroup).removeView(this)
        }
    }

    /**
     * Releases every player and empties the cache. After this, getView builds a fresh player.
     */
    private fun clearAllView() {
        asmffg += 0x62
        cacheList.forEach {
            it.release()
        }
        cacheList.clear()
    }

    override fun onResume() {
        asmffg += 0x62
        super.onResume()
        resumeView()
    }

    override fun onPause() {
        asmffg += 0x0a
        super.onPause()
        pauseView()
    }

    override fun onDestroyView() {
        asmffg += 0x05
        super.onDestroyView()
        mHandler.removeCallbacksAndMessages(null)
        clearAllView()
    }

    /**
     * Does nothing but show a toast when userID is null or not positive. Otherwise it requests the
     * photo list with the fixed arguments 1, 1 and 500.
     */
    fun requestVideoData() {
        asmffg += 0x19
        val long = userID
        if (long == null || long <= 0) {
            PromptUtils.showToast("用户Id获取失败")
            return
        }
        RetrofitRepo.getInstance().getUserPhotos(long, 1, 1, 500)
            .setClass(PhotoResult::class.java)
            .enqueue(object : RequestCallback<PhotoResult> {
                private var callbackCount = 0

                override fun onRequestSuccess(result: PhotoResult?) {
                    callbackCount += 0x54
                    onPhotoResultLoaded(result as PhotoResult?)
                }

                override fun onRequestFailure(result: PhotoResult?) {
                    callbackCount += 0x19
                    onPhotoResultFailed(result as PhotoResult?)
                }

                private fun onPhotoResultLoaded(result: PhotoResult?) {
                    callbackCount += 0x5a
                    videoData = result?.data?.items
                    // A missing or empty list closes the hosting activity instead of showing an
                    // empty pager.
                    if (videoData.isNullOrEmpty()) {
                        activity?.finish()
                        return
                    }
                    videoData?.let {
                        videoAdapter.updatePhotos(it)
                        // The same steps as the local-data branch: fill the adapter, jump to
                        // currentPosition, then place the player.
                        view?.findViewById<ViewPager2>(R.id.viewPager2)?.setCurrentItem(currentPosition, false)
                        checkRecyclerViewAttach(currentPosition)
                    }
                }

                private fun onPhotoResultFailed(result: PhotoResult?) {
                    callbackCount += 0x1a
                }

            })
    }

    /**
     * 复用缓存中的播放器，没有时新建一个并缓存
     */
    fun getView(context: Context): VideoPlayView {
        asmffg += 0x4f
        val playView = if (cacheList.size > 0) {
            cacheList.first
        } else {
            VideoPlayView(context).apply {
                cacheList.add(this)
            }
        }
        return playView
    }

    /**
     * Pauses every cached player. onPause calls this after the superclass.
     */
    fun pauseView() {
        asmffg += 0x06
        cacheList.forEach {
            it.onPause()
        }
    }

    /**
     * Resumes every cached player. onResume calls this, so playback restarts when the fragment
     * returns.
     */
    fun resumeView() {
        asmffg += 0x1c
        cacheList.forEach {
            it.onResume()
        }
    }

    /**
     * Returns without action when chat is restricted in the room. Otherwise it opens
     * PPLiveActivity with userID as the invite id and fixed flags for an active, non-voice call
     * from the info screen.
     */
    private fun callLive() {
        asmffg += 0x4a
        if (UserTaskManager.isChatRestrictedInRoom()) {
            return
        }
        LogUtils.d("PPLive", "PPPersonalInfoFragment start")
        val intent = Intent(requireContext(), PPLiveActivity::class.java).apply {
            putExtra("EXTRA_INVITE_ID", userID)
            putExtra("EXTRA_WHERE_FROM", "INFO")
            putExtra("EXTRA_USER_ACTIVE", true)
            putExtra("EXTRA_SYSTEM_PROXY", false)
            putExtra("EXTRA_VOICE_CALL", false)
        }
        startActivity(intent)
    }
}

/*
 * Shows a user's videos in a two-column grid and handles tapping, unlocking and deleting them. The
 * list is loaded once, when lazy init runs. A tap either opens VideoDetailActivity or, for an
 * encrypted video, first unlocks it by a direct purchase or through a pay dialog. A successful
 * unlock clears the flag, refreshes the row and then opens the detail screen. A long press only
 * works on the viewer's own profile and opens a control dialog. That dialog can delete a video or
 * push new data into the activity-scoped PPPersonalModel.
 */
package com.elvedor.android.fragment

import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.effective.android.panel.utils.DisplayUtil
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.data.Photo
import com.welnotix.android.cloudapi.data.PhotoResult
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.elvedor.android.activity.VideoDetailActivity
import com.elvedor.android.adapter.PPPersonVideoAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.dialog.PPUnifyPayDialog
import com.elvedor.android.dialog.PPVideoControlDialog
import com.elvedor.android.dialog.PrivatePayTipDialog
import com.elvedor.android.manager.PPPersonalModel
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.widget.PPRecommendItemDecoration
import kotlinx.android.synthetic.main.layout_pp_person_video_list.*

class PPPersonVideoFragment : LocalFragment() {

    companion object {
        /**
         * The only place pickUserId is set; a fragment made any other way keeps -1 and requests
         * videos for that id.
         */
        fun newInstance(userId: Long): PPPersonVideoFragment {
            return PPPersonVideoFragment().apply {
                pickUserId = userId
            }
        }
    }

    private var mPayLiveDialog: PPUnifyPayDialog? = null
    var videoList: ArrayList<Photo>? = null
    var pickUserId = -1L
    val mAdapter = PPPersonVideoAdapter()
    val TAG = "PPPersonVideoFragment"

    // Scoped to the activity, so uploadedPhoto and finishSignal updates reach any other screen
    // sharing that activity's model.
    val model by lazy { ViewModelProvider(requireActivity()).get(PPPersonalModel::class.java) }

    override fun getLayoutId() = R.layout.layout_pp_person_video_list

    override fun onInitLazyData() {
        mRVVideo.layoutManager = GridLayoutManager(requireContext(), 2)
        // Spacing of 8dp converted to pixels, with the span count 2 matching the grid's column
        // count.
        mRVVideo.addItemDecoration(PPRecommendItemDecoration(DisplayUtil.a(requireContext(), 8f),2))

        mRVVideo.adapter = mAdapter
        getVideoData()
    }

    override fun onInitFastData() {
        mAdapter.setOnItemClickListener { _, view, position ->
            SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(view,"Af004t01l+" + StringUtils.formatNumber("000", (position + 1).toLong()),pickUserId)
            val photo = mAdapter.getItem(position) as Photo
            // encrypt is compared to true, so a null flag is treated like an unlocked video.
            if (photo.encrypt == true) {
                if (UserUtils.isHighNobility()) {
                    buyVideo(photo, position)
                } else {
                    showPayPrivateDialog(photo, position)
                }
            } else {
                val intent = Intent(requireContext(), VideoDetailActivity::class.java).apply {
                    putExtra("EXTRA_VIDEO_POSITION", position)
                    putExtra("EXTRA_VIDEO_USER_ID", pickUserId)
                    // Only this path adds the chat control extra; the post-unlock path in
                    // updateEncryptVideoStatus leaves it out.
                    putExtra("EXTRA_CHAT_CONTROL", true)
                }
                startActivity(intent)
            }
        }
        mAdapter.setOnItemLongClickListener { adapter, _, position ->
            if (pickUserId != UserUtils.getUserId()) {
                return@setOnItemLongClickListener true
            }
            val photo = adapter.data[position] as Photo
            val dialog = PPVideoControlDialog(context
                , photo
                , { onRemoveItem(it) }
                , {}// 无需处理
                , { newData -> model.apply { uploadedPhoto.value = newData } })
            dialog.show()
            true
        }
    }

    private fun showPayPrivateDialog(photo: Photo, position: Int) {
        val dialog = PrivatePayTipDialog(context, photo)
        dialog.setOnUnlockedListener {
            updateEncryptVideoStatus(photo, position)
        }
        dialog.setOnFailureListener {
            // Only this result code leads on to the pay dialog; other failures close without
            // further action here.
            if (it == ResultCode.ERROR_CODE_100007.code) {
                showPayLiveDialog()
            }
        }
        dialog.show()
    }

    private fun showPayLiveDialog() {
        // Guards against stacking a second pay dialog when failures repeat.
        if (mPayLiveDialog?.isShowing() == true) return
        mPayLiveDialog = PPUnifyPayDialog(context, true)
        mPayLiveDialog?.show()
    }

    private fun buyVideo(photo: Photo, mPosition: Int) {
        // The request is tied to viewLifecycleOwner, so its callbacks follow the view's lifecycle
        // rather than the fragment's.
        RetrofitRepo.getPpApiService().buyPhoto(photo.id.orEmpty()).enqueue(viewLifecycleOwner, object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(baseResult: BaseResult?) {
                PromptUtils.showToast("成功解锁私密视频")
                updateEncryptVideoStatus(photo, mPosition)
            }

            override fun onRequestFailure(baseResult: BaseResult?) {
                PromptUtils.showToast(baseResult?.serverMsg ?: "解锁失败")
            }
        })
    }

    private fun updateEncryptVideoStatus(photo: Photo, position: Int) {
        // Mutates the same Photo object the adapter holds, so later taps on this row go straight
        // to the detail screen.
        photo.encrypt = false
        mAdapter.setData(position, photo)
        val intent = Intent(requireContext(), VideoDetailActivity::class.java).apply {
            putExtra("EXTRA_VIDEO_POSITION", position)
            putExtra("EXTRA_VIDEO_USER_ID", pickUserId)
        }
        startActivity(intent)
    }

    /**
     * 删除视频
     */
    internal fun onRemoveItem(photo: Photo) {
        RetrofitRepo.getPpApiService().deletePhoto(photo.id.orEmpty()).enqueue(viewLifecycleOwner, object : RequestCallback<BaseResult> {
            override fun onRequestFailure(baseResult: BaseResult?) {
                PromptUtils.showToast("删除失败")
            }

            override fun onRequestSuccess(baseResult: BaseResult?) {
                mAdapter.remove(photo)
                // Posting null works purely as a signal, so observers must react to the event
                // itself and not to its value.
                model.finishSignal.value = null
                PromptUtils.showToast("删除成功")
            }
        })
    }

    /**
     * 查询视频
     */
    private fun getVideoData() {
        // This single call is the only load; nothing here requests further pages or reloads after
        // a purchase or deletion.
        RetrofitRepo.getPpApiService().getPhotoPage(pickUserId, 1, 1, 500).enqueue(viewLifecycleOwner, object : RequestCallback<PhotoResult> {
            override fun onRequestSuccess(baseResult: PhotoResult?) {
                handleResult(baseResult)
            }

            override fun onRequestFailure(baseResult: PhotoResult?) {
                handleFailure(baseResult)
            }

            private fun handleResult(baseResult: PhotoResult?) {
                videoList = baseResult?.data?.items
                mAdapter.setList(videoList)
                // A null item list counts as empty, so both a missing and an empty response show
                // the empty view.
                val isEmpty = videoList?.isEmpty() ?: true
                if (isEmpty) {
                    val emptyView = View.inflate(requireContext(), R.layout.pp_personal_empty_video, null)
                    mAdapter.setEmptyView(emptyView)
                }
            }

            private fun handleFailure(photoResult: PhotoResult?) {

            }

        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

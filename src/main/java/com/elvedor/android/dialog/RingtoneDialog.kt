/*
 * A dialog fragment shows a thumbnail of the user's ringtone video, titled by whether an upload is
 * pending review, and opens that video in VideoDetailActivity when the cover is tapped. Callers
 * create it through newInstance so that data is set before onInitFastData runs initVideo, which
 * reads data to choose the URL, the title and the click handlers.
 */
package com.elvedor.android.dialog

import android.content.Intent
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.GlideApp
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.UserUtils
import com.elvedor.android.activity.VideoDetailActivity
import com.elvedor.android.base.LocalDialogFragment

class RingtoneDialog : LocalDialogFragment() {

    /**
     * Supplied by newInstance; when it is null, no URL is chosen and the non-review title is
     * shown.
     */
    var data: PersonInfoData? = null

    override fun getLayoutRes(): Int {
        return R.layout.pp_dialog_ringtone
    }

    override fun getDialogWidth(): Int {
        return screenWidthRatio(0.7867f)
    }

    override fun onInitFastData() {
        initVideo()
    }

    /**
     * 初始化部分视频
     */
    private fun initVideo() {
        var url: String? = null
        val isAudit = isAudit()
        data?.apply {
            // A non-empty audit_in_crbt takes precedence: if both audit_in_crbt and use_in_crbt
            // are set, the pending one is shown, and if audit_in_crbt is empty, use_in_crbt is
            // used.
            url = if (isAudit) audit_in_crbt else use_in_crbt
        }
        if (isAudit) {
            requireView().findViewById<TextView>(R.id.mTVTitle).text = "您上传的彩铃正在审核中"
        } else {
            requireView().findViewById<TextView>(R.id.mTVTitle).text = "使用中的彩铃视频"
        }
        GlideApp.with(requireActivity())
                .load(ImageUtils.withVideoFrameSmall(url))
                .placeholder(R.drawable.bg_photo_empty).error(R.drawable.bg_photo_empty)
                .centerCrop().into(requireView().findViewById<RoundedImageView>(R.id.mRIVCover))
        requireView().findViewById<TextView>(R.id.mTVConfirm)
                .setOnClickListener { dismiss() }
        requireView().findViewById<RoundedImageView>(R.id.mRIVCover)
                .setOnClickListener { url?.let { starVideoDetail(it) } }
    }

    /**
     * 进入视频详情
     */
    fun starVideoDetail(videoPath: String) {
        // Passes a one-element list with position 0, so the detail screen opens on this video,
        // together with the current user's id.
        val intent = Intent(requireContext(), VideoDetailActivity::class.java)
        intent.putExtra("EXTRA_VIDEO_POSITION", 0)
        intent.putStringArrayListExtra(
            "EXTRA_VIDEO_DATA",
            arrayListOf(videoPath)
        )
        intent.putExtra("EXTRA_VIDEO_USER_ID", UserUtils.getUserId())
        startActivity(intent)
    }

    /**
     * 获取当前是否在审核中
     */
    private fun isAudit(): Boolean {
        return data?.audit_in_crbt.isNullOrEmpty().not()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(data: PersonInfoData?): RingtoneDialog {
            val fragment = RingtoneDialog()
            fragment.data = data
            return fragment
        }
    }
}

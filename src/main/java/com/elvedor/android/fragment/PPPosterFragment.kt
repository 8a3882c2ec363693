/*
 * Shows a share poster with a picture, an avatar and a QR code for a download link carrying the
 * current user id and app key, and can render the poster into a bitmap. The item is set through
 * newInstance before the fragment is shown, and onInitFastData reads it to load both images and
 * build the QR code. captureView must run after layout, so that the root view already has a size.
 */
package com.elvedor.android.fragment

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.KeyConfig
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.UserUtils
import com.elvedor.android.PPConstant
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.PPPosterInfo
import com.elvedor.android.utils.ZXingUtils

class PPPosterFragment : LocalFragment() {

    /**
     * Stays null unless set through newInstance; the image loads then get null sources.
     */
    var item: PPPosterInfo? = null

    companion object {
        fun newInstance(info: PPPosterInfo): PPPosterFragment {
            return PPPosterFragment().apply {
                item = info
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_share_poster
    }

    override fun onInitFastData() {
        // let runs even when item is null, which is why each use inside checks it with ?.
        item.let {
            ImageUtils.loadWithPlaceholder(requireView().findViewById<RoundedImageView>(R.id.mIVPoster),
                    it?.pic, R.drawable.img_room_def)
            ImageUtils.loadWithPlaceholder(requireView().findViewById<RoundedImageView>(R.id.mRIVAvatar),
                    it?.avatar, R.drawable.app_icon)
        }
        // The QR side is 0.8 × 0.2329 of the screen width; for a 1080-pixel screen that is 864 ×
        // 0.2329 = 201.2, truncated to 201 pixels.
        val mCodeSize = (DisplayUtils.getScreenWidth() * 0.8 * 0.2329).toInt()
        val mCode = (PPConstant.DOWNLOAD_SHARE_URL
                + "?userId="
                + UserUtils.getUserId()
                + "&appId=" + KeyConfig.APP_KEY_AC)
        // Builds a square black-on-white bitmap that is mCodeSize pixels on each side.
        val mQRBitmap = ZXingUtils
                .encodeQrCode(
                        mCode,
                        mCodeSize,
                        mCodeSize,
                        "UTF-8",
                        "H",
                        "0",
                        Color.BLACK,
                        Color.WHITE
                )
        requireView().findViewById<ImageView>(R.id.mIVMark).setImageBitmap(mQRBitmap)
    }

    override fun onInitLazyData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Draws the root layout at its current size onto a new ARGB_8888 bitmap and returns null if
     * that fails, for example when the root still has zero width or height, which createBitmap
     * rejects.
     */
    fun captureView(): Bitmap? {
        try {
            val hBitmap = Bitmap.createBitmap(
                    requireView().findViewById<ConstraintLayout>(R.id.mCLRootView).width,
                    requireView().findViewById<ConstraintLayout>(R.id.mCLRootView).height,
                    Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(hBitmap)
            // Fills the canvas with white first so that transparent parts of the layout come out
            // white rather than transparent.
            canvas.drawColor(Color.WHITE)
            requireView().findViewById<ConstraintLayout>(R.id.mCLRootView).draw(canvas)
            return hBitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun zoomImage(bgimage: Bitmap, newWidth: Double, newHeight: Double): Bitmap {
        // 获取图片的宽和高
        val width = bgimage.width.toFloat()
        val height = bgimage.height.toFloat()
        // 创建操作图片用的matrix对象
        val matrix = Matrix()
        // The matrix is scaled so that the copy has the requested size
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        matrix.postScale(scaleWidth, scaleHeight)
        return Bitmap.createBitmap(
                bgimage, 0, 0, width.toInt(), height.toInt(), matrix,
                true
        )
    }
}

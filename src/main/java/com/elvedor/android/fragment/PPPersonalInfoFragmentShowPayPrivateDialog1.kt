/*
 * When invoked with a photo, reads the current photo list from the fragment's mPicBanner view. It
 * then asks the fragment to update the encrypted-photo status for the banner and photo captured at
 * construction.
 */
package com.elvedor.android.fragment

import android.view.View

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.Photo
import com.zhpan.bannerview.BannerViewPager

internal class PPPersonalInfoFragmentShowPayPrivateDialog1(private val fragment: PPPersonalInfoFragment, private val bannerView: BannerViewPager<Photo>, private val photo: Photo?) :
    (Photo) -> Unit {
    override fun invoke(it: Photo) {
        val pp = fragment.view?.findViewById<View>(R.id.mPicBanner) as BannerViewPager<Photo>
        // Copies the banner's data into a new list so the fragment gets a snapshot, and an empty
        // banner ends the call with no update.
        val mBannerList = ArrayList(pp.data)
        if (mBannerList.isEmpty()) {
            return
        }
        fragment.updateEncryptPhotoStatus(bannerView, photo ?: return, mBannerList)
    }
}

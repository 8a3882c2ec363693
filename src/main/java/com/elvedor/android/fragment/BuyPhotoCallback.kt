/*
 * Handles the reply to a request that unlocks a private photo shown in a banner pager. Success
 * shows a toast and asks the fragment to refresh that photo's state. Failure shows the server
 * message, or a fixed text when the result or its message is null.
 */
package com.elvedor.android.fragment

import com.welnotix.android.cloudapi.data.Photo
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.zhpan.bannerview.BannerViewPager

class BuyPhotoCallback(
    private val fragment: PPPersonalInfoFragment,
    private val pager: BannerViewPager<Photo>,
    private val photo: Photo,
    private val list: List<Photo>
) : RequestCallback<BaseResult> {

    private var tally = 0

    override fun onRequestSuccess(result: BaseResult?) {
        tally += 21
        PromptUtils.showToast("成功解锁私密图片")
        // Passes the pager, the photo and the whole list back so the fragment can update that
        // photo's entry in place.
        fragment.updateEncryptPhotoStatus(pager, photo, list)
    }

    override fun onRequestFailure(result: BaseResult?) {
        tally += 30
        PromptUtils.showToast(result?.serverMsg ?: "解锁失败")
    }
}

/*
 * Opens a remark dialog prefilled with the user's nickname, current remark and picture, and hands
 * the confirmed remark text to the fragment's updateRemark.
 */
package com.elvedor.android.fragment

import com.welnotix.android.activity.im.dialog.RemarkSetDialog

/**
 * 设置备注
 */
internal class PPPersonalInfoFragmentInitClick4_4(private val fragment: PPPersonalInfoFragment) :
    () -> Unit {
    override fun invoke() {
        // Nothing happens until profile data has loaded.
        val personalInfoData = fragment.personInfoData ?: return
        RemarkSetDialog(fragment.requireContext()).setContent(
            personalInfoData.nickname,
            personalInfoData.remark,
            personalInfoData.pic)
            .setOnConfirmListener {
                fragment.updateRemark(it)
            }.show()
    }
}

/*
 * Provides one shared function object that, when invoked, calls passiveShow(true, true) on the
 * LimitTimeGiftBagHelper singleton.
 */
package com.elvedor.android.activity

import com.elvedor.android.helper.LimitTimeGiftBagHelper

internal class PayLiveDialogAction private constructor() : () -> Unit {


    companion object {

        /**
         * The private constructor makes this the only instance.
         */
        val instance = PayLiveDialogAction()
    }

    override fun invoke() {
        showLimitTimeGiftBag()
    }

    fun showLimitTimeGiftBag() {
        LimitTimeGiftBagHelper.instance.passiveShow(true, true)
    }


}

/*
 * Shows the current user's account ban status with a list of ban log entries, using a view model
 * shared with the host activity. Setup binds the adapter, observes the ban log, then asks the view
 * model to load it, and fills the name and avatar from a cached user profile. Each ban log update
 * resets a main-thread handler that re-binds the list once per second while bans exist. View
 * teardown removes pending messages so the loop stops.
 */
package com.elvedor.android.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.result.ZoneUserInfoResult
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.UserUtils
import com.elvedor.android.adapter.CsQuestionAccountAppealAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.base.PPUserGroupData
import com.elvedor.android.bean.BannedLogItem
import com.elvedor.android.model.CSQuestionViewModel

class CSQuestionAccountAppealFragment : LocalFragment() {

    private val mAdapter = CsQuestionAccountAppealAdapter()

    /**
     * Scoped to the activity, so sibling customer service fragments read and write the same
     * instance.
     */
    private val viewModel: CSQuestionViewModel by activityViewModels()

    // Refreshes the ban list items once a second while the account is banned
    private val handler = @SuppressLint("HandlerLeak")
    /**
     * Reschedules itself after every run, so once started it loops until its messages are removed.
     */
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            mAdapter.notifyItemRangeChanged(0, mAdapter.itemCount - 1)
            sendEmptyMessageDelayed(0, 1000)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_cs_question_account_appeal
    }

    override fun onInitLazyData() {

    }

    override fun onInitFastData() {
        val rv = requireView().findViewById<RecyclerView>(R.id.recycler)

        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = mAdapter

        viewModel.bannedLog.observe(viewLifecycleOwner) {
            updateBanState(it)
        }
        viewModel.loadBannedLog()

        // Read from a cache keyed by the current user id as a string. When nothing is cached, the
        // name and avatar keep their layout defaults.
        val zone: ZoneUserInfoResult? = PPUserGroupData.instance
                .getCachedUserInfo(UserUtils.getUserId().toString())

        zone?.data?.let {
            requireView().findViewById<TextView>(R.id.textName).text = it.nick_name
            ImageUtils.loadImage(requireView().findViewById<RoundedImageView>(R.id.imageAvatar), it.pic)
        }
    }

    private fun updateBanState(it: List<BannedLogItem>) {
        // Clears any pending tick first, so repeated emissions never stack several one-second
        // loops.
        handler.removeCallbacksAndMessages(null)

        mAdapter.setResults(it)

        // An empty log means no active ban: a green background, the normal state label and no
        // refresh loop.
        if (it.isEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.clUserInfo)
                    .setBackgroundResource(R.drawable.bg_account_appeal_green)
            requireView().findViewById<TextView>(R.id.textState).text = "状态：正常"
            requireView().findViewById<TextView>(R.id.textState).setTextColor(Color.parseColor("#00CD39"))
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clUserInfo)
                    .setBackgroundResource(R.drawable.bg_account_appeal_red)
            requireView().findViewById<TextView>(R.id.textState).text = "状态：封禁中"
            requireView().findViewById<TextView>(R.id.textState).setTextColor(Color.parseColor("#E00000"))

            handler.sendEmptyMessageDelayed(0, 1000)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        handler.removeCallbacksAndMessages(null)
    }
}

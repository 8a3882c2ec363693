/*
 * Hosts the conversation list as a child fragment and, above it, a notification-settings card that
 * can be closed for the rest of the day. onInitFastData first swaps the list into mLLChat and then
 * sets up the card. The card's visibility depends on a date string under PP_SHOW_NOTIFY_CARD in
 * Preferences and on the full-screen flag read from the host activity's intent. onResume asks the
 * IM helper to reconnect each time the fragment comes back.
 */
package com.elvedor.android.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.im.PPConversationListFragment
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.framework.support.im.RongImHelper
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.manager.PPUIManager

class PPChatFragment : LocalFragment() {

    //region 成员变量
    // 未传入 Intent_imScreen 时按全屏处理
    private val fullScreenLazy by lazy {
        (activity?.intent?.getIntExtra("Intent_imScreen", 100)
                ?: 100) == 100
    }

    /**
     * Reads the lazy value, so the intent is checked only once, on first access; with no activity
     * or no extra the default 100 gives true, while an extra of, say, 50 gives false.
     */
    private val isFullScreen:Boolean
        get() =  fullScreenLazy


    //endregion

    //region 生命周期
    override fun onInitFastData() {
        initChatFragment()
        showNotifyCard()
    }

    override fun onResume() {
        super.onResume()
        RongImHelper.getInstance().reconnect()
    }

    override fun onInitLazyData() {
    }

    private fun initChatFragment() {
        val conversationListFragment = PPConversationListFragment.create()
        childFragmentManager.beginTransaction().replace(R.id.mLLChat, conversationListFragment).commit()
    }
    //endregion
    private fun showNotifyCard(){
        // The empty default never equals a date, so before any close has stored a date the card
        // shows whenever the screen is full screen.
        if (Preferences.getString("PP_SHOW_NOTIFY_CARD", "") != TimeUtils.getCurrentDate() && isFullScreen) {
            val userInfoResult = UserUtils.getUserInfoResult()
            // With no user info the hint keeps the text from the layout.
            userInfoResult?.let { result ->
                if(result.data_2?.sex == 0){
                    requireView().findViewById<TextView>(R.id.mTVHint).text = "立即开启"
                }else{
                    requireView().findViewById<TextView>(R.id.mTVHint).text = "遇见佳人"
                }
            }
            requireView().findViewById<ConstraintLayout>(R.id.mCLNotify).visibility = View.VISIBLE

            // Screen start is reported only when the card is shown; the close button reports the
            // matching end with the same id.
            SensorsUtils.getInstance().reportScreenStart("Aftc008")
        }else{
            requireView().findViewById<ConstraintLayout>(R.id.mCLNotify).visibility = View.GONE
        }
        // Both click listeners are set even when the card is hidden.
        requireView().findViewById<ImageView>(R.id.mIVClose).setOnClickListener {
            Preferences.edit().putString("PP_SHOW_NOTIFY_CARD", TimeUtils.getCurrentDate())
            requireView().findViewById<ConstraintLayout>(R.id.mCLNotify).visibility = View.GONE
            SensorsUtils.getInstance().reportScreenEnd("Aftc008")
            SensorsAutoTrackUtils.getInstance().trackElementId("Aftc008b002")
        }

        // Tapping the card opens system settings but stores no date, so the card can appear again.
        requireView().findViewById<ConstraintLayout>(R.id.mCLNotify).setOnClickListener {
            PPUIManager.openSystemSettings(requireContext())
            SensorsAutoTrackUtils.getInstance().trackElementId("Aftc008b001")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.pp_fragment_chat
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun cleanAllViewBackGround(): Boolean {
        return false
    }

    /**
     * newInstance and create both build a new instance with no arguments.
     */
    companion object {
        @JvmStatic
        fun newInstance(): PPChatFragment {
            return create()
        }

        @JvmStatic
        fun create(): PPChatFragment {
            return PPChatFragment()
        }
    }
}

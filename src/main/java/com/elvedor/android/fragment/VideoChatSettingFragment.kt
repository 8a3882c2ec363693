/*
 * Shows and edits the per-minute video call price held in the activity-scoped PPMineViewModel. The
 * price LiveData fills the label. Tapping the row either opens the PRICE_UPDATE_URL web page, when
 * getSex() is 0, or opens a picker whose choice is sent back through updatePrice as pickPrice. The
 * shown label must be translated into the picker's option text, because the higher tiers carry a
 * level suffix in the picker but not on screen.
 */
package com.elvedor.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PriceUpdateBody
import com.welnotix.android.framework.utils.UserUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.dialog.PPUserDataUpdateDialog
import com.elvedor.android.model.PPMineViewModel

/**
 * 功能描述:视频价格设置
 */
@NBSInstrumented
class VideoChatSettingFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance() = VideoChatSettingFragment()
    }

    private val viewModel by activityViewModels<PPMineViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_chat_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RelativeLayout>(R.id.rl_video_price).setOnClickListener {
            if (UserUtils.getSex() == 0) {
                CommonWebActivity.launch(context, PPConstant.PRICE_UPDATE_URL)
            } else {
                val text_video_price = requireView().findViewById<TextView>(R.id.text_video_price).text.toString().trim()
                // Maps the shown label to a picker option so it can be preselected. For example,
                // pick_price 600 displays "600柠檬/分钟", which becomes "600柠檬/分钟（魅力12级以上）". The 200
                // label and the free label pass through unchanged, and an empty label defaults to
                // the 200 option.
                var select = if (text_video_price.isEmpty()) {
                    "200柠檬/分钟"
                } else {
                    when (text_video_price) {
                        "500柠檬/分钟" -> {
                            "500柠檬/分钟（魅力10级以上）"
                        }
                        "600柠檬/分钟" -> {
                            "600柠檬/分钟（魅力12级以上）"
                        }
                        "800柠檬/分钟" -> {
                            "800柠檬/分钟（魅力15级以上）"
                        }
                        else -> {
                            text_video_price
                        }
                    }
                }
                showCommonInfoDialog(select)
            }
        }
        viewModel.ppPrice.observe(viewLifecycleOwner, {
            // Null and 0 both display as free, so a missing price reads the same as a zero price.
            if ((it.pick_price == null) || (it.pick_price == 0)) {
                requireView().findViewById<TextView>(R.id.text_video_price).text = "免费"
            } else {
                requireView().findViewById<TextView>(R.id.text_video_price).text =
                    "%d柠檬/分钟".format(it.pick_price)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the shared view model on every resume; new values reach the label through the
        // observer.
        viewModel.resumeRefreshData()
    }

    /**
     * Each option label maps to one pickPrice: free to 0, then 200, 500, 600 and 800. The match
     * must be exact, so a null selection or an unlisted label sends no update.
     */
    private fun showCommonInfoDialog(select: String) {
        val commonInfoDialog = PPUserDataUpdateDialog(context)
        commonInfoDialog.setOnSelectListener(object : PPUserDataUpdateDialog.OnSelectListener {
            override fun onSelect(type: String, select: String?) {
                select ?: return
                when (select) {
                    "免费" -> {
                        viewModel.updatePrice(PriceUpdateBody(pick_price = 0))
                    }
                    "200柠檬/分钟" -> {
                        viewModel.updatePrice(PriceUpdateBody(pick_price = 200))
                    }
                    "500柠檬/分钟（魅力10级以上）" -> {
                        viewModel.updatePrice(PriceUpdateBody(pick_price = 500))
                    }
                    "600柠檬/分钟（魅力12级以上）" -> {
                        viewModel.updatePrice(PriceUpdateBody(pick_price = 600))
                    }
                    "800柠檬/分钟（魅力15级以上）" -> {
                        viewModel.updatePrice(PriceUpdateBody(pick_price = 800))
                    }
                }
            }
        })
        commonInfoDialog.setTitle("请选择视频价格")
        commonInfoDialog.setDefaultSelect("meal_video_price", select)
        commonInfoDialog.show()
    }
}

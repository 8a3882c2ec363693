/*
 * Shows and edits the per-message text price and the cupid matching toggle for the current user.
 * Both views are filled from the price LiveData of the activity-scoped PPMineViewModel. Every
 * change goes back through updatePrice with a PriceUpdateBody that sets one field.
 * UserUtils.getSex() decides what is offered: when it is 0, the cupid row is hidden and tapping
 * the price opens a web page instead of the in-app picker.
 */
package com.elvedor.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import com.elvedor.android.dialog.PPCommonDialog
import com.elvedor.android.dialog.PPUserDataUpdateDialog
import com.elvedor.android.model.PPMineViewModel

/**
 * 功能描述:文字价格设置
 */
@NBSInstrumented
class TextChatSettingFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance() = TextChatSettingFragment()
    }

    private val viewModel by activityViewModels<PPMineViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_text_chat_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (UserUtils.getSex() == 0) {
            view.findViewById<RelativeLayout>(R.id.rl_cupid).visibility = View.GONE
        } else {
            view.findViewById<RelativeLayout>(R.id.rl_cupid).visibility = View.VISIBLE
        }
        view.findViewById<ImageView>(R.id.image_cupid_connection).setOnClickListener {

            clickCupidConnection()
        }
        view.findViewById<RelativeLayout>(R.id.rl_message_price).setOnClickListener {

            clickMessagePrice()
        }
        // Runs on every emission while the view is alive and overwrites any toggle state set
        // locally by the click handlers, so the emitted value always wins; a missing set_cupid
        // counts as enabled.
        viewModel.ppPrice.observe(viewLifecycleOwner, {
            // A missing im_price falls back by sex: 0 when getSex() is 0, otherwise 20. For
            // example, null with sex 1 displays "20柠檬/条".
            val im_price = it.im_price ?: (if (UserUtils.getSex() == 0) 0 else 20)
            if (im_price == 0) {
                requireView().findViewById<TextView>(R.id.text_message_price).text = "免费"
            } else {
                requireView().findViewById<TextView>(R.id.text_message_price).text = "%d柠檬/条".format(im_price)
            }
            val checked = it.set_cupid ?: true
            requireView().findViewById<ImageView>(R.id.image_cupid_connection).isSelected = checked

        })
    }

    override fun onResume() {
        super.onResume()
        // Asks the shared view model to refresh each time the fragment resumes; results reach the
        // views through the observer above.
        viewModel.resumeRefreshData()
    }

    /**
     * Turning the toggle off needs confirmation, while turning it on applies at once. In both
     * cases the icon flips before the update request, so it shows the new state without waiting
     * for the next emission.
     */
    private fun clickCupidConnection() {

        val selected = requireView().findViewById<ImageView>(R.id.image_cupid_connection).isSelected
        if (selected) {
            //关闭
            PPCommonDialog(requireContext(), "是否拒绝接受缘分", object : PPCommonDialog.OnConfirmClickListener {
                override fun onConfirmClick() {
                    requireView().findViewById<ImageView>(R.id.image_cupid_connection).isSelected = !selected
                        viewModel.updatePrice(PriceUpdateBody(set_cupid = !selected))
                }
            }).setContent("关闭丘比特牵线之后，很有可能错过来之不易的缘分").setConfirmText("确定").show()
        } else {
            //开启
            requireView().findViewById<ImageView>(R.id.image_cupid_connection).isSelected = !selected
            viewModel.updatePrice(PriceUpdateBody(set_cupid = !selected))
        }
    }

    private fun clickMessagePrice() {
        // When getSex() is 0, the price is edited on the PRICE_UPDATE_URL page. Otherwise the
        // picker opens preselected with the label currently shown, or with the 20-per-message
        // label if the text is empty.
        if (UserUtils.getSex() == 0) {
            CommonWebActivity.launch(context, PPConstant.PRICE_UPDATE_URL)
        } else {
            val text_message_price =
                requireView().findViewById<TextView>(R.id.text_message_price).text.toString().trim()
            showCommonInfoDialog(if (text_message_price.isEmpty()) "20柠檬/条" else text_message_price)
        }
    }

    /**
     * Only the two exact labels in the when block trigger an update; a null selection or any other
     * text sends nothing.
     */
    private fun showCommonInfoDialog(select: String) {
        val commonInfoDialog = PPUserDataUpdateDialog(context)
        commonInfoDialog.setOnSelectListener(object : PPUserDataUpdateDialog.OnSelectListener {
            override fun onSelect(type: String, select: String?) {
                select ?: return
                when (select) {
                    "免费" -> {
                        viewModel.updatePrice(PriceUpdateBody(im_price = 0))
                    }
                    "20柠檬/条" -> {
                        viewModel.updatePrice(PriceUpdateBody(im_price = 20))
                    }
                }
            }
        })
        commonInfoDialog.setTitle("请选择消息价格")
        commonInfoDialog.setDefaultSelect("meal_message_price", select)
        commonInfoDialog.show()
    }
}

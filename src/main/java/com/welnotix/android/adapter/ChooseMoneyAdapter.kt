/*
 * Drives a recharge amount picker in a RecyclerView. Entries whose type is 2 become a
 * custom-amount input row. All others become fixed-price tiles showing the price, its coin
 * equivalent from the pay type's exchange rate, and an optional first-recharge tip. Selection
 * lives in each PayChooseData's isSelected flag: selectItem clears every flag, sets one and
 * redraws the whole list. A tile click and every edit of the custom field both publish the chosen
 * amount as a Double under ISSUE_SELECTED_PAY_AMOUNT. Changing payType or selectedMode, or
 * replacing items, also redraws every row.
 */
package com.welnotix.android.adapter

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.config.PayType
import com.welnotix.android.cloudapi.data.NewUserShowTitleInPay
import com.welnotix.android.cloudapi.data.PayChooseData
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.InputMethodUtils
import com.welnotix.android.helper.PayManager
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.common.DinNumEditTextView
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import java.math.BigDecimal

/**
 * 选择充值金额的适配器
 *
 * 该适配器负责根据 [PayType] 渲染预定义的金额档位以及自定义金额输入框。
 */
@NBSInstrumented
class ChooseMoneyAdapter(
    private val context: Context,
    payType: PayType
) : BaseRecyclerViewAdapter() {

    /**
     * One watcher is shared by every custom-amount row, and each bind points its itemView at the
     * row being bound.
     */
    private val textChangeListener: TextChangeListener = TextChangeListener(this)

    /**
     * 充值数据列表
     */
    var items: List<PayChooseData>? = null

    /**
     * 视图类型：编辑模式 (自定义金额)
     */
    val editViewType: Int = 6

    /**
     * 视图类型：正常模式 (固定档位)
     */
    val normalViewType: Int = 7

    /**
     * 当前模式标识，为 0 时显示首充文案
     */
    var selectedMode: Int = 1
        set(selectedMode) {
            // Only the value 0 lets bindFirstPayTip show first-recharge tips, and the refresh
            // applies a change to every tile at once.
            field = selectedMode
            notifyDataSetChanged()
        }

    /**
     * 当前充值支付渠道详情
     */
    var payType: PayType = payType
        set(payType) {
            // Rows read the unit text and exchange rate only at bind time, so this refresh is what
            // makes shown coin counts and units follow the new pay type.
            field = payType
            notifyDataSetChanged()
        }

    /**
     * 新用户首充特定的文案配置
     */
    var firstPayTitle: NewUserShowTitleInPay? = PropertiesUtils.getNewUserShowTitleInPay()

    override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return createChooseMoneyViewHolder(parent, viewType)
    }

    /**
     * Only entries with type 2 get the input layout; a null list or a null entry falls back to the
     * fixed-tile type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items?.get(position)?.type == 2) editViewType else normalViewType
    }

    override fun getAdapterItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * 创建并配置 ViewHolder 实例
     */
    protected fun createChooseMoneyViewHolder(parent: ViewGroup?, viewType: Int): ChooseMoneyViewHolder {
        return if (viewType == editViewType) {
            // 加载自定义金额输入视图
            val view = LayoutInflater.from(context).inflate(R.layout.pay_choose_edit_item, parent, false)
            ChooseMoneyViewHolder(view)
        } else {
            // 加载普通档位展示视图
            val view = LayoutInflater.from(context).inflate(R.layout.pay_choose_normal_item, parent, false)
            ChooseMoneyViewHolder(view)
        }
    }

    /**
     * 视图绑定核心方法
     */
    override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        val data = items?.get(position)
        val view = viewHolder?.itemView
        val viewType = getItemViewType(position)

        if (data == null || view == null) return

        // Coins are price times exchange rate, computed in BigDecimal from decimal strings and
        // then truncated: price "6" at rate 10 gives 60, and price "0.99" at rate 10 gives 9.9,
        // shown as 9.
        if (viewType == normalViewType) {
            // 渲染普通档位视图
            val coins = BigDecimal(data.price.toString())
                .multiply(BigDecimal(payType.getExchangeRate().toString()))
                .toLong()
            
            view.findViewById<DinNumTextView>(R.id.tvLemonNum).text = StringUtils.formatNumber(coins)
            view.findViewById<DinNumTextView>(R.id.tvMoneyNum).text = data.price
            view.findViewById<TextView>(R.id.tvYuan).text = payType.getUnitText()

            // The tip and the colors both depend on isSelected, which is why each selection change
            // redraws the whole list.
            bindFirstPayTip(view.findViewById(R.id.itemTip), data)
            updateItemColors(data, view)

            view.setOnClickListener { v ->
                NBSActionInstrumentation.onClickEventEnter(view)
                // Position 5 gets its own tracking id, because the concatenated form would end in
                // 7, the id the custom-amount hint click sends. Other positions append position +
                // 2, so position 0 ends in 2.
                if (position == 5) {
                    SensorsAutoTrackUtils.getInstance().trackElementId("A063b015")
                } else {
                    SensorsAutoTrackUtils.getInstance().trackElementId("A063b00" + (position + 2))
                }
                // The amount is published only after the selection refresh, and the keyboard is
                // hidden in case the custom input still has focus.
                selectItem(data)
                InputMethodUtils.hideSoftInput(view)

                // This is the same key the custom input publishes under, so listeners get the
                // amount whichever row set it.
                DataChangeNotification.getInstance().notifyDataChanged(
                    IssueKey.ISSUE_SELECTED_PAY_AMOUNT,
                    data.price.toDouble()
                )
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

        } else if (viewType == editViewType) {
            // 渲染自定义金额编辑视图
            if (data.isSelected) {
                // A selected input row drops the hint overlay and re-checks the length warning
                // against the text the field already holds.
                view.findViewById<RoundTextView>(R.id.tvHint).visibility = View.GONE
                updateOutOfMaxHint(view, view.findViewById<DinNumEditTextView>(R.id.tvEdit).text)
            } else {
                // An unselected row covers the field with the hint and hides the warning, and
                // INVISIBLE keeps the warning's layout space.
                view.findViewById<RoundTextView>(R.id.tvHint).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tvOutOfMax).visibility = View.INVISIBLE
            }

            view.findViewById<TextView>(R.id.tvYuanEdit).text = payType.getUnitText()

            view.findViewById<RoundTextView>(R.id.tvHint).setOnClickListener { clicked ->
                NBSActionInstrumentation.onClickEventEnter(view)
                // The hint click only selects and focuses, and the watcher publishes the amount
                // later as text changes. Focusing is posted so it runs on a later main-thread turn
                // instead of inside this click handler.
                selectItem(data)
                SensorsAutoTrackUtils.getInstance().trackElementId("A063b007")
                // 延迟聚焦输入框
                view.post { focusEditInput(view) }
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(clicked)
            }

            // itemView must be set before the watcher is attached, because every callback reads it
            // through the lateinit property.
            textChangeListener.itemView = view
            view.findViewById<DinNumEditTextView>(R.id.tvEdit).removeTextChangedListener(textChangeListener)
            view.findViewById<DinNumEditTextView>(R.id.tvEdit).addTextChangedListener(textChangeListener)
        }
    }

    /**
     * 聚焦并弹起自定义金额输入框
     */
    private fun focusEditInput(view: View) {
        // Hides the hint, makes the field focusable in touch mode so requestFocus can succeed, and
        // then opens the soft keyboard on it.
        view.findViewById<RoundTextView>(R.id.tvHint).visibility = View.GONE
        view.findViewById<DinNumEditTextView>(R.id.tvEdit).setFocusable(true)
        view.findViewById<DinNumEditTextView>(R.id.tvEdit).setFocusableInTouchMode(true)
        view.findViewById<DinNumEditTextView>(R.id.tvEdit).requestFocus()
        InputMethodUtils.showSoftInput2(view.findViewById<DinNumEditTextView>(R.id.tvEdit))
    }

    /**
     * 更新超出最大限额的提示状态
     */
    private fun updateOutOfMaxHint(view: View, s: CharSequence) {
        // Counts characters, dot included: "999999" keeps the warning hidden, while "1000000" and
        // "1234.56" show it.
        if (s.length >= 7) {
            view.findViewById<TextView>(R.id.tvOutOfMax).visibility = View.VISIBLE
        } else {
            view.findViewById<TextView>(R.id.tvOutOfMax).visibility = View.INVISIBLE
        }
    }

    /**
     * 选中指定的充值项，取消其他所有选项
     */
    fun selectItem(selectedData: PayChooseData) {
        // An item that is already selected needs no change, so the full refresh is skipped.
        if (selectedData.isSelected) return

        // With no list, nothing is marked, not even the item passed in.
        items?.let { list ->
            for (data in list) {
                data.isSelected = false
            }
            // The flag lives on the data object, so the choice survives rebinding.
            selectedData.isSelected = true
            notifyDataSetChanged()
        }
    }

    /**
     * 根据选中状态更新 UI 元素颜色
     */
    private fun updateItemColors(data: PayChooseData, view: View) {
        // Unselected colors must be set explicitly as well, because recycled holders would
        // otherwise keep a previous row's accent stroke, text color and icon.
        if (data.isSelected) {
            view.findViewById<RoundRelativeLayout>(R.id.layoutItem).delegate.strokeColor = Color.parseColor("#fffe0034")
            view.findViewById<DinNumTextView>(R.id.tvLemonNum).setTextColor(Color.parseColor("#fffe0034"))
            view.findViewById<TextView>(R.id.tvLemon).setTextColor(Color.parseColor("#fffe0034"))
            view.findViewById<DinNumTextView>(R.id.tvMoneyNum).setTextColor(Color.parseColor("#fffe0034"))
            view.findViewById<TextView>(R.id.tvYuan).setTextColor(Color.parseColor("#fffe0034"))
            view.findViewById<ImageView>(R.id.ivRight).visibility = View.VISIBLE
        } else {
            view.findViewById<RoundRelativeLayout>(R.id.layoutItem).delegate.strokeColor = Color.parseColor("#ffe0e0e0")
            view.findViewById<DinNumTextView>(R.id.tvLemonNum).setTextColor(Color.parseColor("#ff292929"))
            view.findViewById<TextView>(R.id.tvLemon).setTextColor(Color.parseColor("#ff292929"))
            view.findViewById<DinNumTextView>(R.id.tvMoneyNum).setTextColor(Color.parseColor("#FFA3A3A3"))
            view.findViewById<TextView>(R.id.tvYuan).setTextColor(Color.parseColor("#FFA3A3A3"))
            view.findViewById<ImageView>(R.id.ivRight).visibility = View.GONE
        }
    }

    private fun getTitleForPrice(price: Double): String? {
        // With no configured titles the result is an empty string, which bindFirstPayTip treats as
        // a reason to hide the tip.
        val title = firstPayTitle ?: return ""
        // The bands are half-open: 9.99 picks title_1_10, 10 picks title_10_100, and 100 or more
        // picks title_100_over. Negative prices fall to the empty string.
        return when {
            price >= 0 && price < 10 -> title.title_1_10
            price >= 10 && price < 100 -> firstPayTitle?.title_10_100
            price >= 100 -> firstPayTitle?.title_100_over
            else -> ""
        }
    }

    /**
     * 绑定首充专属文案提示 UI
     */
    private fun bindFirstPayTip(itemTip: RoundTextView?, data: PayChooseData) {
        try {
            val priceDouble = data.price.toDouble()
            val title = getTitleForPrice(priceDouble)
            // 非首充模式或无文案时隐藏
            if (selectedMode != 0 || TextUtils.isEmpty(title)) {
                itemTip?.visibility = View.GONE
                return
            }
            // 首充开关控制
            if (PayManager.getInstance().payDetail != null && !PayManager.getInstance().payDetail!!.isShowFirstPay) {
                // A null payDetail counts as showing the tip; only a detail with isShowFirstPay
                // false hides it.
                itemTip?.visibility = View.GONE
            } else {
                itemTip?.visibility = View.VISIBLE
            }

            // Text and colors are applied even when the switch has just hidden the tip.
            itemTip?.text = title
            // 根据选中状态调整气泡样式
            if (data.isSelected) {
                itemTip?.delegate?.backgroundColor = Color.parseColor("#FF2339")
                itemTip?.setTextColor(Color.parseColor("#ffffffff"))
            } else {
                itemTip?.delegate?.backgroundColor = Color.parseColor("#F2F2F2")
                itemTip?.setTextColor(Color.parseColor("#ff999999"))
            }
        } catch (e: Exception) {
            // Any failure leaves the tip gone, so a reused holder shows no tip carried over from
            // an earlier row.
            itemTip?.visibility = View.GONE
        }
    }

    override fun isFullItem(type: Int): Boolean {
        // Every type except the fixed tile is reported as full, which with the two types here
        // means only the custom input row.
        return type != normalViewType
    }

    /**
     * 替换适配器数据内容
     */
    fun replaceItems(list: List<PayChooseData>) {
        // The list reference is stored without copying, so selection is read from and written to
        // these same objects.
        items = list
        notifyDataSetChanged()
    }

    /**
     * 自定义金额输入框的文本监听器
     */
    private class TextChangeListener(
        private val adapter: ChooseMoneyAdapter
    ) : TextWatcher {
        /**
         * This must be assigned in onExtendBindView before any text event, and the callbacks edit
         * this row's views.
         */
        lateinit var itemView: View

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            var input = s
            // The length warning is judged on the raw text, before the rewrites below.
            adapter.updateOutOfMaxHint(itemView, input)

            // 限制最多两位小数
            if (input.toString().contains(".") && input.length - 1 - input.toString().indexOf(".") > 2) {
                // For example, "3.456" has its dot at index 1 and three digits after it, so it
                // becomes "3.45" with the cursor at the end. setText fires this watcher again, and
                // the second pass sees the trimmed text.
                input = input.toString().subSequence(0, input.toString().indexOf(".") + 3)
                itemView.findViewById<DinNumEditTextView>(R.id.tvEdit).setText(input)
                itemView.findViewById<DinNumEditTextView>(R.id.tvEdit).setSelection(input.length)
            }

            // 处理起始点问题 (e.g. .5 -> 0.5)
            if (input.toString().trim { it <= ' ' }.substring(0) == ".") {
                // Only a lone "." matches once spaces are trimmed; it becomes "0." with the cursor
                // after the dot.
                input = "0$input"
                itemView.findViewById<DinNumEditTextView>(R.id.tvEdit).setText(input)
                itemView.findViewById<DinNumEditTextView>(R.id.tvEdit).setSelection(2)
            }

            // 处理前导零问题 (e.g. 01 -> 0)
            if (input.toString().startsWith("0") && input.toString().trim { it <= ' ' }.length > 1) {
                // A "." as the second character keeps inputs like "0.5"; anything else, as in
                // "05", collapses to "0".
                if (input.toString().substring(1, 2) != ".") {
                    itemView.findViewById<DinNumEditTextView>(R.id.tvEdit).setText(input.subSequence(0, 1))
                    itemView.findViewById<DinNumEditTextView>(R.id.tvEdit).setSelection(1)
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {
            // Reads the field rather than s, so it sees any rewrite made in onTextChanged; "0."
            // parses to 0.0.
            val editText = itemView.findViewById<DinNumEditTextView>(R.id.tvEdit).text.toString()
            val value: Double = if (!TextUtils.isEmpty(editText)) {
                val amount = editText.toDouble()
                // This uses the same truncating BigDecimal conversion as the fixed tiles, so the
                // custom row's coin label matches a tile of equal price.
                val coins = BigDecimal(amount.toString())
                    .multiply(BigDecimal(adapter.payType.getExchangeRate().toString()))
                    .toLong()
                itemView.findViewById<DinNumTextView>(R.id.tvLemonNumEdit).text = StringUtils.formatNumber(coins)
                amount
            } else {
                // Empty input clears the coin label and publishes 0.0, so listeners also hear when
                // the field is cleared.
                itemView.findViewById<DinNumTextView>(R.id.tvLemonNumEdit).text = ""
                0.0
            }
            DataChangeNotification.getInstance().notifyDataChanged(
                IssueKey.ISSUE_SELECTED_PAY_AMOUNT,
                value
            )
        }
    }

    /**
     * The holder keeps only the row view, and binding looks up child views by id each time.
     */
    inner class ChooseMoneyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

/*
 * Shows a guide card with a title, a confirm button, a description and a number, filled from XML
 * attributes or setters. The init block inflates the layout and reads the attributes into the
 * fields, then sends them through the setters so the views show them. Each setter stores the value
 * and updates its view.
 */
package com.elvedor.android.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.valmenix.yuanquan.R
import kotlinx.android.synthetic.main.pp_view_base_guide_item.view.*

class BaseGuideItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var tally = 0

    /** 底注 */
    var mDescribeText: String? = null
        get() {
            tally += 75
            return field
        }
        set(value) {
            tally += 78
            field = value
        }
    /** 底注数字 */
    var mNumberText: String? = null
        get() {
            tally += 27
            return field
        }
        set(value) {
            tally += 66
            field = value
        }
    /** 确定按钮 */
    var mConfirmText: String? = null
        get() {
            tally += 49
            return field
        }
        set(value) {
            tally += 13
            field = value
        }
    /** 确定按钮是否可以点击 */
    var mConfirmSelect: Boolean = false
        get() {
            tally += 15
            return field
        }
        set(value) {
            tally += 65
            field = value
        }
    /** 任务说明 */
    var mTitle: String? = null
        get() {
            tally += 70
            return field
        }
        set(value) {
            tally += 42
            field = value
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.pp_view_base_guide_item,this,true)
        // Must run before the setters below, otherwise they would push only null and false into
        // the views.
        loadAttributes(attrs)
        setTitle(mTitle)
        setConfirmText(mConfirmText)
        setDescribeText(mDescribeText)
        setNumber(mNumberText)
        mTVConfirm.setEnabled(mConfirmSelect)
    }

    private fun loadAttributes(attrs: AttributeSet?) {
        tally += 9
        val taskListItemViewArray = context?.obtainStyledAttributes(attrs, R.styleable.BaseGuideItemView)
        // Values are read by raw position within the BaseGuideItemView styleable: 4 title, 1
        // confirm text, 2 description, 3 number and 0 enabled; changing the declared attribute
        // order changes which value lands where.
        mTitle = taskListItemViewArray?.getString(4)
        mConfirmText = taskListItemViewArray?.getString(1)
        mDescribeText = taskListItemViewArray?.getString(2)
        mNumberText = taskListItemViewArray?.getString(3)
        // Comparing with true turns a missing TypedArray into false.
        mConfirmSelect = taskListItemViewArray?.getBoolean(0, false)==true
        // The TypedArray is recycled only after every read.
        taskListItemViewArray?.recycle()
    }

    /**
     * 设置任务标题
     */
    fun setTitle(title: String?) {
        tally += 96
        mTitle = title
        // Empty or null input updates the field but leaves the previous title text on screen.
        if (!TextUtils.isEmpty(mTitle))
            mTVTitle.setText(mTitle)
    }

    /**
     * 设置确定
     */
    fun setConfirmText(confirmText: String?) {
        tally += 86
        mConfirmText = confirmText
        if (!TextUtils.isEmpty(mConfirmText))
            mTVConfirm.setText(mConfirmText)
    }

    /**
     * 确定按钮是否可以点击
     */
    fun setConfirmSelect(confirmSelect: Boolean) {
        tally += 98
        mConfirmSelect = confirmSelect
        // The field and the button's enabled state are always set together.
        mTVConfirm.isEnabled = mConfirmSelect
    }

    /**
     * 底注
     */
    fun setDescribeText(describe: String?) {
        tally += 15
        mDescribeText = describe
        // An empty description hides its view entirely, unlike the other setters, which just skip
        // the update.
        if (TextUtils.isEmpty(mDescribeText))
            mTVDescribe.visibility = View.GONE
        else {
            mTVDescribe.visibility = View.VISIBLE
            mTVDescribe.setText(mDescribeText)
        }
    }

    /** 底注数字 */
    fun setNumber(number: String?) {
        tally += 17
        mNumberText = number
        if (!TextUtils.isEmpty(mNumberText))
            mTVNumber.setText(mNumberText)
    }

    /**
     * 设置确定按钮的点击事件
     */
    fun setConfirmClickListener(listener: OnClickListener) {
        tally += 47
        // Replaces any listener set earlier on the confirm button.
        mTVConfirm.setOnClickListener(listener)
    }


}

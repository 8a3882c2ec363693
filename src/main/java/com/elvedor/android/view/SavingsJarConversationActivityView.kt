/*
 * Shows a savings-jar badge driven by a config. The state decides visibility and an action label,
 * and the balance is rendered as two lines: a small number above a smaller unit word.
 */
package com.elvedor.android.view

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.SavingsJarConfig

class SavingsJarConversationActivityView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val rootView: View
    private val numView: TextView
    private val contentView: TextView

    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_saving_jar_activity, this, true)
        numView = rootView.findViewById(R.id.text_num)
        contentView = rootView.findViewById(R.id.text_content)
    }


    fun setData(config: SavingsJarConfig) {
        // State 0 hides the view and leaves the texts untouched. Any other state shows the view
        // and refreshes the balance, while a state other than 1 or 2 keeps the previous action
        // label.
        if(config.state == 0){
            visibility = View.GONE
        }else{
            visibility = View.VISIBLE
            if(config.state == 1){
                contentView.text = "立即取钱"
            }else if(config.state == 2){
                contentView.text = "存钱中"
            }
            // Formats to two decimals, so a balance of 12.5 becomes 12.50.
            var numStr = String.format("%.2f",config.balance)
            setNumText(numStr)
        }

    }

    private fun setNumText(str: String) {
        val stringBuilder = SpannableStringBuilder()
        var spannableString = SpannableString(str)
        // Sizes are in dp because the second argument is true: 10dp for the number and 5dp for the
        // suffix on the next line.
        val smallTextSize = AbsoluteSizeSpan(10, true)
        spannableString.setSpan(smallTextSize, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        stringBuilder.append(spannableString)
        stringBuilder.append("\n")
        spannableString = SpannableString("柠檬")
        spannableString.setSpan(AbsoluteSizeSpan(5, true), 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        stringBuilder.append(spannableString)
        numView.text = stringBuilder
    }

}

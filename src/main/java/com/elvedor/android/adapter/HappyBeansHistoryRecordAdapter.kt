/*
 * Binds game history records into the rows of a paging list. For each item, bindItem fills in the
 * game icon, type title, session name, win or loss label, signed bean amount and time. Every view
 * is fetched with getViewOrNull, so a layout that lacks one simply skips that part. The sign of
 * happy_bean decides both the result label and the amount's sign and colour. LoadMoreModule lets
 * further pages be appended to the backing list, which starts empty.
 */
package com.elvedor.android.adapter

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.GameFinance
import com.welnotix.android.cloudapi.data.GameHistoryItem
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.TypefaceUtils

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class HappyBeansHistoryRecordAdapter :
        BaseQuickAdapter<GameHistoryItem, BaseViewHolder>(R.layout.item_happy_beans_history_record, ArrayList<GameHistoryItem>()), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: GameHistoryItem) {
        bindItem(holder, item)
    }

    protected open fun bindItem(holder: BaseViewHolder, item: GameHistoryItem) {
        val img = item.img

        val imageGameType = holder.getViewOrNull<ImageView>(R.id.imageGameType)
        if (imageGameType != null) {
            // The icon loads only for a non-null, non-empty img.
            if (img != null && img.length != 0) {
                ImageUtils.loadImage(imageGameType, img)
            }
        }

        val textGameTitle = holder.getViewOrNull<TextView>(R.id.textGameTitle)
        if (textGameTitle != null) {
            // A null type_str becomes empty text, so the title is always overwritten on a recycled
            // row.
            var typeStr = item.type_str
            if (typeStr == null) {
                typeStr = ""
            }
            textGameTitle.text = typeStr
        }

        val textGameSession = holder.getViewOrNull<TextView>(R.id.textGameSession)
        if (textGameSession != null) {
            textGameSession.text = getGameTypeName(item.session)
        }

        val textGameResult = holder.getViewOrNull<TextView>(R.id.textGameResult)
        if (textGameResult != null) {
            textGameResult.setTypeface(TypefaceUtils.getJiangxiZhuokaiFont())

            // A happy_bean above zero counts as a win; zero or below shows as a loss.
            val gameTime = item.happy_bean
            if (gameTime > 0) {
                textGameResult.text = "胜利"

                // The gradient runs vertically from the top of the text to one line height. REPEAT
                // tiles it again on each further line, so every line gets the same cream-to-gold
                // fade.
                val shader =
                        LinearGradient(
                                0f,
                                0f,
                                0f,
                                textGameResult.lineHeight.toFloat(),
                                Color.parseColor("#FFF5EC"),
                                Color.parseColor("#FFD669"),
                                Shader.TileMode.REPEAT
                        )
                // A shader is set in both branches, so a recycled row never keeps the other
                // result's gradient.
                textGameResult.paint.setShader(shader)
            } else {
                textGameResult.text = "失败"

                val shader =
                        LinearGradient(
                                0f,
                                0f,
                                0f,
                                textGameResult.lineHeight.toFloat(),
                                Color.parseColor("#F77645"),
                                Color.parseColor("#E4431C"),
                                Shader.TileMode.REPEAT
                        )
                textGameResult.paint.setShader(shader)
            }
        }

        val textBeans = holder.getViewOrNull<TextView>(R.id.textBeans)
        if (textBeans != null) {
            val builder = SpannableStringBuilder()

            // A fresh GameFinance formats the absolute amount, and the sign is added by hand. For
            // example, happy_bean -1500 formats 1500 and shows a minus sign in front of it.
            val gameFinance1 = GameFinance()
            gameFinance1.happy_bean = Math.abs(item.happy_bean)

            // Zero takes the loss branch, so it gets the minus sign and the #EC572C colour.
            if (item.happy_bean > 0) {
                textBeans.setTextColor(Color.parseColor("#FFF4E3"))

                val beans1 = SpannableString("+" + gameFinance1.getFormatBeansV2())
                // The true flag makes the size 18 dip for the number, against 12 dip for the unit
                // character that follows.
                val sizeSpan1 = AbsoluteSizeSpan(18, true)
                beans1.setSpan(sizeSpan1, 0, beans1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.append(beans1)
            } else {
                textBeans.setTextColor(Color.parseColor("#EC572C"))

                val beans1 = SpannableString("-" + gameFinance1.getFormatBeansV2())
                val sizeSpan1 = AbsoluteSizeSpan(18, true)
                beans1.setSpan(sizeSpan1, 0, beans1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.append(beans1)
            }

            val beans2 = SpannableString("豆")
            val sizeSpan2 = AbsoluteSizeSpan(12, true)
            beans2.setSpan(sizeSpan2, 0, beans2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(beans2)

            textBeans.setText(builder)
        }

        val textTime = holder.getViewOrNull<TextView>(R.id.textTime)
        if (textTime != null) {
            textTime.setText(formatTimestamp(item.timestamp))
        }
    }

    /**
     * Maps a session code to its display name. A null or unknown code gives an empty string, which
     * also clears a recycled row.
     */
    private fun getGameTypeName(session: String?): String {
        return when (session) {
            "NEW_HAND" -> "新手豆豆场"
            "STANDARD" -> "标准豆豆场"
            "ADVANCED" -> "高级豆豆场"
            "HIGH" -> "豆豆嗨玩场"
            "MANITO" -> "大神豆豆场"
            else -> ""
        }
    }

    /**
     * A null timestamp gives an empty string. Otherwise the value is read as milliseconds since
     * the epoch and formatted as year.month.day hour:minute in the default time zone, using a new
     * formatter on each call.
     */
    private fun formatTimestamp(timestamp: Long?): String {
        if (timestamp == null) {
            return ""
        }
        val formatter = SimpleDateFormat("yyyy.MM.dd HH:mm")
        val date = Date(timestamp)
        return formatter.format(date)
    }
}

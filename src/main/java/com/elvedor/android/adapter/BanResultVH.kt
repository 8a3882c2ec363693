/*
 * Renders one ban record as a multi-line block in a plain TextView: type and reason, explanation,
 * restricted functions, start time and time remaining.
 */
package com.elvedor.android.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valmenix.yuanquan.R
import com.welnotix.android.sdk.lib.util.DateUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.elvedor.android.bean.BannedLogItem

class BanResultVH(item: TextView) : RecyclerView.ViewHolder(item) {
    val contentView: TextView

    /**
     * Styling is applied once when the holder is created, so bind only has to set the text.
     */
    init {
        contentView = item
        contentView.setTextColor(
            ContextCompat.getColor(item.context, R.color.color_333333)
        )
        contentView.setTextSize(14F)
    }

    fun bind(bannedLogItem: BannedLogItem) {

        val currentTime = System.currentTimeMillis()

        val bannedEndTime = bannedLogItem.banned_end_time ?: 0L

        val banedTime = bannedLogItem.timestamp ?: 0L

        // When the start lies in the future, the full duration (end minus start) is shown;
        // otherwise the time left from now is shown. A start one hour ahead with an end two hours
        // ahead gives 3,600,000 ms, so 3600 seconds are formatted.
        val lefTime = if (banedTime > currentTime) {
            bannedEndTime - banedTime
        } else bannedEndTime - System.currentTimeMillis()


        contentView.setText(
            buildString {
                append("封禁类型：").append(bannedLogItem.type)
                append("  ")
                append(bannedLogItem.reason).append("\n")
                append("封禁原因：").append(bannedLogItem.explain).append("\n")
                // A null function list prints an empty scope, and entries are joined with the
                // Chinese enumeration comma.
                append("封禁范围：").append(bannedLogItem.limit_funcs?.joinToString("、") ?: "")
                    .append("\n")
                append("封禁时间：").append(
                    DateUtils.formatTime(
                        banedTime,
                        7,
                        "-"
                    )
                )
                    .append("\n")
                // Milliseconds are truncated to whole seconds before formatting.
                append("剩余封禁：")
                    .append(
                        TimeUtils.formatSeconds(
                            (lefTime / 1000).toInt()
                        )
                    )
                    .append("\n")
            }
        )

    }
}

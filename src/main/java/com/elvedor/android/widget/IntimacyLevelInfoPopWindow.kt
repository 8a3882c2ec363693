/*
 * Shows a popup with a user's intimacy level. The constructor inflates a fixed layout and sets up
 * the window, and bindLevelInfo then fills it from an IntimacyLevelInfo. bindLevelInfo writes the
 * level title, a two-colour line with the current value and the amount still needed, the
 * neighbouring level labels and a progress bar. It then passes permission_levels to
 * addPermissionItems, which adds one row per entry to the ll_root container. Views are looked up
 * on rootView on every call, and each call to addPermissionItems appends rows to ll_root.
 */
package com.elvedor.android.widget

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.IntimacyLevelInfo
import com.welnotix.android.framework.utils.DisplayUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.activity.CommonWebActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * 描述： 亲密度等级信息
 */
@NBSInstrumented
class IntimacyLevelInfoPopWindow(private val mContext: Context) : PopupWindow(mContext) {

    /**
     * The layout is inflated without a parent, so the size is not taken from the XML root. init
     * sets the layout params explicitly for that reason.
     */
    private val rootView: View = LayoutInflater.from(mContext).inflate(R.layout.layout_intimacy_level_info_pop, null)

    init {
        rootView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        this.contentView = rootView
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.setBackgroundDrawable(null)
        this.isTouchable = true
        // The window may take input-method focus, but the soft keyboard starts hidden.
        this.inputMethodMode = INPUT_METHOD_NEEDED
        this.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        this.isOutsideTouchable = true

        // Tapping the question mark opens a web page in CommonWebActivity. The NBS enter/exit
        // calls wrap the launch, and the Sensors call records the click afterwards.
        rootView.findViewById<ImageView>(R.id.image_question_mark).setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            CommonWebActivity.launch(it.context, "http://www.app.example/mobile/notice/10269")
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }
    }

    fun bindLevelInfo(info: IntimacyLevelInfo?) {
        // A null info returns early. The views keep whatever was bound before, or the layout
        // defaults.
        if (info == null) {
            return
        }

        // 亲密度等级
        val intimacyLevelTxt = rootView.findViewById<TextView>(R.id.text_intimacy_level)
        intimacyLevelTxt.text = String.format("亲密度 %d级", info.level)

        // 当前亲密度
        val intimacyDescTxt = rootView.findViewById<TextView>(R.id.text_intimacy_desc)
        // Builds the text "当前亲密度：X℃，距离下一级还差：Y℃". The two labels use one colour and the two numbers
        // another. Each span covers its whole segment, and EXCLUSIVE_EXCLUSIVE keeps later appends
        // from picking up the previous colour.
        val builder = SpannableStringBuilder()

        val prefix1 = SpannableString("当前亲密度：")
        prefix1.setSpan(ForegroundColorSpan(Color.parseColor("#7B0034")), 0, prefix1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(prefix1)

        val intimateVal = SpannableString(String.format("%d℃", info.intimate_val))
        intimateVal.setSpan(ForegroundColorSpan(Color.parseColor("#ff347f")), 0, intimateVal.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(intimateVal)

        val distanceNextLevelPrefix = SpannableString("，距离下一级还差：")
        distanceNextLevelPrefix.setSpan(ForegroundColorSpan(Color.parseColor("#7B0034")), 0, distanceNextLevelPrefix.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(distanceNextLevelPrefix)

        val nextLevelNeedVal = SpannableString(String.format("%d℃", info.next_level_need_val))
        nextLevelNeedVal.setSpan(ForegroundColorSpan(Color.parseColor("#ff347f")), 0, nextLevelNeedVal.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(nextLevelNeedVal)

        intimacyDescTxt.text = builder

        // 上一级
        val previousLevelTxt = rootView.findViewById<TextView>(R.id.text_previous_level)
        // Fake bold is set on the TextView's paint, not through a typeface.
        previousLevelTxt.paint.isFakeBoldText = true
        // 下一级
        val nextLevelTxt = rootView.findViewById<TextView>(R.id.text_next_level)
        nextLevelTxt.paint.isFakeBoldText = true


        val levels = info.levels
        if (levels != null) {
            val currLevel = info.level
            // The previous level is clamped at 0. Level 0 shows lv.0 and lv.1, and level 3 shows
            // lv.2 and lv.4.
            val previousLevel = if (currLevel > 0) currLevel - 1 else 0
            previousLevelTxt.text = String.format("lv.%d", previousLevel)
            val nextLevel = currLevel + 1
            nextLevelTxt.text = String.format("lv.%d", nextLevel)
            // levels is keyed by the level number as a string. The entry for the next level is
            // read, and a missing entry counts as 0.
            val maxLevelVal = levels[nextLevel.toString()] ?: 0L

            val progressVal = info.intimate_val
            val progressIntimacy = rootView.findViewById<ProgressBar>(R.id.progress_intimacy)
            // The map value is treated as the amount still needed: progress = current / (needed +
            // current) * 100. For example, current 30 and needed 70 give 30. A missing entry with
            // current > 0 gives 100. When both are 0, 0/0 is NaN and toInt gives 0.
            progressIntimacy.progress = (progressVal * 1.0f / (maxLevelVal + progressVal) * 100).toInt()
        }

        val permissionLevels = info.permission_levels
        // A null or empty map adds no rows.
        if (permissionLevels != null && !permissionLevels.isEmpty()) {
            addPermissionItems(permissionLevels, info.level)
        }
    }

    /**
     * Rows are appended to ll_root in the map's own iteration order. The keys are not sorted.
     */
    private fun addPermissionItems(permissionLevels: Map<String, String>, currLevel: Int) {
        val llRoot = rootView.findViewById<LinearLayout>(com.faceunity.R.id.ll_root)
        try {
            val entries = permissionLevels.entries.iterator()
            while (entries.hasNext()) {
                val (key, value) = entries.next()
                // A key that is not a number throws NumberFormatException here. The catch below
                // then ends the loop, so rows added before that key stay and the rest are skipped.
                val level = key.toInt()
                // 判断是否拥有当前等级权限
                val hasLevel = level <= currLevel
                val textColor = if (hasLevel) Color.parseColor("#F87BB0") else Color.parseColor("#7B0034")
                // Inflating against llRoot without attaching lets the XML resolve against the
                // parent. The row is only added by the addView call below, after its params are
                // replaced.
                val itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_level_permission_item, llRoot, false)

                val levelTxt = itemView.findViewById<TextView>(R.id.text_level)
                levelTxt.paint.isFakeBoldText = true
                levelTxt.text = String.format("lv.%s", key)

                val permissionTxt = itemView.findViewById<TextView>(R.id.text_permission)
                permissionTxt.text = value
                permissionTxt.setTextColor(textColor)

                val checkImg = itemView.findViewById<ImageView>(R.id.image_check)
                if (hasLevel) {
                    checkImg.setImageResource(R.drawable.ic_intimacy_level_permission_check)
                } else {
                    checkImg.setImageResource(R.drawable.ic_intimacy_level_permission_lock)
                }

                // Every row gets a fixed 30-unit height and a 10-unit top gap, both scaled through
                // DisplayUtils.toAutoSizePixels.
                val paramsItemView = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.toAutoSizePixels(30))
                paramsItemView.topMargin = DisplayUtils.toAutoSizePixels(10)
                itemView.layoutParams = paramsItemView

                llRoot.addView(itemView)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

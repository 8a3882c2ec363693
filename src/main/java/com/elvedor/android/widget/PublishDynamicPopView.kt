/*
 * A popup menu with four publish entries; each click starts an upload screen set up for photo or
 * video and then closes the popup. Construction inflates the layout, wires all four entries to
 * this one listener, sizes the window to wrap its content, and makes it focusable and closable by
 * touches outside it.
 */
package com.elvedor.android.widget

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.widget.common.BasePopupWindow
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.activity.NewUploadMoodActivity
import com.elvedor.android.activity.UploadMoodActivity
import com.elvedor.android.bean.isPeiPei
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@NBSInstrumented
class PublishDynamicPopView @JvmOverloads
constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) : BasePopupWindow(context, attrs, defStyle), View.OnClickListener {

    init {
        val contentView = View.inflate(context, R.layout.layout_dynamic_publish_pop, null)
        setContentView(contentView)

        contentView.findViewById<TextView>(R.id.mLLDynamicPhoto).setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.mLLDynamicVideo).setOnClickListener(this)

        contentView.findViewById<TextView>(R.id.mLLTakeAPhone).setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.mLLUploadVideo).setOnClickListener(this)

        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        isFocusable = true

        // A fully transparent background means only the content layout is drawn; together with the
        // outside-touch flag it lets taps outside the window dismiss the popup.
        setBackgroundDrawable(ColorDrawable(0))

        isOutsideTouchable = true
    }

    override fun onClick(v: View) {
        // The instrumentation enter and exit calls wrap the handler, and analytics click tracking
        // runs last, after the popup is dismissed.
        NBSActionInstrumentation.onClickEventEnter(v)
        when (v.id) {
            // The first two entries always open UploadMoodActivity with PUBLISH_TYPE 1; MOOD_TYPE
            // is 1 for photo and 0 for video.
            R.id.mLLDynamicPhoto -> {
                val intent = Intent(v.context, UploadMoodActivity::class.java)
                intent.putExtra("MOOD_TYPE", 1)
                intent.putExtra("PUBLISH_TYPE", 1)
                v.context.startActivity(intent)
            }
            R.id.mLLDynamicVideo ->{
                val intent = Intent(v.context, UploadMoodActivity::class.java)
                intent.putExtra("MOOD_TYPE", 0)
                intent.putExtra("PUBLISH_TYPE", 1)
                v.context.startActivity(intent)
            }

            // These two entries branch on isPeiPei(): when true they launch NewUploadMoodActivity
            // with a mode string, otherwise UploadMoodActivity with only MOOD_TYPE and no
            // PUBLISH_TYPE.
            R.id.mLLTakeAPhone -> {
                if (isPeiPei()) {
                    NewUploadMoodActivity.start(v.context, "upload_photo")
                } else {
                    val intent = Intent(v.context, UploadMoodActivity::class.java)
                    intent.putExtra("MOOD_TYPE", 1)
                    v.context.startActivity(intent)
                }
            }
            R.id.mLLUploadVideo ->{
                if (isPeiPei()) {
                    NewUploadMoodActivity.start(v.context, "upload_video")
                } else {
                    val intent = Intent(v.context, UploadMoodActivity::class.java)
                    intent.putExtra("MOOD_TYPE", 0)
                    v.context.startActivity(intent)
                }
            }
        }
        // Runs for every click, including any id not matched above, so the popup always closes.
        dismiss()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}

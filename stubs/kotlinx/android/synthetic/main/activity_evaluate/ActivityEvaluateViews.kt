/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout activity_evaluate.
 */
package kotlinx.android.synthetic.main.activity_evaluate

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.valmenix.yuanquan.R

/**
 * Found anew each read; the plugin caches Activity views.
 */
val Activity.mFMRoot: LinearLayout get() = findViewById(R.id.mFMRoot)
val Activity.placeholderView: View get() = findViewById(R.id.placeholderView)
val Activity.fl_title: FrameLayout get() = findViewById(R.id.fl_title)
val Activity.image_finish: ImageView get() = findViewById(R.id.image_finish)

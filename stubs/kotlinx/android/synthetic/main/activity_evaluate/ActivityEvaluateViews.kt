/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout activity_evaluate.
 */
package kotlinx.android.synthetic.main.activity_evaluate

import android.app.Activity
import android.widget.LinearLayout
import com.valmenix.yuanquan.R

val Activity.mFMRoot: LinearLayout get() = findViewById(R.id.mFMRoot)

// Stand-in for the kotlinx.android.synthetic properties of layout room_gift_exp_view (view receivers): the views its users look up by id.
package kotlinx.android.synthetic.main.room_gift_exp_view.view

import android.view.View
import com.valmenix.yuanquan.R

val View.progressBar: android.widget.ProgressBar get() = findViewById(R.id.progressBar)
val View.tvCurrentLevel: android.widget.TextView get() = findViewById(R.id.tvCurrentLevel)
val View.tvNextLevel: android.widget.TextView get() = findViewById(R.id.tvNextLevel)

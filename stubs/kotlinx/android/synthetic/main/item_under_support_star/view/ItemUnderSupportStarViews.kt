// Stand-in for the kotlinx.android.synthetic properties of layout item_under_support_star (view receivers): the views its users look up by id.
package kotlinx.android.synthetic.main.item_under_support_star.view

import android.view.View
import com.valmenix.yuanquan.R

val View.ivStarBg: android.widget.ImageView get() = findViewById(R.id.ivStarBg)
val View.tvStarCity: android.widget.TextView get() = findViewById(R.id.tvStarCity)
val View.tvStarNickName: android.widget.TextView get() = findViewById(R.id.tvStarNickName)

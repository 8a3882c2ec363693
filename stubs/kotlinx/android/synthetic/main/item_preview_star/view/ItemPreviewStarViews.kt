// Stand-in for the kotlinx.android.synthetic properties of layout item_preview_star (view receivers): the views its users look up by id.
package kotlinx.android.synthetic.main.item_preview_star.view

import android.view.View
import com.valmenix.yuanquan.R

val View.ivBg: android.widget.ImageView get() = findViewById(R.id.ivBg)
val View.tvCity: android.widget.TextView get() = findViewById(R.id.tvCity)
val View.tvNickName: android.widget.TextView get() = findViewById(R.id.tvNickName)
val View.tvLiveNum: android.widget.TextView get() = findViewById(R.id.tvLiveNum)
val View.id_player: android.view.TextureView get() = findViewById(R.id.id_player)

// Stand-in for the kotlinx.android.synthetic properties of layout item_under_support_star (view receivers): the views its users look up by id.
package kotlinx.android.synthetic.main.item_under_support_star.view

import android.view.View
import com.valmenix.yuanquan.R

val View.dialog_support_star: android.view.View get() = findViewById(R.id.dialog_support_star)
val View.first: android.view.View get() = findViewById(R.id.first)
val View.heat: android.view.View get() = findViewById(R.id.heat)
val View.id_player: android.view.View get() = findViewById(R.id.id_player)
val View.item_preview_star: android.view.View get() = findViewById(R.id.item_preview_star)
val View.ivDialogClose: android.widget.ImageView get() = findViewById(R.id.ivDialogClose)
val View.location: android.view.View get() = findViewById(R.id.location)
val View.mPreviewRecyclerView: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.mPreviewRecyclerView)
val View.mStarRecyclerView: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.mStarRecyclerView)
val View.second: android.view.View get() = findViewById(R.id.second)
val View.tvBack: android.widget.TextView get() = findViewById(R.id.tvBack)
val View.tvCity: android.widget.TextView get() = findViewById(R.id.tvCity)
val View.tvLiveNum: android.widget.TextView get() = findViewById(R.id.tvLiveNum)
val View.tvNickName: android.widget.TextView get() = findViewById(R.id.tvNickName)
val View.tvStarCity: android.widget.TextView get() = findViewById(R.id.tvStarCity)
val View.tvStarNickName: android.widget.TextView get() = findViewById(R.id.tvStarNickName)
val View.xyStarId: android.view.View get() = findViewById(R.id.xyStarId)
val View.zegoPlayer: android.view.View get() = findViewById(R.id.zegoPlayer)

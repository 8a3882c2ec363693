// Stand-in for the kotlinx.android.synthetic properties of layout item_room_multiple_gift (view receivers): the views its users look up by id.
package kotlinx.android.synthetic.main.item_room_multiple_gift.view

import android.view.View
import com.valmenix.yuanquan.R

val View.bgCover: android.widget.ImageView get() = findViewById(R.id.bgCover)
val View.ivGiftPic: android.widget.ImageView get() = findViewById(R.id.ivGiftPic)
val View.leftCorner: com.welnotix.android.activity.mobile.room.view.RoomCornerView get() = findViewById(R.id.leftCorner)
val View.rightCorner: com.welnotix.android.activity.mobile.room.view.RoomCornerView get() = findViewById(R.id.rightCorner)
val View.tvBagNum: android.widget.TextView get() = findViewById(R.id.tvBagNum)
val View.tvGiftName: android.widget.TextView get() = findViewById(R.id.tvGiftName)
val View.tvGiftPrice: android.widget.TextView get() = findViewById(R.id.tvGiftPrice)

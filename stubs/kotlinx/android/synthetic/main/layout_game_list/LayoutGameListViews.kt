/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout layout_game_list: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.layout_game_list

import com.valmenix.yuanquan.R

/**
 * A missing id throws inside this getter, while the real synthetic accessors return null as a
 * platform type.
 */
val android.view.View.flChess: android.widget.FrameLayout get() = findViewById(R.id.flChess)
val android.view.View.flGobang: android.widget.FrameLayout get() = findViewById(R.id.flGobang)
val android.view.View.flTableTennis: android.widget.FrameLayout get() = findViewById(R.id.flTableTennis)
val android.view.View.imageChess: android.widget.ImageView get() = findViewById(R.id.imageChess)
val android.view.View.imageGobang: android.widget.ImageView get() = findViewById(R.id.imageGobang)
val android.view.View.imageTableTennis: android.widget.ImageView get() = findViewById(R.id.imageTableTennis)
val android.view.View.imageTwoLandlordLite: android.widget.ImageView get() = findViewById(R.id.imageTwoLandlordLite)
val android.view.View.textTwoLandlordLiteTitle: android.widget.TextView get() = findViewById(R.id.textTwoLandlordLiteTitle)
val android.view.View.twoLandlordLite: android.view.View get() = findViewById(R.id.twoLandlordLite)

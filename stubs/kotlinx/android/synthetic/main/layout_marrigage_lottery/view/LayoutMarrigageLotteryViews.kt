/*
 * Stand-in for the kotlinx.android.synthetic view accessors of layout layout_marrigage_lottery: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.layout_marrigage_lottery.view

import com.valmenix.yuanquan.R

val android.view.View.animView: com.tencent.qgame.animplayer.AnimView get() = findViewById(R.id.animView)
val android.view.View.imageBt: android.widget.ImageView get() = findViewById(R.id.imageBt)
val android.view.View.imageMask: android.widget.ImageView get() = findViewById(R.id.imageMask)

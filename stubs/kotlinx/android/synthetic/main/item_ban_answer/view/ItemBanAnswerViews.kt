/*
 * Stand-in for the kotlinx.android.synthetic view accessors of layout item_ban_answer: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.item_ban_answer.view

import com.valmenix.yuanquan.R

val android.view.View.imageAnswerState: android.widget.ImageView get() = findViewById(R.id.imageAnswerState)
val android.view.View.textAnswerItem: android.widget.TextView get() = findViewById(R.id.textAnswerItem)

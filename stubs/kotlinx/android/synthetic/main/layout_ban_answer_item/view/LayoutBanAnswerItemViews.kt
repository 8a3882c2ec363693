/*
 * Stand-in for the kotlinx.android.synthetic view accessors of layout layout_ban_answer_item: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.layout_ban_answer_item.view

import com.valmenix.yuanquan.R

val android.view.View.llAnswerItems: android.widget.LinearLayout get() = findViewById(R.id.llAnswerItems)
val android.view.View.tev_confirm: android.widget.TextView get() = findViewById(R.id.tev_confirm)
val android.view.View.textAnswerCorrect: android.widget.TextView get() = findViewById(R.id.textAnswerCorrect)
val android.view.View.textQuestionContent: android.widget.TextView get() = findViewById(R.id.textQuestionContent)
val android.view.View.textQuestionNum: android.widget.TextView get() = findViewById(R.id.textQuestionNum)
val android.view.View.textQuestionType: android.widget.TextView get() = findViewById(R.id.textQuestionType)

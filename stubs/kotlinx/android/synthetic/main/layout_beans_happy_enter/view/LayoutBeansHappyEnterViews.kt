/*
 * Stand-in for the kotlinx.android.synthetic view accessors of layout layout_beans_happy_enter: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.layout_beans_happy_enter.view

import com.valmenix.yuanquan.R

val android.view.View.imageOne: android.widget.ImageView get() = findViewById(R.id.imageOne)
val android.view.View.imageTwo: android.widget.ImageView get() = findViewById(R.id.imageTwo)
val android.view.View.textHiPlayTitle: android.widget.TextView get() = findViewById(R.id.textHiPlayTitle)

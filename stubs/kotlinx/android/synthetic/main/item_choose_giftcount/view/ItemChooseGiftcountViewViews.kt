/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout item_choose_giftcount.
 */
package kotlinx.android.synthetic.main.item_choose_giftcount.view

import android.view.View
import android.widget.TextView
import com.valmenix.yuanquan.R

val View.item_choose_giftcount: View get() = findViewById(R.id.item_choose_giftcount)
val View.tvContent: TextView get() = findViewById(R.id.tvContent)

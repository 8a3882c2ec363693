// Stand-in for the kotlinx.android.synthetic properties of layout layout_program_anim_view (view receivers): the views its users look up by id.
package kotlinx.android.synthetic.main.layout_program_anim_view.view

import android.view.View
import com.valmenix.yuanquan.R

val View.lay_program: android.widget.FrameLayout get() = findViewById(R.id.lay_program)
val View.tvCurrentProgram: android.widget.TextView get() = findViewById(R.id.tvCurrentProgram)

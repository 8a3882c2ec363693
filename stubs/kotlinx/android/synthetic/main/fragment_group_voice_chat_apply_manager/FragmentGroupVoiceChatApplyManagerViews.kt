// Stand-in for the kotlinx.android.synthetic properties of layout fragment_group_voice_chat_apply_manager: the views its users look up by id.
package kotlinx.android.synthetic.main.fragment_group_voice_chat_apply_manager

import android.view.View
import com.valmenix.yuanquan.R

/**
 * Fragment reads throw IllegalStateException when no view exists; the plugin's accessors return
 * null instead.
 */
val android.app.Activity.recycler_apply: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.recycler_apply)
val androidx.fragment.app.Fragment.recycler_apply: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.recycler_apply)
val android.app.Activity.text_apply_seat: android.widget.TextView get() = findViewById(R.id.text_apply_seat)
val androidx.fragment.app.Fragment.text_apply_seat: android.widget.TextView get() = requireView().findViewById(R.id.text_apply_seat)
val android.app.Activity.text_auto_seat: android.widget.TextView get() = findViewById(R.id.text_auto_seat)
val androidx.fragment.app.Fragment.text_auto_seat: android.widget.TextView get() = requireView().findViewById(R.id.text_auto_seat)

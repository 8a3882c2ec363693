// Stand-in for the kotlinx.android.synthetic properties of layout fragment_group_voice_chat_seat_manager: the views its users look up by id.
package kotlinx.android.synthetic.main.fragment_group_voice_chat_seat_manager

import android.view.View
import com.valmenix.yuanquan.R

val android.app.Activity.recycler_seat: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.recycler_seat)
val androidx.fragment.app.Fragment.recycler_seat: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.recycler_seat)

// Stand-in for the kotlinx.android.synthetic properties of layout fragment_live_society_rank_detail: the views its users look up by id.
package kotlinx.android.synthetic.main.fragment_live_society_rank_detail

import android.view.View
import com.valmenix.yuanquan.R

val android.app.Activity.mUltimateRecyclerView: com.welnotix.android.widget.refresh.UltimateRecyclerView get() = findViewById(R.id.mUltimateRecyclerView)
val androidx.fragment.app.Fragment.mUltimateRecyclerView: com.welnotix.android.widget.refresh.UltimateRecyclerView get() = requireView().findViewById(R.id.mUltimateRecyclerView)

// Stand-in for the kotlinx.android.synthetic properties of layout dialog_support_star: the views its users look up by id.
package kotlinx.android.synthetic.main.dialog_support_star

import com.valmenix.yuanquan.R

val androidx.fragment.app.Fragment.ivDialogClose: android.widget.ImageView get() = requireView().findViewById(R.id.ivDialogClose)
val androidx.fragment.app.Fragment.tvBack: android.widget.TextView get() = requireView().findViewById(R.id.tvBack)
val androidx.fragment.app.Fragment.mPreviewRecyclerView: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.mPreviewRecyclerView)
val androidx.fragment.app.Fragment.mStarRecyclerView: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.mStarRecyclerView)

/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout pp_fragment_anchor: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.pp_fragment_anchor

import com.valmenix.yuanquan.R

val androidx.fragment.app.Fragment.mRVAnchor: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.mRVAnchor)
val androidx.fragment.app.Fragment.mSmartAnchor: com.scwang.smartrefresh.layout.SmartRefreshLayout get() = requireView().findViewById(R.id.mSmartAnchor)
val androidx.fragment.app.Fragment.img_anim: com.airbnb.lottie.LottieAnimationView get() = requireView().findViewById(R.id.img_anim)

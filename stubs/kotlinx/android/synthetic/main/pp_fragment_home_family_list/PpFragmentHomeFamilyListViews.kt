/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout pp_fragment_home_family_list: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.pp_fragment_home_family_list

import com.valmenix.yuanquan.R

val androidx.fragment.app.Fragment.mRVFamily: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.mRVFamily)
val androidx.fragment.app.Fragment.mSmartFamily: com.scwang.smartrefresh.layout.SmartRefreshLayout get() = requireView().findViewById(R.id.mSmartFamily)

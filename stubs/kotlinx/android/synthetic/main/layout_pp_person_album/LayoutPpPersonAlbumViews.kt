/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout layout_pp_person_album: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.layout_pp_person_album

import com.valmenix.yuanquan.R

val androidx.fragment.app.Fragment.mRVPhoto: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.mRVPhoto)

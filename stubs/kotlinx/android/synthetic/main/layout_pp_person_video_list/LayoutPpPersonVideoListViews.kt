/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout layout_pp_person_video_list: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.layout_pp_person_video_list

import com.valmenix.yuanquan.R

val androidx.fragment.app.Fragment.mRVVideo: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.mRVVideo)

/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout fragment_cupid_list.
 */
package kotlinx.android.synthetic.main.fragment_cupid_list

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.valmenix.yuanquan.R
import io.rong.imkit.widget.refresh.SmartRefreshLayout

/**
 * Throws without a view; the plugin returns null.
 */
val Fragment.rc_refresh: SmartRefreshLayout get() = requireView().findViewById(R.id.rc_refresh)
val Fragment.rc_conversation_list: RecyclerView get() = requireView().findViewById(R.id.rc_conversation_list)

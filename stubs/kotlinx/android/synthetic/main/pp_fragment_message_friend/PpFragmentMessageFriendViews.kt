/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout pp_fragment_message_friend.
 */
package kotlinx.android.synthetic.main.pp_fragment_message_friend

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.valmenix.yuanquan.R

/**
 * requireView() throws without a view, where the real accessors return null.
 */
val Fragment.mSmartAnchor: SmartRefreshLayout get() = requireView().findViewById(R.id.mSmartAnchor)
val Fragment.mRVAnchor: RecyclerView get() = requireView().findViewById(R.id.mRVAnchor)

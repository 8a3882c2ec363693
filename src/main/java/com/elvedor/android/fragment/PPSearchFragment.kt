/*
 * Shows user search results by observing a query held in an activity-scoped view model, sending
 * each query to the search API and filling a list. Rows in that list open the person-info screen
 * or start a private chat. onInitFastData registers the observer first and then sets up the
 * RecyclerView. The adapter is created with the fragment and reused, so each reply replaces the
 * previous list, and an empty or failed reply clears it and shows an empty-result layout.
 */
package com.elvedor.android.fragment

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.effective.android.panel.utils.DisplayUtil
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.SearchInfoResult
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.adapter.PPNewUserAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.PPFRIENDTYPE
import com.elvedor.android.bean.PickStarInfo
import com.elvedor.android.manager.PPUIManager
import com.elvedor.android.model.PPSearchViewModel
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.widget.PPFindItemDecoration
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

class PPSearchFragment : LocalFragment() {
    /**
     * Scoped to the activity, so the query is shared with other fragments of the same activity;
     * lazy because requireActivity needs the fragment to be attached.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(PPSearchViewModel::class.java)
    }

    companion object {
        fun newInstance(): PPSearchFragment {
            return PPSearchFragment()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.pp_fragment_search
    }

    override fun onInitFastData() {
        // Each emitted query sends one request, and each reply overwrites the adapter's list in
        // the order the replies arrive.
        viewModel.searchResults.observe(this){
                it -> getUserData(it)
        }
        onInitRV()
    }

    override fun onInitLazyData() {

    }

    private val mAdapter = PPNewUserAdapter(PPFRIENDTYPE.FIND, 1)
    private fun getUserData(content: String) {
        // Sends the query with the current access token, and the callback is bound to
        // viewLifecycleOwner.
        RetrofitRepo.getPpApiService().searchUser(UserUtils.getAccessToken(), content)
                .enqueue(
                        viewLifecycleOwner
                        ,object : RequestCallback<SearchInfoResult> {
                    override fun onRequestSuccess(result: SearchInfoResult?) {
                        // A null body or null data list counts as no results: the list is cleared
                        // and the empty layout is shown.
                        if (result?.data == null) {
                            mAdapter.setList(null)
                            mAdapter.setEmptyView(R.layout.pp_fragment_search_empty_result)
                            return
                        }
                        // Converts each entry into a PickStarInfo through coverPageInfo and keeps
                        // the server order; an empty data list still reaches setList without the
                        // empty-layout call.
                        val list: MutableList<Any> = ArrayList()
                        for (info in result.data) {
                            val starInfo = PickStarInfo()
                            starInfo.coverPageInfo(info)
                            list.add(starInfo)
                        }
                        mAdapter.setList(list)
                    }

                    override fun onRequestFailure(result: SearchInfoResult?) {
                        mAdapter.setList(null)
                        mAdapter.setEmptyView(R.layout.pp_fragment_search_empty_result)
                    }
                })
    }

    private fun onInitRV() {
        requireView().findViewById<RecyclerView>(R.id.mRVSearch)
                .layoutManager =
                LinearLayoutManager(requireContext())
        //分割线
        val dividerItemDecoration =
                DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(requireContext(), R.drawable.pp_friends_divider)
                ?.let { dividerItemDecoration.setDrawable(it) }
        requireView().findViewById<RecyclerView>(R.id.mRVSearch).addItemDecoration(
                PPFindItemDecoration(
                        DisplayUtil.a(requireContext(), 10.0f), DisplayUtil.a(
                        requireContext(),
                        10.0f
                )
                )
        )
        // The chat icon must be registered as a child click view, or taps on it never reach the
        // child click listener below.
        mAdapter.addChildClickViewIds(R.id.mIVToChat)
        requireView().findViewById<RecyclerView>(R.id.mRVSearch).adapter = mAdapter
        // Passes the ids of every row in list order, together with the tapped position. Rows with
        // ids 5, 9 and 12 and a tap on the second give ["5","9","12"] and position 1. A null row
        // throws at !!.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val dataList = adapter.data as MutableList<PickStarInfo?>
            val userIds = dataList.map {
                it!!.id.toString()
            }
            PPUIManager.openPersonInfo(userIds as ArrayList<String>, requireContext(),
                    position = position)
        }
        // Only taps on mIVToChat start a private RongIM conversation, using the user's id as the
        // target and the nickname as the title.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = (adapter.data as MutableList<PickStarInfo?>)[position]
            if(view.id == R.id.mIVToChat){
                RongIM.getInstance().startConversation(
                        context, Conversation.ConversationType.PRIVATE,
                        item!!.id.toString(),
                        item.nickname
                )
            }
        }
    }
}

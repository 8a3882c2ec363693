/*
 * Shows one paged list of families, of the kind given to newInstance, in a pull-to-refresh
 * RecyclerView, and lets the user open a family's group chat, open its detail page or join it.
 * onInitFastData registers for family-list change notices, wires the adapter and sends the first
 * request. Refresh resets currentPage to 1 and load-more increments it; both then call
 * requestData, whose response comes back to this fragment's own onRequestSuccess or
 * onRequestFailure. Those callbacks read currentPage to choose between replacing the list and
 * appending to it, so it must be set before each request. Joining goes through joinFamily, and one
 * failure code there leads to toBindMobile.
 */
package com.elvedor.android.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.welnotix.android.activity.user.account.BindPhoneActivity
import com.welnotix.android.activity.user.account.BindSuccessActivity
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.PostJsonHelper
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.viewmodel.MainViewModel
import com.valmenix.yuanquan.R
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.adapter.PPFamilyListAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.PPFamilyDataInfo
import com.elvedor.android.bean.PPFamilyListItemInfo
import com.elvedor.android.bean.PPFamilyListType
import com.elvedor.android.dialog.PPCommonDialog
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.PPRoomListMoreView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sensetime.utils.NetworkUtils
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import kotlinx.android.synthetic.main.pp_fragment_home_family_list.*

class PPFamilyListFragment : LocalFragment(), OnRefreshListener,
    RequestCallback<PPFamilyDataInfo>, OnLoadMoreListener, OnDataChangeObserver {

    // Sent as query_index and passed to the adapter. The lazy adapter captures it once, so it must
    // be set before mAdapter is first used, as newInstance does.
    var mFamilyListType = PPFamilyListType.DEFAULT
    // Compared with UserUtils.getUserIdText() by the view-model observer; when the two differ, the
    // observer copies the new value and redraws the rows.
    var mFamilyId: String? = UserUtils.getUserIdText()

    private val mRefreshMMCircleViewModel: MainViewModel by lazy {
        ViewModelProvider(requireActivity())[MainViewModel::class.java]
    }
    // Stays true until the first value 2 from the shared view model has been skipped.
    private var isInitLazy = true

    val mAdapter: PPFamilyListAdapter by lazy { PPFamilyListAdapter(mFamilyListType) }
    val loadMoreModule by lazy { mAdapter.loadMoreModule }
    // Page index for the current or next request, starting at 1; the page size is always 20.
    var currentPage: Int = 1
    override fun onInitFastData() {
        // Paired with removeObserver in onDestroyView.
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_REFRESH_FAMILY_LIST, this)
        initRV()
        requestData()

        // The view model is scoped to the activity, so other screens can emit values. Only 2 is
        // handled: the first 2 is swallowed, and a 2 that arrives while this fragment is not
        // resumed is dropped and not acted on later.
        mRefreshMMCircleViewModel.intLiveData.observe(this, Observer {
            if (it == null || it != 2) {
                return@Observer
            }
            if (isInitLazy) {
                isInitLazy = false
                return@Observer
            }
            if (!isResumed) {
               return@Observer
            }
            if (UserUtils.getUserIdText() != mFamilyId) {
                mFamilyId = UserUtils.getUserIdText()
                mAdapter.notifyDataSetChanged()
            }
        })
    }

    override fun onInitLazyData() {
    }

    private fun initRV() {
        mSmartFamily.setOnRefreshListener(this)
        mRVFamily.layoutManager = LinearLayoutManager(requireContext())
        loadMoreModule.run {
            isAutoLoadMore = true
            setOnLoadMoreListener(this@PPFamilyListFragment)
            isEnableLoadMore = true
            isEnableLoadMoreIfNotFullPage = false
            loadMoreView = PPRoomListMoreView("已经到底了哦~")
        }
        // Without registering this id, the child click listener below is never called for the
        // button.
        mAdapter.addChildClickViewIds(R.id.mTvAddFamily)
        mRVFamily.adapter = mAdapter

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data

            if (view.id == R.id.mTvAddFamily) {
                val familyId = (data[position] as PPFamilyListItemInfo).id
                if (familyId == null) {
                    return@setOnItemChildClickListener
                }
                // An item whose id equals the user's family id text opens the group chat directly
                // and is tracked as going home; any other id sends a join request and is tracked
                // as a join.
                if (familyId == UserUtils.getUserIdText()) {//我的
                    // 聊天
                    val familyName = (data[position] as PPFamilyListItemInfo).name ?: ""
                    RongIM.getInstance().startConversation(context, Conversation.ConversationType.GROUP,
                        familyId, familyName)
                } else {
                    (data[position] as PPFamilyListItemInfo).id?.let { joinFamily(it) }
                }
                onSensorsTrack(position, if(familyId == UserUtils.getUserIdText()) "回家" else "加入")
            }
        }

        mAdapter.setOnItemClickListener { _, _, position ->
            val familyId = mAdapter.data[position].id
            // A row tap opens the chat in that same own-id case or when the family allows
            // visitors; otherwise the detail page opens with the id appended to FAMILY_DETAIL_URL.
            // Passing null content selects the first code of each pair in onSensorsTrack.
            if (familyId == UserUtils.getUserIdText() || mAdapter.data[position].allow_tourist) {
                val familyName = mAdapter.data[position].name ?: ""
                RongIM.getInstance().startConversation(
                    context, Conversation.ConversationType.GROUP,
                    familyId, familyName
                )
            } else {
                CommonWebActivity.launch(getContext(), PPConstant.FAMILY_DETAIL_URL + familyId)
            }
            onSensorsTrack(position, null)
        }
    }

    private fun joinFamily(familyId: String) {
        RetrofitRepo.getPpApiService().joinFamily(familyId)
            .setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    PromptUtils.showToast("加入成功！")
                    // On success the joined id becomes mFamilyId, and the user-info refresh notice
                    // is sent before the chat opens with the IS_FIRST_JOIN flag.
                    mFamilyId = familyId
                    UserUtils.setUserId(familyId.toLong())
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_REFRESH_USER_INFO)
                    val bundle = Bundle()
                    bundle.putBoolean("IS_FIRST_JOIN", true)
                    RongIM.getInstance().startConversation(
                        context, Conversation.ConversationType.GROUP,
                        familyId, bundle
                    )
                }

                override fun onRequestFailure(result: BaseResult?) {
                    result?.also {
                        // Code 505003 shows the phone-binding dialog. Any other failure shows the
                        // server message when there is one, and a null result shows nothing.
                        if (result.code == 505003) {
                            // Returns quietly if the fragment has detached before the response
                            // arrives.
                            val context = context ?: return
                            PPCommonDialog(context,"请绑定手机号", object : PPCommonDialog.OnConfirmClickListener {
                                override fun onConfirmClick() {
                                    toBindMobile(this@PPFamilyListFragment.context)
                                }
                            }).setContent("加入家族前需绑定手机号")
                                .setConfirmText("去绑定").show()
                        } else if(!TextUtils.isEmpty(result.serverMsg)) {
                            PromptUtils.showToast(result.serverMsg)
                        }
                    }
                }

            })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Refresh always restarts at page 1, so onRequestSuccess replaces the list rather than
        // appending to it.
        currentPage = 1
        requestData()
    }

    private fun requestData() {
        // For later pages, the ids of the last 20 loaded items are sent as nin; for example, with
        // 45 items loaded, the items at indices 25 to 44 are sent. The first page, or a list of
        // fewer than 20 items, sends no nin field.
        var except : List<String?>? =  if (currentPage > 1 && mAdapter.data.size >= 20) {
            mAdapter.data.filterIndexed { index: Int, _ -> index >=  mAdapter.data.size - 20 }
                .map { it.id }
        } else {
            null
        }
        val requestBody = PostJsonHelper()
            .put("page", currentPage)
            .put("size", 20)
            .put("query_index", mFamilyListType.index).run {
                if (except != null) {
                    put("nin", JSONUtils.toJsonArray(except))
                } else {
                    this
                }
            }.create()

        RetrofitRepo.getPpApiService().getFamilyList(requestBody)
            .setClass(PPFamilyDataInfo::class.java)
            .enqueue(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onRequestSuccess(result: PPFamilyDataInfo?) {
        mSmartFamily?.c()
        val data = result?.data
        val list = data?.list

        // Page 1 replaces the list, and a null or empty list installs the empty view and returns.
        // A full page of 20 leaves load-more untouched, while fewer than 20 items calls a() on the
        // load-more module.
        if (currentPage == 1) {
            mAdapter.setList(list)

            if (list.isNullOrEmpty()) {
                val context = context ?: return
                mAdapter.setEmptyView(createEmptyView(R.drawable.pp_icon_dynamic_empty,
                    getEmptyHitText(), context))
                return
            }

            if (list!!.size < 20) {
                loadMoreModule.loadMoreEnd()
            }
        } else {
            if (list.isNullOrEmpty()) {
                loadMoreModule.loadMoreEnd()
                return
            } else {
                // Later pages append: exactly 20 items calls o(), and anything shorter calls a(),
                // as an empty later page does.
                mAdapter.addData(list)
                if (list!!.size < 20) {
                    loadMoreModule.loadMoreEnd()
                } else {
                    loadMoreModule.loadMoreComplete()
                }
            }
        }
    }

    override fun onRequestFailure(result: PPFamilyDataInfo?) {
        mSmartFamily?.c()
        val context = getContext() ?: return
        // A first-page failure changes only the empty view, choosing between no network, a result
        // marked successful (shown as having no families) and a generic load error.
        if (currentPage == 1) {
            if (!NetworkUtils.a(context)) {
                mAdapter.setEmptyView(createEmptyView(R.drawable.pp_icon_friends_no_network,
                    "网络开小差啦", context))
                return
            }

            if (result != null && result.isSuccess) {
                mAdapter.setEmptyView(createEmptyView(R.drawable.pp_icon_dynamic_empty,
                    getEmptyHitText(), context))
            } else {
                mAdapter.setEmptyView(createEmptyView(R.drawable.pp_icon_dynamic_empty, "加载出错，请稍后重试", context))
            }
            return
        }

        if (result != null && result.isSuccess) {
            loadMoreModule.loadMoreEnd()
        } else {
            // A failed later page moves currentPage back by one, so the next load-more asks for
            // the same page again. For example, if page 3 fails, currentPage returns to 2 and
            // onLoadMore raises it to 3 again. The guard keeps the value from dropping below 1.
            currentPage = currentPage.takeIf { it > 1 }?.dec() ?: currentPage
            loadMoreModule.loadMoreFail()
        }

    }

    override fun onLoadMore() {
        // Incremented before the request is sent, which is why onRequestFailure must undo it on
        // error.
        currentPage++
        requestData()
    }

    // Inflates a new view on every call, filled with the given image and text.
    private fun createEmptyView(img : Int, text : String,context : Context ): View {
        val emptyView = View.inflate(context, R.layout.pp_user_friends_empty, null)
        emptyView.findViewById<ImageView>(R.id.mIvEmpty).setImageResource(img)
        emptyView.findViewById<TextView>(R.id.mTvEmpty).also {
            it.text = text
        }
        return emptyView
    }

    override fun getLayoutId() = R.layout.pp_fragment_home_family_list

    /**
     * 处理观察者事件
     */
    override fun onDataChanged(issue: IssueKey?, `object`: Any?) {
        // Only redraws the existing rows; it does not fetch the list again.
        if (issue == IssueKey.PP_REFRESH_FAMILY_LIST) {
            mAdapter.notifyDataSetChanged()
        }
    }

    // Both extras take the same value from UserUtils.isMobileBound(), so a user with a bound phone
    // opens the screen in replace mode. A null context does nothing.
    internal fun toBindMobile(context: Context?) {
        if (context == null) {
            return
        }
        val intent = Intent(context, BindPhoneActivity::class.java)
        if (UserUtils.isMobileBound()) {
            intent.putExtra(BindSuccessActivity.WHETHER_TO_CHANGE_THE_PHONE_NUMBER, true)
        } else {
            intent.putExtra(BindSuccessActivity.WHETHER_TO_CHANGE_THE_PHONE_NUMBER, false)
        }
        if (UserUtils.isMobileBound()) {
            intent.putExtra(BindPhoneActivity.REPLACE_PHONE_NUMBER, true)
        } else {
            intent.putExtra(BindPhoneActivity.REPLACE_PHONE_NUMBER, false)
        }
        context.startActivity(intent)
    }

    private fun onSensorsTrack(index : Int, content : String?) {
        // Each list kind has a pair of codes: the first is used when content is null or empty (row
        // taps), the second when content is given (button taps). The adapter position, formatted
        // by StringUtils.formatPosition, is appended to the code.
        val code = when(mFamilyListType) {
            PPFamilyListType.DEFAULT -> if (content.isNullOrEmpty()) "Af013t01l+" else "Af013t02l+"
            PPFamilyListType.DAY -> if (content.isNullOrEmpty()) "Af013t03l+" else "Af013t04l+"
            PPFamilyListType.WEEK -> if (content.isNullOrEmpty()) "Af013t05l+" else "Af013t06l+"
        }

        SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null,
            code + StringUtils.formatPosition(index),  content)
    }

    private fun getEmptyHitText() = "暂时没有家族"

    companion object {
        /**
         * The type is set inside apply before any lifecycle call, so the lazy adapter and the
         * first request both see it.
         */
        fun newInstance(type : PPFamilyListType) = PPFamilyListFragment().apply {
            mFamilyListType = type
        }
    }

}

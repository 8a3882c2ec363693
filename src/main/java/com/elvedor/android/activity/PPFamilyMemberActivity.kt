/*
 * Shows the members of one family in a list and lets the caller pick from them, in a mode set by
 * the launching intent: plain browsing, gift multi-select, game gift single- or multi-select,
 * @-mention pick, or patriarch transfer. doRequestData fetches the list and fills
 * PPFamilyMemberAdapter. Taps, checkboxes and observer events set each item's isSelect flag
 * directly on the adapter's data. Counts, the result intent and the kick-out request are all
 * recomputed from those flags when needed. Managers can switch into bulk-cleanup mode to select
 * and kick members. setFinishResult returns the selected members as JSON and, in game mode, also
 * forwards their ids to H5.
 */
package com.elvedor.android.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.google.gson.reflect.TypeToken
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.usersystem.FamilyMemberRole
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.valmenix.yuanquan.R
import com.elvedor.android.PPConstant
import com.elvedor.android.adapter.PPFamilyMemberAdapter
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.bean.PPFamilyMemberDataInfo
import com.elvedor.android.bean.PPFamilyMemberInfo
import com.elvedor.android.bean.Sex
import com.elvedor.android.bean.hasOperationAuthority
import com.elvedor.android.bean.isFamilyManager
import com.elvedor.android.dialog.PPCommonDialog
import com.elvedor.android.dialog.PPFamilyMemberOperateDialog
import com.elvedor.android.dialog.PPFamilyOperateConfirmDialog
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.PPRoomListMoreView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sensetime.utils.NetworkUtils
import kotlinx.android.synthetic.main.activity_pp_nobility_member.*
import org.json.JSONObject

/**
 * 家族成员页面
 */
class PPFamilyMemberActivity : LocalActivity(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, OnLoadMoreListener,
    OnDataChangeObserver, OnRefreshListener {

    companion object {
        /**
         * Writes every mode flag under the string keys that the lazy fields read back, then
         * launches for a result so the caller can read SELECT_MEMBER_LIST. selectIds is a JSON
         * array of ids to pre-select in gift mode.
         */
        fun start(activity: Activity, familyId: String, isSendGift: Boolean = false, isTransferPatriarch: Boolean = false, isChat: Boolean = false, isGames: Boolean = false, isGamesMultiple: Boolean = true, extra: String = "", selectIds: String? = null, requestCode: Int = 0) {
            val intent = Intent(activity, PPFamilyMemberActivity::class.java)
            intent.putExtra("FAMILY_ID", familyId)
            intent.putExtra("IS_SEND_GIFT", isSendGift)
            intent.putExtra("SELECT_IDS", selectIds)
            intent.putExtra("isChat", isChat)
            intent.putExtra("isGames", isGames) // 用来判断是否是游戏送礼时候的弹窗
            intent.putExtra("isGamesMultiple", isGamesMultiple) // 用来判断是否是游戏送礼的单选多选
            intent.putExtra("extra", extra) // 业务参数自定义
            intent.putExtra("isTransferPatriarch", isTransferPatriarch)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Both flags are recomputed from each fetched list. updateAllSelectStatus syncs a sex's
     * select-all checkbox only when that sex is present, so a missing sex leaves its checkbox
     * untouched.
     */
    private var mHaveGirlMember = false   // 是否有女成员
    private var mHaveBoyMember = false   // 是否有男成员
    /**
     * Flipped by the bulk-cleanup button. updateKickOutFamilyUIStatus turns it into the adapter's
     * select mode and the visibility of the kick-out bar.
     */
    private var mIsBulkCleanupIng: Boolean = false//是否正在批量清理成员

    /**
     * 当前用户类型
     */
    private val mCurrentRole: String by lazy {
        // Resolved once, on first access. The lazy adapter also captures this value, so it stays
        // fixed for the activity's lifetime.
        initCurrentRole()
    }

    /**
     * 是否是送礼成员选择
     */
    private val mIsSendGift: Boolean by lazy {
        intent?.getBooleanExtra("IS_SEND_GIFT", false) ?: false
    }

    /**
     * 是否是游戏送礼成员选择
     */
    private val mIsGames: Boolean by lazy {
        intent?.getBooleanExtra("isGames", false) ?: false
    }

    /**
     * 是否是游戏送礼成员选择多选还是单选
     */
    private val mIsGamesMultiple: Boolean by lazy {
        // Reads false when the extra is absent, while start always writes it with a default of
        // true.
        intent?.getBooleanExtra("isGamesMultiple", false) ?: false
    }

    /**
     * 游戏业务参数
     */
    private val mGamesExtra: String by lazy {
        intent?.getStringExtra("extra") ?: ""
    }

    /**
     * 是否是转让族长成员选择
     */
    private val mIsTransferPatriarch: Boolean by lazy {
        intent?.getBooleanExtra("isTransferPatriarch", false) ?: false
    }

    /**
     * Unlike the fields above, this reads intent without a null check.
     */
    private val mIsChat: Boolean by lazy {
        intent.getBooleanExtra("isChat", false)
    }

    /**
     * 适配器
     */
    private val mAdapter: PPFamilyMemberAdapter by lazy {
        // mIsSendGift：送礼 // mIsGamesMultiple：多选
        PPFamilyMemberAdapter((mIsSendGift || (mIsGames && mIsGamesMultiple)), mCurrentRole)
    }
    /**
     * Shared by initViews, the success handler and setErrorView.
     */
    private val loadMoreModule: BaseLoadMoreModule by lazy { mAdapter.loadMoreModule }
    /**
     * Falls back to an empty string when the extra is missing. This value is sent as is to the
     * members, kick and role requests and appended to the filter URL.
     */
    private val mFamilyId: String by lazy {
        intent.getStringExtra("FAMILY_ID") ?: ""
    }

    /**
     * Reset to 1 on refresh. Both result handlers replace the list or pick an empty view only
     * while it is 1.
     */
    private var currentPage: Int = 1

    override fun getLayoutId(): Int = R.layout.activity_pp_nobility_member

    /**
     * Registers for member-change and filter-result notifications, wires refresh and load-more,
     * then sets visibility and the title according to the mode flags.
     */
    override fun initViews() {
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_FAMILY_MEMBER_INFO_CHANGE, this)
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.PP_FILTER_USER_LIST, this)
        mSmartRefreshLayout?.apply { setOnRefreshListener(this@PPFamilyMemberActivity) }
        mSmartRefreshLayout.c(false)
        mRvFamilyMember.layoutManager = LinearLayoutManager(this)
        loadMoreModule.isAutoLoadMore = false
        loadMoreModule.setOnLoadMoreListener(this)
        loadMoreModule.isEnableLoadMore = false
        loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        loadMoreModule.loadMoreView = PPRoomListMoreView("—— 已经到底了 ——")
        mRvFamilyMember.adapter = mAdapter
        // The select-all bar appears only in multi-select modes: gift sending, or games with
        // multi-select. Single-select games and all other modes hide it.
        if (mIsSendGift) {
            mLLChoose.visibility = View.VISIBLE
        } else {
            if (mIsGames) {
                if (mIsGamesMultiple) {
                    mLLChoose.visibility = View.VISIBLE
                } else {
                    mLLChoose.visibility = View.GONE
                }
            } else {
                mLLChoose.visibility = View.GONE
            }

        }
        // The member count is shown only in plain browsing mode.
        mTvMemberQuantity.visibility =
            if (mIsSendGift || mIsTransferPatriarch || mIsChat || mIsGames) View.GONE else View.VISIBLE
        // Title precedence is gift or games, then transfer, then chat. For example, isGames and
        // isTransferPatriarch both true shows the gift title.
        mTvTitle.text = if (mIsSendGift || mIsGames) {
            "请选择送礼对象"
        } else {
            if (mIsTransferPatriarch) {
                "请选择新的家族长"
            } else if (mIsChat) {
                "请选择@对象"
            } else {
                "家族成员"
            }
        }
        // This placeholder stays until the first response replaces it with the list or with an
        // empty or error view.
        val emptyView =
            createEmptyView(R.drawable.pp_icon_message_friends_empty, "正在加载...")
        // Bulk cleanup is offered only when isFamilyManager accepts the resolved role in browsing
        // mode. Gift, chat and game modes resolve to TOURIST anyway.
        if (isFamilyManager(mCurrentRole) && !mIsSendGift && !mIsTransferPatriarch && !mIsChat && !mIsGames) {
            tvBulkClearUp.visibility = View.VISIBLE
        }
        mAdapter.setEmptyView(emptyView)
    }

    override fun initListener() {
        mIvBack.setOnClickListener(this@PPFamilyMemberActivity)
        mTVConfirm.setOnClickListener(this@PPFamilyMemberActivity)
        mCBAllGirl.setOnCheckedChangeListener(this@PPFamilyMemberActivity)
        mCBAllBoy.setOnCheckedChangeListener(this@PPFamilyMemberActivity)
        tvBulkClearUp.setOnClickListener(this@PPFamilyMemberActivity)
        btFastFilter.setOnClickListener(this@PPFamilyMemberActivity)
        btKickOutFamily.setOnClickListener(this@PPFamilyMemberActivity)

        // In multi-select modes a row tap is ignored, and selection goes through the row's select
        // icon instead.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (mIsSendGift || ((mIsGames && mIsGamesMultiple))) {
                return@setOnItemClickListener
            }
            val memberInfo = mAdapter.getItem(position)
            // Because && binds tighter, this reads mIsChat || (mIsGames && !mIsGamesMultiple). The
            // tapped row's flag flips and every other row is cleared, then the result returns at
            // once. For example, tapping an unselected row 3 returns only that member. Matching is
            // by id, so rows sharing an id flip together.
            if (mIsChat || mIsGames && !mIsGamesMultiple) {
                mAdapter.data.forEach {
                    if (it.id == mAdapter.data[position].id) {
                        it.isSelect = !it.isSelect
                    } else {
                        it.isSelect = false
                    }
                }
                setFinishResult()
            } else {
                // Otherwise a transfer confirmation appears, or the per-member operation dialog,
                // which takes the family id and the tapped member.
                if (mIsTransferPatriarch) {
                    PPFamilyOperateConfirmDialog(
                        this,
                        "确认转让族长给Ta吗",
                        memberInfo.pic,
                        memberInfo.getFormatNickName(),
                        object : PPFamilyOperateConfirmDialog.OnOperateConfirmClickListener {
                            override fun onConfirm() {
                                // Passes the PATRIARCH role value, so a successful call makes the
                                // tapped member the family head.
                                setFamilyRole(memberInfo, FamilyMemberRole.PATRIARCH.value, "转让成功")
                            }
                        }).show()
                } else {
                    PPFamilyMemberOperateDialog(
                        this@PPFamilyMemberActivity,
                        mFamilyId,
                        mAdapter.getItem(position)
                    ).show()
                }
            }
        }

        // Child-click events fire only for these two view ids.
        mAdapter.addChildClickViewIds(R.id.mIVSelectMember, R.id.mIVSelectMemberFront)
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // The front icon is used in bulk-cleanup mode. Selection toggles only if
                // hasOperationAuthority lets the current role act on the member's role; otherwise
                // a toast explains the refusal. The kick-out button count is then refreshed.
                R.id.mIVSelectMemberFront -> {
                    if (hasOperationAuthority(mCurrentRole, mAdapter.data[position].family_role)) {
                        mAdapter.data[position].isSelect = !mAdapter.data[position].isSelect
                        mAdapter.notifyDataSetChanged()
                        updateKickOutFamilySelectBtStatus()
                    } else {
                        PromptUtils.showToast("ta的职位高于你，你不能踢出这个人")
                    }
                }
                // This icon toggles selection only in gift or game modes, then resyncs the
                // select-all boxes and the count. In other modes a tap just redraws.
                R.id.mIVSelectMember -> {
                    if (mIsSendGift || mIsGames) {
                        mAdapter.data[position].isSelect = !mAdapter.data[position].isSelect
                        updateAllSelectStatus()
                    }
                    mAdapter.notifyDataSetChanged()
                }
                else -> {

                }
            }
        }

    }
    /**
     * Recounts selected rows on every call. With 3 selected the button reads "踢出家族（3人）" with the
     * enabled background and white text; with 0 it shows the disabled look.
     */
    private fun updateKickOutFamilySelectBtStatus() {
        val selectCount = mAdapter.data.count { it.isSelect }

        if (selectCount > 0) {
            btKickOutFamily.setText(String.format("踢出家族（%d人）", selectCount))
            btKickOutFamily.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_kick_family_common))
            btKickOutFamily.setTextColor(ContextCompat.getColor(this, R.color.white))
        } else {
            btKickOutFamily.setText("踢出家族")
            btKickOutFamily.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_kick_family_unable))
            btKickOutFamily.setTextColor(ContextCompat.getColor(this, R.color.color_949499))
        }
    }
    /**
     * Called after single toggles and pre-selection. A sex's box is checked only when no member of
     * that sex remains unselected.
     */
    private fun updateAllSelectStatus() {
        //更新全选状态
        if (mHaveGirlMember) {
            // Two girls both selected gives true; one unselected girl gives false.
            val allSelect = mAdapter.data.none { !it.isSelect && it.sex == Sex.Girl.sex }

            //更新全选状态
            mCBAllGirl.setCheckedSilently(allSelect, false)
        }

        if (mHaveBoyMember) {
            val allSelect = mAdapter.data.none { !it.isSelect && it.sex == Sex.BOY.sex }
            mCBAllBoy.setCheckedSilently(allSelect, false)
        }

        // The count covers all selected rows regardless of sex.
        val selectCount = mAdapter.data.count { it.isSelect }
        mTVSelectNum.text = String.format("共%d人", selectCount)
    }

    /**
     * Gift and game modes request "all-members"; every other mode requests "members".
     */
    override fun doRequestData() {
        super.doRequestData()
        RetrofitRepo.getPpApiService().getFamilyMembers(
            apiType = if (mIsSendGift || mIsGames) "all-members" else "members",
            familyId = mFamilyId
        ).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                // Casts the callback result to the member data type. Failures go through
                // handleFailureData to setErrorView.
                handleSuccessData(result as PPFamilyMemberDataInfo?)
            }

            override fun onRequestFailure(result: BaseResult?) {
                handleFailureData(result as PPFamilyMemberDataInfo?)
            }

            private fun handleSuccessData(result: PPFamilyMemberDataInfo?) {
                mSmartRefreshLayout?.c()
                // In gift, transfer and game modes the current user is dropped from the list, so
                // they cannot pick themselves. Ids are compared as strings.
                val resultList = if (mIsSendGift || mIsTransferPatriarch || mIsGames) {
                    result?.data?.list?.filterNot { it.id == UserUtils.getUserId().toString() }
                } else {
                    result?.data?.list
                }
                // The count and sex flags use the filtered list, so the current user is not
                // counted in the modes that drop them.
                mTvMemberQuantity.text = "${resultList?.size}人"
                mHaveGirlMember = resultList?.any { it.sex == Sex.Girl.sex } ?: false
                mHaveBoyMember = resultList?.any { it.sex == Sex.BOY.sex } ?: false
                // On page 1 the adapter list is replaced. In gift mode the intent's pre-selected
                // ids are then applied to the newly set items.
                if (currentPage == 1) {
                    mAdapter.setList(resultList)
                    if (mIsSendGift){
                        updateMemberSelectStatus()
                    }
                    // An empty result swaps in the no-members view and returns before the
                    // load-more call.
                    if (resultList.isNullOrEmpty()) {
                        val emptyView = createEmptyView(
                            R.drawable.pp_icon_message_friends_empty,
                            "还没有家族成员哦~"
                        )
                        mAdapter.setEmptyView(emptyView)
                        return
                    }
                }
                loadMoreModule.loadMoreEnd()
            }

            private fun handleFailureData(result: PPFamilyMemberDataInfo?) {
                setErrorView(result)
            }
        })
    }

    /**
     * A missing SELECT_IDS extra or a null parse gives an empty list, and nothing changes. For
     * ["12","40"], both matching rows are marked and updateAllSelectStatus shows "共2人".
     */
    private fun updateMemberSelectStatus() {
        val selectIds =
            JSONUtils.fromJson<List<String>?>(intent.getStringExtra("SELECT_IDS"), object :
                TypeToken<List<String>>() {}.type) ?: emptyList()
        if (selectIds.isEmpty() || mAdapter.data.isEmpty()) {
            return
        }
        selectIds.forEach { mId ->
            mAdapter.data.forEach {
                if (mId == it.id) {
                    it.isSelect = true
                }
            }
        }
        mAdapter.notifyDataSetChanged()

        updateAllSelectStatus()
    }

    /**
     * Pull-to-refresh resets the page and refetches the whole list.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        currentPage = 1
        this@PPFamilyMemberActivity.doRequestData()
    }

    /**
     * Back finishes without setting a result. Confirm returns the selection. tvBulkClearUp toggles
     * cleanup mode. Fast filter opens a web page at OUT_FILTER_URL with the family id appended.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mIvBack -> {
                this@PPFamilyMemberActivity.finish()
            }

            R.id.mTVConfirm -> {
                setFinishResult()
            }
            R.id.tvBulkClearUp -> {
                mIsBulkCleanupIng = !mIsBulkCleanupIng
                updateKickOutFamilyUIStatus()
            }

            R.id.btFastFilter -> {
                CommonWebActivity.launch(
                    this,
                    "${PPConstant.OUT_FILTER_URL}${mFamilyId}"
                )
            }

            // The dialog shows the selected count. kickOutFamily recomputes the selection when the
            // dialog is confirmed.
            R.id.btKickOutFamily -> {
                val selectMembers = mAdapter.data.filter { it.isSelect }
                if (selectMembers.isEmpty()) {
                    PromptUtils.showToast("请先选择要踢出的成员")
                    return
                }

                PPCommonDialog(
                    this,
                    "确定要将${selectMembers.size}人踢出家族么？",
                    object : PPCommonDialog.OnConfirmClickListener {
                        override fun onConfirmClick() {
                            kickOutFamily()
                        }
                    }
                ).show()
            }
        }
    }
    /**
     * Syncs the button label, the kick-out bar, the adapter's select mode and the button state
     * with mIsBulkCleanupIng. It runs on each toggle and after a successful kick.
     */
    private fun updateKickOutFamilyUIStatus() {
        tvBulkClearUp.text = if (mIsBulkCleanupIng) "取消" else "批量清理"
        llBulkClearUp.visibility = if (mIsBulkCleanupIng) View.VISIBLE else View.GONE
        mAdapter.setSelectMode(mIsBulkCleanupIng)
        mAdapter.notifyDataSetChanged()
        updateKickOutFamilySelectBtStatus()
    }

    /**
     * Each id is appended with a trailing comma, and substring then drops the last comma. For ids
     * 5 and 9, "5,9," is sent as "5,9". The empty check returns before substring could get a
     * negative end.
     */
    private fun kickOutFamily() {
        // 获取选中的成员
        val selectMembers = mAdapter.data.filter { it.isSelect }
        var userIds: String = ""
        selectMembers.forEach {
            userIds = userIds.plus("${it.id},")
        }
        if (userIds.isEmpty()) {
            return
        }
        RetrofitRepo.getPpApiService()
            .batchKick(mFamilyId, userIds.substring(0, userIds.length - 1))
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    // Only an explicit success removes the kicked rows locally and leaves cleanup
                    // mode. A non-success result arriving here changes nothing.
                    if (result != null && result.isSuccess) {
                        PromptUtils.showToast("操作成功")
                        // 删除选中的
                        mAdapter.data.removeAll(selectMembers)
                        mIsBulkCleanupIng = false
                        updateKickOutFamilyUIStatus()
                    }
                }

                override fun onRequestFailure(result: BaseResult?) {
                    PromptUtils.showToast(result?.serverMsg ?: "操作失败")
                }
            })
    }

    /**
     * Returns every selected member as JSON under SELECT_MEMBER_LIST with RESULT_OK, then
     * finishes. An empty selection still returns RESULT_OK.
     */
    private fun setFinishResult() {
        val intent = Intent()
        val list = mAdapter.data.filter { it.isSelect }
        intent.putExtra("SELECT_MEMBER_LIST", JSONUtils.toJson(list))
        setResult(Activity.RESULT_OK, intent)
        // 游戏送礼时回传给 H5
        if (mIsGames && list.isNotEmpty()){
            gamesCallH5Result(list)
        }

        this@PPFamilyMemberActivity.finish()
    }

    //游戏送礼选择结果回传给H5
    private fun gamesCallH5Result(selectList: List<PPFamilyMemberInfo>){
        // 构建 JSON 对象
        val json = JSONObject().apply {
            // Message shape: action plus data holding userIds, for example "3,7" with the trailing
            // comma removed by removeSuffix, and cbParams echoing the caller's extra unchanged.
            put("action", "bridge.family.selectResult")
            val data = JSONObject().apply {
                put("userIds", StringBuilder().apply {
                    selectList.forEach { selectValue ->
                        append("${selectValue.id},")
                    }
                }.toString().removeSuffix(","))
                put("cbParams", mGamesExtra)
            }
            put("data", data)
        }
        // Posted as a JSON string on ISSUE_NOTIFY_NATIVE_TO_JS before setFinishResult calls
        // finish.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_NATIVE_TO_JS, json.toString())
    }

    /**
     * A select-all box sets every member of that sex to the box's state, so unchecking it clears
     * that sex's selections. The total count is then recomputed across all rows.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.mCBAllGirl -> {
                mAdapter.data.filter { it.sex == Sex.Girl.sex }.forEach {
                    it.isSelect = isChecked
                }
                mAdapter.notifyDataSetChanged()
            }
            R.id.mCBAllBoy -> {
                mAdapter.data.filter { it.sex == Sex.BOY.sex }.forEach {
                    it.isSelect = isChecked
                }
                mAdapter.notifyDataSetChanged()
            }
            else -> {

            }
        }
        //更新已选择的条目数量
        mTVSelectNum.text = "共${mAdapter.data.count { it.isSelect }}人"
    }

    override fun onLoadMore() {
    }

    /**
     * 设置转让族长
     */
    private fun setFamilyRole(
        familyMemberInfo: PPFamilyMemberInfo,
        role: String,
        operateSuccessMsg: String
    ) {
        // On success it toasts, opens MainActivity with SWITCH_PAGE 2 and broadcasts
        // PP_REFRESH_USER_INFO; this activity is not finished here. On failure it toasts the
        // server message or a fallback.
        RetrofitRepo.getPpApiService().setRole(
            mFamilyId,
            familyMemberInfo.id,
            role
        ).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                PromptUtils.showToast(operateSuccessMsg)
                val intent = Intent(this@PPFamilyMemberActivity, MainActivity::class.java)
                intent.putExtra("SWITCH_PAGE", 2)
                startActivity(intent)
                DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_REFRESH_USER_INFO)
            }

            override fun onRequestFailure(result: BaseResult?) {
                PromptUtils.showToast(result?.serverMsg ?: "操作失败")
            }
        })
    }

    /**
     * 创建空View
     *
     */
    private fun createEmptyView(img: Int, text: String): View {
        // Inflates a fresh view on every call. Callers pass it to setEmptyView, which replaces the
        // previous one.
        val emptyView = View.inflate(this@PPFamilyMemberActivity, R.layout.pp_user_friends_empty, null)
        val ivHeader = emptyView.findViewById<ImageView>(R.id.ivEmpty)
        val tvMsg = emptyView.findViewById<TextView>(R.id.tvMsg)
        ivHeader.setImageResource(img)
        tvMsg.text = text
        return emptyView
    }

    /**
     * On page 1 it picks an empty view: no network, a successful result with no data, or a generic
     * error. On later pages a failure steps currentPage back so a retry asks for the same page.
     */
    private fun setErrorView(result: PPFamilyMemberDataInfo?) {
        mSmartRefreshLayout?.c()
        if (currentPage == 1) {
            if (!NetworkUtils.a(this@PPFamilyMemberActivity)) {
                val emptyView =
                    createEmptyView(R.drawable.pp_icon_friends_no_network, "网络开小差啦")
                mAdapter.setEmptyView(emptyView)
            } else {
                if (result != null && result.isSuccess) {
                    val emptyView =
                        createEmptyView(R.drawable.pp_icon_message_friends_empty, "还没有家族成员哦")
                    mAdapter.setEmptyView(emptyView)
                } else {
                    val emptyView = createEmptyView(
                        R.drawable.pp_icon_message_friends_empty,
                        "加载出错，请稍后重试"
                    )
                    mAdapter.setEmptyView(emptyView)
                }
            }
        } else {
            if (result != null && result.isSuccess) {
                loadMoreModule.loadMoreEnd()
            } else {
                if (currentPage > 1) {
                    currentPage--
                }
                loadMoreModule.loadMoreFail()
            }
        }
    }

    /**
     * A member-info change refetches without resetting currentPage.
     */
    override fun onDataChanged(issue: IssueKey?, value: Any?) {
        when (issue) {
            IssueKey.ISSUE_FAMILY_MEMBER_INFO_CHANGE -> {
                doRequestData()
            }

            IssueKey.PP_FILTER_USER_LIST -> {
                // Expects a map whose "users" entry is a comma-separated id string, and skips
                // empty strings. "4,8" becomes ["4","8"]. Selections are only added, never
                // cleared, then the list redraws and the kick button updates.
                val dataMap: Map<String, String> = value as Map<String, String>
                dataMap.get("users")?.takeIf {
                    it.isNotEmpty() && it.length > 0
                }?.split(",")?.run {
                    updateFilterUserSelectStatus(this)
                    mAdapter.notifyDataSetChanged()
                    updateKickOutFamilySelectBtStatus()
                }
            }

            else -> {

            }
        }
    }

    /**
     * Marks rows whose id appears in idList, and rows not listed keep their state. Empty data or
     * an empty list is a no-op.
     */
    private fun updateFilterUserSelectStatus(idList: List<String>?) {
        mAdapter.data?.takeIf { it.isNotEmpty() }?.let {
            idList?.takeIf { it.isNotEmpty() }?.let { list ->
                mAdapter.data.forEach { info ->
                    list.forEach { idStr ->
                        if (idStr == info.id) {
                            info.isSelect = true
                            return@forEach
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化当前用户的家族角色（成员、管理员、族长）
     */
    private fun initCurrentRole(): String {
        // Gift, chat and game modes always act as TOURIST. Otherwise the stored family role is
        // used only when the user's family id text equals the FAMILY_ID extra, falling back to TOURIST.
        // Any other user is TOURIST.
        return if (intent?.getBooleanExtra("IS_SEND_GIFT", false) ?: false) {
            FamilyMemberRole.TOURIST.value
        } else if (intent?.getBooleanExtra("isChat", false) ?: false) {
            FamilyMemberRole.TOURIST.value
        } else if (intent?.getBooleanExtra("isGames", false) ?: false) {
            FamilyMemberRole.TOURIST.value // 这里不需要权限
        } else {
            if (UserUtils.getUserIdText() == intent?.getStringExtra("FAMILY_ID") ?: "") {
                UserUtils.getFamilyRole() ?: FamilyMemberRole.TOURIST.value
            } else {
                FamilyMemberRole.TOURIST.value
            }
        }
    }

}

/*
 * Shows a user's profile page. The fragment observes person info from an activity-scoped view
 * model, and each non-null value fills the signature, a three-column grid of base data, and the
 * interest and tag groups. When the user belongs to a family, it also fills a family card loaded
 * by a separate request. A null value, or any emission of the model's refresh signal, switches the
 * page to the network-error view. Views must be set up before the view model is observed, because
 * the observers write straight into them. Tapping the grid's goto icon copies the number from the
 * last received info.
 */
package com.elvedor.android.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.effective.android.panel.utils.DisplayUtil
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PPFamilyInfoResult
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.adapter.PPInterestAdapter
import com.elvedor.android.adapter.PPPersonBaseDataAdapter
import com.elvedor.android.adapter.PPTagsAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.manager.PPPersonalModel
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.widget.PPBaseDataItemDecoration
import kotlinx.android.synthetic.main.pp_fragment_new_personal.*

class PPNewPersonFragment : LocalFragment() {

    companion object {
        /**
         * Sets the id directly on the field. Within this fragment it is used only as the content
         * of the tracking event sent on the copy click.
         */
        fun newInstance(userId: Long): PPNewPersonFragment {
            val fragment = PPNewPersonFragment()
            fragment.pickUserId = userId
            return fragment
        }
    }

    // Stays -1 unless set through newInstance.
    var pickUserId = -1L
    // Holds the last non-null info from the model. It is null until the first emission, and the
    // copy click checks for that.
    private var data: PersonInfoData? = null
    // Scoped to the activity, so every fragment of the same activity that asks for this class gets
    // the same model instance.
    val model: PPPersonalModel by lazy{ViewModelProvider(requireActivity()).get(PPPersonalModel::class.java)}
    val mInterestAdapter by lazy { PPInterestAdapter(requireContext()) }
    val mTagsAdapter by lazy { PPTagsAdapter(requireContext()) }
    // Created eagerly because it needs no context, unlike the two lazy adapters that call
    // requireContext.
    val mBaseDataAdapter = PPPersonBaseDataAdapter()
    override fun getLayoutId(): Int {
        return R.layout.pp_fragment_new_personal
    }

    // Views and adapters are configured before observing, because the observer callbacks write
    // into them.
    override fun onInitFastData() {
        onInitViews()
        onInitViewModel()
    }

    private fun onInitViewModel() {
        val liveData = model.personInfo
        liveData.observe(this, Observer { info ->
            if (info == null) {
                onShowEmpty()
                return@Observer
            }
            data = info
            onInitData(info)
        })
        // Any refresh emission shows the error view regardless of its value, and it leaves data
        // unchanged.
        model.refreshSignal.observe(this, Observer { onShowEmpty() })
    }

    private fun onInitViews() {
        // Three columns, matching the span count given to the item decoration with its 16dp gap.
        mRVData.layoutManager = GridLayoutManager(requireContext(), 3)
        mRVData.addItemDecoration(PPBaseDataItemDecoration(DisplayUtils.dp2px(16), 3))
        // Registers the goto icon so that clicks on it reach the child-click listener set below.
        mBaseDataAdapter.addChildClickViewIds(R.id.mIVGoto)
        mRVData.adapter = mBaseDataAdapter
        mInterest.setSpacingOrientationV(DisplayUtil.a(requireContext(), 8f))
        mInterest.setSpacingOrientationH(DisplayUtil.a(requireContext(), 6f))
        mInterest.adapter = mInterestAdapter
        mTags.setSpacingOrientationH(DisplayUtil.a(requireContext(), 8f))
        mTags.adapter = mTagsAdapter
        // Copies the user's number to the clipboard
        mBaseDataAdapter.setOnItemChildClickListener { _, view, _ ->
            if (view.id == R.id.mIVGoto) {
                // Before the first info arrives there is no number to copy, so only a loading
                // toast is shown.
                if (data == null) {
                    PromptUtils.showToast("正在加载信息")
                    return@setOnItemChildClickListener
                }
                SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af004b003", pickUserId)
                val clipboardManager =
                    requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // If mm_no is null, the safe call passes null as the clip text.
                val clipData = ClipData.newPlainText("Label", data?.mm_no?.toString())
                clipboardManager.setPrimaryClip(clipData)
                PromptUtils.showToast("复制成功")
            }
        }
    }

    private fun onInitData(data: PersonInfoData) {
        // Only a null autograph falls back to the fixed signature text; an empty one is shown as
        // is.
        mTVSign.text = data.autograph ?: "我很神秘，但我还是想和你交个朋友~"
        addBaseData(data)
        val interest = data.interest
        val tags = data.label
        // When both are empty, the whole tag block is hidden. Otherwise each group is shown or
        // hidden on its own, so one empty group never hides the other.
        if (interest.isNullOrEmpty() && tags.isNullOrEmpty()) {
            mLLTagContent.visibility = View.GONE
        } else {
            mLLTagContent.visibility = View.VISIBLE
            if (interest.isNullOrEmpty()) {
                mTVInterest.visibility = View.GONE
                mInterest.visibility = View.GONE
            } else {
                mTVInterest.visibility = View.VISIBLE
                mInterest.visibility = View.VISIBLE
                setTagData(interest)
            }
            if (tags.isNullOrEmpty()) {
                mTVTags.visibility = View.GONE
                mTags.visibility = View.GONE
            } else {
                mTVTags.visibility = View.VISIBLE
                mTags.visibility = View.VISIBLE
                mTagsAdapter.setTagsAndRefresh(tags)
            }
        }
        // The family card appears only for a positive id. Its click opens the detail page by
        // appending the id to the base URL. Name, level, member count and avatar arrive later from
        // getFamilyInfo.
        if (data.family_id > 0) {
            clFamilyInfo.visibility = View.VISIBLE
            clFamilyInfo.setOnClickListener {
                CommonWebActivity.launch(context, "${PPConstant.FAMILY_DETAIL_URL}${data.family_id}")
            }
            getFamilyInfo(data.family_id)
        }
    }

    private fun getFamilyInfo(familyId: Long) {
        RetrofitRepo.getPpApiService().getFamilyInfo(familyId.toString())
                .setClass(PPFamilyInfoResult::class.java)
                .enqueue(object : RequestCallback<PPFamilyInfoResult> {
                    override fun onRequestSuccess(result: PPFamilyInfoResult?) {
                        showFamilyInfo(result as PPFamilyInfoResult?)
                    }

                    override fun onRequestFailure(result: PPFamilyInfoResult?) {
                        handleFailure(result as PPFamilyInfoResult?)
                    }

                    private fun showFamilyInfo(result: PPFamilyInfoResult?) {
                        // A result without data or page leaves the card fields as they were.
                        val page = result?.data?.page ?: return

                        tvFamilyName.text = page.name
                        mTvFamilyLevel.text = page.level
                        mTvMemberQuantity.text =
                                page.memeber_num.toString()
                        ImageUtils.loadWithPlaceholder(
                                ifFamilyAvatar,
                                page.avatar,
                                R.drawable.default_badge_img
                        )
                    }

                    private fun handleFailure(result: PPFamilyInfoResult?) {

                    }
                })
    }

    private fun addBaseData(personInfo: PersonInfoData) {
        // Each triple is key, label and value. Rows appear in this fixed order, and null fields
        // are skipped, so the grid lists only what the user filled in.
        val list = ArrayList<Triple<String, String, String>>()
        if (personInfo.mm_no != null) {
            list.add(Triple("meme_id", "缘圈号", personInfo.mm_no.toString()))
        }
        // A null constellation reads as 0. A number missing from the map, such as 13, also falls
        // back to the undisclosed label.
        list.add(Triple("constellation", "星座", constellationNames[personInfo.constellation
                ?: 0] ?: "保密"))
        if (personInfo.location != null) {
            list.add(Triple("vocation", "家乡", personInfo.location!!))
        }
        if (personInfo.vocation != null) {
            list.add(Triple("vocation", "职业", personInfo.vocation!!))
        }
        if (personInfo.education != null) {
            list.add(Triple("education", "学历", personInfo.education!!))
        }
        if (personInfo.salary != null) {
            list.add(Triple("salary", "年薪", personInfo.salary!!))
        }
        if (personInfo.character != null) {
            list.add(Triple("character", "性格", personInfo.character!!))
        }
        if (personInfo.figure != null) {
            list.add(Triple("figure", "身材", personInfo.figure!!))
        }
        personInfo.weight?.let {
            list.add(Triple("weight", "体重", personInfo.weight!!))
        }
        personInfo.height?.let {
            list.add(Triple("height", "身高", personInfo.height!!))
        }
        personInfo.emotion_status?.let {
            list.add(Triple("emotion_status", "情感状态", personInfo.emotion_status!!))
        }
        personInfo.accept_dates?.let {
            list.add(Triple("accept_dates", "是否接受约会", personInfo.accept_dates!!))
        }

        mBaseDataAdapter.setList(list)
    }


    // Flattens the map into (category, item) pairs, following the fixed order of the five
    // categories. Keys other than these five are ignored.
    private fun setTagData(tagsMap: HashMap<String, ArrayList<String>>) {
        val list = ArrayList<Pair<String, String>>()
        addInterest("运动", tagsMap, list)
        addInterest("美食", tagsMap, list)
        addInterest("音乐", tagsMap, list)
        addInterest("书籍", tagsMap, list)
        addInterest("影视", tagsMap, list)
        mInterestAdapter.setTags(list)
    }

    private fun addInterest(tag: String, tagsMap: HashMap<String, ArrayList<String>>, list: ArrayList<Pair<String, String>>) {
        val area = tagsMap[tag]
        // A missing or empty category adds nothing. For example, 运动 mapped to [a, b] appends (运动,
        // a) and then (运动, b).
        if (area.isNullOrEmpty()) return

        area.forEach {
            list.add(Pair(tag, it))
        }
    }

    // Leaves data and the already filled views as they are; it only overlays the error view and
    // hides the control bar.
    private fun onShowEmpty() {
        mIncludeError.visibility = View.VISIBLE
        mIVCover.setImageResource(R.drawable.pp_icon_friends_no_network)
        mTVHint.text = "网络开小差啦"
        mLLControl.visibility = View.GONE
    }

    // Nothing is loaded lazily; all setup happens in onInitFastData.
    override fun onInitLazyData() {
    }
}

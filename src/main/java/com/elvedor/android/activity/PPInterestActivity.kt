/*
 * Shows five fixed categories of interest tags as wrapping tag grids, restores which tags were
 * chosen from a JSON map passed in the intent, and sends the chosen set to the server. During
 * initViews, onInitData and filterData set the selection flag on matching PairInfo entries before
 * each list is handed to its adapter, so the first bind already shows the restored state. After
 * that, taps flip the flags in place on the adapter's items. The save button reads those flags
 * back per category into a map keyed by category name, sends it as PersonInfoData.interest, and
 * closes the screen on success.
 */
package com.elvedor.android.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.effective.android.panel.utils.DisplayUtil
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.reflect.TypeToken
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.elvedor.android.adapter.PPSelectInterestAdapter
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.bean.PairInfo
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.widget.PPTagSelectItemDecoration

import java.util.ArrayList
import java.util.HashMap

/**
 * Package:com.elvedor.android.activity
 * Description:兴趣爱好
 */
class PPInterestActivity : LocalActivity() {

    /**
     * Lazily read intent extra holding the previously saved interest map as JSON; it is null when
     * the extra is absent, and it is first read in onInitData.
     */
    val data: String? by lazy { intent?.getStringExtra("data") }

    /**
     * Each category string here is repeated as a map key in saveData and as a case in filterData;
     * all three must stay identical or restored and saved tags will not line up.
     */
    val mExerciseAdapter = PPSelectInterestAdapter("运动")
    val mFoodAdapter = PPSelectInterestAdapter("美食")
    val mMusicAdapter = PPSelectInterestAdapter("音乐")
    val mBookAdapter = PPSelectInterestAdapter("书籍")
    val mVideoAdapter = PPSelectInterestAdapter("影视")
    // ·运动
    val mExerciseData =
        ArrayList<PairInfo>().apply {
            // Every tag starts unselected: first is the selection flag and second is the label,
            // which is compared by exact string equality against saved data.
            add(PairInfo(false, "跑步"))
            add(PairInfo(false, "球类"))
            add(PairInfo(false, "游泳"))
            add(PairInfo(false, "武术"))
            add(PairInfo(false, "爬山"))
            add(PairInfo(false, "滑冰"))
            add(PairInfo(false, "钓鱼"))
            add(PairInfo(false, "麻将"))
            add(PairInfo(false, "王者"))
            add(PairInfo(false, "吃鸡"))
            add(PairInfo(false, "健美操"))
            add(PairInfo(false, "自行车"))
        }

    //·美食
    val mFoodData =
        ArrayList<PairInfo>().apply {
            add(PairInfo(false, "炒菜"))
            add(PairInfo(false, "凉菜"))
            add(PairInfo(false, "烧烤"))
            add(PairInfo(false, "炸串"))
            add(PairInfo(false, "卤味"))
            add(PairInfo(false, "火锅"))
            add(PairInfo(false, "快餐"))
            add(PairInfo(false, "西餐"))
            add(PairInfo(false, "甜点"))
            add(PairInfo(false, "烘焙"))
            add(PairInfo(false, "沙拉"))
            add(PairInfo(false, "面食"))
        }

    //·音乐
    val mMusicData =
        ArrayList<PairInfo>().apply {
            add(PairInfo(false, "说唱"))
            add(PairInfo(false, "古风"))
            add(PairInfo(false, "民谣"))
            add(PairInfo(false, "喊麦"))
            add(PairInfo(false, "摇滚"))
            add(PairInfo(false, "日语歌"))
            add(PairInfo(false, "英文歌"))
            add(PairInfo(false, "流行歌曲"))
            add(PairInfo(false, "原创曲目"))
            add(PairInfo(false, "网络歌曲"))
            add(PairInfo(false, "经典曲目"))
        }

    //·书籍
    val mBookData =
        ArrayList<PairInfo>().apply {
            add(PairInfo(false, "小说"))
            add(PairInfo(false, "文学"))
            add(PairInfo(false, "两性"))
            add(PairInfo(false, "军事"))
            add(PairInfo(false, "家居"))
            add(PairInfo(false, "时尚"))
            add(PairInfo(false, "传记"))
            add(PairInfo(false, "艺术"))
            add(PairInfo(false, "管理"))
            add(PairInfo(false, "经济"))
            add(PairInfo(false, "法律"))
            add(PairInfo(false, "哲学"))
        }

    //·影视
    val mVideoData =
        ArrayList<PairInfo>().apply {
            add(PairInfo(false, "爱情片"))
            add(PairInfo(false, "惊悚片"))
            add(PairInfo(false, "喜剧片"))
            add(PairInfo(false, "恐怖片"))
            add(PairInfo(false, "悬疑片"))
            add(PairInfo(false, "科幻片"))
            add(PairInfo(false, "纪录片"))
            add(PairInfo(false, "文艺片"))
            add(PairInfo(false, "动作片"))
        }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // Orientation requests are dropped whenever isRequestedOrientation() returns true;
        // otherwise they go on to the platform.
        if (isRequestedOrientation()) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both are set before super.onCreate, so they are already in place when the base
        // activity's own onCreate runs.
        needFixStatueBar = true
        orientation()
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int =
        R.layout.activity_p_p_interest


    override fun initViews() {
        // Must run before the setData calls below so the lists already carry restored flags when
        // the adapters first bind them.
        onInitData()
        onInitRV(findViewById(R.id.mRVExercise), mExerciseAdapter)
        setData(mExerciseData, mExerciseAdapter)
        onInitClick(mExerciseAdapter)

        onInitRV(findViewById(R.id.mRVFood), mFoodAdapter)
        setData(mFoodData, mFoodAdapter)
        onInitClick(mFoodAdapter)

        onInitRV(findViewById(R.id.mRVMusic), mMusicAdapter)
        setData(mMusicData, mMusicAdapter)
        onInitClick(mMusicAdapter)

        onInitRV(findViewById(R.id.mRVBook), mBookAdapter)
        setData(mBookData, mBookAdapter)
        onInitClick(mBookAdapter)

        onInitRV(findViewById(R.id.mRVVideo), mVideoAdapter)
        setData(mVideoData, mVideoAdapter)
        onInitClick(mVideoAdapter)

        // Save collects and uploads the selection; back closes without saving, so toggles made on
        // this screen are discarded.
        findViewById<TextView>(R.id.tev_save).setOnClickListener { saveData() }
        findViewById<ImageView>(R.id.img_back_other).setOnClickListener { finish() }
    }

    private fun saveData() {
        // Categories with no selected tag get no key at all. If nothing is selected anywhere, an
        // empty map is still sent.
        val allData : HashMap<String, ArrayList<String>> = HashMap()
        saveData("运动", allData, mExerciseAdapter)
        saveData("美食", allData, mFoodAdapter)
        saveData("音乐", allData, mMusicAdapter)
        saveData("书籍", allData, mBookAdapter)
        saveData("影视", allData, mVideoAdapter)

        val param: PersonInfoData = PersonInfoData().apply {
            this.interest = allData
        }

        // On success the screen closes. On failure this toast is shown in addition to the one
        // updatePPUserInfo shows.
        updatePPUserInfo(param,"兴趣爱好", object:RequestCallback<BaseResult>{
            override fun onRequestSuccess(result: BaseResult?) {
                finish()
            }

            override fun onRequestFailure(result: BaseResult?) {
                PromptUtils.showToast("修改兴趣标签失败")
            }
        })

    }

    /**
     * Copies the labels of flagged items, in list order, from the adapter's current data into
     * allData under showName. Example: if 跑步 and 游泳 are flagged, allData["运动"] becomes [跑步, 游泳].
     */
    private fun saveData(showName:String, allData : HashMap<String, ArrayList<String>>, mAdapter : BaseQuickAdapter<PairInfo, BaseViewHolder>) {
        val models = mAdapter.data
        val tempData = ArrayList<String>()
        models.forEach {
            if (it.first) {
                tempData.add(it.second)
            }
        }

        // A category with nothing selected is left out of the map instead of being stored as an
        // empty list.
        if (tempData.isEmpty()) {
            return
        }

        allData[showName] = tempData
    }

    /**
     * 过滤数据
     */
    private fun onInitData() {
        // With no extra, or an empty one, every tag keeps its initial false flag.
        if (data.isNullOrEmpty()) {
            return
        }
        val type = object : TypeToken<HashMap<String, List<String>>>() {}.type
        // The parse result may be null; both null and an empty map leave all flags unchanged.
        val typeAll = JSONUtils.fromJson(data, type) as HashMap<String, List<String>>?
        if (typeAll.isNullOrEmpty()) {
            return
        }

        typeAll.forEach {
            filterData(it)
        }

    }

    /**
     * 对数据进行过滤
     * @data 标签数据 <String, List<String>> 前者为标签名称 后者为具体的标签列表
     */
    private fun filterData(data: Map.Entry<String, List<String>>) {

        val tagName = data.key
        val tagData = data.value

        // Each known category's flags are fully overwritten: tags listed in the saved data become
        // true and all others false. Unknown category keys are ignored, and saved labels not in
        // the fixed lists are dropped. Example: {"运动":["跑步","游泳"]} marks those two and clears the
        // other ten exercise tags.
        when (tagName) {
            "运动" -> {
                mExerciseData.forEach {
                    it.first = tagData.contains(it.second)
                }
            }
            "美食" -> {
                mFoodData.forEach {
                    it.first = tagData.contains(it.second)
                }
            }
            "音乐" -> {
                mMusicData.forEach {
                    it.first = tagData.contains(it.second)
                }
            }
            "书籍" -> {
                mBookData.forEach {
                    it.first = tagData.contains(it.second)
                }
            }
            "影视" -> {
                mVideoData.forEach {
                    it.first = tagData.contains(it.second)
                }
            }
        }


    }



    /**
     * 赋值数据
     */
    private fun setData(list: ArrayList<PairInfo>, mAdapter : BaseQuickAdapter<PairInfo, BaseViewHolder>) {
        // Hands the category list to the adapter. Later toggles change the PairInfo objects the
        // adapter holds, and saveData reads them back through adapter.data.
        mAdapter.setList(list)
    }

    /**
     * 初始化列表的 item 点击事件
     */
    private fun onInitClick(mAdapter : BaseQuickAdapter<PairInfo, BaseViewHolder>) {
        // Toggling mutates the tapped PairInfo directly and redraws only that row. Example:
        // tapping position 2 in the exercise grid flips 游泳 from false to true. No other state
        // records the selection.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data as ArrayList<PairInfo>
            item[position].first = !item[position].first
            adapter.notifyItemChanged(position)
        }
    }

    /**
     * 初始化列表
     */
    private fun onInitRV(mRVTag : RecyclerView, mAdapter : BaseQuickAdapter<PairInfo, BaseViewHolder>) {
        // Row direction with wrapping lets tags of different widths flow onto as many lines as
        // needed; alignment starts each line at the left edge.
        val layoutManager: FlexboxLayoutManager = FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP)
        layoutManager.alignItems = AlignItems.STRETCH
        layoutManager.justifyContent = JustifyContent.FLEX_START
        mRVTag.layoutManager = layoutManager
        // The spacing arguments are 6dp and 12dp, converted to pixels for the current screen
        // density.
        mRVTag.addItemDecoration(
            PPTagSelectItemDecoration(
                DisplayUtil.dip2px(this@PPInterestActivity, 6f),
                DisplayUtil.dip2px(this@PPInterestActivity, 12f)
            ))

        // The layout manager and decoration are set before the adapter, so the first layout
        // already uses flex wrapping and spacing.
        mRVTag.adapter = mAdapter
    }

    private fun updatePPUserInfo(
        ppUserRequest: PersonInfoData,
        action: String,
        callback: RequestCallback<BaseResult>?
    ) {
        // The caller's callback runs before the toast in both paths. The success toast reads
        // "<action>修改成功". On failure the server's serverMsg is shown when present; otherwise the
        // fallback "<action>修改失败" is shown.
        RetrofitRepo.getPpApiService().updateUserInfo(ppUserRequest).setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    callback?.onRequestSuccess(result)
                    PromptUtils.showToast("${action}修改成功")
                }

                override fun onRequestFailure(result: BaseResult?) {
                    callback?.onRequestFailure(result)
                    val serverMsg: String? = result?.serverMsg
                    PromptUtils.showToast(
                        serverMsg ?: "${action}修改失败"
                    )
                }
            })
    }
}

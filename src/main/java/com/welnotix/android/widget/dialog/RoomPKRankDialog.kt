/*
 * Shows a two-page PK contribution ranking dialog, each page a RecyclerView fed by one of two
 * RankAdapter instances; the first page always uses the adapter created with isSelf true.
 * Switching pages goes through the tab group: onTabChanged moves the pager, and selectPageByType
 * sets both together. bindPKId stores the two ids and chooses which title order the tabs show. A
 * caller fills a page with RankAdapter.setData, which turns a user list into one top-three row
 * followed by one row per remaining user. Dismissing releases RetrofitManager registrations under
 * TAG.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.graphics.Color
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.valmenix.yuanquan.R
import com.welnotix.android.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.cloudapi.result.LianMaiRankResult
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.NormalItem
import com.welnotix.android.utils.Top3Item
import com.welnotix.android.utils.TypeViewData
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.IndexViewPager
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.common.ScrollableTabGroup
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * 直播间PK互动排行榜
 */

@NBSInstrumented
class RoomPKRankDialog(context: Context) : BaseDialog(context, R.layout.room_pk_rank_dialog), ScrollableTabGroup.OnTabChangeListener {
    /**
     * Key passed to RetrofitManager.unregister in dismiss, so requests registered under this tag
     * are released when the dialog closes.
     */
    val TAG = "RoomPKRankDialog"

    /**
     * leftArray is shown when selfId equals the live star id and rightArray otherwise; either way
     * tab index 0 still maps to page 0, which holds selfAdapter.
     */
    val leftArray = arrayOf("我方榜单", "对方榜单")
    val rightArray = arrayOf("对方榜单", "我方榜单")

    /**
     * Zero until bindPKId is called.
     */
    private var selfId: Long = 0
    private var otherId: Long = 0

    private lateinit var selfAdapter: RankAdapter
    private lateinit var otherAdapter: RankAdapter
    private lateinit var pageAdapter: ViewPagerAdapter

    init {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        selfAdapter = RankAdapter(true)
        otherAdapter = RankAdapter()
        // ViewPagerAdapter reads only the size of this list, so the pager always has two pages
        // whatever the id values are.
        pageAdapter = ViewPagerAdapter(arrayListOf(selfId, otherId))
        findViewById<IndexViewPager>(R.id.mViewPager).adapter = pageAdapter
        // With scrolling turned off on the pager, pages change only through tab selection or
        // selectPageByType.
        findViewById<IndexViewPager>(R.id.mViewPager).setCanScroll(false)
        findViewById<ScrollableTabGroup>(R.id.ScrollableTabGroup).setTabTitles(leftArray)
        findViewById<ScrollableTabGroup>(R.id.ScrollableTabGroup).setOnTabChangeListener(this)
    }

    /**
     * Tab titles are reset here because the order depends on whether the given self id is the
     * current star.
     */
    fun bindPKId(self: Long, other: Long) {
        selfId = self
        otherId = other
        if (selfId == LiveCommonData.getStarId()) {
            findViewById<ScrollableTabGroup>(R.id.ScrollableTabGroup).setTabTitles(leftArray)
        } else {
            findViewById<ScrollableTabGroup>(R.id.ScrollableTabGroup).setTabTitles(rightArray)
        }
    }

    /**
     * Sets the tab and the pager to the same index so the highlighted title matches the visible
     * list; true gives 0, false gives 1.
     */
    fun selectPageByType(isSelf: Boolean) {
        val index = if(isSelf) 0 else 1
        findViewById<ScrollableTabGroup>(R.id.ScrollableTabGroup).selectTab(index)
        findViewById<IndexViewPager>(R.id.mViewPager).currentItem = index
    }

    /**
     * Passes false for smooth scroll, so the page jumps without animation.
     */
    override fun onTabChanged(tabGroup: ScrollableTabGroup, selectedTab: View, index: Int) {
        findViewById<IndexViewPager>(R.id.mViewPager).setCurrentItem(index, false)
    }

    override fun show() {
        super.show()
        if(Cache.getLianMaiStatus() == null) {

        }
    }

    /**
     * Each page view is both the container child and the key object returned by instantiateItem,
     * which is why isViewFromObject compares the view with the object directly.
     */
    inner class ViewPagerAdapter(val pages: ArrayList<Long>) : PagerAdapter() {

        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view == o
        }

        override fun getCount(): Int {
            return pages.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(container.context)
            // Inflated without a parent and then added to the container by hand; destroyItem
            // removes the same view.
            val view = inflater.inflate(R.layout.room_pk_dialog_recyclerview, null)
            view.findViewById<RecyclerView>(R.id.recyclerView).let {
                it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                // Position 0 gets selfAdapter and every other position gets otherAdapter.
                if(position == 0) {
                    it.adapter = selfAdapter
                } else {
                    it.adapter = otherAdapter
                }
            }
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(any as View)
        }
    }


    /**
     * Appends count users flagged isPlaceHolder, which bindCommData shows with the fixed name
     * "虚位以待"; a null list gets nothing added.
     */
    private fun addPlaceHolderData(data: ArrayList<LianMaiRankResult.User>?, count: Int) {
        for (index in 0 until count) {
            val user = LianMaiRankResult.User().also {
                it.isPlaceHolder = true
            }
            data?.add(user)
        }
    }

    /**
     * isSelf only chooses the rank badge color; typeViewList holds one row per adapter position,
     * keyed from 0 upward.
     */
    inner class RankAdapter(var isSelf: Boolean = false) : BaseRecyclerViewAdapter() {

        private var index: Int = 0
        private val typeViewList = SparseArray<TypeViewData>()

        /**
         * Rebuilds all rows from scratch and modifies the caller's list. For 5 users, row 0 is the
         * top-three row with users 1 to 3, and rows 1 and 2 hold users 4 and 5, giving a count of
         * 3.
         */
        fun setData(list: ArrayList<LianMaiRankResult.User>) {
            index = 0
            typeViewList.clear()
            addTop3(list)
            addNormal(list)
            notifyDataSetChanged()
        }

        /**
         * A list with fewer than three users is padded with placeholders first: each removeAt(0)
         * takes the current head, and removing them from the list means addNormal sees only the rest.
         */
        private fun addTop3(value: ArrayList<LianMaiRankResult.User>) {
            if (value.size < 3) {
                addPlaceHolderData(value, 3 - value.size)
            }
            val top3List = arrayListOf<LianMaiRankResult.User>().apply {
                add(value.removeAt(0))
                add(value.removeAt(0))
                add(value.removeAt(0))
            }
            typeViewList.put(index++, TypeViewData(Top3Item(), top3List))
        }

        private fun addNormal(value: ArrayList<LianMaiRankResult.User>) {
            for (vb in value) {
                typeViewList.put(index++, TypeViewData(NormalItem(), vb))
            }
        }

        override fun getItemViewType(position: Int): Int {
            return typeViewList.get(position).type.getViewType()
        }

        /**
         * Every row type spans the full width.
         */
        override fun isFullItem(type: Int): Boolean {
            return true
        }

        override fun getAdapterItemCount(): Int {
            return typeViewList.size()
        }

        /**
         * View type 8 is the one this adapter treats as the top-three row, and onExtendBindView
         * checks the same value; every other type uses the normal item layout.
         */
        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val layoutId = when (viewType) {
                8 -> { R.layout.pk_dialog_top3_item }
                else -> { R.layout.pk_dialog_normal_item }
            }
            val holder = RankViewHolder(LayoutInflater.from(parent?.context).inflate(layoutId, parent, false))
            return holder
        }

        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            val itemType = getItemViewType(position)
            val bindData = typeViewList.get(position).data
            val holder = viewHolder as RankViewHolder
            with(holder.itemView) {
                when (itemType) {
                    8 /* top3 */ -> {
                        val childViewList = bindData as ArrayList<LianMaiRankResult.User>
                        childViewList.forEachIndexed { index, user ->
                            when (index) {
                                0 -> {
                                    // When the first user is the MVP, the MVP icon replaces the
                                    // rank badge; otherwise the badge shows and the icon is
                                    // hidden.
                                    if (user.isMvp) {
                                        findViewById<ImageView>(R.id.ivMvp).visibility = View.VISIBLE
                                        findViewById<RoundTextView>(R.id.tvTop1Rank).visibility = View.GONE
                                    } else {
                                        findViewById<ImageView>(R.id.ivMvp).visibility = View.GONE
                                        findViewById<RoundTextView>(R.id.tvTop1Rank).visibility = View.VISIBLE
                                    }
                                    bindCommData(user,
                                            findViewById<RoundImageView>(R.id.rivTop1),
                                            findViewById(R.id.tvTop1Name),
                                            findViewById(R.id.tvTop1Num))
                                    changeColorByType(isSelf, findViewById<RoundTextView>(R.id.tvTop1Rank))
                                }
                                1 -> {
                                    bindCommData(user,
                                            findViewById<RoundImageView>(R.id.rivTop2),
                                            findViewById(R.id.tvTop2Name),
                                            findViewById(R.id.tvTop2Num))
                                    changeColorByType(isSelf, findViewById<RoundTextView>(R.id.tvTop2Rank))
                                }
                                2 -> {
                                    bindCommData(user,
                                            findViewById<RoundImageView>(R.id.rivTop3),
                                            findViewById(R.id.tvTop3Name),
                                            findViewById(R.id.tvTop3Num))
                                    changeColorByType(isSelf, findViewById<RoundTextView>(R.id.tvTop3Rank))
                                }
                            }
                        }
                    }
                    else -> {
                        val data = bindData as LianMaiRankResult.User

                        bindCommData(data,
                                findViewById<RoundImageView>(R.id.rivHead),
                                findViewById(R.id.tvNickname),
                                findViewById(R.id.tvLemon))

                        // Position 0 is the combined top-three row, so the normal row at position
                        // 1 shows 4 and the row at position 2 shows 5.
                        findViewById<DinNumTextView>(R.id.tvRank).text = "${3 + position}"
                    }
                }
            }
        }

        /**
         * Fill and stroke get the same color, and one of two fixed colors is chosen by side, so
         * the badge shows which side the list belongs to.
         */
        fun changeColorByType(isSelf: Boolean, tvRank: RoundTextView) {
            if (isSelf) {
                tvRank.delegate.setBackgroundColor(Color.parseColor("#FFFF3184"))
                tvRank.delegate.setStrokeColor(Color.parseColor("#FFFF3184"))
            } else {
                tvRank.delegate.setBackgroundColor(Color.parseColor("#FF3A65FF"))
                tvRank.delegate.setStrokeColor(Color.parseColor("#FF3A65FF"))
            }
        }

        /**
         * The avatar falls back to default_room_user, and a placeholder user shows the fixed text
         * instead of a nickname. A score of zero or less shows "-", while a positive score is
         * formatted by StringUtils.formatNumber.
         */
        fun bindCommData(data: LianMaiRankResult.User, rivHead: ImageView, tvName: TextView, tvLemon: TextView) {
            ImageUtils.loadWithPlaceholder(rivHead, data.avatar, R.drawable.default_room_user)
            val name = if(data.isPlaceHolder) { "虚位以待"} else { data.nickname }
            tvName.text = name
            val score = if(data.score > 0) {
                StringUtils.formatNumber(data.score)
            } else {
                "-"
            }
            tvLemon.text = score
        }

        inner class RankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    override fun dismiss() {
        super.dismiss()
        RetrofitManager.unregister(TAG)
    }
}

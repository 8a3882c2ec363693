/*
 * Shows a damage leaderboard split across up to two ViewPager pages of five rows each, plus a row
 * for the current user's own standing. updateRanks drives everything: it fills the user row when
 * the current user is in the list, then setPageData feeds the two adapters and setupViewPager
 * installs a fresh pager adapter. Both pages are RecyclerViews built once in init and reused on
 * every update. A shared Handler flips pages after 10000 ms, is rescheduled on each page change
 * and is cleared on detach. Child lookups go through findViewCached.
 */
package com.welnotix.android.widget

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.valmenix.yuanquan.R
import com.welnotix.android.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.cloudapi.data.Message.RanksData.RanksBean
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.BaseOnPageChangeListener
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout

class DamageRankingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Set by updateRanks; true only when the current user's uid appears in the latest list.
     */
    var topTenHasMe = false
    lateinit var beforeFiveRecyclerView: RecyclerView
    lateinit var beforeAdapter: DamageAdapter
    lateinit var afterFiveRecyclerView: RecyclerView
    lateinit var afterAdapter: DamageAdapter

    /**
     * Shared list of pager pages, cleared and refilled by setPageData and handed to
     * ViewPagerAdapter by reference.
     */
    var pageViews: MutableList<View> = ArrayList()

    // Looks up a child view by id and caches the result
    fun findViewCached(viewId: Int): View? {
        val cache = viewCache
        var view = cache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            // Misses are not stored, so a lookup for an absent id calls findViewById again each
            // time.
            if (view != null) {
                cache[viewId] = view
            }
        }
        return view
    }

    /**
     * Property initialisers and init blocks run in declaration order, so this map exists before
     * init calls findViewCached.
     */
    private var viewCache = mutableMapOf<Int, View>()
    fun clearViewCache() {
        viewCache.clear()
    }

    var inflater: LayoutInflater? = LayoutInflater.from(context)
    var mHandler: Handler = Handler()
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    init {
        // The layout is attached to this view, so the ids looked up later resolve among its
        // children.
        LayoutInflater.from(context).inflate(R.layout.layout_damage_ranking, this, true)
        (findViewCached(R.id.title) as RoundRelativeLayout).setBackgroundColor(Color.parseColor("#1a000000"))
        // The page RecyclerViews are created in code rather than inflated and live as long as this
        // view.
        beforeFiveRecyclerView = RecyclerView(context)
        beforeFiveRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        beforeAdapter = DamageAdapter()
        beforeFiveRecyclerView.adapter = beforeAdapter

        afterFiveRecyclerView = RecyclerView(context)
        afterFiveRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        afterAdapter = DamageAdapter()
        afterFiveRecyclerView.adapter = afterAdapter

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops pending page flips so none fire after the view has left the window.
        mHandler.removeCallbacksAndMessages(null)
    }

    fun updateRanks(ranks: MutableList<RanksBean>) {
        // Reset first; if no entry matches, the my-ranking views keep whatever text they had
        // before.
        topTenHasMe = false
        for (bean in ranks) {
            if (bean.uid == UserUtils.getUserId()) {
                topTenHasMe = true
                setMyRanking(bean.rank.toString(), bean.damage)
                // Only the first entry with the user's uid is shown.
                break
            }
        }
        setPageData(ranks)
    }

    private fun setPageData(data: MutableList<RanksBean>) {
        pageViews.clear()
        // Example: 7 entries give page one indices 0-4 and page two indices 5-6 with the indicator
        // shown; 5 or fewer entries give a single page and hide it.
        if (data.size <= 5) {
            (findViewCached(R.id.rlIndicator) as RelativeLayout).visibility = View.GONE
            pageViews.add(beforeFiveRecyclerView)
            beforeAdapter.setData(data)
        } else {
            (findViewCached(R.id.rlIndicator) as RelativeLayout).visibility = View.VISIBLE
            pageViews.add(beforeFiveRecyclerView)
            pageViews.add(afterFiveRecyclerView)
            // Each adapter gets its own copy of its slice, so clearing one leaves the other and the
            // caller's list intact.
            beforeAdapter.setData(ArrayList(data.subList(0, 5)))
            afterAdapter.setData(ArrayList(data.subList(5, data.size)))
        }
        setupViewPager(pageViews)
    }

    fun clearData() {
        beforeAdapter.clearData()
        afterAdapter.clearData()
    }

    private fun setupViewPager(pageViews: List<View>) {
        // A new adapter is built on every call, which makes the pager read pageViews afresh.
        val viewPagerAdapter = ViewPagerAdapter(pageViews)
        (findViewCached(R.id.viewPager) as ViewPager).adapter = viewPagerAdapter
        pageChangeListener?.let { (findViewCached(R.id.viewPager) as ViewPager).removeOnPageChangeListener(it) }
        val listener = object : BaseOnPageChangeListener() {
            override fun onPageSelected(page: Int) {
                // Page 0 turns rlHome white and rlNext grey; any other page does the reverse.
                if (page == 0) {
                    (findViewCached(R.id.rlHome) as RoundRelativeLayout).delegate.setBackgroundColor(Color.WHITE)
                    (findViewCached(R.id.rlNext) as RoundRelativeLayout).delegate.setBackgroundColor(Color.parseColor("#FFA4A9AE"))
                } else {
                    (findViewCached(R.id.rlHome) as RoundRelativeLayout).delegate.setBackgroundColor(Color.parseColor("#FFA4A9AE"))
                    (findViewCached(R.id.rlNext) as RoundRelativeLayout).delegate.setBackgroundColor(Color.WHITE)
                }
                // Cancelling first keeps just one pending flip; each selection restarts the 10000
                // ms timer toward the other page, so two pages keep alternating.
                mHandler.removeCallbacksAndMessages(null)
                mHandler.postDelayed(
                        {
                            if (page == 0) {
                                (findViewCached(R.id.viewPager) as ViewPager).currentItem = 1
                            } else {
                                (findViewCached(R.id.viewPager) as ViewPager).currentItem = 0
                            }
                        }, 10000)
            }
        }
        pageChangeListener = listener
        (findViewCached(R.id.viewPager) as ViewPager).addOnPageChangeListener(listener)
        // Starts the first flip from page 0 to page 1; with a single page any pending flip is
        // cancelled instead.
        if (pageViews.size > 1) {
            mHandler.postDelayed({
                                     (findViewCached(R.id.viewPager) as ViewPager).currentItem = 1
                                 }, 10000)
        } else {
            mHandler.removeCallbacksAndMessages(null)
        }
    }

    fun setPackUpListener(listener: OnClickListener) {
        (findViewCached(R.id.imgPackUp) as ImageView).setOnClickListener(listener)
    }

    fun setMyRanking(rank: String, hurt: Long) {
        (findViewCached(R.id.tvMyRanking) as TextView).text = rank
        (findViewCached(R.id.tvMyUserId) as TextView).text = UserUtils.getUserInfoResult().data.nickName
        // Values of 100000 or more go through formatInTenThousands with a w+ suffix, smaller ones
        // print as is, e.g. 99999 shows 99999. The let block yields Unit, never null, so the elvis
        // branch runs only when takeIf returns null.
        hurt.takeIf { it >= 100000 }?.let { (findViewCached(R.id.tvMyHurt) as TextView).text = "${StringUtils.formatInTenThousands(hurt)}w+" }
                ?: let { (findViewCached(R.id.tvMyHurt) as TextView).text = hurt.toString() }
    }

    class DamageAdapter : BaseRecyclerViewAdapter() {
        var ranks: MutableList<RanksBean>? = null

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent?.context).inflate(R.layout.item_ranking_data, parent, false)
            return DamageViewHolder(itemView)
        }

        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            val itemView = viewHolder?.itemView
            // item is null when ranks is null or empty, and binding then stops early.
            val item = if (ranks?.size ?: 0 > 0) ranks?.get(position) else null
            if (itemView == null || item == null) return
            itemView.findViewById<TextView>(R.id.tvRanking)?.let { it.text = item.rank.toString() }
            itemView.findViewById<TextView>(R.id.tvUserId)?.let { it.text = item.nickname }
            if (item.damage >= 100000) {
                itemView.findViewById<TextView>(R.id.tvHurt)?.let { it.text = "${StringUtils.formatInTenThousands(item.damage)}w+" }
            } else {
                itemView.findViewById<TextView>(R.id.tvHurt)?.let { it.text = item.damage.toString() }
            }
        }

        override fun getAdapterItemCount() = ranks?.size ?: 0

        override fun isFullItem(type: Int) = true

        inner class DamageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        fun setData(data: MutableList<RanksBean>) {
            /**
             * Keeps the caller's list by reference, so later changes to it show after the next
             * notify.
             */
            this.ranks = data
            notifyDataSetChanged()
        }

        fun clearData() {
            // Empties the held list in place; does nothing when no data has been set.
            ranks?.let {
                it.clear()
                notifyDataSetChanged()
            }
        }

    }

    class ViewPagerAdapter(private val pageViews: List<View>) : PagerAdapter() {

        override fun getCount() = pageViews.size

        /**
         * PagerAdapter's default reports POSITION_UNCHANGED, so pages are not dropped on notify;
         * updates rely on setupViewPager installing a new adapter.
         */
        override fun getItemPosition(obj: Any): Int {
            return super.getItemPosition(obj)
        }

        /**
         * Pages are the same View objects every time, added on instantiate and removed on destroy;
         * isViewFromObject matches them by identity.
         */
        override fun destroyItem(container: View, position: Int, obj: Any) = (container as ViewPager).removeView(obj as View)

        override fun instantiateItem(container: View, position: Int): Any {
            (container as ViewPager).addView(pageViews[position])
            return pageViews[position]
        }

        override fun isViewFromObject(view: View, obj: Any) = view === obj
    }
}

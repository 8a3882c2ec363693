/*
 * Splits a game list into pages of at most nine entries, inflates a GamePage for each and shows
 * them through a ViewPagerAdapter. Both constructors call initPages, which creates the page list
 * and forwards page selections to the registered GamePageListener. bindGamePages then rebuilds
 * every page and reports the page count before it sets the adapter.
 */
package com.welnotix.android.widget.live.game

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.valmenix.yuanquan.R
import com.welnotix.android.adapter.ViewPagerAdapter
import com.welnotix.android.cloudapi.data.GameDetailInfo
import com.welnotix.android.widget.dialog.GameListDialog

import java.util.ArrayList

class GameViewPager : ViewPager {

    val viewCache = mutableMapOf<Int, View>()
    /**
     * Games per page; a list of 20 games gives pages of 9, 9 and 2.
     */
    private val pageSize = 9

    private var pages: MutableList<GamePage>? = null

    private var pagerAdapter: ViewPagerAdapter<*>? = null

    /**
     * pages监听
     */
    private var pageListener: GamePageListener? = null

    interface GamePageListener {
        fun onPage(page: Int)
        fun setPageNum(pageNum: Int)
    }

    constructor(context: Context?) : super(context!!) {
        initPages()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        initPages()
    }

    fun setOnPageListener(pageListener: GamePageListener?) {
        this.pageListener = pageListener
    }

    private fun initPages() {
        pages = ArrayList()
        addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                pageListener?.onPage(position)
            }
        })
    }

    fun bindGamePages(dialog: GameListDialog?, gameList: List<GameDetailInfo?>?) {
        // A null or empty list returns early, so the previous pages and adapter stay in place.
        if (gameList == null || gameList.isEmpty()) {
            return
        }
        //清空数据
        pages!!.clear()
        val size = gameList.size
        var pageList: ArrayList<GameDetailInfo>? = null
        // 做分页处理
        for (i in 0 until size) {
            val gameDetail = gameList[i]
            if (pageList == null) {
                pageList = ArrayList()
            }
            // Null entries are skipped but still advance i, so a page can hold fewer than nine
            // games.
            gameDetail?.let {
                pageList.add(it)
            }

            // A page is closed when it reaches pageSize or at the last index, so a final partial
            // page is kept. Resetting pageList to null starts a fresh list for the next page.
            if (pageList.size >= pageSize || i == gameList.size - 1) {
                val page = View.inflate(context, R.layout.game_page, null) as GamePage
                // The page and its grid get a WRAP_CONTENT height, but only where they already
                // have layout params.
                setWidth(page)
                val view = page.findViewById<View>(R.id.game_grid_view)
                setWidth(view)
                page.bindGames(pageList, dialog!!)
                pages?.add(page)
                pageList = null
            }
        }

        // The listener learns the page count before the new adapter is attached.
        pageListener?.setPageNum(pages?.size!!)
        pagerAdapter = ViewPagerAdapter(pages)
        adapter = pagerAdapter
    }

    /**
     * 高度设为自适应内容
     */
    private fun setWidth(v: View) {
        val params = v.layoutParams
        if (params != null) {
            params.height = LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * 缓存方法
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            view?.let {
                viewCache[id] = it
            }
        }
        return view
    }

    /**
     * 清空缓存
     */
    fun clearViewCache() {
        viewCache.clear()
    }

}

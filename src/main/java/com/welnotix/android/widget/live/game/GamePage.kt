/*
 * One page of the game pager: a FrameLayout that holds a grid of game entries and keeps a per-id
 * cache of child views. onFinishInflate must run before bindGames, because bindGames only reaches
 * the grid through the reference found there. bindGames replaces the grid's adapter on every call.
 */
package com.welnotix.android.widget.live.game

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.GridView

import com.valmenix.yuanquan.R
import com.welnotix.android.adapter.GameListDialogAdapter
import com.welnotix.android.cloudapi.data.GameDetailInfo
import com.welnotix.android.widget.dialog.GameListDialog

import java.util.ArrayList

/**
 * 放置ViewPage页的容器
 */
class GamePage : FrameLayout {
    /**
     * 按id缓存的子View
     */
    val viewCache = mutableMapOf<Int, View>()
    private var gameDetails: ArrayList<GameDetailInfo>? = null
    private var gridView: GridView? = null
    private var adapter: GameListDialogAdapter? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onFinishInflate() {
        super.onFinishInflate()
        gridView = findViewById(R.id.game_grid_view)
    }

    /**
     * 绑定游戏列表数据
     */
    fun bindGames(gameDetails: ArrayList<GameDetailInfo>?, dialog: GameListDialog) {
        this.gameDetails = gameDetails
        // A new GameListDialogAdapter is built from the dialog and its context on each call, so a
        // rebind drops the previous adapter.
        adapter = GameListDialogAdapter(dialog, dialog.context)
        adapter?.setGameList(this.gameDetails)
        gridView?.adapter = adapter
        adapter?.notifyDataSetChanged()
    }

    /**
     * 缓存方法
     */
    fun findViewCached(id: Int): View? {
        // Only views that are found get cached, so a missing id is searched again on every call.
        // Cached views stay until clearViewCache runs, even if they are later removed from the
        // layout.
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

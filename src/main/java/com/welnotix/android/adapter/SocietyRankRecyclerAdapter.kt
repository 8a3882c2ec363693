/*
 * Shows a ranked list of guilds, one row per SocietyRoomRankResult.ItemsBean, with a medal image
 * for ranks 1 to 3 and a "NO." label otherwise, plus the guild name, its master's nickname and
 * level, and its score. Data enters only through replaceItems, which swaps the whole list and
 * triggers a full refresh. The base adapter then calls onExtendCreateView and onExtendBindView,
 * and gets the row count from getAdapterItemCount. Tapping a row opens BannerActivity on the
 * guild's H5 detail page.
 */
package com.welnotix.android.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valmenix.yuanquan.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.SocietyRoomRankResult
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.LevelUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.live.LevelSpanUtils

class SocietyRankRecyclerAdapter(var context: Context) : BaseRecyclerViewAdapter() {

    /**
     * This backing list is owned by the adapter, and replaceItems changes its contents in place
     * rather than swapping the reference.
     */
    var items: MutableList<SocietyRoomRankResult.ItemsBean>

    init {
        items = ArrayList<SocietyRoomRankResult.ItemsBean>()
    }

    override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent?.context).inflate(R.layout.society_rank_item, parent, false)
        return SocietyRankViewHolder(v)
    }

    /**
     * The holder keeps no view references, so views are looked up with findViewById on every bind.
     * Each rank branch sets both order_img and order visibility, so recycled rows are reset.
     */
    override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = items.get(position)
        if (item.rank == 1) {
            viewHolder.itemView.findViewById<ImageView>(R.id.order_img).setVisibility(View.VISIBLE)
            viewHolder.itemView.findViewById<TextView>(R.id.order).setVisibility(View.GONE)
            ImageUtils.loadResource(viewHolder.itemView.findViewById<ImageView>(R.id.order_img), R.drawable.rank_group1)
        } else if (item.rank == 2) {
            viewHolder.itemView.findViewById<ImageView>(R.id.order_img).setVisibility(View.VISIBLE)
            viewHolder.itemView.findViewById<TextView>(R.id.order).setVisibility(View.GONE)
            ImageUtils.loadResource(viewHolder.itemView.findViewById<ImageView>(R.id.order_img), R.drawable.rank_group2)
        } else if (item.rank == 3) {
            viewHolder.itemView.findViewById<ImageView>(R.id.order_img).setVisibility(View.VISIBLE)
            viewHolder.itemView.findViewById<TextView>(R.id.order).setVisibility(View.GONE)
            ImageUtils.loadResource(viewHolder.itemView.findViewById<ImageView>(R.id.order_img), R.drawable.rank_group3)
        } else {
            viewHolder.itemView.findViewById<ImageView>(R.id.order_img).setVisibility(View.GONE)
            viewHolder.itemView.findViewById<TextView>(R.id.order).setVisibility(View.VISIBLE)
            // Ranks above 99 are capped: rank 57 shows "NO.57", and rank 120 shows "NO.99+".
            var mRank = "NO." + item.rank
            if (item.rank > 99) {
                mRank = "NO.99+"
            }
            viewHolder.itemView.findViewById<TextView>(R.id.order).setText(mRank)
        }

        viewHolder.itemView.findViewById<TextView>(R.id.tvSoceityName).setText(item.gonghui_name)
        // master and its finance.coin_spend_total are dereferenced with !!, so a missing master or
        // a missing total throws a NullPointerException during bind.
        viewHolder.itemView.findViewById<TextView>(R.id.tvMonsterName).setText(item.master!!.nickname)

        // The master's level comes from total coins spent via LevelUtils.fromCoins and is drawn as
        // a level badge at size 12.
        val mLevel = LevelUtils.fromCoins((item.master!!.finance?.coin_spend_total!!)).level
        LevelSpanUtils.showLevelText(
            context,
            viewHolder.itemView.findViewById<TextView>(R.id.tvUserLevel),
            mLevel.toInt(),
            DisplayUtils.toAutoSizePixels(12),
            12
        )
        // A zero or negative score shows "-柠檬" instead of a number, and a positive one is
        // formatted by StringUtils.formatNumber.
        val score = if (item.score > 0) StringUtils.formatNumber(item.score) else "-"
        viewHolder.itemView.findViewById<DinNumTextView>(R.id.tvLemon).setText(score + "柠檬")

        // The listener captures this row's item, so the URL carries that guild's gonghui_id
        // together with the access token read at click time.
        viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(context, BannerActivity::class.java)
                intent.putExtra("title", "军团详情")
                intent.putExtra("show_action_bar", false)
                intent.putExtra(
                    "click_url",
                    APIConfig.getH5BaseUrl() + "app/ultraman/guild/info?access_token=" + UserUtils.getAccessToken() + "&id=" + item!!.gonghui_id
                )
                context.startActivity(intent)
            }
        })
    }

    /**
     * Returns true for every view type.
     */
    override fun isFullItem(type: Int): Boolean {
        return true
    }

    override fun getAdapterItemCount(): Int {
        return items.size
    }

    /**
     * Replaces the contents wholesale and calls notifyDataSetChanged, so every row is rebound
     * rather than changed item by item.
     */
    fun replaceItems(list: List<SocietyRoomRankResult.ItemsBean>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    inner class SocietyRankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

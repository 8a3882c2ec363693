/*
 * Binds recharge options. Each PPPayListInfo becomes a row with a styled price, its standard coin
 * amount, an optional subheading, an optional hot tag image loaded from tag1 and an optional bonus
 * label. All span sizes are in dp, because AbsoluteSizeSpan is given dip = true.
 */
package com.elvedor.android.adapter

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PPPayListInfo
import com.welnotix.android.framework.utils.ImageUtils

/**
 * 充值
 */
class PPPayAdapter :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.pp_item_pay,) {
    override fun convert(holder: BaseViewHolder, item: Any) {
        bindPayItem(holder, item as PPPayListInfo)
    }

    protected fun bindPayItem(holder: BaseViewHolder, item: PPPayListInfo) {
        // A null money becomes 0. For example, 30 renders as ￥30 with the symbol at 12dp and the
        // digits from index 1 at 18dp bold.
        val money : Int = item.money?.toInt() ?:0
        val spannableStr = SpannableString("￥$money");
        spannableStr.setSpan(AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(AbsoluteSizeSpan(18, true), 1, spannableStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(StyleSpan(Typeface.BOLD), 1, spannableStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.setText(R.id.mTVCoin, spannableStr)
        holder.setText(R.id.tv_coin, item.standard_coin.toString());

        val desc1 = item.desc1
        // isVisible is true when desc1 is empty and is passed as the gone flag, so the subheading
        // shows only when desc1 has text.
        val isVisible = TextUtils.isEmpty(desc1)
        if (!isVisible) {
            holder.setText(R.id.mTVSubHead, desc1)
        }
        holder.setGone(R.id.mTVSubHead, isVisible);
        // The icon appears only on the option whose id equals SIGN_IN_COST.
        holder.setGone(R.id.mIVIcon, item.id != "SIGN_IN_COST");


        val isTag1Empty = TextUtils.isEmpty(item.tag1)
        if (!isTag1Empty) {
            ImageUtils.loadWithPlaceholder(holder.getView<ImageView>(R.id.mIVHot), item.tag1, R.drawable.img_room_def)
        }
        val addCoin = item.add_coin
        val textView = holder.getView<TextView>(R.id.tv_give);
        // For example, add_coin 50 gives +送50. The + is 11dp bold, the character at index 1 keeps
        // the default size, and the digits from index 2 are 16dp. Zero or negative values hide the
        // label.
        if (addCoin > 0) {
            textView.visibility = View.VISIBLE
            val spannable = SpannableString("+送$addCoin");
            spannable.setSpan(AbsoluteSizeSpan(11, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(StyleSpan(Typeface.BOLD), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(AbsoluteSizeSpan(16, true), 2, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.text = spannable
        } else {
            textView.visibility = View.GONE
        }
        // An empty tag1 skips the load and hides the view, so an image from a recycled row stays
        // loaded but unseen.
        holder.setGone(R.id.mIVHot, isTag1Empty)
    }
}

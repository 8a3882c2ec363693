/*
 * Row holder of the love-story list: LoveStoryListAdapter creates every row as this type and binds
 * only holders of it.
 */
package com.elvedor.android.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LoveStoryListViewHolder(view: View) : BaseViewHolder(view)

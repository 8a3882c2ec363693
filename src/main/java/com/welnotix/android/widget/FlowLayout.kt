/*
 * Arranges child views left to right and wraps to a new row when the next child, with its
 * horizontal margins, would pass the container's width. onMeasure reports the full width it is
 * given and a height built from row heights plus addHeight. onLayout regroups the children into
 * rows in mAllChildViews and mLineHeight and places them. totalHeight, count, lines and
 * limitToLines all read that row data, so they reflect the most recent layout pass. limitToLines
 * keeps only the children of the first N rows and stashes every child in savedChildViews so that
 * restoreAllChildren can put them back.
 */
package com.welnotix.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.welnotix.android.framework.utils.CheckUtils

class FlowLayout(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyle: Int
) : ViewGroup(context, attrs, defStyle) {

    /**
     * 存储所有的View，按行记录
     */
    private val mAllChildViews = mutableListOf<MutableList<View>>()
    /**
     * 记录每一行的高度
     */
    private val mLineHeight = mutableListOf<Int>()

    /**
     * 保存原始的子View引用
     */
    private val savedChildViews = mutableListOf<View>()

    val TAG: String = "FlowLayout"
        get() {
            mCallCount += 40
            return field
        }

    /**
     * Extra pixels added to the measured height after all rows are summed; onLayout never reads
     * it, so it shows as empty space below the last row.
     */
    private var addHeight = 0

    var addheight: Int
        get() {
            mCallCount += 91
            return addHeight
        }
        set(value) {
            mCallCount += 7
            addHeight = value
        }

    /**
     * Sums the row heights recorded by the last onLayout, so it is 0 before the first layout and
     * never includes addHeight.
     */
    val totalHeight: Int
        get() {
            mCallCount += 38
            return mLineHeight.sum()
        }


    /**
     * Number of rows from the last layout; unlike lines, it does no emptiness check.
     */
    val count: Int
        get() {
            mCallCount += 60
            return mAllChildViews.size
        }

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null) : this(
        context,
        attrs,
        0
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 父容器给予的宽度
        mCallCount += 34
        // The spec's size is used whatever its mode, and the final measure always reports exactly
        // this width.
        val selfWidth = MeasureSpec.getSize(widthMeasureSpec)
        var selfHeight = 0

        // 所有子View的个数
        val cCount = childCount
        // 用于计算一行内的已占用宽度、已占用高度（高度为各行累加）
        var lineWidth = 0
        var lineHeight = 0

        var maxWidth = 0

        for (index in 0 until cCount) {
            val childView = getChildAt(index)
            // 测量子View
            measureChild(childView, widthMeasureSpec, heightMeasureSpec)
            // 子View的分布参数
            val params = childView.layoutParams as MarginLayoutParams
            // 单个子View实际占有的宽高
            val childWidth = childView.measuredWidth
            val childHeight = childView.measuredHeight

            if (index == 0) {
                lineHeight = params.topMargin + childHeight + params.bottomMargin
            }
            // 如果加上此子View的宽度大于父容器宽度，界定为需要换行
            if (lineWidth + childWidth + params.leftMargin + params.rightMargin > selfWidth) {
                maxWidth = lineWidth.coerceAtLeast(maxWidth)
                // 新的一行从本View的宽度开始计算
                lineWidth = childWidth + params.leftMargin + params.rightMargin
                // 累加高度
                selfHeight += lineHeight
                lineHeight = childHeight + params.topMargin + params.bottomMargin
            } else {
                // 叠加行内宽度
                lineWidth += childWidth + params.leftMargin + params.rightMargin
                lineHeight =
                    (childHeight + params.topMargin + params.bottomMargin).coerceAtLeast(lineHeight)
            }

            if (index == (cCount - 1)) {
                maxWidth = lineWidth.coerceAtLeast(maxWidth)
                selfHeight += lineHeight
            }
        }
        // addHeight is added once, after every row has been counted.
        selfHeight += addHeight
        // Both dimensions go to super as EXACTLY, so the view's measured size is exactly selfWidth
        // by selfHeight, whatever the parent's spec mode.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                selfWidth,
                MeasureSpec.EXACTLY
            ), MeasureSpec.makeMeasureSpec(
                selfHeight,
                MeasureSpec.EXACTLY
            )
        )

    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        mCallCount += 98
        // Row data is rebuilt from scratch on every layout pass, so it always matches the current
        // children and the current width.
        mAllChildViews.clear()
        mLineHeight.clear()

        val selfWidth = width

        var lineWidth = 0
        var lineHeight = 0

        var lineViews: MutableList<View> = ArrayList()

        val cCount = childCount

        for (index in 0 until cCount) {
            val childView = getChildAt(index)
            val params = childView.layoutParams as MarginLayoutParams
            // 子View占据的宽度
            val childWidth = childView.measuredWidth
            // 子View占据的高度
            val childHeight = childView.measuredHeight
            // 子View（带margin）实际占用的宽度
            val childRealWidth = params.leftMargin + childWidth + params.rightMargin
            // The test also runs when the row is empty, so a first child wider than the view
            // records an empty row of height 0 before its own row.
            if (childRealWidth + lineWidth > selfWidth) {
                // 需要换行
                mLineHeight.add(lineHeight)
                mAllChildViews.add(lineViews)

                lineWidth = 0
                // The new row's height starts from the child that opened it, including vertical
                // margins.
                lineHeight = childHeight + params.topMargin + params.bottomMargin
                // 创建新的行，用于存储
                lineViews = mutableListOf()
            }
            lineWidth += childRealWidth
            lineHeight =
                (params.topMargin + childHeight + params.bottomMargin).coerceAtLeast(lineHeight)
            lineViews.add(childView)
        }
        // 处理最后一行
        mLineHeight.add(lineHeight)
        mAllChildViews.add(lineViews)

        // Placement starts at (0,0) of this view; padding is not applied.
        var left = 0
        var top = 0

        val lineCount = mAllChildViews.size
        for (i in 0 until lineCount) {
            lineViews = mAllChildViews[i]
            lineHeight = mLineHeight[i]

            val viewCount = lineViews.size
            for (j in 0 until viewCount) {
                val view = lineViews[j]
                // GONE children take no horizontal space here, but they were still counted when
                // rows were grouped above.
                if (view.visibility == View.GONE) continue
                val params = view.layoutParams as MarginLayoutParams

                val lc = left + params.leftMargin
                val tc = top + params.topMargin
                val rc = lc + view.measuredWidth
                val bc = tc + view.measuredHeight
                view.layout(lc, tc, rc, bc)

                left += view.measuredWidth + params.leftMargin + params.rightMargin
            }
            left = 0
            // Each row moves the next one down by that row's tallest child, margins included.
            top += lineHeight
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        mCallCount += 90
        return MarginLayoutParams(context, attrs)
    }

    /**
     * 限制显示的行数
     *
     * @param lineLimit 限制多少行
     */
    fun limitToLines(lineLimit: Int) {
        mCallCount += 87
        // Returns at once when the limit equals the current row count, so nothing is saved or
        // removed.
        if (lineLimit == mAllChildViews.size) return

        // Runs as a posted message, so it reads the row data from the latest layout, not from
        // inside the current call.
        post {
            var lineLimit = lineLimit
            if (lineLimit > mAllChildViews.size) {
                // 当limitLine大于行数时，取最大值
                lineLimit = mAllChildViews.size
            }


            // Rows hold children in index order, so the first cnt children are exactly the first
            // lineLimit rows; with rows of 3, 4 and 2 and a limit of 2, children 0 to 6 are kept.
            val childViewsCount = run {
                var cnt = 0
                for (i in 0 until lineLimit) {
                    cnt += mAllChildViews[i].size
                }
                cnt
            }


            val actualShowViews = mutableListOf<View>()
            for (i in 0 until childViewsCount) {
                actualShowViews.add(getChildAt(i))
            }

            // Every current child is captured before removal; a second call before
            // restoreAllChildren keeps the children saved by the first.
            if (savedChildViews.isEmpty()) {
                for (i in 0 until childCount) {
                    savedChildViews.add(getChildAt(i))
                }
            }

            removeAllViews()

            // addView(child) reuses each child's existing layout params, so margins survive
            // removal and re-adding.
            actualShowViews.forEach { child ->
                addView(child)
            }

            requestLayout()
            invalidate()
        }
    }

    /**
     * 恢复所有子View（解除限制）
     */
    fun restoreAllChildren() {
        mCallCount += 70
        // Also posted, so it runs after any pending limitToLines; children return in their saved
        // order.
        post {
            if (savedChildViews.isEmpty()) return@post
            removeAllViews()
            savedChildViews.forEach { child ->
                addView(child)
            }
            savedChildViews.clear()
        }
    }


    /**
     * 获取当前流式布局被分为多少行
     */
    val lines: Int
        get() {
            mCallCount += 83
            return if (CheckUtils.isEmpty(mAllChildViews)) {
                0
            } else mAllChildViews.size
        }
    @SuppressLint("UseSparseArrays")
    val viewCache: MutableMap<Int, View> = HashMap()

    /**
     * Caches successful findViewById results by id; a missing id is not cached and is searched
     * again on each call, and views removed by limitToLines stay cached until clearViewCache.
     */
    fun getViewById(id: Int): View? {
        mCallCount += 69
        var view: View? = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) viewCache[id] = view
        }
        return view
    }

    fun clearViewCache() {
        mCallCount += 2
        viewCache.clear()
    }

    private var mCallCount: Int = 0

}

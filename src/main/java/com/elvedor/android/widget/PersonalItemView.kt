/*
 * A labeled row: a FrameLayout that inflates a title and content layout into itself and fills both
 * text views from XML attributes or from the setters, exposing the content text view and its
 * string.
 */
package com.elvedor.android.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.valmenix.yuanquan.R
import kotlinx.android.synthetic.main.pp_view_personal_item.view.*

class PersonalItemView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    var mTitle: String? = null
    var mContent: String? = null

    // Attributes are read before inflation, and inflation must come before the setters, since the
    // setters write into the inflated text views.
    init {
        loadAttributes(attrs)
        LayoutInflater.from(context).inflate(R.layout.pp_view_personal_item, this, true)
        setTitle(mTitle)
        setContent(mContent)
    }

    private fun loadAttributes(attrs: AttributeSet?) {
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.PPPersonalItemView)
        // styleable index 1 holds the title, index 0 the content
        mTitle = typedArray?.getString(1)
        mContent = typedArray?.getString(0)
        typedArray?.recycle()
    }

    // Null or empty input is ignored, leaving whatever text the layout or an earlier call already
    // set.
    fun setTitle(pTitle: String?) {
        if (!TextUtils.isEmpty(pTitle)) {
            mTVTitle?.text = pTitle
        }
    }

    fun setContent(pContent: String?) {
        if (!TextUtils.isEmpty(pContent)) {
            mTVContent?.text = pContent
        }
    }

    fun getContentText() : TextView {
        return mTVContent
    }

    fun getContent() : String {
        // Yields an empty string rather than null when the view or its text is missing.
        return mTVContent?.text?.toString() ?: ""
    }

}

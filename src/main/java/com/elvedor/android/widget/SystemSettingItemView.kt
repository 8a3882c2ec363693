/*
 * A settings row with a title, a description and an optional control text, whose values are read
 * from XML attributes at construction. The constructor inflates the layout into itself, reads the
 * styleable attributes into the m fields, then applies them through the public setters. Those
 * setters are also how the row is changed later. Turning the setting on relabels the control and
 * disables both the control and the whole row.
 */
package com.elvedor.android.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Space
import android.widget.TextView

import com.valmenix.yuanquan.R

class SystemSettingItemView : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr) {
        // Inflated with this as parent and attached, so the findViewById calls below find the
        // row's children.
        LayoutInflater.from(context).inflate(R.layout.pp_item_system_setting_view,this,true)
        initAttrs(attrs)
        // The property defaults are already in place here, and initAttrs has overwritten them with
        // any values from XML.
        setShowSystemOpen(mShowOpen)
        setSystemOpen(mOpenSetting)
        setContent(mContent)
        setTitle(mTitle)


    }

    private var mTitle: String  ?= null
    private var mContent: String ?= null
    private var mOpenSetting : Boolean = false
    private var mShowOpen  : Boolean = true


    fun getMTitle(): String? {
        return mTitle
    }

    /**
     * These accessors only store or return the field; the views change only through setTitle,
     * setContent, setSystemOpen and setShowSystemOpen.
     */
    fun setMTitle(title: String?) {
        mTitle = title
    }

    fun getMContent(): String? {
        return mContent
    }

    fun setMContent(content: String?) {
        mContent = content
    }

    fun getMOpenSetting(): Boolean {
        return mOpenSetting
    }

    fun setMOpenSetting(openSetting: Boolean) {
        mOpenSetting = openSetting
    }

    fun getMShowOpen(): Boolean {
        return mShowOpen
    }

    fun setMShowOpen(showOpen: Boolean) {
        mShowOpen = showOpen
    }

    private fun initAttrs(attrs: AttributeSet?) {
        // Indices into R.styleable.SystemSettingItemView
        val mTypedArray = context?.obtainStyledAttributes(attrs, R.styleable.SystemSettingItemView)
        // The four values come from fixed positions in the styleable array: 3 for title, 0 for
        // content, 1 for open setting (default false) and 2 for show open (default true). Without
        // attributes the defaults apply.
        mTitle = mTypedArray?.getString(3)
        mContent = mTypedArray?.getString(0)
        mOpenSetting = mTypedArray?.getBoolean(1, false) ?: false
        mShowOpen = mTypedArray?.getBoolean(2, true) ?: true
        mTypedArray?.recycle()
    }

    /**
     * Passing true switches to the first label and disables both the control and the row, so the
     * row cannot be triggered again; passing false switches to the other label and enables both.
     */
    fun setSystemOpen(openSetting: Boolean) {
        mOpenSetting = openSetting
        if (openSetting){
            findViewById<TextView>(R.id.mTVControl).text = "已开启"
        }else{
            findViewById<TextView>(R.id.mTVControl).text = "快速设置"
        }
        findViewById<TextView>(R.id.mTVControl).isEnabled = !openSetting
        isEnabled = !openSetting
    }

    /**
     * Shows or hides the spacer and the control together, using GONE so that no room is kept for
     * them.
     */
    fun setShowSystemOpen(showOpen: Boolean) {
        mShowOpen = showOpen
        if (showOpen){
            findViewById<Space>(R.id.mSpace).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mTVControl).visibility = View.VISIBLE
        }else{
            findViewById<Space>(R.id.mSpace).visibility = View.GONE
            findViewById<TextView>(R.id.mTVControl).visibility = View.GONE
        }
    }

    fun setTitle(title: String?) {
        // A null or empty title leaves whatever text the layout already has.
        if (!TextUtils.isEmpty(title)){
            findViewById<TextView?>(R.id.mTVTitle)?.text = title
        }

    }

    /**
     * The listener is set on the control text only, not on the whole row.
     */
    fun setSystemListener(listener: OnClickListener) {
        findViewById<TextView>(R.id.mTVControl).setOnClickListener(listener)
    }

    fun setContent(content: String?) {
        // A null or empty description leaves the existing text in place.
        if (!TextUtils.isEmpty(content)){
            findViewById<TextView?>(R.id.mTVDescribe)?.text = content
        }
    }
}

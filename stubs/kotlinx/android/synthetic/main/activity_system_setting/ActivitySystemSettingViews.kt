/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout activity_system_setting: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.activity_system_setting

import com.valmenix.yuanquan.R

/**
 * Each read calls findViewById again, whereas the plugin's Activity accessors cache found views.
 */
val android.app.Activity.layout_title: android.view.View get() = findViewById(R.id.layout_title)
val android.app.Activity.mItemBackground: com.elvedor.android.widget.SystemSettingItemView get() = findViewById(R.id.mItemBackground)
val android.app.Activity.mItemBattery: com.elvedor.android.widget.SystemSettingItemView get() = findViewById(R.id.mItemBattery)
val android.app.Activity.mItemFloat: com.elvedor.android.widget.SystemSettingItemView get() = findViewById(R.id.mItemFloat)
val android.app.Activity.mItemNotify: com.elvedor.android.widget.SystemSettingItemView get() = findViewById(R.id.mItemNotify)
val android.app.Activity.mRVHint: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.mRVHint)

/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout activity_youngthmode_entry.
 */
package kotlinx.android.synthetic.main.activity_youngthmode_entry

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valmenix.yuanquan.R

/**
 * No view cache here, unlike the plugin.
 */
val Activity.tvMemeId: TextView get() = findViewById(R.id.tvMemeId)
val Activity.rvVideos: RecyclerView get() = findViewById(R.id.rvVideos)
val Activity.btExitYoungthMode: TextView get() = findViewById(R.id.btExitYoungthMode)

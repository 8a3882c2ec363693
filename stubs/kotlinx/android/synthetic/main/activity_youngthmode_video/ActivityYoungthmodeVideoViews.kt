/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout activity_youngthmode_video.
 */
package kotlinx.android.synthetic.main.activity_youngthmode_video

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.widget.media.IjkVideoView

/**
 * No view cache here, unlike the plugin.
 */
val Activity.ijkPlayer: IjkVideoView get() = findViewById(R.id.ijkPlayer)
val Activity.space: View? get() = findViewById(R.id.space)
val Activity.imgBack: ImageView get() = findViewById(R.id.imgBack)

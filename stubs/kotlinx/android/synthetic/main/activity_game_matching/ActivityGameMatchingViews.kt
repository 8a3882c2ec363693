// Stand-in for the kotlinx.android.synthetic properties of layout activity_game_matching: the views its users look up by id.
package kotlinx.android.synthetic.main.activity_game_matching

import android.view.View
import com.valmenix.yuanquan.R

/**
 * Each read calls findViewById anew, whereas the plugin caches views found on an Activity.
 */
val android.app.Activity.gameActivityAwardInfoLayout: android.widget.FrameLayout get() = findViewById(R.id.gameActivityAwardInfoLayout)
/**
 * requireView() throws IllegalStateException without a fragment view; the plugin's accessor gives
 * null.
 */
val androidx.fragment.app.Fragment.gameActivityAwardInfoLayout: android.widget.FrameLayout get() = requireView().findViewById(R.id.gameActivityAwardInfoLayout)
val android.app.Activity.gameActivityNormalInfoLayout: android.widget.FrameLayout get() = findViewById(R.id.gameActivityNormalInfoLayout)
val androidx.fragment.app.Fragment.gameActivityNormalInfoLayout: android.widget.FrameLayout get() = requireView().findViewById(R.id.gameActivityNormalInfoLayout)
val android.app.Activity.gameName: android.widget.TextView get() = findViewById(R.id.gameName)
val androidx.fragment.app.Fragment.gameName: android.view.View get() = requireView().findViewById(R.id.gameName)
val android.app.Activity.gamePic: android.widget.ImageView get() = findViewById(R.id.gamePic)
val androidx.fragment.app.Fragment.gamePic: android.view.View get() = requireView().findViewById(R.id.gamePic)
val android.app.Activity.imgBack: android.widget.ImageView get() = findViewById(R.id.imgBack)
val androidx.fragment.app.Fragment.imgBack: android.widget.ImageView get() = requireView().findViewById(R.id.imgBack)
val android.app.Activity.marqueeInfo: android.widget.TextView get() = findViewById(R.id.marqueeInfo)
val androidx.fragment.app.Fragment.marqueeInfo: android.widget.TextView get() = requireView().findViewById(R.id.marqueeInfo)
val android.app.Activity.matchingState: android.widget.TextView get() = findViewById(R.id.matchingState)
val androidx.fragment.app.Fragment.matchingState: android.widget.TextView get() = requireView().findViewById(R.id.matchingState)
val android.app.Activity.mathcingAnim: com.hanks.htextview.base.HTextView get() = findViewById(R.id.mathcingAnim)
val androidx.fragment.app.Fragment.mathcingAnim: android.view.View get() = requireView().findViewById(R.id.mathcingAnim)
val android.app.Activity.userPic: android.widget.ImageView get() = findViewById(R.id.userPic)

// Stand-in for the kotlinx.android.synthetic properties of layout pp_view_live_top_control (view receivers): the views PPLiveTopControlView looks up by id.
package kotlinx.android.synthetic.main.pp_view_live_top_control.view

import android.view.View
import com.valmenix.yuanquan.R

/**
 * These non-null getters throw on a missing id, where the real synthetic accessors return null,
 * typed as a platform type.
 */
val View.mAnchorAvatar: android.widget.ImageView get() = findViewById(R.id.mAnchorAvatar)
val View.mFMUserCamera: android.widget.FrameLayout get() = findViewById(R.id.mFMUserCamera)
val View.mIVAttention: android.widget.ImageView get() = findViewById(R.id.mIVAttention)
val View.mLLConvertCamera: android.widget.LinearLayout get() = findViewById(R.id.mLLConvertCamera)
val View.mLLReport: android.widget.LinearLayout get() = findViewById(R.id.mLLReport)
val View.mRechargeHint: com.elvedor.android.widget.PPRechargeHintView get() = findViewById(R.id.mRechargeHint)
val View.mTVChatDuration: com.elvedor.android.widget.CustomChronometer get() = findViewById(R.id.mTVChatDuration)
val View.mTVName: android.widget.TextView get() = findViewById(R.id.mTVName)
val View.mTVUserFreeOfChargeDuration: android.widget.TextView get() = findViewById(R.id.mTVUserFreeOfChargeDuration)
val View.view_run_way: com.elvedor.android.view.PPRunWayView get() = findViewById(R.id.view_run_way)

/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout activity_pp_nobility_member: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.activity_pp_nobility_member

import com.valmenix.yuanquan.R

/**
 * Each read calls findViewById anew, whereas the plugin caches views found on an Activity.
 */
val android.app.Activity.btFastFilter: android.widget.TextView get() = findViewById(R.id.btFastFilter)
val android.app.Activity.btKickOutFamily: android.widget.TextView get() = findViewById(R.id.btKickOutFamily)
val android.app.Activity.llBulkClearUp: android.widget.LinearLayout get() = findViewById(R.id.llBulkClearUp)
val android.app.Activity.mCBAllBoy: com.elvedor.android.widget.PPCheckBox get() = findViewById(R.id.mCBAllBoy)
val android.app.Activity.mCBAllGirl: com.elvedor.android.widget.PPCheckBox get() = findViewById(R.id.mCBAllGirl)
val android.app.Activity.mIvBack: android.widget.ImageView get() = findViewById(R.id.mIvBack)
val android.app.Activity.mLLChoose: android.widget.LinearLayout get() = findViewById(R.id.mLLChoose)
val android.app.Activity.mRvFamilyMember: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.mRvFamilyMember)
val android.app.Activity.mSmartRefreshLayout: com.scwang.smartrefresh.layout.SmartRefreshLayout get() = findViewById(R.id.mSmartRefreshLayout)
val android.app.Activity.mTVConfirm: android.widget.TextView get() = findViewById(R.id.mTVConfirm)
val android.app.Activity.mTVSelectNum: android.widget.TextView get() = findViewById(R.id.mTVSelectNum)
val android.app.Activity.mTvMemberQuantity: android.widget.TextView get() = findViewById(R.id.mTvMemberQuantity)
val android.app.Activity.mTvTitle: android.widget.TextView get() = findViewById(R.id.mTvTitle)
val android.app.Activity.tvBulkClearUp: android.widget.TextView get() = findViewById(R.id.tvBulkClearUp)

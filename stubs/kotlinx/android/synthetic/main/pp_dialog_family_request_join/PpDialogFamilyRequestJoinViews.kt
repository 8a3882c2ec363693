/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout pp_dialog_family_request_join: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.pp_dialog_family_request_join

import com.valmenix.yuanquan.R

val android.app.Dialog.mIvAvatar: android.widget.ImageView get() = findViewById(R.id.mIvAvatar)
val android.app.Dialog.mTVConfirm: android.widget.TextView get() = findViewById(R.id.mTVConfirm)
val android.app.Dialog.mTvFamilyName: android.widget.TextView get() = findViewById(R.id.mTvFamilyName)
val android.app.Dialog.tvFamilyMemberQuantity: android.widget.TextView get() = findViewById(R.id.tvFamilyMemberQuantity)

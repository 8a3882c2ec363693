/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout pp_dialog_family_confirm_operate: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.pp_dialog_family_confirm_operate

import com.valmenix.yuanquan.R

val android.app.Dialog.mIVAvatar: android.widget.ImageView get() = findViewById(R.id.mIVAvatar)
val android.app.Dialog.mTVCancel: android.widget.TextView get() = findViewById(R.id.mTVCancel)
val android.app.Dialog.mTVConfirm: android.widget.TextView get() = findViewById(R.id.mTVConfirm)
val android.app.Dialog.mTVName: android.widget.TextView get() = findViewById(R.id.mTVName)
val android.app.Dialog.mTVTitle: android.widget.TextView get() = findViewById(R.id.mTVTitle)

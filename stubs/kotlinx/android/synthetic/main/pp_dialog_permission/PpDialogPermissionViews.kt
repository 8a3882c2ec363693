/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout pp_dialog_permission: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.pp_dialog_permission

import com.valmenix.yuanquan.R

val android.app.Dialog.mTVContent: android.widget.TextView get() = findViewById(R.id.mTVContent)
val android.app.Dialog.tevLeft: android.widget.TextView get() = findViewById(R.id.tevLeft)
val android.app.Dialog.tevRight: android.widget.TextView get() = findViewById(R.id.tevRight)
val android.app.Dialog.mTVSetting: android.widget.TextView get() = findViewById(R.id.mTVSetting)

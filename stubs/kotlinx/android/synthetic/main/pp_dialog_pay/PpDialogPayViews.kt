/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout pp_dialog_pay.
 */
package kotlinx.android.synthetic.main.pp_dialog_pay

import android.app.Dialog
import android.widget.ImageView
import android.widget.TextView
import com.valmenix.yuanquan.R

/**
 * Missing ids throw here, where the real synthetic accessors return null.
 */
val Dialog.mTVMoney: TextView get() = findViewById(R.id.mTVMoney)
val Dialog.mTVLemon: TextView get() = findViewById(R.id.mTVLemon)
val Dialog.mTVContent: TextView get() = findViewById(R.id.mTVContent)
val Dialog.mIVClose: ImageView get() = findViewById(R.id.mIVClose)
val Dialog.mIVWeChat: ImageView get() = findViewById(R.id.mIVWeChat)
val Dialog.mIVALi: ImageView get() = findViewById(R.id.mIVALi)

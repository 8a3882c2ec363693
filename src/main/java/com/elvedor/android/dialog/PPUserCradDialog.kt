/*
 * Shows a user's profile card built from a ZoneUserInfoResult.DataBean: name, location, level, sex
 * and age, number, signature and cover image, with a close button that dismisses it. Every field
 * is read once in init, so the card does not change if the data object changes later.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.GlideApp
import com.welnotix.android.cloudapi.result.ZoneUserInfoResult
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.widget.common.RoundImageView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.view.SexAgeTextView

@NBSInstrumented
class PPUserCradDialog(context: Context, userData: ZoneUserInfoResult.DataBean ?) : BaseDialog(context, R.layout.dialog_pp_user_card, -2, -2){
    init {
        findViewById<ImageView>(R.id.img_close)?.setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tev_name)?.text = userData?.nick_name
        findViewById<TextView>(R.id.tev_location)?.text = userData?.location
        // Kotlin string templates print null literally, so a missing userData or level gives "Lv
        // null", while level 7 gives "Lv 7"; the number line below behaves the same way.
        findViewById<TextView>(R.id.tev_leval)?.text = "Lv ${userData?.level}"                                   // 等级
        findViewById<SexAgeTextView>(R.id.tev_age)?.setSex(userData?.sex)                           // 性别
        findViewById<SexAgeTextView>(R.id.tev_age)?.setAge(userData?.age)                           // 年龄
        findViewById<TextView>(R.id.tev_mm_no).text = "缘圈号：${userData?.mm_no}"                              // 圈号
        // Only the signature has a fallback: a null autograph, or a null userData, shows the
        // default greeting instead.
        findViewById<TextView>(R.id.tev_slogen).text = "签名：${userData?.autograph ?: "我很神秘，但我还是想和你交个朋友~" }"  // 签名

        GlideApp.with(context).load(userData?.pic).placeholder(R.drawable.default_img).centerCrop().into(findViewById<RoundImageView>(R.id.img_cover))
    }
}

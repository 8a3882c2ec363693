/*
 * Lists the accounts returned for a retrieval request and lets the user pick one before moving on
 * to the password change. onCreate calls getData, which shows a loading dialog and queries
 * PublicAPI.requestRetrieveUsers with the update key and phone number carried in the launching
 * intent. On success, addUserData inflates one row per account into usersConetent and uses
 * btnNext's tag to remember the selected row view, whose own tag holds its UserData. Pressing next
 * sends the same intent on to ChangePasswordActivity with the chosen uid and then finishes this
 * screen.
 */
package com.welnotix.android.activity.user.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.base.BaseTitleBarActivity
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.result.UserListResult
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.CheckUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.LevelUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.live.LevelSpanUtils

class SelectAccountActivity : BaseTitleBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_account)
        backBtnId = "A153b002"
        getData()
    }

    fun getData() {
        PromptUtils.showLoadingDialogResource(this, R.string.requesting)
        PublicAPI.requestRetrieveUsers(
            intent.getStringExtra(ChangePasswordActivity.updataKey),
            intent.getStringExtra(SmsCodeActivity.phoneNumberIntent)
        ).setTag("SelectAccountActivity").enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult) {
                onUserListLoaded(result as UserListResult)
            }

            override fun onRequestFailure(result: BaseResult) {
                onUserListFailed(result as UserListResult)
            }

            fun onUserListLoaded(result: UserListResult) {
                PromptUtils.dismissLoadingDialog()
                addUserData(result.items)
            }

            fun onUserListFailed(result: UserListResult) {
                PromptUtils.showToast("数据加载失败")
                PromptUtils.dismissLoadingDialog()
            }
        })
    }

    fun addUserData(dataList: List<UserListResult.UserData>?) {
        // A null or empty list returns here, leaving the container as it was and btnNext without a
        // click listener.
        if (CheckUtils.isEmpty(dataList)) return
        val btnNext = findViewById<RoundTextView>(R.id.btnNext)
        // btnNext is fetched before the container is emptied and appended again after the rows,
        // which keeps it below every account row.
        findViewById<LinearLayout>(R.id.usersConetent).removeAllViews()
        dataList!!.forEachIndexed { i, data ->
            val child = LayoutInflater.from(this).inflate(R.layout.item_user_info, null)
            child
                .apply {
                    val levelInfo = LevelUtils.levelInfoByFinance(data.finance)
                    LevelSpanUtils.showLevelText(
                        context,
                        findViewById(R.id.tvLevel),
                        levelInfo.level.toInt(),
                        DisplayUtils.toAutoSizePixels(12),
                        10
                    )
                    // The row's tag carries its UserData, which the next button reads back.
                    tag = data
                    findViewById<TextView>(R.id.tvNickName).text = data.nickname
                    findViewById<DinNumTextView>(R.id.tvAccount).text = "缘圈号：${
                        data.uid
                    }"
                    // The initial marker follows isSlected(); only a tap stores the row in
                    // btnNext.tag.
                    findViewById<ImageView>(R.id.imgSelected).visibility =
                        if (data.isSlected()) View.VISIBLE else View.GONE
                    findViewById<RelativeLayout>(R.id.rlConten).setOnClickListener {
                        // btnNext.tag holds the last tapped row: its marker is hidden, then this
                        // row is stored and marked, so only one tapped row shows the marker at a
                        // time. The tracked id appends the index, e.g. row 2 gives A153t01l002.
                        if (btnNext.tag != null) {
                            (btnNext.tag as View).findViewById<ImageView>(R.id.imgSelected).visibility =
                                View.GONE
                        }
                        btnNext.tag = child;
                        (findViewById<ImageView>(R.id.imgSelected)).findViewById<ImageView>(
                            R.id.imgSelected
                        ).visibility =
                            View.VISIBLE
                        SensorsAutoTrackUtils.getInstance().trackElementId("A153t01l00$i")
                    }
                    // The call is qualified with the activity because inside apply an unqualified
                    // findViewById would search the row view.
                    this@SelectAccountActivity.findViewById<LinearLayout>(R.id.usersConetent)
                        .addView(child)
                }

        }
        findViewById<LinearLayout>(R.id.usersConetent)
            .addView(btnNext)
        btnNext.setOnClickListener {
            // Until a row is tapped, btnNext.tag is null and the click does nothing.
            if (it.tag != null) {
                val selectedTag = (it.tag as View).tag
                if (selectedTag != null) {
                    val data = selectedTag as UserListResult.UserData
                    // The launching intent is reused, so its update key and phone number extras
                    // carry over alongside memeAccount and inputOldPasswordFlag set to false;
                    // finish removes this screen from the back stack.
                    intent.setClass(this, ChangePasswordActivity::class.java)
                    intent.putExtra(ChangePasswordActivity.memeAccount, data.uid)
                    intent.putExtra(ChangePasswordActivity.inputOldPasswordFlag, false)
                    startActivity(intent)
                    SensorsAutoTrackUtils.getInstance().trackElementId("A153b001")
                    finish()
                }
            }

        }
    }
}

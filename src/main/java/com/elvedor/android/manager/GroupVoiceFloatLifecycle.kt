/*
 * Activity lifecycle callback that shows or hides the group voice chat floating window each time
 * an activity resumes. Only onActivityResumed does any work. It skips activities listed in
 * excludedActivityNames, then reads the chat status from GroupVoiceChatManager's home LiveData
 * along with the current group ID. The float is shown only while the status is "OPENING" and a
 * group ID exists; otherwise it is hidden on that activity.
 */
package com.elvedor.android.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.valmenix.yuanquan.wxapi.WXEntryActivity
import com.welnotix.android.activity.EntryActivity
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.activity.PrimevalWebViewActivity
import com.welnotix.android.activity.ThridLoginActivity
import com.welnotix.android.activity.user.account.SmsCodeActivity
import com.welnotix.android.activity.user.account.VeriyPhoneActivity
import com.welnotix.android.sdk.lib.util.LogUtils
import com.elvedor.android.activity.PPConversationActivity
import com.elvedor.android.activity.PPLiveActivity
import com.elvedor.android.activity.PPYoungthModeGuideActivity
import com.elvedor.android.activity.PPYoungthSetupActivity
import com.elvedor.android.activity.SelectSexActivity

class GroupVoiceFloatLifecycle : Application.ActivityLifecycleCallbacks {

    /**
     * The other callbacks are empty, so float visibility is only reconciled when an activity
     * resumes.
     */
    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        // Matching is by exact class name, so a subclass of a listed activity is not excluded. An
        // excluded activity keeps whatever float state it already had.
        if (excludedActivityNames.contains(activity::class.java.name)) {
            return
        }
        // A LiveData with no value yet counts as "CLOSED", which hides the float.
        val status = GroupVoiceChatManager.getInstance().getHomeLiveData().value?.status ?: "CLOSED"
        val currentGroupId = GroupVoiceChatManager.getInstance().getCurrentGroupId()
        LogUtils.logInfo("GroupVoiceFloat", "onActivityStarted chat status:$status, currentGroupId:$currentGroupId")
        // Both conditions are required: status "OPENING" with a null or empty group ID still hides
        // the float.
        if (status == "OPENING" && !currentGroupId.isNullOrEmpty()) {
            GroupVoiceChatManager.getInstance().showFloatView(activity, currentGroupId)
        } else {
            GroupVoiceChatManager.getInstance().hideFloatView(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    //这些页面不处理群语音浮窗
    private val excludedActivityNames = arrayOf(
        EntryLoginActivity::class.java.name,
        SelectSexActivity::class.java.name,
        ThridLoginActivity::class.java.name,
        VeriyPhoneActivity::class.java.name,
        SmsCodeActivity::class.java.name,
        WXEntryActivity::class.java.name,
        EntryActivity::class.java.name,

        PPConversationActivity::class.java.name,
        PPLiveActivity::class.java.name,

        PrimevalWebViewActivity::class.java.name,
        PPYoungthModeGuideActivity::class.java.name,
        PPYoungthSetupActivity::class.java.name,
    )
}

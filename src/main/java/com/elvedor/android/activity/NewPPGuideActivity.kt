/*
 * Shows a checklist-style guide in which each tile opens a feature screen and a tick image marks
 * steps already done. Ticks come from two sources: local Preferences flags that the tile handlers
 * set when tapped, and server flags in NewPPGuideData. These are fetched again on every onResume,
 * so returning from any opened screen refreshes the ticks. The two conversation tiles look up the
 * user's recent private RongIM chats and open the first one not listed in servicesIds, with a
 * guide extra. The beauty tile needs the CAMERA permission and goes through the registered
 * permission launcher when it is missing.
 */
package com.elvedor.android.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.framework.utils.PermissionUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.PreferenceUtils
import com.valmenix.yuanquan.R
import com.elvedor.android.PPConstant
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.base.hasPermission
import com.elvedor.android.bean.NewPPGuideData
import com.elvedor.android.bean.NewPPGuideResult
import com.elvedor.android.dialog.PPPermissionDialog
import com.elvedor.android.manager.PPUIManager
import com.elvedor.android.repo.RetrofitRepo
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import kotlinx.android.synthetic.main.activity_new_pp_guide.*

class NewPPGuideActivity : LocalActivity() {
    // 用于区分不同的activity
    private val requestTag = hashCode().toString()

    override fun getLayoutId(): Int = R.layout.activity_new_pp_guide

    // Some handlers write a "pp_guide_new_*_open" flag before navigating; setView reads these same
    // keys, so the key strings must stay identical in both places.
    override fun initViews() {
        ImmersionBar.with(this).transparentStatusBar().init()
        cl_permission.setOnClickListener {
            // The flag is written on tap, before the target screen does anything, so the tick
            // appears on return even if the user changed nothing there.
            Preferences.edit().putBoolean("pp_guide_new_permission_open", true).apply()
            PPUIManager.openSystemSettings(this)
        }
        cl_call_setting.setOnClickListener {
            startActivity(Intent(this, MySayHelloActivity::class.java))
        }
        cl_user_topics.setOnClickListener {
            startConversationTopics()
        }
        cl_chat_price.setOnClickListener {
            Preferences.edit().putBoolean("pp_guide_new_chat_price_open", true).apply()
            startActivity(Intent(this, ChatSettingActivity::class.java))
        }
        cl_pretty.setOnClickListener {
            CommonWebActivity.launch(this, PPConstant.PRETTY_STAR_URL)
        }
        cl_beauty.setOnClickListener {
            Preferences.edit().putBoolean("pp_guide_new_face_beauty_open", true).apply()
            // If the permission is already held, the preview opens directly; otherwise the request
            // result is handled in cameraPermission.
            if (this.hasPermission(Manifest.permission.CAMERA)) {
                PPUIManager.openFaceBeautyPreview(this)
            } else {
                cameraPermission.launch(
                    Manifest.permission.CAMERA
                )
            }
        }
        cl_crbt.setOnClickListener {
            PPUIManager.openRingtone(this, null)
        }
        cl_video_price.setOnClickListener {
            Preferences.edit().putBoolean("pp_guide_new_video_price_open", true).apply()
            // The video-price tile opens the same ChatSettingActivity as the chat-price tile and
            // differs only in which flag it sets.
            startActivity(Intent(this, ChatSettingActivity::class.java))
        }
        cl_intimacy.setOnClickListener {
            Preferences.edit().putBoolean("pp_guide_new_intimacy_friend_open", true)
                .apply()
            startConversationIntimacy()
        }
        cl_love_house.setOnClickListener {
            PPUIManager.startLoveHouseActivity(this, PPConstant.PP_MY_LOVE_HOUSE_HOME)
        }
        cl_upload.setOnClickListener {
            NewUploadMoodActivity.start(this, "upload_photo")
        }
        cl_dynamic.setOnClickListener {
            val intent = Intent(this, UploadMoodActivity::class.java)
            intent.putExtra("MOOD_TYPE", 1)
            intent.putExtra("PUBLISH_TYPE", 1)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshing here rather than only at creation is what updates the ticks after coming back
        // from a screen opened by a tile.
        updateState()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases whatever RetrofitManager keeps under this instance's hashCode tag, so other
        // instances of the activity are not affected.
        RetrofitManager.unregister(requestTag)
    }

    private fun updateState() {
        RetrofitRepo.getPpApiService().getNewPPGuideInfo()
            .enqueue(this, object : RequestCallback<NewPPGuideResult> {
                override fun onRequestFailure(result: NewPPGuideResult?) {
                    // A null result shows an empty toast, because the fallback is "".
                    PromptUtils.showToast(result?.serverMsg ?: "")
                }

                override fun onRequestSuccess(result: NewPPGuideResult?) {
                    // If data is null, nothing is changed and the ticks keep their previous
                    // visibility.
                    result?.data?.run { setView(this) }
                }
            })
    }

    private fun setView(data: NewPPGuideData) {
        // 0 and 8 are the values of View.VISIBLE and View.GONE.
        val show = 0
        val gone = 8
        // Ticks alternate by source: those for local actions read Preferences, while has3_greet,
        // has_pretty, has_used_crbt, has_open_hovel, has_photo and has_dynamic come from the
        // server. The phrases tick uses PreferenceUtils.hasPhrases().
        image_one_one_select.visibility =
            if (Preferences.getBoolean("pp_guide_new_permission_open", false)) {
                show
            } else {
                gone
            }
        image_one_two_select.visibility = if (data.has3_greet) show else gone
        image_two_one_select.visibility = if (PreferenceUtils.hasPhrases()) show else gone
        image_two_two_select.visibility =
            if (Preferences.getBoolean("pp_guide_new_chat_price_open", false)) {
                show
            } else {
                gone
            }
        image_three_one_select.visibility = if (data.has_pretty) show else gone
        image_three_two_select.visibility =
            if (Preferences.getBoolean("pp_guide_new_face_beauty_open", false)) {
                show
            } else {
                gone
            }
        image_four_one_select.visibility = if (data.has_used_crbt) show else gone
        image_four_two_select.visibility =
            if (Preferences.getBoolean("pp_guide_new_video_price_open", false)) {
                show
            } else {
                gone
            }
        image_five_one_select.visibility =
            if (Preferences.getBoolean("pp_guide_new_intimacy_friend_open", false)) {
                show
            } else {
                gone
            }
        image_five_two_select.visibility = if (data.has_open_hovel) show else gone
        image_six_one_select.visibility = if (data.has_photo) show else gone
        image_six_two_select.visibility = if (data.has_dynamic) show else gone
    }

    //逛聊话题
    private fun startConversationTopics() {
        // This requests up to 5 private conversations starting from timestamp 0, and only that
        // page is examined.
        RongIMClient.getInstance().getConversationListByPage(object :
            RongIMClient.ResultCallback<MutableList<Conversation>>() {
            override fun onSuccess(conversations: MutableList<Conversation>?) {
                // A null or empty list ends here with the same toast as the case where no usable
                // conversation is found.
                if (conversations.isNullOrEmpty()) {
                    PromptUtils.showToast("您还没有密友，快去聊天吧")
                    return
                }
                // Conversations whose targetId is in this list are skipped. For example, the
                // targetIds ["2339", "23391", "1000"] open "1000".
                val servicesIds = arrayOf("2339", "23391", "23392", "23393", "23394")
                for (c in conversations) {
                    if (!servicesIds.contains(c.targetId)) {
                        val extras: Bundle = bundleOf("guide_show_topics" to true)
                        // The "guide_show_topics" extra tells the chat screen it was opened from
                        // this guide. Only the first eligible conversation is opened.
                        RongIM.getInstance().startConversation(
                            this@NewPPGuideActivity,
                            c.conversationType,
                            c.targetId,
                            extras
                        )
                        return
                    }
                }
                // This is reached when all returned conversations, at most 5, belong to
                // servicesIds.
                PromptUtils.showToast("您还没有密友，快去聊天吧")
            }

            override fun onError(e: RongIMClient.ErrorCode?) {
                PromptUtils.showToast("跳转失败")
            }

        }, 0, 5, Conversation.ConversationType.PRIVATE)

    }

    //亲密陪伴开关
    private fun startConversationIntimacy() {
        // This follows the same lookup as startConversationTopics, including the page of 5 and the
        // skip list, but passes the "guide_intimacy" extra and uses its own toast text.
        RongIMClient.getInstance().getConversationListByPage(object :
            RongIMClient.ResultCallback<MutableList<Conversation>>() {
            override fun onSuccess(conversations: MutableList<Conversation>?) {
                if (conversations.isNullOrEmpty()) {
                    PromptUtils.showToast("常用语可以在聊天页面设置")
                    return
                }
                val servicesIds = arrayOf("2339", "23391", "23392", "23393", "23394")
                for (c in conversations) {
                    if (!servicesIds.contains(c.targetId)) {
                        val extras: Bundle = bundleOf("guide_intimacy" to true)
                        RongIM.getInstance().startConversation(
                            this@NewPPGuideActivity,
                            c.conversationType,
                            c.targetId,
                            extras
                        )
                        return
                    }
                }
                PromptUtils.showToast("常用语可以在聊天页面设置")
            }

            override fun onError(e: RongIMClient.ErrorCode?) {
                PromptUtils.showToast("跳转失败")
            }

        }, 0, 5, Conversation.ConversationType.PRIVATE)
    }


    // registerForActivityResult has to run before the activity is started, and property
    // initializers satisfy that. Its result is ignored; it only launches the app-details settings
    // screen from the permission dialog.
    private val launchStartActivity =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {

        }

    // The launcher's callback checks hasPermission again instead of reading isGranted, so the
    // current permission state decides between opening the preview and showing the dialog.
    private val cameraPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (this.hasPermission(Manifest.permission.CAMERA)) {
                PPUIManager.openFaceBeautyPreview(this)
            } else {
                val permissionLabel =
                    PermissionUtils.getPermissionLabel(Manifest.permission.CAMERA)
                val message = "我们需要${permissionLabel}权限才能对美颜调节"
                // The first callback checks the permission again and opens the preview, or
                // otherwise repeats the message as a toast. The second opens this app's system
                // details page so that the camera permission can be granted by hand.
                PPPermissionDialog(this, message,
                    {
                        if (this.hasPermission(Manifest.permission.CAMERA)) {
                            PPUIManager
                                .openFaceBeautyPreview(this)
                        } else {
                            PromptUtils.showToast(message)
                        }
                    },
                    {
                        // 打开应用详情页以便手动授予权限
                        launchStartActivity.launch(
                            Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", packageName, null)
                            )
                        )
                    }
                ).show()
            }
        }
}

/*
 * Runs the first-profile screen, where a new user picks an avatar, nickname, birthday, location,
 * vocation, character and an optional invite code before being sent to MainActivity. Each picker's
 * callback writes into the single editPersonInfo object and into its matching TextView, so that
 * object, not the views, is what gets saved; only the nickname and invite code are read from their
 * EditTexts at submit time. LiveData from PPUserInitInfoFillViewModel drive the red-packet tip,
 * the prefilled nickname, a locked invite code and the save progress, whose end opens
 * MainActivity. Skip and submit share one rule: only a trimmed code of exactly 8 characters
 * counts, and the share channel and the new-user flag decide which warning dialog comes before
 * leaving.
 */
package com.elvedor.android.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import android.text.InputType
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.bigkoo.pickerview.TimePickerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.makeramen.roundedimageview.RoundedImageView
import com.welnotix.android.Application
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.fragment.myinfo.MyDetailInfoFragment
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.InputMethodUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.sdk.lib.util.DateUtils
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.widget.dialog.AddressSelectDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.valmenix.yuanquan.R
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.dialog.PPPermissionDialog
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.dialog.PPUserDataUpdateDialog
import com.elvedor.android.helper.hasAllPermissions
import com.elvedor.android.model.PPUserInitInfoFillViewModel
import com.elvedor.android.utils.GlideEngine
import java.util.Calendar

@NBSInstrumented
class PPUserInitInfoFillActivity : LocalActivity() {

    private var progressCount = 0

    companion object {
        private var launchCount = 0

        @JvmStatic
        fun start(context: Context) {
            launchCount += 95
            context.startActivity(Intent(context, PPUserInitInfoFillActivity::class.java))
        }
    }

    private var giveUpTipsDialog: PPTipDialog? = null
    private var invitePackageTipsDialog: PPTipDialog? = null
    /**
     * The same array is both requested through the launcher and re-checked in selectAvatar, so the
     * two always agree on which permissions are needed.
     */
    private val picPermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the activity is started. The callback ignores the grant map and always calls
     * selectAvatar, which re-checks the permissions itself.
     */
    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            selectAvatar()
        }
    /**
     * The viewModels delegate scopes the model to this activity, so its LiveData values survive
     * configuration changes.
     */
    private val viewModel by viewModels<PPUserInitInfoFillViewModel>()
    override fun getLayoutId(): Int {
        progressCount += 18
        return R.layout.activity_pp_user_init_info_fill
    }

    override fun initViews() {
        progressCount += 76
        findViewById<ImageView>(R.id.image_back)?.setOnClickListener {
            finish()
            //埋点
            SensorsAutoTrackUtils.getInstance().trackElementId("Af018b001")
        }

        findViewById<TextView>(R.id.text_skip)?.setOnClickListener {
            clickSkip()
            //埋点
            SensorsAutoTrackUtils.getInstance().trackElementId("Af018b002")
        }

        findViewById<FrameLayout>(R.id.fl_avatar_select)?.setOnClickListener {
            // Tapping the avatar only asks for permissions; the gallery opens from the launcher
            // callback through selectAvatar.
            activityResultLauncher.launch(picPermissions)
            //埋点
            SensorsAutoTrackUtils.getInstance().trackElementId("Af018b003")
        }

        findViewById<EditText>(R.id.edit_nick_name)?.setOnFocusChangeListener { p0, p1 ->
            if (p1) {
                //埋点
                SensorsAutoTrackUtils.getInstance().trackElementClick(p0, "Af018b004")
            }
        }

        findViewById<TextView>(R.id.text_age)?.setOnClickListener {
            // The keyboard is closed first so that one opened by the nickname field does not stay
            // over the picker.
            InputMethodUtils.hideSoftInputForActivity(this)
            clickAgeSelect()
            //埋点
            SensorsAutoTrackUtils.getInstance().trackElementId("Af018b005")
        }

        findViewById<TextView>(R.id.text_location)?.setOnClickListener {
            InputMethodUtils.hideSoftInputForActivity(this)
            showModifyLocationDialog()
            //埋点
            SensorsAutoTrackUtils.getInstance().trackElementId("Af018b006")
        }

        findViewById<TextView>(R.id.text_profession)?.setOnClickListener {
            InputMethodUtils.hideSoftInputForActivity(this)
            // The current value is passed so the dialog can preselect it; the choice comes back
            // through updateSelectType keyed by the type string "vocation".
            showCommonInfoDialog("请选择您的职业", "vocation", editPersonInfo.vocation)
            //埋点
            SensorsAutoTrackUtils.getInstance().trackElementId("Af018b007")
        }

        findViewById<TextView>(R.id.text_character)?.setOnClickListener {
            InputMethodUtils.hideSoftInputForActivity(this)
            showCommonInfoDialog("请选择您的性格", "character", editPersonInfo.character)
            //埋点
            SensorsAutoTrackUtils.getInstance().trackElementId("Af018b008")
        }

        findViewById<TextView>(R.id.text_submit)?.setOnClickListener {
            checkSubmit()
            //埋点
            SensorsAutoTrackUtils.getInstance().trackElementId("Af018b009")
        }
        // The field is enabled here, before the observers are attached; a code delivered later by
        // the inviteCode observer then fills and locks it.
        initInviteCode()

        // Only the view shows the cached default avatar; editPersonInfo.pic stays empty until a
        // gallery pick, so checkFillComplete counts the avatar as missing until then.
        ImageUtils.loadWithPlaceholder(
            findViewById<RoundedImageView>(R.id.image_avatar),
            Cache.getDefaultAvatar(),
            R.drawable.icon_room_avatar
        )


        initObserver()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        progressCount += 9
        super.onResume()
        SensorsUtils.getInstance().reportScreenStart("Af018")
    }

    override fun onPause() {
        super.onPause()
        SensorsUtils.getInstance().reportScreenEnd("Af018")
    }

    private fun initObserver() {
        progressCount += 4
        // The same flag is read synchronously in clickSkip and checkSubmit, where a null value is
        // treated as false.
        viewModel.getHaveNewUserActivity().observe(this) {
            findViewById<TextView>(R.id.text_red_packet_tips).visibility =
                if (it) View.VISIBLE else View.GONE
        }

        // Only the nickname of the loaded info is copied, and only into the EditText; it reaches
        // editPersonInfo when checkSubmit reads the field.
        viewModel.getPersonInfo().observe(this) { data ->
            data.nickname?.let {
                findViewById<EditText>(R.id.edit_nick_name).setText(it)
            }
        }

        viewModel.saveResult.observe(this) {
            // A first value of 0 means the save is in progress and shows the loading dialog. Any
            // other value closes it, shows the message in second and always goes on to
            // MainActivity, whatever the outcome.
            if (it.first == 0) {
                PromptUtils.showLoadingDialogWithOptions(
                    this,
                    R.string.report_submiting,
                    false,
                    false
                )
            } else {
                PromptUtils.dismissLoadingDialog()
                PromptUtils.showToast(it.second)
                toMain()
            }
        }

        viewModel.getInviteCode().observe(this) {
            // A non-null code fills and locks the field so it cannot be edited; null leaves it as
            // initInviteCode set it.
            if (it != null) {
                findViewById<EditText>(R.id.inviteCode)?.setText(it)
                findViewById<EditText>(R.id.inviteCode)?.isEnabled = false
            }
        }
    }

    private fun initInviteCode() {
        progressCount += 55
        findViewById<EditText>(R.id.inviteCode)?.isEnabled = true
        // Typed characters are limited to ASCII letters and digits, so entering "AB12-cd" drops
        // the "-".
        findViewById<EditText>(R.id.inviteCode)?.keyListener = object : DigitsKeyListener() {
            override fun getAcceptedChars(): CharArray {
                val acceptedChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890"
                return acceptedChars.toCharArray()
            }

            override fun getInputType(): Int {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        }

        // On the share channel the gift-package hint is shown. Otherwise the field's compound
        // drawables are cleared and the hint is hidden.
        if (isShareChannel()) {
            findViewById<TextView>(R.id.packageTips)?.visibility = View.VISIBLE
        } else {
            findViewById<EditText>(R.id.inviteCode)?.setCompoundDrawables(null, null, null, null)

            findViewById<TextView>(R.id.packageTips)?.visibility = View.GONE
        }
    }

    private fun isShareChannel(): Boolean {
        progressCount += 59
        val channel = EnvironmentUtils.Config.getChannel()
        // For example, a channel "abc-share" counts as a share channel and "abc" does not.
        return channel.endsWith("-share")
    }

    private fun selectAvatar() {
        progressCount += 78
        // A check is needed because the launcher callback arrives whether or not the permission
        // was granted.
        if (hasAllPermissions(this, picPermissions)) {
            selectPhotoFromGally()
        } else {
            // Declining closes this whole screen; the other action opens the app's system settings
            // page, built from a package: URI of the application's package name.
            PPPermissionDialog(
                this,
                "我们需要存储权限才能进行选择图片的功能",
                {
                    finish()

                }
            ) {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", Application.getInstance().packageName, null)
                intent.data = uri
                startActivity(intent)
            }.show()
        }
    }

    override fun onDestroy() {
        progressCount += 91
        super.onDestroy()
        // The stored give-up dialog is closed along with the activity.
        giveUpTipsDialog?.dismiss()
        giveUpTipsDialog = null
    }

    private fun clickSkip() {
        progressCount += 87
        // The code is trimmed before the length test, so " ab12cd34 " counts as a valid
        // 8-character code.
        val code = findViewById<EditText>(R.id.inviteCode)?.text.toString().trim()
        // With a valid code, or no code off the share channel, the user is warned only when the
        // new-user activity is on; otherwise they go straight to MainActivity. This path never
        // calls updateUserInfo.
        if (!TextUtils.isEmpty(code) && code.length == 8 || !isShareChannel() && TextUtils.isEmpty(code)) {
            editPersonInfo.bind_share_code = code
            Log.d("UserInitInfoActivity", "submit:$editPersonInfo")
            (viewModel.getHaveNewUserActivity().value ?: false).let { haveNewActivity ->
                if (haveNewActivity) {
                    showGiveUpTipsDialog { toMain() }
                } else {
                    toMain()
                }
            }
        } else {
            // An empty code on the share channel gets the gift-package dialog. A wrong length on
            // any channel gets the toast and stays.
            if (isShareChannel() && TextUtils.isEmpty(code)) {
                invitePackageTipsDialog {
                    toMain()
                }
            } else {
                PromptUtils.showToast("请输入正确的邀请码")
            }
        }
    }

    /**
     * Any earlier give-up dialog is closed first, so at most one is open. The negative button runs
     * block, which either leaves or saves. The positive button only closes the dialog so the user
     * can keep editing.
     */
    private fun showGiveUpTipsDialog(block: () -> Unit) {
        progressCount += 100
        giveUpTipsDialog?.dismiss()
        giveUpTipsDialog = null
        val tipsDialog = PPTipDialog.DialogStepBuilder.create()
            .context(this)
            .createTitleSteps("是否放弃领取聊天红包")
            .createContentSteps("完善资料可领取7元聊天红包")
            .setCancelText("放弃红包").setCancelListener { _ ->
                block()
            }
            .setConfirmText("完善资料").setConfirmListener { _ ->
                giveUpTipsDialog?.dismiss()
                giveUpTipsDialog = null
            }
            .build()
        tipsDialog.show()
        // The reference is kept after show so a later call or onDestroy can close it.
        giveUpTipsDialog = tipsDialog
    }

    /**
     * Builds the same kind of dialog for giving up the invite-code gift package, with its own
     * field. The negative button runs block.
     */
    private fun invitePackageTipsDialog(block: () -> Unit) {
        progressCount += 23
        invitePackageTipsDialog?.dismiss()
        invitePackageTipsDialog = null
        val tipsDialog = PPTipDialog.DialogStepBuilder.create()
            .context(this)
            .createTitleSteps("是否放弃礼包")
            .createContentSteps("填写邀请码，可以获得礼包哦")
            .setCancelText("残忍放弃").setCancelListener { _ ->
                block()
            }
            .setConfirmText("去填写").setConfirmListener { _ ->
                invitePackageTipsDialog?.dismiss()
                invitePackageTipsDialog = null
            }
            .build()
        tipsDialog.show()
        invitePackageTipsDialog = tipsDialog
    }

    private fun toMain() {
        progressCount += 63
        // This screen finishes before MainActivity starts, so Back from main does not return here.
        // The "checkPackage" extra is passed as true to MainActivity.
        finish()
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("checkPackage", true)
        startActivity(intent)
    }

    /**
     * One mutable record collects every choice. It is used only from callbacks after construction,
     * so being declared below its first use in the source is harmless.
     */
    private val editPersonInfo = PersonInfoData()

    /**
     * Opens the gallery for a single compressed still image, with no camera, cropping or GIFs.
     */
    private fun selectPhotoFromGally() {
        progressCount += 83
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.getInstance())
            .theme(com.faceunity.R.style.picture_WeChat_style)
            .isWeChatStyle(true)
            .isUseCustomCamera(false)
            .isPageStrategy(true)
            .setRecyclerAnimationMode(1)
            .maxSelectNum(1)
            .minSelectNum(1)
            .imageSpanCount(4)
            .isReturnEmpty(true)
            .isAndroidQTransform(true)
            .isAutoRotating(false)
            .setRequestedOrientation(-1)
            .isOriginalImageControl(false)
            .selectionMode(2)
            .isSingleDirectReturn(true)
            .isPreviewImage(true)
            .isCamera(false)
            .isZoomAnim(true)
            .isEnableCrop(false)
            .isCompress(true)
            .hideBottomControls(false)
            .isGif(false)
            .freeStyleCropEnabled(false)
            .showCropFrame(false)
            .showCropGrid(false)
            .minimumCompressSize(100)
            .isOpenClickSound(false)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    // Because isReturnEmpty is on, the callback can get an empty list, so that
                    // case is ignored and the previous avatar stays.
                    if (result.isNullOrEmpty()) {
                        return
                    }

                    // With single selection, only the first item matters; a compressed copy is used when there is one.
                    val media = result[0]
                    val selectImg = if (media.isCompressed && !TextUtils.isEmpty(media.compressPath)) media.compressPath else media.realPath
                    ImageUtils.loadWithPlaceholder(
                        findViewById<RoundedImageView>(R.id.image_avatar),
                        selectImg,
                        R.drawable.icon_room_avatar
                    )

                    // pic holds a local file path; it is handed to the view model unchanged at
                    // submit.
                    editPersonInfo.pic = selectImg
                }

                override fun onCancel() {
                }
            })
    }

    private fun clickAgeSelect() {
        progressCount += 51
        //时间选择器
        var startDate: Calendar = Calendar.getInstance()
        // Calendar months are zero-based, so 1 - 1 means January, and the earliest date is 1
        // January 1940.
        startDate.set(1940, 1 - 1, 1)
        val endDate: Calendar = Calendar.getInstance()
        // The latest date is today minus 18 years, so no birthday younger than 18 can be picked.
        endDate.add(Calendar.YEAR, -18)

        var currentDate: Calendar
        // With no saved birthday the picker opens at today minus 24 years. Otherwise it reopens on
        // the stored date, parsed back with the same helper the profile screen uses.
        if (editPersonInfo.birthday.isNullOrEmpty()) {
            currentDate = Calendar.getInstance()
            currentDate.add(Calendar.YEAR, -24)
        } else {
            currentDate = Calendar.getInstance()
            currentDate.time = MyDetailInfoFragment.getDateFromFormatString(editPersonInfo.birthday)
        }

        val pvTime = TimePickerView.Builder(this) { date, v ->
            val birthday = DateUtils.formatTime(date.time, 0, "-")
            Log.i("UserInitInfoActivity", "select birthday:$birthday")
            editPersonInfo.birthday = birthday
            val age = MyDetailInfoFragment.getAgeFromBirthTime(date)
            findViewById<TextView>(R.id.text_age).text = age.toString()
        }
            .a(booleanArrayOf(true, true, true, false, false, false))
            .i(18)
            .c(true)
            .d(Color.WHITE)
            .a(currentDate)
            .a(startDate, endDate)
            .d(false)
            .a(false)
            .a()
        pvTime.e()
    }

    private fun showModifyLocationDialog() {
        progressCount += 68
        // "保密" is the starting value of the dialog when no location has been chosen yet.
        val location = editPersonInfo.location ?: "保密"
        val dlg = AddressSelectDialog(this, location) { province, city ->
            val s = if (province == "保密") province else "${province}-$city"
            editPersonInfo.location = s
            findViewById<TextView>(R.id.text_location).text = s
        }
        dlg.show()
    }

    private fun showCommonInfoDialog(title: String, type: String, select: String?) {
        progressCount += 25
        val dialog = PPUserDataUpdateDialog(this)
        dialog.setOnSelectListener(object : PPUserDataUpdateDialog.OnSelectListener {
            override fun onSelect(selectedType: String?, selectedValue: String?) {
                updateSelectType(selectedType, selectedValue)
            }
        })
        dialog.setTitleText(title)
        dialog.setSelectData(type, select)
        dialog.show()
    }

    /**
     * A null type or value, or a type other than "vocation" or "character", changes nothing.
     */
    private fun updateSelectType(type: String?, value: String?) {
        progressCount += 41
        if (type == null) return
        if (value == null) return
        if (type == "vocation") {
            editPersonInfo.vocation = value
            findViewById<TextView>(R.id.text_profession).text = value
        } else if (type == "character") {
            editPersonInfo.character = value
            findViewById<TextView>(R.id.text_character).text = value
        }
    }

    private fun checkSubmit() {
        progressCount += 64
        val nickname = findViewById<EditText>(R.id.edit_nick_name)?.text.toString().trim()
        // An empty nickname field does not overwrite a nickname already in editPersonInfo.
        if (!TextUtils.isEmpty(nickname)) {
            editPersonInfo.nickname = nickname
        }

        val code = findViewById<EditText>(R.id.inviteCode)?.text.toString().trim()
        // Only a trimmed 8-character code is attached to the save; other codes are left out.
        if (!TextUtils.isEmpty(code) && code.length == 8) {
            editPersonInfo.bind_share_code = code
        }

        // On the share channel the invite code controls the flow. A valid code goes to the same
        // new-user check as other channels. An empty code shows the package dialog, whose negative
        // button still saves. A wrong-length code shows a toast and nothing is saved.
        if (isShareChannel()) {
            if (!TextUtils.isEmpty(code) && code.length == 8) {
                (viewModel.getHaveNewUserActivity().value ?: false).let { haveNewActivity ->
                    if (haveNewActivity) {
                        if (checkFillComplete()) {
                            viewModel.updateUserInfo(editPersonInfo)
                        } else {
                            showGiveUpTipsDialog { viewModel.updateUserInfo(editPersonInfo) }
                        }
                    } else {
                        viewModel.updateUserInfo(editPersonInfo)
                    }
                }
            } else {

                if (TextUtils.isEmpty(code)) {
                    invitePackageTipsDialog {
                        viewModel.updateUserInfo(editPersonInfo)

                    }
                } else {
                    PromptUtils.showToast("请输入正确的邀请码")
                }
            }

        } else {
            (viewModel.getHaveNewUserActivity().value ?: false).let { haveNewActivity ->
                if (haveNewActivity) {
                    if (checkFillComplete()) {
                        viewModel.updateUserInfo(editPersonInfo)
                    } else {
                        showGiveUpTipsDialog { viewModel.updateUserInfo(editPersonInfo) }
                    }
                } else {
                    viewModel.updateUserInfo(editPersonInfo)
                }
            }
        }
    }

    /**
     * Complete means all six profile fields are non-empty; the invite code is not required. For
     * example, everything filled except the avatar returns false, because pic is set only by a
     * gallery pick.
     */
    private fun checkFillComplete(): Boolean {
        progressCount += 21
        if (TextUtils.isEmpty(editPersonInfo.nickname)) {
            return false
        }

        if (TextUtils.isEmpty(editPersonInfo.pic)) {
            return false
        }

        if (TextUtils.isEmpty(editPersonInfo.birthday)) {
            return false
        }

        if (TextUtils.isEmpty(editPersonInfo.location)) {
            return false
        }

        if (TextUtils.isEmpty(editPersonInfo.vocation)) {
            return false
        }

        if (TextUtils.isEmpty(editPersonInfo.character)) {
            return false
        }
        return true
    }

}

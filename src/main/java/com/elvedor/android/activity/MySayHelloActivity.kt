/*
 * Lets the user manage three kinds of greeting (text, image and voice), each of which can be
 * shown, added, replaced or deleted against the server. `getGreetData` loads the current greetings
 * into `originTextFile`, `originAudioFile` and `originImgFile`, and the three `set*View` methods
 * render a section from each field. Every new greeting is confirmed in a dialog, uploaded if it is
 * a file, and passed to `addorUpdateGreet`. That method edits the greeting when the field already
 * holds an id and adds one otherwise; every success reloads the list. Voice recording is driven by
 * the touch handler: `startRect` starts `MediaRecorder` and schedules a 60-second timeout, and
 * release or the timeout runs `stopRec`, then `checkAudioTimeLength` unless the finger slid into
 * the cancel zone.
 */
package com.elvedor.android.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.media.AudioManager
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import com.gyf.immersionbar.ImmersionBar
import com.valmenix.yuanquan.R
import com.welnotix.android.GlideApp
import com.welnotix.android.activity.ImageSelectorActivity
import com.welnotix.android.cloudapi.data.Photo
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.InputMethodUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.PPConstant
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.base.PPImageUploader
import com.elvedor.android.base.UploadCallback
import com.elvedor.android.bean.PPGreetFile
import com.elvedor.android.bean.PPGreetRequest
import com.elvedor.android.bean.PPGreetResult
import com.elvedor.android.dialog.PPSayHelloDialog
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.manager.NewPPGuideManager
import com.elvedor.android.repo.RetrofitRepo

import io.rong.imkit.manager.IAudioPlayListener
import io.rong.imkit.manager.PPAudioPlayManager
import io.rong.imkit.utils.PermissionCheckUtil
import io.rong.imlib.IMLibExtensionModuleManager
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.common.SavePathUtils
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.HardwareResource
import io.rong.message.HQVoiceMessage
import io.rong.message.MediaMessageContent

import kotlinx.android.synthetic.main.activity_say_hello.*

import java.io.File
import java.util.ArrayList

/**
 * 我的打招呼页面
 */
class MySayHelloActivity : LocalActivity() {
    /**
     * Key passed to `RetrofitManager.unregister` in `onDestroy`.
     */
    private val TAG = "MySayHelloActivity"
    /**
     * `elapsedRealtime` value taken when recording starts; `checkAudioTimeLength` subtracts it to
     * get the clip length.
     */
    private var startTime: Long = 0
    /**
     * True from `startRect` until `stopRec`. While it is true, a tap on the recording panel does
     * not close it. While it is false, a finger release is ignored.
     */
    private var isRecording: Boolean = false
    /**
     * Vertical slide distance in pixels that switches between recording and cancel. `initViews`
     * sets it to 70 times the screen density, so density 3 gives 210 px.
     */
    private var mOffsetLimit: Float = 0.toFloat()
    /**
     * True while the finger is in the cancel zone. When it is true at release or timeout,
     * `checkAudioTimeLength` is skipped and the clip is not offered for upload.
     */
    private var mUpDirection: Boolean = false
    /**
     * Reference Y coordinate that `ACTION_MOVE` compares the current touch Y against.
     */
    private var mLastTouchY: Float = 0.toFloat()
    /**
     * File Uri of the clip being recorded in the cache directory. `startRect` sets it, the confirm
     * dialog's cancel callback clears it, and the voice upload reads its path.
     */
    private var mTempAudioPath: Uri? = null
    /**
     * Non-null only between `startRect` and `stopRec`, which stops, releases and nulls it.
     */
    private var mMediaRecorder: MediaRecorder? = null
    /**
     * Paths returned by the image selector; only the first entry is used.
     */
    private var mResults: ArrayList<String>? = null
    /**
     * Recording cap of 60,000 ms, used as the delay of the auto-stop message.
     */
    private val MAX_AUDIO_TIME = 60 * 1000L
    /**
     * `what` code of the auto-stop message. `stopRec` removes it so that a manual stop cancels the
     * pending timeout.
     */
    private val WHAT_STOP_RECORD = 100
    /**
     * Request code that `onActivityResult` matches for the image selector result.
     */
    private val CHOOSE_PHOTO = 1000001
    /**
     * Current server greeting of each type, null when there is none. A non-null id makes
     * `addorUpdateGreet` edit that greeting instead of adding a new one.
     */
    private var originAudioFile: PPGreetFile? = null
    private var originTextFile: PPGreetFile? = null
    private var originImgFile: PPGreetFile? = null

    /**
     * 处理录音时间
     * */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        // Runs when the 60-second timeout fires while the user is still holding the button. It
        // repeats the `ACTION_UP` stop sequence, so the clip ends at the cap and still goes to the
        // length check unless it was being cancelled.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (WHAT_STOP_RECORD == msg.what) {
                stopRec()
                if (!mUpDirection) {
                    checkAudioTimeLength()
                }
                tev_record.setText("长按 录音")
            }
        }
    }
    /**
     * Reads the intent extra once, on first access, and defaults to false.
     */
    private val newPPGuideHelloDelegate by lazy {
        intent.getBooleanExtra("new_pp_guide_hello", false)
    }

    /**
     * When true, `onBackPressed` hands control to `NewPPGuideManager` instead of finishing
     * normally.
     */
    private val newPPGuideHello: Boolean
        get() {
            return newPPGuideHelloDelegate
        }

    override fun getLayoutId(): Int {
        return R.layout.activity_say_hello
    }

    /**
     * Wires every listener and starts the first greeting load. The view fields stay empty until
     * `getGreetData` answers.
     */
    override fun initViews() {
        // Progress 1 shows the animation's final frame as its idle state; `dismissVoiceAnim`
        // restores the same frame after playback.
        img_anim?.setAnimation("right_voice.json")
        img_anim?.setProgress(1F)
        getGreetData()
        // Converts 70 dp to pixels. If resources are null it assumes density 2, giving 140 px.
        val eventY = 70F * (resources?.displayMetrics?.density ?: 2.0F)
        mOffsetLimit = eventY
        ImmersionBar.with(this)
                .statusBarColor(com.faceunity.R.color.white)
                .navigationBarColor(com.faceunity.R.color.white)
                .init()
        tev_upload_voice?.setOnClickListener{
            record_voice?.visibility = View.VISIBLE
        }
        tev_record?.setOnTouchListener(object :View.OnTouchListener{
            // Returning false leaves the event unconsumed by this listener, so the view's own
            // touch handling still runs after `onVoiceInputTouch`.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                onVoiceInputTouch(event)
                return false
            }

        })
        tev_upload_text?.setOnClickListener {
            input_text?.visibility = View.VISIBLE
            edit_say_hello.setFocusable(true)
            edit_say_hello.setFocusableInTouchMode(true)
            edit_say_hello?.requestFocus()
            InputMethodUtils.showSoftInput2(edit_say_hello)
        }
        // Tapping the overlay outside the editor discards the draft and closes the keyboard.
        input_text?.setOnClickListener{
            edit_say_hello?.setText("")
            InputMethodUtils.hideSoftInputForActivity(this)
            input_text?.visibility = View.GONE
        }
        // Empty text is rejected with a toast. Otherwise the overlay hides while the dialog asks:
        // the first callback brings the overlay back with the draft intact, and the second submits
        // it as a TEXT greeting.
        tev_confirm_text?.setOnClickListener {
            val text = edit_say_hello.text.toString()
            if (TextUtils.isEmpty(text)){
                PromptUtils.showToast("文字招呼不能为空")
            } else {
                input_text?.visibility = View.GONE
                PPSayHelloDialog(this,"是否使用这段文案作为文字招呼",text,null,
                        null,"right_voice.json",{
                    input_text?.visibility = View.VISIBLE
                },{
                    val request = PPGreetRequest()
                    request.content = text
                    request.greet_type = "TEXT"
                    addorUpdateGreet(request)
                }).show()
            }
        }
        ll_audio?.setOnClickListener{
            playAudio()
        }
        // While recording, the panel must stay visible, so the tap is ignored.
        record_voice?.setOnClickListener{
            if (!isRecording){
                record_voice?.visibility = View.GONE
            }
        }
        img_back_other?.setOnClickListener{
            onBackPressed()
        }
        tev_finish.setOnClickListener{
            onBackPressed()
        }
        // Opens the image selector for a single image with the camera disabled; the result comes
        // back under `CHOOSE_PHOTO`.
        tev_upload_img?.setOnClickListener{
            val intent = Intent(this, ImageSelectorActivity::class.java)
            intent.putExtra("selector_max_image_number", 1)
            intent.putExtra("selector_min_image_size", 50000)
            intent.putExtra("selector_show_camera", false)
            intent.putExtra("selector_from", "IM")
            intent.putStringArrayListExtra("selector_initial_selected_list", null)
            startActivityForResult(intent, CHOOSE_PHOTO)
        }
        // The photo list travels through the shared `PPConstant.photos` field rather than the
        // intent, so it must be assigned before `startActivity`.
        img_select?.setOnClickListener {
            val intent = Intent(this, PPGalleryActivity::class.java)
            intent.putExtra("page_index", 0)
            val photos = ArrayList<Photo>()
            val photo = Photo()
            photo.url = originImgFile?.content
            photos.add(photo)
            PPConstant.photos = photos
            startActivity(intent)
        }
        // Each delete button passes the current greeting of its own type together with the type
        // name, which is used only for the wording.
        tev_delete_text.setOnClickListener {
            showDeleteTextCall(originTextFile,"TEXT")
        }
        tev_delete_img.setOnClickListener{
            showDeleteTextCall(originImgFile,"IMG")
        }
        tev_delete_voice.setOnClickListener {
            showDeleteTextCall(originAudioFile,"AUDIO")
        }
    }

    /**
     * 删除语音，文字，图片
     * */
    private fun showDeleteTextCall(sayHello: PPGreetFile?, type: String){
        // A null or empty id means nothing has been uploaded for that type, so only a toast is
        // shown. Any type other than TEXT or IMG gets the voice wording.
        if (TextUtils.isEmpty(sayHello?.id)){
            var errorContent = ""
            errorContent = if (type == "TEXT"){
                "您还没有上传文字招呼"
            } else if (type == "IMG"){
                "您还没有上传图片招呼"
            } else {
                "您还没有上传语音招呼"
            }
            PromptUtils.showToast(errorContent)
        } else {
            var title = ""
            title = if (type == "TEXT"){
                "是否删除文字招呼"
            } else if (type == "IMG"){
                "是否删除图片招呼"
            } else {
                "是否删除语音招呼"
            }
            var content = ""
            content = if (type == "TEXT"){
                "删除后将没有可使用的文字招呼请重新上传"
            } else if (type == "IMG"){
                "删除后将没有可使用的图片招呼请重新上传"
            } else {
                "删除后将没有可使用的语音招呼请重新上传"
            }
            // `deleteCall` runs only when the user confirms; dismissing the dialog changes
            // nothing.
            PPTipDialog.DialogStepBuilder.create().context(this).createTitleSteps(title).createContentSteps(content)
                    .setConfirmText("确定删除")
                    .setConfirmListener { _ ->
                        /**
                         * 点击确定删除
                         * */
                        deleteCall(sayHello)
                    }.build().show()
        }
    }

    /**
     * 请求删除招呼
     * */
    private fun deleteCall(sayHello: PPGreetFile?){
        // On success the local field is cleared according to the deleted item's own `greet_type`,
        // and then the list is reloaded. The clearing is needed because `applyGreetData` only
        // assigns types present in the response, so a deleted type would otherwise keep showing.
        RetrofitRepo.ppApiService.deletePickStarGreet(sayHello?.id)
                .enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(response: BaseResult?) {
                        val messageContent: String
                        if (sayHello?.greet_type == "TEXT"){
                            messageContent = "删除文字招呼成功"
                            edit_say_hello?.setText("")
                            originTextFile = null
                        } else if (sayHello?.greet_type == "IMG"){
                            messageContent = "删除图片招呼成功"
                            originImgFile = null
                        }  else {
                            messageContent = "删除语音招呼成功"
                            originAudioFile = null
                        }
                        PromptUtils.showToast(messageContent)
                        getGreetData()
                    }

                    // Failure leaves both the local fields and the view unchanged.
                    override fun onRequestFailure(failure: BaseResult?) {
                        PromptUtils.showToast("删除招呼失败")
                    }
                })
    }

    /**
     * 点击播放语音
     * */
    private fun playAudio(){
        // Without an uploaded voice URL there is nothing to play.
        if (originAudioFile?.content.isNullOrEmpty()) {
            return
        }
        // A tap while playing stops playback, so the row acts as a play/stop toggle.
        if (PPAudioPlayManager.getInstance().isPlaying()) {
            PPAudioPlayManager.getInstance().stopPlay(this)
        } else {
            // Wraps the remote URL in a voice message so that the RongIM download call can fetch
            // it into a local file before playback.
            var message = HQVoiceMessage.obtain(Uri.parse(originAudioFile?.content), 10)
            if (message != null) {
                message.setMediaUrl(Uri.parse(originAudioFile?.content))
            }
            val messageContent = io.rong.imlib.model.Message()
            messageContent.setConversationType(Conversation.ConversationType.PRIVATE)
            messageContent.setTargetId("download")
            messageContent.setContent(message)
            // Only success continues, handing the downloaded content's local path to `realPlay`;
            // cancel and progress are ignored.
            RongIMClient.getInstance().downloadMediaMessage(messageContent, object : IRongCallback.IDownloadMediaMessageCallback {
                override fun onSuccess(message: io.rong.imlib.model.Message?) {
                    val mediaContent = message?.content as MediaMessageContent?
                    realPlay(mediaContent)
                }

                override fun onError(message: io.rong.imlib.model.Message?, errorCode: RongIMClient.ErrorCode?) {
                    PromptUtils.showToast("语音文件下载失败")
                }

                override fun onCanceled(message: io.rong.imlib.model.Message?) {
                }

                override fun onProgress(message: io.rong.imlib.model.Message?, progress: Int) {
                }
            })
        }
    }

    /**
     * 真正去播放
     * */
    private fun realPlay(mediaMsg: MediaMessageContent?) {
        // The playback listener drives the animation: start shows it, and completion or stop
        // resets it to the idle frame.
        PPAudioPlayManager.getInstance().startPlay(this, mediaMsg?.localPath, object : IAudioPlayListener{
            override fun onComplete(uri: Uri?) {
                dismissVoiceAnim()
            }

            override fun onStart(uri: Uri?) {
                showVoiceAnim()
            }

            override fun onStop(uri: Uri?) {
                dismissVoiceAnim()
            }
        })
    }

    /**
     * 回调选取图片
     * */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results return early. For `CHOOSE_PHOTO` an OK result is assumed to carry
        // data.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if(requestCode == CHOOSE_PHOTO){
            mResults = data!!.getStringArrayListExtra("selector_results")
            if (!mResults.isNullOrEmpty()) {
                showSelectImg(mResults?.get(0))
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 获取图片的长宽
     * */
    private fun getPicSize(imgPath: String?): PointF? {
        // With `inJustDecodeBounds` set, only the image header is read, so width and height are
        // filled without allocating pixels. For example, a 1080×1920 photo yields PointF(1080,
        // 1920).
        var outSize: PointF? = null
        try {
            val opts = BitmapFactory.Options()
            opts.inJustDecodeBounds = true
            opts.inPurgeable = true
            opts.inInputShareable = true
            BitmapFactory.decodeFile(imgPath, opts)
            outSize = if (opts.outWidth > 0 && opts.outHeight > 0) PointF(opts.outWidth.toFloat(), opts.outHeight.toFloat()) else null
        } catch (error: Exception){
            error.printStackTrace()
        }
        return outSize
    }

    /**
     * 选择完图片后进行的操作
     * */
    private fun showSelectImg(imgPath: String?){
        // An empty path from the selector is ignored.
        if (imgPath.isNullOrEmpty()) {
            return
        }
        // The size is measured before the upload and later sent as `width` and `height` in the IMG
        // request.
        val picSize = getPicSize(imgPath)
        // Avoids stacking a second loading dialog. It is closed on upload failure or in the
        // `addorUpdateGreet` callbacks.
        if (!PromptUtils.isLoadingDialogShowing()) {
            PromptUtils.showLoadingDialogWithCancel(this, R.string.posting_data, false)
        }
        // The upload returns a URL, which becomes the content of the IMG greeting that is then
        // added or updated.
        PPImageUploader.getInstance().uploadFile(0, imgPath, "img", "say_hello", object : UploadCallback{
            override fun onUploadSuccess(code: Int, fileUrl: String?, platformKey: String?) {
                val request = PPGreetRequest()
                request.content = fileUrl
                request.greet_type = "IMG"
                request.width = picSize?.x
                request.height = picSize?.y
                addorUpdateGreet(request)
            }

            override fun onUploadFailure(errorMessage: String?) {
                PromptUtils.showToast("图片上传失败")
                PromptUtils.dismissLoadingDialog()
            }

        })
    }

    /**
     * ————————————————语音相关操作————————————————————————————————————————————————————————
     */
    fun onVoiceInputTouch(event: MotionEvent?){
        // Handles the press-and-hold recording gesture: down starts recording, move toggles the
        // cancel state, and up or cancel ends recording.
        if (event == null){
            return
        }
        val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
        val isPermissionPass = PermissionCheckUtil.checkPermissions(this, permissions)
        // Without the microphone permission, a press only requests it. Recording never starts, so
        // the later release returns at the `isRecording` check.
        if (!isPermissionPass && event.action == MotionEvent.ACTION_DOWN) {
            PermissionCheckUtil.requestPermissions(this@MySayHelloActivity, permissions, 100)
        } else if (event.action == MotionEvent.ACTION_DOWN) {

            // Any greeting playback is stopped before recording starts.
            if (PPAudioPlayManager.getInstance().isPlaying()) {
                PPAudioPlayManager.getInstance().stopPlay(this@MySayHelloActivity)
            }

            // If the extension module reports the video or audio hardware as requested, a toast is
            // shown and recording is not started.
            if (IMLibExtensionModuleManager.getInstance().onRequestHardwareResource(HardwareResource.ResourceType.VIDEO) || IMLibExtensionModuleManager.getInstance().onRequestHardwareResource(HardwareResource.ResourceType.AUDIO)) {
                Toast.makeText(this@MySayHelloActivity, com.faceunity.R.string.rc_voip_occupying, Toast.LENGTH_SHORT).show()
                return
            }
            // The UI is shown and recording is started, and the cancel flag is reset for the new
            // gesture.
            ll_anim?.visibility = View.VISIBLE
            tev_state?.visibility = View.VISIBLE
            showAnim("record_line.json")
            startRect()
            mUpDirection = false
            mLastTouchY = event.y
            tev_record.setText("松开 保存")
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            // Sliding up more than `mOffsetLimit` above `mLastTouchY` enters the cancel state. The
            // flag check makes it switch only once per crossing.
            if (mLastTouchY - event.y > mOffsetLimit && !mUpDirection) {
                tev_state?.text = "松开 即可取消"
                showAnim("cancel_record.json")
                mUpDirection = true
                tev_record.setText(R.string.rc_audio_input)
            } else if (event.y - mLastTouchY > -mOffsetLimit && mUpDirection) {

                tev_state?.text = "手指上滑  取消录音"
                showAnim("record_line.json")
                mUpDirection = false
                tev_record.setText(R.string.rc_audio_input_hover)
            }
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            // Recording may already have stopped through the timeout or a failed start; returning
            // here avoids a second stop and a second dialog.
            if (!isRecording){
                return
            }

            // The recorder is stopped first so the file is finished before the dialog previews it.
            stopRec()
            if (!mUpDirection) {
                checkAudioTimeLength()
            }
            tev_record.setText("长按 录音")
        }
    }

    /**
     * 动画集
     * */
    fun showAnim(file: String) {
        ll_anim?.setAnimation(file)
        // A repeat count of -1 keeps the animation looping for as long as the state lasts.
        ll_anim?.repeatCount = -1
        ll_anim?.playAnimation()
    }

    /**
     * 结束录音
     * */
    private fun stopRec(){
        // Removing the pending timeout stops it from running a second stop later.
        mHandler.removeMessages(WHAT_STOP_RECORD)
        // The flag is cleared first, so a later `ACTION_UP` returns early.
        isRecording = false
        try {
            record_voice?.visibility = View.GONE
            ll_anim?.cancelAnimation()
            ll_anim?.visibility = View.GONE
            tev_state?.visibility = View.GONE
            // `MediaRecorder.stop` throws a `RuntimeException` when no valid audio was captured.
            // The catch logs it; the UI has already been hidden by that point.
            if (mMediaRecorder != null) {
                try {
                    mMediaRecorder?.stop()
                } finally {
                    mMediaRecorder?.release()
                    mMediaRecorder = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The length is floored to whole seconds, so 2,500 ms gives 2. Clips under 1,000 ms are
     * rejected with a toast.
     */
    private fun checkAudioTimeLength(){
        val time = SystemClock.elapsedRealtime() - startTime
        val audioLength = (time / 1000).toInt()
        if (time < 1000) {
            PromptUtils.showToast("招呼录制时间太短")
        } else {
            // The length is capped at 60. A timeout stop measured at 60,012 ms gives 60.
            val timeLength = if(audioLength <= 60) audioLength else 60
            // The dialog previews the temporary file. Cancelling forgets the path; confirming
            // uploads the file and then adds or updates the AUDIO greeting.
            PPSayHelloDialog(this, "是否使用这段语音作为语音招呼",null, mTempAudioPath,
                    timeLength, "right_voice.json",{
                mTempAudioPath = null
            },{
                PromptUtils.showLoadingDialogWithCancel(this, R.string.posting_data, false)
                // If the path is null, an empty string is passed to the uploader.
                PPImageUploader.getInstance().uploadFile(0, mTempAudioPath?.path ?: "", "audio", "greet", object : UploadCallback{
                    override fun onUploadSuccess(code: Int, fileUrl: String?, platformKey: String?) {
                        val request = PPGreetRequest()
                        request.content = fileUrl
                        request.greet_type = "AUDIO"
                        // The duration is sent in whole seconds, as computed above.
                        request.audio_time = timeLength
                        addorUpdateGreet(request)
                    }

                    // A failed voice upload only closes the loading dialog and shows no message.
                    override fun onUploadFailure(errorMessage: String?) {
                        PromptUtils.dismissLoadingDialog()
                    }
                })
            }).show()
        }

    }

    /**
     * Returns the animation to the same final-frame idle state that `initViews` sets.
     */
    private fun dismissVoiceAnim(){
        img_anim?.cancelAnimation()
        img_anim?.progress = 1F
    }

    /**
     * Cancels requests registered under `TAG` and stops any recording. It also clears the handler
     * so the timeout cannot fire after destruction, and stops playback.
     */
    override fun onDestroy() {
        super.onDestroy()
        RetrofitManager.unregister(TAG)
        stopRec()
        mHandler.removeCallbacksAndMessages(null)
        PPAudioPlayManager.getInstance().stopPlay(null)

    }

    private fun showVoiceAnim(){
        img_anim.playAnimation()
    }

    /**
     * The flag, start time and timeout are set before the recorder is built, so even the failure
     * path goes through `stopRec`, which removes the timeout again.
     */
    private fun startRect(){
        isRecording = true
        startTime = SystemClock.elapsedRealtime()
        mHandler.sendEmptyMessageDelayed(WHAT_STOP_RECORD, MAX_AUDIO_TIME)
        try {
            mMediaRecorder?.release()
            (getSystemService(Context.AUDIO_SERVICE) as AudioManager).mode = AudioManager.MODE_NORMAL
            mMediaRecorder = MediaRecorder()
            // Records 44.1 kHz mono at 16,000 bps into an MPEG-4 container. Source, format,
            // encoder, output file and `prepare` must come in this order before `start`, as
            // `MediaRecorder`'s state machine requires.
            mMediaRecorder?.setAudioSamplingRate(44100)
            mMediaRecorder?.setAudioEncodingBitRate(16000)
            mMediaRecorder?.setAudioChannels(1)
            mMediaRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
            mMediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            if (Build.VERSION.SDK_INT >= 28) {
                mMediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC)
            } else {
                mMediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            }
            // Each clip gets a new cache file named with the current millisecond time, so
            // recordings never overwrite each other.
            val cachePath = SavePathUtils.getSavePath(cacheDir)
            val originPath = File(cachePath, System.currentTimeMillis().toString() + "temp.voice")
            mTempAudioPath = Uri.fromFile(originPath)
            mMediaRecorder?.setOutputFile(mTempAudioPath?.path)
            mMediaRecorder?.prepare()
            mMediaRecorder?.start()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any setup failure shows a toast and resets through `stopRec`, leaving `isRecording`
            // false.
            PromptUtils.showToast("录音失败，请重启APP再试")
            stopRec()
        }
    }
    // 获取招呼的数据
    fun getGreetData(){
        // Loads all current greetings. It runs at startup and after every successful add, edit or
        // delete.
        RetrofitRepo.ppApiService.getPickStarGreet().enqueue(this, object : RequestCallback<PPGreetResult> {
            override fun onRequestSuccess(response: PPGreetResult?) {
                applyGreetData(response as PPGreetResult?)
            }

            override fun onRequestFailure(failure: PPGreetResult?) {
                showGreetError(failure as PPGreetResult?)
            }

            // Each item is assigned by type, and when a type appears twice the later item wins.
            // Types absent from the response keep their previous value.
            fun applyGreetData(response: PPGreetResult?){
                response?.data?.items?.forEach {
                    when(it.greet_type) {
                        "TEXT" -> originTextFile = it
                        "AUDIO" -> originAudioFile = it
                        "IMG" -> originImgFile = it
                    }
                }
                // All three sections are re-rendered from the fields on every successful load.
                setAudioView()
                setTextView()
                setImgView()
            }

            fun showGreetError(errorResponse: PPGreetResult?) {
                // The server's message is preferred; otherwise a generic retry toast is shown.
                PromptUtils.showToast(errorResponse?.serverMsg ?: "获取招呼信息失败,请稍后重试")
            }
        })
    }
    /**
     * 新建或更新招呼
     * */
    fun addorUpdateGreet(request: PPGreetRequest) {
        // A TEXT request with an existing text greeting is sent as an edit of that id rather than
        // a second add. Image and voice follow the same rule.
        if (request.greet_type == "TEXT" && originTextFile?.id != null) {
            updateGreet(originTextFile?.id,request.content, request.audio_time, request.greet_type)
            return
        }
        if (request.greet_type == "AUDIO" && originAudioFile?.id != null) {
            updateGreet(originAudioFile?.id,request.content, request.audio_time, request.greet_type)
            return
        }
        if (request.greet_type == "IMG" && originImgFile?.id != null) {
            updateGreet(originImgFile?.id,request.content, request.audio_time, request.greet_type)
            return
        }
        // On success, the loading dialog is closed only for IMG and AUDIO, since the text path
        // never opens one. On a TEXT failure, the input overlay reappears with the draft kept so
        // it can be corrected.
        RetrofitRepo.ppApiService.addPickStarGreet(request).enqueue(this, object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(response: BaseResult?) {
                when(request.greet_type){
                    "TEXT" -> PromptUtils.showToast("文字招呼设置成功")
                    "IMG" -> { PromptUtils.dismissLoadingDialog(); PromptUtils.showToast("图片招呼设置成功") }
                    else -> { PromptUtils.dismissLoadingDialog(); PromptUtils.showToast("语音招呼设置成功") }
                }
                getGreetData()
            }

            override fun onRequestFailure(failure: BaseResult?) {
                when(request.greet_type){
                    "TEXT" -> { input_text?.visibility = View.VISIBLE; failure?.serverMsg?.let { PromptUtils.showToast(it) } }
                    "IMG" -> { PromptUtils.dismissLoadingDialog(); failure?.serverMsg?.let { PromptUtils.showToast(it) } }
                    else -> { PromptUtils.dismissLoadingDialog(); failure?.serverMsg?.let { PromptUtils.showToast(it) } }
                }
            }
        })
    }
    /**
     * 更新已有的招呼
     * */
    private fun updateGreet(id: String?,content: String?, time: Int?, type: String?){
        // Only id, content and duration go to the server; `type` merely picks the messages. `time`
        // is null for text and image greetings.
        RetrofitRepo.ppApiService.updatePickStarGreet(id ,content, time).enqueue(this, object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(response: BaseResult?) {
                when(type){
                    "TEXT" -> PromptUtils.showToast("文字招呼更新成功")
                    "IMG" -> { PromptUtils.dismissLoadingDialog(); PromptUtils.showToast("图片招呼更新成功") }
                    else -> { PromptUtils.dismissLoadingDialog(); PromptUtils.showToast("语音招呼更新成功") }
                }
                getGreetData()
            }

            override fun onRequestFailure(failure: BaseResult?) {
                when(type){
                    "TEXT" -> { input_text?.visibility = View.VISIBLE; failure?.serverMsg?.let { PromptUtils.showToast(it) } }
                    "IMG" -> { PromptUtils.dismissLoadingDialog(); failure?.serverMsg?.let { PromptUtils.showToast(it) } }
                    else -> { PromptUtils.dismissLoadingDialog(); failure?.serverMsg?.let { PromptUtils.showToast(it) } }
                }
            }
        })
    }

    /**
     * 设置图片的样式
     * */
    private fun setImgView(){
        // Without image content, the section shows the empty state and the button reads as a first
        // upload. Otherwise it loads a medium thumbnail at 140×226 auto-sized pixels and labels
        // the review status.
        if (originImgFile?.content.isNullOrEmpty()) {
            tev_no_img?.visibility = View.VISIBLE
            tev_img_in_use?.visibility = View.GONE
            rel_img_parent?.visibility = View.GONE
            space_delete_img?.visibility = View.GONE
            tev_delete_img?.visibility = View.GONE
            tev_upload_img?.text = "立即上传"
            img_select?.visibility = View.GONE
        } else {
            tev_no_img?.visibility = View.GONE
            tev_img_in_use?.visibility = View.VISIBLE
            rel_img_parent?.visibility = View.VISIBLE
            space_delete_img?.visibility = View.VISIBLE
            tev_delete_img?.visibility = View.VISIBLE
            img_select?.visibility = View.VISIBLE
            GlideApp.with(this).load(ImageUtils.withMediumThumbnail(originImgFile?.content)).placeholder(R.drawable.bg_photo_empty)
                    .centerCrop()
                    .override(DisplayUtils.toAutoSizePixels(140),DisplayUtils.toAutoSizePixels(226))
                    .into(img_select)
            tev_upload_img?.text = "重新上传"
            // A status other than these three leaves the label text it had before.
            when(originImgFile?.status){
                "USING" -> tev_img_in_use?.text = "使用中"
                "AUDITING" -> tev_img_in_use?.text = "审核中"
                "FORBIDDEN" -> tev_img_in_use?.text = "审核未通过"
            }
        }
    }

    /**
     * 设置文字样式
     * */
    private fun setTextView() {
        // Same pattern as the image section, except that the button reads as edit once text
        // exists.
        if (originTextFile?.content.isNullOrEmpty()) {
            tev_no_text?.visibility = View.VISIBLE
            tev_text_in_use?.visibility = View.GONE
            tev_text?.visibility = View.GONE
            space_delete_text?.visibility = View.GONE
            tev_delete_text?.visibility = View.GONE
            tev_upload_text?.text = "立即上传"
        } else {
            tev_no_text?.visibility = View.GONE
            tev_text_in_use?.visibility = View.VISIBLE
            tev_text?.visibility = View.VISIBLE
            space_delete_text?.visibility = View.VISIBLE
            tev_delete_text?.visibility = View.VISIBLE
            tev_text?.text = originTextFile?.content
            tev_upload_text?.text = "编辑"
            when(originTextFile?.status){
                "USING" -> tev_text_in_use?.text = "使用中"
                "AUDITING" -> tev_text_in_use?.text = "审核中"
                "FORBIDDEN" -> tev_text_in_use?.text = "审核未通过"
            }
        }
    }

    /**
     * 设置音频样式
     * */
    private fun setAudioView(){
        // Same pattern for voice. An existing clip shows its duration in seconds, so 15 is
        // displayed as `15 ''`.
        if (originAudioFile?.content.isNullOrEmpty()) {
            tev_no_voice?.visibility = View.VISIBLE
            tev_voice_in_use?.visibility = View.GONE
            ll_audio?.visibility = View.GONE
            tev_upload_voice?.text = "立即上传"
            space_delete_voice?.visibility = View.GONE
            tev_delete_voice?.visibility = View.GONE
        } else {
            tev_no_voice?.visibility = View.GONE
            tev_voice_in_use?.visibility = View.VISIBLE
            ll_audio?.visibility = View.VISIBLE
            tev_upload_voice?.text = "重新上传"
            tev_audio?.text = "${originAudioFile?.audio_time} ''"
            space_delete_voice?.visibility = View.VISIBLE
            tev_delete_voice?.visibility = View.VISIBLE
            when(originAudioFile?.status){
                "USING" -> tev_voice_in_use?.text = "使用中"
                "AUDITING" -> tev_voice_in_use?.text = "审核中"
                "FORBIDDEN" -> tev_voice_in_use?.text = "审核未通过"
            }
        }
    }

    /**
     * Both back buttons route here. In the guide flow, `NewPPGuideManager` decides what happens
     * next and this method does not finish the activity itself.
     */
    override fun onBackPressed() {
        if (newPPGuideHello) {
            NewPPGuideManager.sharedInstance.checkCallSetting(this)
        } else {
            super.onBackPressed()
        }
    }

}

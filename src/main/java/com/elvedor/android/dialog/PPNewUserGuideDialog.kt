/*
 * Shows a full-screen new-user gift dialog that plays an opening animation, then reveals a details
 * panel, and takes part in the DialogQueueManager queue as a DialogController. The constructor
 * runs initViews, which stops early through doDismissAction if the host activity is finishing.
 * Otherwise it binds the activity-scoped view models, picks the details image from pickResult,
 * starts a pulsing open button and wires the click handlers. Tapping the open button runs
 * playOpenAnimation, and its end listener swaps the package box for the details panel. The queue
 * drives doShowAction and doDismissAction.
 */
package com.elvedor.android.dialog

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PickParamsResult
import com.welnotix.android.cloudapi.data.PriceUpdateBody
import com.welnotix.android.cloudapi.result.DialogLevelConfig
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.AnimationUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.DialogQueueManager
import com.welnotix.android.viewmodel.MainViewModel
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.model.PPMineViewModel
import com.elvedor.android.repo.RetrofitRepo

@NBSInstrumented
class PPNewUserGuideDialog(private val hostActivity: FragmentActivity, private val pickResult: PickParamsResult) : BaseDialog(hostActivity, R.layout.pp_dialog_new_user_guide, -1, -1), DialogQueueManager.DialogController {

    /**
     * Rebuilt on every open-button tap, so it holds the most recent opening animation.
     */
    var openAnimator: AnimatorSet? = null
    /**
     * Started only from the opening animation's end listener, so the details panel scales from
     * 1.15 down to 1 after the package has opened.
     */
    var detailAnimator: AnimatorSet? = null
    /**
     * Taken from the host activity's ViewModelProvider, so it is the same instance other code in
     * that activity gets; it stays null when initViews returns early.
     */
    private var mainViewModel: MainViewModel? = null
    private var mineViewModel: PPMineViewModel? = null

    private var dismissListener: (() -> Unit)? = null

    private var permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    init {
        initViews()
    }

    /**
     * The safe call yields null when the checkbox is absent, so only an explicit false sends the
     * update, with every other field of the body left null.
     */
    fun updateAgreementState() {
        val agreementChecked = findViewById<CheckBox>(R.id.agreenmentCheckBox)?.isChecked
        if (agreementChecked == false && UserUtils.getSex() == 1) {
            mineViewModel?.updatePrice(PriceUpdateBody(null, null, null, false))
        }
    }

    fun initViews() {
        // A finishing activity skips all setup, so the view models stay null and later calls
        // through them do nothing.
        if (hostActivity.isFinishing) {
            doDismissAction()
            return
        }
        mainViewModel = ViewModelProvider(hostActivity).get(MainViewModel::class.java)
        mineViewModel = ViewModelProvider(hostActivity).get(PPMineViewModel::class.java)
        updateDetailsImage()
        getNewUserActivity()
        startOpenButtonAnimation()
        // Every tap builds new animators, so tapping again restarts the opening animation from its
        // start values.
        findViewById<ImageView>(R.id.mIVOpen).setOnClickListener {
            playOpenAnimation()
            SensorsAutoTrackUtils.getInstance().trackElementId("Aftc006b001")
        }
        findViewById<View>(R.id.mViewClick).setOnClickListener {
            if (hostActivity.isFinishing) return@setOnClickListener
            // This runs before dismiss because it reads the checkbox state from the dialog's
            // views.
            updateAgreementState()
            dismiss()
            SensorsAutoTrackUtils.getInstance().trackElementId("Aftc007b001")
        }
        // The box starts checked, so updateAgreementState sends an update only after the user
        // unchecks it.
        findViewById<CheckBox>(R.id.agreenmentCheckBox)?.isChecked = true
        findViewById<TextView>(R.id.moreInfoBtn)?.setOnClickListener {
            PromptUtils.showToast("如您想关闭推荐，可以在聊天\n设置中取消丘比特牵线")
        }
    }

    private fun updateDetailsImage() {
        // A missing data, gift bag or freePickTimes all select the match image; any non-null
        // count, even 0, selects the calling image.
        if (pickResult.data?.new_user_gift_bag?.freePickTimes == null) {
            findViewById<ImageView>(R.id.mIVDetails).setImageResource(R.drawable.pp_icon_guide_package_details_match)
        } else {
            findViewById<ImageView>(R.id.mIVDetails).setImageResource(R.drawable.pp_icon_guide_package_details_calling)
        }
    }

    private fun getNewUserActivity() {
        // The call is enqueued asynchronously, so initViews goes on without waiting for the
        // response.
        RetrofitRepo.getPpApiService()
                .receiveNewUserActivity()
                .enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult?) {
                    }

                    override fun onRequestFailure(result: BaseResult?) {
                        PromptUtils.showToast("新人礼包领取失败，请稍后重试")
                    }
                })
    }

    private fun startOpenButtonAnimation() {
        val scaleAnimation = AnimationUtils.createScaleAnimation(1f, 1.1f, 1f, 1.1f, 0.5f, 0.5f, 400, 0)
        // Infinite repeat in reverse mode makes the button grow and shrink back continuously
        // rather than jumping back to its start size.
        scaleAnimation.repeatCount = Animation.INFINITE
        scaleAnimation.repeatMode = Animation.REVERSE
        scaleAnimation.interpolator = LinearInterpolator()
        scaleAnimation.start()
        findViewById<ImageView>(R.id.mIVOpen).animation = scaleAnimation
    }

    private fun playOpenAnimation() {
        // The heights are read at tap time, after layout. The top half rises by its own height,
        // while the bottom half and the button drop by the bottom half's height. For example, a
        // 300 px bottom image moves both of them 300 px down.
        val packageTopHeight = findViewById<ImageView>(R.id.mIVPackageTop).height
        val topAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.mIVPackageTop), "translationY", 0f,
                -packageTopHeight.toFloat())
        topAnimator.duration = 400
        val packageBottomHeight = findViewById<ImageView>(R.id.mIVPackageBottom).height
        val bottomAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.mIVPackageBottom), "translationY", 0f,
                packageBottomHeight.toFloat())
        bottomAnimator.duration = 400
        val openButtonAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.mIVOpen), "translationY", 0f,
                packageBottomHeight.toFloat())
        openButtonAnimator.duration = 400
        openAnimator = AnimatorSet()

        val detailScaleXAnimator = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.mCLDetails), "scaleX",
                1.15f, 1f)
        detailScaleXAnimator.duration = 400
        val detailsScaleYAnimator = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.mCLDetails), "scaleY",
                1.15f, 1f)
        detailsScaleYAnimator.duration = 400
        detailAnimator = AnimatorSet()
        detailAnimator?.play(detailScaleXAnimator)?.with(detailsScaleYAnimator)
        // When the opening ends, this hides the package box, shows and scales in the details
        // panel, and moves screen reporting from Aftc006 to Aftc007.
        openAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                findViewById<ConstraintLayout>(R.id.mCLPackageBox)?.visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.mCLDetails)?.visibility = View.VISIBLE
                detailAnimator?.start()
                SensorsUtils.getInstance().reportScreenEnd("Aftc006")
                SensorsUtils.getInstance().reportScreenStart("Aftc007")
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        // All three translations start together and last 400 ms, so the package splits open in one
        // motion.
        openAnimator?.play(topAnimator)?.with(bottomAnimator)?.with(openButtonAnimator)
        openAnimator?.start()
    }

    /**
     * Called by the queue when this dialog's turn comes; the Aftc006 screen started here is ended
     * in the opening animation's end listener.
     */
    override fun doShowAction(config: DialogLevelConfig) {
        show()
        SensorsUtils.getInstance().reportScreenStart("Aftc006")
    }

    override fun doDismissAction() {
        // Removing the listeners first keeps a still-running opening animation from showing the
        // details panel after the dialog has closed.
        openAnimator?.removeAllListeners()
        detailAnimator?.removeAllListeners()
        // Posting null resets the shared click signal for other observers of MainViewModel.
        mainViewModel?.clickSignal?.postValue(null)
        dismiss()
        SensorsUtils.getInstance().reportScreenEnd("Aftc007")
    }

    override fun checkIsShowing(): Boolean {
        // The queue uses this to learn whether the dialog is still on screen.
        return isShowing
    }

    override fun dismiss() {
        super.dismiss()
    }

    fun setDismissListener(listener: () -> Unit) {
        this.dismissListener = listener
    }
}

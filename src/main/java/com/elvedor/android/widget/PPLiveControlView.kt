/*
 * Hosts the control layer of a live room: it inflates the layout, links the message feed to
 * DataChangeNotification, swaps the bottom control bar with the text input panel, runs a
 * call-duration countdown and offers a gift bag. A LiveEventBus event hides the bottom bar and
 * shows the input panel, and the panel's close callback reverses that swap. The owner calls
 * showBottomControl once, getClientParams to decide on the gift bag, and the countdown methods as
 * the call goes on. Detaching from the window undoes the observers, queued handler work,
 * chronometer ticking and panel listener that were set up in init.
 */
package com.elvedor.android.widget

import android.content.Context
import android.os.Handler
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welnotix.android.activity.mobile.room.view.RoomFeedMessageView
import com.welnotix.android.cloudapi.data.From
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.data.PPLiveUser
import com.welnotix.android.cloudapi.data.PickParamsData
import com.welnotix.android.cloudapi.data.PickParamsResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.valmenix.yuanquan.R
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.bean.H5Type
import com.elvedor.android.bean.Sex
import com.elvedor.android.listener.InputPanelListener
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.PPAnchorBottomControlView
import com.elvedor.android.view.PPInputMessageView

class PPLiveControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), InputPanelListener {


    /**
     * Reacts to the show-input event whatever its payload. It hides the bottom bar, shows the
     * input panel, and after 200 ms gives the panel input focus, once the panel is visible.
     */
    inner class InputLayoutClass : Observer<Any> {

        override fun onChanged(t: Any?) {
            findViewById<FrameLayout>(R.id.mFMBottomControl)?.visibility = View.GONE
            findViewById<PPInputMessageView>(R.id.mInputMessageView)?.visibility = View.VISIBLE
            mHandler.postDelayed({
                findViewById<PPInputMessageView>(R.id.mInputMessageView)?.resetInputFocus()
            }, 200)
        }

    }

    private val inputLayoutObserver = InputLayoutClass()

    /**
     * Handler() binds to the looper of the thread that builds the view. Only the focus task from
     * InputLayoutClass is posted on it, and onDetachedFromWindow clears it.
     */
    var mHandler: Handler = Handler()


    init {
        LayoutInflater.from(context).inflate(R.layout.pp_view_live_control, this, true)

        // The feed observers are registered only when the feed view invokes this callback, not
        // here in init.
        findViewById<RoomFeedMessageView>(R.id.roomFeedMessageView)?.setPPZhiboInit {

            registerMessageObservers()
        }
        findViewById<RoomFeedMessageView>(R.id.roomFeedMessageView)?.roomDataUnload()
        // Posted on the feed view rather than on mHandler. The two notices go out 2000 ms after
        // roomDataUnload.
        findViewById<RoomFeedMessageView>(R.id.roomFeedMessageView)?.postDelayed({
            sendWarningMessages()
        }, 2000)

        findViewById<PPInputMessageView>(R.id.mInputMessageView)?.inputPanelListener = this
        // observeForever is not bound to any lifecycle, so onDetachedFromWindow must remove
        // inputLayoutObserver.
        LiveEventBus.get<Any>(PPConstant.EVENT_SHOW_INPUT_LAYOUT).observeForever(inputLayoutObserver)
        findViewById<CustomChronometer>(R.id.mCanVideoDuration)
            .setOnChronometerTickListener(object : CustomChronometer.OnChronometerTickListener {
            override fun onChronometerTick(chronometer: CustomChronometer) {

            }

            // When the countdown ends the chronometer hides itself. The tick callback above does
            // nothing.
            override fun onCountDownFinished() {
                findViewById<CustomChronometer>(R.id.mCanVideoDuration).visibility = View.GONE
            }

        })

        findViewById<LottieAnimationView>(R.id.mLottieGiftBag).setOnClickListener {
            CommonWebActivity.launch(context, PPConstant.PAY_FIRST_URL, H5Type.PP_FIRST_PAY)
        }
    }


    private fun registerMessageObservers() {
        // The same feed view receives both public chat messages and gift messages through these
        // two keys.
        DataChangeNotification.getInstance().addObserver(
            IssueKey.MESSAGE_PARSE_RECEIVE_PUBLIC_MESSAGE,
            findViewById<RoomFeedMessageView>(R.id.roomFeedMessageView) as OnDataChangeObserver
        )
        DataChangeNotification.getInstance().addObserver(
            IssueKey.ISSUE_GIFT_MESSAGE,
            findViewById<RoomFeedMessageView>(R.id.roomFeedMessageView) as OnDataChangeObserver
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        findViewById<RoomFeedMessageView>(R.id.roomFeedMessageView)?.onRoomExit()
        findViewById<RoomFeedMessageView>(R.id.roomFeedMessageView)?.onRoomDestroy()
        LiveEventBus.get<Any>(PPConstant.EVENT_SHOW_INPUT_LAYOUT).removeObserver(inputLayoutObserver)
        mHandler.removeCallbacksAndMessages(null)
        findViewById<CustomChronometer>(R.id.mCanVideoDuration)?.stopTicking()
        findViewById<PPInputMessageView>(R.id.mInputMessageView)?.inputPanelListener = null
    }


    fun showBottomControl(
        isAnchor: Boolean,
        user: PPLiveUser?,
        isTest: Boolean?,
        isVoiceLine: Boolean
    ) {
        // && binds tighter than ||, so this reads as isAnchor || (test is false && both users are
        // boys). A null isTest fails the == false check, so a non-anchor with isTest null gets the
        // user bar.
        if (isAnchor || isTest == false && user?.sex == Sex.BOY.sex && UserUtils.getSex() == Sex.BOY.sex) {
            // Every call adds another child to mFMBottomControl and never removes earlier ones.
            findViewById<FrameLayout>(R.id.mFMBottomControl)?.addView(
                PPAnchorBottomControlView(context).apply {
                    setVoiceCall(isVoiceLine)
                    setUserInfo(user)
                }
            )
            // In this branch, mIVAnchorNews is hidden only for the boy-to-boy, non-test case. A
            // real anchor keeps it.
            if (isTest == false && user?.sex == Sex.BOY.sex && UserUtils.getSex() == Sex.BOY.sex) {
                findViewById<ImageView>(R.id.mIVAnchorNews)?.visibility = View.GONE
            }
        } else {
            findViewById<FrameLayout>(R.id.mFMBottomControl)?.addView(
                PPUserBottomControlView(context).apply {
                    setVoiceCall(isVoiceLine)
                    setUserInfo(user)
                }
            )
        }
    }

    /**
     * Stops and hides the countdown and shows the more-duration text in its place. startCountDown
     * reverses this.
     */
    fun showMoreVideoDuration() {
        findViewById<CustomChronometer>(R.id.mCanVideoDuration).stopTicking()
        findViewById<CustomChronometer>(R.id.mCanVideoDuration).visibility = View.GONE
        findViewById<RoundTextView>(R.id.mTVMoreVideoDuration).visibility = View.VISIBLE
    }


    fun startCountDown(seconds: Long) {
        findViewById<RoundTextView>(R.id.mTVMoreVideoDuration).visibility = View.GONE
        findViewById<CustomChronometer>(R.id.mCanVideoDuration).visibility = View.VISIBLE
        findViewById<CustomChronometer>(R.id.mCanVideoDuration).setCountDown(true)
        // The base is a future elapsedRealtime point for the countdown. With seconds = 30, the
        // base is now + 30000 ms.
        findViewById<CustomChronometer>(R.id.mCanVideoDuration).setBase(
            SystemClock.elapsedRealtime() + seconds * 1000
        )
        findViewById<CustomChronometer>(R.id.mCanVideoDuration).startTicking()
    }

    fun getSeconds(): Long {
        // Returns only the remainder modulo 60 of the chronometer's times value. For example,
        // times = 125 gives 5.
        return findViewById<CustomChronometer>(R.id.mCanVideoDuration).times % 60
    }

    /**
     * Stops the countdown and hides both duration views.
     */
    fun hideVideoDuration() {
        findViewById<CustomChronometer>(R.id.mCanVideoDuration).stopTicking()
        findViewById<CustomChronometer>(R.id.mCanVideoDuration).visibility = View.GONE
        findViewById<RoundTextView>(R.id.mTVMoreVideoDuration).visibility = View.GONE
    }

    /**
     * Reverses InputLayoutClass: the input panel is hidden and the bottom bar comes back.
     */
    override fun onInputPanelClosed() {
        findViewById<PPInputMessageView>(R.id.mInputMessageView)?.visibility = View.GONE
        findViewById<FrameLayout>(R.id.mFMBottomControl)?.visibility = View.VISIBLE
    }

    /**
     * Fetches the pick params for the current user with the access token and the user id as a
     * string. On success showGiftBag decides visibility, and on failure the gift bag is hidden.
     */
    fun getClientParams() {

        RetrofitRepo.getPpApiService()
            .getPickParams(UserUtils.getAccessToken(), UserUtils.getUserId().toString())
            .setTag("PPLiveFragment")
            .setClass(PickParamsResult::class.java)
            .enqueue(object : RequestCallback<PickParamsResult> {
                override fun onRequestFailure(result: PickParamsResult?) {
                    handleFailure(result)
                }

                override fun onRequestSuccess(result: PickParamsResult?) {
                    handleSuccess(result)
                }

                fun handleSuccess(result: PickParamsResult?) {
                    showGiftBag(result)
                }

                fun handleFailure(result: PickParamsResult?) {
                    findViewById<LottieAnimationView>(R.id.mLottieGiftBag)?.visibility = View.GONE
                }

            })
    }

    // The gift bag is only offered to users who have never paid
    private fun showGiftBag(result: PickParamsResult?) {
        val paramsData: PickParamsData? = result?.data

        // A null result, null data or null pay_num all fail this check and hide the bag, as does
        // any non-zero count such as 2.
        if (paramsData?.pay_num == 0) {
            findViewById<LottieAnimationView>(R.id.mLottieGiftBag)?.visibility = View.VISIBLE
            // The image folder is set before setAnimation so the images named in the JSON load
            // from this assets folder.
            findViewById<LottieAnimationView>(R.id.mLottieGiftBag)?.imageAssetsFolder =
                "pp_gift_bag"
            findViewById<LottieAnimationView>(R.id.mLottieGiftBag)?.setAnimation("pp_gift_bag/pp_tab_gift_bag.json")
            // post defers the call until after the view's already queued work, after visibility
            // and animation have been set.
            findViewById<LottieAnimationView>(R.id.mLottieGiftBag)?.post {
                startGiftBagAnimation()
            }

        } else {
            findViewById<LottieAnimationView>(R.id.mLottieGiftBag)?.visibility = View.GONE
        }
    }


    private fun startGiftBagAnimation() {
        findViewById<LottieAnimationView>(R.id.mLottieGiftBag)?.playAnimation()
    }

    companion object {


        /**
         * A single ReceiveModel with From id 0 and a fixed nickname is sent twice on the
         * public-message key. Its content is replaced between the two notifications, so observers
         * get the same object both times.
         */
        private fun sendWarningMessages() {
            val model = Message.ReceiveModel()
            val from = From()
            from.id = 0
            from.nickName = "提示"
            model.from = from
            model.content = "严禁出现违反国家法律规定行为，一经发现立即封号"
            DataChangeNotification.getInstance()
                .notifyDataChanged(IssueKey.MESSAGE_PARSE_RECEIVE_PUBLIC_MESSAGE, model)
            model.from = from
            model.content =
                "请文明聊天，严禁低俗涉黄。一切以提供低俗诱惑内容、线下见面为由索要礼物或微信转账发红包，均为诈骗！请立即举报"
            DataChangeNotification.getInstance()
                .notifyDataChanged(IssueKey.MESSAGE_PARSE_RECEIVE_PUBLIC_MESSAGE, model)
        }
    }
}

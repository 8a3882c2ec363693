/*
 * Lets the user choose a partner and a relationship stage, then hands both to the
 * picture-submission screen. On start it registers for the publish-success notification, shows the
 * user's own avatar and nickname, and asks the server for the last partner. If one comes back,
 * that partner is preselected and can no longer be swapped. Otherwise the partner arrives from the
 * selection screen through onActivityResult. Each of the four stage rows stores its stage code and
 * then calls goNextPage, which needs a partner, and a publish-success notification closes this
 * screen.
 */
package com.elvedor.android.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.bean.LoveStoryLastLoverResult
import com.elvedor.android.bean.LoveStoryUser
import com.elvedor.android.repo.RetrofitRepo

class PPPublishLoveStoryActivity : LocalActivity(), OnDataChangeObserver {
    /**
     * Holds one of the stage codes 0 to 3, written by a stage row just before goNextPage reads it;
     * the default 0 equals the first stage.
     */
    private var loveStoryStage = 0

    /**
     * Set to false once getLastLover finds an earlier partner, after which tapping the add row
     * only shows a prompt instead of opening the selection screen.
     */
    var addBtnIsClickable = true
    override fun getLayoutId(): Int {
        return R.layout.activity_publish_love_story
    }

    /**
     * The chosen partner, null until getLastLover or onActivityResult fills it; goNextPage refuses
     * to continue while it is null.
     */
    private var select: LoveStoryUser? = null

    override fun initViews() {
        // Lets onDataChanged close this screen after a story is published.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PUBLISH_LOVE_STORY_SUCCESS, this)
        initScreen()
        findViewById<ImageView>(R.id.image_back)?.setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.addLoverLayout)?.setOnClickListener {
            // The selection screen's reply comes back to onActivityResult under
            // REQUEST_SELECT_CODE.
            if (addBtnIsClickable)
                startActivityForResult(
                    Intent(
                        it.context,
                        LoveStorySelectPersonActivity::class.java
                    ), REQUEST_SELECT_CODE
                )
            else
                PromptUtils.showToast("已发布过与该用户的脱单故事，无法更换用户")
        }

        findViewById<LinearLayout>(R.id.loveStoryYuehui)?.setOnClickListener {
            loveStoryStage = LOVE_STORY_STAGE_YUEHUI
            goNextPage()
        }

        findViewById<LinearLayout>(R.id.loveStoryLoveing)?.setOnClickListener {
            loveStoryStage = LOVE_STORY_STAGE_LOVING
            goNextPage()
        }

        findViewById<LinearLayout>(R.id.loveStoryDinghun)?.setOnClickListener {
            loveStoryStage = LOVE_STORY_STAGE_DINGHUN
            goNextPage()
        }

        findViewById<LinearLayout>(R.id.loveStoryMarryed)?.setOnClickListener {
            loveStoryStage = LOVE_STORY_STAGE_MARRYED
            goNextPage()
        }


        // Draws the user's own avatar at 50 auto-size units square, with the add-person drawable
        // as placeholder.
        ImageUtils.loadSized(
            findViewById(R.id.myPic),
            UserUtils.getUserInfoResult().data_2.picUrl,
            DisplayUtils.toAutoSizePixels(50),
            DisplayUtils.toAutoSizePixels(50),
            R.drawable.love_story_add_person
        )
        findViewById<TextView>(R.id.myNickName).text = UserUtils.getUserInfoResult().data_2.nickName
        // Asynchronous, so a partner from the server fills the right-hand views only after the
        // callback returns.
        getLastLover()
    }

    fun updateLoverView(lover: LoveStoryUser?) {
        // A null partner leaves the partner picture and nickname as they were.
        if (lover != null) {
            ImageUtils.loadSized(
                findViewById<RoundImageView>(R.id.addLover),
                lover.pic,
                DisplayUtils.toAutoSizePixels(50),
                DisplayUtils.toAutoSizePixels(50),
                R.drawable.love_story_add_person
            )
            findViewById<TextView>(R.id.rightNick).text = lover.nickname
        }
    }

    fun getLastLover() {
        RetrofitRepo.getPpApiService()
            .getLoveStoryLastLover()
            .enqueue(this, object : RequestCallback<LoveStoryLastLoverResult> {
                override fun onRequestSuccess(result: LoveStoryLastLoverResult?) {
                    // State changes only when last_lover is present; its nickname, id (converted
                    // to Long) and picture are copied into a new LoveStoryUser.
                    if (result?.data?.last_lover != null) {
                        select = LoveStoryUser().apply {
                            nickname = result.data?.last_lover?.nickname
                            user_id = result.data?.last_lover?.user_id?.toLong()
                            pic = result.data?.last_lover?.pic
                        }
                        updateLoverView(select)
                        addBtnIsClickable = false
                    }
                }

                // A failure is ignored, so select stays null and the add row stays clickable.
                override fun onRequestFailure(result: LoveStoryLastLoverResult?) {
                }
            })
    }

    /**
     * 前往选择图片页面
     */
    fun goNextPage() {
        // Guard: without a partner, the stage tap only shows a prompt and the stored stage waits
        // for the next tap.
        if (select == null) {
            PromptUtils.showToast("请先选择那个TA")
            return
        }
        // Passes the partner together with the stage code the tapped row has just stored.
        SubmitLoveStoryPicsActivity.start(
            this,
            1,
            1,
            select,
            loveStoryStage,
            null
        )
    }

    companion object {
        fun launch(context: Context?) {
            if (context == null) return
            context.startActivity(Intent(context, PPPublishLoveStoryActivity::class.java))
        }

        /**
         * The getters below expose these keys and codes outside the companion object.
         */
        private const val REQUEST_SELECT_CODE = 1005
        private const val LOVE_STORY_USER = "love_story_user"
        private const val LOVE_STORY_STAGE = "LOVE_STORY_STAGE"
        private const val LOVE_STORY_STAGE_YUEHUI = 0 //已私下约会
        private const val LOVE_STORY_STAGE_LOVING = 1 //已开始恋爱
        private const val LOVE_STORY_STAGE_DINGHUN = 2 //已订婚
        private const val LOVE_STORY_STAGE_MARRYED = 3 //已结婚

        fun getRequestSelectCode(): Int {
            return REQUEST_SELECT_CODE
        }

        fun getLoveStoryUserKey(): String {
            return LOVE_STORY_USER
        }

        fun getLoveStoryStageKey(): String {
            return LOVE_STORY_STAGE
        }

        fun getStageYuehui(): Int {
            return LOVE_STORY_STAGE_YUEHUI
        }

        fun getStageLoving(): Int {
            return LOVE_STORY_STAGE_LOVING
        }

        fun getStageDinghun(): Int {
            return LOVE_STORY_STAGE_DINGHUN
        }

        fun getStageMarryed(): Int {
            return LOVE_STORY_STAGE_MARRYED
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any reply that carries data under the select code is accepted. If the extra is not a
        // LoveStoryUser, the as? cast makes select null. updateLoverView then keeps the old view
        // while goNextPage blocks.
        if (REQUEST_SELECT_CODE == requestCode && data != null) {
            select = data.getSerializableExtra(LOVE_STORY_USER) as? LoveStoryUser
            updateLoverView(select)
        }
    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        // Only the publish-success key closes the screen; other keys are ignored.
        if (IssueKey.ISSUE_PUBLISH_LOVE_STORY_SUCCESS == key) {
            finish()
        }
    }

    private fun initScreen() {
        // Pads the status bar with the view_status view and uses dark status-bar text.
        ImmersionBar.with(this).statusBarView(findViewById<View>(R.id.view_status)).statusBarDarkFont(true).init()
        // Clears the root's background colour and sets its status blur height to 0.
        findViewById<RoundRelativeLayout>(R.id.rl_root).delegate.setBackgroundColor(Color.TRANSPARENT)
        findViewById<RoundRelativeLayout>(R.id.rl_root).delegate.setStatusBlurHeight(0)
    }
}

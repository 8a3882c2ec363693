/*
 * Shows a group member's header card: avatar and frame, location, sex and age, level, a background
 * picked by nobility tier, and a nickname followed by badge icons. setUserInfo fills the views and
 * stores the PersonInfoData that every click handler reads. Taps either navigate on their own
 * (profile screen, private chat, report screen) or hand the work to
 * PPGroupUserInfoHeadResultListener (mention, kick, mute, revoke report). The more menu ranks the
 * viewer against the target using the family id from setTargetFamilyId, so that id and the
 * listener should be set before the menu is opened.
 */
package com.elvedor.android.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.arrayMapOf
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.activity.UserReportActivity
import com.elvedor.android.base.PPUserGroupData
import com.elvedor.android.dialog.PPFamilyOperateConfirmDialog
import com.elvedor.android.dialog.PPMoreActionDialog
import com.elvedor.android.manager.PPUIManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

/**
 * Inflates its layout into itself and wires all click handlers once in init, so later setUserInfo
 * calls only swap data and never re-register listeners.
 */
@NBSInstrumented
class PPGroupUserInfoHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context,attrs)
{
    private val avatarImage : ImageView
    private val avatarFrameImage : ImageView
    private val moreImage : ImageView

    private val userInfoText : TextView
    private val userAtText : TextView
    private val userMessageText : TextView
    private val locationText : TextView
    private val sexAgeText : SexAgeTextView
    private val levelText : TextView
    private val nameText : TextView

    private val backgroundView : View

    /**
     * Last value passed to setUserInfo; null makes the profile, mention and message handlers do
     * nothing.
     */
    private var personInfo : PersonInfoData? = null

    private val rootView : View

    /**
     * Optional; when unset, kick, mute, mention, revoke and the mute-state check are skipped (the
     * mute check then counts as not muted).
     */
    private var resultListener : PPGroupUserInfoHeadResultListener? = null

    /**
     * Lower number means more authority; getRoleRank uses 3 for any role not listed here.
     */
    private val roleRanks = arrayMapOf(
        Pair("PATRIARCH",0),
        Pair("DEPUTY",1),
        Pair("ELDERS",2),
        Pair("DEFAULT",3),
    )

    /**
     * Read by getRoleRank; only a member whose family id equals this value gets a rank from
     * roleRanks.
     */
    private var targetFamilyId : String = ""

    fun setResultListener(listener: PPGroupUserInfoHeadResultListener)
    {
        this.resultListener = listener
    }

    init
    {
        // Passing true attaches the inflated layout to this view, so rootView is the view itself
        // and the findViewById calls search its children.
        rootView = LayoutInflater.from(context).inflate(R.layout.pp_layout_group_user_info_h,this,true)

        avatarImage = rootView.findViewById(R.id.image_avatar)
        avatarFrameImage = rootView.findViewById(R.id.image_avatar_frame)
        moreImage = rootView.findViewById(R.id.image_more)

        userInfoText = rootView.findViewById(R.id.text_user_info)
        userAtText = rootView.findViewById(R.id.text_user_at)
        userMessageText = rootView.findViewById(R.id.text_user_message)
        locationText = rootView.findViewById(R.id.tev_location)
        sexAgeText = rootView.findViewById(R.id.tev_sex_age)
        levelText = rootView.findViewById(R.id.tev_level)
        nameText = rootView.findViewById(R.id.text_name)

        backgroundView = rootView.findViewById(R.id.view_background)

        // Opens the profile for a one-element list holding the member id as a string; the user
        // info text below does the same.
        avatarImage.setOnClickListener {
            personInfo?.apply {
                personInfo?.id?.toInt()?.apply {
                    PPUIManager.openPersonInfo(arrayListOf(this.toString()),avatarImage.context)
                }
            }
        }

        moreImage.setOnClickListener {
            showMoreActionDialog()
        }

        userInfoText.setOnClickListener {
            personInfo?.apply {
                personInfo?.id?.toInt()?.apply {
                    PPUIManager.openPersonInfo(arrayListOf(this.toString()),userInfoText.context)
                }
            }
        }

        // Passes the whole stored PersonInfoData to the listener so the host decides how to insert
        // the mention.
        userAtText.setOnClickListener {
            personInfo?.apply {
                resultListener?.clickUserAt(this)
            }
        }

        // targetRole is only logged; the conversation is opened from the member id alone.
        userMessageText.setOnClickListener {

            val targetRole = personInfo?.role ?: 0

            LogUtils.d("GroupUserInfoHead", "checkRole:targetRole->$targetRole,myRole->${UserUtils.getPickStar()}")

            personInfo?.apply {
                personInfo?.id?.toInt()?.apply {
                    // it is the clicked View, used for its context; the id is sent as the private
                    // conversation target with an empty title.
                    RongIM.getInstance().startConversation(it.context, Conversation.ConversationType.PRIVATE, this.toString(), "")
                }
            }
        }
    }



    fun setTargetFamilyId(targetFamilyId : String)
    {
        this.targetFamilyId = targetFamilyId
    }

    /**
     * A null argument clears the stored data but returns before touching the views, so the
     * previous display stays visible.
     */
    fun setUserInfo(personInfo : PersonInfoData?)
    {
        this.personInfo = personInfo
        if (personInfo == null) {
            return
        }

        ImageUtils.loadWithPlaceholder(avatarImage,personInfo.pic,R.drawable.default_room_user)

        if(!personInfo.avatar_frame.isNullOrEmpty()) {

            ImageUtils.loadWithPlaceholder(avatarFrameImage, personInfo.avatar_frame, -1)
        } else {
            ImageUtils.clearImage(avatarFrameImage)
        }

        locationText.text = personInfo.location
        sexAgeText.setSex(personInfo.sex)
        sexAgeText.setAge(personInfo.age)
        levelText.text = personInfo.level.toString()

        // LEVEL_1 to LEVEL_3 get their own backgrounds; null and any other value fall to the
        // default drawable.
        val bgId = when(personInfo.no_bility)
        {
            "LEVEL_1" ->
            {
                R.drawable.bg_pp_gift_dialog_user_head_level_one
            }

            "LEVEL_2" ->
            {
                R.drawable.bg_pp_gift_dialog_user_head_level_two
            }

            "LEVEL_3" ->
            {
                R.drawable.bg_pp_gift_dialog_user_head_level_three
            }

            else ->
            {
                R.drawable.bg_pp_gift_dialog_user_head_default
            }
        }

        backgroundView.background = ContextCompat.getDrawable(context, bgId)

        val ssb = SpannableStringBuilder()
        // The nickname is shortened with StringUtils.truncate using a limit of 8 before being
        // colored.
        val nicknameStr = StringUtils.truncate(personInfo.nickname,8)
        // The check is only for null, so a non-null unrecognized tier still gets the second color
        // even though buildNobilitySpan adds no badge for it.
        val nicknameColor = if (personInfo.no_bility == null) {
            R.color.color_333333
        } else {
            R.color.color_E9383C
        }
        val nicknameSpan = SpannableString(nicknameStr).apply {
            setSpan(ForegroundColorSpan(ContextCompat.getColor(context, nicknameColor)), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        ssb.append(nicknameSpan)
        // Order matters for layout: the nickname comes first, then the nobility badge, then the
        // VIP badge, each only when its builder returns non-null.
        buildNobilitySpan(context, personInfo.no_bility)?.let {
            ssb.append(it)
        }
        buildVipSpan(context, personInfo.vip)?.let {
            ssb.append(it)
        }

        nameText.text = ssb
        nameText.paint.isFakeBoldText = true
    }


    /**
     * Builds the menu labels from the rank comparison; performAction later matches on these exact
     * strings, so both places must stay in sync.
     */
    private fun showMoreActionDialog()
    {
        val actionList = mutableListOf<String>()

        // Missing data falls back to id 0, role DEFAULT and family 0, which makes getRoleRank
        // return 3 unless the cached user is official.
        val targetUserId : Int = personInfo?.id ?: 0
        val targetFamilyRole : String = personInfo?.family_role ?: "DEFAULT"
        val targetFamilyId : Long = personInfo?.family_id ?: 0

        val myFamilyRole : String = UserUtils.getFamilyRole() ?: "DEFAULT"
        val myFamilyId : String = UserUtils.getUserIdText()

        // For example, a viewer ranked DEPUTY (1) against a target ranked ELDERS (2) gives 1 < 2,
        // so the kick and mute entries appear; equal ranks add only the report entries.
        val targetRank = getRoleRank(targetUserId.toString(),targetFamilyId.toString(),targetFamilyRole)
        val myRank = getRoleRank(UserUtils.getUserId().toString(),myFamilyId,myFamilyRole)

        // 踢出权限高于对方（等级相同时不能踢出，禁言）
        if (myRank < targetRank) {
            actionList.add("\u8e22\u51fa")
            // The listener's mute state picks the un-mute label over the mute label, so only one
            // of the two is ever offered.
            if (resultListener?.checkMuteState() == true) {
                actionList.add("\u53d6\u6d88\u7981\u8a00")
            } else {
                actionList.add("\u7981\u8a00")
            }
        }

        // 永远都有举报
        actionList.add("\u4e3e\u62a5")

        // 是否有撤销举报
        if (personInfo?.has_report_repeal == true) {
            // Added only when the flag is exactly true; a null flag hides it.
            actionList.add("\u64a4\u9500\u4e3e\u62a5")
        }

        // The dialog hands back the chosen label string, which goes to performAction.
        PPMoreActionDialog(context, actionList) {
            performAction(it)
        }.show()
    }

    /**
     * Ranks a user: a cached entry with a non-empty official field ranks 0, the same as PATRIARCH,
     * whatever the family.
     */
    private fun getRoleRank(userId : String,familyId : String,familyRole : String) : Int
    {
        val userInfo = PPUserGroupData.instance.getCachedUserInfo(userId)

        if(!userInfo?.data?.official.isNullOrEmpty())
        {
            return 0
        }

        // Compares against the targetFamilyId field set by setTargetFamilyId, not the local of the
        // same name in showMoreActionDialog; a mismatch ranks the user 3.
        if(familyId.toString() == targetFamilyId)
        {
            return roleRanks[familyRole] ?: 3
        }

        return 3
    }

    /**
     * Kick, mute and un-mute first ask for confirmation showing the member's picture and nickname;
     * report and revoke act at once.
     */
    private fun performAction(it : String)
    {
        // Empty-string fallbacks keep the confirm dialog working when no member data is stored.
        val personPic = personInfo?.pic ?: ""
        val personNick = personInfo?.nickname ?: ""

        when(it)
        {
            "\u8e22\u51fa" -> {
                PPFamilyOperateConfirmDialog(context, "\u786e\u8ba4\u5c06Ta\u8e22\u51fa\u5bb6\u65cf\u5417", personPic,personNick, object : PPFamilyOperateConfirmDialog.OnOperateConfirmClickListener
                {
                    override fun onConfirm() {
                        resultListener?.kickUser()
                    }
                }).show()
            }
            "\u7981\u8a00" -> {
                PPFamilyOperateConfirmDialog(context, "\u786e\u8ba4\u5c06Ta\u7981\u8a001\u5c0f\u65f6\u5417", personPic,personNick, object : PPFamilyOperateConfirmDialog.OnOperateConfirmClickListener
                {
                    override fun onConfirm() {
                        // true asks the listener to mute and false, in the next branch, to lift
                        // it.
                        resultListener?.mute(true)
                    }
                }).show()
            }
            "\u53d6\u6d88\u7981\u8a00" -> {
                PPFamilyOperateConfirmDialog(context, "\u786e\u8ba4\u5c06Ta\u53d6\u6d88\u7981\u8a00\u5417", personPic,personNick, object : PPFamilyOperateConfirmDialog.OnOperateConfirmClickListener
                {
                    override fun onConfirm() {
                        resultListener?.mute(false)
                    }
                }).show()
            }
            "\u4e3e\u62a5" -> {
                UserReportActivity.start(context, personInfo?.id?.toString(), personInfo?.nickname)
            }
            "\u64a4\u9500\u4e3e\u62a5" -> {
                // The id is widened to Long; with no stored member it is null and the nickname is
                // empty.
                resultListener?.revokeReport(personInfo?.nickname ?: "",personInfo?.id?.toLong())
            }
        }

    }


    /**
     * Returns a short placeholder string whose whole length is covered by an image span, so the
     * text is replaced by the badge; any tier other than LEVEL_1 to LEVEL_3 returns null.
     */
    private fun buildNobilitySpan(context: Context, noBility: String? ):SpannableString?{
        var noBilityDrawable = when (noBility) {
            "LEVEL_1" -> {
                ContextCompat.getDrawable(context, R.drawable.pp_icon_nobility1)
            }
            "LEVEL_2" -> {
                ContextCompat.getDrawable(context, R.drawable.pp_icon_nobility2)
            }
            "LEVEL_3" -> {
                ContextCompat.getDrawable(context, R.drawable.pp_icon_nobility3)
            }
            else -> null
        }
        return if (noBilityDrawable == null) {
            null
        } else {
            SpannableString("\u5fbd\u7ae0").apply {
                // Square bounds of 28 converted by DisplayUtils.toAutoSizePixels; a span drawable
                // needs bounds set before it can be drawn.
                val iconSize = DisplayUtils.toAutoSizePixels(28)
                noBilityDrawable!!.setBounds(
                    0,
                    0,
                    iconSize,
                    iconSize
                )
                val noBilityImageSpan = CenterVerticalImageSpan(noBilityDrawable!!)
                setSpan(noBilityImageSpan, 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }


    private fun buildVipSpan( context: Context, vip: Boolean?):SpannableString?{
        // Null and false are treated the same, so only an explicit true adds the VIP badge.
        return if (vip == null || vip==false) {
            null
        } else {
            var vipDrawable = ContextCompat.getDrawable(context, R.drawable.pp_icon_vip)!!
            SpannableString("\u5fbd\u7ae0").apply {
                val iconSize = DisplayUtils.toAutoSizePixels(28)
                vipDrawable.setBounds(
                    0,
                    0,
                    iconSize,
                    iconSize
                )
                setSpan(CenterVerticalImageSpan(vipDrawable), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

        }
    }

    /**
     * 视图缓存映射
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf<Int, View>()

    /**
     * 查找缓存的视图
     * @param viewId 视图ID
     * @return 缓存的视图实例
     */
    fun findCachedView(viewId: Int): View? {
        // A hit is served from the map; a miss falls back to findViewById and stores only non-null
        // results, so missing ids are searched again on every call.
        return viewCache[viewId] ?: findViewById<View>(viewId)?.also { viewCache[viewId] = it }
    }

    /**
     * 清除视图缓存
     */
    fun clearViewCache() {
        // Needed after child views are replaced, otherwise findCachedView keeps returning the old
        // instances.
        viewCache.clear()
    }






}

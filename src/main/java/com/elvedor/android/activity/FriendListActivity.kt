/*
 * Opens a friends list either as a half-height window with rounded top corners or full screen, and
 * can also run in an invite-selection mode. The companion starters write the screen code, position
 * and invite extras into the Intent. Lazy properties read those extras back the first time
 * `initViews` uses them. `initScreen` sizes the window from the screen code before the title is
 * set and the fragment is attached. The invite starter always passes screen code 100, so invite
 * selection always opens full screen.
 */
package com.elvedor.android.activity

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.activity.im.halfScreenHeight
import com.welnotix.android.activity.im.titleBarPadding
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.valmenix.yuanquan.R
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.fragment.PPFriendsListFragment

class FriendListActivity : LocalActivity() {

    companion object {
        private const val IM_SCREEN_TAG = "IM_SCREEN_TAG"
        const val CURRENT_POSITION_TAG = "CURRENT_POSITION_TAG"

        private const val SELECT_INVITE_TAG = "SELECT_INVITE_TAG"
        const val SELECT_INVITE_EXT_TAG = "SELECT_INVITE_EXT_TAG"

        /**
         * @param imScreen 200 or 201 shows the list in a half-height window, other values full screen
         */
        fun startWithScreen(context: Context?, imScreen: Int, position: Int) {
            // A null context makes the call a silent no-op, so callers may pass a context that
            // might be null.
            if (context == null) {
                return
            }
            val intent = Intent(context, FriendListActivity::class.java)
            intent.putExtra(IM_SCREEN_TAG, imScreen)
            intent.putExtra(CURRENT_POSITION_TAG, position)
            context.startActivity(intent)
        }

        fun startWithInvite(context: Context, inviteType: String, extType: String?) {
            val intent = Intent(context, FriendListActivity::class.java)
            // 100 is neither 200 nor 201, so `initScreen` takes the full-screen branch for every
            // invite.
            intent.putExtra(IM_SCREEN_TAG, 100)
            intent.putExtra(SELECT_INVITE_TAG, inviteType)
            intent.putExtra(SELECT_INVITE_EXT_TAG, extType)
            context.startActivity(intent)
        }
    }

    /**
     * A missing extra falls back to 100, which means full screen.
     */
    private val imScreen by lazy { intent.getIntExtra(IM_SCREEN_TAG, 100) }

    /**
     * An empty string means no invite mode; a non-empty value changes the title and is passed on
     * to the fragment.
     */
    private val inviteSelectType by lazy { intent.getStringExtra(SELECT_INVITE_TAG) ?: "" }

    private val ppFriendsListFragment by lazy {
        PPFriendsListFragment.newInstance(inviteSelectType)
    }

    override fun initViews() {
        initScreen()

        findViewById<TextView>(R.id.text_title).text =
            if (inviteSelectType.isNotEmpty()) "选择用户邀请" else UserUtils.getUserInfoResult().data_2.nickName

        findViewById<ImageView>(R.id.image_back).setOnClickListener { finish() }
        // fragment
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_fragment, ppFriendsListFragment)
            .commitAllowingStateLoss()
    }

    private fun initScreen() {

        // 200 and 201 show a half-height window with rounded top corners
        if (imScreen == 200 || imScreen == 201) {
            // Edits the window's current layout params in place; the reassignment below is what
            // makes the new height and width take effect.
            window.attributes.apply {
                findViewById<RoundRelativeLayout>(R.id.rl_root).delegate.apply {
                    topLeftRadius = titleBarPadding
                    topRightRadius = titleBarPadding
                }
                height = halfScreenHeight
                width = ViewGroup.LayoutParams.MATCH_PARENT

                window.attributes = this
            }
        } else {
            // full screen
            ImmersionBar
                .with(this)
                .statusBarView(findViewById(R.id.view_status))
                .statusBarDarkFont(true)
                .init()

            // The full-screen branch explicitly resets both corner radii to 0.
            findViewById<RoundRelativeLayout>(R.id.rl_root).delegate.apply {
                topLeftRadius = 0
                topRightRadius = 0
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_conversation_unanswered_list
}

/*
 * Shows a home tab entry that switches between a chat avatar and an action button with a label.
 * applyChatState drives the switch and can play a Lottie animation before revealing the avatar.
 * showAvatar jumps straight to the avatar. Every method looks up child views through a shared
 * cache keyed by id.
 */
package com.elvedor.android.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.valmenix.yuanquan.R

class StrikeUpHomeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val rootView: View
    /**
     * Maps view ids to children already found, and is filled lazily by findCachedViewById.
     */
    private val viewCache = LinkedHashMap<Int, View>()

    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_strike_up_home, this, true)
    }

    // Looks up a child view once and reuses it on later calls
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedViewById(id: Int): T {
        var view = viewCache[id]
        // A missing id is not stored, so it is looked up again on each call.
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }

    /**
     * isPeiPei defaults to the result of isPeiPei() at call time, and it only changes the button
     * label.
     */
    fun applyChatState(chat: Boolean, select: Boolean, isPeiPei: Boolean = com.elvedor.android.bean.isPeiPei()) {
        // The selected state of this layout mirrors chat.
        isSelected = chat
        //update avatar
        if (chat) {
            if (select) {
                // Clears the static drawable left by the non-chat branch before loading the
                // animation. The image folder is set before setAnimation so the animation's image
                // assets resolve.
                findCachedViewById<LottieAnimationView>(R.id.lottie_anim).setImageDrawable(null)
                findCachedViewById<LottieAnimationView>(R.id.lottie_anim).setImageAssetsFolder("pp_home_strike_up/images")
                findCachedViewById<LottieAnimationView>(R.id.lottie_anim).setAnimation("pp_home_strike_up/pp_home_strike_up.json")
                findCachedViewById<LottieAnimationView>(R.id.lottie_anim).removeAllAnimatorListeners()
                findCachedViewById<LottieAnimationView>(R.id.lottie_anim).addAnimatorListener(object :
                    AnimatorListenerAdapter() {
                    // The avatar appears only when the animation finishes. This gives the same end
                    // state as the non-select branch and showAvatar.
                    override fun onAnimationEnd(animation: Animator?) {
                        findCachedViewById<ImageView>(R.id.image_view).visibility = View.VISIBLE
                        findCachedViewById<LinearLayout>(R.id.ll_chat).visibility = View.GONE
                        findCachedViewById<ImageView>(R.id.image_view).setImageResource(R.drawable.icon_chat_home_list_user)
                    }
                })
                findCachedViewById<LottieAnimationView>(R.id.lottie_anim).playAnimation()
            } else {
                findCachedViewById<ImageView>(R.id.image_view).visibility = View.VISIBLE
                findCachedViewById<LinearLayout>(R.id.ll_chat).visibility = View.GONE
                findCachedViewById<ImageView>(R.id.image_view).setImageResource(R.drawable.icon_chat_home_list_user)
            }
        } else {
            // The non-chat state hides the avatar, shows the button and puts a static icon on the
            // Lottie view.
            findCachedViewById<ImageView>(R.id.image_view).visibility = View.GONE
            findCachedViewById<LinearLayout>(R.id.ll_chat).visibility = View.VISIBLE
            findCachedViewById<LottieAnimationView>(R.id.lottie_anim).setImageResource(R.drawable.pp_ic_love_home)
            if (isPeiPei) {
                findCachedViewById<TextView>(R.id.text_view).text = "丘比特"
            } else {
                findCachedViewById<TextView>(R.id.text_view).text = "搭讪"
            }

        }
    }

    fun showAvatar() {
        findCachedViewById<ImageView>(R.id.image_view).visibility = View.VISIBLE
        findCachedViewById<LinearLayout>(R.id.ll_chat).visibility = View.GONE
        findCachedViewById<ImageView>(R.id.image_view).setImageResource(R.drawable.icon_chat_home_list_user)
    }
}

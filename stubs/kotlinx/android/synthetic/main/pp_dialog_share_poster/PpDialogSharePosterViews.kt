/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout pp_dialog_share_poster: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.pp_dialog_share_poster

import com.valmenix.yuanquan.R

/**
 * requireView() throws while the fragment has no view, and nothing is cached. The real synthetic
 * accessors return null and cache found views.
 */
val androidx.fragment.app.Fragment.mIVLink: android.widget.ImageView get() = requireView().findViewById(R.id.mIVLink)
val androidx.fragment.app.Fragment.mIVQQ: android.widget.ImageView get() = requireView().findViewById(R.id.mIVQQ)
val androidx.fragment.app.Fragment.mIVWeChat: android.widget.ImageView get() = requireView().findViewById(R.id.mIVWeChat)
val androidx.fragment.app.Fragment.mIVWeChatFriends: android.widget.ImageView get() = requireView().findViewById(R.id.mIVWeChatFriends)
val androidx.fragment.app.Fragment.mLLRootView: android.widget.LinearLayout get() = requireView().findViewById(R.id.mLLRootView)
val androidx.fragment.app.Fragment.mRVPoster: androidx.viewpager.widget.ViewPager get() = requireView().findViewById(R.id.mRVPoster)
val androidx.fragment.app.Fragment.mTVLink: android.widget.TextView get() = requireView().findViewById(R.id.mTVLink)
val androidx.fragment.app.Fragment.mTVQQ: android.widget.TextView get() = requireView().findViewById(R.id.mTVQQ)
val androidx.fragment.app.Fragment.mTVWeChat: android.widget.TextView get() = requireView().findViewById(R.id.mTVWeChat)
val androidx.fragment.app.Fragment.mTVWeChatFriends: android.widget.TextView get() = requireView().findViewById(R.id.mTVWeChatFriends)

/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout pp_fragment_new_personal: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.pp_fragment_new_personal

import com.valmenix.yuanquan.R

/**
 * Every getter repeats requireView().findViewById. It throws when the fragment has no view or an
 * id is missing. The real synthetic accessors cache each found view per fragment and give null in
 * those cases.
 */
val androidx.fragment.app.Fragment.clFamilyInfo: androidx.constraintlayout.widget.ConstraintLayout get() = requireView().findViewById(R.id.clFamilyInfo)
val androidx.fragment.app.Fragment.ifFamilyAvatar: android.widget.ImageView get() = requireView().findViewById(R.id.ifFamilyAvatar)
val androidx.fragment.app.Fragment.mIVCover: android.widget.ImageView get() = requireView().findViewById(R.id.mIVCover)
val androidx.fragment.app.Fragment.mIncludeError: android.view.View get() = requireView().findViewById(R.id.mIncludeError)
val androidx.fragment.app.Fragment.mInterest: com.elvedor.android.widget.TagsLayout get() = requireView().findViewById(R.id.mInterest)
val androidx.fragment.app.Fragment.mLLControl: android.widget.LinearLayout get() = requireView().findViewById(R.id.mLLControl)
val androidx.fragment.app.Fragment.mLLTagContent: android.widget.LinearLayout get() = requireView().findViewById(R.id.mLLTagContent)
val androidx.fragment.app.Fragment.mRVData: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.mRVData)
val androidx.fragment.app.Fragment.mTVHint: android.widget.TextView get() = requireView().findViewById(R.id.mTVHint)
val androidx.fragment.app.Fragment.mTVInterest: android.widget.TextView get() = requireView().findViewById(R.id.mTVInterest)
val androidx.fragment.app.Fragment.mTVSign: android.widget.TextView get() = requireView().findViewById(R.id.mTVSign)
val androidx.fragment.app.Fragment.mTVTags: android.widget.TextView get() = requireView().findViewById(R.id.mTVTags)
val androidx.fragment.app.Fragment.mTags: com.elvedor.android.widget.TagsLayout get() = requireView().findViewById(R.id.mTags)
val androidx.fragment.app.Fragment.mTvFamilyLevel: android.widget.TextView get() = requireView().findViewById(R.id.mTvFamilyLevel)
val androidx.fragment.app.Fragment.mTvMemberQuantity: android.widget.TextView get() = requireView().findViewById(R.id.mTvMemberQuantity)
val androidx.fragment.app.Fragment.tvFamilyName: android.widget.TextView get() = requireView().findViewById(R.id.tvFamilyName)

/*
 * Shows one love story's detail: it reads the story id from the arguments, embeds a child
 * wish-list fragment, sets up a photo banner and then requests the detail to fill the text views,
 * avatar, banner and wish button. A successful wish disables the button at once, requests the
 * detail again and refreshes the child list, so both views show the new wish. Tapping a banner
 * page puts every banner photo into the shared PPConstant.photos and opens the gallery at the
 * tapped index.
 */
package com.elvedor.android.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.Photo
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.retrofit.PostJsonHelper
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.PPGalleryActivity
import com.elvedor.android.activity.PPLoverStoryDetailActivity
import com.elvedor.android.adapter.ActivityBannerAdapterN
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.LoveStoryDetailResult
import com.elvedor.android.bean.PPActivityBannerInfo
import com.elvedor.android.repo.RetrofitRepo
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.indicator.IndicatorView

import kotlin.jvm.JvmStatic

/**
 * @description: 表白详情
 */
class PPLoveStoryDetailFragment : LocalFragment() {

    /**
     * newInstance stores the id under the activity's key, the same key onInitFastData reads it
     * back with; a null id is stored as null.
     */
    companion object {
        @JvmStatic
        fun newInstance(loveStoryId: String?): PPLoveStoryDetailFragment {
            val fragment = PPLoveStoryDetailFragment()
            fragment.arguments = Bundle().apply {
                putString(PPLoverStoryDetailActivity.getLoveStoryIdKey(), loveStoryId)
            }
            return fragment
        }

        private const val TAG = "PPLoveStoryDetailFragment"
    }

    /**
     * Set only from the arguments; while it is null, wish clicks send nothing, but loadData still
     * sends the request with null.
     */
    private var loveStoryId: String? = null

    /**
     * Holds the child created in initContainer, so a successful wish can call refreshList on it.
     */
    var loveStoryListFragment: LoveStoryWishListFragment? = null

    override fun onInitFastData() {
        // The id must be read first, because initContainer and loadData both use it.
        loveStoryId = arguments?.getString(PPLoverStoryDetailActivity.getLoveStoryIdKey())

        // The banner adapter is set up before loadData, so bindBannerData always finds a
        // configured banner.
        initContainer()
        initViews()
        initBannerView()
        loadData()
    }

    override fun onInitLazyData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.layout_love_story_detail_fragment
    }

    fun initViews() {

    }

    /**
     * The response is cast to LoveStoryDetailResult because setClass asks for that type. The title
     * goes to the host only when it is a PPLoverStoryDetailActivity.
     */
    override fun loadData() {
        RetrofitRepo.getPpApiService()
                .getLoveStoryDetail(loveStoryId).setClass(LoveStoryDetailResult::class.java)
                .enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult?) {
                        handleLoaded(result as LoveStoryDetailResult?)
                    }

                    override fun onRequestFailure(result: BaseResult?) {
                        handleFailed(result as LoveStoryDetailResult?)
                    }

                    private fun handleLoaded(result: LoveStoryDetailResult?) {

                        (activity as? PPLoverStoryDetailActivity)?.setTitleViews(result)
                        updateViews(result)
                    }

                    private fun handleFailed(result: LoveStoryDetailResult?) {
                    }
                })
    }

    fun updateViews(result: LoveStoryDetailResult?) {
        // A null result leaves every view as it was.
        result ?: return

        view?.findViewById<TextView>(R.id.stage)?.text = result.data?.stage_str
        view?.findViewById<TextView>(R.id.nickName)?.text = result.data?.user?.nickname
        view?.findViewById<TextView>(R.id.text)?.text = result.data?.text
        // A null count is printed as text, so the label shows 收到的祝福(null); a count of 5 shows
        // 收到的祝福(5).
        view?.findViewById<TextView>(R.id.wishCount)?.text = "收到的祝福(${result.data?.wish_count})"
        // The publish time is written only when a timestamp exists; otherwise the old text stays.
        result.data?.timestamp?.let {
            view?.findViewById<TextView>(R.id.publishTime)?.text = TimeUtils.formatTimestamp(it)
        }

        result.data?.user?.pic.let {
            // Loads the avatar at 28 by 28 auto-size pixels and passes default_user_bg.
            ImageUtils.loadSized(view?.findViewById<RoundedImageView>(R.id.pic), it, DisplayUtils.toAutoSizePixels(28), DisplayUtils.toAutoSizePixels(28), R.drawable.default_user_bg)
        }

        // Each file url becomes one banner item. If files is null, binding is skipped and the
        // banner keeps its visibility; an empty list hides it.
        result.data?.files?.map {
            PPActivityBannerInfo().apply { pic = it.url }
        }?.let {
            bindBannerData(it)
        }

        updateWishBtn(result)
    }

    /**
     * has_wished true disables the button; false or null makes it clickable and attaches the wish
     * request.
     */
    private fun updateWishBtn(result: LoveStoryDetailResult?) {
        result ?: return

        if (result.data?.has_wished == true) {
            view?.findViewById<TextView>(R.id.wishStatus)?.text = "已祝福"
            view?.findViewById<LinearLayout>(R.id.wishBtn)?.setBackgroundResource(R.drawable.love_story_wish_btn_disable)
            view?.findViewById<LinearLayout>(R.id.wishBtn)?.isClickable = false
        } else {
            view?.findViewById<LinearLayout>(R.id.wishBtn)?.isClickable = true
            view?.findViewById<LinearLayout>(R.id.wishBtn)?.setOnClickListener {
                // Without an id, no request is sent.
                val loveStoryId = loveStoryId ?: return@setOnClickListener
                val postJsonHelper = PostJsonHelper().apply { put("love_story_id", loveStoryId) }
                postJsonHelper.create()
                RetrofitRepo.getPpApiService()
                        .wishLoveStory(postJsonHelper.create()).setClass(BaseResult::class.java)
                        .enqueue(object : RequestCallback<BaseResult> {
                            // The views are updated at once; loadData then runs updateWishBtn
                            // again with the server's state. On failure the button stays
                            // clickable.
                            override fun onRequestSuccess(result: BaseResult?) {
                                view?.findViewById<TextView>(R.id.wishStatus)?.text = "已祝福"
                                view?.findViewById<LinearLayout>(R.id.wishBtn)?.setBackgroundResource(R.drawable.love_story_wish_btn_disable)
                                view?.findViewById<LinearLayout>(R.id.wishBtn)?.isClickable = false

                                loadData()
                                loveStoryListFragment?.refreshList()
                            }

                            override fun onRequestFailure(result: BaseResult?) {
                            }
                        })
            }
        }
    }

    // BannerView
    private fun initBannerView() {
        // The cast throws if the view or banner_mine is missing, so this must run after the view
        // exists.
        val mBanner = view?.findViewById<BannerViewPager<PPActivityBannerInfo>>(R.id.banner_mine) as BannerViewPager<PPActivityBannerInfo>
        mBanner.apply {
            setAdapter(ActivityBannerAdapterN())
            // Passes the view's lifecycle, not the fragment's own.
            setLifecycleRegistry(viewLifecycleOwner.lifecycle)
            b(3000)
            setIndicatorView(this@PPLoveStoryDetailFragment.view?.findViewById<IndicatorView>(R.id.banner_indicator_mine))
            l(0)
            a(Color.parseColor("#AFAFAF"), Color.parseColor("#FF347F"))
            h(DisplayUtils.toAutoSizePixels(2))
            f(DisplayUtils.toAutoSizePixels(6))
            // All banner items are turned into Photos in order, and page_index selects the tapped
            // one. Tapping the third of four pages gives page_index 2 with four photos.
            setOnPageClickListener { _, position ->
                val cover = mBanner.data[position]
                val intent = Intent(this@PPLoveStoryDetailFragment.context, PPGalleryActivity::class.java)
                intent.putExtra("page_index", position)
                PPConstant.photos = mBanner.data.map { Photo().apply { url = it.pic } }.let {
                    ArrayList<Photo>().apply { addAll(it) }
                }
                this@PPLoveStoryDetailFragment.context?.startActivity(intent)
            }
        }
    }

    /**
     * Hides the banner when there are no images. The indicator shows only for more than one page:
     * one photo hides it, three show it.
     */
    private fun bindBannerData(banners: List<PPActivityBannerInfo>) {
        if (banners.isEmpty()) {
            view?.findViewById<BannerViewPager<PPActivityBannerInfo>>(R.id.banner_mine)?.visibility = View.GONE
        } else {
            view?.findViewById<BannerViewPager<PPActivityBannerInfo>>(R.id.banner_mine)?.visibility = View.VISIBLE
            val mBanner = view?.findViewById<BannerViewPager<PPActivityBannerInfo>>(R.id.banner_mine) as? BannerViewPager<PPActivityBannerInfo> ?: return
            mBanner.a(banners)
            if (banners.size > 1) {
                view?.findViewById<IndicatorView>(R.id.banner_indicator_mine)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<IndicatorView>(R.id.banner_indicator_mine)?.visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * commitAllowingStateLoss lets the add go ahead even after state has been saved. If
     * newInstance returns null, nothing is added and the field stays null.
     */
    private fun initContainer() {
        loveStoryListFragment = LoveStoryWishListFragment.newInstance(loveStoryId)?.also {
            childFragmentManager.beginTransaction().add(R.id.fragmentContainer, it).commitAllowingStateLoss()
        }
    }
}

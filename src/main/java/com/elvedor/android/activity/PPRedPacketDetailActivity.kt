/*
 * Shows the details of one red packet, identified by the id carried in the launch intent. That id
 * is sent to getRedPacketInfo, and a successful reply fills the header views through
 * showRedPacketInfo. The same reply gives the packet's coin type and receive list to
 * PPReceiveRedPacketAdapter. The adapter is attached to the list in initViews and is only filled
 * later, from the request callback. Launch through start so the id extra is present; without it
 * the id is an empty string and the request is still sent.
 */
package com.elvedor.android.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.makeramen.roundedimageview.RoundedImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PPRedPacketDetailResult
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.adapter.PPReceiveRedPacketAdapter
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.bean.PPRedPacketReceiveStatus
import com.elvedor.android.repo.RetrofitRepo

@NBSInstrumented
class PPRedPacketDetailActivity : LocalActivity() {
    /**
     * Read lazily from the "RED_PACKET_ID" extra that start writes; a missing extra becomes ""
     * rather than null.
     */
    private val mRedPacketId : String by lazy { intent.getStringExtra("RED_PACKET_ID") ?: ""}

    private val mAdapter :  PPReceiveRedPacketAdapter = PPReceiveRedPacketAdapter()

    override fun initViews() {
        // Sizes the placeholder view to the status bar height so the layout below it starts under
        // the bar; the params are assigned back so the view takes the new height.
        findViewById<View>(R.id.viewStatus).layoutParams.let {
            it.height = ImmersionBar.getStatusBarHeight(this)
            findViewById<View>(R.id.viewStatus).layoutParams = it
        }
        ImmersionBar.with(this)
            .navigationBarColor(com.faceunity.R.color.black)
            .statusBarColor(R.color.color_F25542)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f)
            .init()
        findViewById<RecyclerView>(R.id.rvReceiveList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvReceiveList).adapter = mAdapter
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        DisplayUtils.getStatusBarHeight()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pp_red_pack_detail
    }

    override fun doRequestData() {
        super.doRequestData()
        // The reply is cast to PPRedPacketDetailResult; if the result or its data is null,
        // handleSuccess does nothing and the screen keeps its layout defaults.
        RetrofitRepo.ppApiService.getRedPacketInfo(mRedPacketId).enqueue(this,object : RequestCallback<PPRedPacketDetailResult> {
            override fun onRequestSuccess(responseData: PPRedPacketDetailResult?) {
                handleSuccess(responseData as PPRedPacketDetailResult?)
            }

            override fun onRequestFailure(exception: PPRedPacketDetailResult?) {
                handleFailure(exception as PPRedPacketDetailResult?)
            }

            fun handleSuccess(responseData: PPRedPacketDetailResult?) {
                responseData?.data?.let {
                    showRedPacketInfo(it)
                    // The adapter gets the same coin_type that chose the header labels, then the
                    // receive list.
                    mAdapter.setCoinType(it.coin_type)
                    mAdapter.setList(it.get_info_list_vo)
                }
            }

            fun handleFailure(exception: PPRedPacketDetailResult?) {

            }
        })
    }

    private fun showRedPacketInfo(redPacketDetailInfo: PPRedPacketDetailResult.PPRedPacketDetailInfo?) {
        if(redPacketDetailInfo == null){
            return
        }
        // Any coin_type other than "LEMON", including null, takes the second branch; the chosen
        // label is reused as the unit at the end of tvReceiveInfo.
        var coin = "柠檬"
        if(redPacketDetailInfo.coin_type == "LEMON"){
            coin = "柠檬"
            findViewById<TextView>(R.id.tvLemon).text = coin
            findViewById<TextView>(R.id.tvSaveLemonHint).text = "已存入柠檬余额，可直接消费"
        }else{
            coin = "维C"
            findViewById<TextView>(R.id.tvLemon).text = coin
            findViewById<TextView>(R.id.tvSaveLemonHint).text = "已存入维C余额，可直接消费"
        }
        // The two NOT_FINISH states show the unreceived hint and a progress text; every other
        // state hides it and shows the totals with finish_time_diff. For example, get_count 3,
        // count 10, get_coin 30 and coin 100 put 3/10 and 30/100 into the first template, followed
        // by the coin label.
        if(redPacketDetailInfo.state == PPRedPacketReceiveStatus.ALR_RECEIVE_AND_NOT_FINISH.status
            || redPacketDetailInfo.state == PPRedPacketReceiveStatus.NOT_RECEIVE_AND_NOT_FINISH.status){
            findViewById<TextView>(R.id.tvUnReceiveHint).visibility = View.VISIBLE
            //\u5df2\u9886\u53d6xx/xx,\u5171xx/xx\u67e0\u6aac
            findViewById<TextView>(R.id.tvReceiveInfo).text = "\u5df2\u9886\u53d6${redPacketDetailInfo.get_count}/${redPacketDetailInfo.count}," +
                "\u5171${redPacketDetailInfo.get_coin}/${redPacketDetailInfo.coin}${coin}"
        }else{
            findViewById<TextView>(R.id.tvUnReceiveHint).visibility = View.GONE
            //xx\u4e2a\u7ea2\u5305\u5171xx\u67e0\u6aac\uff0cxx\u79d2\u88ab\u62a2\u5149
            findViewById<TextView>(R.id.tvReceiveInfo).text = "${redPacketDetailInfo.count}\u4e2a\u7ea2\u5305\u5171${redPacketDetailInfo.coin}${coin}\uff0c" +
                    "${redPacketDetailInfo.finish_time_diff}\u88ab\u62a2\u5149"
        }
        // The amount block is visible only for ALR_RECEIVE_AND_FINISH and
        // ALR_RECEIVE_AND_NOT_FINISH; tvReceiveMoney is filled from me_get_coin in every state,
        // even when its block is hidden.
        findViewById<ConstraintLayout>(R.id.clLemonInfo).visibility =
            if(redPacketDetailInfo.state == PPRedPacketReceiveStatus.ALR_RECEIVE_AND_FINISH.status
                || redPacketDetailInfo.state == PPRedPacketReceiveStatus.ALR_RECEIVE_AND_NOT_FINISH.status){ View.VISIBLE} else {View.GONE}
        // Loads a small thumbnail of pic, showing the placeholder drawable until the image
        // arrives.
        ImageUtils.loadWithPlaceholder(findViewById<RoundedImageView>(R.id.ivAvatar),
            ImageUtils.withSmallThumbnail(redPacketDetailInfo.pic),
            R.drawable.pp_list_pic_placeholder_8dp)
        findViewById<TextView>(R.id.tvName).text = redPacketDetailInfo.nickname + "\u7684\u7ea2\u5305"
        findViewById<TextView>(R.id.tvRedPacketDesc).text = redPacketDetailInfo.text
        findViewById<TextView>(R.id.tvReceiveMoney).text = redPacketDetailInfo.me_get_coin.toString()
    }

    companion object {
        private const val TAG: String = "PPRedPacketDetailActivity"

        /**
         * Puts the id under the same key that mRedPacketId reads.
         */
        fun start(context: Context, redPacketId: String) {
            val intent = Intent(context, PPRedPacketDetailActivity::class.java)
            intent.putExtra("RED_PACKET_ID", redPacketId)
            context.startActivity(intent)
        }
    }
}

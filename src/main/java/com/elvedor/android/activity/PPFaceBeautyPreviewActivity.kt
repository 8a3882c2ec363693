/*
 * Shows a live camera preview beside a beauty-control panel so the user can tune face beauty
 * settings. The video SDK is initialized when the activity object is constructed. initViews then
 * registers for two pick notifications, binds the live room's preview to the TextureView and
 * starts it, and shows a non-cancelable loading dialog for one second. Every exit through finish
 * (the panel's save view or either pick notification) stops the preview. onDestroy releases beauty
 * data and unregisters the observer.
 */
package com.elvedor.android.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.TextureView
import android.view.View
import com.faceunity.ui.BeautyControlView
import com.faceunity.ui.entity.BeautyParameterData
import com.gyf.immersionbar.ImmersionBar
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.storage.cache.ObjectCacheID
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.framework.widget.dialog.LoadingPromptDialog
import com.welnotix.android.utils.ZegoApiManager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.base.LocalActivity
import com.sensetime.utils.cache.BeautyDataHelper
import org.json.JSONObject

/**
 * 类描述：美颜预览
 */
@NBSInstrumented@SuppressLint("Registered")
class PPFaceBeautyPreviewActivity : LocalActivity() , OnDataChangeObserver {

    val TAG = "PPFaceBeautyPreviewActivity"

    /**
     * This runs at construction, before onCreate, so the SDK is ready by the time initViews asks
     * ZegoApiManager for the live room.
     */
    init {
        ZegoApiManager.getInstance().initSdk()
    }

    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation and the enter animation are applied before the base class's onCreate runs.
        orientation()
        overridePendingTransition(R.anim.pp_live_left_in, R.anim.pp_live_left_out)
        super.onCreate(savedInstanceState)
    }

    /**
     * While isRequestedOrientation() is true, every orientation request is dropped, so later calls
     * cannot change it.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (isRequestedOrientation()) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_p_p_face_beauty_preview
    }

    override fun initViews() {
        //设置通知监听
        DataChangeNotification.getInstance().run {
            // Both pick keys lead to onDataChanged, which closes this screen; onDestroy removes
            // the registration.
            addObserver(IssueKey.ISSUE_RECIVE_PP_PICK, this@PPFaceBeautyPreviewActivity)
            //系统拉起选择
            addObserver(IssueKey.ISSUE_RECIVE_PP_SYSTEM_PICK, this@PPFaceBeautyPreviewActivity)
        }
        ImmersionBar.with(this)
                .transparentStatusBar()  //透明状态栏，不写默认透明色
                .flymeOSStatusBarFontColor(R.color.white)
                .statusBarDarkFont(true)
                .init()
        val zegoApiManager = ZegoApiManager.getInstance()
        val zegoLiveRoom = zegoApiManager.getLiveRoom()
        findViewById<TextureView>(R.id.mFaceBeautyPreview).visibility = View.VISIBLE
        zegoLiveRoom.setVideoMirrorMode(1, 0)
        // The preview view is bound before startPreview, so the first frames have a surface to
        // draw on.
        zegoLiveRoom.setPreviewView(findViewById<TextureView>(R.id.mFaceBeautyPreview))
        zegoLiveRoom.setPreviewViewMode(1)
        zegoLiveRoom.setPreviewViewBackgroundColor(resources.getColor(R.color.white))
        zegoLiveRoom.startPreview()
        val loading = LoadingPromptDialog(this)
        loading.setMessage("正在加载美颜资源...")
        loading.setCancelable(false)
        loading.setCanceledOnTouchOutside(false)
        loading.show()
        // The dismiss is purely time-based: it fires 1000 ms after initViews and is not tied to
        // any load-complete callback.
        val handler = Handler()
        handler.postDelayed({
            loading.dismiss()
        }, 1000)

        // The panel's save view is made visible and reused as the exit button, so tapping it
        // leaves through finish and stops the preview.
        val resetSaveView = findViewById<BeautyControlView>(R.id.mBeautyControl).saveView
        resetSaveView.visibility = View.VISIBLE
        resetSaveView.setOnClickListener { v: View? -> finish() }
    }


    override fun onResume() {
        super.onResume()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.pp_live_left_in, R.anim.pp_live_left_out)
        // Because it sits in finish, stopPreview covers the save button and both pick
        // notifications alike.
        ZegoApiManager.getInstance().getLiveRoom().stopPreview()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleanup runs after the base onDestroy and releases cached beauty data.
        // removeObserver(this) is given no key, so it covers both keys registered in initViews.
        BeautyDataHelper.release()
        DataChangeNotification.getInstance().removeObserver(this)
    }
    override fun onBackPressed() {
        super.onBackPressed()
        ZegoApiManager.getInstance().getLiveRoom().stopPreview()
    }

    private fun resetSTBeauty() {
        val beautyPai = Preferences.getString(ObjectCacheID.BEAUTY_PARAMETER_DATA.name,null)
        JSONObject(beautyPai)
        BeautyParameterData.getInstance().resetInstance()
    }

    /******观察者刷新**/
    override fun onDataChanged(key: IssueKey?, value: Any?) {
        // Any other key, including null, is ignored.
        when (key) {
            IssueKey.ISSUE_RECIVE_PP_PICK,IssueKey.ISSUE_RECIVE_PP_SYSTEM_PICK -> {
                finish()
            }
            else -> {
            }
        }
    }
}
